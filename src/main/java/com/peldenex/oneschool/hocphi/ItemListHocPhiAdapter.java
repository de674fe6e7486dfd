/*
 * Feeds tuition rows to a ListView and filters them by paid status. list is the full set the
 * caller owns; mFilteredData is what getCount and getView read, and ItemFilter replaces it with
 * either list itself or a new list of matching rows. Each row view caches its eight text views in
 * a ViewHolder and is refilled on reuse, with a coloured label before each value.
 */
package com.peldenex.oneschool.hocphi;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschool.R;

import java.util.ArrayList;
import java.util.List;

public class ItemListHocPhiAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private int layout;
    /**
     * The rows on screen; not null once the constructor has run, since it starts as list and
     * publishResults stores only lists that performFiltering built or returned.
     */
    private List<ItemListHocPhi> mFilteredData = null;
    /**
     * One filter per adapter, so repeated getFilter calls share it.
     */
    private ItemFilter mFilter = new ItemFilter();
    private List<ItemListHocPhi> list;
    String[] arrLoc = {"Xem tất cả", "Xem chưa đóng", "Xem đã đóng"};

    public ItemListHocPhiAdapter(Context context, int layout, List<ItemListHocPhi> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        // Until the first filter, both fields point to the same list, so rows the caller adds show
        // directly. After a filter by code mFilteredData is a separate list, and new rows appear
        // only after filtering again.
        mFilteredData = list;
    }

    @Override
    public int getCount() {
        // Counts the filtered rows, not the full list, so filtering to "1" with no unpaid rows
        // shows nothing.
        return mFilteredData.size();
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
        ViewHolder viewHolder = null;

        // A null convertView means there is no view to reuse: one is inflated and its text views
        // looked up once; a reused view gets them back from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            viewHolder = new ViewHolder();
            viewHolder.txtNgay = convertView.findViewById(R.id.txtNgayItemListHocPhi);
            viewHolder.txtChuaDong = convertView.findViewById(R.id.txtChuaDongHocPhi);
            viewHolder.txtMa = convertView.findViewById(R.id.txtMaHocPhi);
            viewHolder.txtTen = convertView.findViewById(R.id.txtTenHocPhi);
            viewHolder.txtNoiDung = convertView.findViewById(R.id.txtNoiDungHocPhi);
            viewHolder.txtKyTinhPhi = convertView.findViewById(R.id.txtKyTinhPhiHocPhi);
            viewHolder.txtThoiHan = convertView.findViewById(R.id.txtThoiHanHocPhi);
            viewHolder.txtMucPhi = convertView.findViewById(R.id.txtMucPhiHocPhi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position counts within mFilteredData, matching getCount.
        ItemListHocPhi item = mFilteredData.get(position);

        viewHolder.txtNgay.setText(item.getNgay());

        // Both branches set text and colour, so a reused view never keeps the previous row's
        // badge.
        if (item.isChuaDong()) {
            viewHolder.txtChuaDong.setText("Chưa đóng");
            viewHolder.txtChuaDong.setTextColor(Color.parseColor("#ffd940"));
        } else {
            viewHolder.txtChuaDong.setText("Đã đóng");
            viewHolder.txtChuaDong.setTextColor(Color.parseColor("#ffffff"));
        }

        // Html.fromHtml turns the font tag into a coloured span for the label; the value is parsed
        // as part of the same markup.
        String ma = "<font color='#00ACEC'>Mã: </font>" + item.getMa();
        viewHolder.txtMa.setText(Html.fromHtml(ma), TextView.BufferType.SPANNABLE);

        String ten = "<font color='#00ACEC'>Tên: </font>" + item.getTen();
        viewHolder.txtTen.setText(Html.fromHtml(ten), TextView.BufferType.SPANNABLE);

        String noiDung = "<font color='#00ACEC'>Nội dung: </font>" + item.getNoiDung();
        viewHolder.txtNoiDung.setText(Html.fromHtml(noiDung), TextView.BufferType.SPANNABLE);


        String kyTinhPhi = "<font color='#00ACEC'>Kỳ tính phí: </font>" + item.getKyTinhPhi();
        viewHolder.txtKyTinhPhi.setText(Html.fromHtml(kyTinhPhi), TextView.BufferType.SPANNABLE);

        String thoiHan = "<font color='#00ACEC'>Thời hạn: </font>" + item.getThoiHan();
        viewHolder.txtThoiHan.setText(Html.fromHtml(thoiHan), TextView.BufferType.SPANNABLE);

        String mucPhi = "<font color='#00ACEC'>Mức phí: </font>" + item.getMucPhi();
        viewHolder.txtMucPhi.setText(Html.fromHtml(mucPhi), TextView.BufferType.SPANNABLE);


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Holds the views found once per inflated row, stored in that row's tag.
     */
    private class ViewHolder {
        TextView
                txtNgay,
                txtChuaDong,
                txtMa,
                txtTen,
                txtNoiDung,
                txtKyTinhPhi,
                txtThoiHan,
                txtMucPhi;
    }

    /**
     * Filter runs performFiltering on a worker thread and then publishResults on the main thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Lower-casing and trimming mean " 1 " is taken as "1".
            String loc = constraint.toString().toLowerCase().trim();

            // "0" = all, "1" = not paid, "2" = paid
            if (!TextUtils.isEmpty(loc)) {
                ArrayList<ItemListHocPhi> filteredList = new ArrayList<>();
                // Example: three rows with one unpaid give one row for "1", two for "2" and all
                // three for "0"; any other code, such as "3", gives an empty list and the no-data
                // toast. An empty list skips the loop, so even "0" yields nothing.
                for (ItemListHocPhi item : list) {
                    if (loc.equals("0")) {
                        // "0" copies the whole list on the first pass and stops, so the result is
                        // a separate copy, not list itself.
                        filteredList.addAll(list);
                        break;
                    } else if (loc.equals("1")) {
                        if (item.isChuaDong()) {
                            filteredList.add(item);
                        }
                    } else if (loc.equals("2")) {
                        if (!item.isChuaDong()) {
                            filteredList.add(item);
                        }
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            } else {
                // An empty or all-space code brings back the full list.
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The cast needs list to be an ArrayList when the empty-code branch returns it; the
            // fragment passes one.
            mFilteredData = (ArrayList<ItemListHocPhi>) results.values;
            notifyDataSetChanged();

            if (results != null) {
                // Any filter that ends with zero rows shows the no-data toast, including "0" on an
                // empty list.
                if (results.count <= 0) {
                    Toast.makeText(context, R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
