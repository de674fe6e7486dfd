/*
 * Lists the services for the current child and lets the user filter them. onCreateView attaches an
 * adapter over an empty list and then calls getAPI. getAPI fetches "SERVICE" records using
 * LoginActivity.token and MainActivity.kidId, parses the JSON array into ItemListDichVu entries,
 * appends them to that same list and refreshes the adapter. The host activity must be a
 * MainActivity: its loading dialog is shown before the request and dismissed after a response, and
 * a failed call goes to its onFailAPI. A radio group passes a code string to the adapter's filter.
 */
package com.peldenex.oneschool.dichvu;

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
import com.peldenex.oneschool.khoahoc.APIKhoaHoc;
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

public class FragmentDichVu extends Fragment{
    View view;
    ListView lvDichVu;
    ItemListDichVuAdapter adapter;
    ArrayList<ItemListDichVu> arrayItemListDichVu;
    APIKhoaHoc api;
    RadioGroup radioGroupDichVu;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dich_vu_xem, container, false);
        api = RetrofitClient.getClient().create(APIKhoaHoc.class);
        radioGroupDichVu = view.findViewById(R.id.radioGroupDichVu);
        // Each radio button maps to one filter string, "0", "1" or "2". The adapter is assigned
        // below, before any user check can fire this listener.
        radioGroupDichVu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.radTatCaDichVu:
                        adapter.getFilter().filter("0");
                        break;
                    case R.id.radDaDangKyDichVu:
                        adapter.getFilter().filter("1");
                        break;
                    case R.id.radChuaDangKyDichVu:
                        adapter.getFilter().filter("2");
                        break;
                }
            }
        });
        lvDichVu = view.findViewById(R.id.lvDichVu);
        //Khởi tạo list
        arrayItemListDichVu = new ArrayList<ItemListDichVu>();
        // The list handed to the adapter is the one getAPI appends to, which is why getAPI only
        // needs notifyDataSetChanged afterwards.
        adapter = new ItemListDichVuAdapter(getActivity(), R.layout.dich_vu_dong_item_list_dich_vu, arrayItemListDichVu, api);
        lvDichVu.setAdapter(adapter);
        //lấy dữ liệu API
        getAPI();
        return view;
    }
    //lấy dữ liệu API
    void getAPI(){
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        // The request is made asynchronously. The loading dialog shown above stays up until
        // onResponse dismisses it or onFailure hands control to MainActivity.
        Call<ResponseBody> call = api.getAPI(LoginActivity.token, MainActivity.kidId, "SERVICE");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 401 only logs the error body. isSuccessful is false for it, so it then reaches
                // the "no data" toast below.
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode" , "onResponse statusCode "+statusCode);
                if(response.isSuccessful()) {
                    JSONArray jsonArray = null;
                    try {
                        // The body is read once as a JSON array. getString and getLong throw
                        // JSONException on a missing key; items added before that stay in the
                        // list, and the catch still calls notifyDataSetChanged so they are shown.
                        jsonArray = new JSONArray(response.body().string());
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                long id = jsonObject.getLong("id");
                                // A JSON null status comes back from getString as the text "null",
                                // which sets chuaDangKy to true; any other status sets it to
                                // false.
                                boolean chuaDangKyStatus = checkChuaDangKyStatus(jsonObject.getString("status"));
                                String ngayDangKy = jsonObject.getString("regDate");
                                // The text "null" is kept as it is, and any other regDate is
                                // converted by Control.timeToDateVN.
                                if (jsonObject.getString("regDate") == null || jsonObject.getString("regDate").equals("null")){
                                    ngayDangKy = jsonObject.getString("regDate");
                                }else {
                                    ngayDangKy = Control.timeToDateVN(jsonObject.getString("regDate"));
                                }
                                String ma = jsonObject.getString("code");
                                String ten = jsonObject.getString("name");
                                String noiDung = jsonObject.getString("description");
                                // The term code is stored as its Vietnamese label from
                                // kyTinhPhiToVN, not as the raw code.
                                String kyTinhPhi = kyTinhPhiToVN(jsonObject.getString("term"));
                                String thoiHan = jsonObject.getString("dueDate");
                                // cost is read as a long, turned into its decimal text and then
                                // formatted by Control.numberFormat, so mucPhi holds display text.
                                String mucPhi = Control.numberFormat(String.valueOf(jsonObject.getLong("cost")));
                                Log.d("cc", chuaDangKyStatus+"");
                                arrayItemListDichVu.add(new ItemListDichVu(id, chuaDangKyStatus, ngayDangKy, ma, ten, noiDung, kyTinhPhi, thoiHan, mucPhi  ));
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            // An empty array leaves the list unchanged and only shows the "no
                            // data" toast.
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //Giao diện load
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // This catches the unsuccessful-response branch, which skips the dismiss in the
                // success branch above.
                if (((MainActivity)getActivity()).dialogLoadDuLieu.isShowing()){
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // The failure is logged before the activity check, so it is recorded even after
                // the screen is gone.
                if (getActivity() == null) return;
                ((MainActivity)getActivity()).onFailAPI();
            }
        });
    }
    /**
     * Returns true only for the literal text "null". status must not be null.
     */
    boolean checkChuaDangKyStatus(String status){
        if (status.equals("null")){
            return true;
        }
        return false;
    }
    //Chuyển kì tính phí từ tiếng anh sang tiếng việt
    public static String kyTinhPhiToVN (String kyTinhPhi){
        // "Kỳ" is the default, so unknown codes also return "Kỳ"; for example "BYWEEK" gives "Kỳ".
        // A null code throws NullPointerException from the string switch.
        String text = "Kỳ";
        switch (kyTinhPhi) {
            case "BYDAY":
                text = "Ngày";
                break;
            case "BYMONTH":
                text = "Tháng";
                break;
            case "BYYEAR":
                text = "Năm";
                break;
            case "BYCOURSE":
                text = "Khóa";
                break;
            case "BYTERM":
                text = "Kỳ";
                break;
        }
        return text;
    }
}
