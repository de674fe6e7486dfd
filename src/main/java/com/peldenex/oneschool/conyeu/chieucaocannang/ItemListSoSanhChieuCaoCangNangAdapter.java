/*
 * Adapts a list of ItemListSoSanhChieuCaoCanNang rows to a ListView, one row per item, with four
 * text views for tuoi, canDuoi, trungBinh and canTren. getCount tracks the size of the list given
 * to the constructor, so changes to that list show after notifyDataSetChanged.
 */
package com.peldenex.oneschool.conyeu.chieucaocannang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.List;

public class ItemListSoSanhChieuCaoCangNangAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemListSoSanhChieuCaoCanNang> list;

    public ItemListSoSanhChieuCaoCangNangAdapter(Context context, int layout, List<ItemListSoSanhChieuCaoCanNang> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        // The four text views are inflated and looked up only for a fresh row. A recycled row
        // carries its ViewHolder in the tag, so later calls reuse it.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txtTuoi = view.findViewById(R.id.txtTuoiSoSanhChieuCaoCanNang);
            holder.txtCanDuoi = view.findViewById(R.id.txtCanDuoiSoSanhChieuCaoCanNang);
            holder.txtTrungBinh = view.findViewById(R.id.txtTrungBinhSoSanhChieuCaoCanNang);
            holder.txtCanTren = view.findViewById(R.id.txtCanTrenChieuCaoCanNang);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Values are shown exactly as stored, because the adapter does no formatting of its own.
        ItemListSoSanhChieuCaoCanNang item = list.get(pos);
        holder.txtTuoi.setText(item.getTuoi());
        holder.txtCanDuoi.setText(item.getCanDuoi());
        holder.txtTrungBinh.setText(item.getTrungBinh());
        holder.txtCanTren.setText(item.getCanTren());

        return view;
    }

    private class ViewHolder {
        TextView txtTuoi, txtCanDuoi, txtTrungBinh, txtCanTren;
    }
}
