/*
 * Shows a day-by-day menu in a ViewPager where each page holds one date and five meal texts. It
 * starts with the day before, the current day and the day after, centred on the middle index. The
 * date label above the pager follows the selected page, and getAPI reads that label to choose
 * which day to fetch, so the label must be set before each fetch. Swiping to an edge page adds one
 * more day on that side, while picking a date rebuilds the three pages around it. Each response is
 * written into the page whose date string equals the date that was requested.
 */
package com.peldenex.oneschool.thucdon;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentThucDon extends Fragment {
    View view;
    TextView txtNgay;
    LinearLayout lnlNgayThucDon;
    ViewPager vpThucDon;
    APIThucDon api;
    AdapterThucDon adapter;
    /**
     * Pages in date order, one day apart, each dated dd/MM/yyyy; the adapter shares this list, so
     * every change is followed by notifyDataSetChanged.
     */
    ArrayList<ItemListThucDon> listItemPaper;
    /**
     * Index selected before the current swipe; comparing it with the new index tells the swipe
     * direction.
     */
    int savePosition = 1;
    /**
     * Index of the date that the three starting pages are built around (day-1, day, day+1 puts it
     * at index 1).
     */
    int middlePosition = 1;
    private int currentPage = 1;
    /**
     * Meal text for pages that no response has filled yet.
     */
    String chuaCoThucDon = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.thuc_don_xem, container, false);

        lnlNgayThucDon = view.findViewById(R.id.lnlNgayThucDon);
        txtNgay = view.findViewById(R.id.txtNgayThucDon);
        api = RetrofitClient.getClient().create(APIThucDon.class);
        // Passes today through timNgay with an offset of 0, so the label starts in the same
        // dd/MM/yyyy form used everywhere else.
        txtNgay.setText(
                timNgay(ngayHienTai(), 0));

        lnlNgayThucDon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chonTuNgay();
            }
        });

        listItemPaper = new ArrayList<>();
        // Fills the three starting pages from the label's date before the adapter is attached.
        addList(txtNgay.getText().toString());
        vpThucDon = view.findViewById(R.id.vpItemThucDon);
        adapter = new AdapterThucDon(getActivity(), listItemPaper);
        vpThucDon.setAdapter(adapter);
        currentPage = middlePosition;
        vpThucDon.setCurrentItem(currentPage); // set view o vi tri ban dau
        vpThucDon.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The label is updated first because getAPI and the new-page dates below both read
                // it.
                txtNgay.setText(listItemPaper.get(position).getNgay());
                if (savePosition < position) {
                    getAPI();
                    // True only when leaving the second-to-last index for the last, e.g. size 3
                    // and swiping from 1 to 2; it appends the day after the shown date so that
                    // another forward page exists.
                    if (savePosition == listItemPaper.size() - middlePosition - 1) {
                        listItemPaper.add(new ItemListThucDon(timNgay(txtNgay.getText().toString(), 1), chuaCoThucDon, chuaCoThucDon, chuaCoThucDon, chuaCoThucDon, chuaCoThucDon));
                        adapter.notifyDataSetChanged();
                    }
                }
                if (savePosition > position) {
                    getAPI();
                    // Leaving the middle index backwards lands on index 0, so a day is inserted at
                    // the front. Example: [D-1, D, D+1] at 1, swipe to 0, and the list becomes
                    // [D-2, D-1, D, D+1].
                    if (savePosition == middlePosition) {
                        listItemPaper.add(0, new ItemListThucDon(timNgay(txtNgay.getText().toString(), -1), chuaCoThucDon, chuaCoThucDon, chuaCoThucDon, chuaCoThucDon, chuaCoThucDon));
                        adapter.notifyDataSetChanged();
                        // After the insert every index has shifted by one, so this moves to the
                        // index that now holds the shown date.
                        vpThucDon.setCurrentItem(position + 1);
                    }
                    // After a front insert savePosition stays at the middle index, so the next
                    // backward swipe from index 1 inserts again.
                    if (savePosition != middlePosition) savePosition = position;
                } else {
                    savePosition = position;
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Fetches the menu for the starting date, since page events only fetch after a swipe.
        getAPI();
        return view;
    }

    void getAPI() {
        // Shows the activity's shared loading dialog only if it exists and is not already showing.
        if (((MainActivity) getActivity()).dialogLoadDuLieu != null && !((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
            ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        }
        // Captured now because the label may change before the response arrives.
        final String ngayHoi = txtNgay.getText().toString();
        api.getThucDon(LoginActivity.token, MainActivity.kidId, Control.timeDateToZone(ngayHoi)).enqueue(new Callback<ResponseBody>() {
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
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {
                        // Only the first object of the array is read; an empty array means there
                        // is no menu for that day.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        if (jsonArray.length() > 0) {
                            JSONObject obj = jsonArray.getJSONObject(0);
                            String buaSang = layCacBua(obj, "breakFastData", "", 0);
                            String buaPhuSang = layCacBua(obj, "secondBreakFastData", "", 0);
                            String buaTrua = layCacBua(obj, "lunchData", "", 0);
                            String buaPhuChieu = layCacBua(obj, "afterLunchData", "", 0);
                            String buaChieu = layCacBua(obj, "noonData", "", 0);
                            // The result goes to the page of the day asked for, wherever the
                            // pager stands when the response arrives.
                            for (int i = 0; i < listItemPaper.size(); i++)
                                if (listItemPaper.get(i).getNgay().equals(ngayHoi))
                                    listItemPaper.set(i, new ItemListThucDon(ngayHoi,
                                            buaSang.trim(), buaPhuSang.trim(), buaTrua.trim(), buaPhuChieu.trim(), buaChieu.trim()));
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                        ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                Log.d("huhu", "Unable to submit post to API: " + e.getMessage());
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Joins the non-empty strings of the array under key, each followed by a newline, onto
     * ketQua. Example: ["a", "", "b"] gives "a\nb\n", which the caller trims to "a\nb". A
     * missing key throws inside and yields "".
     */
    String layCacBua(JSONObject obj, String key, String ketQua, int i) {
        try {
            if (obj.getJSONArray(key) != null) {
                JSONArray jsonarray = obj.getJSONArray(key);
                if (jsonarray.length() > 0) {
                    for (int index = 0; index < jsonarray.length(); index++) {
                        if (!jsonarray.getString(index).isEmpty()) {
                            ketQua = ketQua + (jsonarray.getString(index) + "\n");
                        }
                    }
                } else {
                    ketQua = "";
                }
            } else {
                ketQua = "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ketQua = "";
        }
        return ketQua;
    }

    /**
     * Appends day-1, day and day+1 of the given date, so on an empty list the given date lands at
     * index 1, matching middlePosition.
     */
    void addList(String ngayHienTai) {
        for (int i = -1; i <= 1; i++) {
            listItemPaper.add(new ItemListThucDon(timNgay(ngayHienTai, i), chuaCoThucDon, chuaCoThucDon, chuaCoThucDon,
                    chuaCoThucDon, chuaCoThucDon));
        }
    }

    public void chonTuNgay() {
        final Calendar calendar = Calendar.getInstance();
        String chuoiNgay = "" + txtNgay.getText();
        // The label is dd/MM/yyyy, so parts 0, 1 and 2 are day, month and year; Calendar months
        // are zero-based, hence the minus one.
        String[] arrNgay = chuoiNgay.split("/");
        int mYearda = Integer.parseInt(arrNgay[2]);
        int mMonthda = Integer.parseInt(arrNgay[1]) - 1;
        int mDayda = Integer.parseInt(arrNgay[0]);
        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                calendar.set(year, month, dayOfMonth);

                final String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                txtNgay.setText(sdf.format(calendar.getTime()));

                // The old pages are dropped so that the list again holds only the three days
                // around the picked date.
                listItemPaper.clear();
                addList(txtNgay.getText().toString());
                adapter.notifyDataSetChanged();
                currentPage = middlePosition;
                vpThucDon.setCurrentItem(currentPage); // set view o vi tri ban dau
                getAPI();
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), myDateListener, mYearda, mMonthda, mDayda);

        datePickerDialog.setTitle("Chọn ngày");
        datePickerDialog.show();

    }

    /**
     * Today shifted by the given number of days, in dd/MM/yyyy form.
     */
    public String ngayHienTai(int soNgayHoanLai) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, soNgayHoanLai);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        return sdf1.format(calendar.getTime());
    }

    public String ngayHienTai() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        return sdf1.format(calendar.getTime());
    }

    /**
     * Parses a dd/MM/yyyy date, adds days through Calendar so that month and year boundaries roll
     * over, and formats it back the same way; a negative count goes backwards.
     */
    public String timNgay(String ngay, int soNgayHoanLai) {
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = dateFormat.parse(ngay);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, soNgayHoanLai);
        return dateFormat.format(cal.getTime());
    }
}
