/*
 * Shows a child's score table for one school term, chosen with two radio buttons. On creation it
 * sets up the list, the adapter and its own progress dialog, then getKyHocHienTai asks the server
 * for the current term and checks the matching button. Checking a button runs getBangDiem for that
 * term, which replaces the list contents with one row per subject and fills each row's score slots
 * from the scoreIndex of every score. Both requests show the dialog first and dismiss it when the
 * answer arrives while the fragment is attached; network failures go to onFailAPI.
 */
package com.peldenex.oneschool.bangdiem;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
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

public class FragmentBangDiem extends Fragment {
    View view;

    ListView lv;
    RadioGroup radioGroup;
    RadioButton radHocKy1, radHocKy2;
    ArrayList<ItemListBangDiem> arrayItemList;
    ItemListBangDiemAdapter adapter;

    APIBangDiem api;

    /**
     * This screen's own loading dialog, created in loadProgressDialog before any request can use
     * it.
     */
    public ProgressDialog dialogLoadDuLieu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bang_diem, container, false);
        anhXa();

        adapter = new ItemListBangDiemAdapter(getActivity(), R.layout.bang_diem_dong_item_list, arrayItemList);
        lv.setAdapter(adapter);

        api = RetrofitClient.getClient().create(APIBangDiem.class);
        // Must come before getKyHocHienTai, which shows the dialog straight away.
        loadProgressDialog();

        radHocKy1 = view.findViewById(R.id.radHocKy1);
        radHocKy2 = view.findViewById(R.id.radHocKy2);
        radioGroup = view.findViewById(R.id.radioGroup);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Each checked button loads its term's scores; this is also how the current-term
                // answer below triggers a load for term 2.
                switch (checkedId) {
                    case R.id.radHocKy1:
                        getBangDiem(1);
                        break;
                    case R.id.radHocKy2:
                        getBangDiem(2);
                        break;
                }
            }
        });

        // Runs after the listener is set, so checking a button from the answer reaches it.
        getKyHocHienTai();

        return view;
    }

    // Call API lấy học kỳ hiện tại
    public void getKyHocHienTai() {
        dialogLoadDuLieu.show();
        api.getHocKyHienTai(LoginActivity.token, MainActivity.kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();

                // A 401 toasts and logs the error body, then falls to the non-success branch,
                // which toasts that there is no data.
                if(response.code() == 401) {
                    Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();

                    try {
                        Log.v("Error code 400",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("statusCode", "onResponse statusCode "+statusCode);

                if (response.isSuccessful()) {
                    try {
                        // The body is expected to be a bare number, such as 1 or 2; anything else
                        // throws NumberFormatException and shows the no-current-term toast.
                        int hocKyHienTai = Integer.parseInt(response.body().string());

                        // Term 1 checks its button and loads term 1 directly. Any other number,
                        // e.g. 2 or 3, checks the term 2 button, and the group listener then loads
                        // term 2.
                        if(hocKyHienTai == 1) {
                            radHocKy1.setChecked(true);
                            getBangDiem(hocKyHienTai);
                        } else {
                            radHocKy2.setChecked(true);
                        }
                    } catch (IOException | NumberFormatException e) {
                        Toast.makeText(getActivity(), "Chưa có kỳ học hiện tại", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Catches the non-success branch, where the dialog was left open.
                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: "+t.getMessage());
                if (getActivity() == null) return;
                onFailAPI();
            }
        });
    }

    // Call API lấy bảng điểm của Học kỳ đã chọn
    public void getBangDiem(int hocKy) {
        dialogLoadDuLieu.show();
        // Sends the term number as the term query value for the selected child.
        api.getBangDiem(LoginActivity.token, hocKy, MainActivity.kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                int statusCode = response.code();

                // A 404 only adds a log of the error body; it then goes down the non-success
                // branch like any other failure code.
                if(response.code() == 404) {
                    try {
                        Log.d("statusCodegetBangDiem", "onResponse statusCode "+response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("statusCodegetBangDiem", "onResponse statusCode "+statusCode);

                if (response.isSuccessful()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());

                        // Cleared before parsing so that switching terms replaces the rows instead
                        // of adding to them; an unreadable body throws before this point and
                        // leaves the old rows in place.
                        arrayItemList.clear();

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                // A missing subjectName, evaluate or scoreTables key throws
                                // JSONException and ends the parse. Subjects added before it stay
                                // in the list and are shown.
                                String tenMH = Control.checkNull(object.getString("subjectName"));
                                String nhanXetChung = Control.checkNull(object.getString("evaluate"));

                                ItemListBangDiem itemListBangDiem = new ItemListBangDiem(tenMH, nhanXetChung);

                                JSONArray arrayBangDiem = object.getJSONArray("scoreTables");

                                if(arrayBangDiem != null) {
                                    if(arrayBangDiem.length() > 0) {
                                        for (int j = 0; j<arrayBangDiem.length(); j++) {
                                            JSONObject objectDIem = arrayBangDiem.getJSONObject(j);

                                            // A score entry without a score, or with a null one,
                                            // is skipped, leaving its slot as a dash.
                                            if(objectDIem.has("score") && !objectDIem.isNull("score")) {
                                                String diem = objectDIem.getString("score");

                                                if(objectDIem.has("scoreIndex") && !objectDIem.isNull("scoreIndex")) {
                                                    int viTri = objectDIem.getInt("scoreIndex");

                                                    // scoreIndex picks the slot: 0 to 4 go to the first
                                                    // array, 5 to 9 the second, 10 to 12 the third, 13
                                                    // to 17 the fourth and 18 to 20 the fifth, each
                                                    // shifted to start at 0. For example, index 7 goes
                                                    // to getArrVietHs1()[2] and index 19 to
                                                    // getArrThucHanhHs2()[1]. Indexes 21 or 22 set
                                                    // thiHK, 23 or 24 set tbhk and 25 sets tbcn, with a
                                                    // later entry overwriting an earlier one; other
                                                    // indexes are dropped.
                                                    if(viTri >= 0 && viTri <= 4) {
                                                        itemListBangDiem.getArrMiengHs1()[viTri] = diem;
                                                    } else if (viTri >= 5 && viTri <= 9) {
                                                        itemListBangDiem.getArrVietHs1()[viTri-5] = diem;
                                                    } else if (viTri >= 10 && viTri <= 12) {
                                                        itemListBangDiem.getArrThucHanhHs1()[viTri-10] = diem;
                                                    } else if (viTri >= 13 && viTri <= 17) {
                                                        itemListBangDiem.getArrVietHs2()[viTri-13] = diem;
                                                    } else if (viTri >= 18 && viTri <= 20) {
                                                        itemListBangDiem.getArrThucHanhHs2()[viTri-18] = diem;
                                                    } else if (viTri == 21 || viTri == 22) {
                                                        itemListBangDiem.setThiHK(diem);
                                                    } else if(viTri == 23 || viTri == 24) {
                                                        itemListBangDiem.setTbhk(diem);
                                                    } else if (viTri == 25) {
                                                        itemListBangDiem.setTbcn(diem);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                                arrayItemList.add(itemListBangDiem);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty term clears the shown list and tells the user there is no
                            // data.
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // The adapter is refreshed so the list matches whatever was added after
                        // the clear.
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dialogLoadDuLieu.dismiss();
                } else {
                    // A failed status leaves the previous term's rows on screen.
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: "+t.getMessage());
                if (getActivity() == null) return;
                onFailAPI();
            }
        });
    }

    private void loadProgressDialog() {
        // Touching outside the dialog does not close it while a request runs.
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Shared by the network failures of both requests: closes the dialog and toasts the
     * no-connection message.
     */
    public void onFailAPI() {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }

    private void anhXa() {
        // Creates the list before onCreateView hands it to the adapter.
        lv = view.findViewById(R.id.lv);
        arrayItemList = new ArrayList<>();
    }
}
