/*
 * Drives the signed-in parent's contacts, child profile, health, height-and-weight and vaccination
 * screens by tapping their real views, then checks what the screens show and what the server's
 * store holds afterwards. Each test starts from openHome, reaches its screen through the private
 * helpers contacts, profile, measures and editProfile, and polls with waitUntil, because answers
 * come back on OkHttp threads and only reach the views once the main looper runs. Some tests
 * change a store row before signing in, to reach a case such as a done vaccination with no date.
 */
package com.peldenex.oneschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.peldenex.oneschool.danhba.ItemListGiaoVienDanhBaAdapter;
import com.peldenex.oneschool.util.Control;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactChildTest extends AppTest {
    @Test
    public void contactsListTheChildsTeachersWithTheirAvatarsAndTheRadioShowsTheParents() {
        MainActivity main = openHome();
        ListView list = contacts(main);
        assertEquals("Trần Thị Hoa - 84987654321", text(row(list, 0), R.id.txtTenDanhBa));
        assertEquals("Lớp: Mầm 1", text(row(list, 0), R.id.txtLopDanhBa));
        assertEquals("Email: nam.le@example.com", text(row(list, 1), R.id.txtEmailDanhBa));
        ItemListGiaoVienDanhBaAdapter teachers = (ItemListGiaoVienDanhBaAdapter) list.getAdapter();
        // The first teacher's bitmap is not there when the rows are first drawn, so the test waits
        // for it. The second teacher's must still be null after that.
        waitUntil(() -> teachers.mFilteredData.get(0).getBitmap() != null);
        assertNull(teachers.mFilteredData.get(1).getBitmap());

        // The parent rows are checked at once, without waitUntil, so they are already at hand when
        // the radio is tapped.
        main.findViewById(R.id.radPhuHuynhDanhBa).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Đỗ Minh Tuấn - 0901222333", text(row(list, 0), R.id.txtTenDanhBa));
        assertEquals("Học sinh: Vũ Bảo Ngọc", text(row(list, 1), R.id.txtLopDanhBa));
    }

    @Test
    public void searchFiltersByEmailPhoneOrChildAndAMatchOfNobodyEmptiesTheList() {
        MainActivity main = openHome();
        ListView list = contacts(main);
        EditText search = main.findViewById(R.id.edtTimKiemDanhBa);
        search.setText("NAM.LE");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Lê Văn Nam - 0978111222", text(row(list, 0), R.id.txtTenDanhBa));
        search.setText("không có ai");
        waitUntil(() -> list.getAdapter().getCount() == 0);

        // Both parents come back even though the box still holds the key that matched nobody, so
        // the radio switch shows the full parent list.
        main.findViewById(R.id.radPhuHuynhDanhBa).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The key matches the child's name, Vũ Bảo Ngọc, and the row left is her parent, so the
        // parent filter also looks at the child field.
        search.setText("bảo ngọc");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Vũ Thị Lan - 0903444555", text(row(list, 0), R.id.txtTenDanhBa));
        // Only the key changes here, so the test waits for the row text rather than a count.
        search.setText("0901");
        waitUntil(() -> text(row(list, 0), R.id.txtTenDanhBa).equals("Đỗ Minh Tuấn - 0901222333"));
    }

    @Test
    public void callAsksForThePermissionThenCallsTheNumberAsShapedAndChatOnlyShowsItsToast() {
        // The device is set to report telephony, so the call path can go as far as starting a
        // call.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainActivity main = openHome();
        ListView list = contacts(main);
        // Tapping a row opens a dialog of actions for that teacher. ShadowDialog hands back the
        // latest one.
        list.performItemClick(row(list, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lnlChatDanhBa).performClick();
        assertEquals("Hệ thống đang cập nhật xin vui lòng quay lại sau", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.lnlSMSDanhBa).performClick();
        // SMS starts no activity, and chat only shows its toast.
        assertNull(shadowOf(app).peekNextStartedActivity());

        dialog.findViewById(R.id.lnlCallDanhBa).performClick();
        // The call tap first starts the runtime permission request for CALL_PHONE. Robolectric
        // captures it as an activity started for a result.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.CALL_PHONE,
                ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Granting the permission and then delivering the result, in the shape the system uses,
        // makes the app go on to place the call.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The contact is shown as 84987654321 but is dialled with a leading plus.
        assertEquals("tel:+84987654321", call.getDataString());
    }

    @Test
    public void theChildsProfileShowsItsDetailsAndAvatar() {
        MainActivity main = openHome();
        Fragment profile = profile(main);
        assertEquals("Nguyễn Minh Khôi", text(profile, R.id.txtTenBeConYeu));
        assertEquals("Bin", text(profile, R.id.txtBietDanhConYeu));
        assertEquals("Nam", text(profile, R.id.txtGioiTinhConYeu));
        assertEquals("15/03/2021", text(profile, R.id.txtNgaySinhConYeu));
        assertEquals("Mầm 1", text(profile, R.id.txtLopConYeu));
        ImageView avatar = profile.getView().findViewById(R.id.imgAvatarConYeu);
        // The avatar comes in after the text fields, so the test waits for it. sameAs compares
        // pixels with the image that the PNG constant decodes to.
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(Control.decodeBase64(PNG)));
    }

    @Test
    public void aNewNicknameAndPickedAvatarAreStoredAndShownOnReopening() throws Exception {
        MainActivity main = openHome();
        profile(main).getView().findViewById(R.id.imgDoiThongTinConYeuXem).performClick();
        Fragment edit = screen(main, "doiThongTinConYeu");
        EditText nickName = edit.getView().findViewById(R.id.edtBietDanhConYeu);
        assertEquals("Bin", nickName.getText().toString());
        // The storage permission is granted before the tap, so the next started activity is the
        // picker itself and not a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.getView().findViewById(R.id.imgTaiKhoanAvatar).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        // The picker is a chooser that wraps the real GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File png = File.createTempFile("anh", ".png");
        Files.write(png.toPath(), Base64.decode(PNG, 0));
        // Stands in for the gallery's answer: the PNG bytes are written to a temp file, and its
        // file Uri is handed to the screen under request code 1.
        edit.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        nickName.setText("Bé Bin");
        edit.getView().findViewById(R.id.lnlCapNhatThongTinConYeu).performClick();
        waitUntil(() -> "Cập nhật thành công".equals(ShadowToast.getTextOfLatestToast()));

        // Child 11 is the one the seeded parent sees on home.
        JsonObject kid = server.store.find("kids", "id", 11);
        assertEquals("Bé Bin", kid.get("nickName").getAsString());
        // The app keeps the base64 it sent in default SharedPreferences under a key built from
        // kidAvatar. The server's copy must be the same string, so the check does not depend on
        // how the app re-encodes the picked image.
        String sent = PreferenceManager.getDefaultSharedPreferences(app).getString(MainActivity.kidAvatar + "ImgBase64AvatarConYeu", null);
        assertEquals(sent, kid.get("img").getAsString());
        // Going home and back opens the profile again, and it must show the new nickname and the
        // sent image.
        main.findViewById(R.id.lnlTrangChu).performClick();
        waitUntil(() -> homeName(main) != null);
        Fragment profile = profile(main);
        waitUntil(() -> text(profile, R.id.txtBietDanhConYeu).equals("Bé Bin"));
        ImageView avatar = profile.getView().findViewById(R.id.imgAvatarConYeu);
        assertTrue(((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(Control.decodeBase64(sent)));
    }

    @Test
    public void healthInfoShowsTheLatestMeasureAndSavingStoresTheTextFields() {
        MainActivity main = openHome();
        profile(main).getView().findViewById(R.id.btnThongTinSucKhoeChungConYeu).performClick();
        Fragment health = screen(main, "xemThongTinSucKhoeChung");
        // The fields fill in after the answer comes, so the test waits for the blood type before
        // reading the others.
        waitUntil(() -> text(health, R.id.edtNhomMauSucKhoe).equals("O"));
        // Decimals are shown with a comma, so the stored 99.0 reads 99,0.
        assertEquals("99,0", text(health, R.id.edtChieuCaoSucKhoe));
        assertEquals("15,1", text(health, R.id.edtCanNangSucKhoe));
        assertEquals("Tôm", text(health, R.id.edtDiUngSucKhoe));
        ((EditText) health.getView().findViewById(R.id.edtNhomMauSucKhoe)).setText("AB");
        ((EditText) health.getView().findViewById(R.id.edtDiUngSucKhoe)).setText("Không");
        EditText height = health.getView().findViewById(R.id.edtChieuCaoSucKhoe);
        height.setText("cao");
        ((EditText) health.getView().findViewById(R.id.edtCanNangSucKhoe)).setText("15,8");
        health.getView().findViewById(R.id.imgGuiThongTinSucKhoeChungConYeu).performClick();
        // A non-numeric height is refused with a toast before anything is sent.
        assertEquals("Dữ liệu nhập Chiều cao phải là số", ShadowToast.getTextOfLatestToast());
        // A comma decimal is accepted: 100,5 is stored as 100.5.
        height.setText("100,5");
        health.getView().findViewById(R.id.imgGuiThongTinSucKhoeChungConYeu).performClick();
        waitUntil(() -> "Cập nhật thành công".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject info = server.store.find("kidExtraInfos", "kidId", 11);
        assertEquals("AB", info.get("bloodType").getAsString());
        assertEquals("Không", info.get("allergy").getAsString());
        // Swim is never touched by the test, yet the saved row must still hold it.
        assertEquals("Chưa biết bơi", info.get("swim").getAsString());
        assertEquals(100.5, info.get("height").getAsDouble(), 0);
        assertEquals(15.8, info.get("weight").getAsDouble(), 0);
    }

    @Test
    public void addingAMeasureRefusesEmptyOrNonNumericFieldsAndStoresItWithTheChildsAge() {
        MainActivity main = openHome();
        ListView list = measures(main);
        main.findViewById(R.id.imgThemChieuCaoCanNang).performClick();
        Fragment add = screen(main, "themChieuCaoCanNang");
        EditText height = add.getView().findViewById(R.id.edtChieuCaoThemChieuCaoCanNang);
        EditText weight = add.getView().findViewById(R.id.edtCanNangThemChieuCaoCanNang);
        // Saving with both fields empty sets an error on each of them.
        add.getView().findViewById(R.id.imgGuiThemChieuCaoCanNang).performClick();
        assertEquals("Bạn chưa nhập chiều cao", height.getError().toString());
        assertEquals("Bạn chưa nhập cân nặng", weight.getError().toString());
        height.setText("cao");
        weight.setText("16");
        add.getView().findViewById(R.id.imgGuiThemChieuCaoCanNang).performClick();
        assertEquals("Chiều cao và cân nặng phải là số", ShadowToast.getTextOfLatestToast());
        // The store still holds its 3 rows, so the refused save sent nothing.
        assertEquals(3, server.store.table("kidWeightHeights").size());

        height.setText("101,5");
        // The date field already holds a day when the screen opens. The test reads it back to work
        // out the expected values.
        String day = text(add, R.id.txtChonNgayThemChieuCaoCanNang);
        add.getView().findViewById(R.id.imgGuiThemChieuCaoCanNang).performClick();
        // The new measure takes the first row.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // Age is counted in whole months from the child's birthday, 15/03/2021. For example, a
        // measure on 15/09/2024 gives 42, shown as 42,0, and is stored as yearOld 42 / 12.0 = 3.5.
        long months = ChronoUnit.MONTHS.between(LocalDate.of(2021, 3, 15), LocalDate.parse(day, DAY));
        assertEquals(day, text(row(list, 0), R.id.txtNgayChieuCaoCanNang));
        assertEquals(months + ",0", text(row(list, 0), R.id.txtThangChieuCaoCanNang));
        assertEquals("101,5", text(row(list, 0), R.id.txtChieuCaoChieuCaoCanNang));
        JsonObject stored = server.store.find("kidWeightHeights", "height", 101.5);
        assertEquals(months / 12.0, stored.get("yearOld").getAsDouble(), 0);
        assertEquals(16.0, stored.get("weight").getAsDouble(), 0);
    }

    @Test
    public void aMeasureOpensWithTheBoysReferenceTablesAndIsDeleted() {
        MainActivity main = openHome();
        ListView list = measures(main);
        // Rows are newest first. The top measure, from 15/09/2024, is 42 months after the
        // birthday.
        assertEquals("15/09/2024", text(row(list, 0), R.id.txtNgayChieuCaoCanNang));
        assertEquals("42,0", text(row(list, 0), R.id.txtThangChieuCaoCanNang));
        // A null view is passed, so the click handler only needs the position.
        list.performItemClick(null, 0, 0);
        Fragment detail = screen(main, "soSanhChieuCaoCanNang");
        assertEquals("99,0 cm", text(detail, R.id.txtChieuCaoSoSanhChieuCaoCanNang));
        assertEquals("15,1 Kg", text(detail, R.id.txtCanNangSoSanhChieuCaoCanNang));
        ListView table = detail.getView().findViewById(R.id.lvSoSanhChieuCaoCanNang);
        // The reference table has 33 rows. Its first row's lower bound is checked in height mode,
        // and again after switching to weight, where the unit label changes to Kg.
        assertEquals(33, table.getAdapter().getCount());
        assertEquals("46,1", text(row(table, 0), R.id.txtCanDuoiSoSanhChieuCaoCanNang));
        detail.getView().findViewById(R.id.radCanNangSoSanhChieuCaoCanNang).performClick();
        assertEquals("2,5", text(row(table, 0), R.id.txtCanDuoiSoSanhChieuCaoCanNang));
        assertEquals("Đơn vị: Kg", text(detail, R.id.txtDonViDoSoSanhChieuCaoCanNang));

        // Deleting removes row 5402 from the store, and the list drops back to the older measure
        // of 15/03/2024.
        detail.getView().findViewById(R.id.txtXoaSoSanhChieuCaoCanNang).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Xóa thành công", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("kidWeightHeights", "id", 5402));
        assertEquals("15/03/2024", text(row(list, 0), R.id.txtNgayChieuCaoCanNang));
    }

    @Test
    public void aVaccinationTappedUnderTheNotDoneFilterOpensThatOneAndSavingStoresAndUpdatesIt() {
        MainActivity main = openHome();
        profile(main).getView().findViewById(R.id.btnSoTiemChungCaNhanConYeu).performClick();
        Fragment book = screen(main, "xemSoTiemChung");
        ListView list = book.getView().findViewById(R.id.lvSoTiemChung);
        // All 5 records are shown at first. The two radios split them into 2 done and 3 not done.
        waitUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals("Tình trạng: Đã tiêm | 16/03/2021", text(row(list, 0), R.id.txtTinhTrangSoTiemChung));
        book.getView().findViewById(R.id.radDaTiem).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        book.getView().findViewById(R.id.radChuaTiem).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Vắc xin: Viêm não Nhật Bản", text(row(list, 1), R.id.txtVacXinSoTiemChung));

        // Position 1 is counted within the not-done filter, and the edit screen must open that
        // filtered record, not position 1 of the full list.
        list.performItemClick(null, 1, 0);
        Fragment edit = screen(main, "suaSoTiemChung");
        assertEquals("Vắc xin: Viêm não Nhật Bản", text(edit, R.id.txtVacXinSoTiemChung));
        String day = text(edit, R.id.txtNgayTiemChung);
        edit.getView().findViewById(R.id.radDaTiemSuaSoTiemChung).performClick();
        edit.getView().findViewById(R.id.imgLuuSoTiemChung).performClick();
        // The row updates in place with the date the edit screen showed.
        waitUntil(() -> text(row(list, 1), R.id.txtTinhTrangSoTiemChung).equals("Tình trạng: Đã tiêm | " + day));
        JsonObject stored = server.store.find("vaccinateKids", "vaccinateId", 5504);
        assertEquals(11, stored.get("kidId").getAsLong());
        assertTrue(stored.get("isDone").getAsBoolean());
        // The stored date is the shown day passed through Control.timeDateToZone.
        assertEquals(Control.timeDateToZone(day), stored.get("createdDate").getAsString());
        // The record next to it, 5503, stays not done, so only the tapped record was changed.
        assertFalse(server.store.find("vaccinateKids", "vaccinateId", 5503).get("isDone").getAsBoolean());
    }

    private ListView contacts(MainActivity main) {
        main.findViewById(R.id.lnlDanhBa).performClick();
        ListView list = screen(main, "xemDanhBa").getView().findViewById(R.id.lvDanhBa);
        // The child has 2 teachers, so 2 rows means the teacher list has arrived.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    private Fragment profile(MainActivity main) {
        main.findViewById(R.id.lnlConYeu).performClick();
        Fragment profile = screen(main, "xemConYeu");
        // The name fills in from the server, so an empty name means the profile has not arrived
        // yet.
        waitUntil(() -> !text(profile, R.id.txtTenBeConYeu).isEmpty());
        return profile;
    }

    private ListView measures(MainActivity main) {
        profile(main).getView().findViewById(R.id.btnChieuCaoCanNangConYeu).performClick();
        ListView list = screen(main, "xemChieuCaoCanNang").getView().findViewById(R.id.lvChieuCaoCanNang);
        // The child starts with 2 measures, so 2 rows means the list has arrived.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void aVaccinationDoneWithoutADateOpensOnTodayAndTakesThePickedDay() {
        // Record 5601 is done but its date is nulled, so its row shows nothing after the bar.
        server.store.find("vaccinateKids", "id", 5601).add("createdDate", JsonNull.INSTANCE);
        MainActivity main = openHome();
        profile(main).getView().findViewById(R.id.btnSoTiemChungCaNhanConYeu).performClick();
        ListView list = screen(main, "xemSoTiemChung").getView().findViewById(R.id.lvSoTiemChung);
        waitUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals("Tình trạng: Đã tiêm | ", text(row(list, 0), R.id.txtTinhTrangSoTiemChung));
        // An empty key keeps every record.
        ((Filterable) list.getAdapter()).getFilter().filter("");
        waitUntil(() -> list.getAdapter().getCount() == 5);

        list.performItemClick(null, 0, 0);
        Fragment edit = screen(main, "suaSoTiemChung");
        // With no stored date, the edit screen opens on today as the phone's zone counts it.
        assertEquals(day(0), text(edit, R.id.txtNgayTiemChung));
        // Picks the day two days back in the date dialog.
        pick(main, R.id.lnlNgayTiemChung, -2);
        edit.getView().findViewById(R.id.imgLuuSoTiemChung).performClick();
        waitUntil(() -> text(row(list, 0), R.id.txtTinhTrangSoTiemChung).equals("Tình trạng: Đã tiêm | " + day(-2)));
        assertEquals(Control.timeDateToZone(day(-2)), server.store.find("vaccinateKids", "id", 5601).get("createdDate").getAsString());
    }

    /** Each screen is left before its answer comes; the answers, and the failures after the server stops, are dropped. */
    @Test
    public void answersThatArriveAfterTheScreensAreLeftAreDropped() {
        MainActivity main = openHome();
        // Each call taps a button that starts a server call and goes home before the answer is
        // handled. The answer then reaches a screen that is no longer shown.
        leaveAfterTapping(main, profile(main).getView().findViewById(R.id.btnChieuCaoCanNangConYeu));
        leaveAfterTapping(main, profile(main).getView().findViewById(R.id.btnThongTinSucKhoeChungConYeu));
        leaveAfterTapping(main, profile(main).getView().findViewById(R.id.btnSoTiemChungCaNhanConYeu));
        leaveAfterTapping(main, profile(main).getView().findViewById(R.id.imgDoiThongTinConYeuXem));

        // Opens the first measure's detail to get at its delete button.
        measures(main).performItemClick(null, 0, 0);
        leaveAfterTapping(main, screen(main, "soSanhChieuCaoCanNang").getView().findViewById(R.id.txtXoaSoSanhChieuCaoCanNang));

        profile(main).getView().findViewById(R.id.btnChieuCaoCanNangConYeu).performClick();
        screen(main, "xemChieuCaoCanNang").getView().findViewById(R.id.imgThemChieuCaoCanNang).performClick();
        Fragment add = screen(main, "themChieuCaoCanNang");
        ((EditText) add.getView().findViewById(R.id.edtChieuCaoThemChieuCaoCanNang)).setText("101");
        ((EditText) add.getView().findViewById(R.id.edtCanNangThemChieuCaoCanNang)).setText("16");
        leaveAfterTapping(main, add.getView().findViewById(R.id.imgGuiThemChieuCaoCanNang));

        profile(main).getView().findViewById(R.id.btnSoTiemChungCaNhanConYeu).performClick();
        ListView book = screen(main, "xemSoTiemChung").getView().findViewById(R.id.lvSoTiemChung);
        waitUntil(() -> book.getAdapter().getCount() == 5);
        // Opens the record at position 2 and taps save on its edit screen.
        book.performItemClick(null, 2, 0);
        leaveAfterTapping(main, screen(main, "suaSoTiemChung").getView().findViewById(R.id.imgLuuSoTiemChung));

        // editProfile lets the edit screen's own load finish, so only the save's answer is left in
        // flight when the user leaves.
        Fragment edit = editProfile(main);
        leaveAfterTapping(main, edit.getView().findViewById(R.id.lnlCapNhatThongTinConYeu));

        // Once the server has stopped, the calls fail, and their failures also arrive after the
        // screens are gone.
        server.stop();
        leaveAfterTapping(main, main.findViewById(R.id.lnlConYeu));
        leaveAfterTapping(main, main.findViewById(R.id.lnlDanhBa));
        // None of the late answers or failures finished the activity.
        assertFalse(main.isFinishing());
    }

    private Fragment editProfile(MainActivity main) {
        profile(main).getView().findViewById(R.id.imgDoiThongTinConYeuXem).performClick();
        Fragment edit = screen(main, "doiThongTinConYeu");
        // Opening the edit screen starts calls of its own. Settling here leaves the caller's later
        // tap as the only call in flight.
        settle();
        return edit;
    }
}
