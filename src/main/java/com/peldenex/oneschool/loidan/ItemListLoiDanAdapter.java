/*
 * Draws each ItemListLoiDan from a list it shares with FragmentLoiDan, so rows added there appear
 * after notifyDataSetChanged. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.peldenex.oneschool.loidan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.List;

public class ItemListLoiDanAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    /**
     * Held by reference, not copied: the fragments add to this same list.
     */
    private List<ItemListLoiDan> listLoiDan;

    public ItemListLoiDanAdapter(Context context, int layout, List<ItemListLoiDan> listLoiDan) {
        this.context = context;
        this.layout = layout;
        this.listLoiDan = listLoiDan;
    }

    @Override
    public int getCount() {
        return listLoiDan.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches the four TextViews of a row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView txtNgay;
        TextView txtThanhDung;
        TextView txtChuaXacNhan;
        TextView txtNoiDung;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null v means there is no recycled row, so the layout is inflated and given a new
        // holder; otherwise the holder from the earlier inflate is reused.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txtNgay = v.findViewById(R.id.txtNgayItemListLoiDan);
            holder.txtThanhDung = v.findViewById(R.id.txtThanhDungtDanThuoc);
            holder.txtChuaXacNhan = v.findViewById(R.id.txtChuaXacNhanDanThuoc);
            holder.txtNoiDung = v.findViewById(R.id.txtNoiDungItemListLoiDan);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        ItemListLoiDan item = listLoiDan.get(i);

        holder.txtNgay.setText(item.getNgay());


        // Both branches set visibility because a recycled row keeps the state of the item it last
        // showed: a row reused from an accepted item has hidden labels that must be shown again.
        if (item.isXacNhan() == true) {
            if (holder.txtThanhDung.getVisibility() == View.VISIBLE) {
                holder.txtThanhDung.setVisibility(View.INVISIBLE);
            }
            if (holder.txtChuaXacNhan.getVisibility() == View.VISIBLE) {
                holder.txtChuaXacNhan.setVisibility(View.INVISIBLE);
            }
        } else {
            if (holder.txtThanhDung.getVisibility() == View.INVISIBLE) {
                holder.txtThanhDung.setVisibility(View.VISIBLE);
            }
            if (holder.txtChuaXacNhan.getVisibility() == View.INVISIBLE) {
                holder.txtChuaXacNhan.setVisibility(View.VISIBLE);
            }
        }

        holder.txtNoiDung.setText(item.getNoiDung());
        return v;
    }
}
