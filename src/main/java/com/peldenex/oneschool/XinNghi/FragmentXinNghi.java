/*
 * Shows a paged list of leave requests for the current child and opens screens to view one or add
 * one. onCreateView wires the list, adapter and listeners, then getAPI fetches page 0. Each scroll
 * to the bottom asks for the next page of 20 rows, which onResponse parses and appends to the list
 * the adapter shares. A static loading flag on MainActivity blocks overlapping page requests,
 * limitData stops paging once a page comes back empty, and the page counter steps back when a
 * request fails. Tapping a row passes that row to FragmentXemXinNghi, and the add icon opens
 * FragmentThemXinNghi, each stacked over frameContent.
 */
package com.peldenex.oneschool.XinNghi;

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

public class FragmentXinNghi extends Fragment {
    /**
     * Root of the inflated layout; anhXa looks its child views up from it.
     */
    View view;

    ListView lv;
    ImageView imgThemXinNghi;
    ArrayList<ItemListXinNghi> arrayItemListXinNghi;
    ItemListXinNghiAdapter adapter;

    APIXinNghi api;
    /**
     * Set once a page returns an empty array; after that, scrolling requests no more pages for
     * this fragment instance.
     */
    boolean limitData = false;
    /**
     * Index of the last requested page, starting at 0. A failed request steps it back.
     */
    int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.xin_nghi_list, container, false);
        // Must run before the adapter is built, since it creates the list the adapter keeps a
        // reference to.
        anhXa();

        adapter = new ItemListXinNghiAdapter(getActivity(), R.layout.xin_nghi_dong_item_list_xin_nghi, arrayItemListXinNghi);
        lv.setAdapter(adapter);

        api = RetrofitClient.getClient().create(APIXinNghi.class);

        // The first page loads as soon as the view is built.
        getAPI(page);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                FragmentXemXinNghi fragmentXemXinNghi = new FragmentXemXinNghi();
                Bundle bundle = new Bundle();
                // The row object itself travels in the bundle, which works because ItemListXinNghi
                // is Serializable; it is read from this fragment's list, not from the adapter.
                bundle.putSerializable("itemListXinNghi", arrayItemListXinNghi.get(pos));
                fragmentXemXinNghi.setArguments(bundle);
                // Using add rather than replace keeps this list under the new screen, and the back
                // stack entry lets Back return to it.
                fragmentTransaction.add(R.id.frameContent, fragmentXemXinNghi, "XemXinNghi");
                fragmentTransaction.addToBackStack("XemXinNghi");
                fragmentTransaction.commit();
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen, e.g. with 20 rows loaded and index 19
                // visible. The nonzero count keeps an empty list from triggering it, and the
                // shared flag stops a second request while one is pending.
                if(view.getLastVisiblePosition() == totalItemCount-1 && totalItemCount != 0 && !MainActivity.isLoading && !limitData) {
                    MainActivity.isLoading = true;
                    // Pre-increment sends the new page number, so page 0 is followed by 1, 2 and
                    // so on.
                    getAPI(++page);
                }
            }
        });

        imgThemXinNghi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                FragmentThemXinNghi fragmentThemXinNghi = new FragmentThemXinNghi();
                fragmentTransaction.add(R.id.frameContent, fragmentThemXinNghi, "ThemXinNghi");
                fragmentTransaction.addToBackStack("ThemXinNghi");
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    void getAPI(final int page) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // Asks for 20 rows of the given page for the child selected in MainActivity, sending the
        // login token.
        api.getXinNghi(LoginActivity.token, page, 20, MainActivity.kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) {
                    MainActivity.isLoading = false;
                    return;
                }
                int statusCode = response.code();

                // A 401 shows a short toast and logs the error body, then takes the failure branch
                // below like any unsuccessful response, stepping the page back.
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
                    String tuNgay = "", denNgay = "", noiDung = "";
                    boolean xacNhan;
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());

                        if(jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // A missing key throws JSONException and ends the loop. Rows added
                                // before it stay in the list and are shown.
                                tuNgay = Control.timeToDateVN(jsonObject.getString("fromDate"));
                                denNgay = Control.timeToDateVN(jsonObject.getString("toDate"));
                                xacNhan = jsonObject.getBoolean("isAccept");
                                noiDung = jsonObject.getString("content");

                                arrayItemListXinNghi.add(new ItemListXinNghi(tuNgay, denNgay, xacNhan, noiDung));
                            }

                            adapter.notifyDataSetChanged();
                        }
                        else {
                            // An empty page marks the end of the data.
                            limitData = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Rows parsed before the bad object are still announced to the adapter.
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();

                } else {
                    // The failed page is asked for again on the next scroll.
                    FragmentXinNghi.this.page--;
                }

                // Covers the non-success path, where the dialog was not dismissed above.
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
                // Qualified with the outer class because the parameter named page hides the field.
                FragmentXinNghi.this.page--;
                // Clearing the flag lets the next scroll to the bottom retry the same page.
                MainActivity.isLoading = false;
            }
        });
    }

    private void anhXa() {
        imgThemXinNghi = view.findViewById(R.id.img_them_xin_nghi);
        lv = view.findViewById(R.id.lvXinNghi);
        arrayItemListXinNghi = new ArrayList<>();
    }
}
