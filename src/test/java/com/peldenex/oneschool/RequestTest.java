package com.peldenex.oneschool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RequestTest extends AppTest {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static LocalDate today(int plusDays) {
        return LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh")).plusDays(plusDays);
    }

    /** Opens a screen from home (a tile) and waits for its list to show rows. */
    static ListView openList(MainActivity main, int tile, int list) {
        main.findViewById(tile).performClick();
        waitUntil(() -> main.findViewById(list) != null && ((ListView) main.findViewById(list)).getCount() > 0);
        return main.findViewById(list);
    }

    /** The texts of a list row, as its adapter shows it. */
    static String row(ListView lv, int pos, int id) {
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    /** Taps a date field, picks the day in its dialog and confirms. */
    static void pick(MainActivity main, int field, LocalDate day) {
        main.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view a screen (fragment by tag) shows under the id, once that screen is up. */
    static TextView on(MainActivity main, String screen, int id) {
        waitUntil(() -> main.getFragmentManager().findFragmentByTag(screen) != null
                && main.getFragmentManager().findFragmentByTag(screen).getView() != null);
        return main.getFragmentManager().findFragmentByTag(screen).getView().findViewById(id);
    }

    static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    List<JsonObject> stored(String table) {
        return server.store.where(table, "kidId", 11);
    }

    @Test
    public void aLeaveLetterIsListedShownAndSent() {
        MainActivity main = openHome();
        ListView lv = openList(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        assertEquals(20, lv.getCount());
        assertEquals("Từ: " + today(10).format(DAY) + " - " + today(11).format(DAY),
                row(lv, 0, R.id.txtNgayItemListXinNghi));

        lv.performItemClick(null, 1, 0);
        assertEquals("Lần 1: Gia đình về quê có việc.",
                on(main, "XemXinNghi", R.id.txtNoiDungNoiDungItemListXinNghi).getText().toString());
        assertEquals(View.INVISIBLE, on(main, "XemXinNghi", R.id.txtChuaXacNhanXinNghi).getVisibility());

        main.onBackPressed();
        main.findViewById(R.id.img_them_xin_nghi).performClick();
        TextView content = on(main, "ThemXinNghi", R.id.edtNoiDungThemXinNghi);
        main.findViewById(R.id.imgGuiDonThemXinNghi).performClick();
        assertEquals("Bạn chưa nhập nội dung", content.getError().toString());

        pick(main, R.id.lnlTuNgayThemXinNghi, today(3));
        waitUntil(() -> text(main, R.id.txtTuNgayThemXinNghi).equals(today(3).format(DAY)));
        pick(main, R.id.lnlDenNgayThemXinNghi, today(4));
        assertEquals(today(4).format(DAY), text(main, R.id.txtDenNgayThemXinNghi));
        content.setText("Bé đi khám mắt.");
        main.findViewById(R.id.imgGuiDonThemXinNghi).performClick();
        waitUntil(() -> lv.getCount() == 21);
        assertEquals("Bé đi khám mắt.", row(lv, 0, R.id.txtNoiDungNoiDungItemListXinNghi));
        assertEquals("Từ: " + today(3).format(DAY) + " - " + today(4).format(DAY), row(lv, 0, R.id.txtNgayItemListXinNghi));
        JsonObject letter = stored("absentLetters").get(stored("absentLetters").size() - 1);
        assertEquals("Bé đi khám mắt.", letter.get("content").getAsString());
        assertEquals(today(3).atTime(12, 0).atZone(ZoneId.of("Asia/Ho_Chi_Minh")).toInstant().toString(),
                letter.get("fromDate").getAsString());
    }

    @Test
    public void aListAsksForTheNextPageAtItsEndAndStopsAtAnEmptyPage() {
        MainActivity main = openHome();
        ListView lv = openList(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        assertEquals(20, lv.getCount());
        scrollToEnd(lv);
        waitUntil(() -> lv.getCount() == 23);
        assertEquals("Lần 22: Bé đi khám răng.", row(lv, 22, R.id.txtNoiDungNoiDungItemListXinNghi));
        int loads = ShadowDialog.getShownDialogs().size();
        scrollToEnd(lv);
        waitUntil(() -> !MainActivity.isLoading);
        assertEquals(loads + 1, ShadowDialog.getShownDialogs().size());
        scrollToEnd(lv);
        assertEquals(loads + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(23, lv.getCount());
    }

    static void scrollToEnd(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDatePickersRefuseAPastStartAndAnEndBeforeTheStart() {
        MainActivity main = openHome();
        openList(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        main.findViewById(R.id.img_them_xin_nghi).performClick();
        on(main, "ThemXinNghi", R.id.txtTuNgayThemXinNghi);
        String shown = text(main, R.id.txtTuNgayThemXinNghi);
        pick(main, R.id.lnlTuNgayThemXinNghi, today(-2));
        waitToast(app.getString(R.string.khong_the_xin_nghi_tu_ngay));
        pick(main, R.id.lnlDenNgayThemXinNghi, today(-2));
        assertEquals(app.getString(R.string.khong_the_xin_nghi_den_ngay), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(main, R.id.txtTuNgayThemXinNghi));
        assertEquals(shown, text(main, R.id.txtDenNgayThemXinNghi));

        openMedicine(main);
        main.findViewById(R.id.img_them_dan_thuoc).performClick();
        on(main, "ThemDanThuoc", R.id.txtTuNgayThemDanThuoc);
        pick(main, R.id.lnlTuNgayThemDanThuoc, today(-2));
        waitToast(app.getString(R.string.khong_the_dan_thuoc_tu_ngay));
        ShadowToast.reset();
        pick(main, R.id.lnlDenNgayThemDanThuoc, today(-2));
        assertEquals(app.getString(R.string.khong_the_dan_thuoc_tu_ngay), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(main, R.id.txtTuNgayThemDanThuoc));
        assertEquals(shown, text(main, R.id.txtDenNgayThemDanThuoc));
    }

    @Test
    public void aLeaveLetterStartingOnADayAlreadyAskedForIsRefused() {
        MainActivity main = openHome();
        openList(main, R.id.lnlXinNghi, R.id.lvXinNghi);
        main.findViewById(R.id.img_them_xin_nghi).performClick();
        on(main, "ThemXinNghi", R.id.edtNoiDungThemXinNghi).setText("Nghỉ thêm một ngày.");
        pick(main, R.id.lnlTuNgayThemXinNghi, today(11));
        waitUntil(() -> text(main, R.id.txtTuNgayThemXinNghi).equals(today(11).format(DAY)));
        main.findViewById(R.id.imgGuiDonThemXinNghi).performClick();
        waitToast("Ngày bắt đầu xin nghỉ trùng với ngày xin nghỉ trước đây, mời bạn chọn ngày khác.");
        assertEquals(23, stored("absentLetters").size());
    }

    static ListView openMedicine(MainActivity main) {
        main.findViewById(R.id.lnlTienIch).performClick();
        waitUntil(() -> main.findViewById(R.id.lnlDanThuocTienIch) != null);
        return openList(main, R.id.lnlDanThuocTienIch, R.id.lvDanThuoc);
    }

    @Test
    public void aMedicineRequestIsListedShownAndSentFromTheUtilities() {
        MainActivity main = openHome();
        ListView lv = openMedicine(main);
        assertEquals(2, lv.getCount());
        assertEquals("Viêm họng", row(lv, 0, R.id.txtNoiDungTenBenhItemListDanThuoc));
        lv.performItemClick(null, 1, 0);
        assertEquals("Hạ sốt khi trên 38,5 độ",
                on(main, "XemDanThuoc", R.id.txtNoiDungDonThuocItemListDanThuoc).getText().toString());
        main.onBackPressed();

        main.findViewById(R.id.img_them_dan_thuoc).performClick();
        TextView name = on(main, "ThemDanThuoc", R.id.edtTenBenhThemDanThuoc);
        TextView prescription = on(main, "ThemDanThuoc", R.id.edtDonThuocThemDanThuoc);
        main.findViewById(R.id.imgGuiDonThemDanThuoc).performClick();
        assertEquals("Bạn chưa nhập tên bệnh", name.getError().toString());
        assertEquals("Bạn chưa nhập đơn thuốc", prescription.getError().toString());

        pick(main, R.id.lnlTuNgayThemDanThuoc, today(1));
        waitUntil(() -> text(main, R.id.txtTuNgayThemDanThuoc).equals(today(1).format(DAY)));
        pick(main, R.id.lnlDenNgayThemDanThuoc, today(2));
        name.setText("Cảm cúm");
        prescription.setText("Vitamin C sau bữa sáng");
        main.findViewById(R.id.imgGuiDonThemDanThuoc).performClick();
        waitUntil(() -> lv.getCount() == 3);
        assertEquals("Cảm cúm", row(lv, 0, R.id.txtNoiDungTenBenhItemListDanThuoc));
        assertEquals("Từ: " + today(1).format(DAY) + " - " + today(2).format(DAY), row(lv, 0, R.id.txtNgayItemListDanThuoc));
        JsonObject request = stored("medicineCoaches").get(2);
        assertEquals("Vitamin C sau bữa sáng", request.get("prescription").getAsString());
    }

    @Test
    public void feedbackIsListedShownWithItsReplyAndSent() {
        MainActivity main = openHome();
        ListView lv = openList(main, R.id.lnlGopY, R.id.lvGopY);
        assertEquals(2, lv.getCount());
        lv.performItemClick(null, 1, 0);
        assertEquals("Nhà trường đã ghi nhận và điều chỉnh suất ăn của bé.",
                on(main, "XemGopY", R.id.txtNoiDungPhanHoi).getText().toString());
        assertEquals(View.VISIBLE, on(main, "XemGopY", R.id.txtNoiDungPhanHoi).getVisibility());
        main.onBackPressed();
        lv.performItemClick(null, 0, 0);
        assertEquals("Giờ đón trẻ", on(main, "XemGopY", R.id.txtNoiDungTieuDeItemListGopY).getText().toString());
        assertEquals(View.GONE, on(main, "XemGopY", R.id.txtNoiDungPhanHoi).getVisibility());
        main.onBackPressed();

        main.findViewById(R.id.img_them_gop_y).performClick();
        TextView title = on(main, "ThemGopY", R.id.edtTieuDeThemGopY);
        TextView content = on(main, "ThemGopY", R.id.edtNoiDungThemGopY);
        content.setText("Lớp học hơi nóng vào buổi trưa.");
        main.findViewById(R.id.imgGuiGopYThemGopY).performClick();
        assertEquals("Bạn chưa nhập tiêu đề", title.getError().toString());
        title.setText("Phòng học");
        main.findViewById(R.id.imgGuiGopYThemGopY).performClick();
        waitUntil(() -> lv.getCount() == 3);
        assertEquals("Phòng học", row(lv, 0, R.id.txtNoiDungTieuDeItemListGopY));
        JsonObject feedback = stored("feedbacks").get(2);
        assertEquals("Lớp học hơi nóng vào buổi trưa.", feedback.get("content").getAsString());
        assertEquals(Instant.parse(feedback.get("createdDate").getAsString()).atZone(ZoneId.of("Asia/Ho_Chi_Minh"))
                .format(DateTimeFormatter.ofPattern("HH:mm | dd/MM/yyyy")), row(lv, 0, R.id.txtNgayItemListGopY));
    }

    @Test
    public void anInstructionToTheTeacherIsListedShownAndSent() {
        MainActivity main = openHome();
        ListView lv = openList(main, R.id.lnlLoiDan, R.id.lvLoiDan);
        assertEquals(2, lv.getCount());
        lv.performItemClick(null, 0, 0);
        assertEquals("Nhắc bé uống nhiều nước.", on(main, "XemLoiDan", R.id.txtXemLoiDanNoiDung).getText().toString());
        main.onBackPressed();

        main.findViewById(R.id.img_them_loi_dan).performClick();
        TextView text = on(main, "SoanLoiDan", R.id.edtSoanLoiDan);
        main.findViewById(R.id.imgGuiLoiDan).performClick();
        assertEquals("Bạn chưa soạn lời dặn", text.getError().toString());
        text.setText("Cho bé uống thuốc lúc 10 giờ.");
        main.findViewById(R.id.imgGuiLoiDan).performClick();
        waitUntil(() -> lv.getCount() == 3);
        assertEquals("Cho bé uống thuốc lúc 10 giờ.", row(lv, 0, R.id.txtNoiDungItemListLoiDan));
        assertEquals("Cho bé uống thuốc lúc 10 giờ.", stored("coaches").get(2).get("content").getAsString());
    }
}
