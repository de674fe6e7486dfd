/*
 * Shows a kid's entries in a list that loads twenty at a time from the API, appending each page to
 * a list it shares with the adapter. onCreateView builds the views and the shared list, then asks
 * for page 0. Scrolling to the last row asks for the next page, while the static
 * MainActivity.isLoading flag and limitData stop requests from overlapping or going past the end.
 * Tapping a row opens FragmentXemLoiDan with that row, and the add icon opens FragmentSoanLoiDan;
 * both are stacked over this fragment, so Back returns here.
 */
package com.peldenex.oneschool.loidan;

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

public class FragmentLoiDan extends Fragment {

    View view;
    ListView lv;
    ImageView imgThemLoiDan;
    ArrayList<ItemListLoiDan> arrayItemListLoiDan;
    ItemListLoiDanAdapter adapter;

    /**
     * Set once a page comes back as an empty array; after that, scrolling asks for nothing more.
     */
    boolean limitData = false;
    /**
     * Zero-based page index sent to the API; incremented before each scroll-triggered request and
     * stepped back when that request fails.
     */
    int page = 0;
    APILoiDan apiLoiDan;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loi_dan_list, container, false);

        // Must run before the adapter is built, since it creates the list the adapter holds; rows
        // added to that list later show after notifyDataSetChanged.
        anhXa();

        adapter = new ItemListLoiDanAdapter(getActivity(), R.layout.loi_dan_dong_item_list_loi_dan, arrayItemListLoiDan);
        lv.setAdapter(adapter);
        // The service must exist before getLoiDan(page) below, which enqueues through it.
        apiLoiDan = RetrofitClient.getClient().create(APILoiDan.class);
        getLoiDan(page);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Code chuyển fragment front

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                FragmentXemLoiDan fragmentXemLoiDan = new FragmentXemLoiDan();

                Bundle bundle = new Bundle();
                // The row object itself travels to the detail screen, which is why ItemListLoiDan
                // is Serializable.
                bundle.putSerializable("itemListLoiDan", arrayItemListLoiDan.get(position));

                fragmentXemLoiDan.setArguments(bundle);

                // add rather than replace keeps this list and its loaded pages under the new
                // screen, and the back-stack entry lets Back remove it.
                fragmentTransaction.add(R.id.frameContent, fragmentXemLoiDan, "XemLoiDan");
                fragmentTransaction.addToBackStack("XemLoiDan");
                fragmentTransaction.commit();
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Loads when the last row is visible: with 20 rows, the last visible position 19
                // equals 20 - 1. An empty list would also match (-1 equals 0 - 1), hence the
                // totalItemCount check.
                if (view.getLastVisiblePosition() == totalItemCount - 1 &&
                        // isLoading = false when we have received the response
                        totalItemCount != 0 &&
                        MainActivity.isLoading == false && limitData == false) {

                    // Set before the request so that further scroll callbacks during the same
                    // fling start no second one; each callback path in getLoiDan clears it.
                    MainActivity.isLoading = true;

                    // Pre-increment: after page 0 is shown, the first scroll load asks for page 1.
                    getLoiDan(++page);
                }
            }
        });

        imgThemLoiDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Code chuyển fragment front

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                FragmentSoanLoiDan fragmentSoanLoiDan = new FragmentSoanLoiDan();
                // Stacked like the detail screen; on success FragmentSoanLoiDan pops this entry
                // and prepends the created row to this fragment's list.
                fragmentTransaction.add(R.id.frameContent, fragmentSoanLoiDan, "SoanLoiDan");
                fragmentTransaction.addToBackStack("SoanLoiDan");
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    /**
     * Requests one page of 20 for MainActivity.kidId and appends the parsed rows; the loading
     * dialog shown here is dismissed on every onResponse path while the activity exists.
     */
    void getLoiDan(int page) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        apiLoiDan.getLoiDan(LoginActivity.token,
                page,
                20,
                MainActivity.kidId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An answer after the user has left this screen has nothing to show.
                        if (getActivity() == null) {
                            MainActivity.isLoading = false;
                            return;
                        }
                        int statusCode = response.code();
                        // A 401 only logs the error body; the response then falls through to the
                        // non-success branch below.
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
                                // Expects a JSON array of objects with createdDate, content and
                                // isAccept; a missing key throws and skips the rest of this page,
                                // showing the rows read before it.
                                JSONArray jsonArray = new JSONArray(response.body().string());

                                // An empty array marks the end of the data: it sets limitData
                                // instead of adding rows, so later scrolls stop requesting.
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        String ngay = Control.timeToVN(jsonObject.getString("createdDate"));
                                        String noiDung = jsonObject.getString("content");
                                        boolean xacNhan = jsonObject.getBoolean("isAccept");

                                        arrayItemListLoiDan.add(new ItemListLoiDan(ngay, xacNhan, noiDung));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    limitData = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        } else {
                            // The failed page is asked for again on the next scroll.
                            FragmentLoiDan.this.page--;
                        }

                        // Covers the non-success path, which skips the dismiss above.
                        if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }

                        // Cleared last, so a new scroll load can start only after this page is
                        // handled.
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
                        FragmentLoiDan.this.page--;
                        // Cleared on network failure too; page was stepped back, so the next
                        // request asks for the failed page again.
                        MainActivity.isLoading = false;
                    }
                });
    }

    /**
     * Binds the two views and creates the empty list that the adapter and the scroll loader share.
     */
    private void anhXa() {
        imgThemLoiDan = view.findViewById(R.id.img_them_loi_dan);
        lv = view.findViewById(R.id.lvLoiDan);
        arrayItemListLoiDan = new ArrayList<>();
    }

}
