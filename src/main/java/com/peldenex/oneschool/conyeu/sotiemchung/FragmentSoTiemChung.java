/*
 * Shows a child's vaccination records in a list that can be filtered. onCreateView inflates the
 * layout, connects the radio group to the adapter's filter and binds the adapter to
 * arrayItemListSoTiemChung. It then calls getSoTiemChung, which fetches the records
 * asynchronously, parses the JSON array and appends one item per element. Tapping a row opens
 * FragmentSoTiemChungSua on top, passing the item and its index in the full list. After a save,
 * that fragment finds a list fragment by the tag xemSoTiemChung and writes into its
 * arrayItemListSoTiemChung and adapter directly, so those two fields are shared state.
 */
package com.peldenex.oneschool.conyeu.sotiemchung;

import android.app.Fragment;
import android.app.FragmentTransaction;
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

public class FragmentSoTiemChung extends Fragment {
    APISoTiemChung api;

    ListView lvSoTiemChung;
    /**
     * This is the full, unfiltered list of records. The adapter keeps this same instance as its
     * source, so items appended here show up once notifyDataSetChanged runs.
     */
    ArrayList<ItemListSoTiemChung> arrayItemListSoTiemChung;
    ItemListSoTiemChungAdapter adapter;
    RadioGroup radioGroupSoTiemChung;

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.con_yeu_so_tiem_chung_xem, container, false);
        api = RetrofitClient.getClient().create(APISoTiemChung.class);

        radioGroupSoTiemChung = view.findViewById(R.id.radioGroupSoTiemChung);
        radioGroupSoTiemChung.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each radio button maps to a filter key that ItemFilter understands. Any other
                // checkedId leaves the current rows as they are.
                switch (checkedId){
                    case R.id.radTatCaSoTiemChung:
                        adapter.getFilter().filter("0");
                        break;
                    case R.id.radDaTiem:
                        adapter.getFilter().filter("1");
                        break;
                    case R.id.radChuaTiem:
                        adapter.getFilter().filter("2");
                        break;
                }
            }
        });


        lvSoTiemChung = view.findViewById(R.id.lvSoTiemChung);
        arrayItemListSoTiemChung = new ArrayList<>();
        adapter = new ItemListSoTiemChungAdapter(getActivity(), R.layout.con_yeu_so_tiem_chung_xem_dong_list_view, arrayItemListSoTiemChung);
        lvSoTiemChung.setAdapter(adapter);
        lvSoTiemChung.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //chuyen sang fragment sua
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FragmentSoTiemChungSua fragment = new FragmentSoTiemChungSua();
                Bundle bundle = new Bundle();
                // The item is taken through the adapter because position counts the rows that are
                // shown, which may be filtered.
                bundle.putSerializable("itemListSoTiemChung", (ItemListSoTiemChung) adapter.getItem(position));
                // The index in the full list can differ from position while a filter is active.
                // For example, if only full-list items 2 and 5 are shown, tapping the second row
                // sends 5. indexOf compares with equals, which ItemListSoTiemChung does not
                // override, so it finds this exact object.
                bundle.putInt("pos", arrayItemListSoTiemChung.indexOf(adapter.getItem(position)));
                fragment.setArguments(bundle);
                // add, not replace, keeps this fragment and its list underneath the edit screen.
                // The edit screen can therefore reach and update this fragment after popping
                // itself.
                transaction.add(R.id.frameContent, fragment, "suaSoTiemChung");
                // Pressing back removes the edit fragment and shows this list again.
                transaction.addToBackStack("suaSoTiemChung");
                transaction.commit();
            }
        });

        // The list was created empty a few lines above, so this fetch fills it from nothing each
        // time the view is built.
        getSoTiemChung();

        return view;
    }

    /**
     * Shows the activity's loading dialog, then requests the records for MainActivity.kidId with
     * the static LoginActivity.token. Retrofit runs the callback later on the main thread.
     */
    void getSoTiemChung(){
        ((MainActivity)getActivity()). dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.getSoTiemChung(LoginActivity.token, MainActivity.kidId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer after the user has left this screen has nothing to show.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // For a 401, the error body is only logged. The response then falls through like
                // any other unsuccessful one.
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                // Only a 2xx response is parsed. Any other code just reaches the dialog dismissal
                // below.
                if (response.isSuccessful()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                long id = object.getLong("id");
                                String giaiDoan = object.getString("yearOldPart");
                                String vacXin = object.getString("vaccin");
                                String muiTiemSo = object.getString("injectNumber");
                                Boolean daTiem = false;

                                // org.json's getString turns a JSON null into the text "null".
                                // That case counts as not done, and getBoolean is not called for
                                // it.
                                if (object.getString("isDone") == null || object.getString("isDone").equals("null"))
                                    daTiem = false;
                                else {
                                    daTiem = object.getBoolean("isDone");
                                }

                                String ngay = object.getString("createdDate");
                                // createdDate gets the same null handling. A missing date becomes
                                // an empty string, which the edit screen replaces with today.
                                if (ngay == null || ngay.equals("null")) {
                                    ngay = "";
                                } else {
                                    ngay = Control.timeToDateVN(object.getString("createdDate"));
                                }

                                //add data vao arrayItemListSoTiemChung
                                arrayItemListSoTiemChung.add(new ItemListSoTiemChung(id, giaiDoan, vacXin, muiTiemSo, daTiem, ngay));
                            }
                            //thong bao cho adapter biet la du lieu da thay doi
                            adapter.notifyDataSetChanged();
                        }else {
                            // An empty array means there are no records, so a toast reports it and
                            // the list stays empty.
                            Toast.makeText(getActivity(), R.string.het_du_lieu_list, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //tat dialog
                    ((MainActivity)getActivity()). dialogLoadDuLieu.dismiss();
                }
                // This second dismissal covers unsuccessful responses, which skip the block above.
                if(((MainActivity)getActivity()). dialogLoadDuLieu.isShowing()){
                    //tat dialog
                    ((MainActivity)getActivity()). dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // A network failure is always logged. It goes to the activity's onFailAPI only
                // while the fragment is still attached.
                if (getActivity() == null) return;
                ((MainActivity)getActivity()).onFailAPI();
            }
        });
    }
}
