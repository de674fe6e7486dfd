/*
 * Lets the user enter a new height, weight and date for the current kid and post them to the
 * server. onCreateView binds the views, fills the date with today through ngayHienTai, and wires
 * the date picker and the send button. Pressing send runs huyYeuCauNhapThongTin and calls postSoDo
 * only when it returns false. On success, postSoDo pops this screen and inserts the saved entry at
 * the top of the list fragment found under the tag "xemChieuCaoCanNang", writing into that
 * fragment's fields directly.
 */
package com.peldenex.oneschool.conyeu.chieucaocannang;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class FragmentThemChieuCaoCanNang extends Fragment {
    View view;
    LinearLayout lnlChonNgay;
    TextView txtChonNgay;
    EditText edtChieuCao, edtCanNang;
    ImageView imgGui;
    APISoDo api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.con_yeu_chieu_cao_cang_nang_them, container, false);
        lnlChonNgay = view.findViewById(R.id.lnlChonNgayThemChieuCaoCanNang);
        txtChonNgay = view.findViewById(R.id.txtChonNgayThemChieuCaoCanNang);
        edtChieuCao = view.findViewById(R.id.edtChieuCaoThemChieuCaoCanNang);
        edtCanNang = view.findViewById(R.id.edtCanNangThemChieuCaoCanNang);
        imgGui = view.findViewById(R.id.imgGuiThemChieuCaoCanNang);
        api = RetrofitClient.getClient().create(APISoDo.class);

        //khoi tao ngay hien tai
        ngayHienTai();

        //Clik chon ngay
        lnlChonNgay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chonTuNgay();
            }
        });

        //clik gui server
        imgGui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means every check passed; true means at least one field was flagged and
                // nothing is sent.
                if (huyYeuCauNhapThongTin() == false) {
                    postSoDo();
                }
            }
        });

        return view;
    }

    /**
     * Builds the request body from the validated fields and posts it, showing the loading dialog
     * until an HTTP response arrives.
     */
    void postSoDo() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // Commas become dots before Float.parseFloat, which only accepts a dot, so typing 12,5
        // yields 12.5f.
        String strChieuCao = edtChieuCao.getText().toString().trim().replace(",", ".");
        String strCanNang = edtCanNang.getText().toString().trim().replace(",", ".");
        ModelApiPostSodo bodyApiPostSodo = new ModelApiPostSodo(Float.parseFloat(strChieuCao)
                , MainActivity.kidId, Float.parseFloat(strCanNang)
                , Control.timeDateToZone((String) txtChonNgay.getText().toString()));
        api.postSoDo(LoginActivity.token, bodyApiPostSodo)
                .enqueue(new Callback<ResponseBody>() {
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
                            Toast.makeText(getActivity(), R.string.gui_thanh_cong, Toast.LENGTH_SHORT).show();
                            try {
                                // The server answers with the saved entry. It is formatted the
                                // same way as in the list screen, with months from yearOld * 12
                                // and commas for decimals, so the new row matches the fetched
                                // ones.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                long id = jsonObject.getLong("id");
                                String ngay = Control.timeToDateVN(jsonObject.getString("createdDate"));
                                String tuoi = String.valueOf(jsonObject.getDouble("yearOld") * 12).replace(".", ",");
                                String chieuCao = String.valueOf(jsonObject.getDouble("height")).replace(".", ",");
                                String canNang = String.valueOf(jsonObject.getDouble("weight")).replace(".", ",");
                                // This screen was added on top of the list fragment, so the list
                                // is still in the manager and can be updated right after the pop.
                                getFragmentManager().popBackStack();
                                // Requires a FragmentChieuCaoCanNang to be registered under this
                                // tag.
                                FragmentChieuCaoCanNang fragmentChieuCaoCanNang = (FragmentChieuCaoCanNang) getFragmentManager().findFragmentByTag("xemChieuCaoCanNang");
                                // Index 0 puts the newest entry first, and the scroll below brings
                                // it into view.
                                fragmentChieuCaoCanNang.arrayItemList.add(0, new ItemListChieuCaoCanNang(id, ngay, tuoi, chieuCao, canNang));
                                fragmentChieuCaoCanNang.adapter.notifyDataSetChanged();
                                fragmentChieuCaoCanNang.lvChieuCaoCanNang.smoothScrollToPosition(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        } else {
                            // Any unsuccessful code, including the 401 logged above, ends here
                            // with a toast, and this screen stays open for another try.
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                        if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing())
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();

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
     * Validates both fields and returns true when sending must be cancelled. Checks run in the
     * order weight-empty, weight-number, height-empty, height-number; each failing check sets
     * cancel and overwrites focusView, so when both fields fail, the height field gets focus.
     * Empty fields get an inline error, and text that Control.checkIsFloat rejects after trimming
     * gets a toast.
     */
    public boolean huyYeuCauNhapThongTin() {
        View focusView = null;
        boolean cancel = false;
        if (TextUtils.isEmpty(edtCanNang.getText())) {
            edtCanNang.setError("Bạn chưa nhập cân nặng");
            focusView = edtCanNang;
            cancel = true;

        }
        if (!Control.checkIsFloat(edtCanNang.getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.la_so, Toast.LENGTH_LONG).show();
            focusView = edtCanNang;
            cancel = true;
        }
        if (TextUtils.isEmpty(edtChieuCao.getText())) {
            edtChieuCao.setError("Bạn chưa nhập chiều cao");
            focusView = edtChieuCao;
            cancel = true;
        }
        if (!Control.checkIsFloat(edtChieuCao.getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.la_so, Toast.LENGTH_LONG).show();
            focusView = edtChieuCao;
            cancel = true;
        }
        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel) {
            // Focus the last field found with an error.
            focusView.requestFocus();
        }
        return cancel;
    }

    /**
     * Opens a date picker that starts at today; the chosen date replaces the text in txtChonNgay
     * as dd/MM/yyyy.
     */
    public void chonTuNgay() {
        // Lấy current date, hiển thị vào DatePickerDialog.
        final Calendar calendar = Calendar.getInstance();
        int ngay = calendar.get(Calendar.DAY_OF_MONTH);
        int thang = calendar.get(Calendar.MONTH);
        int nam = calendar.get(Calendar.YEAR);
        // khoi tao bien lang nghe va DatePickerDialog
        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker reports months 0-based, as Calendar does, so month passes straight to
                // set: March arrives as 2.
                calendar.set(year, month, day);
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                txtChonNgay.setText(df.format(calendar.getTime()));
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), callback, nam, thang, ngay);
        datePickerDialog.setTitle("Chọn ngày");
        datePickerDialog.show();
    }

    /**
     * Writes today's date into the date field as dd/MM/yyyy, the same format the picker writes.
     */
    public void ngayHienTai() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String nguoc = df.format(calendar.getTime());
        txtChonNgay.setText(nguoc);
    }

}
