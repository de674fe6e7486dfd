/*
 * Shows a child's daily evaluation as swipeable pages, one page per day, and fetches each day's
 * evaluation from the server. The list starts with three placeholder days centred on today, with
 * the pager on index 1. It grows by one placeholder day at the end or the front when the user
 * swipes onto an edge page. The label txtNgay follows the selected page and is the day getAPI asks
 * for, so it must be set before each fetch. The date picker rebuilds the three days around the
 * chosen date.
 */
package com.peldenex.oneschool.danhgia;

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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentDanhGia extends Fragment {
    ViewPager vpDanhGia;
    View view;
    AdapterDanhGia adapter;
    ArrayList<ItemListDanhGia> listItemPaper;
    TextView txtNgay;
    LinearLayout lnlNgayDanhGia;
    APIDanhGia api;
    /**
     * savePosition is the last selected index, used to tell swipe direction. middlePosition is the
     * index of the centre day. Both start at 1.
     */
    int savePosition = 1, middlePosition = 1;
    private int currentPage = 1;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.danh_gia_xem, container, false);
        txtNgay = view.findViewById(R.id.txtNgayDanhGia);
        lnlNgayDanhGia = view.findViewById(R.id.lnlNgayDanhGia);
        api = RetrofitClient.getClient().create(APIDanhGia.class);

        lnlNgayDanhGia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chonTuNgay();
            }
        });
        // Today in dd/MM/yyyy. An offset of 0 only parses and re-formats it.
        txtNgay.setText(timNgay(ngayHienTai(), 0));

        listItemPaper = new ArrayList<>();
        // Yesterday, today and tomorrow as placeholders, which puts today at index 1, the same as
        // middlePosition.
        addList(txtNgay.getText().toString());

        vpDanhGia = view.findViewById(R.id.vpItemDanhGia);
        adapter = new AdapterDanhGia(getActivity(), listItemPaper);
        vpDanhGia.setAdapter(adapter);

        // Xac dinh trang hien tai
        currentPage = middlePosition;
        // The listener is attached only after this jump, so the initial positioning does not go
        // through onPageSelected.
        vpDanhGia.setCurrentItem(currentPage);

        vpDanhGia.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The label is set first because getAPI and timNgay below read it.
                txtNgay.setText(listItemPaper.get(position).getNgay());
                if (savePosition < position) {
                    getAPI();
                    // The condition holds when the swipe left the second-to-last page, that is,
                    // landed on the last page. Trace: three days, savePosition 1, swipe to 2 gives
                    // 3-1-1 = 1, so a placeholder for the next day is appended.
                    if (savePosition == listItemPaper.size() - middlePosition - 1) {
                        listItemPaper.add(new ItemListDanhGia(timNgay(txtNgay.getText().toString(), 1), "Chưa có đánh giá", "Chưa có đánh giá", "Chưa có đánh giá", "Chưa có đánh giá", "Chưa có đánh giá"));

                        adapter.notifyDataSetChanged();
                    }
                }

                if (savePosition > position) {
                    getAPI();
                    if (savePosition == middlePosition) {
                        // Landing on index 0 from index 1 inserts the previous day at the front,
                        // which shifts every page right by one. Moving to position + 1 keeps the
                        // same day on screen, now at index 1.
                        listItemPaper.add(0, new ItemListDanhGia(timNgay(txtNgay.getText().toString(), -1), "Chưa có đánh giá", "Chưa có đánh giá", "Chưa có đánh giá", "Chưa có đánh giá", "Chưa có đánh giá"));
                        adapter.notifyDataSetChanged();
                        vpDanhGia.setCurrentItem(position + 1);
                    }
                    // After a front insert the shown page is index 1 again, so savePosition stays
                    // at middlePosition. Otherwise it follows the new position.
                    if (savePosition != middlePosition) savePosition = position;
                } else {
                    // Covers forward swipes and reselection of the same index.
                    savePosition = position;
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // Initial load for today. The result lands on today's page, at middlePosition.
        getAPI();

        return view;
    }

    /**
     * Appends the days before, on and after ngay, in that order, behind any existing entries. The
     * date picker clears the list before calling this.
     */
    void addList(String ngay) {
        for (int i = -1;i <= 1;i++){
            listItemPaper.add(new ItemListDanhGia(timNgay(ngay, i), "Chưa có đánh giá", "Chưa có đánh giá", "Chưa có đánh giá", "Chưa có đánh giá", "Chưa có đánh giá"));
        }
    }

    /**
     * Null, empty and the literal text "null" all become the placeholder text, so a page never
     * shows blank or "null".
     */
    String checkDuLieu(String s) {
        String data;
        if (s == null || s.equals("") || s.equals("null")) data = "Chưa có đánh giá";
        else data = s;
        return data;
    }

    void getAPI() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // The day is captured when the call is made, so changing the label before the answer
        // arrives does not change which page gets filled.
        final String ngayHoi = txtNgay.getText().toString();
        api.getDanhGia(LoginActivity.token, MainActivity.kidId, Control.timeDateToZone(ngayHoi)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 401 shows a toast and logs the error body, then also reaches the unsuccessful
                // branch below and shows its toast.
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
                        // A missing key throws JSONException. The page then keeps its placeholders
                        // and only the log shows the error.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String ngay = Control.timeToDateVN(jsonObject.getString("createdDate"));
                        String hocTap = jsonObject.getString("learn");
                        String anUong = jsonObject.getString("eat");
                        String nguNghi = jsonObject.getString("sleep");
                        String veSinh = jsonObject.getString("sanitary");
                        String nhanXet = jsonObject.getString("general");
                        // This replaces the page of the day asked for, wherever the pager
                        // stands when the response arrives.
                        for (int i = 0; i < listItemPaper.size(); i++)
                            if (listItemPaper.get(i).getNgay().equals(ngayHoi))
                                listItemPaper.set(i, new ItemListDanhGia(ngay, checkDuLieu(hocTap), checkDuLieu(anUong), checkDuLieu(nguNghi), checkDuLieu(veSinh), checkDuLieu(nhanXet)));
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Dismisses the dialog on the unsuccessful path too, since only the success branch
                // closes it above.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing())
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // The failure is logged first. The activity is told only if the fragment is still
                // attached.
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    public void chonTuNgay(){
        final Calendar cal = Calendar.getInstance();
        String strDate = "" + txtNgay.getText();
        // The label must be dd/MM/yyyy. Splitting on "/" gives day, month and year, and the month
        // is lowered by one because DatePickerDialog counts months from 0.
        String[] arrOfStr = strDate.split("/");
        int day = Integer.parseInt(arrOfStr[0]);
        int month = Integer.parseInt(arrOfStr[1]);
        month = month - 1;
        int year = Integer.parseInt(arrOfStr[2]);

        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                cal.set(year, month, dayOfMonth);

                // Order matters: the label is set first because addList and getAPI both read it.
                // The list is rebuilt as three days, the pager goes back to index 1, and then the
                // fetch runs.
                txtNgay.setText(new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime()));
                listItemPaper.clear();
                addList(txtNgay.getText().toString());
                adapter.notifyDataSetChanged();
                currentPage = middlePosition;
                vpDanhGia.setCurrentItem(currentPage);
                getAPI();
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), callBack, year, month, day);
        datePickerDialog.setTitle("Chọn ngày");
        datePickerDialog.show();
    }

    /**
     * Today shifted by ngayTruoc days (negative for earlier days), formatted as dd/MM/yyyy.
     */
    public String ngayHienTai(int ngayTruoc) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, ngayTruoc);
        return new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
    }

    public String ngayHienTai() {
        Calendar cal = Calendar.getInstance();
        return new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
    }

    /**
     * Parses ngay as dd/MM/yyyy and adds ngayTruoc days through Calendar, which carries over month
     * and year ends, so the last day of a month plus 1 gives the first of the next. ngay must
     * parse, or date stays null.
     */
    public String timNgay(String ngay, int ngayTruoc) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = sdf.parse(ngay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, ngayTruoc);
        return sdf.format(cal.getTime());
    }
}
