/*
 * Shows the signed-in account screen and handles its actions: onCreateView inflates the layout,
 * shows a locally saved avatar URI or a placeholder, then calls getAcount, whose successful reply
 * fills the text views and chains to getAvatar to replace the image with the server's base64
 * avatar. Rows open the guide or password-change fragment on the back stack, or start logout.
 * Tapping the avatar runs permission check, then image chooser, then onActivityResult, which
 * compresses and base64-encodes the picked image and uploads it through putApiAvatar. The account,
 * avatar and upload calls are asynchronous Retrofit calls authorized with LoginActivity.token, and
 * they show and dismiss MainActivity's shared loading dialog around the request.
 */
package com.peldenex.oneschool.taikhoan;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.huongdansudung.FragmentHuongDanSuDung;
import com.peldenex.oneschool.login.DeviceToken;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.BienToanCuc;
import com.peldenex.oneschool.util.Control;
import com.peldenex.oneschool.util.FileUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTaiKhoan extends Fragment {
    /**
     * This fragment's own progress dialog, built in loadProgressDialog; the request methods here
     * use MainActivity's dialogLoadDuLieu instead, and within this class only onFailAPI dismisses
     * this one.
     */
    public ProgressDialog dialogLoadDuLieu;
    View view;
    TextView txtTen, txtSdt, txtEmail, txtTaiKhoan;
    ImageView imgTaiKhoanAvatar;
    LinearLayout lnlDoiMatKhau, lnlCaiDat, lnlDangXuat, lnlHuongDan;
    /**
     * Created in onCreateView before getAcount runs; every request method here goes through it, so
     * none of them may run before onCreateView.
     */
    APITaiKhoan api;
    /**
     * Key in the default SharedPreferences under which capNhatAvatar looks for a saved avatar URI
     * string; this class only reads it.
     */
    String tenUri = "uriAnhAvatar";
    /**
     * Request code for the image picker. It must stay different from BienToanCuc.PERMISSION_REQUEST_CODE, the permission request
     * code.
     */
    private int PICK_IMAGE_REQUEST = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tai_khoan, container, false);
        // getActivity is available here, which the ProgressDialog constructor needs as its
        // context.
        loadProgressDialog();
        imgTaiKhoanAvatar = view.findViewById(R.id.imgTaiKhoanAvatar);
        // Runs before any network reply, so the stored or placeholder image shows until
        // getAvatar's reply replaces it.
        capNhatAvatar();
        imgTaiKhoanAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSelect();
            }
        });
        // The row with id lnlDoiThongTinTaiKhoan is stored in lnlHuongDan and opens
        // FragmentHuongDanSuDung.
        lnlHuongDan = view.findViewById(R.id.lnlDoiThongTinTaiKhoan);
        lnlHuongDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fr = getFragmentManager().beginTransaction();
                // add rather than replace keeps this fragment and its views alive underneath, and
                // the back-stack entry lets Back remove the added fragment.
                fr.add(R.id.frameContent, new FragmentHuongDanSuDung(), "huongDanSuDung");
                fr.addToBackStack("huongDanSuDung");
                fr.commit();
            }
        });
        lnlDoiMatKhau = view.findViewById(R.id.lnlDoiMatKhauTaiKhoan);
        lnlDoiMatKhau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fr = getFragmentManager().beginTransaction();
                fr.add(R.id.frameContent, new FragmentDoiMatKhau(), "doiMatKhau");
                fr.addToBackStack("doiMatKhau");
                fr.commit();
            }
        });
        lnlDangXuat = view.findViewById(R.id.lnlDangXuatTaiKhoan);
        lnlDangXuat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDangXuat();
            }
        });
        // Must be assigned before getAcount below, which is the first request to use it.
        api = RetrofitClient.getClient().create(APITaiKhoan.class);
        txtTen = view.findViewById(R.id.txtTenTaiKhoan);
        txtSdt = view.findViewById(R.id.txtSoDienThoaiTaiKhoan);
        txtEmail = view.findViewById(R.id.txtEmailTaiKhoan);
        txtTaiKhoan = view.findViewById(R.id.txtTaiKhoanOneKidsTaiKhoan);
        getAcount();
        return view;
    }

    /**
     * Returns the device IMEI, using getImei on API 26 and above and getDeviceId before, or an
     * empty string when READ_PHONE_STATE isn't granted; it never requests that permission itself.
     */
    private String getIMEINumber() {
        String identifier = "";
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                identifier = tm.getImei();
            } else {
                identifier = tm.getDeviceId();
            }
        }
        // Turning null into an empty string lets clickDangXuat test only isEmpty() to choose
        // between server and local logout.
        if (identifier == null) {
            identifier = "";
        }
        return identifier;
    }

    /**
     * Registers token for deviceId. Logout calls it with an empty token. Only a successful reply
     * that comes while this screen is shown clears the saved login and returns to LoginActivity.
     */
    void postApiDeviceToken(String token, String deviceId) {
        // The static token is read at call time, so a token changed elsewhere after login is the
        // one sent.
        String authorization = LoginActivity.token;
        api.postDeviceToken(authorization, new DeviceToken(token, deviceId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Once the fragment is detached getActivity returns null, and the preference and
                // intent calls below would throw.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 400 reply is only logged; with no success it falls through without clearing
                // the login, so the user stays on this screen.
                if (response.code() == 400) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Clears the same two keys as the local branch of clickDangXuat; commit writes
                // synchronously, so the cleared values are stored before this activity finishes
                // and LoginActivity starts.
                if (response.isSuccessful()) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(BienToanCuc.prefname,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("rememberMe", false);
                    editor.putString("token", "");
                    editor.commit();
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    try {
                        JSONObject responseJSON = new JSONObject(response.body().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a transport failure nothing is cleared and no screen changes, so the user
                // remains logged in.
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }

    /**
     * Fills the same views from the user endpoint instead of the account endpoint: firstName goes
     * to the name field, login to both the phone and account fields, then getAvatar is chained.
     */
    public void getUser() {
        try {
            // The NullPointerException catch covers a detached fragment, where getActivity returns
            // null.
            if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                ((MainActivity) getActivity()).dialogLoadDuLieu.show();
            }
        } catch (NullPointerException e) {
            System.out.print("Caught the NullPointerException");
        }
        String authorization = LoginActivity.token;
        api.getUser(authorization).enqueue(new Callback<ResponseBody>() {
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
                        JSONObject responseJSON = new JSONObject(response.body().string());
                        String userFullName = "";
                        // getString throws JSONException when a key is absent, which jumps to the
                        // catch and skips every later field and the getAvatar call;
                        // Control.checkNotNull only decides whether a present value is shown.
                        if (Control.checkNotNull(responseJSON.getString("firstName"))) {
                            userFullName += responseJSON.getString("firstName");
                        }
                        txtTen.setText((userFullName));
                        if (Control.checkNotNull(responseJSON.getString("login"))) {
                            txtSdt.setText((responseJSON.getString("login")));
                        }
                        if (Control.checkNotNull(responseJSON.getString("email"))) {
                            txtEmail.setText(responseJSON.getString("email"));
                        }
                        if (Control.checkNotNull(responseJSON.getString("login"))) {
                            txtTaiKhoan.setText(responseJSON.getString("login"));
                        }
                        getAvatar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                            if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                                ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                            }
                        }
                    } catch (NullPointerException e) {
                        System.out.print("Caught the NullPointerException");
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_LONG).show();
                }
                // Runs after success and error replies alike, so the dialog closes whatever the
                // status; the isShowing check keeps a second dismissal from acting.
                try {
                    if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                        if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }
                    }
                } catch (NullPointerException e) {
                    System.out.print("Caught the NullPointerException");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                // The log line runs even when detached; only the toast needs the activity.
                Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the account for the static MainActivity.kidId and maps fullName, phoneNumber and email
     * onto the text views, then chains getAvatar; the dialog is shown before the request and
     * dismissed in onResponse.
     */
    public void getAcount() {
        Log.d("jsonAcountkidId", "" + MainActivity.kidId);
        try {
            if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                ((MainActivity) getActivity()).dialogLoadDuLieu.show();
            }
        } catch (NullPointerException e) {
            System.out.print("Caught the NullPointerException");
        }
        String authorization = LoginActivity.token;
        api.getAcount(authorization, MainActivity.kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                        JSONObject responseJSON = new JSONObject(response.body().string());
                        Log.d("jsonAcountToString", responseJSON.toString());

                        String userFullName = "";
                        if (Control.checkNotNull(responseJSON.getString("fullName"))) {
                            userFullName += responseJSON.getString("fullName");
                        }
                        // The name field is always set, to an empty string when fullName fails
                        // Control.checkNotNull, unlike the other fields, which keep their previous
                        // text.
                        txtTen.setText((userFullName));
                        if (Control.checkNotNull(responseJSON.getString("phoneNumber"))) {
                            txtSdt.setText((responseJSON.getString("phoneNumber")));
                        }
                        if (Control.checkNotNull(responseJSON.getString("email"))) {
                            txtEmail.setText(responseJSON.getString("email"));
                        }
                        // Copies whatever txtSdt shows at this moment, so if phoneNumber was
                        // skipped the account field repeats txtSdt's earlier text.
                        txtTaiKhoan.setText((txtSdt.getText()));
                        // getAvatar finds the dialog already showing and doesn't show it again;
                        // the dismissal just below then closes it while the avatar request is
                        // still pending.
                        getAvatar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                            if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                                ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                            }
                        }
                    } catch (NullPointerException e) {
                        System.out.print("Caught the NullPointerException");
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_LONG).show();
                }
                try {
                    if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                        if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }
                    }
                } catch (NullPointerException e) {
                    System.out.print("Caught the NullPointerException");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the shared dialog only if it isn't already showing, then requests the avatar; a
     * non-empty base64 avatar is decoded with Control.decodeBase64 and replaces the image set by
     * capNhatAvatar.
     */
    void getAvatar() {
        try {
            if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                if (!((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.show();
                }
            }
        } catch (NullPointerException e) {
            System.out.print("Caught the NullPointerException");
        }
        String authorization = LoginActivity.token;
        api.getApiAvatar(authorization).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                        JSONObject responseJSON = new JSONObject(response.body().string());
                        // A value that fails Control.checkNotNull leaves the current image in
                        // place, local or placeholder.
                        if (Control.checkNotNull(responseJSON.getString("avatar"))) {
                            Bitmap bitmap = Control.decodeBase64(responseJSON.getString("avatar"));
                            imgTaiKhoanAvatar.setImageBitmap(bitmap);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful reply shows a different message from the account call, and
                    // the image is left unchanged.
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                try {
                    if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                        if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }
                    }
                } catch (NullPointerException e) {
                    System.out.print("Caught the NullPointerException");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * With a readable IMEI, logout waits for the server reply in postApiDeviceToken and happens
     * only on success; with none, the saved login is cleared and LoginActivity opened at once.
     */
    public void clickDangXuat() {
        if (!getIMEINumber().isEmpty()) {
            // An empty token is posted for this IMEI as deviceId; getIMEINumber is called a second
            // time here to supply it.
            postApiDeviceToken("", getIMEINumber());
        } else {
            // These steps mirror the success branch of postApiDeviceToken; both must clear the
            // same keys for LoginActivity to treat the user as logged out.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(BienToanCuc.prefname,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("rememberMe", false);
            editor.putString("token", "");
            editor.commit();
            getActivity().finish();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Reads the default SharedPreferences, a different store from the BienToanCuc.prefname file
     * that holds the login keys.
     */
    void capNhatAvatar() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String getUri = sp.getString(tenUri, null);
        // With no stored URI the placeholder drawable is shown; a stored string is parsed and
        // handed to setImageURI as is.
        if (getUri != null) {
            Uri path = Uri.parse(getUri);
            imgTaiKhoanAvatar.setImageURI(path);
        } else {
            imgTaiKhoanAvatar.setImageResource(R.drawable.tai_khoan_no_avartar);
        }
    }

    /**
     * Uploads anh, the base64 image string, wrapped in ModelAvatarTaiKhoan; the shared dialog is
     * shown without a null check, so MainActivity's dialogLoadDuLieu must already exist.
     */
    void putApiAvatar(String anh) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        String authorization = LoginActivity.token;
        api.putApiAvatar(authorization, new ModelAvatarTaiKhoan(anh)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                int statusCode = response.code();
                if (response.code() == 400) {
                    try {
                        Log.d("errorCode", "error " + response.errorBody().string() + statusCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed for every reply before the outcome is checked, so both
                // toasts appear with it closed.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    // On success the sent string itself is decoded for display, so the shown image
                    // matches what was uploaded without another getAvatar round trip.
                    Bitmap bitmap = Control.decodeBase64(anh);
                    imgTaiKhoanAvatar.setImageBitmap(bitmap);
                    Toast.makeText(getActivity(), R.string.cap_nhat_thanh_cong, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Cập nhật avatar không thành công", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri path = data.getData();
            try {
                ((MainActivity) getActivity()).dialogLoadDuLieu.show();
                // FileUtil.from turns the picked URI into a file, Control.nenAnhThuDuocBitMap
                // produces the bitmap to send, and Control.encodeTobase64 gives the string
                // putApiAvatar expects.
                String anh = Control.encodeTobase64(Control.nenAnhThuDuocBitMap(FileUtil.from(getActivity(), path),
                        getActivity()));
                // putApiAvatar only enqueues the request, so the hide() below runs at once, before
                // the upload reply arrives.
                putApiAvatar(anh);
                ((MainActivity) getActivity()).dialogLoadDuLieu.hide();
            } catch (IOException e) {
                ((MainActivity) getActivity()).dialogLoadDuLieu.hide();
                e.printStackTrace();
            }
        }
    }

    /**
     * Without storage permission it requests it, and onRequestPermissionsResult opens the chooser
     * once it is granted.
     */
    public void imageSelect() {
        if (checkPermission()) {
            vaoUpAnh();
        } else {
            requestPermission();
        }
    }

    //ham mo trinh chon anh
    void vaoUpAnh() {
        Intent intentTaiAnh = new Intent(Intent.ACTION_GET_CONTENT);
        intentTaiAnh.setType("image/*");
        // Calling the fragment's startActivityForResult routes the result to this fragment's
        // onActivityResult under PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intentTaiAnh, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    //ham kiem tra quyen cua thiet bi
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    //yêu cầu xin quyền của thiết bi
    private void requestPermission() {
        // On API 23 and above the fragment's own requestPermissions is used so the answer reaches
        // this fragment's onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request code must match the case in onRequestPermissionsResult.
            this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BienToanCuc.PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BienToanCuc.PERMISSION_REQUEST_CODE);
        }
    }

    //kiem tra ket qua xin quyen
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("onRequestPermiss", "onRequestPermis");
        // Other request codes are ignored; an empty grantResults array means the request ended
        // without an answer, and nothing happens.
        switch (requestCode) {
            case BienToanCuc.PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    Log.d("accepted", "" + accepted);
                    // On denial the explanation dialog appears only while
                    // shouldShowRequestPermissionRationale is true; after a "don't ask again"
                    // denial it returns false and the tap is silently ignored.
                    if (!accepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("Bạn cần cho phép quyền để thực hiện chức năng này",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // OK re-requests with the same code, so this method
                                                    // handles the second answer too.
                                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                            BienToanCuc.PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    } else {
                        // A grant continues straight to the chooser, finishing the tap that called
                        // imageSelect.
                        vaoUpAnh();
                    }
                }
                break;
        }
    }

    /**
     * OK runs okListener; Cancel has no listener and only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    //tao vong tron cho khi load api
    private void loadProgressDialog() {
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        // Outside taps don't close the dialog; the back key can still cancel it, since
        // setCancelable is left at its default.
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses this fragment's own dialog and shows the network toast; the request callbacks in
     * this class call MainActivity's onFailAPI instead.
     */
    public void onFailAPI() {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }

}
