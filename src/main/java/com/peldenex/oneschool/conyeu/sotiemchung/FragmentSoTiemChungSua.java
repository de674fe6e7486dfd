/*
 * Edits one vaccination record. It shows the record passed in its arguments, lets the user choose
 * done or not done, lets them pick a date, and posts the change. onCreateView reads the item and
 * its index from the bundle and fills the views. The date row opens chonTuNgay, and the save icon
 * calls capNhatNgayTiemSoTiemChung. After a successful POST the fragment pops itself and writes
 * the new flag and date into the list fragment tagged xemSoTiemChung, so that list updates without
 * a new fetch. The date travels through txtNgay as dd/MM/yyyy text.
 */
package com.peldenex.oneschool.conyeu.sotiemchung;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class FragmentSoTiemChungSua extends Fragment {
    APISoTiemChung api;

    TextView txtGiaiDoan, txtVacXin, txtMuiTenSo, txtNgay;
    RadioGroup radioGroupSuaSoTiemChung;
    RadioButton radDaTiem, radChuaTiem;
    ImageView imgLuuSoTiemChung;
    LinearLayout lnlChonNgay;

    /**
     * Index of the item in the list fragment's full, unfiltered list. It is used to update that
     * list after saving.
     */
    int position;
    /**
     * The record passed in the arguments. Its id tells the server which record to update.
     */
    ItemListSoTiemChung itemList;

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.con_yeu_so_tiem_chung_sua, container, false);
        api = RetrofitClient.getClient().create(APISoTiemChung.class);
        txtGiaiDoan = view.findViewById(R.id.txtGiaiDoanSoTiemChung);
        txtVacXin = view.findViewById(R.id.txtVacXinSoTiemChung);
        txtMuiTenSo = view.findViewById(R.id.txtMuiTiemSoSoTiemChung);
        txtNgay = view.findViewById(R.id.txtNgayTiemChung);
        radioGroupSuaSoTiemChung = view.findViewById(R.id.radioGroupSuaSoTiemChung);
        radDaTiem = view.findViewById(R.id.radDaTiemSuaSoTiemChung);
        radChuaTiem = view.findViewById(R.id.radChuaTiemSuaSoTiemChung);
        imgLuuSoTiemChung = view.findViewById(R.id.imgLuuSoTiemChung);
        lnlChonNgay = view.findViewById(R.id.lnlNgayTiemChung);
        radioGroupSuaSoTiemChung.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

            }
        });

        Bundle bundle = getArguments();
        // Without arguments, the views keep their layout defaults and itemList stays null.
        if (bundle != null) {
            position = bundle.getInt("pos");
            itemList = (ItemListSoTiemChung) bundle.getSerializable("itemListSoTiemChung");

            // Each label uses the same HTML markup as the adapter's rows, so a record reads the
            // same on both screens.
            String giaiDoan = "<font color='#0C0CFF'>Giai đoạn: </font>" + itemList.getGiaiDoan();
            txtGiaiDoan.setText(Html.fromHtml(giaiDoan), TextView.BufferType.SPANNABLE);

            String vacXin = "<font color='#0C0CFF'>Vắc xin: </font>" + itemList.getVacXin();
            txtVacXin.setText(Html.fromHtml(vacXin), TextView.BufferType.SPANNABLE);

            String muiTiemSo = "<font color='#0C0CFF'>Mũi tiêm số: </font>" + itemList.getMuiTiemSo();
            txtMuiTenSo.setText(Html.fromHtml(muiTiemSo), TextView.BufferType.SPANNABLE);

            // chonTuNgay parses txtNgay as day/month/year separated by '/'. A record that is not
            // vaccinated, or vaccinated without a date, therefore starts with today's date in that
            // form.
            if (itemList.isDaTiem()) {
                radDaTiem.setChecked(true);
                txtNgay.setText(itemList.getNgay().isEmpty() ? getCurrentDate() : itemList.getNgay());
            } else {
                radChuaTiem.setChecked(true);
                txtNgay.setText(getCurrentDate());
            }
        }

        lnlChonNgay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chonTuNgay();
            }
        });
        // Saving reads the current radio state and txtNgay only at click time, so changes made
        // after opening are included.
        imgLuuSoTiemChung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capNhatNgayTiemSoTiemChung();
            }
        });

        return view;
    }

    //capNhatSoTiemChung
    void capNhatNgayTiemSoTiemChung() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // The body carries four values: the txtNgay text converted by Control.timeDateToZone, the
        // radio state, the current kidId and the record's id. The date is sent even when not done
        // is checked.
        ModelPostItemSoTiemChung
                modelPostItemSoTiemChung = new ModelPostItemSoTiemChung(
                Control.timeDateToZone(txtNgay.getText().toString()),
                radDaTiem.isChecked(),
                MainActivity.kidId,
                itemList.getId());
        // Uses the same static token as the list request.
        Call<ResponseBody> call = api.postSoTiemChung(LoginActivity.token, modelPostItemSoTiemChung);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 401 shows a toast and logs the error body. It is not successful, so after that
                // only the dialog is closed.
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
                    Toast.makeText(getActivity(), R.string.cap_nhat_thanh_cong, Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject object = new JSONObject(response.body().string());

                        // The edit fragment is popped first. The list fragment was added beneath
                        // it, not replaced, so it is still in the manager.
                        getFragmentManager().popBackStack();

                        // The list fragment is found by its tag, and its fields are changed
                        // directly. position points into the full list, so the right item is
                        // updated whatever filter is showing.
                        FragmentSoTiemChung
                                fragment = (FragmentSoTiemChung) getFragmentManager().findFragmentByTag("xemSoTiemChung");
                        fragment.arrayItemListSoTiemChung.get(position).setDaTiem(radDaTiem.isChecked());
                        // The stored value is the dd/MM/yyyy display text, not the converted value
                        // that was sent to the server.
                        fragment.arrayItemListSoTiemChung.get(position).setNgay(txtNgay.getText().toString());
                        // This redraws the rows, but the filtered rows are not recomputed. A row
                        // that no longer matches the selected filter stays visible until the
                        // filter runs again.
                        fragment.adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //tat dialog
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                // Closes the dialog for any response that skipped the success block.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    //tat dialog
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

    //lay ngay hien tai
    public String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // chonTuNgay splits text on '/' as day, month, year, and onDateSet writes this same
        // pattern. Dates therefore pass through txtNgay in one consistent form.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String ngay = sdf.format(c.getTime());

        return ngay;
    }

    public void chonTuNgay() {

        //Lay ngay hien tai
        final Calendar c = Calendar.getInstance();
        // The picker opens on the date currently shown, not on today.
        String strNgay = "" + txtNgay.getText();
        String[] matchStr = strNgay.split("/");
        int ngay = Integer.parseInt(matchStr[0]);
        // Calendar and DatePickerDialog count months from 0. A month part of 09 therefore gives
        // thang 8.
        int thang = Integer.parseInt(matchStr[1]) - 1;
        int nam = Integer.parseInt(matchStr[2]);

        //Show Dialog
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The Calendar from the enclosing call is reused, here only to format the chosen
                // day.
                c.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String dateString = sdf.format(c.getTime());
                txtNgay.setText(dateString);

            }
        };
        // DatePickerDialog takes year, month, day, the reverse of the order in the text.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, nam, thang, ngay);
        dialog.setTitle("Chọn ngày");
        dialog.show();
    }
}
