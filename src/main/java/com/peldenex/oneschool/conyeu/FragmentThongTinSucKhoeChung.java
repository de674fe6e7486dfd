/*
 * Loads the selected child's health record from the server into thirteen edit fields and keeps the
 * record's id for the later update. Height and weight are shown with a comma as the decimal mark,
 * and putApi turns commas back into dots before parsing. The update icon first runs
 * huyYeuCauNhapThongTin, and putApi only runs when height and weight are both non-empty and pass
 * Control.checkIsFloat. Each request shows MainActivity's loading dialog, and its callbacks close
 * it or pass network failures to MainActivity.onFailAPI.
 */
package com.peldenex.oneschool.conyeu;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows and edits the selected child's general health record. It loads on every view creation and
 * sends when the update icon is tapped and height and weight are numbers.
 */
public class FragmentThongTinSucKhoeChung extends Fragment {
    View view;

    APIConYeu api;
    /**
     * Record id from the last successful load, sent back by putApi; it stays 0 if no load has
     * succeeded.
     */
    long idGet;

    EditText edtChieuCao;
    EditText edtCanNang;
    EditText edtNhomMau;
    EditText edtKhaNangBoi;
    EditText edtDiUng;
    EditText edtAnKieng;
    EditText edtTai;
    EditText edtMui;
    EditText edtHong;
    EditText edtDa;
    EditText edtMat;
    EditText edtTim;
    EditText edtBeoPhi;
    ImageView imgCapNhat;
    long kidIdGet;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.con_yeu_thong_tin_suc_khoe_chung_xem, container, false);
        api = RetrofitClient.getClient().create(APIConYeu.class);
        edtChieuCao = view.findViewById(R.id.edtChieuCaoSucKhoe);
        edtCanNang = view.findViewById(R.id.edtCanNangSucKhoe);
        edtNhomMau = view.findViewById(R.id.edtNhomMauSucKhoe);
        edtKhaNangBoi = view.findViewById(R.id.edtKhaNangBoiSucKhoe);
        edtDiUng = view.findViewById(R.id.edtDiUngSucKhoe);
        edtAnKieng = view.findViewById(R.id.edtAnKiengSucKhoe);
        edtTai = view.findViewById(R.id.edtTaiSucKhoe);
        edtMui = view.findViewById(R.id.edtMuiSucKhoe);
        edtHong = view.findViewById(R.id.edtHongSucKhoe);
        edtDa = view.findViewById(R.id.edtDaSucKhoe);
        edtMat = view.findViewById(R.id.edtMatSucKhoe);
        edtTim = view.findViewById(R.id.edtTimSucKhoe);
        edtBeoPhi = view.findViewById(R.id.edtBeoPhiSucKhoe);
        imgCapNhat = view.findViewById(R.id.imgGuiThongTinSucKhoeChungConYeu);
        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (huyYeuCauNhapThongTin() == false) {
                    putApi();
                }
            }
        });
        // The record is fetched on every view creation, so returning to this screen overwrites any
        // unsent edits.
        getAPI();
        return view;
    }

    void getAPI() {
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.getAPI(LoginActivity.token, MainActivity.kidId);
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
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                         idGet = jsonObject.getLong("id");
                        // The value is boxed as a Double before the dot becomes a comma; for
                        // example, 120.5 becomes "120,5" and a whole 120 becomes "120,0".
                        String height = String.valueOf(Double.valueOf(jsonObject.getDouble("height")));
                        height = height.replace(".",",");
                        String weight = String.valueOf(Double.valueOf(jsonObject.getDouble("weight")));
                        weight = weight.replace(".",",");
                        // Every key is read before any field is set, so a missing key throws
                        // JSONException and leaves all fields as they were, though idGet may
                        // already be updated.
                        String bloodType = jsonObject.getString("bloodType");
                        String swim = jsonObject.getString("swim");
                        String allergy = jsonObject.getString("allergy");
                        String dier = jsonObject.getString("diet");
                        String ear = jsonObject.getString("ear");
                        String nose = jsonObject.getString("nose");
                        String throat = jsonObject.getString("throat");
                        String ski = jsonObject.getString("skin");
                        String eye = jsonObject.getString("eye");
                        String heart = jsonObject.getString("heart");
                        String fat = jsonObject.getString("fat");
                         kidIdGet = jsonObject.getLong("kidId");

                        edtChieuCao.setText(height);
                        edtCanNang.setText(weight);
                        edtNhomMau.setText(bloodType);
                        edtKhaNangBoi.setText(swim);
                        edtDiUng.setText(allergy);
                        edtAnKieng.setText(dier);
                        edtTai.setText(ear);
                        edtMui.setText(nose);
                        edtHong.setText(throat);
                        edtDa.setText(ski);
                        edtMat.setText(eye);
                        edtTim.setText(heart);
                        edtBeoPhi.setText(fat);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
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
     * Returns true to cancel sending. Both fields are checked and each failure shows its own
     * toast; if both fail, focus goes to weight because it is checked last.
     */
    public boolean huyYeuCauNhapThongTin(){
        View focusView = null;
        boolean huyGui = false;
        if (edtChieuCao.getText().toString().trim().equals("") || !Control.checkIsFloat(edtChieuCao.getText().toString().trim())) {
            focusView = edtChieuCao;
            huyGui = true;
            Toast.makeText(getActivity(), "Dữ liệu nhập Chiều cao phải là số", Toast.LENGTH_LONG).show();
        }
        if (edtCanNang.getText().toString().trim().equals("") || !Control.checkIsFloat(edtCanNang.getText().toString().trim())) {
            focusView = edtCanNang;
            huyGui = true;
            Toast.makeText(getActivity(), "Dữ liệu nhập Cân Nặng phải là số", Toast.LENGTH_LONG).show();
        }
        if(huyGui){
            // focusView is always set whenever huyGui is true, since both flags are set in the
            // same branch.
            focusView.requestFocus();
        }
        return huyGui;
    }
    void putApi() {
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        // Arguments are positional and must follow ModelPutApiConYeu's constructor order. Height
        // and weight are read from the form, already checked by huyYeuCauNhapThongTin, with a
        // comma read as the decimal mark.
        final ModelPutApiConYeu modelPutApiConYeu = new ModelPutApiConYeu(edtDiUng.getText().toString(), edtNhomMau.getText().toString(), edtAnKieng.getText().toString(), edtTai.getText().toString(),
                edtMat.getText().toString(), edtBeoPhi.getText().toString(), edtTim.getText().toString(), Float.parseFloat(edtChieuCao.getText().toString().trim().replace(",", ".")), idGet, MainActivity.kidId, edtMui.getText().toString(),
                edtDa.getText().toString(), edtKhaNangBoi.getText().toString(), edtHong.getText().toString(), Float.parseFloat(edtCanNang.getText().toString().trim().replace(",", ".")));
        Call<ResponseBody> call = api.putAPI(LoginActivity.token, modelPutApiConYeu);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 400 is only logged; neither it nor any other unsuccessful code shows a toast,
                // and the dialog is closed either here or below.
                if (response.code() == 400) {
                    Log.d("errorCode", "error " + response.errorBody().toString() + statusCode);
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), R.string.cap_nhat_thanh_cong, Toast.LENGTH_SHORT).show();
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }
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

}
