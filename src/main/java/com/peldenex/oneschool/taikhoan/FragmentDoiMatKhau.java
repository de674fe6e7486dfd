/*
 * Shows the change-password form and submits it. A tap on the confirm image first runs checkNhap,
 * and only when every check passes does postApi send the old and new passwords with the saved
 * login token. The host must be MainActivity, whose loading dialog is shown during the request and
 * whose onFailAPI handles network failures. A successful change signs the user out by clearing the
 * remembered token and returning to the login screen, where the new password must be entered.
 */
package com.peldenex.oneschool.taikhoan;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.peldenex.oneschool.util.BienToanCuc;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentDoiMatKhau extends Fragment {
    View view;
    ImageView imgDoiMatKhau;
    EditText edtMatKhauCu, edtMatKhauMoi, edtNhapLaiMatKhau;

    APITaiKhoan api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tai_khoan_doi_mat_khau, container, false);

        edtMatKhauCu = view.findViewById(R.id.edtMatKhauCuThayDoiThongTin);
        edtMatKhauMoi = view.findViewById(R.id.edtMatKhauMoiThayDoiThongTin);
        edtNhapLaiMatKhau = view.findViewById(R.id.edtNhapLaiMatKhauMoiThayDoiThongTin);


        // One Retrofit service is built each time the view is created and is used for every submit
        // from that view.
        api = RetrofitClient.getClient().create(APITaiKhoan.class);

        imgDoiMatKhau = view.findViewById(R.id.imgDoiMatKhau);
        imgDoiMatKhau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkNhap())
                    postApi();
            }
        });
        return view;
    }

    /**
     * Checks run in order and stop at the first failure, each showing one toast. The old password
     * must be filled in; the new one must be filled in and be 5 to 99 characters long ("abcd"
     * fails, "abcde" passes); the confirmation must match it after trimming. Length is measured on
     * the untrimmed text, while the comparison and the request use trimmed text.
     */
    public boolean checkNhap() {
        if (TextUtils.isEmpty(edtMatKhauCu.getText())) {
            Toast.makeText(getActivity(), "Bạn chưa nhập mật khẩu cũ", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(edtMatKhauMoi.getText())) {
            Toast.makeText(getActivity(), "Bạn chưa nhập mật khẩu mới", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtMatKhauMoi.getText().length() <= 4) {
            Toast.makeText(getActivity(), "Mật khẩu phải lớn hơn 4 ký tự", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtMatKhauMoi.getText().length() >= 100) {
            Toast.makeText(getActivity(), "Mật khẩu phải nhỏ hơn ký tự", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtMatKhauMoi.getText().toString().trim().equals(edtNhapLaiMatKhau.getText().toString().trim()) == false) {
            Toast.makeText(getActivity(), "Mật khẩu mới chưa giống nhau", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    void postApi(){
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        api.doiMatKhau(LoginActivity.token, new ModelDoiMatKhau(edtMatKhauCu.getText().toString().trim(), edtMatKhauMoi.getText().toString().trim())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int kq = response.code();
                // A 400 reply is reported as a wrong old password. Other unsuccessful codes show
                // no message and only close the dialog below.
                if (response.code() == 400) {
                    Toast.makeText(getActivity(), "Mật khẩu cũ không chính xác", Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful()) {
                    // The application context is used because clickDangXuat finishes the host
                    // activity right after the toast is queued.
                    Toast.makeText(getActivity().getApplicationContext(), "Đổi mật khẩu thành công, mời bạn đăng nhập lại", Toast.LENGTH_LONG).show();
                    clickDangXuat();
                    try {
                        new JSONObject(response.body().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }
                // Closes the dialog for any reply that did not already close it, such as a 400 or
                // another error code.
                if (((MainActivity)getActivity()).dialogLoadDuLieu.isShowing())
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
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
     * Turns off rememberMe and overwrites the saved token in BienToanCuc.prefname (mode 0 is
     * MODE_PRIVATE). commit writes synchronously, so the values are stored before LoginActivity
     * starts.
     */
    public void clickDangXuat(){
        SharedPreferences prefs = getActivity().getSharedPreferences(BienToanCuc.prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rememberMe", false);
        editor.putString("token", "");
        editor.commit();
        // Finishing the host first removes it from the back stack, so pressing back on the login
        // screen does not return to this form.
        getActivity().finish();
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }
}
