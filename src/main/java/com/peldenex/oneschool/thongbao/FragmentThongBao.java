/*
 * Shows the notification list for the kid in MainActivity.kidId, authorised with
 * LoginActivity.token. On creation getApiThongTinThongBao fetches the ids of unread notifications
 * and, once any HTTP response arrives, loads page 0 through getThongBao, which marks a row unread
 * when its id is among them. Scrolling to the last row loads the next page of 20, one request at a
 * time through the static MainActivity.isLoading flag, until an empty page sets limitData. An
 * unread row is first reported read with getApiDocThongBao and opens FragmentXemThongBao only when
 * that succeeds; a read row opens at once.
 */
package com.peldenex.oneschool.thongbao;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class FragmentThongBao extends Fragment {

    /**
     * Inflated layout; anhXa finds the list view through it, so it is assigned before anhXa runs.
     */
    View view;
    ListView lv;
    /**
     * Backing list of the adapter, created in anhXa; this class only appends to it, so rows keep
     * the order in which pages arrived.
     */
    ArrayList<ItemListThongBao> arrayItemList;
    ItemListThongBaoAdapter adapter;

    APIThongBao api;
    /**
     * Ids from notify_ids_unread; stays null when that key is missing or null or the lookup does
     * not succeed, and then every row is built as read.
     */
    JSONArray jsonArrayIdNotifyUnread;

    /**
     * One dialog shared by both list fetches; it is built in anhXa, so anhXa must run before any
     * fetch shows it.
     */
    public ProgressDialog dialogLoadDuLieu;

    /**
     * Set once a page arrives as an empty array; from then on the scroll listener starts no more
     * fetches for this fragment instance.
     */
    boolean limitData = false;

    /**
     * Zero-based page index. It is incremented before each scroll-triggered fetch, so the first
     * scroll load asks for page 1, and stepped back when that fetch fails, so the next scroll asks
     * for the same page again.
     */
    int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.thong_bao_list, container, false);

        anhXa();

        // The adapter holds arrayItemList itself, so new rows appear by appending to that list and
        // calling notifyDataSetChanged.
        adapter = new ItemListThongBaoAdapter(getActivity(), R.layout.thong_bao_dong_item_list_thong_bao, arrayItemList);//resource là vị trí của dòng của ListView
        lv.setAdapter(adapter);
        api = RetrofitClient.getClient().create(APIThongBao.class);

        // Starts the load chain: the unread ids come first so the rows of page 0 can be marked
        // against them.
        getApiThongTinThongBao();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Unread rows go through the read call, whose success callback opens the detail
                // screen; if that call fails the row stays unread and nothing opens.
                if(arrayItemList.get(i).isChuaDoc()) {
                    getApiDocThongBao(arrayItemList.get(i));
                }else {
                    // Adds the detail screen over frameContent and puts it on the back stack, so
                    // Back removes it and this list shows again; the item travels as a
                    // Serializable under the key FragmentXemThongBao reads.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    FragmentXemThongBao fragmentXemThongBao = new FragmentXemThongBao();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemList", arrayItemList.get(i));
                    fragmentXemThongBao.setArguments(bundle);
                    fragmentTransaction.add(R.id.frameContent, fragmentXemThongBao, "XemThongBao");
                    fragmentTransaction.addToBackStack("XemThongBao");
                    fragmentTransaction.commit();
                }
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True only when the last row is on screen: with 20 rows loaded, once
                // getLastVisiblePosition returns 19.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount != 0) {

                    //lần đầu tạo fragment thì lastvisible = 0
                    //nên chỉ gọi API khi totalItemCount khác 0

                    if (!MainActivity.isLoading && !limitData){
                        // onScroll keeps firing while the bottom row stays visible; setting the
                        // static flag before the call, and clearing it in getThongBao's callbacks,
                        // keeps these repeats from starting duplicate requests.
                        MainActivity.isLoading = true;
                        page++;
                        getThongBao(page);
                    }
                }
            }
        });




        return view;
    }





    /**
     * Reports one notification read. On success it clears the item's unread mark, opens the detail
     * screen and lowers the badge in MainActivity by one; another status shows a toast and the row
     * stays unread; a network failure is only logged.
     */
    void getApiDocThongBao(final ItemListThongBao itemListThongBao){
        Call<ResponseBody> call = api.getDocThongBao(LoginActivity.token, MainActivity.kidId, itemListThongBao.getId());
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
                if (response.isSuccessful()) {
                    // The item is the same object held in arrayItemList, so its row redraws as
                    // read and later taps open it directly.
                    itemListThongBao.setChuaDoc(false);
                    adapter.notifyDataSetChanged();

                    //Chuyển màn hình
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    FragmentXemThongBao fragmentXemThongBao = new FragmentXemThongBao();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemList", itemListThongBao);
                    fragmentXemThongBao.setArguments(bundle);
                    fragmentTransaction.add(R.id.frameContent, fragmentXemThongBao, "XemThongBao");
                    fragmentTransaction.addToBackStack("XemThongBao");
                    fragmentTransaction.commit();


                    // Update Noti Badge
                    if(!((MainActivity)getActivity()).badgeThongBao.getTextView().getText().toString().isEmpty()){
                        // An empty badge is skipped, and the count is lowered only while above
                        // zero: text 3 becomes 2, text 0 stays 0.
                        int number = Integer.parseInt(((MainActivity)getActivity()).badgeThongBao.getTextView().getText().toString());
                        if(number > 0){
                            ((MainActivity)getActivity()).badgeThongBao.setNumber(number - 1);
                        }
                    }


                    // The body is parsed only to log it, after the screen change is already
                    // committed; a parse failure is printed and changes nothing.
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Log.d("thongtinthongbao", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(),R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: "+t.getMessage());

            }
        });
    }





    /**
     * Shows the loading dialog and fetches the unread ids, then hands over to getThongBao with the
     * current page, which is 0 on creation.
     */
    void getApiThongTinThongBao(){

        dialogLoadDuLieu.show();

        Call<ResponseBody> call = api.getThongTinThongBao(LoginActivity.token, MainActivity.kidId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                int statusCode = response.code();
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCodeThongBao", "onResponse statusCode " +statusCode);
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // isNull is true both for a missing key and for a JSON null, so either
                        // leaves the unread ids unset.
                        if(!jsonObject.isNull("notify_ids_unread")){
                            jsonArrayIdNotifyUnread = jsonObject.getJSONArray("notify_ids_unread");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }

                // Reached for every HTTP status, not only success, so a rejected lookup still
                // loads the list, with every row shown as read.
                getThongBao(page);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: "+t.getMessage());
                if (getActivity() == null) return;
                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }

                // No list is loaded after this failure, and with no rows the scroll listener never
                // fires a page load.
                Toast.makeText(getActivity(),R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches one page of 20 and appends its rows. The parameter hides the page field, so the
     * callbacks step the field back through FragmentThongBao.this.
     */
    void getThongBao(int page){
        dialogLoadDuLieu.show();

        Call<ResponseBody> call = api.getThongBao(LoginActivity.token, page, 20, MainActivity.kidId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                int statusCode = response.code();
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " +statusCode);
                // A successful body is a JSON array of notifications, one row per object, in
                // server order.
                if (response.isSuccessful()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        ItemListThongBao item;
                        if(jsonArray.length() != 0){
                            for(int i = 0 ;  i < jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                long id = jsonObject.getLong("id");
                                boolean chuaDoc = false;
                                // Linear search of the unread ids; org.json may hand back an
                                // Integer or a Long depending on size, so each entry goes through
                                // Number first. Example: id 57 against [12, 57] sets chuaDoc at iu
                                // = 1.
                                if(jsonArrayIdNotifyUnread != null && jsonArrayIdNotifyUnread.length() > 0){
                                    for(int iu = 0; iu < jsonArrayIdNotifyUnread.length(); iu ++){
                                        if(id == ((Number) jsonArrayIdNotifyUnread.get(iu)).longValue()){
                                            chuaDoc = true;
                                            break;
                                        }
                                    }
                                }
                                // getString throws JSONException when any of these four keys is
                                // missing, which ends the page at this row.
                                String ngay = Control.timeToVN(jsonObject.getString("createdDate"));
                                String tieuDe = jsonObject.getString("title");
                                String noiDung = jsonObject.getString("content");
                                String fromType = jsonObject.getString("fromType");

                                item = new ItemListThongBao(id,ngay, fromType, tieuDe, noiDung, chuaDoc);


                                // Attachment ids and file names are stored only as non-empty
                                // arrays; FragmentXemThongBao pairs them by index, so entry i of
                                // one belongs to entry i of the other.
                                if(jsonObject.optJSONArray("attachIds") != null && jsonObject.optJSONArray("attachIds").length() > 0){
                                    JSONArray arrAttachIds = jsonObject.getJSONArray("attachIds");
                                    ArrayList<Long> attachIds = new ArrayList<>();
                                    for (int ij = 0; ij < arrAttachIds.length() ; ij++){
                                        attachIds.add(arrAttachIds.getLong(ij));
                                    }
                                    item.setAttachIds(attachIds);
                                }


                                if(jsonObject.optJSONArray("listFileNames") != null && jsonObject.optJSONArray("listFileNames").length() > 0){
                                    JSONArray arrListFileNames = jsonObject.getJSONArray("listFileNames");
                                    ArrayList<String> listFileNames = new ArrayList<>();
                                    for (int ij = 0; ij < arrListFileNames.length() ; ij++){
                                        listFileNames.add(arrListFileNames.getString(ij));
                                    }
                                    item.setListFileNames(listFileNames);
                                }



                                arrayItemList.add(item);
                            }


                            adapter.notifyDataSetChanged();
                        }else {
                            // An empty page marks the end of the data, so scroll loading stops.
                            limitData = true;
                        }


                    } catch (JSONException e) {
                        // The page field is not stepped back here, so the next scroll asks for the
                        // page after this one.
                        e.printStackTrace();
                        // The rows read before the error are shown.
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    dialogLoadDuLieu.dismiss();
                } else {
                    // Non-success status: step back so a later scroll asks for this page again.
                    FragmentThongBao.this.page--;
                }

                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }

                // Cleared for every HTTP outcome so the next scroll can fetch again.
                MainActivity.isLoading = false;

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: "+t.getMessage());
                // Same step back as for a failed status, so the page is asked for again.
                FragmentThongBao.this.page--;
                // The shared flag is cleared even after the user has left this screen.
                if (getActivity() != null) onFailAPI();
                MainActivity.isLoading = false;
            }
        });
    }

    /**
     * True only for the exact, case-sensitive text SCHOOL.
     */
    boolean checkThongBaoTuNhaTruong(String fromType){
        boolean checkTB = false;
        if(fromType.equals("SCHOOL")){
            checkTB = true;

        }
        return checkTB;
    }


    /**
     * Looks up the list view, creates the backing list and builds the dialog; needs view to be
     * inflated first.
     */
    private void anhXa(){
        lv = view.findViewById(R.id.lvThongBao);

        arrayItemList = new ArrayList<>();

        loadProgressDialog();

    }

    /**
     * Touches outside do not close the dialog, while the Back key still can, since cancelable
     * keeps its default.
     */
    private void loadProgressDialog(){
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Closes the dialog and shows the chua_ket_noi_mang message; used on the network-failure path.
     */
    public void onFailAPI() {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }
}
