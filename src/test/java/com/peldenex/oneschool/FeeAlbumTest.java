/*
 * Drives the tuition, service, course and photo-album screens from the home tiles. The tests check
 * their rows, their paid and registered filters, registering through a confirm dialog, and paging
 * of the album grid. Each test signs in with openHome, opens a screen with open and waits on
 * adapter counts, since rows come from server calls. A few tests first change the server's store,
 * such as emptying the album pictures or spoiling one fee's cost, to reach an edge case.
 */
package com.peldenex.oneschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FeeAlbumTest extends AppTest {
    @Test
    public void tuitionListsTheChildsFeesAndFiltersThemByPaid() {
        MainActivity main = openHome();
        AdapterView<?> list = open(main, R.id.lnlHocPhi, R.id.lvHocPhi);
        waitUntil(() -> list.getCount() == 3);
        View paid = row(list, 0);
        assertEquals("Đã đóng", text(paid, R.id.txtChuaDongHocPhi));
        // The date text has a prefix, so only its end is compared.
        assertTrue(text(paid, R.id.txtNgayItemListHocPhi).endsWith("05/09/2025"));
        assertEquals("Kỳ tính phí: Tháng", text(paid, R.id.txtKyTinhPhiHocPhi));
        // The cost is shown with comma thousands separators and a trailing đ.
        assertEquals("Mức phí: 3,500,000đ", text(paid, R.id.txtMucPhiHocPhi));

        // The unpaid filter leaves 2 of the 3 fees, and the paid filter leaves the other 1.
        main.findViewById(R.id.radChuaDong).performClick();
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Chưa đóng", text(row(list, 1), R.id.txtChuaDongHocPhi));
        assertEquals("Tên: Tiền bán trú", text(row(list, 1), R.id.txtTenHocPhi));
        main.findViewById(R.id.radDaDong).performClick();
        waitUntil(() -> list.getCount() == 1);
        assertEquals("Mã: HP-T9", text(row(list, 0), R.id.txtMaHocPhi));
    }

    @Test
    public void aServiceIsRegisteredAfterTheConfirmDialog() {
        MainActivity main = openHome();
        AdapterView<?> list = open(main, R.id.lnlDichVu, R.id.lvDichVu);
        waitUntil(() -> list.getCount() == 2);
        main.findViewById(R.id.radChuaDangKyDichVu).performClick();
        waitUntil(() -> list.getCount() == 1);
        assertRegisters(list, 7102, "dịch vụ");
        main.findViewById(R.id.radDaDangKyDichVu).performClick();
        // After the registration, the registered filter shows both services.
        waitUntil(() -> list.getCount() == 2);
    }

    @Test
    public void aCourseIsRegisteredAfterTheConfirmDialog() {
        MainActivity main = openHome();
        AdapterView<?> list = open(main, R.id.lnlKhoaHoc, R.id.lvKhoaHoc);
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Đã đăng ký", text(row(list, 0), R.id.txtChuaDangKyKhoaHoc));
        // The seeded course registration is 15 days old, counted from today in the store's zone.
        assertEquals(day(-15), text(row(list, 0), R.id.txtNgayDangKy));
        assertRegisters(list, 7104, "khóa học");
    }

    /** Registers the child for the last row's item, then checks the row and the contact-the-school dialog. */
    private void assertRegisters(AdapterView<?> list, long courseId, String contactWord) {
        // The last row is the one not yet registered, in both the service and the course lists.
        int last = list.getCount() - 1;
        assertEquals("Chưa đăng ký", text(row(list, last), R.id.txtChuaDangKyKhoaHoc));
        row(list, last).findViewById(R.id.btnDangKyKhoaHoc).performClick();
        // The registration is only sent once the positive button of the confirm dialog is tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(row(list, last), R.id.txtChuaDangKyKhoaHoc).equals("Đã đăng ký"));
        assertEquals(day(0), text(row(list, last), R.id.txtNgayDangKy));
        // Services and courses are both stored in courseRegisters, keyed by courseId.
        JsonObject stored = server.store.where("courseRegisters", "courseId", courseId).get(0);
        assertEquals(11, stored.get("kidId").getAsLong());

        // Tapping register again on a registered row shows a message instead, and it must name the
        // kind of item.
        row(list, last).findViewById(R.id.btnDangKyKhoaHoc).performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains(contactWord) && message.contains("liên hệ với nhà trường"));
    }

    @Test
    public void albumsPageOnScrollAndOpenWithTheirPictures() {
        MainActivity main = openHome();
        AdapterView<?> grid = open(main, R.id.lnlAlbumAnh, R.id.gvAlbumAnh);
        waitUntil(() -> grid.getCount() == 10);
        assertEquals("Tết Nguyên đán", text(row(grid, 0), R.id.txtChuDeAlbumAnh));
        assertEquals("Mầm 1", text(row(grid, 0), R.id.txtLopAlbumAnh));
        waitUntil(() -> hasPicture(row(grid, 0).findViewById(R.id.imgAnhDaiDienAlbumAnh)));

        // Selecting the last row of the first page of 10 asks for the next page, which brings 2
        // more albums.
        grid.setSelection(9);
        waitUntil(() -> grid.getCount() == 12);
        assertEquals("Khai giảng", text(row(grid, 11), R.id.txtChuDeAlbumAnh));
        assertEquals("Nhà trường", text(row(grid, 10), R.id.txtLopAlbumAnh));

        // Opens the third album. Its detail fills in from the server, so the test waits for the
        // fragment and then the pictures.
        grid.performItemClick(row(grid, 2), 2, 0);
        waitUntil(() -> main.getFragmentManager().findFragmentByTag("albumAnhXem") != null);
        assertEquals("Lễ 20/11", text(main, R.id.txtChuDeAlbumAnhXem));
        assertEquals("Ảnh hoạt động: Lễ 20/11", text(main, R.id.txtMoTaAlbumAnhXem));
        AdapterView<?> pictures = main.findViewById(R.id.gvAlbumAnhXem);
        waitUntil(() -> pictures.getCount() == 2 && hasPicture(row(pictures, 0)) && hasPicture(row(pictures, 1)));
    }

    @Test
    public void albumsWithoutPicturesShowPageByPage() {
        JsonArray pictures = server.store.table("albumPictures");
        // Every picture row is removed, so albums have no pictures and paging must still work.
        while (pictures.size() > 0) {
            pictures.remove(0);
        }
        MainActivity main = openHome();
        AdapterView<?> grid = open(main, R.id.lnlAlbumAnh, R.id.gvAlbumAnh);
        waitUntil(() -> grid.getCount() == 10);
        grid.setSelection(9);
        waitUntil(() -> grid.getCount() == 12);
    }

    private static boolean hasPicture(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap() != null;
    }

    @Test
    public void aBlankFilterShowsEveryRow() {
        MainActivity main = openHome();
        // Each entry holds a home tile, its list's id and that list's full row count.
        int[][] screens = {{R.id.lnlHocPhi, R.id.lvHocPhi, 3}, {R.id.lnlDichVu, R.id.lvDichVu, 2}, {R.id.lnlKhoaHoc, R.id.lvKhoaHoc, 2}};
        for (int[] screen : screens) {
            AdapterView<?> list = open(main, screen[0], screen[1]);
            waitUntil(() -> list.getCount() == screen[2]);
            ((Filterable) list.getAdapter()).getFilter().filter(" ");
            waitUntil(() -> list.getAdapter().getCount() == screen[2]);
            // Going home and settling before the next tile keeps one screen's answers out of the
            // next.
            main.findViewById(R.id.lnlTrangChu).performClick();
            settle();
        }
    }

    @Test
    public void aFeeRowWithAWrongFieldLeavesTheRowsBeforeItShown() {
        // The second fee's cost is set to text that is not a number.
        server.store.find("tuitions", "id", 7002).addProperty("cost", "chưa rõ");
        MainActivity main = openHome();
        AdapterView<?> list = open(main, R.id.lnlHocPhi, R.id.lvHocPhi);
        // Only the fee before the spoiled one is shown. Neither the spoiled row nor those after it
        // reach the list.
        waitUntil(() -> list.getCount() == 1);
        assertEquals("Mã: HP-T9", text(row(list, 0), R.id.txtMaHocPhi));
    }

    @Test
    public void aRefusedAlbumPageIsAskedForAgainAndAFailedOneLetsPagingGoOn() {
        MainActivity main = openHome();
        AdapterView<?> grid = open(main, R.id.lnlAlbumAnh, R.id.gvAlbumAnh);
        waitUntil(() -> grid.getCount() == 10);
        // With the sign-in lapsed, the page request is refused. Selecting the same row again must
        // ask for it again.
        refused(() -> grid.setSelection(9));
        grid.setSelection(9);
        waitUntil(() -> grid.getCount() == 12);
        server.stop();
        // With the server stopped, this page request fails, and isLoading must go back to false so
        // paging can go on.
        grid.setSelection(11);
        settle();
        assertFalse(MainActivity.isLoading);
    }

    @Test
    public void answersThatArriveAfterTheScreenIsLeftAreDropped() {
        MainActivity main = openHome();
        for (int tile : new int[]{R.id.lnlHocPhi, R.id.lnlDichVu, R.id.lnlKhoaHoc, R.id.lnlAlbumAnh}) {
            // Each tile is tapped and left before its answer is handled.
            leaveAfterTapping(main, main.findViewById(tile));
        }
        // The album list comes, then the picture ids of its albums come after the user has left.
        tapNow(main, main.findViewById(R.id.lnlAlbumAnh));
        AdapterView<?> grid = main.findViewById(R.id.gvAlbumAnh);
        // answered waits for the album list to arrive without running it. runOneTask then delivers
        // one queued task at a time, until the grid has rows.
        answered();
        while (grid.getAdapter().getCount() == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The picture-id calls that the album list started are still in flight when the user goes
        // home.
        leave(main);
        assertFalse(main.isFinishing());
    }
}
