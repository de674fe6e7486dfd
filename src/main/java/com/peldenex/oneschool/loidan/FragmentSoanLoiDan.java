/*
 * Compose screen: tapping the send icon, when MainActivity reports a connection and the text field
 * is not empty, posts the text with MainActivity.kidId. A successful reply is parsed into an
 * ItemListLoiDan, and this screen is popped off the back stack. The row then goes to the top of
 * the list fragment found by tag listLoiDan, whose list and adapter are reached directly. Failures
 * leave this screen open.
 */
package com.peldenex.oneschool.loidan;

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
import android.widget.Toast;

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

public class FragmentSoanLoiDan extends Fragment {

    View view;
    EditText edtSoanLoiDan;
    ImageView imgGuiLoiDan;
    APILoiDan apiLoiDan;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loi_dan_soan, container, false);

        edtSoanLoiDan = view.findViewById(R.id.edtSoanLoiDan);
        imgGuiLoiDan = view.findViewById(R.id.imgGuiLoiDan);

        apiLoiDan = RetrofitClient.getClient().create(APILoiDan.class);

        imgGuiLoiDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection, the tap sends nothing and shows no loading dialog.
                if (!((MainActivity)getActivity()).isInternetConnected()) {
                    return;
                }

                // huyYeuCauNhapThongTin returns true when input is missing, so the request goes
                // out only on false.
                if (huyYeuCauNhapThongTin() == false) {
                    taoLoiDan();
                }
            }
        });

        return view;
    }

    /**
     * Shows the loading dialog and posts the field's current text. The new row's date is the
     * reply's createdDate run through Control.timeToVN, as in the list.
     */
    void taoLoiDan() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        apiLoiDan.taoLoiDan(LoginActivity.token,
                new ModelApiLoiDan(
                        edtSoanLoiDan.getText().toString(),
                        MainActivity.kidId))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An answer after the user has left this screen has nothing to show.
                        if (getActivity() == null) return;
                        int statusCode = response.code();
                        // A 401 shows a toast and logs the error body, then falls to the dismiss
                        // check at the end.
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
                                JSONObject jsonObject = new JSONObject(
                                        response.body().string());
                                // All three keys are read before popBackStack, so a missing key
                                // throws and leaves this screen open with nothing added to the
                                // list.
                                String ngay = Control.timeToVN(jsonObject.getString("createdDate"));
                                String noiDung = jsonObject.getString("content");
                                boolean xacNhan = jsonObject.getBoolean("isAccept");

                                // Undoes the SoanLoiDan transaction that added this screen; the
                                // list fragment under it was never removed, so it can be looked up
                                // next.
                                getFragmentManager().popBackStack();

                                // Relies on the list screen having been added under tag
                                // listLoiDan; the cast and the field accesses below need that
                                // fragment present.
                                FragmentLoiDan fragmentLoiDan = (FragmentLoiDan) getFragmentManager().findFragmentByTag("listLoiDan");
                                // Index 0 puts the new entry above all loaded pages; this is the
                                // adapter's own list, so notifyDataSetChanged shows it.
                                fragmentLoiDan.arrayItemListLoiDan.add(0, new ItemListLoiDan(ngay, xacNhan, noiDung));
                                fragmentLoiDan.adapter.notifyDataSetChanged();
                                fragmentLoiDan.lv.smoothScrollToPosition(0);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }

                        // Covers the non-success path, where the dismiss above is skipped.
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
     * Returns true when the request should be cancelled: an empty field gets an error message and
     * focus. focusView is set whenever cancel is true, so requestFocus never sees null.
     */
    public boolean huyYeuCauNhapThongTin() {
        View focusView = null;
        boolean cancel = false;

        if(TextUtils.isEmpty(edtSoanLoiDan.getText())) {
            edtSoanLoiDan.setError("Bạn chưa soạn lời dặn");
            focusView = edtSoanLoiDan;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        }

        return cancel;
    }

    /**
     * Formats the current time in the device's default zone as hour:minute, a dash, then
     * day/month/year.
     */
    public String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm-dd/MM/yyyy");
        return (simpleDateFormat.format(calendar.getTime()));
    }

}
