/*
 * Shows a kid's attendance as colored dots on a month calendar. onCreateView builds the calendar,
 * writes the visible month into txtThang and calls getAPI, and each month scroll rewrites txtThang
 * and calls getAPI again. getAPI turns the text in txtThang back into the request date through
 * Control.timeMonthToZone, so the label must be set before each call. A successful answer replaces
 * all calendar events with one dot per record, colored by status. The host activity must be a
 * MainActivity, which owns the loading dialog and the failure handler.
 */
package com.peldenex.oneschool.diemdanh;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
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
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentDiemDanh extends Fragment {
    /**
     * Month label pattern: two-digit month, a spaced dash, then a four-digit year. getAPI parses
     * this same text, so changing the pattern changes what the request sends.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MM - yyyy", Locale.getDefault());
    CompactCalendarView compactCalendarView;
    View view;
    TextView txtThang;
    APIDiemDanh api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.diem_danh_xem, container, false);

        api = RetrofitClient.getClient().create(APIDiemDanh.class);

        compactCalendarView = view.findViewById(R.id.compactcalendar_view);
        // Today and the selected day get no highlight, so only attendance dots mark days.
        compactCalendarView.setCurrentDayBackgroundColor(Color.TRANSPARENT);
        compactCalendarView.setCurrentSelectedDayBackgroundColor(Color.TRANSPARENT);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);

        compactCalendarView.getEvents(1519349942000L);

        Button btnPrevMonth = view.findViewById(R.id.prev_button);
        Button btnNextMonth = view.findViewById(R.id.next_button);
        txtThang = view.findViewById(R.id.txtThang);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(compactCalendarView.getFirstDayOfCurrentMonth());
        // The label must hold the shown month before getAPI runs, because getAPI reads it.
        txtThang.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
        // API
        getAPI();

        btnPrevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compactCalendarView.showPreviousMonth();
            }
        });

        btnNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compactCalendarView.showNextMonth();
            }
        });

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                compactCalendarView.getEvents(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // The label is set before the fetch, because getAPI builds its date from the
                // label.
                txtThang.setText(dateFormatForMonth.format(firstDayOfNewMonth));
                getAPI();
            }
        });
        return view;
    }

    /**
     * Adds one dot and invalidates the view so the calendar redraws at once.
     */
    void danhDauNgayTrenLich(int color, long time) {
        compactCalendarView.addEvent(new Event(color, time));
        compactCalendarView.invalidate();
    }

    /**
     * Any other status, including a different letter case, gives transparent, so that record adds
     * an invisible event.
     */
    int statusToColor(String s) {
        int color = Color.TRANSPARENT;
        if (s.equals("PENDING")) {
            color = Color.parseColor("#FFCC00"); //yellow
        } else if (s.equals("ACCEPTED")) {
            color = Color.parseColor("#8AC43A"); //green
        } else if (s.equals("AWOL")) {
            color = Color.parseColor("#FF6666"); //red
        }
        return color;
    }

    /**
     * Takes an ISO-8601 instant accepted by Instant.parse and returns epoch milliseconds.
     * getEpochSecond drops the fraction, so a time with .750 seconds loses those 750 ms.
     */
    public long timeZoneToMiliSecond(String day) {
        Instant instant = Instant.parse(day);
        long second = instant.getEpochSecond();

        return second * 1000;
    }

    void getAPI() {
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        // Fetches attendance for the month shown in txtThang and for MainActivity.kidId, sending
        // the login token.
        Call<ResponseBody> call = api.getDiemDanh(LoginActivity.token, MainActivity.kidId, Control.timeMonthToZone(txtThang.getText().toString()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                // A 401 only has its error body logged, then goes on to the not-successful branch.
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful()) {
                    try {
                        // The body must be a JSON array of objects with status and date fields. An
                        // error partway through keeps the dots added so far, and old dots are
                        // cleared only once the array has parsed.
                        JSONArray arr = new JSONArray(response.body().string());
                        // The calendar keeps this answer's dots only.
                        compactCalendarView.removeAllEvents();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject json = arr.getJSONObject(i);
                            String status = json.getString("status");
                            String date = json.getString("date");
                            int color = statusToColor(status);
                            long time = timeZoneToMiliSecond(date);
                            danhDauNgayTrenLich(color, time);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    // A failed answer keeps the previous dots on the calendar.
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // This closes the dialog on the non-success path, which has no dismiss of its own.
                if(((MainActivity)getActivity()).dialogLoadDuLieu.isShowing()){
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                ((MainActivity)getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Parses a yyyy/MM/dd day at a fixed time of 05:00:00 in the default time zone and returns
     * epoch milliseconds.
     */
    long dateToMiliSecond(String day) {
        String parseString = "yyyy/MM/dd HH:mm:ss";
        String ngayMangVeApp = day + " 05:00:00";
        final SimpleDateFormat sdf = new SimpleDateFormat(parseString);

        Date d = null;
        try {
            d = sdf.parse(ngayMangVeApp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }
}
