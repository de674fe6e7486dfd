/*
 * Binds leave request rows to list item views, reusing inflated rows through a ViewHolder stored
 * in each view's tag. It keeps the same list the fragment passes in, so rows the fragment appends
 * show after notifyDataSetChanged.
 */
package com.peldenex.oneschool.XinNghi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.List;

public class ItemListXinNghiAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemListXinNghi> listXinNghi;

    public ItemListXinNghiAdapter(Context context, int layout, List<ItemListXinNghi> listXinNghi) {
        this.context = context;
        this.layout = layout;
        this.listXinNghi = listXinNghi;
    }

    @Override
    public int getCount() {
        return listXinNghi.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated and its four text views are looked up once; a recycled row gets
        // them back from its tag.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);

            holder = new ViewHolder();
            holder.txtNgay = view.findViewById(R.id.txtNgayItemListXinNghi);
            holder.txtThanhDung = view.findViewById(R.id.txtThanhDungXinNghi);
            holder.txtChuaXacNhan = view.findViewById(R.id.txtChuaXacNhanXinNghi);
            holder.txtNoiDung = view.findViewById(R.id.txtNoiDungNoiDungItemListXinNghi);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ItemListXinNghi xinNghi = listXinNghi.get(i);

        // Joins the start and end dates with a dash after a fixed prefix.
        holder.txtNgay.setText("Từ: " + xinNghi.getTuNgay() + " - " + xinNghi.getDenNgay());

        // Accepted requests hide both status labels; pending ones show them. INVISIBLE keeps the
        // labels' space, so row height does not change with status. A recycled row may carry the
        // other state, so both branches set visibility rather than assume a default.
        if(xinNghi.isXacNhan()) {
            if(holder.txtThanhDung.getVisibility() == View.VISIBLE) {
                holder.txtThanhDung.setVisibility(View.INVISIBLE);
            }
            if(holder.txtChuaXacNhan.getVisibility() == View.VISIBLE) {
                holder.txtChuaXacNhan.setVisibility(View.INVISIBLE);
            }
        }
        else {
            if(holder.txtThanhDung.getVisibility() == View.INVISIBLE) {
                holder.txtThanhDung.setVisibility(View.VISIBLE);
            }
            if(holder.txtChuaXacNhan.getVisibility() == View.INVISIBLE) {
                holder.txtChuaXacNhan.setVisibility(View.VISIBLE);
            }
        }

        holder.txtNoiDung.setText(xinNghi.getNoiDung());

        return view;
    }

    /**
     * Caches the four text views of one inflated row.
     */
    private class ViewHolder {
        TextView txtNgay, txtThanhDung, txtChuaXacNhan, txtNoiDung;
    }
}
