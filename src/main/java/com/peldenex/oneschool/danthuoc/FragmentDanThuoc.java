/*
 * Shows a kid's medicine requests in a list that loads 20 rows per page from the server and asks
 * for the next page when the user scrolls to the last row. Rows go into arrayItemListDanThuoc, the
 * same list the adapter wraps. Both this class and FragmentThemDanThuoc, which inserts a newly
 * created request at the top, update the screen by adding rows and calling notifyDataSetChanged.
 * The static MainActivity.isLoading flag and limitData gate scroll requests, and every callback
 * path clears isLoading again. Tapping a row or the add icon puts a detail or form fragment on top
 * with a back-stack entry.
 */
package com.peldenex.oneschool.danthuoc;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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

public class FragmentDanThuoc extends Fragment {

    /**
     * Backing list of the adapter. FragmentThemDanThuoc reaches this list, adapter and lv directly
     * to add a created request at index 0, so these fields must stay visible within the package.
     */
    ArrayList<ItemListDanThuoc> arrayItemListDanThuoc;
    ListView lv;
    ImageView imgThemDanThuoc;
    View view;
    APIDanThuoc apiDanThuoc;
    ItemListDanThuocAdapter adapter;
    /**
     * Set once a page comes back empty. After that, scrolling never requests another page for this
     * view.
     */
    boolean limitData = false;
    /**
     * Zero-based index sent as the "page" query. The scroll listener advances it, and a failed
     * request steps it back.
     */
    int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dan_thuoc_list, container, false);
        // anhXa must run before the adapter is built, because it creates the fresh list the
        // adapter wraps and resets the paging state.
        anhXa();
        adapter = new ItemListDanThuocAdapter(getActivity(), R.layout.dan_thuoc_dong_item_list_dan_thuoc, arrayItemListDanThuoc);
        lv.setAdapter(adapter);

        apiDanThuoc = RetrofitClient.getClient().create(APIDanThuoc.class);
        // The first page is requested without setting MainActivity.isLoading. While the list is
        // still empty, the totalItemCount check in the scroll listener keeps it from asking for
        // more.
        getDanThuoc(page);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                //truyen du lieu sang fragment khac
                FragmentXemDanThuoc xemDanThuoc = new FragmentXemDanThuoc();
                Bundle bundle = new Bundle();
                // putSerializable requires ItemListDanThuoc to be Serializable, and the detail
                // screen reads the row back under this same key.
                bundle.putSerializable("itemListDanThuoc", arrayItemListDanThuoc.get(position));

                xemDanThuoc.setArguments(bundle);

                // Using add rather than replace keeps this fragment, with its rows and page
                // counter, underneath, so going back shows the list as it was.
                ft.add(R.id.frameContent, xemDanThuoc, "XemDanThuoc");
                ft.addToBackStack("XemDanThuoc");
                ft.commit();
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen. Example: after page 0 brings 20 rows,
                // showing row 19 asks for page 1.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount != 0) {
                    if (!MainActivity.isLoading && !limitData) {
                        // Set before the call so that further scroll events during the request do
                        // nothing. The callbacks clear it.
                        MainActivity.isLoading = true;
                        ++page;
                        getDanThuoc(page);
                    }
                }
            }
        });

        imgThemDanThuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                FragmentThemDanThuoc fragmentThemDanThuoc = new FragmentThemDanThuoc();
                ft.add(R.id.frameContent, fragmentThemDanThuoc, "ThemDanThuoc");
                ft.addToBackStack("ThemDanThuoc");
                ft.commit();
            }
        });

        return view;
    }


    /**
     * Phương thức lấy danh sách đơn thuốc
     */
    void getDanThuoc(int page) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // The page size is fixed at 20. The token and kid id come from static fields of
        // LoginActivity and MainActivity.
        apiDanThuoc.getDanThuoc(LoginActivity.token, page, 20, MainActivity.kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) {
                    MainActivity.isLoading = false;
                    return;
                }
                int statusCode = response.code();
                // A 401 only shows a toast and logs the error body here. Since it is not
                // successful, it then also takes the page-decrement branch below.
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
                        // The body is read as a JSON array of request objects, and reading it
                        // consumes the body.
                        final JSONArray jsonArrayDanThuoc = new JSONArray(response.body().string());
                        // An empty page marks the end of the data. page keeps its advanced value,
                        // which no longer matters once limitData stops further requests.
                        if (jsonArrayDanThuoc.length() != 0) {
                            for (int i = 0; i < jsonArrayDanThuoc.length(); i++) {
                                // A missing key throws JSONException and ends the loop. Rows added
                                // before it stay in the list and are shown.
                                JSONObject JsonObjectDanThuoc = jsonArrayDanThuoc.getJSONObject(i);

                                String tuNgay = Control.timeToDateVN(JsonObjectDanThuoc.getString("fromDate"));
                                String denNgay = Control.timeToDateVN(JsonObjectDanThuoc.getString("toDate"));
                                boolean xacNhan = JsonObjectDanThuoc.getBoolean("isAccept");
                                String tenBenh = JsonObjectDanThuoc.getString("diseasesName");

                                String donthuoc = JsonObjectDanThuoc.getString("prescription");
                                arrayItemListDanThuoc.add(new ItemListDanThuoc(tuNgay, denNgay, xacNhan, tenBenh, donthuoc));

                            }

                            // The new rows are shown all at once, only after the whole page is
                            // parsed.
                            adapter.notifyDataSetChanged();
                        } else {
                            limitData = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Shows whatever rows were added before the parse error.
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    // The failed page is asked for again on the next scroll.
                    FragmentDanThuoc.this.page--;
                }
                // Closes the dialog on the paths that skipped the dismiss inside the success
                // branch, such as an error status.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                MainActivity.isLoading = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) {
                    MainActivity.isLoading = false;
                    return;
                }
                ((MainActivity) getActivity()).onFailAPI();
                // Example: if page 1 fails, page goes back to 0, so the next scroll's ++page asks
                // for page 1 again.
                FragmentDanThuoc.this.page--;

                MainActivity.isLoading = false;
            }
        });
    }

    private void anhXa() {
        imgThemDanThuoc = view.findViewById(R.id.img_them_dan_thuoc);
        lv = view.findViewById(R.id.lvDanThuoc);
        // Each new view starts with an empty list, loaded again from the first page.
        arrayItemListDanThuoc = new ArrayList<>();
        // A fragment on the back stack can have its view destroyed and rebuilt. When that happens,
        // paging must start over to match the new empty list.
        page = 0;
        limitData = false;
    }
}
