/*
 * Shows one saved height and weight measurement passed in through the fragment arguments, lets the
 * user delete it on the server, and lists a fixed reference table that the user can switch between
 * height and weight. The child's sex is read once from the fragment tagged "xemConYeu" and decides
 * which pair of hard-coded tables is used. onCreateView must run its steps in order: inflate, read
 * the sex, create the API, fill the header from the arguments, wire delete, build the list, then
 * wire the radio group. A successful delete pops this screen and removes the same row, by index,
 * from the list held by the fragment tagged "xemChieuCaoCanNang".
 */
package com.peldenex.oneschool.conyeu.chieucaocannang;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.conyeu.FragmentConYeu;
import com.peldenex.oneschool.remote.RetrofitClient;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSoSanhChieuCaoCanNang extends Fragment {
    RadioGroup radioGroup;
    ListView lv;
    /**
     * The one list instance the adapter is built on; every add*ArrayList method clears and refills
     * this same object instead of assigning a new list, so the adapter keeps pointing at it and
     * only needs notifyDataSetChanged.
     */
    ArrayList<ItemListSoSanhChieuCaoCanNang> arrayItemList;
    ItemListSoSanhChieuCaoCangNangAdapter adapter;

    /**
     * Starts true and is overwritten by checkGioiTinh before the list is built; it picks between
     * the two male tables and the two female tables.
     */
    boolean gioiTinhNam =true;

    TextView txtNgaydo, txtThangTuoi, txtChieuCao, txtCanNang, txtXoa, txtDonViDo;
    View view;

    /**
     * Index of this measurement in the list fragment's arrayItemList, taken from the "pos"
     * argument; the delete callback removes the row at exactly this index, so the caller must pass
     * the index it displayed. Stays 0 when no arguments are given.
     */
    int position;

    /**
     * Server id of the measurement sent to dellSoDo; starts at 1 and is replaced by the item's id
     * only when arguments are present.
     */
    long id =1;

    /**
     * Created in onCreateView, so dellSoDo can only run after the view has been built.
     */
    APISoDo api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; all later findViewById calls, including those in addLV and addRadio,
        // search this stored view.
        view = inflater.inflate(R.layout.con_yeu_chieu_cao_can_nang_so_sanh, container, false);

        txtNgaydo = view.findViewById(R.id.txtNgayDoSoSanhChieuCaoCanNang);
        txtThangTuoi = view.findViewById(R.id.txtThangTuoiSoSanhChieuCaoCanNang);
        txtChieuCao = view.findViewById(R.id.txtChieuCaoSoSanhChieuCaoCanNang);
        txtCanNang = view.findViewById(R.id.txtCanNangSoSanhChieuCaoCanNang);
        txtXoa = view.findViewById(R.id.txtXoaSoSanhChieuCaoCanNang);
        txtDonViDo = view.findViewById(R.id.txtDonViDoSoSanhChieuCaoCanNang);

        // Must come before addLV, which reads gioiTinhNam to choose the first table to load.
        checkGioiTinh();

        api = RetrofitClient.getClient().create(APISoDo.class);

        // Expected keys are "pos" (an int) and "itemListChieuCaoCanNang" (a serialized
        // ItemListChieuCaoCanNang); without a bundle the header views keep their layout text and
        // position and id keep their defaults.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            position = bundle.getInt("pos");
            ItemListChieuCaoCanNang itemList = (ItemListChieuCaoCanNang) bundle.getSerializable("itemListChieuCaoCanNang");
            txtNgaydo.setText(itemList.getNgay());
            txtThangTuoi.setText(itemList.getThangTuoi());
            // The unit is appended as display text, so a height of 75 shows as "75 cm" and a
            // weight of 9,6 as "9,6 Kg".
            txtChieuCao.setText(itemList.getChieuCao() + " cm");
            txtCanNang.setText(itemList.getCanNang() + " Kg");
            id = itemList.getId();
        }

        // The listener reads the id field when it is clicked, not when it is set up, so it uses
        // whatever id the arguments supplied.
        txtXoa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dellSoDo(id);
            }
        });

        // addLV creates the adapter that the radio listener calls notifyDataSetChanged on, so it
        // has to run before addRadio wires that listener.
        addLV();
        addRadio();

        return view;
    }

    /**
     * Finds the parent fragment by its tag "xemConYeu", reads its txtGioiTinh text and trims it
     * before comparing, so " Nữ " counts as female; only the exact trimmed text "Nữ" sets false,
     * and any other text, including an empty one, leaves the male tables selected.
     */
    void checkGioiTinh(){
        FragmentConYeu fragmentConYeu = (FragmentConYeu) getFragmentManager().findFragmentByTag("xemConYeu");
        String gioitinh = fragmentConYeu.txtGioiTinh.getText().toString();
        gioitinh = gioitinh.trim();
        if(gioitinh.equals("Nữ")){
            gioiTinhNam = false;
        }
        else {
            gioiTinhNam = true;
        }
    }

    /**
     * Shows the activity's loading dialog, then sends the delete request asynchronously with the
     * login token and the given id; Retrofit on Android runs both callbacks on the main thread, so
     * they can touch views and the fragment manager directly.
     */
    void dellSoDo(long id) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.dellSoDo(LoginActivity.token, id).

                enqueue(new Callback<ResponseBody>() {

                    @Override

                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An answer after the user has left this screen has nothing to show.
                        if (getActivity() == null) return;
                        // The status code is logged for every response; for a 401 the error body
                        // is also read and logged.
                        int statusCode = response.code();
                        if (response.code() == 401) {
                            try {
                                // errorBody().string() consumes the body stream, and its
                                // IOException is caught and printed so the callback carries on to
                                // the normal handling below.
                                Log.v("Error code 400", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("statusCode", "onResponse statusCode " + statusCode);
                        // On a 2xx reply the screen is popped first, then the list fragment is
                        // looked up by tag and the row at position is removed and redrawn. For
                        // example, deleting the third row passes pos 2, and
                        // arrayItemList.remove(2) drops that same entry.
                        if (response.isSuccessful()) {
                            Toast.makeText(getActivity(), R.string.xoa_thanh_cong, Toast.LENGTH_SHORT).show();
                            getFragmentManager().popBackStack();
                            FragmentChieuCaoCanNang fragmentChieuCaoCanNang = (FragmentChieuCaoCanNang) getFragmentManager().findFragmentByTag("xemChieuCaoCanNang");
                            fragmentChieuCaoCanNang.arrayItemList.remove(position);
                            fragmentChieuCaoCanNang.adapter.notifyDataSetChanged();
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }
                        else {
                            // Any non-2xx reply, including the 401 case above, only shows a toast;
                            // this screen stays open and the list is untouched.
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                        // Covers the failure branch, which does not close the dialog itself; on
                        // success the dialog was already dismissed, and the isShowing check keeps
                        // it from being dismissed twice.
                        if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }
                    }

                    @Override

                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion errors land here; the message is logged before the
                        // activity check so it is kept even when the screen is gone, and the rest
                        // of the handling is left to MainActivity.onFailAPI.
                        Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).onFailAPI();
                    }

                });
    }

    /**
     * Swaps the table shown in the list each time the checked radio button changes. Only the
     * height and weight buttons are handled; any other checked id leaves the list and unit label
     * as they were.
     */
    void addRadio(){
        radioGroup = view.findViewById(R.id.radioGroupSoSanhChieuCaoCanNang);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.radChieuCaoSoSanhChieuCaoCanNang:
                        if(gioiTinhNam){
                            addChieuCaoNamArrayList();
                        }else {
                            addChieuCaoNuArrayList();
                        }
                        // Needed because the add method changed the adapter's list in place;
                        // without it the ListView would keep drawing the old rows.
                        adapter.notifyDataSetChanged();
                        // The unit label is set here together with the table, so it always matches
                        // the data just loaded.
                        txtDonViDo.setText("Đơn vị: cm");
                        break;
                    case R.id.radCanNangSoSanhChieuCaoCanNang:
                        if(gioiTinhNam){
                            addCanNangNamArrayList();
                        }else {
                            addCanNangNuArrayList();
                        }
                        adapter.notifyDataSetChanged();
                        txtDonViDo.setText("Đơn vị: Kg");

                        break;
                }
            }
        });
    }
    /**
     * Builds the ListView with the height table for the current sex and attaches the adapter that
     * the radio listener and the add methods update later.
     */
    void addLV() {
        lv = view.findViewById(R.id.lvSoSanhChieuCaoCanNang);
        arrayItemList = new ArrayList<>();


        if(gioiTinhNam){
            addChieuCaoNamArrayList();
        }else {
            addChieuCaoNuArrayList();
        }

        // The adapter is given the same arrayItemList reference that the add methods refill.
        adapter = new ItemListSoSanhChieuCaoCangNangAdapter(
                this.getActivity(),
                R.layout.con_yeu_chieu_cao_can_nang_so_sanh_item_list,
                arrayItemList
        );
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int myItemInt, long mylng) {

            }
        });
    }

    /**
     * Clears first so switching tables replaces the rows rather than adding to them. Each of the
     * four tables has 33 rows: newborn, then every month from 1 to 24, then half-year steps from
     * 2,5 to 6 years.
     */
    private void addChieuCaoNamArrayList() {
        arrayItemList.clear();
        // Each row holds an age label and three values kept as strings with a comma as the decimal
        // mark; they are shown as written and never parsed, so "46,1" appears exactly as is.
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("Sơ sinh", "46,1", "49,9", "53,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("1 tháng", "50,8","54,7","58,6"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("2 tháng", "54,4","58,4","62,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3 tháng", "57,3","61,4","65,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4 tháng", "59,7","63,9","68"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5 tháng", "61,7","65,9","70,1"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("6 tháng", "63,3","67,6","71,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("7 tháng", "64,8","69,2","73,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("8 tháng", "66,2","70,6","75"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("9 tháng", "67,5","72","76,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("10 tháng", "68,7","73,3","77,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("11 tháng", "69,9","74,5","79,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("12 tháng", "71","75,7","80,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("13 tháng", "72,4","76,8","81,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("14 tháng", "73,4","77,9","83"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("15 tháng", "74,1","79,1","84,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("16 tháng", "75,1","80,2","85,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("17 tháng", "76","81,3","86,6"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("18 tháng", "76,9","82,3","87,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("19 tháng", "77,8","83,2","88,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("20 tháng", "78,7","84,1","89,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("21 tháng", "79,4","85,1","90,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("22 tháng", "80","85,8","91,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("23 tháng", "80,5","86,4","92,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("24 tháng", "81","87,1","93,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("2,5 tuổi", "85,1","91,9","98,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3 tuổi", "88,7","96,1","103,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3,5 tuổi", "91,9","99,9","107,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4 tuổi", "94,9","103,3","111,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4,5 tuổi", "97,8","106,7","115,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5 tuổi", "100,7","110","119,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5,5 tuổi", "103,4","112,9","122,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("6 tuổi", "106,1","116","125,8"));
    }

    /**
     * Weight table for the male case, in the unit the radio listener labels "Kg"; its rows use the
     * same age labels in the same order as the height tables, for example "12 tháng" with 7,7, 9,6
     * and 12.
     */
    private void addCanNangNamArrayList(){
        arrayItemList.clear();
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("Sơ sinh", "2,5", "3,3", "4,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("1 tháng", "3,4","4,5","5,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("2 tháng", "4,3","5,6","7,1"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3 tháng", "5","6,4","8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4 tháng", "5,6","7","8,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5 tháng", "6","7,5","9,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("6 tháng", "6,4","7,9","9,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("7 tháng", "6,7","8,3","10,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("8 tháng", "6,9","8,6","10,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("9 tháng", "7,1","8,9","11"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("10 tháng", "7,4","9,2","11,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("11 tháng", "7,6","9,4","11,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("12 tháng", "7,7","9,6","12"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("13 tháng", "7,9","9,8","12,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("14 tháng", "8,1","10","12,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("15 tháng", "8,3","10,3","12,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("16 tháng", "8,5","10,5","13,1"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("17 tháng", "8,7","10,7","13,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("18 tháng", "8,8","10,9","13,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("19 tháng", "8,9","11,1","14"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("20 tháng", "9","11,3","14,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("21 tháng", "9,2","11,5","14,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("22 tháng", "9,4","11,8","14,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("23 tháng", "9,5","12","15"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("24 tháng", "9,7","12,2","15,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("2,5 tuổi", "10,5","13,3","16,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3 tuổi", "11,3","14,3","18,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3,5 tuổi", "12","15,3","19,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4 tuổi", "12,7","16,3","21,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4,5 tuổi", "13,4","17,3","22,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5 tuổi", "14,1","18,3","24,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5,5 tuổi", "15","19,4","25,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("6 tuổi", "15,9","20,5","27,1"));
    }

    /**
     * Height table used when checkGioiTinh found "Nữ"; same 33 age labels as the male table, and
     * the list shows "cm" as its unit.
     */
    private void addChieuCaoNuArrayList(){
        arrayItemList.clear();
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("Sơ sinh", "45,4", "49,1", "52,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("1 tháng", "49,8","53,7","57,6"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("2 tháng", "53","57,1","61,1"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3 tháng", "55,6","59,8","64"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4 tháng", "57,8","62,1","66,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5 tháng", "59,6","64","68,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("6 tháng", "61,2","65,7","70,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("7 tháng", "62,7","67,3","71,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("8 tháng", "64","68,7","73,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("9 tháng", "65,3","70,1","75"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("10 tháng", "66,5","71,5","76,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("11 tháng", "67,7","72,8","77,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("12 tháng", "68,9","74","79,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("13 tháng", "70","75,2","80,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("14 tháng", "71","76,4","81,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("15 tháng", "72","77,5","83"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("16 tháng", "73","78,7","84,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("17 tháng", "74","79,8","85,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("18 tháng", "74,9","80,7","86,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("19 tháng", "75,8","81,7","87,6"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("20 tháng", "76,7","82,7","88,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("21 tháng", "77,5","83,7","89,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("22 tháng", "78,4","84,6","90,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("23 tháng", "79,2","85,5","91,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("24 tháng", "80","86,4","92,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("2,5 tuổi", "83,6","90,7","97,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3 tuổi", "87,4","95,1","102,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3,5 tuổi", "90,9","99","107,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4 tuổi", "94,1","102,7","111,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4,5 tuổi", "97,1","106,2","115,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5 tuổi", "99,9","109,4","118,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5,5 tuổi", "102,3","112,2","122"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("6 tuổi", "104,9","115,1","125,4"));
    }

    /**
     * Weight table used when checkGioiTinh found "Nữ"; loaded only through the weight radio
     * button, since addLV always starts with a height table.
     */
    private void addCanNangNuArrayList(){
        arrayItemList.clear();
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("Sơ sinh", "2,4", "3,2", "4,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("1 tháng", "3,2","4,2","5,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("2 tháng", "3,9","5,1","6,6"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3 tháng", "4,5","5,8","7,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4 tháng", "5","6,4","8,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5 tháng", "5,4","6,9","8,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("6 tháng", "5,7","7,3","9,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("7 tháng", "6","7,6","9,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("8 tháng", "6,3","7,9","10,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("9 tháng", "6,5","8,2","10,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("10 tháng", "6,7","8,5","10,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("11 tháng", "6,9","8,7","11,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("12 tháng", "7","8,9","11,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("13 tháng", "7,2","9,2","11,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("14 tháng", "7,4","9,4","12,1"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("15 tháng", "7,6","9,6","12,4"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("16 tháng", "7,8","9,8","12,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("17 tháng", "8","10","13"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("18 tháng", "8,1","10,2","13,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("19 tháng", "8,3","10,4","13,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("20 tháng", "8,5","10,6","13,7"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("21 tháng", "8,6","10,9","14"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("22 tháng", "8,8","11,1","14,3"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("23 tháng", "8,9","11,3","14,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("24 tháng", "9","11,5","14,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("2,5 tuổi", "10","12,7","16,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3 tuổi", "10,8","13,9","18,1"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("3,5 tuổi", "11,6","15","19,8"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4 tuổi", "12,3","16,1","21,5"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("4,5 tuổi", "13","17,2","23,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5 tuổi", "13,7","18,2","24,9"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("5,5 tuổi", "14,6","19,1","26,2"));
        arrayItemList.add(new ItemListSoSanhChieuCaoCanNang("6 tuổi", "15,3","20,2","27,8"));
    }
}
