/*
 * Shows a contacts screen with a teacher list and a parent list that share one ListView, filled
 * from the server for MainActivity.kidId. onCreateView creates both lists and adapters, the
 * progress dialog and the Retrofit service before it fires both loads, because the load callbacks
 * append to those lists and show or dismiss that dialog. The isGiaoVien flag, flipped by the radio
 * group, decides which adapter is on screen, which one the search text filters and which filtered
 * list a tapped row is looked up in. Each loaded row starts its own avatar request, whose image is
 * decoded and scaled by Control helpers on a background task and written back into the row at the
 * index it was loaded with. Tapping a row stores its position and opens a dialog whose call option
 * checks CALL_PHONE and, when it must ask, resumes the call in onRequestPermissionsResult.
 */
package com.peldenex.oneschool.danhba;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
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

public class FragmentDanhBa extends Fragment {
    View view;
    ListView lvDanhBa;
    /**
     * True while the teacher list is shown; it starts true because addGiaoVien puts the teacher
     * adapter on the ListView. The search watcher and the call lookup both read it, so it must
     * match the adapter on screen.
     */
    boolean isGiaoVien = true;
    APIDanhBa api;
    /**
     * One dialog is shared by both loads: it is shown twice in a row, and whichever response or
     * failure arrives first dismisses it, even while the other request is still pending.
     */
    public ProgressDialog dialogLoadDuLieu;
    //danh sách giáo viên
    ArrayList<ItemListGiaoVienDanhBa> arrayItemListGiaoVien;
    /**
     * Its mFilteredData holds the rows currently shown after filtering, and tapped positions index
     * into it.
     */
    ItemListGiaoVienDanhBaAdapter adapterGiaoVien;
    //danh sách phụ huynh
    ArrayList<ItemListPhuHuynhDanhBa> arrayItemListPhuHuynh;
    ItemListPhuHuynhDanhBaAdapter adapterPhuHuynh;
    RadioGroup radioGroupDanhBa;
    EditText edtSearchDanhBa;

    //    Xin quyen call - sms
    int posCallSMS = 0;
    private final int PERMISSION_REQUEST_CODE_SMS = 203;
    /**
     * Request code that onRequestPermissionsResult matches to resume a pending call.
     */
    private final int PERMISSION_REQUEST_CODE_CALL = 202;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.danh_ba_xem, container, false);
        lvDanhBa = view.findViewById(R.id.lvDanhBa);
        //add danh sách giaó viên
        addGiaoVien();
        addPhuHuynh();

        // The dialog and the service must be ready before getGiaoVien and getPhuHuynh, which show
        // the dialog and enqueue their calls at once.
        loadProgressDialog();
        api = RetrofitClient.getClient().create(APIDanhBa.class);
        edtSearchDanhBa = view.findViewById(R.id.edtTimKiemDanhBa);
        edtSearchDanhBa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search text goes only to the adapter on screen; the hidden adapter keeps its
                // last filter until the radio handler clears the box.
                if (isGiaoVien) {
                    adapterGiaoVien.getFilter().filter(s);
                } else {
                    adapterPhuHuynh.getFilter().filter(s);
                }
            }
        });
        radioGroupDanhBa = view.findViewById(R.id.radioGroupDanhBa);
        radioGroupDanhBa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // On a switch the flag is set before setText(""), so the afterTextChanged it fires
                // sends the empty text to the newly shown adapter and resets its filter. Example:
                // with teachers filtered by "an", choosing parents clears the box and the parents
                // show unfiltered.
                switch (checkedId) {
                    case R.id.radGiaoVienDanhBa:
                        lvDanhBa.setAdapter(adapterGiaoVien);
                        isGiaoVien = true;
                        edtSearchDanhBa.setText("");
                        edtSearchDanhBa.clearFocus();
                        break;
                    case R.id.radPhuHuynhDanhBa:
                        lvDanhBa.setAdapter(adapterPhuHuynh);
                        isGiaoVien = false;
                        edtSearchDanhBa.setText("");
                        edtSearchDanhBa.clearFocus();
                        break;
                }
            }
        });

        lvDanhBa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                edtSearchDanhBa.clearFocus();
                // A fresh untitled dialog is built on every tap; the position is saved so the
                // chosen action can look the row up later.
                final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.danh_ba_lua_chon_phuong_thuc_lien_lac);
                posCallSMS = position;
                LinearLayout Call = dialog.findViewById(R.id.lnlCallDanhBa);
                LinearLayout SMS = dialog.findViewById(R.id.lnlSMSDanhBa);
                LinearLayout Chat = dialog.findViewById(R.id.lnlChatDanhBa);
                Call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through the permission check, so the dial may only happen later
                        // from onRequestPermissionsResult.
                        onClickLnlCall();
                    }
                });

                SMS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                Chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "Hệ thống đang cập nhật xin vui lòng quay lại sau", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.show();
            }
        });
        //load all data
        getGiaoVien();
        getPhuHuynh();
        return view;
    }

    // Begin - SMS
    private boolean checkPermissionSMS() {
        return false;
    }

    private void requestPermissionSMS() {

    }

    void onClickLnlSMS() {
        if (checkPermissionSMS()) {
            onClickLnlSMSChild();
        } else {
            requestPermissionSMS();
        }
    }

    void onClickLnlSMSChild() {
        if (isGiaoVien) {
            ItemListGiaoVienDanhBa itemListGiaoVienDanhBa = adapterGiaoVien.mFilteredData.get(posCallSMS);
            SendSMS(getActivity(), itemListGiaoVienDanhBa.getSoDientThoai(), "");
        } else {
            ItemListPhuHuynhDanhBa itemListPhuHuynhDanhBa = adapterPhuHuynh.mFilteredData.get(posCallSMS);
            SendSMS(getActivity(), itemListPhuHuynhDanhBa.getSoDientThoai(), "");
        }

    }

    /**
     * Opens the messaging app prefilled with the number and text through an ACTION_VIEW intent of
     * the mms-sms type; devices without telephony get a toast instead.
     */
    public void SendSMS(Context context, String phoneNumber, String msg) {

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            if (phoneNumber != null && context != null) {
                // Commas become semicolons, so "0901,0902" is passed as "0901;0902".
                String tempPhone = phoneNumber.replace(",", ";").trim();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("sms_body", msg);
                intent.putExtra("address", tempPhone);
                intent.setType("vnd.android-dir/mms-sms");
                context.startActivity(intent);
            }
        } else {
            Toast.makeText(context, "Thiết bị này không hỗ trợ chức năng gửi SMS.", Toast.LENGTH_SHORT).show();

        }
    }
    // END - SMS

    // Begin - CALL
    void onClickLnlCall() {
        // Dials at once when CALL_PHONE is held; otherwise it asks, and a grant continues in
        // onRequestPermissionsResult with the same stored position.
        if (checkPermissionCall()) {
            onClickLnlCallChild();
        } else {
            requestPermissionCall();
        }
    }

    /**
     * Reads from mFilteredData because the tapped position counts the rows currently shown: if a
     * search leaves two rows, tapping the second gives position 1, which would name a different
     * entry in the unfiltered list.
     */
    void onClickLnlCallChild() {
        if (isGiaoVien) {
            ItemListGiaoVienDanhBa itemListGiaoVienDanhBa = adapterGiaoVien.mFilteredData.get(posCallSMS);
            Call(getActivity(), itemListGiaoVienDanhBa.getSoDientThoai());
        } else {
            ItemListPhuHuynhDanhBa itemListPhuHuynhDanhBa = adapterPhuHuynh.mFilteredData.get(posCallSMS);
            Call(getActivity(), itemListPhuHuynhDanhBa.getSoDientThoai());
        }

    }

    private boolean checkPermissionCall() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionCall() {
        // From M on, the fragment's own requestPermissions is used so the answer reaches
        // onRequestPermissionsResult here; the ActivityCompat path below delivers the answer to
        // the activity instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_CALL);
            return;
        }
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_CALL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        Log.d("onRequestPermiss","onRequestPermis");
        // Only the call request code is handled; an empty grantResults, which comes when the
        // request is interrupted, is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE_CALL && grantResults.length > 0) {
            boolean accepted = false;
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                accepted = true;
            }
            Log.d("accepted","" + accepted);
            if (accepted) {
                // Resumes the call with posCallSMS, which still holds the row tapped before the
                // prompt.
                onClickLnlCallChild();
            } else {
                // After a denial the explanation appears only when the system reports that a
                // rationale should be shown; OK asks again, Cancel just closes, and when no
                // rationale is due the denial ends silently.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    showMessageOKCancel("Bạn cần cho phép quyền để thực hiện chức năng này", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_CALL);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Helper for the rationale prompt; the Cancel button has no listener and only closes the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();


    }

    /**
     * Starts a direct ACTION_CALL to the number, so dialing needs CALL_PHONE; devices without
     * telephony get a toast instead.
     */
    public void Call(Context context, String phoneNumber) {

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            if (phoneNumber != null && context != null) {
                // Non-digits are stripped and numbers starting with 84 get a plus: "(84) 90-123
                // 4567" becomes "+84901234567", while "090 123 4567" stays "0901234567".
                String tempPhone = phoneNumber.replaceAll("\\D+", "").trim();
                if (tempPhone.startsWith("84")) {
                    tempPhone = "+" + tempPhone;
                }
                Intent in = new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:" + tempPhone));

                // Permission is checked again right before starting, since ACTION_CALL without
                // CALL_PHONE throws a SecurityException; without it the method returns and nothing
                // happens.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                context.startActivity(in);

            }
        } else {
            Toast.makeText(context, "Thiết bị này không hỗ trợ chức năng gọi điện.", Toast.LENGTH_SHORT).show();

        }
    }
    // END - CALL

    //    GIÁO VIÊN
    void getGiaoVien() {
        // Shows the shared dialog; getPhuHuynh shows the same one right after.
        dialogLoadDuLieu.show();
        // Uses the static token and kidId held by LoginActivity and MainActivity at the moment of
        // the call.
        Call<ResponseBody> call = api.getGiaoVien(LoginActivity.token, MainActivity.kidId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                final int statusCode = response.code();
                // A 401 logs the error body and then falls through to the not-successful branch,
                // so the user sees both the 401 toast and the no-data toast.
                if (response.code() == 401) {
                    Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {
                        // The body is read as a JSON array of teachers. getString throws
                        // JSONException when a key is missing, which ends the loop; rows added
                        // before it stay in the list, but notifyDataSetChanged is skipped.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Full name is firstName and lastName joined by one space, each
                                // passed through Control.checkNull.
                                String hoTen = Control.checkNull(jsonObject.getString("firstName"))
                                        + " "
                                        + Control.checkNull(jsonObject.getString("lastName"));
                                String maGiaoVien = Control.checkNull(jsonObject.getString("login"));
                                String tenLop = Control.checkNull(jsonObject.getString("className"));
                                String email = Control.checkNull(jsonObject.getString("email"));
                                arrayItemListGiaoVien.add(new ItemListGiaoVienDanhBa(hoTen, tenLop, maGiaoVien, email));
                                // The loop index equals the row's index in arrayItemListGiaoVien
                                // only because the list starts empty in addGiaoVien and is filled
                                // once per onCreateView; the avatar task later writes to that
                                // index.
                                getAvatarGiaoVien(maGiaoVien, i);
                            }
                            // One refresh after all rows are added.
                            adapterGiaoVien.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Covers the paths that skip the dismiss above, such as an unsuccessful status.
                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                // Hides the shared dialog and shows the no-network toast.
                onFailAPI();
            }
        });
    }

    /**
     * Fetches one user's avatar and hands it to a background task bound to the row index; errors
     * and failures are only logged, with no dialog or toast.
     */
    void getAvatarGiaoVien(String maGiaoVien, final int posItemList) {
        Call<ResponseBody> call = api.getApiAvatarUser(LoginActivity.token, maGiaoVien);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                final int statusCode = response.code();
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
                        String strAvatar = jsonObject.getString("avatar");
                        // A JSON null avatar comes back from getString as the text "null", so that
                        // text is treated as no avatar and the row keeps no bitmap.
                        if (strAvatar != null && !strAvatar.equals("null")) {
                            BitmapGiaoVienWorkerTask task = new
                                    BitmapGiaoVienWorkerTask(posItemList);
                            task.execute(strAvatar);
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
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }

    /**
     * Decodes and scales the avatar off the main thread, then sets it on the teacher row at the
     * index given to the constructor.
     */
    class BitmapGiaoVienWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String data = "";
        int posItemList = 0;

        public BitmapGiaoVienWorkerTask(int posItemList) {
            this.posItemList = posItemList;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            Bitmap bitmap = Control.decodeBase64(data);
            return Control.scaleBitMapAvatar(bitmap);
        }

        // Once complete, set the avatar on the list item and refresh the list.
        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the row unchanged.
            if (result != null) {
                // Writes into the full teacher list, not the filtered view, and refreshes so the
                // shown rows redraw.
                arrayItemListGiaoVien.get(posItemList).setBitmap(result);
                adapterGiaoVien.notifyDataSetChanged();

            }
        }
    }

    //    PHỤ HUYNH
    void getPhuHuynh() {
        dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.getPhuHuynh(LoginActivity.token, MainActivity.kidId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                final int statusCode = response.code();
                if (response.code() == 401) {
                    Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Parents carry one fullName field rather than first and last
                                // names.
                                String hoTen = Control.checkNull(jsonObject.getString("fullName"));
                                String maPhuHuynh = Control.checkNull(jsonObject.getString("login"));
                                // kidName is stored as tenLop, the same argument slot that teacher
                                // rows fill with the class name.
                                String tenLop = Control.checkNull(jsonObject.getString("kidName"));
                                String email = Control.checkNull(jsonObject.getString("email"));
                                arrayItemListPhuHuynh.add(new ItemListPhuHuynhDanhBa(hoTen, tenLop, maPhuHuynh, email));
                                // Same index rule as the teacher loop: i matches the row's place
                                // in arrayItemListPhuHuynh because the list starts empty.
                                getAvatarPhuHuynh(maPhuHuynh, i);
                            }
                            adapterPhuHuynh.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Covers the paths that skip the dismiss above, such as an unsuccessful status.
                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                onFailAPI();
            }
        });
    }

    /**
     * Same avatar flow as getAvatarGiaoVien, but the task writes into the parent list.
     */
    void getAvatarPhuHuynh(String maPhuHuynh, final int posItemList) {
        Call<ResponseBody> call = api.getApiAvatarUser(LoginActivity.token, maPhuHuynh);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                final int statusCode = response.code();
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
                        String strAvatar = jsonObject.getString("avatar");
                        if (strAvatar != null && !strAvatar.equals("null")) {
                            BitmapPhuHuynhWorkerTask task = new
                                    BitmapPhuHuynhWorkerTask(posItemList);
                            task.execute(strAvatar);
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
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }

    /**
     * Parent counterpart of BitmapGiaoVienWorkerTask, writing into arrayItemListPhuHuynh.
     */
    class BitmapPhuHuynhWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String data = "";
        int posItemList = 0;

        public BitmapPhuHuynhWorkerTask(int posItemList) {
            this.posItemList = posItemList;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            Bitmap bitmap = Control.decodeBase64(data);
            return Control.scaleBitMapAvatar(bitmap);
        }

        // Once complete, set the avatar on the list item and refresh the list.
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                // The index comes from the loop in getPhuHuynh, so it points into the full parent
                // list.
                arrayItemListPhuHuynh.get(posItemList).setBitmap(result);
                adapterPhuHuynh.notifyDataSetChanged();

            }
        }
    }

    /**
     * Attaches the teacher adapter so the teacher list is the default view, matching the initial
     * true of isGiaoVien.
     */
    void addGiaoVien() {
        arrayItemListGiaoVien = new ArrayList<ItemListGiaoVienDanhBa>();
        adapterGiaoVien = new ItemListGiaoVienDanhBaAdapter(getActivity(), R.layout.danh_ba_dong_item_list_giao_vien, arrayItemListGiaoVien);
        lvDanhBa.setAdapter(adapterGiaoVien);
    }

    void addPhuHuynh() {
        arrayItemListPhuHuynh = new ArrayList<ItemListPhuHuynhDanhBa>();
        // The parent adapter reuses the teacher row layout and stays off screen until the radio
        // group selects parents.
        adapterPhuHuynh = new ItemListPhuHuynhDanhBaAdapter(getActivity(), R.layout.danh_ba_dong_item_list_giao_vien, arrayItemListPhuHuynh);

    }

    private void loadProgressDialog() {
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        // Touches outside do not dismiss it; the back key still can, since setCancelable is left
        // at its default.
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Called from both load failures; it dismisses the shared dialog even if the other load is
     * still running.
     */
    public void onFailAPI() {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }
}
