/*
 * Shows one notification handed in under the argument key itemList and, when it has attachment
 * ids, a numbered list of its file names. Tapping a row checks WRITE_EXTERNAL_STORAGE; if it is
 * missing, the row position is saved in pos and the permission requested, and
 * onRequestPermissionsResult resumes with that position once granted. getFileThongBao fetches the
 * attachment as JSON holding a file name and base64 data, and writeFile decodes it into the public
 * Download folder. The list's height is set from its measured rows plus extra room.
 */
package com.peldenex.oneschool.thongbao;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.util.BienToanCuc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentXemThongBao extends Fragment {

    View view;

    APIThongBao api;

    TextView txtNgay, txtTieuDe, txtNoiDung, txtViewFileDinhKem;

    /**
     * One row per attachment, numbered from 1 in attachIds order, so a row's position is its index
     * into attachIds.
     */
    ArrayList<ItemListThongBaoXem> arrayItemList;
    ItemListThongBaoXemAdapter adapter;

    ListView listView;

    /**
     * The notification from the arguments; the tap handlers read its attachIds by row position.
     */
    ItemListThongBao itemList;

    /**
     * Holds the first object of the last attachment response.
     */
    JSONObject jsonObject;

    public ProgressDialog dialogLoadDuLieu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.thong_bao_xem, container, false);



        txtNgay = view.findViewById(R.id.txtNgayItemListGopY);
        txtTieuDe = view.findViewById(R.id.txtNoiDungTieuDeItemListGopY);
        txtNoiDung = view.findViewById(R.id.txtNoiDungNoiDungItemListGopY);
        txtViewFileDinhKem = view.findViewById(R.id.txtViewFileTaiVe);
        // Both attachment views start hidden and are shown only when the item has attachment ids.
        txtViewFileDinhKem.setVisibility(View.GONE);

        listView = view.findViewById(R.id.list);
        listView.setVisibility(View.GONE);

        arrayItemList = new ArrayList<>();

        api = RetrofitClient.getClient().create(APIThongBao.class);

        loadProgressDialog();


        Bundle bundle = getArguments();
        // Without arguments nothing is filled in and the list gets no adapter.
        if(bundle != null){
            itemList = (ItemListThongBao)bundle.getSerializable("itemList");


            txtNgay.setText(itemList.getNgay());
            txtTieuDe.setText(itemList.getTieuDe());
            txtNoiDung.setText(itemList.getNoiDung());


            // listFileNames is read at the same index, so it must hold at least as many entries as
            // attachIds. Example: ids [5, 9] with names [a.pdf, b.doc] give rows 1 a.pdf and 2
            // b.doc.
            if(itemList.getAttachIds() != null){
                txtViewFileDinhKem.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);

                Log.d("sizeAttachIds", "size " + itemList.getAttachIds().size());

                for(int i = 0; i < itemList.getAttachIds().size(); i++){
                    arrayItemList.add(new ItemListThongBaoXem(i + 1, itemList.getListFileNames().get(i)));
                }

            }

            // The adapter must be set first, because the height method returns at once when the
            // list has no adapter.
            addListView();

            setListViewHeightBasedOnChildren(listView);
        }



        return view;
    }



    /**
     * Sets the list's height to the sum of its measured rows plus the dividers between them plus
     * the extra room. Example: rows of 60 and 80 px with a 1 px divider give 140 + 240 + 1 = 381.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        int maxItemHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            Log.d("listAdapter", "size " +i);
            // Each row is measured before the next getView call, so passing the previous view back
            // as the convertView loses no result.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            // An unspecified height lets each row report its full height.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
            maxItemHeight = Math.max(maxItemHeight, view.getMeasuredHeight());
        }

        // extra room of three tallest rows
        maxItemHeight = maxItemHeight * 3;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + maxItemHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Builds the attachment adapter and wires taps to downloads; the row at position i downloads
     * attachIds entry i.
     */
    void addListView(){
        adapter = new ItemListThongBaoXemAdapter(getActivity(), R.layout.thong_bao_dong_item_list_thong_bao_xem, arrayItemList);//resource là vị trí của dòng của ListView
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (checkPermission()) {
                    getFileThongBao(itemList.getAttachIds().get(position));
                } else {
                    // Kept for onRequestPermissionsResult, which downloads this position once the
                    // permission is granted.
                    pos = position;
                    requestPermission();

                }


            }
        });

    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * From API 23 the fragment's own requestPermissions is used, which delivers the answer to this
     * fragment's onRequestPermissionsResult; older versions ask through the activity.
     */
    private void requestPermission() {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, BienToanCuc.PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, BienToanCuc.PERMISSION_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("onRequestPermiss", "onRequestPermis");
        switch (requestCode) {
            // BienToanCuc.PERMISSION_REQUEST_CODE is the request code of every permission request in this class.
            case BienToanCuc.PERMISSION_REQUEST_CODE:
                // Only the first result is read, since every request here asks for this one
                // permission; an empty array, as from an interrupted request, does nothing.
                if (grantResults.length > 0) {
                    boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    Log.d("accepted", accepted+ "");
                    if (!accepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // After a plain denial this is true and the dialog's OK asks again;
                            // once the user has chosen not to be asked again it is false and
                            // nothing happens.
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)){
                                showMessageOKCancel("Bạn cần cho phép quyền để thực hiện chức năng này",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {


                                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, BienToanCuc.PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }

                        }

                    }else {
                        // Resumes the download for the row tapped before the request.
                        getFileThongBao(itemList.getAttachIds().get(pos));
                    }
                }
                break;
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Row position waiting for a permission answer; 0 until a tap needs to ask.
     */
    int pos = 0;

    /**
     * Downloads one attachment: only the first object of the returned array is used, and its data
     * goes to writeFile. An empty array writes nothing and shows no message; another status only
     * closes the dialog.
     */
    void getFileThongBao(long attachId){
        Log.d("getThongBao", "getThongBao ");
        dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.getFileThongBao(LoginActivity.token, attachId );
        call.enqueue(new Callback<ResponseBody>() {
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
                Log.d("statusCode", "onResponse statusCode " +statusCode);
                if (response.isSuccessful()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        if(jsonArray.length() != 0){
                            jsonObject = jsonArray.getJSONObject(0);


                            String fileName = jsonObject.getString("fileName");
                            String data = jsonObject.getString("data");


                            writeFile(fileName, data);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    dialogLoadDuLieu.dismiss();
                }

                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }

                // Clears the flag FragmentThongBao uses to guard its page loads.
                MainActivity.isLoading = false;

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: "+t.getMessage());
                if (getActivity() == null) return;
                onFailAPI();
                MainActivity.isLoading = false;
            }
        });
    }


    /**
     * Decodes the base64 text and writes the bytes to the public Download folder; FileOutputStream
     * replaces any file of the same name. Example: fileName docs/report.pdf is written as
     * Download/report.pdf.
     */
    void writeFile(String fileName, String data){

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        // keep only the last path segment so the file stays inside Download
        String fullPath = path + "/" + new File(fileName).getName();
        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(fullPath);

            byte[] decodedString = Base64.decode(data, Base64.NO_WRAP);

            // Writes bytes from the specified byte array to this file output stream
            fos.write(decodedString);
            fos.close();
            // Reached only after the write and the close both succeed.
            Toast.makeText(getActivity(), "Tải về thư mục Download", Toast.LENGTH_SHORT).show();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Không thành công", Toast.LENGTH_SHORT).show();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            Toast.makeText(getActivity(), "Không thành công", Toast.LENGTH_SHORT).show();
        }

    }


    private void loadProgressDialog(){
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Closes the dialog and shows the chua_ket_noi_mang message; called from the network-failure
     * callback.
     */
    public void onFailAPI() {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }


}
