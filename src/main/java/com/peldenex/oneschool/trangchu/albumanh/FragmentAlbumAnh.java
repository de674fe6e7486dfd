/*
 * Shows a child's photo albums in a grid, loading them ten per page and fetching the next page
 * when the grid is scrolled to its last item. Each album page starts one picture-id request per
 * album. The first id of each album then starts a request for that picture's data, which a
 * background task decodes into the album's cover. All three stages write into the shared item list
 * by position and refresh the one adapter. A tap opens the chosen album in a detail fragment
 * stacked above the grid.
 */
package com.peldenex.oneschool.trangchu.albumanh;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.trangchu.albumanh.albumanhxem.FragmentAlbumAnhXem;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAlbumAnh extends Fragment {

    /**
     * Built from the shared Retrofit client in onCreateView; every request in this class goes
     * through it.
     */
    APIAlbumAnh api;
    /**
     * Backing list of the grid. Items are only appended, so the positions handed to the id and
     * cover requests stay valid.
     */
    ArrayList<ItemGridAlbumAnh> arrayItemList;
    ItemGridAlbumAnhAdapter adapter;
    GridView gridView;
    /**
     * Set once a page comes back empty; it stops the scroll listener from asking for further
     * pages.
     */
    boolean limitData = false;
    /**
     * page is the last page number requested, starting at 0. The two sizes, 300 by 200, are passed
     * to Control.scaleBitMap for every cover.
     */
    int page = 0, widthAnhDaiDien = 300, heightAnhDaiDien = 200;
    View view;
    /**
     * This fragment's own loading dialog, used by the cover request and onFailAPI. The album and
     * id requests use MainActivity's dialog instead.
     */
    public ProgressDialog dialogLoadDuLieu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trang_chu_album_anh, container, false);
        // The dialog is created before the first request so that layAnhDaiDienAlbum can use it.
        loadProgressDialog();

        api = RetrofitClient.getClient().create(APIAlbumAnh.class);
        gridView = view.findViewById(R.id.gvAlbumAnh);

        arrayItemList = new ArrayList<>();
        adapter = new ItemGridAlbumAnhAdapter(getActivity(), R.layout.trang_chu_album_anh_dong_item_list_album_anh, arrayItemList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The tapped album and its position go to FragmentAlbumAnhXem as arguments. Using
                // add rather than replace keeps the grid in place underneath, and the back stack
                // entry lets Back return to it.
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                FragmentAlbumAnhXem fragment = new FragmentAlbumAnhXem();
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemGridAlbumAnh", arrayItemList.get(i));
                bundle.putInt("pos", i);
                fragment.setArguments(bundle);
                transaction.add(R.id.frameContent, fragment, "albumAnhXem");
                transaction.addToBackStack("albumAnhXem");
                transaction.commit();
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the last item is visible, the list is not empty, no page is
                // loading and the server has not yet returned an empty page. The non-empty check
                // keeps the listener quiet before the first page arrives; that first page is
                // requested directly in onCreateView.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount != 0
                        && !MainActivity.isLoading && !limitData) {
                    // Set before the request so further scroll events during the same load don't
                    // request the same page again. It is cleared once the response or failure is
                    // handled.
                    MainActivity.isLoading = true;
                    // The pre-increment keeps page equal to the last page requested; a failed
                    // request steps it back, so the next scroll asks for that page again.
                    layAlBum(++page);
                }
            }
        });
        // Requests the first page, number 0.
        layAlBum(page);
        return view;
    }

    /**
     * Hàm lấy Album
     */
    void layAlBum(int trang) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // Asks for ten albums of page trang for the selected kid. Retrofit on Android delivers
        // these callbacks on the main thread, so the list and adapter are touched there.
        api.layAlbum(LoginActivity.token, trang, 10, MainActivity.kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show, but the
                // shared flag is still cleared.
                if (getActivity() == null) {
                    MainActivity.isLoading = false;
                    return;
                }
                int statusCode = response.code();
                // A 401 only logs the error body; it then falls into the unsuccessful branch below
                // like any other failure code.
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    JSONArray jsonDanhSachAlbum;
                    try {
                        jsonDanhSachAlbum = new JSONArray(response.body().string());
                        if (jsonDanhSachAlbum.length() > 0) {
                            JSONObject jsonObject;
                            // Index of the first new item, so each album's id request knows its
                            // slot. For example, with 10 albums already shown, the third album of
                            // the new page goes to position 12.
                            int thuTuBaiViet = arrayItemList.size();
                            for (int i = 0; i < jsonDanhSachAlbum.length(); i++) {
                                jsonObject = jsonDanhSachAlbum.getJSONObject(i);
                                long id = jsonObject.getLong("id");
                                String chuDe = jsonObject.getString("name");
                                String moTa = Control.checkNull(jsonObject.getString("description"));
                                String lop;
                                // Class albums are labelled with their class name; any other type
                                // gets the school label.
                                if (jsonObject.getString("albumPictureType").equals("CLASS"))
                                    lop = jsonObject.getString("sclclassName");
                                else lop = "Nhà trường";
                                arrayItemList.add(new ItemGridAlbumAnh(id, lop, chuDe, moTa));
                                // Makes one id request per album. Their answers may arrive in any
                                // order, which is why each request carries its own position.
                                layIdAnhTuAlbum(i + thuTuBaiViet, id);
                            }
                            // The page shows at once, whether or not its albums have a cover.
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page means there are no more albums. The toast shows only
                            // when nothing was ever loaded.
                            limitData = true;
                            if (arrayItemList.size() == 0)
                                Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Steps the page number back so the failed page is asked for again on the next
                    // scroll.
                    page--;
                    ((MainActivity) getActivity()).onFailAPI();
                }
                // Reached on every path, including the parse errors caught above, so the dialog is
                // always dismissed here.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing())
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                MainActivity.isLoading = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // Same rollback as an unsuccessful answer. Page and the shared flag are reset
                // before the activity check, so a failure after leaving the screen still allows
                // the next load.
                page--;
                MainActivity.isLoading = false;
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Hàm lấy danh sách id ảnh từ album
     */
    void layIdAnhTuAlbum(final int posArrlist, long idAlbum) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // Fetches all picture ids of one album and stores them on the item at posArrlist. Once
        // set, they travel with the item when it is passed to the detail fragment.
        api.layIdAnhTuAlbum(LoginActivity.token, idAlbum).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                        Gson gson = new Gson();
                        // The body is a JSON array of numbers, read straight into a long[]. An
                        // empty array gives an empty list and no cover request.
                        long[] array = gson.fromJson(response.body().string(), long[].class);
                        List<Long> listIdAnh = new ArrayList<>();
                        for (int i = 0; i < array.length; i++)
                            listIdAnh.add(array[i]);
                        arrayItemList.get(posArrlist).setListIdAnh(listIdAnh);
                        // Only the first picture is fetched, to serve as the cover.
                        if (array.length > 0)
                            layAnhDaiDienAlbum(posArrlist, array[0]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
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

    void layAnhDaiDienAlbum(final int posArrlist, long idAnh) {
        dialogLoadDuLieu.show();
        // Fetches one picture and hands its imgData string to BitmapWorkerTask. The task decodes
        // and scales it, then sets it as the cover at posArrlist.
        api.layDataTuAnh(LoginActivity.token, idAnh).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Each cover gets its own task, so decoding a large image does not block
                        // the main thread.
                        new BitmapWorkerTask(posArrlist).execute(jsonObject.getString("imgData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dialogLoadDuLieu.dismiss();
                } else
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                if (dialogLoadDuLieu.isShowing())
                    dialogLoadDuLieu.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() == null) return;
                // Calls this fragment's onFailAPI, not MainActivity's.
                onFailAPI();
            }
        });
    }

    /**
     * Convert String data thành ảnh và scale ảnh lại về theo chiều rộng và cao truyền vào
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        // Decode image in background.
        private String data = "";
        /**
         * Position in arrayItemList whose cover this task sets.
         */
        int posItemList = 0;

        public BitmapWorkerTask(int posItemList) {
            this.posItemList = posItemList;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            // Runs on a background thread. It decodes the string with Control.decodeBase64, then
            // scales the result to the 300 by 200 cover size.
            return Control.scaleBitMap(Control.decodeBase64(data), widthAnhDaiDien, heightAnhDaiDien);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; a null bitmap leaves the album without a cover.
            if (bitmap != null) {
                arrayItemList.get(posItemList).setBitmapAnhDaiDien(bitmap);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hàm khởi tạo Dialog loading (Vòng tròn xoay) - khi cần show thì cứ gọi dialogLoadDuLieu.show();
     */
    private void loadProgressDialog() {
        // Built with the hosting activity, so it must be called after the fragment is attached, as
        // it is in onCreateView.
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        // Touches outside the dialog do not dismiss it.
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    public void onFailAPI() {
        // Dismisses this fragment's dialog and shows the chua_ket_noi_mang message.
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }

}
