/*
 * Runs the screen for writing a new absence letter, which has two date rows, a content box and a
 * send button. Both dates start at today's device date. Picking a start date asks the server for
 * its current time and accepts the day only if its 08:00 has not yet passed in Ho Chi Minh time;
 * the day is then copied into the end date too. An end date is checked locally against the start.
 * Sending checks connectivity and non-empty content, repeats the server-time check on the shown
 * start date, and only then posts the letter. A successful reply becomes an ItemListXinNghi at the
 * top of the list fragment tagged listXinNghi. MainActivity's dialogLoadDuLieu serves as the
 * shared busy indicator for the three network calls.
 */
package com.peldenex.oneschool.XinNghi;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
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

public class FragmentThemXinNghi extends Fragment {

    View view;
    LinearLayout lnlTuNgay, lnlDenNgay;
    ImageView imgGuiXinNghi;
    TextView txtTuNgay, txtDenNgay;
    EditText edtNoiDung;

    /**
     * This Retrofit service is built in onCreateView, and every network method here uses it, so
     * none of them may run before the view is created.
     */
    APIXinNghi api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.xin_nghi_them, container, false);
        lnlTuNgay = view.findViewById(R.id.lnlTuNgayThemXinNghi);
        lnlDenNgay = view.findViewById(R.id.lnlDenNgayThemXinNghi);
        txtTuNgay = view.findViewById(R.id.txtTuNgayThemXinNghi);
        txtDenNgay = view.findViewById(R.id.txtDenNgayThemXinNghi);
        edtNoiDung = view.findViewById(R.id.edtNoiDungThemXinNghi);
        imgGuiXinNghi = view.findViewById(R.id.imgGuiDonThemXinNghi);
        // Both date labels are filled before any listener can run, because chonTuNgay and
        // chonDenNgay parse those labels as dd/MM/yyyy to seed their pickers, and Integer.parseInt
        // would throw NumberFormatException on empty text.
        ngayHienTai();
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

        imgGuiXinNghi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!((MainActivity) getActivity()).isInternetConnected()) {
                    return;
                }

                // True means the content box was empty and has already been marked with an error,
                // so nothing is sent.
                boolean canhBao = huyYeuCauNhapThongTin();

                if (!canhBao) {
                    // The letter itself is posted only from this call's response, once the start
                    // date passes the server-time check.
                    getTimeCurentToTaoXinNghi();
                }
            }
        });

        // Building the service after the listeners are attached still works, because no click can
        // be dispatched before onCreateView returns.
        api = RetrofitClient.getClient().create(APIXinNghi.class);

        return view;
    }

    /**
     * Shows the busy dialog and fetches the server time. If the picked day is still allowed, it is
     * written into both labels, which resets the end date to the start so the pair never ends
     * before it starts. A rejected day leaves both labels unchanged and shows
     * khong_the_xin_nghi_tu_ngay.
     */
    public void getTimeCurentToCheckTuNgay(final String tuNgay) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();

        Call<ResponseBody> call = api.getTimeCurrent(LoginActivity.token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (response.isSuccessful()) {
                    String currentTime;
                    try {
                        // The body is a JSON string, so its surrounding quotes are removed before
                        // Instant.parse in timeZoneToSecondVN.
                        currentTime = response.body().string().replace("\"", "");
                        String currentTimeVN = timeZoneToSecondVN(currentTime);
                        if (checkTuNgay(tuNgay, currentTimeVN)) {
                            txtTuNgay.setText(tuNgay);
                            txtDenNgay.setText(tuNgay);
                        } else {
                            Toast.makeText(getActivity(), R.string.khong_the_xin_nghi_tu_ngay, Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }

                // This catches the paths that did not dismiss the dialog above, such as a
                // non-success status code.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // The activity may be gone by the time the call fails, so it is checked after
                // logging and before handing off to MainActivity.onFailAPI.
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });

    }

    /**
     * This does the same server-time fetch as getTimeCurentToCheckTuNgay, but it re-checks the
     * start label as it stands when the reply arrives. So a today start picked before 08:00 but
     * sent after 08:00 server time is refused.
     */
    public void getTimeCurentToTaoXinNghi() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();

        Call<ResponseBody> call = api.getTimeCurrent(LoginActivity.token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();
                if (response.code() == 400) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (response.isSuccessful()) {
                    String currentTime;
                    try {
                        currentTime = response.body().string().replace("\"", "");
                        String currentTimeVN = timeZoneToSecondVN(currentTime);
                        if (checkTuNgay(txtTuNgay.getText().toString(), currentTimeVN)) {
                            apiTaoXinNghi();
                            // The dialog stays up until the letter's own answer closes it.
                            return;
                        } else {
                            Toast.makeText(getActivity(), R.string.khong_the_xin_nghi_tu_ngay, Toast.LENGTH_LONG).show();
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
     * Formats an ISO-8601 instant as the wall-clock time in Asia/Ho_Chi_Minh (UTC+7), using the
     * same dd/MM/yyyy HH:mm:ss pattern that checkTuNgay parses. For example, an instant at 01:30
     * UTC comes out as 08:30 on that day.
     */
    public String timeZoneToSecondVN(String time) {
        ZoneId zone = ZoneId.of("Asia/Ho_Chi_Minh");
        DateTimeFormatter formatter = DateTimeFormatter
                .ofPattern("dd/MM/yyyy HH:mm:ss")
                .withZone(zone);
        Instant instant = Instant.parse(time);
        return formatter.format(instant);
    }

    /**
     * Accepts an end day when its 23:59:59 is not before the start day's 08:00. So ending on the
     * start day passes and ending the day before fails; since both are parsed by one formatter,
     * only the day parts decide.
     */
    public boolean checkDenNgay(String tuNgay, String denNgay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = simpleDateFormat.parse(tuNgay + " 08:00:00");
            date2 = simpleDateFormat.parse(denNgay + " 23:59:59");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2.getTime() >= date1.getTime();
    }

    /**
     * Compares the start day at 08:00 with the server time. Both are read in the device zone by
     * one formatter, so they compare as Ho Chi Minh wall-clock readings. Picking today passes at a
     * server time of 07:30 and fails at 09:00; any later day passes.
     */
    public boolean checkTuNgay(String tuNgay, String curentTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = simpleDateFormat.parse(tuNgay + " 08:00:00");
            date2 = simpleDateFormat.parse(curentTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.getTime() >= date2.getTime();
    }


    /**
     * Builds the letter from the content box, both date labels passed through
     * Control.timeDateToZone, MainActivity.kidId and the fixed string ABSENT, then posts it.
     */
    void apiTaoXinNghi() {
        if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
            ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        }

        ModelApiXinNghi modelApiXinNghi = new ModelApiXinNghi(
                edtNoiDung.getText().toString(),
                Control.timeDateToZone(txtTuNgay.getText().toString()),
                MainActivity.kidId,
                Control.timeDateToZone(txtDenNgay.getText().toString()),
                "ABSENT");


        Call<ResponseBody> call = api.taoXinNghi(LoginActivity.token, modelApiXinNghi);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();

                // A 400 carries a JSON error body. Only errorKey date.dupplicate gets a message;
                // other keys just close the dialog, and a body without errorKey lands in the
                // JSONException branch.
                if (response.code() == 400) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        String errorKey = jsonObject.getString("errorKey");
                        if (errorKey.equals("date.dupplicate")) {
                            final Toast toast = Toast.makeText(getActivity(), "Ngày bắt đầu xin nghỉ trùng với ngày xin nghỉ trước đây, mời bạn chọn ngày khác.", Toast.LENGTH_LONG);
                            toast.show();
                            // The same toast is shown again after 3000 ms so the long message
                            // stays up longer. new Handler() takes the current thread's looper,
                            // which is the main thread for Retrofit's Android callbacks.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast.show();
                                }
                            }, 3000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();

                }

                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {

                        // Control.timeToDateVN turns fromDate and toDate into display dates, and
                        // isAccept and content are copied as they are, giving the item the list
                        // shows.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String tuNgay = Control.timeToDateVN(jsonObject.getString("fromDate"));
                        String denNgay = Control.timeToDateVN(jsonObject.getString("toDate"));
                        boolean xacNhan = jsonObject.getBoolean("isAccept");
                        String noiDung = jsonObject.getString("content");
                        ItemListXinNghi itemListXinNghi = new ItemListXinNghi(tuNgay, denNgay, xacNhan, noiDung);

                        // Leaves this screen, then finds the list fragment by the tag it must have
                        // been added under. The new item goes to index 0 so it appears first and
                        // the scroll to position 0 lands on it.
                        getFragmentManager().popBackStack();
                        FragmentXinNghi mFragXinNghi = (FragmentXinNghi) getFragmentManager()
                                .findFragmentByTag("listXinNghi");

                        mFragXinNghi.arrayItemListXinNghi.add(0, itemListXinNghi);
                        mFragXinNghi.adapter.notifyDataSetChanged();
                        mFragXinNghi.lv.smoothScrollToPosition(0);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                        ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                    }
                }
                // This final check closes the dialog on any path, success or error, that has not
                // already done so.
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
     * Returns true when the content is empty, after setting an error on the content box and
     * focusing it. edtFocus holds the field to focus, and content is the only field checked.
     */
    public boolean huyYeuCauNhapThongTin() {
        EditText edtFocus = null;
        boolean canhBao = false;

        if (TextUtils.isEmpty(edtNoiDung.getText())) {
            edtNoiDung.setError("Bạn chưa nhập nội dung");
            edtFocus = edtNoiDung;
            canhBao = true;
        }

        if (canhBao) {
            edtFocus.requestFocus();
        }

        return canhBao;
    }


    /**
     * Opens a date picker seeded from the current start label. The chosen day is not written
     * directly; it goes through getTimeCurentToCheckTuNgay, which writes it only after the server
     * check.
     */
    public void chonTuNgay() {
        final Calendar calendar = Calendar.getInstance();

        String datesSelectTuNgay = txtTuNgay.getText() + "";
        String[] mangDatesSelectTuNgay = datesSelectTuNgay.split("/");
        int ngay = Integer.parseInt(mangDatesSelectTuNgay[0]);      //lấy ngay nguoi dung chon
        int thang = Integer.parseInt(mangDatesSelectTuNgay[1]) - 1; //lấy thang chon -1 vì ở trên tháng 2 hiển thị là 2 nhưng lúc dùng thì là 1
        int nam = Integer.parseInt(mangDatesSelectTuNgay[2]);       //lấy nam nguoi dung chon

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // calendar keeps the current time of day, but only the date part is formatted,
                // giving dd/MM/yyyy like the labels.
                calendar.set(year, month, dayOfMonth);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String dates = simpleDateFormat.format(calendar.getTime());
                getTimeCurentToCheckTuNgay(dates);
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, nam, thang, ngay);
        datePickerDialog.setTitle("Chọn từ ngày");
        datePickerDialog.show();

    }

    /**
     * Opens a picker seeded from the end label and writes the chosen day only if checkDenNgay
     * accepts it against the current start label. No server call is made for the end date.
     */
    public void chonDenNgay() {
        final Calendar calendar = Calendar.getInstance();

        String dateKhoiTao = txtDenNgay.getText() + "";
        String[] dateCatVu = dateKhoiTao.split("/");
        int ngay = Integer.parseInt(dateCatVu[0]);
        int thang = Integer.parseInt(dateCatVu[1]) - 1;
        int nam = Integer.parseInt(dateCatVu[2]);

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String dates = simpleDateFormat.format(calendar.getTime());
                if (checkDenNgay(txtTuNgay.getText().toString(), dates)) {
                    txtDenNgay.setText(simpleDateFormat.format(calendar.getTime()));
                } else {
                    Toast.makeText(getActivity(), R.string.khong_the_xin_nghi_den_ngay, Toast.LENGTH_LONG).show();
                }
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, nam, thang, ngay);
        datePickerDialog.setTitle("Chọn đến ngày");
        datePickerDialog.show();
    }

    /**
     * Uses the device clock, so this date may differ from the server's. The server check happens
     * only when a start date is picked or the letter is sent.
     */
    public void ngayHienTai() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String ngayHienTai = simpleDateFormat.format(calendar.getTime());
        txtTuNgay.setText(ngayHienTai);
        txtDenNgay.setText(ngayHienTai);
    }

}
