/*
 * Form screen for a new entry. On a click it checks connectivity through MainActivity, then
 * validates both fields, and posts the title, content and kid id only when nothing is missing. On
 * success it pops itself off the back stack and inserts the item the server returned at the top of
 * the list fragment tagged "listGopY". MainActivity's loading dialog is shown before the request
 * and dismissed in the response callback.
 */
package com.peldenex.oneschool.gopy;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentThemGopY extends Fragment {

    View view;
    EditText edtTieuDe, edtNoiDung;
    ImageView imgGuiGopY;

    // API
    APIGopY api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gop_y_them, container, false);

        edtTieuDe = view.findViewById(R.id.edtTieuDeThemGopY);
        edtNoiDung = view.findViewById(R.id.edtNoiDungThemGopY);
        imgGuiGopY = view.findViewById(R.id.imgGuiGopYThemGopY);

        ngayHienTai();

        imgGuiGopY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MainActivity) getActivity()).isInternetConnected()) {
                    return;
                }
                // huyYeuCauNhapThongTin returns true when a field is empty, so false means both
                // fields hold text.
                if (huyYeuCauNhapThongTin() == false) {
                    taoGopY();
                }
            }
        });

        // call api
        api = RetrofitClient.getClient().create(APIGopY.class);

        return view;
    }

    void taoGopY() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();

        // Title and content are sent exactly as typed, with no trimming.
        ModelApiGopY modelApiGopY = new ModelApiGopY(edtTieuDe.getText().toString(), edtNoiDung.getText().toString(), MainActivity.kidId);
        api.taoGopY(LoginActivity.token, modelApiGopY).enqueue(new Callback<ResponseBody>() {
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
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {
                        // The POST answer is the created entry as a single JSON object. reply is
                        // not read from it, so the new item keeps its empty default phanHoi.
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        String ngay = Control.timeToVN(jsonObject.getString("createdDate"));
                        boolean trangThai = jsonObject.getBoolean("isAccept");
                        String tieuDe = jsonObject.getString("title");
                        String noiDung = jsonObject.getString("content");
                        ItemListGopY itemListGopY = new ItemListGopY(ngay, trangThai, tieuDe, noiDung);

                        // Popping first takes the user back to the list. The new item then goes in
                        // at index 0, so it appears at the top, and the list scrolls to bring it
                        // into view.
                        getFragmentManager().popBackStack();

                        FragmentGopY fragmentGopY = (FragmentGopY) getFragmentManager().findFragmentByTag("listGopY");
                        fragmentGopY.arrayItemListGopY.add(0, itemListGopY);
                        fragmentGopY.adapter.notifyDataSetChanged();

                        fragmentGopY.lv.smoothScrollToPosition(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }

                // Dismisses the dialog when the response was not successful.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // The form is left untouched, so the user can press send again.
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Marks each empty field with an error and returns true if any field was empty. Content is
     * checked before title, so when both are empty focusView ends on the title field. For example,
     * with both empty, both errors are set, edtTieuDe gets focus and the method returns true.
     */
    public boolean huyYeuCauNhapThongTin() {
        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(edtNoiDung.getText())) {
            edtNoiDung.setError("Bạn chưa nhập nội dung");
            focusView = edtNoiDung;
            cancel = true;
        }

        if (TextUtils.isEmpty(edtTieuDe.getText())) {
            edtTieuDe.setError("Bạn chưa nhập tiêu đề");
            focusView = edtTieuDe;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        }

        return cancel;
    }

    /**
     * Formats the current local time as hours and minutes, then a dash, then day/month/year.
     */
    public String ngayHienTai() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm-dd/MM/yyyy");
        return sdf.format(cal.getTime());
    }
}
