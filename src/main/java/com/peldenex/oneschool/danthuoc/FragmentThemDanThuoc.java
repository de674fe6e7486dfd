/*
 * Form for creating a medicine request for the current kid, made of a from day and a to day held
 * as dd/MM/yyyy text, a disease name and a prescription. Both days start at the device's today. A
 * picked from day is checked against the server's current time, while a picked to day is checked
 * locally against the from day. Sending first checks the network and the two text fields, then
 * fetches the server time again to recheck the from day, and only then posts the request. On
 * success the form pops itself off the back stack and puts the created request at the top of
 * FragmentDanThuoc's list, which it finds by tag.
 */
package com.peldenex.oneschool.danthuoc;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentThemDanThuoc extends Fragment {
    /**
     * The two TextViews are the form's only store of the chosen days. They hold dd/MM/yyyy text
     * that the pickers parse back, the checks compare, and apiTaoDanThuoc sends through
     * Control.timeDateToZone.
     */
    LinearLayout lnlTuNgay, lnlDenNgay;
    TextView txtTuNgay, txtDenNgay;

    EditText edtTenBenh, edtDonThuoc;

    APIDanThuoc api;
    View view;
    ImageView imgGuiDanThuoc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dan_thuoc_them, container, false);
        lnlTuNgay = view.findViewById(R.id.lnlTuNgayThemDanThuoc);
        lnlDenNgay = view.findViewById(R.id.lnlDenNgayThemDanThuoc);
        txtTuNgay = view.findViewById(R.id.txtTuNgayThemDanThuoc);
        txtDenNgay = view.findViewById(R.id.txtDenNgayThemDanThuoc);
        edtTenBenh = view.findViewById(R.id.edtTenBenhThemDanThuoc);
        edtDonThuoc = view.findViewById(R.id.edtDonThuocThemDanThuoc);
        imgGuiDanThuoc = view.findViewById(R.id.imgGuiDonThemDanThuoc);
        //set gia tri cho ngay gio thuc te
        ngayHienTai();
        // Tapping either row opens a date picker preset to that row's current text.
        lnlTuNgay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chonTuNgay();
            }
        });
        lnlDenNgay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chonDenNgay();
            }
        });

        imgGuiDanThuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check ket noi internet
                if (!((MainActivity) getActivity()).isInternetConnected()) {
                    return;
                }

                //check dieu kien de chap nhan dan thuoc
                boolean ketQuaKiemtra = huyYeuCauNhapThongTin();
                if (!ketQuaKiemtra) {
                    // The from day is checked again at send time because it may still be the
                    // device date set by ngayHienTai, or the server's day may have moved on since
                    // it was picked.
                    getTimeCurentToTaoDanThuoc();
                }
            }
        });
        // Created after the listeners are set, which is enough because those listeners only use it
        // on a click, after this method has returned.
        api = RetrofitClient.getClient().create(APIDanThuoc.class);
        return view;
    }

    //su ly khi chon ngay dau tien va check xem co dung vs ngay hien tai k
    public void getTimeCurentToCheckTuNgay(final String tuNgay) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // The picked day is not shown until the server time confirms it. On rejection or an error
        // status, the previous text stays.
        api.getTimeCurrent(LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                if (response.isSuccessful()) {

                    try {
                        // The server returns the time as a JSON string, so the surrounding quotes
                        // are dropped to leave the bare instant text for Instant.parse.
                        String timeCurrent = response.body().string().replace("\"", "");
                        // timeZoneToSecondVN turns the instant into dd/MM/yyyy HH:mm:ss text in
                        // the Asia/Ho_Chi_Minh zone, the same pattern checkTuNgay parses.
                        if (checkTuNgay(tuNgay, timeZoneToSecondVN(timeCurrent))) {
                            txtTuNgay.setText(tuNgay);
                            //de den ngay la giong tung ngay
                            txtDenNgay.setText(tuNgay);
                        } else {
                            Toast.makeText(getActivity(), R.string.khong_the_dan_thuoc_tu_ngay, Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    // Any non-success status, including 401, ends here and leaves both days
                    // unchanged.
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Closes the dialog on the paths that skipped the dismiss inside the success
                // branch.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Send step after the form checks pass. It gets the server time, rechecks the shown from day,
     * and calls apiTaoDanThuoc only if that day is still today or later.
     */
    public void getTimeCurentToTaoDanThuoc() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getTimeCurrent(LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                if (response.isSuccessful()) {

                    try {
                        String timeCurrent = response.body().string().replace("\"", "");
                        // Uses the from day currently shown, which is either the device's today or
                        // a day the picker check already accepted.
                        if (checkTuNgay(txtTuNgay.getText().toString(), timeZoneToSecondVN(timeCurrent))) {
                            apiTaoDanThuoc();
                            // The dialog stays up until the request's own answer closes it.
                            return;
                        } else {
                            Toast.makeText(getActivity(), R.string.khong_the_dan_thuoc_tu_ngay, Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }


    /**
     * Builds the body from the shown days, both converted by Control.timeDateToZone, together with
     * the two text fields and MainActivity's kid id, then posts it. The to day needs no check
     * here. Every write to txtDenNgay either copies the from day or passed checkDenNgay against
     * it, so it is never before the from day.
     */
    void apiTaoDanThuoc() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        ModelApiDanThuoc modelApiDanThuoc = new ModelApiDanThuoc(
                Control.timeDateToZone(txtTuNgay.getText().toString()),
                Control.timeDateToZone(txtDenNgay.getText().toString()),
                edtTenBenh.getText().toString(),
                edtDonThuoc.getText().toString(), MainActivity.kidId);

        api.taoDanThuoc(LoginActivity.token, modelApiDanThuoc).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();
                if (response.code() == 401) {
                    Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {
                        // The created request comes back as one JSON object with the same keys as
                        // the list rows, so it becomes an ItemListDanThuoc the same way.
                        final JSONObject JsonObjectDanThuoc = new JSONObject(response.body().string());

                        String tuNgay = Control.timeToDateVN(JsonObjectDanThuoc.getString("fromDate"));
                        String denNgay = Control.timeToDateVN(JsonObjectDanThuoc.getString("toDate"));
                        boolean xacNhan = JsonObjectDanThuoc.getBoolean("isAccept");
                        String tenBenh = JsonObjectDanThuoc.getString("diseasesName");
                        String donthuoc = JsonObjectDanThuoc.getString("prescription");
                        final ItemListDanThuoc itemListDanThuoc = new ItemListDanThuoc(tuNgay, denNgay, xacNhan,
                                tenBenh, donthuoc);

                        //tra du lieu lai fragment cha
                        getFragmentManager().popBackStack();
                        // The list screen is still held by the manager because it was covered with
                        // add rather than removed. It must have been added under the tag
                        // listDanThuoc for this lookup to find it.
                        FragmentDanThuoc fragmentDanThuoc = (FragmentDanThuoc) getFragmentManager().findFragmentByTag("listDanThuoc");
                        // Inserting at index 0 shows the new request first without a reload. The
                        // list's page counter is left as it is.
                        fragmentDanThuoc.arrayItemListDanThuoc.add(0, itemListDanThuoc);
                        fragmentDanThuoc.adapter.notifyDataSetChanged();
                        fragmentDanThuoc.lv.smoothScrollToPosition(0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                // Closes the dialog when the status was not successful. In that case nothing else
                // is shown and the form stays open.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Example: an instant at 17:00:00 UTC formats as 00:00:00 of the following day, since this
     * zone is UTC+7. Text that Instant.parse cannot read throws DateTimeParseException, which the
     * callers' IOException handlers do not catch.
     */
    public String timeZoneToSecondVN(String time) {
        ZoneId zoneId = ZoneId.of("Asia/Ho_Chi_Minh");
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").withZone(zoneId);
        Instant instant = Instant.parse(time);
        return dateTimeFormatter.format(instant);
    }

    /**
     * The from day is taken at 08:00:00 and the to day at 23:59:59. Example: the same day passes,
     * since 23:59:59 is later than 08:00:00. The day before fails, since its 23:59:59 is earlier
     * than 08:00:00 of the from day. So any to day on or after the from day is accepted.
     */
    public boolean checkDenNgay(String tuNgay, String denNgay) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date fromDate = null;
        Date toDate = null;
        try {
            fromDate = formatter.parse(tuNgay + " 08:00:00");
            toDate = formatter.parse(denNgay + " 23:59:59");

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (toDate.getTime() >= fromDate.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the end of the chosen day with the server time. Example: if the server says
     * 14:30:00 of some day, choosing that day gives 23:59:59, which is later, so it passes.
     * Choosing the day before gives an end that is earlier, so it fails. Both texts are parsed in
     * the device's default zone, so they are compared as the wall-clock values they read.
     */
    public boolean checkTuNgay(String tuNgay, String currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date fromDate = null;
        Date currentDate = null;
        try {
            fromDate = formatter.parse(tuNgay + " 23:59:59");
            currentDate = formatter.parse(currentTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (fromDate.getTime() >= currentDate.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when something is missing. Both fields are checked, so each empty one gets its
     * own error. When both are empty, the focus ends on the disease name because it is checked
     * last.
     */
    public boolean huyYeuCauNhapThongTin() {
        boolean isError = false;
        EditText edtFocus = null;

        //check nhap don thuoc
        if (TextUtils.isEmpty(edtDonThuoc.getText())) {
            edtFocus = edtDonThuoc;
            edtDonThuoc.setError("Bạn chưa nhập đơn thuốc");
            isError = true;
        }
        //check nhap ten benh
        if (TextUtils.isEmpty(edtTenBenh.getText())) {
            edtFocus = edtTenBenh;
            edtTenBenh.setError("Bạn chưa nhập tên bệnh");
            isError = true;
        }

        if (isError)
            edtFocus.requestFocus();

        return isError;
    }

    /**
     * Opens a date picker preset to the shown from day. The picked day goes to the server check
     * rather than straight into the text.
     */
    public void chonTuNgay() {
        final Calendar calendar = Calendar.getInstance();

        String dateText = "" + txtTuNgay.getText();

        String[] arrDate = dateText.split("/");
        // Parsing needs the text in dd/MM/yyyy form, and this form writes the days only in that
        // format.
        int day = Integer.parseInt(arrDate[0]);
        // ptu ngay trong mang dc danh tu 0 -> n;
        // nhung month lai la tu 1 - 12 nen phai tru di 1 de ao vao textvieww
        int month = Integer.parseInt(arrDate[1]) - 1;
        int year = Integer.parseInt(arrDate[2]);

        DatePickerDialog.OnDateSetListener dateChonTuNgay = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Calendar.getInstance keeps the current time of day, but only the date survives
                // the dd/MM/yyyy format below.
                calendar.set(year, monthOfYear, dayOfMonth);
                //sua ngay mh vua chon thanh dinh dang nhu ngay trong text
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                String strDate = sdfDate.format(calendar.getTime());

                //kiem tra ngay vua chon voi ngay hien tai tren server
                getTimeCurentToCheckTuNgay(strDate);


            }
        };

        DatePickerDialog pic = new DatePickerDialog(getActivity(), dateChonTuNgay, year, month, day);
        pic.setTitle("Chọn từ ngày");
        pic.show();
    }

    /**
     * Works like chonTuNgay, but the check is local only. The picked to day is stored if
     * checkDenNgay accepts it against the shown from day, with no server call.
     */
    public void chonDenNgay() {
        final Calendar calendar = Calendar.getInstance();

        String dateText = "" + txtDenNgay.getText();

        String[] arrDate = dateText.split("/");
        int day = Integer.parseInt(arrDate[0]);
        // ptu ngay trong mang dc danh tu 0 -> n;
        // nhung month lai la tu 1 - 12 nen phai tru di 1 de ao vao textvieww
        int month = Integer.parseInt(arrDate[1]) - 1;
        int year = Integer.parseInt(arrDate[2]);

        DatePickerDialog.OnDateSetListener dateChonDenNgay = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                //sua ngay mh vua chon thanh dinh dang nhu ngay trong text
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                String strDate = sdfDate.format(calendar.getTime());

                if (checkDenNgay(txtTuNgay.getText().toString(), strDate)) {
                    //khong dc chon ngay ben den phai > ngay phai turos di
                    txtDenNgay.setText(sdfDate.format(calendar.getTime()));

                } else {
                    // A rejected pick leaves the previous to day in place.
                    Toast.makeText(getActivity(), R.string.khong_the_dan_thuoc_den_ngay, Toast.LENGTH_LONG).show();
                }


            }
        };

        DatePickerDialog pic = new DatePickerDialog(getActivity(), dateChonDenNgay, year, month, day);
        pic.setTitle("Chọn đến ngày");
        pic.show();
    }

    /**
     * Uses the device clock, not the server's, so the first server-time check of the from day
     * happens on send. Both days start equal, giving a one-day range.
     */
    public void ngayHienTai() {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");

        String strDate = sdfDate.format(calendar.getTime());

        txtTuNgay.setText(strDate);
        txtDenNgay.setText(strDate);
    }

}
