/*
 * Shows a kid's tuition rows in a list and lets the user narrow them to all, unpaid or paid rows
 * with a radio group. onCreateView builds the adapter over an empty list and then starts getAPI.
 * Its callback fills that same list from a JSON array, turning each object into an ItemListHocPhi
 * through checkChuaDongStatus and kyTinhPhiToVN, and then refreshes the adapter. The radio group
 * only hands a code to the adapter's filter. The loading dialog belongs to the hosting
 * MainActivity, which must be the activity for the casts to hold.
 */
package com.peldenex.oneschool.hocphi;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHocPhi extends Fragment {
    ListView lvHocPhi;
    RadioGroup radioGroupHocPhi;
    View view;
    ItemListHocPhiAdapter adapter;
    /**
     * The rows shared with the adapter: the fragment appends to this list and the adapter reads
     * it.
     */
    ArrayList<ItemListHocPhi> arrayItemListHocPhi;
    APIHocPhi api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hoc_phi_xem, container, false);
        api = RetrofitClient.getClient().create(APIHocPhi.class);
        lvHocPhi = view.findViewById(R.id.lvHocPhi);
        arrayItemListHocPhi = new ArrayList<>();
        adapter = new ItemListHocPhiAdapter(getActivity(), R.layout.hoc_phi_dong_item_list_hoc_phi, arrayItemListHocPhi);
        lvHocPhi.setAdapter(adapter);
        radioGroupHocPhi = view.findViewById(R.id.radioGroupHocPhi);
        // Each check hands one code string to the adapter's filter, which rebuilds the shown rows
        // from the full list; an id not listed below sends nothing.
        radioGroupHocPhi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Filter codes: "0" = all, "1" = not paid, "2" = paid
                switch (checkedId) {
                    case R.id.radTatCaHocPhi:
                        adapter.getFilter().filter("0");
                        break;
                    case R.id.radChuaDong:
                        adapter.getFilter().filter("1");
                        break;
                    case R.id.radDaDong:
                        adapter.getFilter().filter("2");
                        break;
                }
            }
        });

        // Runs after the adapter and listener are in place, because the callback adds to
        // arrayItemListHocPhi and refreshes the adapter.
        getAPI();
        return view;
    }

    /**
     * Shows the host's loading dialog, then sends the request with the static token and kid id as
     * they stand at call time; Retrofit delivers the answer later on the main thread. Rows are
     * appended without clearing the list, so a second call adds another copy of every row.
     */
    void getAPI() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getAPI(LoginActivity.token, MainActivity.kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 401 answer only has its error body logged here; it then falls through to the
                // unsuccessful branch below, which shows the no-data toast.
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
                        // The whole body is read at once; an IOException here skips all rows and
                        // lands in the second catch.
                        JSONArray array = new JSONArray(response.body().string());
                        if (array.length() > 0) {
                            // A missing key or a wrong type throws out of the loop. Rows added so
                            // far stay in the list and the catch below shows them.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Only the exact text "NOTPAID" counts as unpaid; any other
                                // status, such as one in lower case, is shown as paid.
                                boolean isChuaDong = checkChuaDongStatus(object.getString("status"));
                                String ngay = "";

                                // A JSON null payDate reads back from getString as the text
                                // "null", so such a row keeps ngay empty.
                                if (!object.getString("payDate").equals("null")) {
                                    ngay = "Ngày đóng" + object.getString("payDate");
                                }

                                // For an unpaid row this fixed registration text replaces whatever
                                // date was set just above.
                                if (isChuaDong) {
                                    ngay = "Ngày đăng ký 11/05/2018";
                                }

                                String ma = object.getString("code");
                                String ten = object.getString("name");
                                String noiDung = object.getString("description");
                                String kyTinhPhi = kyTinhPhiToVN(object.getString("term"));
                                String thoiHan = object.getString("dueDate");
                                // cost is read as a long, so a non-numeric cost throws
                                // JSONException and ends the loop at this row.
                                String mucPhi = Control.numberFormat(String.valueOf(object.getLong("cost")));

                                arrayItemListHocPhi.add(new ItemListHocPhi(ngay, isChuaDong,
                                        ma, ten, noiDung, kyTinhPhi, thoiHan, mucPhi));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty array leaves the list as it was and only shows the no-data
                            // toast.
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }

                // Covers the unsuccessful branch, which does not close the dialog itself.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // Logs before the null check, so a failure is recorded even after the screen is
                // gone; the host's onFailAPI handles the rest.
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    boolean checkChuaDongStatus(String status) {
        if (status.equals("NOTPAID")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the server's term code to a Vietnamese label; a code not listed, for example "BYWEEK",
     * keeps the starting value "Kỳ", the same label as "BYTERM".
     */
    String kyTinhPhiToVN(String kyTinhPhi_EN) {
        String kyTinhPhi_VN = "Kỳ";

        switch (kyTinhPhi_EN) {
            case "BYDAY":
                kyTinhPhi_VN = "Ngày";
                break;
            case "BYMONTH":
                kyTinhPhi_VN = "Tháng";
                break;
            case "BYYEAR":
                kyTinhPhi_VN = "Năm";
                break;
            case "BYCOURSE":
                kyTinhPhi_VN = "Khóa";
                break;
            case "BYTERM":
                kyTinhPhi_VN = "Kỳ";
                break;
        }

        return kyTinhPhi_VN;
    }


    /**
     * Uses the device's default time zone and the MM/yyyy pattern, so the month is zero-padded and
     * the text is seven characters for a four-digit year.
     */
    public String thangHienTai() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM/yyyy");
        return format.format(cal.getTime());
    }
}
