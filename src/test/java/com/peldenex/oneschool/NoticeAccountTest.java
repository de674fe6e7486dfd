/*
 * Drives the main screen's notices and account tabs in a Robolectric-run activity against a local
 * test server, whose store the tests read and edit directly. The notice tests check newest-first
 * order, bold unread titles, sender icons, paging that retries a refused page, marking a notice
 * read with the unread badge, and saving an attachment into the public Downloads folder. The
 * account tests check the shown profile, the avatar upload and its redisplay, password validation
 * and change, and sign-out. The last tests leave screens while server answers are pending and
 * require that the activity is not finishing afterwards. The helpers tab, notices and
 * changePassword each tap and then wait through screen, so they return a fragment whose view is
 * already built.
 */
package com.peldenex.oneschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NoticeAccountTest extends AppTest {
    /** Taps a bottom tab and waits for its screen. */
    private static Fragment tab(MainActivity main, int tab, String tag) {
        // The click alone only starts the switch, and screen then waits for the fragment with this
        // tag, so callers can use getView on the result straight away.
        main.findViewById(tab).performClick();
        return screen(main, tag);
    }

    /** Opens the notices tab and waits for its first page. */
    private static ListView notices(MainActivity main) {
        // The wait is for exactly 20 rows, the first page, so later count checks start from a
        // known size.
        ListView list = tab(main, R.id.lnlThongBao, "xemThongBao").getView().findViewById(R.id.lvThongBao);
        waitUntil(() -> list.getCount() == 20);
        return list;
    }

    private static boolean bold(View text) {
        // The null check keeps a view with no typeface set from throwing, and comparing the style
        // to BOLD exactly means a bold-italic title would not count as bold.
        return ((TextView) text).getTypeface() != null && ((TextView) text).getTypeface().getStyle() == Typeface.BOLD;
    }

    @Test
    public void noticesComeNewestFirstUnreadInBoldAndPageUntilAnEmptyPageAskingARefusedPageAgain() {
        // A notice without attachments may come without their keys.
        JsonObject holiday = server.store.find("notices", "id", 1002);
        holiday.remove("attachIds");
        holiday.remove("listFileNames");
        ListView list = notices(openHome());
        assertEquals("Họp phụ huynh", text(row(list, 0), R.id.txtNoiDungTieuDeItemListGopY));
        // Row 0 is the newest notice, from yesterday, and its date line joins the time and the day
        // with " | ".
        assertEquals("09:00 | " + day(-1), text(row(list, 0), R.id.txtNgayItemListGopY));
        assertTrue(bold(row(list, 0).findViewById(R.id.txtNoiDungTieuDeItemListGopY)));
        assertFalse(bold(row(list, 2).findViewById(R.id.txtNoiDungTieuDeItemListGopY)));
        int[] icons = {R.drawable.thong_bao_icon_admin_list, R.drawable.thong_bao_icon_teacher_list,
                R.drawable.thong_bao_icon_one_list};
        // Each of rows 0, 1 and 5 is paired with the icon at the same index, so one row is checked
        // for each of the three sender icons.
        int[] rows = {0, 1, 5};
        for (int i = 0; i < rows.length; i++) {
            ImageView icon = row(list, rows[i]).findViewById(R.id.imgItemListThongBao);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // The scroll made inside refused asks for a page that fails, so the list stays at 20 rows
        // and the next scroll must ask for the same page again.
        refused(() -> scrollToEnd(list));
        // isLoading is already true right after this scroll, which shows the retry starts as soon
        // as the list reaches its end.
        scrollToEnd(list);
        assertTrue(MainActivity.isLoading);
        // The second page holds the remaining 5 notices, so the count goes from 20 to 25.
        waitUntil(() -> list.getCount() == 25 && !MainActivity.isLoading);
        // A third request still starts, and it returns an empty page.
        scrollToEnd(list);
        assertTrue(MainActivity.isLoading);
        waitUntil(() -> !MainActivity.isLoading);
        // After the empty page, reaching the end starts no request: isLoading stays false and the
        // count stays at 25.
        scrollToEnd(list);
        assertFalse(MainActivity.isLoading);
        assertEquals(25, list.getCount());
    }

    @Test
    public void aReadNoticeOpensDirectlyAndAnUnreadOneIsMarkedReadFirst() {
        MainActivity main = openHome();
        // The badge is awaited before the list opens, so the drop from 7 to 6 below comes from
        // opening the unread notice alone.
        waitUntil(() -> badge(main).equals("7"));
        ListView list = notices(main);
        // Position 2 holds a read notice, so opening it shows the detail and leaves the badge at
        // 7.
        list.performItemClick(null, 2, 0);
        Fragment detail = screen(main, "XemThongBao");
        assertEquals("Khám sức khỏe", text(detail, R.id.txtNoiDungTieuDeItemListGopY));
        assertEquals("7", badge(main));
        // The activity's back handler is called with a null view to return to the notice list.
        main.onClickBackListLoiDan(null);

        // Position 3 is unread, so the notice is marked read before it is shown, and this lowers
        // the badge and sets the stored read flag of notice 1005.
        list.performItemClick(null, 3, 0);
        Fragment unread = screen(main, "XemThongBao");
        assertEquals("09:00 | " + day(-4), text(unread, R.id.txtNgayItemListGopY));
        assertEquals("Thực đơn tháng mới", text(unread, R.id.txtNoiDungTieuDeItemListGopY));
        assertEquals("Nhà trường gửi thực đơn và lịch học của tháng, mời phụ huynh xem tệp đính kèm.",
                text(unread, R.id.txtNoiDungNoiDungItemListGopY));
        ListView files = unread.getView().findViewById(R.id.list);
        // Attachment rows are numbered from 1, so row index 1 shows "2.".
        assertEquals("2. lich-hoc-thang.txt | Tải về", text(row(files, 1), R.id.txtFileName));
        assertEquals("6", badge(main));
        assertTrue(server.store.find("notices", "id", 1005).get("read").getAsBoolean());
        // The list row loses its bold title without being reloaded.
        assertFalse(bold(row(list, 3).findViewById(R.id.txtNoiDungTieuDeItemListGopY)));
    }

    @Test
    public void anAttachmentDownloadsIntoTheDownloadsFolder() throws Exception {
        // The write permission is granted and the folder is created first, so the app can save the
        // file there.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        MainActivity main = openHome();
        notices(main).performItemClick(null, 6, 0);
        ListView files = screen(main, "XemThongBao").getView().findViewById(R.id.list);
        assertEquals("1. do-dung-ve-tranh.txt | Tải về", text(row(files, 0), R.id.txtFileName));
        files.performItemClick(null, 0, 0);
        // The toast text is polled because the download finishes asynchronously, and the file is
        // read only after the toast appears.
        waitUntil(() -> "Tải về thư mục Download".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bút màu, giấy A4, tạp dề\n", new String(Files.readAllBytes(
                new File(downloads, "do-dung-ve-tranh.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theAccountScreenShowsTheParent() {
        MainActivity main = openHome();
        Fragment account = tab(main, R.id.lnlTaiKhoan, "xemTaiKhoan");
        waitUntil(() -> text(account, R.id.txtTenTaiKhoan).equals("Nguyễn Văn An"));
        // The phone number is shown twice, once as the phone and once as the account's sign-in
        // name.
        assertEquals(PHONE, text(account, R.id.txtSoDienThoaiTaiKhoan));
        assertEquals("an.nguyen@example.com", text(account, R.id.txtEmailTaiKhoan));
        assertEquals(PHONE, text(account, R.id.txtTaiKhoanOneKidsTaiKhoan));
    }

    @Test
    public void aPickedAvatarIsStoredAndShownWhenTheScreenReopens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = openHome();
        Fragment account = tab(main, R.id.lnlTaiKhoan, "xemTaiKhoan");
        // The tap waits until the loading dialog has closed, so the account data has arrived
        // before the picker is opened.
        waitUntil(() -> !main.dialogLoadDuLieu.isShowing());
        account.getView().findViewById(R.id.imgTaiKhoanAvatar).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The tap starts a chooser that wraps a GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File photo = new File(app.getFilesDir(), "anh.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        // The fixture PNG is written to a file and handed to onActivityResult with request code 1,
        // standing in for the picker's result.
        account.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> "Cập nhật thành công".equals(ShadowToast.getTextOfLatestToast()));
        // The compressor's JPEG, in Base64.
        assertTrue(server.store.find("users", "login", PHONE).get("avatar").getAsString().startsWith("/9j/"));

        // Leaving the tab and coming back builds a new fragment, so the bitmap it shows is the
        // avatar stored on the server, not the one picked above.
        tab(main, R.id.lnlTrangChu, "xemTrangChu");
        Fragment reopened = tab(main, R.id.lnlTaiKhoan, "xemTaiKhoan");
        ImageView avatar = reopened.getView().findViewById(R.id.imgTaiKhoanAvatar);
        waitUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 8);
    }

    @Test
    public void aChangedPasswordSignsOutAndOnlyTheNewOneSignsIn() {
        MainActivity main = openHome();
        fill(changePassword(main), PASSWORD, "matkhaumoi", "matkhaumoi");
        // Changing the password ends the session: the app moves to sign-in, finishes the main
        // activity and writes an empty token.
        next(LoginActivity.class);
        assertEquals("matkhaumoi", server.store.find("users", "login", PHONE).get("password").getAsString());
        assertTrue(main.isFinishing());
        assertEquals("", prefs().getString("token", null));

        LoginActivity login = openLogin();
        signIn(login, PHONE, PASSWORD);
        // The old password is now refused with the wrong-credentials toast, and only the new one
        // signs in.
        waitUntil(() -> "Sai tên đăng nhập hoặc mật khẩu".equals(ShadowToast.getTextOfLatestToast()));
        signIn(login, PHONE, "matkhaumoi");
        next(MainActivity.class);
    }

    @Test
    public void passwordChecksRunInOrderAndAWrongCurrentPasswordIsRefused() {
        MainActivity main = openHome();
        Fragment change = changePassword(main);
        // Each row holds the three field values and the toast they must give, and the toast is
        // checked right after the tap, so these checks run before any server call. Ordered by
        // fields: an empty current password is reported first, then an empty new one, then "abcd"
        // (4 characters) fails the length rule, and "abcde" against "abcdf" passes the length rule
        // but fails the match.
        String[][] steps = {
                {"", "", "", "Bạn chưa nhập mật khẩu cũ"},
                {"sai", "", "", "Bạn chưa nhập mật khẩu mới"},
                {"sai", "abcd", "abcd", "Mật khẩu phải lớn hơn 4 ký tự"},
                {"sai", "abcde", "abcdf", "Mật khẩu mới chưa giống nhau"},
        };
        for (String[] step : steps) {
            fill(change, step[0], step[1], step[2]);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // All local checks now pass, so the request reaches the server, which refuses the wrong
        // current password asynchronously, keeps the stored password and leaves the activity
        // running.
        fill(change, "sai", "abcde", "abcde");
        waitUntil(() -> "Mật khẩu cũ không chính xác".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PASSWORD, server.store.find("users", "login", PHONE).get("password").getAsString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void changeInfoOpensTheGuideAndSignOutReturnsToSignIn() {
        MainActivity main = openHome();
        Fragment account = tab(main, R.id.lnlTaiKhoan, "xemTaiKhoan");
        account.getView().findViewById(R.id.lnlDoiThongTinTaiKhoan).performClick();
        screen(main, "huongDanSuDung");
        account.getView().findViewById(R.id.lnlDangXuatTaiKhoan).performClick();
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // getBoolean defaults to true here, so a false result shows sign-out wrote rememberMe as
        // false.
        assertFalse(prefs().getBoolean("rememberMe", true));
        assertEquals("", prefs().getString("token", null));
    }

    @Test
    public void answersThatArriveAfterTheScreenIsLeftAreDropped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openHome();
        // A wrong current password is sent and the screen is left before the refusal arrives.
        fill(changePassword(main), "sai", "abcde", "abcde");
        leave(main);
        // An unread notice being marked read, then an attachment being downloaded.
        notices(main).performItemClick(null, 0, 0);
        leave(main);
        notices(main).performItemClick(null, 6, 0);
        ((ListView) screen(main, "XemThongBao").getView().findViewById(R.id.list)).performItemClick(null, 0, 0);
        leave(main);
        // A picked avatar being uploaded.
        Fragment account = tab(main, R.id.lnlTaiKhoan, "xemTaiKhoan");
        settle();
        File photo = new File(app.getFilesDir(), "anh.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        // The picked avatar is handed over after settle, and the screen is left before the upload
        // is answered.
        account.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        leave(main);

        // The account's own answer comes, then its avatar fetch fails as the server goes.
        tapNow(main, main.findViewById(R.id.lnlTaiKhoan));
        // The server is stopped only after the account's answer has come, so the fetch that
        // follows fails.
        answered();
        server.stop();
        // The main looper runs one task at a time until the name shows, so the screen is left
        // right after the account answer and before the failed avatar fetch is handled.
        while (!text(main, R.id.txtTenTaiKhoan).equals("Nguyễn Văn An")) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        leave(main);
        leaveAfterTapping(main, main.findViewById(R.id.lnlThongBao));
        // None of the late answers or failures may finish the activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aDownloadThatFailsAfterTheNoticeIsLeftIsDropped() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openHome();
        notices(main).performItemClick(null, 6, 0);
        ListView files = screen(main, "XemThongBao").getView().findViewById(R.id.list);
        // The server is stopped before the tap, so the download fails, and leave runs before that
        // failure is handled. The test has no assertion and passes if nothing throws.
        server.stop();
        files.performItemClick(null, 0, 0);
        leave(main);
    }

    private static Fragment changePassword(MainActivity main) {
        // The tap on the change-password row is made on the fragment that tab has just returned.
        tab(main, R.id.lnlTaiKhoan, "xemTaiKhoan").getView().findViewById(R.id.lnlDoiMatKhauTaiKhoan).performClick();
        return screen(main, "doiMatKhau");
    }

    private static void fill(Fragment change, String current, String password, String again) {
        View view = change.getView();
        ((EditText) view.findViewById(R.id.edtMatKhauCuThayDoiThongTin)).setText(current);
        ((EditText) view.findViewById(R.id.edtMatKhauMoiThayDoiThongTin)).setText(password);
        ((EditText) view.findViewById(R.id.edtNhapLaiMatKhauMoiThayDoiThongTin)).setText(again);
        // The three fields are set before the tap, because the check reads all of them at once.
        view.findViewById(R.id.imgDoiMatKhau).performClick();
    }
}
