/*
 * Shows the current kid's entries as a list that pages in from the server, 20 at a time, and
 * appends each page to arrayItemListGopY, which the adapter renders by reference. Scrolling to the
 * last row asks for the next page. Two guards control this: the static MainActivity.isLoading flag
 * lets only one request run at a time, and limitData stops paging once an empty page arrives.
 * Tapping a row opens FragmentXemGopY with that item in its arguments. The add image opens
 * FragmentThemGopY, which later finds this fragment by the tag "listGopY" and inserts the new
 * entry at the top.
 */
package com.peldenex.oneschool.gopy;

import android.app.Fragment;
import android.app.FragmentManager;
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

public class FragmentGopY extends Fragment {

    View view;
    ListView lv;
    ImageView imgThemGopY;
    /**
     * Set to true once a page comes back as an empty array and never cleared in this instance, so
     * scrolling loads nothing more after that.
     */
    boolean limitData = false;
    /**
     * Zero-based page index. Page 0 loads on creation, and each scroll to the end increments it
     * before the request. A failed request steps it back.
     */
    int page = 0;
    /**
     * Row positions in the ListView index straight into this list, and FragmentThemGopY also
     * inserts into it at index 0.
     */
    ArrayList<ItemListGopY> arrayItemListGopY;
    ItemListGopYAdapter adapter;
    // call api
    APIGopY api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gop_y_list, container, false);

        // Must run before the adapter is built, because anhXa creates the list that the adapter
        // keeps.
        anhXa();

        adapter = new ItemListGopYAdapter(getActivity(), R.layout.gop_y_dong_item_list_gop_y, arrayItemListGopY);
        lv.setAdapter(adapter);

        // call api
        api = RetrofitClient.getClient().create(APIGopY.class);

        getAPI(page);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                FragmentXemGopY fragmentXemGopY = new FragmentXemGopY();
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemListGopY", arrayItemListGopY.get(position));
                fragmentXemGopY.setArguments(bundle);

                // add rather than replace keeps this list and its loaded pages underneath, and
                // Back pops the detail screen off again.
                transaction.add(R.id.frameContent, fragmentXemGopY, "XemGopY");
                transaction.addToBackStack("XemGopY");
                transaction.commit();
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The condition is true when the last row is on screen: with 20 rows loaded, the
                // last visible position is 19 == 20 - 1. On an empty list the last visible
                // position is -1, which equals 0 - 1, so the totalItemCount != 0 check stops that
                // case from loading.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount != 0) {
                    // onScroll fires again and again while the end stays visible. isLoading is
                    // cleared only after the response or failure is handled, so there is one
                    // request at a time.
                    if (MainActivity.isLoading == false && !limitData) {
                        MainActivity.isLoading = true;
                        page = page + 1;
                        getAPI(page);
                    }
                }
            }
        });

        imgThemGopY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                FragmentThemGopY fragmentThemGopY = new FragmentThemGopY();
                transaction.add(R.id.frameContent, fragmentThemGopY, "ThemGopY");
                transaction.addToBackStack("ThemGopY");
                transaction.commit();
            }
        });

        return view;
    }

    // get API load data
    void getAPI(int page) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();

        api.getGopY(LoginActivity.token, page, 20, MainActivity.kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) {
                    MainActivity.isLoading = false;
                    return;
                }
                int statusCode = response.code();
                // A 401 only shows a toast and logs the error body. It is not successful either,
                // so it also falls into the branch below that steps page back.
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
                        // The body must be a JSON array. string() consumes the body, so it is read
                        // only once.
                        JSONArray jsonArray = new JSONArray(response.body().string());

                        if (jsonArray.length() == 0) {
                            limitData = true;
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJSON = jsonArray.getJSONObject(i);
                                String ngay = Control.timeToVN(itemJSON.getString("createdDate"));
                                boolean trangThai = itemJSON.getBoolean("isAccept");
                                String tieuDe = itemJSON.getString("title");
                                String noiDung = itemJSON.getString("content");

                                String phanHoi = "";
                                // When reply is absent, phanHoi stays empty, and FragmentXemGopY
                                // then leaves the reply views as the layout has them.
                                if (itemJSON.has("reply") && itemJSON.getString("reply") != null) {
                                    phanHoi = Control.checkNull(itemJSON.getString("reply"));
                                }

                                arrayItemListGopY.add(new ItemListGopY(ngay, trangThai, tieuDe, noiDung, phanHoi));
                            }
                            adapter.notifyDataSetChanged();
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
                    FragmentGopY.this.page--;
                }

                // Covers the unsuccessful branch, where the dialog shown in getAPI is still up.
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
                FragmentGopY.this.page--;
                MainActivity.isLoading = false;
            }
        });
    }

    /**
     * Binds the add image and the ListView from the inflated layout, then creates the empty
     * backing list.
     */
    private void anhXa() {
        imgThemGopY = view.findViewById(R.id.img_them_gop_y);
        lv = view.findViewById(R.id.lvGopY);

        arrayItemListGopY = new ArrayList<>();
    }

}
