/*
 * Feeds a GridView from a list of albums. It inflates the given cell layout only when no recycled
 * view is offered and caches the cell's three views in a ViewHolder tag. getCount reads the list
 * size live, so the caller changes the list and calls notifyDataSetChanged. getItem returns null
 * and getItemId 0 for every position, so reading a selected item back from the adapter yields
 * nothing.
 */
package com.peldenex.oneschool.trangchu.albumanh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.List;

/**
 * Grid adapter for the albums: cover, title and class of each album.
 */
public class ItemGridAlbumAnhAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    /**
     * Held by reference: the caller's list is the data, not a copy.
     */
    private List<ItemGridAlbumAnh> list;

    public ItemGridAlbumAnhAdapter(Context context, int layout, List<ItemGridAlbumAnh> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Cached in the view's tag, so findViewById runs once per inflated cell, not on every bind.
     */
    private class ViewHolder {
        ImageView imgAnhDaiDien;
        TextView txtChuDe, txtLop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the GridView does not apply the layout root's layout
            // parameters.
            convertView = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.imgAnhDaiDien = convertView.findViewById(R.id.imgAnhDaiDienAlbumAnh);
            holder.txtChuDe = convertView.findViewById(R.id.txtChuDeAlbumAnh);
            holder.txtLop = convertView.findViewById(R.id.txtLopAlbumAnh);
            convertView.setTag(holder);
        } else {
            // Every view this adapter returns was built in the branch above, so a recycled one
            // always carries a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }

        ItemGridAlbumAnh item = list.get(position);
        // A null cover clears the image, so a recycled cell does not keep another album's cover.
        holder.imgAnhDaiDien.setImageBitmap(item.getBitmapAnhDaiDien());
        holder.txtChuDe.setText(item.getChuDe());
        holder.txtLop.setText(item.getLop());

        return convertView;
    }
}
