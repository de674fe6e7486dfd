/*
 * Renders each ItemListGopY as one row of the given layout and reuses rows through a ViewHolder
 * kept in the view's tag. It holds the caller's list by reference, so the owning fragment changes
 * that list and then calls notifyDataSetChanged. getCount reads the list's size on every call.
 */
package com.peldenex.oneschool.gopy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.List;

public class ItemListGopYAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemListGopY> listGopY;

    public ItemListGopYAdapter(Context context, int layout, List<ItemListGopY> listGopY) {
        this.context = context;
        this.layout = layout;
        this.listGopY = listGopY;
    }

    @Override
    public int getCount() {
        return listGopY.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        TextView txtNgay, txtThanhDung, txtChuaXacNhan, txtTieuDe, txtNoiDung;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only when a new row is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so any layout attributes on the row's root that need a
            // parent are not applied.
            convertView = inflater.inflate(layout, null);

            holder = new ViewHolder();
            holder.txtNgay = convertView.findViewById(R.id.txtNgayItemListGopY);
            holder.txtThanhDung = convertView.findViewById(R.id.txtThanhDungGopY);
            holder.txtChuaXacNhan = convertView.findViewById(R.id.txtChuaXacNhanGopY);
            holder.txtTieuDe = convertView.findViewById(R.id.txtNoiDungTieuDeItemListGopY);
            holder.txtNoiDung = convertView.findViewById(R.id.txtNoiDungNoiDungItemListGopY);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemListGopY itemListGopY = listGopY.get(position);

        holder.txtNgay.setText(itemListGopY.getNgay());
        // Both branches set visibility explicitly because a recycled row may still hold the label
        // state of the item it showed before. An accepted item's labels become INVISIBLE, and any
        // other item's become VISIBLE.
        if (itemListGopY.isXacNhan()) {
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

        holder.txtTieuDe.setText(itemListGopY.getTieuDe());
        holder.txtNoiDung.setText(itemListGopY.getNoiDung());

        return convertView;
    }
}
