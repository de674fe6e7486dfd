/*
 * Shows one album's title, description and pictures in a grid. onCreateView reads the album from
 * the arguments, reserves a null slot for each picture id and starts one request per id. Each
 * successful answer hands its imgData string to a BitmapWorkerTask, which decodes and scales it
 * off the main thread and writes the result into that id's slot. AnhAdapter draws arrayAnh
 * directly, so empty slots show blank cells; pictures may arrive in any order but land at their
 * own index.
 */
package com.peldenex.oneschool.trangchu.albumanh.albumanhxem;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.trangchu.albumanh.APIAlbumAnh;
import com.peldenex.oneschool.trangchu.albumanh.ItemGridAlbumAnh;
import com.peldenex.oneschool.util.Control;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the pictures of the album passed in the arguments under "itemGridAlbumAnh", in the order
 * of its picture ids.
 */
public class FragmentAlbumAnhXem extends Fragment {
    View view;
    APIAlbumAnh api;
    GridView gridView;
    TextView txtChuDe, txtMoTa;
    // One slot per picture id, filled as each picture arrives.
    ArrayList<Bitmap> arrayAnh;
    AnhAdapter adapter;
    /**
     * Passed to Control.scaleBitMap for every picture in BitmapWorkerTask.
     */
    int widthAnh = 500, heightAnh = 500;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trang_chu_album_anh_xem, container, false);
        api = RetrofitClient.getClient().create(APIAlbumAnh.class);
        txtChuDe = view.findViewById(R.id.txtChuDeAlbumAnhXem);
        txtMoTa = view.findViewById(R.id.txtMoTaAlbumAnhXem);
        gridView = view.findViewById(R.id.gvAlbumAnhXem);
        arrayAnh = new ArrayList<>();

        // The album must be put in the arguments under this key before the fragment is shown. With
        // no arguments or no such key, this line or the next throws NullPointerException.
        ItemGridAlbumAnh album = (ItemGridAlbumAnh) getArguments().getSerializable("itemGridAlbumAnh");
        txtChuDe.setText(album.getChuDe());
        txtMoTa.setText(album.getMoTa());
        // FragmentAlbumAnh stored the album's picture ids on the item; each picture fills its slot.
        List<Long> listIdAnh = album.getListIdAnh();
        // A null or empty id list leaves the grid empty instead of failing.
        for (int i = 0; listIdAnh != null && i < listIdAnh.size(); i++) {
            // The slot is added before layAnh is called, so index pos exists when its result is
            // set later.
            arrayAnh.add(null);
            layAnh(i, listIdAnh.get(i));
        }
        // Attached after the requests start. This works because their callbacks are posted to the
        // main thread and run only after onCreateView returns.
        adapter = new AnhAdapter();
        gridView.setAdapter(adapter);
        return view;
    }

    /**
     * Hàm lấy dữ liệu ảnh (imgData Base64) và đặt vào vị trí pos
     */
    void layAnh(final int pos, long idAnh) {
        // Each picture is its own asynchronous call with the saved token. A non-successful status
        // is only logged and leaves its slot null.
        api.layDataTuAnh(LoginActivity.token, idAnh).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("statusCode", "onResponse statusCode " + response.code());
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // This callback only extracts the string; the Base64 decoding runs on a
                        // background thread.
                        new BitmapWorkerTask(pos).execute(jsonObject.getString("imgData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failure for any one picture goes to MainActivity.onFailAPI, once per failed id.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Convert String data thành ảnh và scale ảnh lại
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Index in arrayAnh that this task's result fills.
         */
        int pos;

        public BitmapWorkerTask(int pos) {
            this.pos = pos;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on a background thread; the full-size decoded bitmap goes straight into
            // scaleBitMap.
            return Control.scaleBitMap(Control.decodeBase64(params[0]), widthAnh, heightAnh);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so writing the list and notifying the adapter
            // need no locking.
            arrayAnh.set(pos, bitmap);
            // The whole grid is redrawn once per arriving picture.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One ImageView cell per slot of arrayAnh. getItem and getItemId carry no data.
     */
    class AnhAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arrayAnh.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This adapter only ever returns ImageViews created below, so the cast of a recycled
            // view holds.
            ImageView imgAnh = (ImageView) convertView;
            if (imgAnh == null) {
                imgAnh = new ImageView(getActivity());
                // adjustViewBounds keeps each picture's aspect ratio inside the cell.
                imgAnh.setAdjustViewBounds(true);
            }
            // A null slot clears the image, so a recycled cell does not keep another position's
            // picture while its own is loading.
            imgAnh.setImageBitmap(arrayAnh.get(position));
            return imgAnh;
        }
    }
}
