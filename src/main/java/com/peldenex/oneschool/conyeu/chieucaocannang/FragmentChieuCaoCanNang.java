/*
 * Shows a kid's weight-and-height history as a list and opens the add and compare screens.
 * onCreateView binds the views, creates arrayItemList through anhXa, builds the adapter over that
 * same list, wires the click handlers and then calls getSoDo. getSoDo fetches the entries with the
 * shared login token and MainActivity.kidId, appends one row per JSON object and refreshes the
 * adapter. The add screen later reaches into arrayItemList, adapter and lvChieuCaoCanNang to
 * insert its new entry at the top, so these fields must stay reachable from the package and
 * populated.
 */
package com.peldenex.oneschool.conyeu.chieucaocannang;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentChieuCaoCanNang extends Fragment {
    View view;
    ImageView imgThemChieuCaoCanNang;
    ListView lvChieuCaoCanNang;
    /**
     * Row data shared by reference with the adapter, so adding to it and then calling
     * notifyDataSetChanged is how the list redraws. anhXa recreates it on each onCreateView.
     */
    ArrayList<ItemListChieuCaoCanNang> arrayItemList;
    ItemListChieuCaoCangNangAdapter adapter;
    APISoDo api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.con_yeu_chieu_cao_can_nang, container, false);
        // Must run before the adapter is built, because it creates the list the adapter wraps.
        anhXa();
        api = RetrofitClient.getClient().create(APISoDo.class);
        adapter = new ItemListChieuCaoCangNangAdapter(getActivity(),
                R.layout.con_yeu_chieu_cao_can_nang_item_list, arrayItemList);
        lvChieuCaoCanNang.setAdapter(adapter);
        lvChieuCaoCanNang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                FragmentSoSanhChieuCaoCanNang fragment = new FragmentSoSanhChieuCaoCanNang();
                Bundle bundle = new Bundle();
                // The clicked row goes in whole, and it must be Serializable for putSerializable;
                // its position is passed alongside it.
                bundle.putSerializable("itemListChieuCaoCanNang", arrayItemList.get(position));
                bundle.putInt("pos", position);
                fragment.setArguments(bundle);
                // Using add rather than replace keeps this list fragment alive beneath the compare
                // screen. The back-stack entry lets Back remove the compare screen and return
                // here.
                ft.add(R.id.frameContent, fragment, "soSanhChieuCaoCanNang");
                ft.addToBackStack("soSanhChieuCaoCanNang");
                ft.commit();
            }
        });
        imgThemChieuCaoCanNang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The add screen uses the same pattern, and it relies on this fragment still being
                // in the manager when it inserts its new entry.
                ft.add(R.id.frameContent, new FragmentThemChieuCaoCanNang(), "themChieuCaoCanNang");
                ft.addToBackStack("themChieuCaoCanNang");
                ft.commit();
            }
        });
        //lay so do
        getSoDo();
        return view;
    }

    /**
     * Loads the measurements from the server. The loading dialog is shown first and is closed on
     * every HTTP response by the isShowing check at the end; on a network failure
     * MainActivity.onFailAPI is called instead. Rows are appended to whatever the list already
     * holds.
     */
    void getSoDo() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getSoDo(LoginActivity.token, MainActivity.kidId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An answer after the user has left this screen has nothing to show.
                        if (getActivity() == null) return;
                        int statusCode = response.code();
                        // A 401 only logs the error body; the isSuccessful check below then sends
                        // it to the no-data toast.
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
                                // The body is expected to be a JSON array. A parse or read failure
                                // is only printed, and the dialog is still closed below.
                                JSONArray arrLichSuKham = new JSONArray(response.body().string());
                                if (arrLichSuKham.length() > 0) {
                                    for (int i = 0; i < arrLichSuKham.length(); i++) {
                                        JSONObject jsonObject = arrLichSuKham.getJSONObject(i);
                                        long id = jsonObject.getLong("id");
                                        String ngay = Control.timeToDateVN(jsonObject.getString("createdDate"));
                                        // yearOld times 12 gives months, and the decimal point is
                                        // shown as a comma: 1.5 becomes 18.0 and then "18,0".
                                        // Height and weight get the same dot-to-comma swap.
                                        String tuoi = String.valueOf(jsonObject.getDouble("yearOld") * 12).replace(".", ",");
                                        String chieuCao = String.valueOf(jsonObject.getDouble("height")).replace(".", ",");
                                        String canNang = String.valueOf(jsonObject.getDouble("weight")).replace(".", ",");
                                        arrayItemList.add(new ItemListChieuCaoCanNang(id, ngay, tuoi, chieuCao, canNang));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty array is a successful answer with nothing to list,
                                    // so only the toast appears.
                                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        } else {
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                        if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing())
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).onFailAPI();
                    }
                });
    }

    private void anhXa() {
        imgThemChieuCaoCanNang = view.findViewById(R.id.imgThemChieuCaoCanNang);
        lvChieuCaoCanNang = view.findViewById(R.id.lvChieuCaoCanNang);
        arrayItemList = new ArrayList<>();
    }

    /**
     * Divides the milliseconds between two dd/MM/yyyy dates by 2592000000 and formats the result
     * with one decimal in the default locale, so dates 30 days apart give 1.0. If either string
     * fails to parse, soThang stays 0 and formats as 0.0.
     */
    String thangTuoi(String ngayTruoc, String ngaySau) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        float soThang = 0;
        try {
            Date date1 = formatter.parse(ngayTruoc);
            Date date2 = formatter.parse(ngaySau);
            soThang = (date2.getTime() - date1.getTime()) / (2592000000f);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.format("%.1f", soThang);
    }
}
