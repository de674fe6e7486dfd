/*
 * Covers the app's shell under Robolectric in nine groups: start routing from the launcher, the
 * children in the drawer, the unread badge, push registration, push messages, sign-out, bottom
 * tabs with back, the home and utilities tiles, and the drawer pages. Tests seed or change rows in
 * the server's store and in shared preferences, start an activity, then read back views, started
 * intents, notifications and store rows. The helpers at the end build a remembered sign-in, count
 * unread notices, open the drawer, find drawer rows, and build or find push notifications.
 * ViewKeys lets a key press reach a WebView's key listener.
 */
package com.peldenex.oneschool;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.peldenex.oneschool.danthuoc.FragmentDanThuoc;
import com.peldenex.oneschool.notification.MyFirebaseMessagingService;
import com.peldenex.oneschool.trangchu.albumanh.FragmentAlbumAnh;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class ShellTest extends AppTest {
    /** View's own key dispatch (to its OnKeyListener), which Chromium's WebView calls and Robolectric's skips. */
    @ForType(View.class)
    interface ViewKeys {
        /**
         * Direct makes the reflector run View's real method rather than the shadow's.
         */
        @Direct
        boolean dispatchKeyEvent(KeyEvent event);
    }

    /**
     * Display names of the first and second child in the store; the second has kid id 12.
     */
    private static final String KHOI = "Nguyễn Minh Khôi", VY = "Nguyễn Thảo Vy";

    // ---- job 1: start routing

    @Test
    public void aRememberedSignInStartsStraightAtHome() {
        remember();
        Robolectric.buildActivity(ActivityLaunche.class).setup();
        // The launcher hands over to MainActivity, and the first child's name on home shows its
        // data has loaded.
        MainActivity main = next(MainActivity.class);
        waitUntil(() -> KHOI.equals(homeName(main)));
        // The remembered token maps to PHONE, so PHONE becomes the signed-in login.
        assertEquals(PHONE, MainActivity.tenDangNhap);
        assertTrue(ShadowToast.showedToast("Đăng nhập thành công"));
    }

    @Test
    public void aCompulsoryNewVersionOpensSignInWithItsNoticeAndLetsNoSignInThrough() {
        remember();
        JsonObject version = server.store.table("versions").get(0).getAsJsonObject();
        // A higher compulsory version on the first versions row outranks the remembered sign-in.
        version.addProperty("version", "9.9.9");
        version.addProperty("compulsory", true);
        Robolectric.buildActivity(ActivityLaunche.class).setup();
        LoginActivity login = next(LoginActivity.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Đã có phiên bản mới, mời bạn cập nhật ứng dụng",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // The notice cannot be dismissed, and signing in starts nothing while it stands.
        assertFalse(shadowOf(notice).isCancelable());
        signIn(login, PHONE, PASSWORD);
        // Running the main looper's queue first lets any activity started by the sign-in be
        // recorded before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnknownRememberedTokenOpensSignIn() {
        // "unknown" is absent from the server's tokens, so the remembered sign-in fails.
        prefs().edit().putBoolean("rememberMe", true).putString("token", "Bearer unknown").commit();
        Robolectric.buildActivity(ActivityLaunche.class).setup();
        next(LoginActivity.class);
    }

    @Test
    public void aVersionReplyWithoutItsVersionOpensSignIn() {
        remember();
        // A versions row with no version field counts as a failed check, so the launcher sends the
        // user to sign-in.
        server.store.table("versions").get(0).getAsJsonObject().remove("version");
        Robolectric.buildActivity(ActivityLaunche.class).setup();
        next(LoginActivity.class);
    }

    @Test
    public void withoutNetworkTheStartToastsAndCloses() {
        // Null active network info means there is no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityLaunche start = Robolectric.buildActivity(ActivityLaunche.class).setup().get();
        assertEquals("Chưa kết nối mạng", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
        // The launcher closes without handing over to any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNotificationTapsKidIdSelectsThatChild() {
        remember();
        // kidId arrives as a string extra; home must choose child 12, which is the spinner's
        // second row.
        Intent tap = new Intent(app, ActivityLaunche.class).putExtra("kidId", "12");
        Robolectric.buildActivity(ActivityLaunche.class, tap).setup();
        MainActivity main = next(MainActivity.class);
        waitUntil(() -> VY.equals(homeName(main)));
        assertEquals(12, MainActivity.kidId);
        assertEquals(1, main.spChonConYeu.getSelectedItemPosition());
    }

    // ---- job 2: children in the drawer

    @Test
    public void theDrawerListsEachChildWithClassAndAvatarAndChoosingOneReloadsHome() {
        JsonObject vy = server.store.find("kids", "id", 12);
        // The second child's image is saved in default prefs under its kidAvatar value plus the
        // fixed suffix.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(vy.get("kidAvatar").getAsString() + "ImgBase64AvatarConYeu", vy.get("img").getAsString()).commit();
        vy.remove("img"); // only the saved copy can give Vy's avatar now
        MainActivity main = openHome();
        // A bitmap set on the first child marks the avatars as loaded.
        waitUntil(() -> main.arrayItemListConYeu.get(0).getBitmap() != null);
        String[][] rows = {{KHOI, "Lớp: Mầm 1"}, {VY, "Lớp: Lá 2"}};
        for (int i = 0; i < rows.length; i++) {
            View row = row(main.spChonConYeu, i);
            assertEquals(rows[i][0], text(row, R.id.txtTenItemListConYeuDrawerLayout));
            assertEquals(rows[i][1], text(row, R.id.txtLopItemListConYeuDrawerLayout));
            ImageView avatar = row.findViewById(R.id.imgAvatarConYeu);
            // The row must draw the very Bitmap object held in the list, not a copy decoded again.
            assertSame(main.arrayItemListConYeu.get(i).getBitmap(), ((BitmapDrawable) avatar.getDrawable()).getBitmap());
        }

        // Choosing the second row reloads home for child 12, shown by its name, its unread count
        // and MainActivity.kidId.
        main.spChonConYeu.setSelection(1);
        settle();
        assertEquals(VY, homeName(main));
        assertEquals(String.valueOf(unread(12)), badge(main));
        assertEquals(12, MainActivity.kidId);
    }

    // ---- job 3: unread badge

    @Test
    public void theBadgeShowsTheChildsUnreadNotices() {
        MainActivity main = openHome();
        settle();
        // With no selection made, the first child, kid 11, is shown, so the badge is its unread
        // count.
        assertEquals(String.valueOf(unread(11)), badge(main));
    }

    // ---- job 4: push registration

    @Test
    public void grantingPhoneStateRegistersTheDeviceForPushes() {
        // Gives the device an id, so registration has a key to store.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "may-1");
        MainActivity main = openHome();
        // Home asks for READ_PHONE_STATE first, and nothing is registered before the answer.
        assertEquals(READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(user().get("deviceTokens"));
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // The result is delivered by hand with request code 200, as the grant alone does not call
        // back.
        main.onRequestPermissionsResult(200, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> user().has("deviceTokens"));
        // The id is stored as a key whose value is JSON null.
        assertTrue(user().getAsJsonObject("deviceTokens").get("may-1").isJsonNull());
    }

    @Test
    public void aDeviceWithoutAnIdRegistersNothing() {
        // The permission is granted but no ANDROID_ID is set, so nothing is registered.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        openHome();
        settle();
        assertNull(user().get("deviceTokens"));
    }

    // ---- job 5: push messages

    @Test
    public void aPushPostsANotificationAndRaisesTheBadgeOfTheChildOnScreenOnly() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Before any home is open, a push's notification opens the sign-in screen.
        service.onMessageReceived(push("Trước", "THONGBAO", 11));
        assertEquals(LoginActivity.class.getName(), target(posted("Trước")));

        MainActivity main = openHome();
        settle();
        service.onMessageReceived(push("Vy", "THONGBAO", 12));
        service.onMessageReceived(push("Khôi", "THONGBAO", 11));
        shadowOf(Looper.getMainLooper()).idle();
        // With child 11 on screen only its push raises the badge: two pushes came in, but the
        // count is just one above the stored unread count.
        assertEquals(String.valueOf(unread(11) + 1), badge(main));
        assertEquals(MainActivity.class.getName(), target(posted("Khôi")));
        // The notification text is the push's body.
        assertEquals("Thông báo mới", shadowOf(posted("Khôi")).getContentText());
    }

    // ---- job 6: sign-out

    @Test
    public void signingOutWithADeviceIdDetachesItThenOpensSignIn() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "may-1");
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        MainActivity main = openHome();
        drawerRow(main, R.id.lnlThoat).performClick();
        next(LoginActivity.class);
        // Sign-out keeps the device key but sets its value to an empty string before sign-in
        // opens.
        assertEquals("", user().getAsJsonObject("deviceTokens").get("may-1").getAsString());
        assertSignedOut(main);
    }

    @Test
    public void signingOutWithoutADeviceIdOpensSignInAtOnce() {
        MainActivity main = openHome();
        drawerRow(main, R.id.lnlThoat).performClick();
        // With no device id there is nothing to detach, so sign-in starts at once.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertSignedOut(main);
        assertNull(user().get("deviceTokens"));
    }

    private void assertSignedOut(MainActivity main) {
        assertTrue(main.isFinishing());
        // The defaults true and null make a missing key fail too, so sign-out must write
        // rememberMe as false and the token as an empty string.
        assertFalse(prefs().getBoolean("rememberMe", true));
        assertEquals("", prefs().getString("token", null));
        // A fresh launch after sign-out goes to sign-in, not to home.
        Robolectric.buildActivity(ActivityLaunche.class).setup();
        next(LoginActivity.class);
    }

    // ---- job 7: bottom tabs and back

    @Test
    public void eachTabOpensItsScreenAndBackReturnsHome() {
        MainActivity main = openHome();
        // The utilities screen is left with its own back arrow, and home must then show a child
        // again.
        main.findViewById(R.id.lnlTienIch).performClick();
        back(main, "TienIch");
        waitUntil(() -> homeName(main) != null);

        Object[][] tabs = {{R.id.lnlThongBao, "xemThongBao"}, {R.id.lnlDanhBa, "xemDanhBa"},
                {R.id.lnlConYeu, "xemConYeu"}, {R.id.lnlTaiKhoan, "xemTaiKhoan"}};
        // Row 0 is home and rows 1 to 4 match the tabs in order; each row holds the icon view, its
        // plain drawable and its lit drawable.
        int[][] icons = {{R.id.imgTrangChu, R.drawable.menu_trang_chu, R.drawable.menu_trang_chu_clicked},
                {R.id.imgThongBao, R.drawable.menu_thong_bao, R.drawable.menu_thong_bao_clicked},
                {R.id.imgDanhBa, R.drawable.menu_danh_ba, R.drawable.menu_danh_ba_clicked},
                {R.id.imgConYeu, R.drawable.menu_con_yeu, R.drawable.menu_con_yeu_clicked},
                {R.id.imgTaiKhoan, R.drawable.menu_tai_khoan, R.drawable.menu_tai_khoan_clicked}};
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById((int) tabs[t][0]).performClick();
            settle();
            screen(main, (String) tabs[t][1]);
            // Tab t lights icon row t + 1, since row 0 is home; for example, the first tab lights
            // the notices icon.
            assertLit(main, icons, t + 1);
        }
        // Back from a tab lights home again; the platform then pops the back stack (Robolectric's
        // Activity.onBackPressed finishes instead, so the return itself is checked with the arrow above).
        main.onBackPressed();
        assertLit(main, icons, 0);
    }

    @Test
    public void aTabOpensItsScreenWhenTheChildrenCouldNotBeFetched() {
        // With the server stopped, MainActivity is built directly and its fetch of the children
        // fails.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.lnlThongBao).performClick();
        screen(main, "xemThongBao");
    }

    private static void assertLit(MainActivity main, int[][] icons, int lit) {
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = main.findViewById(icons[i][0]);
            // Column 2 is the lit drawable and column 1 the plain one; with lit = 2, only the
            // third icon shows its clicked drawable. The check goes by the resource each drawable
            // was built from.
            assertEquals(icons[i][i == lit ? 2 : 1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    // ---- job 8: home and utilities tiles

    @Test
    public void everyTileOpensItsScreenUnderItsTag() {
        MainActivity main = openHome();
        Object[][] tiles = {{R.id.lnlLoiDan, "listLoiDan"}, {R.id.lnlBangDiem, "listBangDiem"},
                {R.id.lnlXinNghi, "listXinNghi"}, {R.id.lnlGopY, "listGopY"}, {R.id.lnlDanhGia, "listDanhGia"},
                {R.id.lnlHocTap, "listHocTap"}, {R.id.lnlThucDon, "listThucDon"}, {R.id.lnlDiemDanh, "xemDiemDanh"},
                {R.id.lnlHocPhi, "xemHocPhi"}, {R.id.lnlKhoaHoc, "xemKhoaHoc"}, {R.id.lnlDichVu, "xemDichVu"},
                {R.id.lnlTienIch, "TienIch"}};
        for (Object[] tile : tiles) {
            main.findViewById((int) tile[0]).performClick();
            settle(); // the screen's load ends before the next tap takes the screen away
            screen(main, (String) tile[1]);
        }
        // These two screens are checked by class as well as by tag.
        main.findViewById(R.id.lnlDanThuocTienIch).performClick();
        settle();
        assertTrue(screen(main, "listDanThuoc") instanceof FragmentDanThuoc);

        main.findViewById(R.id.lnlAlbumAnh).performClick();
        assertTrue(screen(main, "albumAnh") instanceof FragmentAlbumAnh);
    }

    @Test
    public void offlineATileOnlyToasts() {
        MainActivity main = openHome();
        // The network drops after home is open, so only the tile's own check sees that it is gone.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.lnlLoiDan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chưa kết nối mạng", ShadowToast.getTextOfLatestToast());
        // No screen is added under the tile's tag.
        assertNull(main.getFragmentManager().findFragmentByTag("listLoiDan"));
    }

    // ---- job 9: drawer pages

    @Test
    public void theDrawerOpensAccountGuideSupportAndTerms() {
        MainActivity main = openHome();
        String[] tags = {"xemTaiKhoan", "huongDanSuDung", "hoTroTrucTuyen", "thongTinDieuKhoan"};
        int[] rows = {R.id.lnlTaiKhoan, R.id.lnlHuongDanSuDung, R.id.lnlHoTroTrucTuyen, R.id.lnlThongTinDieuKhoan};
        for (int p = 0; p < rows.length; p++) {
            // Each pass reopens the drawer, and drawerRow finds the drawer's row rather than the
            // bottom tab that shares its id.
            openDrawer(main);
            drawerRow(main, rows[p]).performClick();
            settle();
            screen(main, tags[p]);
            // Opening the account page from the drawer lights the bottom account icon as well.
            if (p == 0) {
                assertEquals(R.drawable.menu_tai_khoan_clicked,
                        shadowOf(((ImageView) main.findViewById(R.id.imgTaiKhoan)).getDrawable()).getCreatedFromResId());
            }
        }
        WebView web = main.findViewById(R.id.webNoiDungTinTuc);
        assertEquals("https://info.company.example/dieu-khoan-su-dung/", shadowOf(web).getLastLoadedUrl());
        // The page loads and the person follows a link on it.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://info.company.example/lien-he/");
        // The back key goes through View's own dispatch so the WebView's key listener sees it;
        // with history behind it, the WebView goes back one page and the terms screen stays.
        reflector(ViewKeys.class, web).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        screen(main, "thongTinDieuKhoan");
        // With no history left, back goes on to the activity (which Robolectric finishes rather than popping).
        reflector(ViewKeys.class, web).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(main.isFinishing());
    }

    // ---- helpers

    /** A sign-in the app remembered from an earlier run. */
    private void remember() {
        // The server accepts the token "earlier" as PHONE's; prefs hold it as "Bearer earlier"
        // with rememberMe set to true.
        server.tokens.put("earlier", PHONE);
        prefs().edit().putBoolean("rememberMe", true).putString("token", "Bearer earlier").commit();
    }

    private JsonObject user() {
        // The signed-in user's row, found by login PHONE; the push-registration tests read its
        // deviceTokens.
        return server.store.find("users", "login", PHONE);
    }

    /** The unread notices of the child in the stand-in's store. */
    private int unread(long kidId) {
        int n = 0;
        for (JsonObject notice : server.store.where("notices", "kidId", kidId)) {
            // Example: notices whose read flags are true, false and false give 2.
            n += notice.get("read").getAsBoolean() ? 0 : 1;
        }
        return n;
    }

    /** Taps the menu icon and lets the drawer's slide-in run to its end (a frame is drawn after it). */
    private static void openDrawer(MainActivity main) {
        main.findViewById(R.id.imgMenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.drawer_layout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        // Failing here, before any row is tapped, shows the slide did not finish.
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
    }

    /** A row of the side drawer (the account row shares its id with the bottom tab). */
    private static View drawerRow(MainActivity main, int id) {
        // Child 1 of the drawer layout is the side panel; searching only inside it skips the
        // bottom tab that shares the account row's id.
        ViewGroup drawer = (ViewGroup) ((ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(1);
        return drawer.findViewById(id);
    }

    /** A message as Firebase delivers it: a notification part and the data keys. */
    private static RemoteMessage push(String title, String type, long kidId) {
        Bundle bundle = new Bundle();
        // The gcm.n.* keys form the notification part, which holds the title and body; type and
        // kidId are data keys.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", "Thông báo mới");
        bundle.putString("type", type);
        bundle.putString("kidId", String.valueOf(kidId));
        return new RemoteMessage(bundle);
    }

    private Notification posted(String title) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle())) {
                return n;
            }
        }
        // The error names the missing title, so a failed lookup shows which notification was
        // expected.
        throw new AssertionError("no notification " + title);
    }

    private static String target(Notification n) {
        // The class that the notification's content intent opens, read from the intent saved in
        // its PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }
}
