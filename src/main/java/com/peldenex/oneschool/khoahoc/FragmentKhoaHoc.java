/*
 * Shows the school's courses for the selected child and lets the user narrow them by registration
 * state. onCreateView builds the API and an adapter over arrayItemListKhoaHoc, wires the radio
 * group to the adapter's filter, then calls getAPI once. getAPI shows MainActivity's loading
 * dialog and requests the list. It turns each JSON entry into display-ready text in an
 * ItemListKhoaHoc and appends it, then refreshes the adapter and dismisses the dialog.
 */
package com.peldenex.oneschool.khoahoc;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.dichvu.FragmentDichVu;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the courses of MainActivity.kidId, fetched with type "COURSE", and filters them by
 * registration through the radio group.
 */
public class FragmentKhoaHoc extends Fragment {
    View view;
    ListView lvKhoaHoc;
    ItemListKhoaHocAdapter adapter;
    /**
     * Shared with the adapter. getAPI appends to it and never clears it, so each call adds rows
     * after any existing ones.
     */
    ArrayList<ItemListKhoaHoc> arrayItemListKhoaHoc;
    APIKhoaHoc api;
    RadioGroup radioGroupKhoaHoc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.khoa_hoc_xem, container, false);
        api = RetrofitClient.getClient().create(APIKhoaHoc.class);
        lvKhoaHoc = view.findViewById(R.id.lvKhoaHoc);
        arrayItemListKhoaHoc = new ArrayList<>();
        // The adapter reuses the dich_vu row layout and also gets the API object. It wraps the
        // same list that getAPI appends to, so appending and then calling notifyDataSetChanged is
        // how rows appear.
        adapter = new ItemListKhoaHocAdapter(getActivity(), R.layout.dich_vu_dong_item_list_dich_vu, arrayItemListKhoaHoc, api);
        lvKhoaHoc.setAdapter(adapter);
        radioGroupKhoaHoc = view.findViewById(R.id.radioGroupKhoaHoc);
        // Nothing here checks a button in code, so filter is first called only when the user picks
        // one.
        radioGroupKhoaHoc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // "0" all, "1" registered, "2" not registered
                switch (checkedId) {
                    case R.id.radTatCaKhoaHoc:
                        adapter.getFilter().filter("0");
                        break;
                    case R.id.radDaDangKyKhoaHoc:
                        adapter.getFilter().filter("1");
                        break;
                    case R.id.radChuaDangKyKhoaHoc:
                        adapter.getFilter().filter("2");
                        break;
                }
            }
        });
        //lấy dữ liệu API
        getAPI();
        return view;
    }

    //lấy dữ liệu API
    void getAPI() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // The call is asynchronous, and Retrofit runs its callbacks on the main thread, so views
        // and the list can be touched there directly. The token is whatever LoginActivity last
        // stored, and kidId is read at call time, so a change of child needs another call.
        api.getAPI(LoginActivity.token, MainActivity.kidId, "COURSE").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // Only a 401 has its error body read and logged. errorBody is consumed by
                // string(), so it cannot be read a second time.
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
                        // A body that is not a JSON array throws JSONException before any row is
                        // added.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                long id = jsonObject.getLong("id");
                                // A JSON null status means the kid has not registered.
                                boolean chuaDangKy = jsonObject.isNull("status");
                                // On a JSON null, org.json's getString returns the text "null"
                                // instead of throwing. An unregistered course therefore keeps that
                                // text, and only a real date goes through timeToDateVN. A missing
                                // regDate key throws and stops the loop.
                                String ngayDangKy = jsonObject.getString("regDate");
                                if (!jsonObject.isNull("regDate")) {
                                    ngayDangKy = Control.timeToDateVN(ngayDangKy);
                                }
                                String ma = jsonObject.getString("code");
                                String ten = jsonObject.getString("name");
                                String noiDung = jsonObject.getString("description");
                                // The term goes through the same converter as on the services
                                // screen, so both show it alike.
                                String kyTinhPhi = FragmentDichVu.kyTinhPhiToVN(jsonObject.getString("term"));
                                // dueDate is kept as the raw server string, unlike regDate.
                                String thoiHan = jsonObject.getString("dueDate");
                                // cost is read with getLong, which truncates a fractional value,
                                // and is then turned into formatted text.
                                String mucPhi = Control.numberFormat(String.valueOf(jsonObject.getLong("cost")));
                                arrayItemListKhoaHoc.add(new ItemListKhoaHoc(id, chuaDangKy, ngayDangKy, ma, ten, noiDung, kyTinhPhi, thoiHan, mucPhi));
                            }
                            // Called once after the loop, not per row.
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty array gets the same no-data toast as a non-successful
                            // status.
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If a later entry fails to parse, rows added before it are still shown by
                        // this refresh.
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Reached on every path past the null check, parse errors included, because the
                // catches do not return.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // This null check keeps a missing activity from being cast after the user has
                // left. The rest of the failure handling is MainActivity.onFailAPI's.
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }
}
