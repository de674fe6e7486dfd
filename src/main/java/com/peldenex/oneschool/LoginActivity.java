/*
 * Signs the user in and keeps the resulting token for the rest of the app. onCreate binds the
 * form, builds the login API and shows the update dialog when BienToanCuc flags a newer version.
 * The button first runs huyYeuCauNhapThongTin and calls dangNhap only when both fields are filled.
 * dangNhap sends the credentials asynchronously; on success it stores the token in memory and in
 * preferences, then swaps this screen for MainActivity.
 */
package com.peldenex.oneschool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.peldenex.oneschool.login.APILogin;
import com.peldenex.oneschool.login.User;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.BienToanCuc;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen. A successful sign-in keeps "Bearer " + id_token in token, which every call sends
 * as its Authorization header, saves it with rememberMe for ActivityLaunche and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Empty until a sign-in response is parsed. Being static, it is shared by every screen for the
     * life of the process, not per activity instance.
     */
    public static String token = "";
    EditText edtTenDangNhap, edtMatKhau;
    CheckBox chkGhiNho;
    Button btnDangNhap;
    APILogin apiLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dang_nhap);
        edtTenDangNhap = findViewById(R.id.edtTenDangNhap);
        edtMatKhau = findViewById(R.id.edtMatKhauDangNhap);
        chkGhiNho = findViewById(R.id.chkGhiNhoDangNhap);
        btnDangNhap = findViewById(R.id.btnDangNhap);
        apiLogin = RetrofitClient.getClient().create(APILogin.class);

        // ActivityLaunche sends the user here when the server has a newer version.
        if (!BienToanCuc.isVersionlatest && (BienToanCuc.update || BienToanCuc.compulsory)) {
            thongBaoPhienBanMoi();
        }

        btnDangNhap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A compulsory update lets no sign-in through.
                if (!BienToanCuc.isVersionlatest && BienToanCuc.compulsory) return;
                if (!huyYeuCauNhapThongTin())
                    dangNhap();
            }
        });
    }

    /**
     * With a compulsory update the dialog has no button and cannot be cancelled, so it stays on
     * screen. Otherwise OK with a null listener just closes it.
     */
    void thongBaoPhienBanMoi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this)
                .setMessage("Đã có phiên bản mới, mời bạn cập nhật ứng dụng");
        if (BienToanCuc.compulsory) {
            builder.setCancelable(false);
        } else {
            builder.setPositiveButton("OK", null);
        }
        builder.create().show();
    }

    /**
     * Returns true when sign-in must be cancelled. The password is checked before the user name,
     * so when both are empty both fields show their error but focusView ends on the user name
     * field.
     */
    public boolean huyYeuCauNhapThongTin() {
        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(edtMatKhau.getText())) {
            edtMatKhau.setError("Bạn chưa nhập mật khẩu");
            focusView = edtMatKhau;
            cancel = true;
        }

        if (TextUtils.isEmpty(edtTenDangNhap.getText())) {
            edtTenDangNhap.setError("Bạn chưa nhập số điện thoại");
            focusView = edtTenDangNhap;
            cancel = true;
        }

        if (cancel) {
            // focusView is never null here, because cancel is set only together with it.
            focusView.requestFocus();
        }

        return cancel;
    }

    void dangNhap() {
        // Read once here because the callback runs later. The same value goes to the server and
        // into preferences.
        final boolean rememberMe = chkGhiNho.isChecked();
        // The user name is trimmed but the password is sent as typed, so leading or trailing
        // spaces in it count.
        apiLogin.login(new User(edtTenDangNhap.getText().toString().trim(), edtMatKhau.getText().toString(), rememberMe)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads and closes the body, so it can be read only once.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // A body without id_token throws JSONException, which leaves the user on
                        // this screen with only a stack trace.
                        token = "Bearer " + jsonObject.getString("id_token");
                        SharedPreferences sharedPreferences = getSharedPreferences(BienToanCuc.prefname, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("token", token);
                        editor.putBoolean("rememberMe", rememberMe);
                        // commit writes synchronously, so the token is on disk before MainActivity
                        // starts.
                        editor.commit();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // finish removes this screen from the back stack, so Back from
                        // MainActivity does not return to the form.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any non-successful status, server errors included, is reported as wrong
                    // credentials.
                    Toast.makeText(LoginActivity.this, "Sai tên đăng nhập hoặc mật khẩu", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // Network failures and unreadable responses land here instead of in onResponse,
                // and get the no-connection message.
                Toast.makeText(LoginActivity.this, R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
