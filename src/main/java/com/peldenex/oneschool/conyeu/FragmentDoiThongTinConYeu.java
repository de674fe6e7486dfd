/*
 * Lets the user change the selected child's nickname and avatar. When the view is created, it
 * takes the nickname from the FragmentConYeu tagged "xemConYeu". It takes the avatar from a string
 * cached in the default SharedPreferences, or fetches it from the server when nothing is cached.
 * Tapping the avatar goes through the storage-permission check to an image chooser, and
 * onActivityResult shows the picked image and keeps its encoded string in imgBase64Avatar and the
 * cache. Tapping the update area sends the nickname first, and only after that succeeds is the
 * pending avatar posted. Every request shows MainActivity's loading dialog, and its callbacks
 * close it or pass failures to onFailAPI.
 */
package com.peldenex.oneschool.conyeu;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.BienToanCuc;
import com.peldenex.oneschool.util.Control;
import com.peldenex.oneschool.util.FileUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentDoiThongTinConYeu extends Fragment {
    ImageView imgAvatarConYeu;
    EditText edtBietDanh;
    View view;
    LinearLayout lnlCapNhat;
    /**
     * Request code for the chooser that vaoUpAnh starts; onActivityResult ignores results with any
     * other code.
     */
    private int PICK_IMAGE_REQUEST = 1;
    Uri uri;

    APIConYeu api;
    /**
     * Preferences key for the cached avatar, set in onCreateView, so each kidAvatar value has its
     * own cache entry.
     */
    String tenImgBase64 = "";
    /**
     * Stays null until an image is picked; putNickName checks it to decide whether an avatar
     * upload follows the nickname.
     */
    String imgBase64Avatar=null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.con_yeu_doi_thong_tin, container, false);
        // For example, a kidAvatar of 7 gives the key "7ImgBase64AvatarConYeu".
        tenImgBase64 = MainActivity.kidAvatar + "ImgBase64AvatarConYeu";
        api = RetrofitClient.getClient().create(APIConYeu.class);
        imgAvatarConYeu = view.findViewById(R.id.imgTaiKhoanAvatar);
        edtBietDanh = view.findViewById(R.id.edtBietDanhConYeu);
        // Requires a FragmentConYeu registered under the tag "xemConYeu"; its nickname label seeds
        // the edit field.
        FragmentConYeu fragmentConYeu = (FragmentConYeu) getFragmentManager().findFragmentByTag("xemConYeu");
        edtBietDanh.setText(fragmentConYeu.txtBietDanh.getText());
        // A cached string skips the network call; null means nothing has been stored under this
        // key yet.
        String imgString = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(tenImgBase64, null);
        if (imgString != null) {
            Bitmap bitmap = Control.decodeBase64(imgString);
            imgAvatarConYeu.setImageBitmap(bitmap);
        } else {
            getAvatarConYeu();
        }
        imgAvatarConYeu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSelect();
            }
        });
        lnlCapNhat = view.findViewById(R.id.lnlCapNhatThongTinConYeu);
        lnlCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putNickName();
            }
        });
        return view;
    }


    /**
     * Fetches the avatar with the login token and kidId and shows it here. It also sets it on the
     * MainActivity list entry at the spinner's selected position and refreshes that adapter so the
     * list shows it too.
     */
    void getAvatarConYeu() {
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.getApiAvatarConYeu(LoginActivity.token, MainActivity.kidId);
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
                        // Expects a JSON object with a string "img"; a missing key raises
                        // JSONException, which is only logged, so the image stays unchanged.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String img = jsonObject.getString("img");
                        Log.d("img", img);
                        Bitmap bitmap = Control.decodeBase64(img);
                        imgAvatarConYeu.setImageBitmap(bitmap);
                        // The spinner position is used as an index into arrayItemListConYeu, so
                        // both must list the children in the same order.
                        int pos = ((MainActivity) getActivity()).spChonConYeu.getSelectedItemPosition();
                        ((MainActivity) getActivity()).arrayItemListConYeu.get(pos).setBitmap(bitmap);
                        ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Also closes the dialog on the non-success path, where the branch above does not.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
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
     * Sends the edited nickname. On success it copies the text to the viewing fragment's label,
     * then either posts the pending avatar or shows the nickname toast.
     */
    void putNickName() {
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.putApiNickName(LoginActivity.token, MainActivity.kidId, edtBietDanh.getText().toString());
        call.enqueue(new Callback<ResponseBody>() {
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
                    FragmentConYeu fragmentConYeu = (FragmentConYeu) getFragmentManager().findFragmentByTag("xemConYeu");
                    fragmentConYeu.txtBietDanh.setText(edtBietDanh.getText());
                    // When an avatar is pending, postAvatarConYeu reports the result instead of
                    // the nickname toast, and its answer closes the dialog.
                    if(imgBase64Avatar != null){
                        postAvatarConYeu(imgBase64Avatar);
                        return;
                    }
                    else {
                        Toast.makeText(getActivity(), "Cập nhật biệt danh thành công", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }

                // Reached on an unsuccessful response, or on success with no pending avatar.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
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
     * Wraps the encoded image and MainActivity.kidId in ModelPostAvartarConYeu and posts it with
     * the login token; the dialog may already be open from putNickName, since it is not closed on
     * that path.
     */
    void postAvatarConYeu(String base64) {
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        final ModelPostAvartarConYeu modelPostAvartarConYeu = new ModelPostAvartarConYeu(base64, MainActivity.kidId);
        Call<ResponseBody> call = api.postApiAvatarConYeu(LoginActivity.token, modelPostAvartarConYeu);
        call.enqueue(new Callback<ResponseBody>() {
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
                // The dialog is closed before the toast, whatever the outcome.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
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
        // Only a successful pick from this fragment's chooser that carries a content Uri is
        // handled; a cancelled pick leaves the image, cache and pending avatar unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            uri = data.getData();
            try {
                ((MainActivity)getActivity()).dialogLoadDuLieu.show();
                // The Uri is turned into a File, and Control.nenAnhThuDuocBitMap produces the
                // bitmap that is shown and encoded.
                File uriFile = FileUtil.from(getActivity(), uri);
                Bitmap bitmap = Control.nenAnhThuDuocBitMap(uriFile, getActivity());
                imgAvatarConYeu.setImageBitmap(bitmap);
                imgAvatarConYeu.invalidate();
                FragmentConYeu fragmentConYeu = (FragmentConYeu) getFragmentManager().findFragmentByTag("xemConYeu");
                // The viewing fragment's avatar changes at once, before anything is sent to the
                // server.
                fragmentConYeu.imgAvarTarConYeu.setImageBitmap(bitmap);
                // The encoded string is the pending upload and the cached value; it is only sent
                // when the update area is tapped.
                imgBase64Avatar = Control.encodeTobase64(bitmap);
                if (imgBase64Avatar != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                    editor.putString(tenImgBase64, imgBase64Avatar);
                    // commit writes synchronously, so the cache is updated before this method
                    // returns.
                    editor.commit();
                }
                ((MainActivity)getActivity()).dialogLoadDuLieu.hide();
            } catch (IOException e) {
                ((MainActivity)getActivity()).dialogLoadDuLieu.hide();
                e.printStackTrace();
            }
        }
    }

    /**
     * With storage permission already granted, the chooser opens at once; otherwise
     * onRequestPermissionsResult opens it once the permission is granted.
     */
    public void imageSelect() {
        if (checkPermission()) {
            vaoUpAnh();
        } else {
            requestPermission();
        }
    }

    void vaoUpAnh() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * Uses request code 1 rather than BienToanCuc.PERMISSION_REQUEST_CODE, so
     * onRequestPermissionsResult here ignores any result for it.
     */
    public void permissionsCheck() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // On API 23 and up, the fragment's own requestPermissions delivers the result to this
        // fragment's onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    BienToanCuc.PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BienToanCuc.PERMISSION_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("onRequestPermiss", "onRequestPermis");
        // PERMISSION_REQUEST_CODE matches the code used by requestPermission. An empty grantResults array, such as
        // from an interrupted request, does nothing.
        if (requestCode == BienToanCuc.PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                // Only the first entry is checked, because each request in this class asks for the
                // single READ_EXTERNAL_STORAGE permission.
                boolean ReadExternal = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                Log.d("accepted", ReadExternal + "");
                if (!ReadExternal) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // When a rationale is due, OK asks again and Cancel just closes the
                        // dialog; when none is due, a refusal ends here with nothing shown.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showMessageOKCancel("Bạn cần cho phép quyền để thực hiện chức năng này", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BienToanCuc.PERMISSION_REQUEST_CODE);
                                }
                            });
                            return;
                        }
                    }
                } else {
                    vaoUpAnh();
                }
            }
        }
    }

    /**
     * OK runs okListener; Cancel has no listener and only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
