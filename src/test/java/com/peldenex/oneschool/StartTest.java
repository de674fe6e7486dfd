/*
 * Checks signing in from the launcher against AppTest's fresh server: the seeded parent reaches
 * home with the first child's name shown and a token beginning with "Bearer " saved in
 * preferences, while a wrong password or an empty password field leaves the sign-in screen in
 * place and starts no other screen.
 */
package com.peldenex.oneschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {
    @Test
    public void signingInWithTheSeededParentReachesHomeWithTheFirstChild() {
        MainActivity main = openHome();
        assertEquals("Nguyễn Minh Khôi", homeName(main));
        assertEquals(11, MainActivity.kidId);
        assertTrue(prefs().getString("token", "").startsWith("Bearer "));
    }

    @Test
    public void aWrongPasswordStaysOnTheSignInScreenWithItsMessage() {
        LoginActivity login = openLogin();
        signIn(login, PHONE, "sai");
        // The toast comes only once the server's refusal is handled on the main looper, so the
        // test polls for it instead of checking right after the tap.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Sai tên đăng nhập hoặc mật khẩu", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRefusedWithAnErrorOnIt() {
        LoginActivity login = openLogin();
        login.edtTenDangNhap.setText(PHONE);
        // No wait is needed here, because the error is already set on the empty password field
        // when the click returns.
        login.btnDangNhap.performClick();
        assertEquals("Bạn chưa nhập mật khẩu", login.edtMatKhau.getError().toString());
        assertNull(login.edtTenDangNhap.getError());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
