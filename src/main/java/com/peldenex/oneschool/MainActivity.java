/*
 * Main screen after login: a bottom tab bar and a side drawer swap fragments into frameContent,
 * while a spinner in the drawer picks which child the screen shows. On create it asks the server
 * for the account's children and fills the spinner and its avatars. It then reselects the child
 * held in the static kidId, loads the home fragment and fetches that child's unread-notification
 * count into the badge. A local broadcast receiver, registered between onStart and onStop, bumps
 * the badge for notifications meant for the child on screen. Separately it asks for
 * READ_PHONE_STATE and posts the Firebase token with a device id to the server, and logout posts
 * an empty token before returning to the login screen.
 */
package com.peldenex.oneschool;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nex3z.notificationbadge.NotificationBadge;
import com.peldenex.oneschool.XinNghi.FragmentXinNghi;
import com.peldenex.oneschool.bangdiem.FragmentBangDiem;
import com.peldenex.oneschool.conyeu.FragmentConYeu;
import com.peldenex.oneschool.danhba.FragmentDanhBa;
import com.peldenex.oneschool.danhgia.FragmentDanhGia;
import com.peldenex.oneschool.dichvu.FragmentDichVu;
import com.peldenex.oneschool.diemdanh.FragmentDiemDanh;
import com.peldenex.oneschool.gopy.FragmentGopY;
import com.peldenex.oneschool.hocphi.FragmentHocPhi;
import com.peldenex.oneschool.hotrotructuyen.FragmentHoTroTrucTuyen;
import com.peldenex.oneschool.huongdansudung.FragmentHuongDanSuDung;
import com.peldenex.oneschool.khoahoc.FragmentKhoaHoc;
import com.peldenex.oneschool.login.APILogin;
import com.peldenex.oneschool.login.DeviceToken;
import com.peldenex.oneschool.loidan.FragmentLoiDan;
import com.peldenex.oneschool.menudrawerlayout.chonconyeu.APIchonConYeu;
import com.peldenex.oneschool.menudrawerlayout.chonconyeu.ConYeu;
import com.peldenex.oneschool.menudrawerlayout.chonconyeu.ConYeuAdapter;
import com.peldenex.oneschool.menudrawerlayout.chonconyeu.ModelApiKids;
import com.peldenex.oneschool.model.MenuClick;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.taikhoan.FragmentTaiKhoan;
import com.peldenex.oneschool.thoikhoabieu.FragmentThoiKhoaBieu;
import com.peldenex.oneschool.thongbao.FragmentThongBao;
import com.peldenex.oneschool.thongtindieukhoan.FragmentThongTinDieuKhoan;
import com.peldenex.oneschool.thucdon.FragmentThucDon;
import com.peldenex.oneschool.tienich.FragmentTienIch;
import com.peldenex.oneschool.trangchu.FragmentTrangChu;
import com.peldenex.oneschool.util.BienToanCuc;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_PHONE_STATE;

public class MainActivity extends AppCompatActivity {
    /**
     * The five bottom-bar containers, bound in anhXaMenu; onClickMenu tells the tabs apart by view
     * id, not through these fields.
     */
    LinearLayout lnlTrangChu, lnlThongBao, lnlDanhBa, lnlConYeu, lnlTaiKhoan;
    /**
     * fragmentManager is this activity's own manager, assigned in onCreate, so the menu and drawer
     * handlers have it before getAPIKids answers, and a recreated activity does not use the old one.
     */
    public static FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * posMenu is the tab index, 0 to 4, that is highlighted now, and prePosMenu is the one
     * highlighted before it. Both index arrMenuClick, and index 0 is the imgTrangChu tab.
     */
    int posMenu = 0;
    int prePosMenu = 0;
    /**
     * One entry per tab, filled by anhXaMenu in tab order, holding the icon view id and its normal
     * and clicked images.
     */
    MenuClick[] arrMenuClick  = new MenuClick[5];
    DrawerLayout drawerlayout;
    ActionBarDrawerToggle drawerToggle;
    public Spinner spChonConYeu;
    public ConYeuAdapter adapter;
    public ArrayList<ConYeu> arrayItemListConYeu;
    /**
     * True until the spinner's first onItemSelected. That first callback is swallowed, so the
     * initial selection neither reloads home nor refetches the badge.
     */
    boolean firstSpinner = true;
    /**
     * Index of the child last picked by the user through the spinner; it is written only in
     * onItemSelected.
     */
    public int posConYeuList =0;
    /**
     * Children as returned by getAPIKids. Index i here matches row i of arrayItemListConYeu
     * because both are filled in the same loop, and onItemSelected and thayDoiConHienTai rely on
     * that.
     */
    ArrayList<ModelApiKids> arrayModelApiKids;
    public ProgressDialog dialogLoadDuLieu;
    APIchonConYeu apIchonConYeu;
    APILogin apiLogin;
    public static boolean isLoading = false;
    /**
     * Id of the child whose data the screen shows, or -1 until getAPIKids picks one. Because it is
     * static it outlives this activity instance, so a restarted activity reselects the same child.
     */
    public static long kidId = -1;
    /**
     * Avatar key of the current child, taken from the same list entry as kidId whenever kidId is
     * set.
     */
    public static long kidAvatar = -1;
    public static String tenDangNhap = "";
    /**
     * Unread-notification counter: getApiThongTinThongBao sets it from the server and
     * mMessageReceiver adds one per matching push.
     */
    public NotificationBadge badgeThongBao;
    /**
     * Ids of unread notifications from the last getApiThongTinThongBao reply; it stays null until
     * a reply carries notify_ids_unread.
     */
    public  JSONArray jsonArrayIdNotifyUnread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_layout);
        fragmentManager = getFragmentManager();
        // ADJUST_PAN pans the window so that a focused input stays visible, instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Both Retrofit services come from RetrofitClient.getClient(), and every call below passes
        // LoginActivity.token itself.
        apIchonConYeu = RetrofitClient.getClient().create(APIchonConYeu.class);
        apiLogin = RetrofitClient.getClient().create(APILogin.class);
        // The dialog has to exist before getAPIKids, which shows it at once.
        loadProgressDialog();

        // The tab entries must be built before any handler calls doiMauNenMenu, which indexes
        // arrMenuClick.
        anhXaMenu();
        drawerlayout = findViewById(R.id.drawer_layout);

        arrayItemListConYeu = new ArrayList<>();
        spChonConYeu = findViewById(R.id.spChonConYeuDrawerLayout);
        // The adapter wraps arrayItemListConYeu itself, so the spinner is refilled by adding to
        // that list and calling notifyDataSetChanged.
        adapter = new ConYeuAdapter(this, R.layout.menu_drawer_layout_chon_con_yeu_dong_con_yeu, arrayItemListConYeu);
        spChonConYeu.setAdapter(adapter);
        spChonConYeu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Later selections switch the child: the drawer closes, kidId and kidAvatar are
                // taken from the same index in arrayModelApiKids, and home plus the badge are
                // reloaded.
                if (!firstSpinner)
                {
                    Toast.makeText(MainActivity.this, arrayItemListConYeu.get(i).getTen(), Toast.LENGTH_SHORT).show();
                    // Picking from the open drawer closes it and moves the highlight back to the
                    // home tab, since the home fragment is about to replace the content.
                    if (drawerlayout.isDrawerOpen(Gravity.LEFT))
                    {
                        drawerlayout.closeDrawers();
                        doiMauNenMenu(0);
                    }
                    // This works only because getAPIKids adds one spinner row per kid, in the same
                    // order.
                    kidId   = arrayModelApiKids.get(i).getId();
                    kidAvatar = arrayModelApiKids.get(i).getKidAvatar();
                    posConYeuList = i;
                    // Both loads read the static kidId, which is why it is assigned first.
                    loadTrangChu();
                    getApiThongTinThongBao();
                }
                else firstSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // The request runs asynchronously and its callback arrives on the main thread after
        // onCreate returns, so badgeThongBao, bound on the next line, is set before the callback
        // uses it.
        getAPIKids();
        badgeThongBao = findViewById(R.id.badgeThongBao);

        // If the permission is not granted yet, guiTokenDeviceIdDevice on the next line reads no
        // device id and posts nothing. Once the user grants it, onRequestPermissionsResult calls
        // it again.
        checkReadPhoneStateToGetidDevice();
        guiTokenDeviceIdDevice();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Registered only while the activity is started, so pushes broadcast while it is stopped
        // are not counted here. The badge gets the server count again the next time
        // getApiThongTinThongBao runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MyDataNotificationFirebase"));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Paired with the registration in onStart, so the receiver is never left registered after
        // the activity stops.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set true on every resume; this class never sets it back to false.
        BienToanCuc.isMainActivity = true;
    }

    /**
     * Handles the local broadcast MyDataNotificationFirebase by raising the badge count by one
     * when the push is a notification for the child now on screen.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String type = intent.getExtras().getString("type");
            // -3 when the kidId extra is missing. That differs from kidId's default of -1, so a
            // push without a kid id does not match a screen where no child has been picked.
            Long pId = intent.getExtras().getLong("kidId", -3);


            // Only type THONGBAO for the current child counts. pId is a Long and is unboxed for
            // the comparison with the long kidId.
            if (type.equals("THONGBAO") && pId == kidId)
            {
                try
                {
                    int soThongBao = 0;
                    // Empty badge text counts as zero, so the first push shows 1, and text 4
                    // becomes 5. Text that is not a number throws NumberFormatException, and the
                    // badge keeps its value.
                    if (!badgeThongBao.getTextView().getText().toString().isEmpty())
                    {
                        soThongBao = Integer.parseInt(badgeThongBao.getTextView().getText().toString());
                    }
                    soThongBao++;
                    badgeThongBao.setNumber(soThongBao);

                } catch (NumberFormatException exception)
                {

                }
            }
        }
    };

    /**
     * Stores the Firebase token under tokenDevice in the preferences named BienToanCuc.prefname;
     * commit writes synchronously before returning.
     */
    public void saveTokenDeviceFireBase(String tokenDevice)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(BienToanCuc.prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tokenDevice", tokenDevice);
        editor.commit();
    }

    private String getIMEINumber()
    {
        // "" means no id: the permission is missing or the platform has none. Callers skip
        // posting when they get "".
        String IMEINumber = "";
        if (ActivityCompat.checkSelfPermission(this, READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
            // From Android 10 the ANDROID_ID secure setting is used, Android 8 and 9 use getImei,
            // and older versions use getDeviceId; all of them are read only when READ_PHONE_STATE
            // is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                IMEINumber = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                IMEINumber = telephonyManager.getImei();
            }
            else
            {
                IMEINumber = telephonyManager.getDeviceId();
            }

        }
        // A null from any of the sources becomes "", so callers need only the isEmpty check.
        return IMEINumber == null ? "" : IMEINumber;
    }

    /**
     * Registers the Firebase token together with this device id for the logged-in user. The call
     * is asynchronous, and its callbacks only log a 400 error body or a network failure.
     */
    void postApiDeviceToken(String tokenFirebase, String idDevice)
    {
        Call<ResponseBody> call = apiLogin.postDeviceToken(LoginActivity.token,  new DeviceToken(tokenFirebase, idDevice));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode  = response.code();
                // Only a 400 reply has its error body logged; other error codes pass through
                // silently.
                if (response.code() == 400)
                {
                    try
                    {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // On success the body is read and parsed as a JSON object; nothing further is done
                // with it here.
                if(response.isSuccessful())
                {
                    JSONObject userJson = null;
                    try {
                        userJson = new JSONObject(response.body().string());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " +t.getMessage());
            }
        });
    }

    /**
     * Posts to the same endpoint as postApiDeviceToken. The logout handler calls it with an empty
     * token, and that empty value is what makes a successful reply end the session.
     */
    void postApiDeviceTokenXoa(String tokenFirebase, String idDevice)
    {
        Call<ResponseBody> call = apiLogin.postDeviceToken(LoginActivity.token,  new DeviceToken(tokenFirebase, idDevice));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode  = response.code();
                if (response.code() == 400)
                {
                    try
                    {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(response.isSuccessful())
                {
                    // Clears rememberMe and the stored token, finishes this activity and opens
                    // LoginActivity. On a failed or unsuccessful request none of this happens, and
                    // the user stays logged in on this screen.
                    if (tokenFirebase.isEmpty())
                    {
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(BienToanCuc.prefname, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("rememberMe", false);
                        editor.putString("token", "");
                        editor.commit();
                        finish();
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(i);
                    }
                    JSONObject userJson = null;
                    try {
                        userJson = new JSONObject(response.body().string());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " +t.getMessage());
            }
        });
    }

    /**
     * Builds the loading dialog once. getAPIKids and thayDoiConHienTai show it, and their
     * callbacks dismiss it on success, on an error reply and on failure.
     */
    private void loadProgressDialog()
    {
        dialogLoadDuLieu = new ProgressDialog(this);
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        // A touch outside the dialog does not dismiss it, but the back key still can, because the
        // dialog stays cancelable.
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Empties the back stack, then shows a fresh home fragment under the tag xemTrangChu, which is
     * the tag getKids looks up.
     */
    void loadTrangChu()
    {
        clearBackTack();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        {
            FragmentTrangChu fragmentTrangChu = new FragmentTrangChu();
            fragmentTransaction.replace(R.id.frameContent, fragmentTrangChu, "xemTrangChu");
            fragmentTransaction.commit();
        }
    }

    /**
     * Fetches the children as raw JSON, adds one spinner row per entry with the default user icon,
     * then writes the first child's name into the home fragment. It requires a home fragment
     * tagged xemTrangChu with its view built, and each call appends rows again without clearing
     * the list.
     */
    public void getKids()
    {

        Call<ResponseBody> call =apIchonConYeu.getKids(LoginActivity.token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode  = response.code();
                // Only a 401 reply has its error body logged, under the same log tag used for 400
                // elsewhere.
                if (response.code() == 401)
                {
                    try
                    {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("statusCode", "onResponse statusCode " + statusCode);



                if(response.isSuccessful())
                {
                    try
                    {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response.body().string());

                            // Each element needs fullName and sclclassName. A missing key throws
                            // JSONException, which ends the loop and skips notifyDataSetChanged,
                            // leaving the rows added so far unannounced.
                            for (int i  = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String tenConYeu = jsonObject.getString("fullName");
                                String tenLop = jsonObject.getString("sclclassName");
                                arrayItemListConYeu.add(new ConYeu(R.drawable.menu_drawer_layout_chon_con_yeu_icon_user, tenConYeu, "Lớp: "+ tenLop));
                            }
                            adapter.notifyDataSetChanged();

                            FragmentTrangChu trangChu = (FragmentTrangChu)getFragmentManager().findFragmentByTag("xemTrangChu");
                            // Reads row 0, so an empty reply array would fail here rather than
                            // leave the name blank.
                            trangChu.txtTenBe.setText(arrayItemListConYeu.get(0).getTen());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " +t.getMessage());

            }
        });


    }

    /**
     * Loads the account's children, which is the entry point that fills the spinner, picks the
     * current child and shows home. It shows the loading dialog until the reply or failure
     * arrives.
     */
    public void getAPIKids()
    {
        dialogLoadDuLieu.show();
        Call<List<ModelApiKids>> call =apIchonConYeu.getAPIKids(LoginActivity.token);
        call.enqueue(new Callback<List<ModelApiKids>>() {


            @Override
            public void onResponse(Call<List<ModelApiKids>> call, Response<List<ModelApiKids>> response) {
                int statusCode  = response.code();
                if (response.code() == 401)
                {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if(response.isSuccessful())
                {

                    // On an error reply the body is not used, and only the isShowing check below
                    // runs.
                    arrayModelApiKids = (ArrayList<ModelApiKids>) response.body();
                    int soKidIdTrungTrongDanhSach = 0;
                    // With no children nothing is selected, kidId keeps its value and no home
                    // fragment is loaded; the dialog is still dismissed below.
                    if (arrayModelApiKids.size() !=0)
                    {
                        for (int i = 0; i < arrayModelApiKids.size();i++)
                        {
                            arrayItemListConYeu.add(new ConYeu(arrayModelApiKids.get(i).getFullName(),"Lớp: "+ arrayModelApiKids.get(i).getSclclassName(), i));
                            // capNhatAvatar either sets a cached bitmap at once or starts a
                            // request that fills row i later, so the row has to be in the list
                            // before this call.
                            capNhatAvatar(i);
                        }

                        // Looks for the previously shown child by id. For example, kidId 42 kept
                        // from the last instance with ids [7, 42, 9] gives index 1. Skipping i = 0
                        // changes nothing, because 0 is already the default.
                        for (int i  = 0; i < arrayModelApiKids.size(); i++)
                        {
                            if (i > 0)
                            {
                                if (kidId == arrayModelApiKids.get(i).getId())
                                {
                                    soKidIdTrungTrongDanhSach = i;
                                    break;
                                }
                            }
                        }
                        // Index 0 is the fallback: kidId -1 on a first start, or an id no longer
                        // in the list, selects the first child.
                        kidId = arrayModelApiKids.get(soKidIdTrungTrongDanhSach).getId();
                        kidAvatar = arrayModelApiKids.get(soKidIdTrungTrongDanhSach).getKidAvatar();
                        adapter.notifyDataSetChanged();
                        // Keeps the spinner on the same child that kidId now names.
                        spChonConYeu.setSelection(soKidIdTrungTrongDanhSach);

                        // The badge request sends kidId, so it runs only after kidId has been set
                        // above.
                        getApiThongTinThongBao();

                        fragmentManager = getFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        FragmentTrangChu fragmentTrangChu = new FragmentTrangChu();
                        // The chosen child's name is passed in through the fragment's tenBeString
                        // field before the commit.
                        fragmentTrangChu.tenBeString = arrayItemListConYeu.get(soKidIdTrungTrongDanhSach).getTen();
                        fragmentTransaction.replace(R.id.frameContent, fragmentTrangChu, "xemTrangChu");
                        fragmentTransaction.commit();
                    }

                    // Dismissed here on success; the isShowing check below covers replies that
                    // were not successful.
                    dialogLoadDuLieu.dismiss();
                }

                if (dialogLoadDuLieu.isShowing())
                {
                    dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<ModelApiKids>> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " +t.getMessage());
                // onFailAPI dismisses the dialog and shows the no-network toast.
                onFailAPI();

            }
        });


    }

    /**
     * Fetches unread-notification information for the current child. The request takes kidId's
     * value at call time, so callers set kidId first.
     */
    void getApiThongTinThongBao()
    {

        Call<ResponseBody> call =apiLogin.getThongTinThongBao(LoginActivity.token, kidId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode  = response.code();
                if (response.code() == 401)
                {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("statusCodeThongBao", "onResponse statusCode " + statusCode);



                if(response.isSuccessful())
                {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Log.d("thongtinthongbao", jsonObject.toString());
                        // When notify_unread is missing or null, the badge keeps its old number,
                        // which may still be the previous child's count.
                        if (!jsonObject.isNull("notify_unread"))
                        {
                            badgeThongBao.setNumber(jsonObject.getInt("notify_unread"));
                        }

                        if (!jsonObject.isNull("notify_ids_unread"))
                        {
                            // Stored in the public field for use outside this method; here the ids
                            // are only logged.
                            jsonArrayIdNotifyUnread = jsonObject.getJSONArray("notify_ids_unread");
                            for (int i = 0; i < jsonArrayIdNotifyUnread.length(); i++)
                            {
                                Log.d("thongtinthongbao", i +" " + jsonArrayIdNotifyUnread.get(i));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " +t.getMessage());

            }
        });


    }

    /**
     * Gives row vt its avatar. The cache key is the kid's avatar value followed by
     * ImgBase64AvatarConYeu in the default preferences, so avatar 15 is looked up as
     * 15ImgBase64AvatarConYeu. A cached string is decoded at once, and a miss falls back to
     * getAvatarConYeu.
     */
    void capNhatAvatar(int vt)
    {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String avatarCon = mPrefs.getString(arrayModelApiKids.get(vt).getKidAvatar() +"ImgBase64AvatarConYeu", null);
        if (avatarCon!=null)
        {
            arrayItemListConYeu.get(vt).setBitmap(Control.decodeBase64(avatarCon));
            adapter.notifyDataSetChanged();
        }
        else
        {
            getAvatarConYeu(vt);
        }
    }

    /**
     * Downloads the avatar of child vt by its kid id and puts it on row vt. Replies for different
     * rows may arrive in any order, and each one touches only its own row.
     */
    void getAvatarConYeu(int vt)
    {

        Call<ResponseBody> call =apIchonConYeu.getApiAvatarConYeu(LoginActivity.token, arrayModelApiKids.get(vt).getId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode  = response.code();
                if (response.code() == 401)
                {
                    try
                    {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(response.isSuccessful())
                {
                    try
                    {
                        JSONObject jsonObject = null;
                        try {

                            jsonObject = new JSONObject(response.body().string());
                            // img holds a base64 image. It is decoded, scaled with
                            // scaleBitMapAvatar and then set on the row, and the adapter is told
                            // to redraw.
                            String imgBase64 = jsonObject.getString("img");

                            Bitmap bitmap = Control.scaleBitMapAvatar(Control.decodeBase64(imgBase64) );
                            arrayItemListConYeu.get(vt).setBitmap(bitmap);
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Any reply that is not successful, 401 included, shows the no-data toast;
                    // network failures are only logged.
                    Toast.makeText(getApplicationContext(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " +t.getMessage());

            }
        });

    }

    /**
     * Tells the server to make child vt the current one, and on success rebuilds home and closes
     * the drawer. The id comes from arrayModelApiKids, so getAPIKids must have filled that list
     * first. kidId itself is not changed here.
     */
    public void thayDoiConHienTai(int vt)
    {
        dialogLoadDuLieu.show();
        Call<ResponseBody> call =apIchonConYeu.thayDoiConHienTai(LoginActivity.token, arrayModelApiKids.get(vt).getId());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode  = response.code();
                if (response.code() == 401)
                {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if(response.isSuccessful())
                {
                    // Home is rebuilt only on success; an error reply just closes the dialog.
                    loadTrangChu();
                    if (drawerlayout.isDrawerOpen(Gravity.LEFT))
                    {
                        drawerlayout.closeDrawers();
                        doiMauNenMenu(0);
                    }
                    dialogLoadDuLieu.dismiss();
                }

                if (dialogLoadDuLieu.isShowing())
                {
                    dialogLoadDuLieu.dismiss();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " +t.getMessage());
                onFailAPI();
            }
        });
    }

    /**
     * Shared failure path for the calls that show the loading dialog: it closes the dialog and
     * tells the user there is no network.
     */
    public void onFailAPI()
    {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getApplication(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }

    /**
     * The order of entries fixes the tab indexes: 0 imgTrangChu, 1 imgThongBao, 2 imgDanhBa, 3
     * imgConYeu and 4 imgTaiKhoan. These match the lnl ids checked in onClickMenu.
     */
    void anhXaMenu()
    {
        arrMenuClick[0] = new MenuClick(R.id.imgTrangChu, R.drawable.menu_trang_chu,R.drawable.menu_trang_chu_clicked);
        arrMenuClick[1] = new MenuClick(R.id.imgThongBao, R.drawable.menu_thong_bao, R.drawable.menu_thong_bao_clicked);
        arrMenuClick[2] = new MenuClick(R.id.imgDanhBa, R.drawable.menu_danh_ba, R.drawable.menu_danh_ba_clicked);
        arrMenuClick[3] = new MenuClick(R.id.imgConYeu, R.drawable.menu_con_yeu, R.drawable.menu_con_yeu_clicked);
        arrMenuClick[4] = new MenuClick(R.id.imgTaiKhoan, R.drawable.menu_tai_khoan, R.drawable.menu_tai_khoan_clicked);

        lnlTrangChu = findViewById(R.id.lnlTrangChu);
        lnlThongBao = findViewById(R.id.lnlThongBao);
        lnlDanhBa = findViewById(R.id.lnlDanhBa);
        lnlConYeu = findViewById(R.id.lnlConYeu);
        lnlTaiKhoan = findViewById(R.id.lnlTaiKhoan);
    }

    /**
     * Moves the highlight to tab vt without changing the content. For example, with prePosMenu 3
     * and vt 0, the home icon gets its clicked image, icon 3 goes back to normal, and prePosMenu
     * becomes 0.
     */
    void doiMauNenMenu(int vt)
    {
        posMenu = vt;
        // Same tab as before: there is nothing to swap, and prePosMenu already matches.
        if (posMenu == prePosMenu) return;
        ImageView imageView = findViewById(arrMenuClick[posMenu].getImgId());
        imageView.setImageResource(arrMenuClick[posMenu].getImgClicked());
        imageView = findViewById(arrMenuClick[prePosMenu].getImgId());
        imageView.setImageResource(arrMenuClick[prePosMenu].getImgNomal());
        prePosMenu = posMenu;
    }

    /**
     * Bottom-bar click handler: it maps the clicked container to a tab index, swaps the icon
     * highlight and loads that tab's fragment.
     */
    public void onClickMenu(View view)
    {
        prePosMenu = posMenu;
        // An id that is not listed leaves posMenu as it was, so the equality check below returns.
        // The exception is posMenu 0, where home is still rebuilt first.
        if (view.getId() == R.id.lnlTrangChu) posMenu = 0;
        else if (view.getId() == R.id.lnlThongBao) posMenu = 1;
        else if (view.getId() == R.id.lnlDanhBa) posMenu = 2;
        else if (view.getId() == R.id.lnlConYeu) posMenu = 3;
        else if (view.getId() == R.id.lnlTaiKhoan) posMenu = 4;
        // Home is rebuilt before the equality check, so tapping home while on home still clears
        // the stack and reloads it.
        if (posMenu == 0)
        {
            clearBackTack();
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentTrangChu fragmentTrangChu = new FragmentTrangChu();
                fragmentTransaction.replace(R.id.frameContent, fragmentTrangChu, "xemTrangChu");
                fragmentTransaction.commit();
            }
        }

        // Re-tapping the selected tab 1 to 4 does nothing, so that screen keeps its state.
        if (posMenu == prePosMenu)return;

        ViewGroup layout = (ViewGroup) view;
        // The clicked layout's first child is treated as its icon; the previous icon is found by
        // id through arrMenuClick.
        ImageView imageView = (ImageView)layout.getChildAt(0);
        imageView.setImageResource(arrMenuClick[posMenu].getImgClicked());
        imageView = findViewById(arrMenuClick[prePosMenu].getImgId());
        imageView.setImageResource(arrMenuClick[prePosMenu].getImgNomal());
        prePosMenu = posMenu;
        // Tabs 1 to 4 clear the stack and then replace with one back-stack entry. Back then undoes
        // the replace and shows the base fragment, which the home loaders put there without an
        // entry.
        if (posMenu == 1)
        {
            clearBackTack();
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentThongBao fragmentThongBao = new FragmentThongBao();
                fragmentTransaction.replace(R.id.frameContent, fragmentThongBao, "xemThongBao");
                fragmentTransaction.addToBackStack("xemThongBao");
                fragmentTransaction.commit();
            }
        }
        else if (posMenu == 2)
        {
            clearBackTack();
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentDanhBa fragmentDanhBa = new FragmentDanhBa();
                fragmentTransaction.replace(R.id.frameContent, fragmentDanhBa, "xemDanhBa");
                fragmentTransaction.addToBackStack("xemDanhBa");
                fragmentTransaction.commit();
            }
        }
        else if (posMenu == 3)
        {
            clearBackTack();
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentConYeu fragmentConYeu = new FragmentConYeu();
                fragmentTransaction.replace(R.id.frameContent, fragmentConYeu, "xemConYeu");
                fragmentTransaction.addToBackStack("xemConYeu");
                fragmentTransaction.commit();
            }
        }
        else if (posMenu == 4)
        {
            clearBackTack();
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentTaiKhoan fragmentTaiKhoan= new FragmentTaiKhoan();
                fragmentTransaction.replace(R.id.frameContent, fragmentTaiKhoan, "xemTaiKhoan");
                fragmentTransaction.addToBackStack("xemTaiKhoan");
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued, and a
     * transaction committed right after it runs after the pop, so callers can pop and then commit.
     */
    void clearBackTack()
    {
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Restarts the activity with the same intent. The static kidId survives, so getAPIKids in the
     * new instance selects the same child again.
     */
    void refreshActivity()
    {
        finish();
        startActivity(getIntent());
    }

    /**
     * Home-screen feature buttons. Each one opens its screen on top of home with its own
     * back-stack entry, after clearing any screen opened before.
     */
    public void onClickChucNangTrangChu(View view)
    {
        // When offline, only the toast from isInternetConnected is shown and nothing else changes.
        if (!isInternetConnected()) return;
        clearBackTack();
        if (view.getId() == R.id.lnlLoiDan)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentLoiDan fragmentLoiDan = new FragmentLoiDan();
                // add, not replace, keeps home underneath, so popping this entry reveals home
                // again without rebuilding it. The same pattern is used for every feature below.
                fragmentTransaction.add(R.id.frameContent, fragmentLoiDan, "listLoiDan");
                fragmentTransaction.addToBackStack("listLoiDan");
                fragmentTransaction.commit();

            }
        }

        else if (view.getId() == R.id.lnlBangDiem)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentBangDiem fragmentBangDiem = new FragmentBangDiem();
                fragmentTransaction.add(R.id.frameContent, fragmentBangDiem, "listBangDiem");
                fragmentTransaction.addToBackStack("listBangDiem");
                fragmentTransaction.commit();

            }
        }
        else if (view.getId() == R.id.lnlXinNghi)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentXinNghi fragmentXinNghi = new FragmentXinNghi();
                fragmentTransaction.add(R.id.frameContent, fragmentXinNghi, "listXinNghi");
                fragmentTransaction.addToBackStack("listXinNghi");
                fragmentTransaction.commit();

            }
        }
        else if (view.getId() == R.id.lnlGopY)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentGopY fragmentGopY = new FragmentGopY();
                fragmentTransaction.add(R.id.frameContent, fragmentGopY, "listGopY");
                fragmentTransaction.addToBackStack("listGopY");
                fragmentTransaction.commit();

            }
        }
        else if (view.getId() == R.id.lnlDanhGia)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentDanhGia fragmentDanhGia = new FragmentDanhGia();
                fragmentTransaction.add(R.id.frameContent, fragmentDanhGia, "listDanhGia");
                fragmentTransaction.addToBackStack("listDanhGia");
                fragmentTransaction.commit();

            }
        }
        else if (view.getId() == R.id.lnlHocTap)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentThoiKhoaBieu fragmentThoiKhoaBieu = new FragmentThoiKhoaBieu();
                fragmentTransaction.add(R.id.frameContent, fragmentThoiKhoaBieu, "listHocTap");
                fragmentTransaction.addToBackStack("listHocTap");
                fragmentTransaction.commit();

            }
        }
        else if (view.getId() == R.id.lnlThucDon)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentThucDon fragmentThucDon = new FragmentThucDon();
                fragmentTransaction.add(R.id.frameContent, fragmentThucDon, "listThucDon");
                fragmentTransaction.addToBackStack("listThucDon");
                fragmentTransaction.commit();

            }
        }

        else if (view.getId() == R.id.lnlDiemDanh)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentDiemDanh fragmentDiemDanh = new FragmentDiemDanh();
                fragmentTransaction.add(R.id.frameContent, fragmentDiemDanh, "xemDiemDanh");
                fragmentTransaction.addToBackStack("xemDiemDanh");
                fragmentTransaction.commit();

            }
        }

        else if (view.getId() == R.id.lnlHocPhi)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentHocPhi fragmentHocPhi = new FragmentHocPhi();
                fragmentTransaction.add(R.id.frameContent, fragmentHocPhi, "xemHocPhi");
                fragmentTransaction.addToBackStack("xemHocPhi");
                fragmentTransaction.commit();

            }
        }


        else if (view.getId() == R.id.lnlKhoaHoc)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentKhoaHoc fragmentKhoaHoc = new FragmentKhoaHoc();
                fragmentTransaction.add(R.id.frameContent, fragmentKhoaHoc, "xemKhoaHoc");
                fragmentTransaction.addToBackStack("xemKhoaHoc");
                fragmentTransaction.commit();

            }
        }
        else if (view.getId() == R.id.lnlDichVu)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentDichVu fragmentDichVu = new FragmentDichVu();
                fragmentTransaction.add(R.id.frameContent, fragmentDichVu, "xemDichVu");
                fragmentTransaction.addToBackStack("xemDichVu");
                fragmentTransaction.commit();

            }
        }
        else if (view.getId() == R.id.lnlTienIch)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            {
                FragmentTienIch fragmentTienIch = new FragmentTienIch();
                fragmentTransaction.add(R.id.frameContent, fragmentTienIch, "TienIch");
                fragmentTransaction.addToBackStack("TienIch");
                fragmentTransaction.commit();

            }
        }


        // For taps made inside the drawer, close it and move the highlight to home; unknown ids
        // reach here having only cleared the stack.
        if (drawerlayout.isDrawerOpen(Gravity.LEFT))
        {
            drawerlayout.closeDrawers();
            doiMauNenMenu(0);
        }
    }

    /**
     * Drawer entry for the account screen. Unlike the bottom tab it does not clear the back stack
     * first, so the screen stacks over whatever was open. The account tab is highlighted only when
     * the drawer was open.
     */
    public void onClickTaiKhoanDrawerLayout(View view)
    {
        if (view.getId() == R.id.lnlTaiKhoan)
        {
            fragmentTransaction = fragmentManager.beginTransaction();

            {
                FragmentTaiKhoan fragmentTaiKhoan= new FragmentTaiKhoan();
                fragmentTransaction.replace(R.id.frameContent, fragmentTaiKhoan, "xemTaiKhoan");
                fragmentTransaction.addToBackStack("xemTaiKhoan");
                fragmentTransaction.commit();
            }

            if (drawerlayout.isDrawerOpen(Gravity.LEFT))
            {
                drawerlayout.closeDrawers();
                doiMauNenMenu(4);
            }
        }
    }

    /**
     * Drawer entry that replaces the content with FragmentHuongDanSuDung on its own back-stack
     * entry. It closes the drawer and leaves the tab highlight unchanged.
     */
    public void onClickHuongDanSuDungDrawerLayout(View view)
    {
        if (view.getId() == R.id.lnlHuongDanSuDung)
        {
            fragmentTransaction = fragmentManager.beginTransaction();

            {
                FragmentHuongDanSuDung huongDanSuDung= new FragmentHuongDanSuDung();
                fragmentTransaction.replace(R.id.frameContent, huongDanSuDung, "huongDanSuDung");
                fragmentTransaction.addToBackStack("huongDanSuDung");
                fragmentTransaction.commit();
            }

            if (drawerlayout.isDrawerOpen(Gravity.LEFT))
            {
                drawerlayout.closeDrawers();
            }
        }
    }

    /**
     * Drawer entry that replaces the content with FragmentHoTroTrucTuyen on its own back-stack
     * entry and closes the drawer; posMenu is not touched.
     */
    public void onClickHoTroTrucTuyenDrawerLayout(View view)
    {
        if (view.getId() == R.id.lnlHoTroTrucTuyen)
        {
            fragmentTransaction = fragmentManager.beginTransaction();

            {
                FragmentHoTroTrucTuyen hoTroTrucTuyen= new FragmentHoTroTrucTuyen();
                fragmentTransaction.replace(R.id.frameContent, hoTroTrucTuyen, "hoTroTrucTuyen");
                fragmentTransaction.addToBackStack("hoTroTrucTuyen");
                fragmentTransaction.commit();
            }

            if (drawerlayout.isDrawerOpen(Gravity.LEFT))
            {
                drawerlayout.closeDrawers();
            }
        }
    }

    /**
     * Drawer entry that replaces the content with FragmentThongTinDieuKhoan on its own back-stack
     * entry and closes the drawer; posMenu is not touched.
     */
    public void onClickThongTinDieuKhoanDrawerLayout(View view)
    {
        if (view.getId() == R.id.lnlThongTinDieuKhoan)
        {
            fragmentTransaction = fragmentManager.beginTransaction();

            {
                FragmentThongTinDieuKhoan thongTinDieuKhoan= new FragmentThongTinDieuKhoan();
                fragmentTransaction.replace(R.id.frameContent, thongTinDieuKhoan, "thongTinDieuKhoan");
                fragmentTransaction.addToBackStack("thongTinDieuKhoan");
                fragmentTransaction.commit();
            }

            if (drawerlayout.isDrawerOpen(Gravity.LEFT))
            {
                drawerlayout.closeDrawers();
            }
        }
    }


    /**
     * Logout from the drawer: it ends the session either after the server accepts an empty token
     * for this device or, when no device id can be read, straight away.
     */
    public void onClickThoatDrawerLayout(View view)
    {
        if (view.getId() == R.id.lnlThoat)
        {
            // With a device id, logout waits for the server to accept the empty token, and
            // postApiDeviceTokenXoa then clears the session. Without one, the session is cleared
            // here at once.
            if (!getIMEINumber().isEmpty())
            {
                postApiDeviceTokenXoa("", getIMEINumber());
            }
            else
            {
                SharedPreferences sharedPreferences = getSharedPreferences(BienToanCuc.prefname, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("rememberMe", false);
                editor.putString("token", "");
                editor.commit();
                finish();
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            }

        }
    }

    /**
     * On-screen back button. With an empty stack it acts like the system back key; otherwise it
     * pops one entry. For example, on tab 1 with only xemThongBao stacked, the count is 1, so home
     * returns and the highlight moves to tab 0.
     */
    public void onClickBackListLoiDan(View view)
    {
        int countBackTack = getFragmentManager().getBackStackEntryCount();
        if (countBackTack == 0) super.onBackPressed();
        else getFragmentManager().popBackStack();
        if (posMenu > 0)
        {
            if (countBackTack == 1) doiMauNenMenu(0);
        }
    }

    /**
     * The count is read before super pops, so a count of 1 means the entry about to be removed is
     * the last one and the highlight goes back to home.
     */
    @Override
    public void onBackPressed() {
        int countBackTack = getFragmentManager().getBackStackEntryCount();
        if (posMenu > 0)
        {
            if (countBackTack == 1) doiMauNenMenu(0);
        }
        super.onBackPressed();
    }

    /**
     * Opens the left drawer when the menu image is tapped.
     */
    public void onClickImageMenu(View view)
    {
        if (view.getId() == R.id.imgMenu)
        {
            drawerlayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Shows the no-network toast when offline and returns the connection state; the state is
     * queried a second time for the return value.
     */
    public boolean isInternetConnected()
    {
        if (!isNetworkConnected()) Toast.makeText(this, R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
        return isNetworkConnected();
    }

    /**
     * Any active network counts; whether it is actually connected is not checked.
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Asks for READ_PHONE_STATE only when it is missing, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public void checkReadPhoneStateToGetidDevice()
    {
        if (!checkPermission()) {
            requestPermission();
        }
    }
    //xu ly request
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(MainActivity.this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android 6 the activity's own requestPermissions is used, and below that ActivityCompat.
     * Either way the answer comes back with BienToanCuc.PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{READ_PHONE_STATE},BienToanCuc.PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this,new String[]{READ_PHONE_STATE},BienToanCuc.PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d("onRequestPermiss", "onRequestPermis");
        // PERMISSION_REQUEST_CODE is the request code used in requestPermission. An empty grantResults means the
        // request was interrupted and is ignored.
        if (requestCode == BienToanCuc.PERMISSION_REQUEST_CODE && grantResults.length > 0)
        {
            // Only one permission is requested, so the first result decides.
            boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            Log.d("accepted", accepted+"");
            // When granted, the token is posted again, now that a device id can be read. When
            // denied and the system still allows a rationale, a dialog explains the need and asks
            // again on OK. A denial with no rationale, such as after don't ask again, is accepted
            // silently.
            if (!accepted) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(READ_PHONE_STATE)) {
                        showMessageOKCancel("Bạn cần cho phép quyền này để thực hiện nhận thông báo",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{READ_PHONE_STATE},
                                                    BienToanCuc.PERMISSION_REQUEST_CODE);
                                        }
                                    }
                                });
                    }
                }
            }
            else  guiTokenDeviceIdDevice();
        }
    }

    /**
     * Shows a message with OK, which runs okListener, and Cancel, which just dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Reads the current Firebase token and posts it with the device id. It runs at startup and
     * again once the permission is granted, and it posts nothing while no device id can be read.
     */
    void guiTokenDeviceIdDevice()
    {
        FirebaseMessaging.getInstance();
        String token = FirebaseInstanceId.getInstance().getToken();
        if(!getIMEINumber().isEmpty())
        {
            postApiDeviceToken(token, getIMEINumber());
        }
        // the token may still be null before Firebase has generated it
        Log.d("tokenFirebase", String.valueOf(token));
    }


}
