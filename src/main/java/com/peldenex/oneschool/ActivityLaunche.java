/*
 * Decides where the app starts after launch. It closes at once when no network is active, and
 * otherwise copies an optional numeric "kidId" extra into MainActivity. With the stored rememberMe
 * flag set, it reuses the saved token to query the latest version and, depending on that reply,
 * fetches the user before opening MainActivity; without the flag it opens LoginActivity directly.
 * The version reply sets shared flags in BienToanCuc, and both network calls depend on apiLogin,
 * which onCreate builds first.
 */
package com.peldenex.oneschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.peldenex.oneschool.login.APILogin;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.BienToanCuc;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLaunche extends Activity {
    APILogin apiLogin;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isInternetConnected has already shown the offline toast, so the activity just closes
        // without opening any other screen.
        if (!isInternetConnected()) {
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This finishes this activity and the ones below it in the task that share its
            // affinity, but the rest of onCreate still runs and may start a new screen.
            finishAffinity();
            String kidIdString = extras.getString("kidId");
            if (kidIdString != null && !kidIdString.isEmpty()) {
                try {
                    // A value that is not a valid long is ignored, so "12" sets 12, while "abc"
                    // leaves MainActivity.kidId as it was.
                    MainActivity.kidId = Long.parseLong(kidIdString);
                } catch (NumberFormatException e) {
                }
            }
        }
        // apiLogin has to exist before getVersionLatest or getUser_2 is called, because both send
        // their requests through it.
        apiLogin = RetrofitClient.getClient().create(APILogin.class);
        SharedPreferences prefs = getSharedPreferences(BienToanCuc.prefname, Context.MODE_PRIVATE);
        boolean rememberMe = prefs.getBoolean("rememberMe", false);

        if (rememberMe){
            // The saved token becomes the shared LoginActivity.token, which both later requests
            // send as their credential.
            LoginActivity.token = prefs.getString("token", "");
            getVersionLatest();
        }else {
           vaoLogin();
        }
    }
    public void getVersionLatest() {
        // The request is queued, so onCreate returns before the reply arrives, and navigation
        // happens inside the callback.
        apiLogin.getVersionLatest(LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObjectAcoutn = new JSONObject(response.body().string());
                        Log.d("jsonObjectAcoutn", "onResponse: " + jsonObjectAcoutn.toString());
                        String version = jsonObjectAcoutn.getString("version");
                        String check = Control.checkNull(version);
                        // The server version, passed through Control.checkNull, must equal
                        // BienToanCuc.version exactly; on a match the user is fetched straight
                        // away.
                        if (check.equals(BienToanCuc.version)){
                            BienToanCuc.isVersionlatest = true;
                            getUser_2();
                        }else {
                            BienToanCuc.isVersionlatest = false;
                            // update and compulsory are read only when they are present and not
                            // null; otherwise BienToanCuc keeps the values it already held.
                            if(!jsonObjectAcoutn.isNull("update")){
                                BienToanCuc.update = jsonObjectAcoutn.getBoolean("update");
                            }
                            if(!jsonObjectAcoutn.isNull("compulsory")){
                                BienToanCuc.compulsory = jsonObjectAcoutn.getBoolean("compulsory");
                            }
                            // If either flag is true, the user goes to the login screen; if both
                            // are false, the older version is accepted and the user is fetched.
                            if (BienToanCuc.update || BienToanCuc.compulsory){
                                vaoLogin();
                            }else {
                                getUser_2();
                            }
                        }
                        Log.d("isVersionlatest", "onResponse: "+ BienToanCuc.isVersionlatest);
                    } catch (JSONException e) {
                        // A reply without a readable version still leaves the start screen.
                        vaoLogin();
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    vaoLogin();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    vaoLogin();
                    Toast.makeText(getApplication(), R.string.chua_ket_noi_mang, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only closes the activity; no login screen is opened.
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                Toast.makeText(getApplication(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }
    /**
     * The screen is opened without an animation, and this activity is finished so that Back does
     * not return to it.
     */
    void vaoLogin(){
        Intent intent = new Intent(ActivityLaunche.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    public void getUser_2() {

        apiLogin.getUser( LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                // The later else-if leaves out 401, so a rejected token triggers vaoLogin only
                // once.
                if (response.code() == 401){
                    vaoLogin();
                    try {
                        Log.v("Error code 400",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode "+ statusCode);
                if (response.isSuccessful()) {
                    // MainActivity is requested before the body is parsed, so tenDangNhap is set
                    // afterwards; if the "login" field is missing, it stays unchanged.
                    vaoMain();

                    try {
                        JSONObject jsonObjectAcoutn = new JSONObject(response.body().string());
                        MainActivity.tenDangNhap = jsonObjectAcoutn.getString("login");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (statusCode != 401) {
                    vaoLogin();
                    Toast.makeText(getApplication(), R.string.chua_ket_noi_mang, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                Toast.makeText(getApplication(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }
    public void vaoMain(){
        // finish only marks the activity to close, so the intent below is still started.
        finish();
        Intent intent = new Intent(ActivityLaunche.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Toast.makeText(ActivityLaunche.this,"Đăng nhập thành công", Toast.LENGTH_SHORT).show();
        startActivity(intent);
    }

    /**
     * The network state is checked twice, once to decide on the toast and once for the returned
     * result.
     */
    public boolean isInternetConnected() {
        if (!isNetworkConnected()) {
            Toast.makeText(this, R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
        }

        return isNetworkConnected();
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // This only tests whether there is an active network, not whether that network actually
        // reaches the server.
        android.net.NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;

    }

}
