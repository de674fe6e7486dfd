/*
 * Shows a day-by-day timetable for the current kid in a swipeable pager, starting from today. The
 * page list is a window of consecutive days that grows by one day at either end as the user
 * reaches it. The date in txtNgay is both the day to fetch and the key for matching results to
 * pages. Each page change, and each pick in the date picker, calls getAPI, which asks the server
 * for that date and writes the morning and noon sessions into the page with the same date. Picking
 * a date rebuilds the window as three days around the chosen one.
 */
package com.peldenex.oneschool.thoikhoabieu;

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

public class FragmentThoiKhoaBieu extends Fragment {
    APIHocTap api;
    ViewPager vpHocTap;
    AdapterHocTap adapter;
    LinearLayout lnlNgayHocTap;
    /**
     * Pages in date order, shared with the adapter; this class adds, inserts and replaces entries,
     * and the adapter only reads them.
     */
    ArrayList<ItemListHocTap> listItemPaper;
    TextView txtNgay;
    View view;
    /**
     * Index of the last selected page, compared with each new selection to tell a forward swipe
     * from a backward one.
     */
    int savePosition=1;
    /**
     * Index of the base date once addList has filled the list with the day before, the base day
     * and the day after.
     */
    int middlePosition = 1;
    private int currentPage = 1;

    /**
     * Placeholder for both sessions of a page until data arrives.
     */
    String chuaCoLichHoc="Chưa có lịch học";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hoc_tap_xem, container, false);
        lnlNgayHocTap = view.findViewById(R.id.lnlNgayHocTap);
        txtNgay = view.findViewById(R.id.txtNgayHocTap);

        api = RetrofitClient.getClient().create(APIHocTap.class);

        // Starts on today; an offset of 0 only passes the date through timNgay's format.
        txtNgay.setText(timNgay(ngayHienTai(),0));

        lnlNgayHocTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chonTuNgay();
            }
        });

        listItemPaper = new ArrayList<>();
        // With today at index 1, the pages are yesterday, today and tomorrow.
        addList(txtNgay.getText().toString());

        vpHocTap = view.findViewById(R.id.vpItemHocTap);
        adapter = new AdapterHocTap(getActivity(),listItemPaper);
        vpHocTap.setAdapter(adapter);

        currentPage = middlePosition;
        vpHocTap.setCurrentItem(currentPage);

        vpHocTap.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The label is set before getAPI because getAPI reads the date to fetch from it.
                txtNgay.setText(listItemPaper.get(position).getNgay());
                if (savePosition < position) {
                    getAPI();
                    // Moving forward from the second-to-last index appends one more day. For
                    // example, with 3 pages and savePosition 1, selecting 2 appends the day after
                    // page 2, so a next page exists.
                    if(savePosition==listItemPaper.size()-middlePosition-1){
                        listItemPaper.add(new ItemListHocTap(timNgay(txtNgay.getText().toString(),1),chuaCoLichHoc,chuaCoLichHoc));
                        adapter.notifyDataSetChanged();
                    }
                }

                if (savePosition > position)
                {
                    getAPI();
                    // Going back from the base index inserts the previous day at index 0. The
                    // selected day shifts to position + 1, and setCurrentItem moves the pager
                    // there, so the same day stays on screen at index 1.
                    if(savePosition==middlePosition){
                        listItemPaper.add(0,new ItemListHocTap(timNgay(txtNgay.getText().toString(),-1),"Chưa có lịch học","Chưa có lịch học"));
                        adapter.notifyDataSetChanged();
                        vpHocTap.setCurrentItem(position + 1);
                    }
                    // After an insert, savePosition stays at middlePosition because the shown day
                    // is at index 1 again.
                    if(savePosition!=middlePosition) savePosition=position;
                }else savePosition=position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        getAPI();
        return view;
    }

    void getAPI(){
        // Shows MainActivity's loading dialog only if it exists and is not already visible.
        if(((MainActivity)getActivity()).dialogLoadDuLieu!=null)if(!((MainActivity)getActivity()).dialogLoadDuLieu.isShowing()){
            ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        }

        final String ngayHoi = txtNgay.getText().toString();
        // The date travels as dd/MM/yyyy text and passes through Control.timeDateToZone before it
        // is sent.
        api.getThoiKhoaBieu(LoginActivity.token,MainActivity.kidId, Control.timeDateToZone(ngayHoi))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An answer after the user has left this screen has nothing to show.
                        if (getActivity() == null) return;

                        int statusCode = response.code();
                        // A 401 only logs the error body, then falls through to the unsuccessful
                        // branch below.
                        if(response.code()==401) try
                        {
                            Log.v("Error code 400",response.errorBody().string());
                        } catch(IOException e){ e.printStackTrace();
                        }
                        Log.d("statusCode", "onResponse statusCode " + statusCode);
                        if(response.isSuccessful()){
                            try {
                                JSONArray jsonArray = new JSONArray(response.body().string());
                                // An empty array means no timetable for that day: only a toast
                                // appears, and the page keeps its placeholders.
                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                                    String buoiSang = layCacBuoi(jsonObj,"morning","");
                                    String buoiChieu = layCacBuoi(jsonObj,"noon","");
                                    // The result is written on the page of the day asked for,
                                    // wherever the pager stands when the response arrives. Only
                                    // the first array element is used.
                                    for (int i = 0; i < listItemPaper.size(); i++)
                                        if (listItemPaper.get(i).getNgay().equals(ngayHoi))
                                            listItemPaper.set(i, new ItemListHocTap(ngayHoi,buoiSang.trim(),buoiChieu.trim()));
                                    // Items are replaced by new objects, and the adapter's
                                    // POSITION_NONE makes the pager redraw them.
                                    adapter.notifyDataSetChanged();
                                }else Toast.makeText(getActivity(),R.string.chua_co_du_lieu,Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if(((MainActivity)getActivity()).dialogLoadDuLieu!=null)
                                ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();

                        }else Toast.makeText(getActivity(),R.string.chua_co_du_lieu,Toast.LENGTH_SHORT).show();
                        // Closes the dialog on every path that reaches here, unsuccessful codes
                        // included.
                        if(((MainActivity)getActivity()).dialogLoadDuLieu!=null)if(((MainActivity)getActivity()).dialogLoadDuLieu.isShowing()){
                            ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                        // The failure is logged even when the fragment is detached, but it is
                        // passed to the hosting MainActivity only while attached.
                        if (getActivity() == null) return;
                        ((MainActivity)getActivity()).onFailAPI();
                    }
                });
    }


    /**
     * Appends each non-empty string of the array under nameBuoi, plus a newline, to str; for
     * example ["A","","B"] gives "A\nB\n". A missing key throws JSONException and, like an empty
     * array, yields "", which the adapter does not set, so the layout's text shows.
     */
    String layCacBuoi(JSONObject jsonObject,String nameBuoi, String str){
        try{
            if (jsonObject.getJSONArray(nameBuoi) != null) {
                JSONArray jsonArray = jsonObject.getJSONArray(nameBuoi);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (!jsonArray.getString(i).isEmpty()) str += jsonArray.getString(i) + "\n";
                    }
                    return str;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Adds three consecutive days centred on dateString, so dateString lands at middlePosition (1)
     * as long as the list was empty before.
     */
    void addList(String dateString){
        listItemPaper.add(new ItemListHocTap(timNgay(dateString,-1), chuaCoLichHoc, chuaCoLichHoc));
        listItemPaper.add(new ItemListHocTap(timNgay(dateString,0), chuaCoLichHoc, chuaCoLichHoc));
        listItemPaper.add(new ItemListHocTap(timNgay(dateString,1), chuaCoLichHoc,chuaCoLichHoc));
    }

    public void chonTuNgay(){
        final Calendar calendar = Calendar.getInstance();
        String chuoiNgay = txtNgay.getText() + "";
        String[] arrNgay = chuoiNgay.split("/");

        //Đổi String thành Int
        int ngay = Integer.parseInt(arrNgay[0]);
        // The label is read as dd/MM/yyyy, and DatePickerDialog counts months from 0, so the month
        // is reduced by one.
        int thang = Integer.parseInt(arrNgay[1]) - 1;
        int nam = Integer.parseInt(arrNgay[2]);
        DatePickerDialog.OnDateSetListener onDPS = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                //output the date selected according to your format
                calendar.set(year, month, dayOfMonth);
                String dateSelected = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                txtNgay.setText(dateSelected);

                // The window restarts around the chosen day rather than extending the old one.
                listItemPaper.clear();

                addList(txtNgay.getText().toString());
                adapter.notifyDataSetChanged();
                currentPage = middlePosition;
                vpHocTap.setCurrentItem(currentPage);
                // Runs after the label change, so the fetch is for the chosen day.
                getAPI();

            }
        };
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), onDPS, nam, thang, ngay);
        dpd.setTitle("Chọn ngày");
        dpd.show();
    }


    /**
     * Today shifted by next days, negative going back, as dd/MM/yyyy.
     */
    public String ngayHienTai(int next) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, next);
        String dateString = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
        return dateString;
    }

    public String ngayHienTai() {
        Calendar calendar = Calendar.getInstance();
        String dateString = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
        return dateString;
    }

    /**
     * Parses a dd/MM/yyyy date and adds next days. Calendar carries over into month and year, so
     * the day after a month's last day is the first of the next month.
     */
    public String timNgay(String date, int next) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date strDate = null;
        try {
            strDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(strDate);
        calendar.add(Calendar.DATE, next);
        String dateString = sdf.format(calendar.getTime());
        return dateString;
    }


    /**
     * Fixed six-entry morning list, one numbered activity per line.
     */
    String getBuoiSang(){
        return "1. Tập thể dục buổi sáng\n" +
                "2. Hoạt động tập thể\n" +
                "3. Học về các con vật\n" +
                "4. Học sắp xếp vật dụng trong nhà\n" +
                "5. Tập múa cơ bản\n" +
                "6. Hoạt động nhóm";
    }
}
