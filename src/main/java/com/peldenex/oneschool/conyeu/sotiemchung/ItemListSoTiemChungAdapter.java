/*
 * Feeds vaccination records to a ListView and narrows them by the done flag. The caller's list is
 * the source, and mFilteredData holds the rows shown. Both start as the same list, so items the
 * caller appends appear after notifyDataSetChanged. Once a filter has produced a new list, later
 * appends show only after the next filter run. getView binds each row through a ViewHolder kept in
 * the view's tag.
 */
package com.peldenex.oneschool.conyeu.sotiemchung;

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

import com.peldenex.oneschool.R;

import java.util.ArrayList;
import java.util.List;

public class ItemListSoTiemChungAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private int layout;
    private List<ItemListSoTiemChung> list;
    /**
     * The rows currently shown. getCount, getItem and getView all index this list, never the
     * source list.
     */
    private List<ItemListSoTiemChung> mFilteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public ItemListSoTiemChungAdapter(Context context, int layout, List<ItemListSoTiemChung> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        this.mFilteredData = list;
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        TextView txtGiaiDoan, txtVacXin, txtMuiTenSo, txtTinhTrang;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A view is inflated only when the ListView has none to recycle. A recycled view carries
        // its holder in the tag, so the findViewById lookups are skipped.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txtGiaiDoan = view.findViewById(R.id.txtGiaiDoanSoTiemChung);
            holder.txtVacXin = view.findViewById(R.id.txtVacXinSoTiemChung);
            holder.txtMuiTenSo = view.findViewById(R.id.txtMuiTiemSoSoTiemChung);
            holder.txtTinhTrang = view.findViewById(R.id.txtTinhTrangSoTiemChung);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ItemListSoTiemChung itemListSoTiemChung = mFilteredData.get(i);
        holder.txtGiaiDoan.setText("Chưa đăng ký");

        holder.txtGiaiDoan.setTextColor(Color.parseColor("#ff0008"));
        String giaiDoan = "<font color='#0C0CFF'>Giai đoạn: </font>" + itemListSoTiemChung.getGiaiDoan();
        holder.txtGiaiDoan.setText(Html.fromHtml(giaiDoan), TextView.BufferType.SPANNABLE);

        String vacXin = "<font color='#0C0CFF'>Vắc xin: </font>" + itemListSoTiemChung.getVacXin();
        holder.txtVacXin.setText(Html.fromHtml(vacXin), TextView.BufferType.SPANNABLE);

        String muiTiemSo = "<font color='#0C0CFF'>Mũi tiêm số: </font>" + itemListSoTiemChung.getMuiTiemSo();
        holder.txtMuiTenSo.setText(Html.fromHtml(muiTiemSo), TextView.BufferType.SPANNABLE);

        // A done row shows the stored date after a bar. With an empty date, only the label and the
        // bar remain. A row that is not done shows no date.
        if(itemListSoTiemChung.isDaTiem()){
            String tinhTrang = "<font color='#0C0CFF'>Tình trạng: </font>Đã tiêm | "+itemListSoTiemChung.getNgay();
            holder.txtTinhTrang.setText(Html.fromHtml(tinhTrang), TextView.BufferType.SPANNABLE);
        }else {
            String tinhTrang = "<font color='#0C0CFF'>Tình trạng: </font><font color='#FF1342'>Chưa tiêm</font>";
            holder.txtTinhTrang.setText(Html.fromHtml(tinhTrang), TextView.BufferType.SPANNABLE);
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }


    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Key "0" keeps all records, "1" only vaccinated ones and "2" only those not
            // vaccinated. Any other non-empty key yields an empty list, and an empty one all
            // records.
            String filter = constraint.toString().toLowerCase().trim();
            if (!TextUtils.isEmpty(filter)) {
                ArrayList<ItemListSoTiemChung> tempList = new ArrayList<>();
                // The key is checked for each item, so an unknown key walks the whole list and
                // adds nothing.
                for (ItemListSoTiemChung temp : list) {
                    if (filter.equals("0")) {
                        tempList.add(temp);
                    } else if (filter.equals("1")) {
                        if (temp.isDaTiem()) {
                            tempList.add(temp);
                        }
                    } else if (filter.equals("2")){
                        if (!temp.isDaTiem()) {
                            tempList.add(temp);
                        }
                    }
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else {
                // An empty key shows the source list itself, so later appends to it appear again
                // without another filter run.
                filterResults.values = list;
                filterResults.count = list.size();
            }

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Filter calls performFiltering on a worker thread and publishResults on the UI
            // thread. mFilteredData is only replaced here, on the UI thread.
            mFilteredData = (ArrayList<ItemListSoTiemChung>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
