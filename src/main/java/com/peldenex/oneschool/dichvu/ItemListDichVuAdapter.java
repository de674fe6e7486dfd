/*
 * Shows school services as list rows with their registration status and a register button, and can
 * narrow the rows by status. The adapter keeps the full list and a filtered view of it. getCount
 * and getView read only the filtered view, which ItemFilter replaces before calling
 * notifyDataSetChanged. Pressing the button on an unregistered row asks for confirmation, then
 * postAPI sends the kid and service ids, and a successful answer flips the item to registered and
 * redraws. The context must be a MainActivity, because the loading dialog and the failure handler
 * are both reached through that cast.
 */
package com.peldenex.oneschool.dichvu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschool.LoginActivity;
import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.khoahoc.APIKhoaHoc;
import com.peldenex.oneschool.khoahoc.ModelPostApiKhoaHocDichVu;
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

public class ItemListDichVuAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private int layout;
    /**
     * Full, unfiltered list that each filter pass reads from; its items are the same objects shown
     * in the filtered view, so a change to one item shows in both.
     */
    private List<ItemListDichVu> list;

    /**
     * Items currently shown. It starts as the very same list object as list, so every item shows
     * until a filter has run, and each filter pass then replaces the reference.
     */
    private List<ItemListDichVu> mFilteredData = null;
    /**
     * A single filter instance, handed out by every getFilter call.
     */
    private ItemFilter mFilter = new ItemFilter();

    /**
     * The passed list is stored as is, not copied, and api is kept for postAPI.
     */
    public ItemListDichVuAdapter(Context context, int layout, List<ItemListDichVu> list, APIKhoaHoc api){
        this.context = context;
        this.layout = layout;
        this.list = list;
        this.mFilteredData = list;
        this.api = api;
    }

    @Override
    public int getCount() {
        // Counts the filtered view, not the full list, so a filter that matches nothing leaves
        // zero rows.
        return mFilteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class ViewHolder{
        TextView txtChuaDangKy, txtThanhDung, txtNgayDangky, txtMa, txtTen, txtNoiDung, txtKyTinhPhi, txtThoiHan, txtMucPhi;
        Button btnDangKy;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        final ViewHolder holder;

        // A recycled row already carries its holder in the tag, so the view lookups run only when
        // a row is first inflated.
        if(row == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layout, null);
            holder = new ViewHolder();

            holder.txtChuaDangKy = row.findViewById(R.id.txtChuaDangKyKhoaHoc);
            holder.txtThanhDung = row.findViewById(R.id.txtThanhDung);
            holder.txtNgayDangky = row.findViewById(R.id.txtNgayDangKy);
            holder.btnDangKy = row.findViewById(R.id.btnDangKyKhoaHoc);
            holder.txtMa = row.findViewById(R.id.txtMaHocPhi);
            holder.txtTen = row.findViewById(R.id.txtTenHocPhi);
            holder.txtNoiDung = row.findViewById(R.id.txtNoiDungHocPhi);
            holder.txtKyTinhPhi = row.findViewById(R.id.txtKyTinhPhiHocPhi);
            holder.txtThoiHan = row.findViewById(R.id.txtThoiHanHocPhi);
            holder.txtMucPhi = row.findViewById(R.id.txtMucPhiHocPhi);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The position indexes the filtered view, which matches getCount.
        final ItemListDichVu itemList = mFilteredData.get(i);

        // Both branches set text, colors and visibility, because a recycled row still shows
        // whatever the previous item left on it. For unregistered items the registration date is
        // hidden rather than cleared.
        if(itemList.isChuaDangKy()){
            holder.txtChuaDangKy.setText("Chưa đăng ký");
            holder.txtChuaDangKy.setTextColor(Color.parseColor("#ffffff"));
            holder.btnDangKy.setText("Đăng ký");
            holder.btnDangKy.setTextColor(Color.parseColor("#ffffff"));
            holder.btnDangKy.setBackgroundColor(Color.parseColor("#FF6666"));
            holder.txtThanhDung.setVisibility(View.INVISIBLE);
            holder.txtNgayDangky.setVisibility(View.INVISIBLE);
        } else {
            holder.txtChuaDangKy.setText("Đã đăng ký");
            holder.txtChuaDangKy.setTextColor(Color.parseColor("#ffffff"));
            holder.btnDangKy.setText("Hủy đăng ký");
            holder.btnDangKy.setTextColor(Color.parseColor("#ffffff"));
            holder.btnDangKy.setBackgroundColor(Color.parseColor("#FF9900"));
            holder.txtThanhDung.setVisibility(View.VISIBLE);
            holder.txtNgayDangky.setVisibility(View.VISIBLE);
            holder.txtNgayDangky.setText(itemList.getNgayDangKy());
        }

        // The listener is set again on each bind so that it captures the item now at this
        // position, not the one the recycled row showed before.
        holder.btnDangKy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status is read at click time, so an item already flipped by postAPI opens the
                // contact-the-school notice instead of the register prompt.
                if(itemList.isChuaDangKy()){
                    AlertDialog.Builder dialogDangKy = new AlertDialog.Builder(context);
                    dialogDangKy.setMessage("Bạn có chắc chắn muốn đăng ký hay không? Xin vui lòng xác nhận lại");
                    dialogDangKy.setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Nothing is sent until the user confirms.
                            postAPI(itemList);
                        }
                    });
                    dialogDangKy.setNegativeButton("Bỏ qua", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialogDangKy.create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder dialogHuy = new AlertDialog.Builder(context);
                    dialogHuy.setMessage("Để hủy đăng ký dịch vụ đã đăng ký. Xin vui lòng liên hệ với nhà trường. Trân trọng!");
                    dialogHuy.setPositiveButton("Đóng lại", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialogHuy.create();
                    alertDialog.show();
                }
            }
        });
        // Each label is wrapped in a font tag so that Html.fromHtml colors only the label and
        // leaves the value in the view's own color. Values are appended as they are, so any markup
        // inside them is parsed too.
        String mText = "<font color='#00ACEC'>Mã: </font>"+itemList.getMa();
        holder.txtMa.setText(Html.fromHtml(mText), TextView.BufferType.SPANNABLE);
        String tText = "<font color='#00ACEC'>Tên: </font>"+itemList.getTen();
        holder.txtTen.setText(Html.fromHtml(tText), TextView.BufferType.SPANNABLE);
        String nText = "<font color='#00ACEC'>Nội dung: </font>"+itemList.getNoiDung();
        holder.txtNoiDung.setText(Html.fromHtml(nText), TextView.BufferType.SPANNABLE);
        String kText = "<font color='#00ACEC'>Kỳ tính phí: </font>"+itemList.getKyTinhPhi();
        holder.txtKyTinhPhi.setText(Html.fromHtml(kText), TextView.BufferType.SPANNABLE);
        String thText = "<font color='#00ACEC'>Thời hạn: </font>"+itemList.getThoiHan();
        holder.txtThoiHan.setText(Html.fromHtml(thText), TextView.BufferType.SPANNABLE);
        String mpText = "<font color='#00ACEC'>Mức phí: </font>"+itemList.getMucPhi();
        holder.txtMucPhi.setText(Html.fromHtml(mpText), TextView.BufferType.SPANNABLE);

        return row;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Retrofit service passed in through the constructor; postAPI is the only method that uses it.
     */
    APIKhoaHoc api;


    /**
     * Registers one service for the current kid. It shows the loading dialog, sends
     * MainActivity.kidId and the item id with the login token, and handles the reply
     * asynchronously.
     */
    void postAPI(final ItemListDichVu itemList){
        ((MainActivity)context).dialogLoadDuLieu.show();
        ModelPostApiKhoaHocDichVu postModel = new ModelPostApiKhoaHocDichVu(MainActivity.kidId, itemList.getId());

        Call<ResponseBody> call = api.postAPI(LoginActivity.token, postModel);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                // A 401 answer only has its error body logged, then goes on to the same
                // not-successful branch as any other error code.
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if(response.isSuccessful()){
                    Toast.makeText(context, R.string.dang_ky_thanh_cong, Toast.LENGTH_SHORT).show();
                    try {
                        // The body is read once as a JSON object. A missing regDate raises
                        // JSONException and skips the date, and the literal text null is checked
                        // because getString can return JSON null as that text.
                        JSONObject json = new JSONObject(response.body().string());
                        if(json.getString("regDate") != null && !json.getString("regDate").equals("null")) {
                            itemList.setNgayDangKy(Control.timeToDateVN(json.getString("regDate")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The item is marked registered even when the date could not be read. The row
                    // redraws, but the current filter is not re-run, so under the not-registered
                    // filter the item stays visible until the next filtering.
                    itemList.setChuaDangKy(false);
                    notifyDataSetChanged();
                    ((MainActivity)context).dialogLoadDuLieu.dismiss();
                } else {
                    // Any non-2xx answer, including 401, shows the no-data message and leaves the
                    // item unchanged.
                    Toast.makeText(context, R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // This closes the loading dialog on the non-success path, which has no dismiss of
                // its own.
                if(((MainActivity)context).dialogLoadDuLieu.isShowing()){
                    ((MainActivity)context).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves the item unchanged and passes control to
                // MainActivity.onFailAPI.
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity)context).onFailAPI();
            }
        });
    }


    private class ItemFilter extends Filter {

        // "0" = all, "1" = registered, "2" = not registered
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            // The constraint is a status code, not search text. It is lower-cased and trimmed, so
            // " 1 " acts as "1".
            final String filterString = constraint.toString().toLowerCase().trim();
            if(!TextUtils.isEmpty(filterString)){
                final List<ItemListDichVu> list = new ArrayList<>();

                // Each pass starts from the full list, so switching from one filter to another
                // never narrows a view that is already narrowed.
                for(final ItemListDichVu model : ItemListDichVuAdapter.this.list){
                    // A non-empty code other than 0, 1 or 2 matches no item. That gives an empty
                    // result, and publishResults then shows the no-data toast.
                    if(filterString.equals("0")){
                        list.add(model);
                    }else if(filterString.equals("1")){
                        if(model.isChuaDangKy() == false){
                            list.add(model);
                        }
                    }else if(filterString.equals("2")) {
                        if(model.isChuaDangKy() == true){
                            list.add(model);
                        }
                    }
                }
                results.values = list;
                results.count = list.size();
            }else{
                // An empty or all-space code brings back the full list.
                results.values = ItemListDichVuAdapter.this.list;
                results.count = ItemListDichVuAdapter.this.list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the filter's list. For an empty code this is the full
            // list object itself.
            mFilteredData = (ArrayList<ItemListDichVu>) results.values;
            notifyDataSetChanged();
            // Zero matches still redraw the now empty list before the toast appears.
            if(results == null || results.count <= 0){
                Toast.makeText(context, R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
