/*
 * Exercises the leave-letter, medicine-request, feedback and teacher-instruction screens: the
 * first page of each list and its paging, detail views, required-field errors, date-picker limits,
 * sending, and the rows that sending stores on the server. Stored rows are read through stored,
 * which selects kid 11's records in a table, and on-screen dates are compared with day offsets
 * from today. Several tests hold the store's monitor while idling the main looper. Per the comment
 * in the loading-dialog test, the server holds a request's answer during that time, which opens a
 * gap between the server-time check's answer and the request's own answer. Within that gap these
 * tests either check the loading dialog or leave the screen.
 */
package com.peldenex.oneschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Store;

public class RequestTest extends AppTest {
    static void waitToast(String text) {
        // The latest toast is compared on each poll, so an earlier toast with the same text would
        // also satisfy the wait.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    List<JsonObject> stored(String table) {
        // Only rows whose kidId is 11 are returned, so records of other kids in the same table are
        // not counted.
        return server.store.where(table, "kidId", 11);
    }

    @Test
    public void aLeaveLetterIsListedShownAndSent() {
        MainActivity main = openHome();
        ListView lv = open(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        // The first page holds 20 letters, and the newest, shown in row 0, runs from 10 to 11 days
        // ahead.
        waitUntil(() -> lv.getCount() == 20);
        assertEquals("Từ: " + day(10) + " - " + day(11), text(row(lv, 0), R.id.txtNgayItemListXinNghi));

        lv.performItemClick(null, 1, 0);
        View detail = screen(main, "XemXinNghi").getView();
        assertEquals("Lần 1: Gia đình về quê có việc.", text(detail, R.id.txtNoiDungNoiDungItemListXinNghi));
        // Opening letter 1 shows it with the unconfirmed label made INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.txtChuaXacNhanXinNghi).getVisibility());

        back(main, "XemXinNghi");
        main.findViewById(R.id.img_them_xin_nghi).performClick();
        TextView content = screen(main, "ThemXinNghi").getView().findViewById(R.id.edtNoiDungThemXinNghi);
        // Sending with empty content sets an error on the content field.
        main.findViewById(R.id.imgGuiDonThemXinNghi).performClick();
        assertEquals("Bạn chưa nhập nội dung", content.getError().toString());

        pick(main, R.id.lnlTuNgayThemXinNghi, 3);
        // The start date is awaited because the picker's choice shows up only after a wait, while
        // the end date below is checked at once.
        waitUntil(() -> text(main, R.id.txtTuNgayThemXinNghi).equals(day(3)));
        pick(main, R.id.lnlDenNgayThemXinNghi, 4);
        assertEquals(day(4), text(main, R.id.txtDenNgayThemXinNghi));
        content.setText("Bé đi khám mắt.");
        main.findViewById(R.id.imgGuiDonThemXinNghi).performClick();
        // The new letter is added at the top of the list, taking it from 20 to 21 rows.
        waitUntil(() -> lv.getCount() == 21);
        assertEquals("Bé đi khám mắt.", text(row(lv, 0), R.id.txtNoiDungNoiDungItemListXinNghi));
        assertEquals("Từ: " + day(3) + " - " + day(4), text(row(lv, 0), R.id.txtNgayItemListXinNghi));
        // The last row of kid 11's letters is the one just inserted.
        JsonObject letter = stored("absentLetters").get(stored("absentLetters").size() - 1);
        assertEquals("Bé đi khám mắt.", letter.get("content").getAsString());
        // The start day is stored as noon in Store.ZONE, turned into an instant: for a letter
        // three days ahead, the text is that day's 12:00 local time in ISO instant form.
        assertEquals(LocalDate.now(Store.ZONE).plusDays(3).atTime(12, 0).atZone(Store.ZONE).toInstant().toString(),
                letter.get("fromDate").getAsString());
    }

    @Test
    public void aListAsksForTheNextPageAtItsEndAndStopsAtAnEmptyPage() {
        MainActivity main = openHome();
        ListView lv = open(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        waitUntil(() -> lv.getCount() == 20);
        scrollToEnd(lv);
        // The second page holds 3 letters, so 20 + 3 gives 23, and the last row, index 22, is
        // letter 22.
        waitUntil(() -> lv.getCount() == 23);
        assertEquals("Lần 22: Bé đi khám răng.", text(row(lv, 22), R.id.txtNoiDungNoiDungItemListXinNghi));
        // Dialogs shown so far are counted, so each later scroll's loading dialog can be detected
        // by the count rising.
        int loads = ShadowDialog.getShownDialogs().size();
        scrollToEnd(lv);
        waitUntil(() -> !MainActivity.isLoading);
        // The third scroll shows one loading dialog and gets an empty page.
        assertEquals(loads + 1, ShadowDialog.getShownDialogs().size());
        scrollToEnd(lv);
        // After the empty page, scrolling shows no dialog and adds no rows.
        assertEquals(loads + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(23, lv.getCount());
    }

    @Test
    public void theDatePickersRefuseAPastStartAndAnEndBeforeTheStart() {
        MainActivity main = openHome();
        ListView letters = open(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        waitUntil(() -> letters.getCount() > 0);
        main.findViewById(R.id.img_them_xin_nghi).performClick();
        screen(main, "ThemXinNghi");
        // The preset date is kept, so it can be shown that a refused pick leaves both fields
        // unchanged.
        String shown = text(main, R.id.txtTuNgayThemXinNghi);
        pick(main, R.id.lnlTuNgayThemXinNghi, -2);
        waitToast(app.getString(R.string.khong_the_xin_nghi_tu_ngay));
        // An end date two days back also comes before any allowed start, so it is refused with its
        // own message.
        pick(main, R.id.lnlDenNgayThemXinNghi, -2);
        assertEquals(app.getString(R.string.khong_the_xin_nghi_den_ngay), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(main, R.id.txtTuNgayThemXinNghi));
        assertEquals(shown, text(main, R.id.txtDenNgayThemXinNghi));

        // The medicine list is reached through the utilities tile first.
        open(main, R.id.lnlTienIch, R.id.lnlDanThuocTienIch);
        ListView medicines = open(main, R.id.lnlDanThuocTienIch, R.id.lvDanThuoc);
        waitUntil(() -> medicines.getCount() > 0);
        main.findViewById(R.id.img_them_dan_thuoc).performClick();
        screen(main, "ThemDanThuoc");
        shown = text(main, R.id.txtTuNgayThemDanThuoc);
        pick(main, R.id.lnlTuNgayThemDanThuoc, -2);
        waitToast(app.getString(R.string.khong_the_dan_thuoc_tu_ngay));
        pick(main, R.id.lnlDenNgayThemDanThuoc, -2);
        assertEquals(app.getString(R.string.khong_the_dan_thuoc_den_ngay), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(main, R.id.txtTuNgayThemDanThuoc));
        assertEquals(shown, text(main, R.id.txtDenNgayThemDanThuoc));
    }

    @Test
    public void aLeaveLetterStartingOnADayAlreadyAskedForIsRefused() {
        MainActivity main = openHome();
        ListView lv = open(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        waitUntil(() -> lv.getCount() > 0);
        main.findViewById(R.id.img_them_xin_nghi).performClick();
        TextView content = screen(main, "ThemXinNghi").getView().findViewById(R.id.edtNoiDungThemXinNghi);
        content.setText("Nghỉ thêm một ngày.");
        // Day 11 is the end day of the newest letter (days 10 to 11), so a letter starting then
        // overlaps an earlier one.
        pick(main, R.id.lnlTuNgayThemXinNghi, 11);
        waitUntil(() -> text(main, R.id.txtTuNgayThemXinNghi).equals(day(11)));
        main.findViewById(R.id.imgGuiDonThemXinNghi).performClick();
        waitToast("Ngày bắt đầu xin nghỉ trùng với ngày xin nghỉ trước đây, mời bạn chọn ngày khác.");
        // The refused letter is not stored, so kid 11 still has 23 letters, as many as the list
        // had after paging.
        assertEquals(23, stored("absentLetters").size());
    }

    @Test
    public void aMedicineRequestIsListedShownAndSentFromTheUtilities() {
        MainActivity main = openHome();
        open(main, R.id.lnlTienIch, R.id.lnlDanThuocTienIch);
        ListView lv = open(main, R.id.lnlDanThuocTienIch, R.id.lvDanThuoc);
        waitUntil(() -> lv.getCount() == 2);
        assertEquals("Viêm họng", text(row(lv, 0), R.id.txtNoiDungTenBenhItemListDanThuoc));
        lv.performItemClick(null, 1, 0);
        assertEquals("Hạ sốt khi trên 38,5 độ",
                text(screen(main, "XemDanThuoc"), R.id.txtNoiDungDonThuocItemListDanThuoc));
        back(main, "XemDanThuoc");

        main.findViewById(R.id.img_them_dan_thuoc).performClick();
        View form = screen(main, "ThemDanThuoc").getView();
        TextView name = form.findViewById(R.id.edtTenBenhThemDanThuoc);
        TextView prescription = form.findViewById(R.id.edtDonThuocThemDanThuoc);
        // Both required fields are checked in one tap, so both errors appear together.
        main.findViewById(R.id.imgGuiDonThemDanThuoc).performClick();
        assertEquals("Bạn chưa nhập tên bệnh", name.getError().toString());
        assertEquals("Bạn chưa nhập đơn thuốc", prescription.getError().toString());

        pick(main, R.id.lnlTuNgayThemDanThuoc, 1);
        waitUntil(() -> text(main, R.id.txtTuNgayThemDanThuoc).equals(day(1)));
        pick(main, R.id.lnlDenNgayThemDanThuoc, 2);
        name.setText("Cảm cúm");
        prescription.setText("Vitamin C sau bữa sáng");
        main.findViewById(R.id.imgGuiDonThemDanThuoc).performClick();
        waitUntil(() -> lv.getCount() == 3);
        assertEquals("Cảm cúm", text(row(lv, 0), R.id.txtNoiDungTenBenhItemListDanThuoc));
        assertEquals("Từ: " + day(1) + " - " + day(2), text(row(lv, 0), R.id.txtNgayItemListDanThuoc));
        // Kid 11 had two requests, so index 2 is the one just sent.
        JsonObject request = stored("medicineCoaches").get(2);
        assertEquals("Vitamin C sau bữa sáng", request.get("prescription").getAsString());
    }

    @Test
    public void feedbackIsListedShownWithItsReplyAndSent() {
        MainActivity main = openHome();
        ListView lv = open(main, R.id.lnlGopY, R.id.lvGopY);
        waitUntil(() -> lv.getCount() == 2);
        lv.performItemClick(null, 1, 0);
        View detail = screen(main, "XemGopY").getView();
        assertEquals("Nhà trường đã ghi nhận và điều chỉnh suất ăn của bé.", text(detail, R.id.txtNoiDungPhanHoi));
        // Feedback 1 has a reply, so its reply view is VISIBLE, while feedback 0 has none and its
        // reply view is GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtNoiDungPhanHoi).getVisibility());
        back(main, "XemGopY");
        lv.performItemClick(null, 0, 0);
        detail = screen(main, "XemGopY").getView();
        assertEquals("Giờ đón trẻ", text(detail, R.id.txtNoiDungTieuDeItemListGopY));
        assertEquals(View.GONE, detail.findViewById(R.id.txtNoiDungPhanHoi).getVisibility());
        back(main, "XemGopY");

        main.findViewById(R.id.img_them_gop_y).performClick();
        View form = screen(main, "ThemGopY").getView();
        TextView title = form.findViewById(R.id.edtTieuDeThemGopY);
        TextView content = form.findViewById(R.id.edtNoiDungThemGopY);
        content.setText("Lớp học hơi nóng vào buổi trưa.");
        // Only the title is empty here, so only the title gets an error.
        main.findViewById(R.id.imgGuiGopYThemGopY).performClick();
        assertEquals("Bạn chưa nhập tiêu đề", title.getError().toString());
        title.setText("Phòng học");
        main.findViewById(R.id.imgGuiGopYThemGopY).performClick();
        waitUntil(() -> lv.getCount() == 3);
        assertEquals("Phòng học", text(row(lv, 0), R.id.txtNoiDungTieuDeItemListGopY));
        JsonObject feedback = stored("feedbacks").get(2);
        assertEquals("Lớp học hơi nóng vào buổi trưa.", feedback.get("content").getAsString());
        // The row's date is the stored createdDate, shown in Store.ZONE as "HH:mm | dd/MM/yyyy".
        assertEquals(Instant.parse(feedback.get("createdDate").getAsString()).atZone(Store.ZONE)
                .format(DateTimeFormatter.ofPattern("HH:mm | dd/MM/yyyy")), text(row(lv, 0), R.id.txtNgayItemListGopY));
    }

    @Test
    public void anInstructionToTheTeacherIsListedShownAndSent() {
        MainActivity main = openHome();
        ListView lv = open(main, R.id.lnlLoiDan, R.id.lvLoiDan);
        waitUntil(() -> lv.getCount() == 2);
        lv.performItemClick(null, 0, 0);
        assertEquals("Nhắc bé uống nhiều nước.", text(screen(main, "XemLoiDan"), R.id.txtXemLoiDanNoiDung));
        back(main, "XemLoiDan");

        main.findViewById(R.id.img_them_loi_dan).performClick();
        TextView text = screen(main, "SoanLoiDan").getView().findViewById(R.id.edtSoanLoiDan);
        main.findViewById(R.id.imgGuiLoiDan).performClick();
        assertEquals("Bạn chưa soạn lời dặn", text.getError().toString());
        text.setText("Cho bé uống thuốc lúc 10 giờ.");
        main.findViewById(R.id.imgGuiLoiDan).performClick();
        waitUntil(() -> lv.getCount() == 3);
        assertEquals("Cho bé uống thuốc lúc 10 giờ.", text(row(lv, 0), R.id.txtNoiDungItemListLoiDan));
        // Index 2 is the new instruction, after the two existing ones.
        assertEquals("Cho bé uống thuốc lúc 10 giờ.", stored("coaches").get(2).get("content").getAsString());
    }

    @Test
    public void answersThatArriveAfterTheScreenIsLeftAreDropped() {
        MainActivity main = openHome();
        // Each tile's list is left before its first answer arrives.
        for (int tile : new int[]{R.id.lnlXinNghi, R.id.lnlGopY, R.id.lnlLoiDan}) {
            leaveAfterTapping(main, main.findViewById(tile));
        }
        tapNow(main, main.findViewById(R.id.lnlTienIch));
        leaveAfterTapping(main, main.findViewById(R.id.lnlDanThuocTienIch));
        ListView letters = open(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        waitUntil(() -> letters.getCount() == 20);
        // The next-page request is left pending, and isLoading must still be false after leaving.
        scrollToEnd(letters);
        leave(main);
        assertFalse(MainActivity.isLoading);

        open(main, R.id.lnlGopY, R.id.lvGopY);
        main.findViewById(R.id.img_them_gop_y).performClick();
        View feedback = screen(main, "ThemGopY").getView();
        ((TextView) feedback.findViewById(R.id.edtTieuDeThemGopY)).setText("Phòng học");
        ((TextView) feedback.findViewById(R.id.edtNoiDungThemGopY)).setText("Lớp học hơi nóng.");
        main.findViewById(R.id.imgGuiGopYThemGopY).performClick();
        leave(main);
        open(main, R.id.lnlLoiDan, R.id.lvLoiDan);
        main.findViewById(R.id.img_them_loi_dan).performClick();
        ((TextView) screen(main, "SoanLoiDan").getView().findViewById(R.id.edtSoanLoiDan)).setText("Uống thuốc.");
        main.findViewById(R.id.imgGuiLoiDan).performClick();
        leave(main);

        open(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        main.findViewById(R.id.img_them_xin_nghi).performClick();
        ((TextView) screen(main, "ThemXinNghi").getView().findViewById(R.id.edtNoiDungThemXinNghi)).setText("Bé ốm.");
        // The start-date pick is made while the store's monitor is held, so the server's answer to
        // it can only arrive after the screen has been left.
        synchronized (server.store) {
            pick(main, R.id.lnlTuNgayThemXinNghi, 3);
        }
        leave(main);
        open(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        main.findViewById(R.id.img_them_xin_nghi).performClick();
        ((TextView) screen(main, "ThemXinNghi").getView().findViewById(R.id.edtNoiDungThemXinNghi)).setText("Bé ốm.");
        pick(main, R.id.lnlTuNgayThemXinNghi, 3);
        waitUntil(() -> text(main, R.id.txtTuNgayThemXinNghi).equals(day(3)));
        // In this round the form is sent and left at once, before the time check answers. The
        // round after it leaves only once that check has passed.
        main.findViewById(R.id.imgGuiDonThemXinNghi).performClick();
        leave(main);
        open(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        main.findViewById(R.id.img_them_xin_nghi).performClick();
        ((TextView) screen(main, "ThemXinNghi").getView().findViewById(R.id.edtNoiDungThemXinNghi)).setText("Bé ốm.");
        pick(main, R.id.lnlTuNgayThemXinNghi, 3);
        waitUntil(() -> text(main, R.id.txtTuNgayThemXinNghi).equals(day(3)));
        sendPastTheTimeCheckAndLeave(main, R.id.imgGuiDonThemXinNghi);

        open(main, R.id.lnlTienIch, R.id.lnlDanThuocTienIch);
        open(main, R.id.lnlDanThuocTienIch, R.id.lvDanThuoc);
        main.findViewById(R.id.img_them_dan_thuoc).performClick();
        View medicine = screen(main, "ThemDanThuoc").getView();
        ((TextView) medicine.findViewById(R.id.edtTenBenhThemDanThuoc)).setText("Ho");
        ((TextView) medicine.findViewById(R.id.edtDonThuocThemDanThuoc)).setText("Siro ho");
        pick(main, R.id.lnlTuNgayThemDanThuoc, 1);
        waitUntil(() -> text(main, R.id.txtTuNgayThemDanThuoc).equals(day(1)));
        sendPastTheTimeCheckAndLeave(main, R.id.imgGuiDonThemDanThuoc);
        // None of the dropped answers finished the activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aPageThatFailsIsAskedForAgainOnTheNextScroll() {
        JsonObject medicine = stored("medicineCoaches").get(0);
        for (int i = 0; i < 20; i++) {
            JsonObject copy = medicine.deepCopy();
            // Removing the id lets the store give each copy its own id, so kid 11 goes from 2 to
            // 22 medicine requests.
            copy.remove("id");
            server.store.insert("medicineCoaches", copy);
        }
        MainActivity main = openHome();
        ListView letters = open(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        waitUntil(() -> letters.getCount() == 20);
        // The refused scroll leaves the letters at 20, and the next scroll fetches the 3 remaining
        // letters.
        refused(() -> scrollToEnd(letters));
        scrollToEnd(letters);
        waitUntil(() -> letters.getCount() == 23);

        open(main, R.id.lnlTienIch, R.id.lnlDanThuocTienIch);
        ListView medicines = open(main, R.id.lnlDanThuocTienIch, R.id.lvDanThuoc);
        waitUntil(() -> medicines.getCount() == 20);
        refused(() -> scrollToEnd(medicines));
        scrollToEnd(medicines);
        // The retried second medicine page holds the 2 requests beyond the first 20.
        waitUntil(() -> medicines.getCount() == 22);
    }

    @Test
    public void theLoadingDialogStaysUpUntilAMedicineRequestIsAnswered() {
        MainActivity main = openHome();
        open(main, R.id.lnlTienIch, R.id.lnlDanThuocTienIch);
        ListView lv = open(main, R.id.lnlDanThuocTienIch, R.id.lvDanThuoc);
        waitUntil(() -> lv.getCount() == 2);
        main.findViewById(R.id.img_them_dan_thuoc).performClick();
        View form = screen(main, "ThemDanThuoc").getView();
        ((TextView) form.findViewById(R.id.edtTenBenhThemDanThuoc)).setText("Ho");
        ((TextView) form.findViewById(R.id.edtDonThuocThemDanThuoc)).setText("Siro ho");
        pick(main, R.id.lnlTuNgayThemDanThuoc, 1);
        waitUntil(() -> text(main, R.id.txtTuNgayThemDanThuoc).equals(day(1)));
        main.findViewById(R.id.imgGuiDonThemDanThuoc).performClick();
        // Once the time check is answered, the request's answer is kept back by holding the
        // store's monitor while the main looper idles, and the loading dialog must still be
        // showing.
        answered();
        // The server holds the request's answer while the time check's answer runs.
        synchronized (server.store) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.dialogLoadDuLieu.isShowing());
        }
        waitUntil(() -> lv.getCount() == 3);
        // The dialog closes only after the request is answered and the new row is listed.
        assertFalse(main.dialogLoadDuLieu.isShowing());
    }

    /** Sends the form, lets its server-time check pass, and leaves before the request is answered. */
    private void sendPastTheTimeCheckAndLeave(MainActivity main, int send) {
        main.findViewById(send).performClick();
        answered();
        // The time check's answer is handled while the server is blocked, so leave happens before
        // the request itself is answered.
        synchronized (server.store) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        leave(main);
    }
}
