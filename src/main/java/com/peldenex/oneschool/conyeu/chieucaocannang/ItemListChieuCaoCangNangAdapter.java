/*
 * Adapts the shared list of weight-and-height entries to ListView rows. getCount follows the size
 * of the list passed in, which is the fragment's own arrayItemList, so rows appear after the
 * fragment adds entries and calls notifyDataSetChanged. getView reuses recycled row views through
 * a ViewHolder stored in the view tag and fills four text fields per row.
 */
package com.peldenex.oneschool.conyeu.chieucaocannang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ItemListChieuCaoCangNangAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemListChieuCaoCanNang> list;

    public ItemListChieuCaoCangNangAdapter(Context context, int layout, List<ItemListChieuCaoCanNang> list) {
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
    public View getView(int pos, View v, ViewGroup parent) {
        ViewHolder holder;
        // A null v means there is no recycled row yet, so one is inflated and its views are cached
        // in a holder; later calls then skip findViewById.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txtNgay = v.findViewById(R.id.txtNgayChieuCaoCanNang);
            holder.txtThang = v.findViewById(R.id.txtThangChieuCaoCanNang);
            holder.txtChieuCao = v.findViewById(R.id.txtChieuCaoChieuCaoCanNang);
            holder.txtCanNang = v.findViewById(R.id.txtCanNangChieuCaoCanNang);
            holder.txtSoSanh = v.findViewById(R.id.txtSoSanhChieuCaoCanNang);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Row pos indexes the list directly. The text views get the item's getNgay, getThangTuoi,
        // getChieuCao and getCanNang strings as they are.
        ItemListChieuCaoCanNang item = list.get(pos);
        holder.txtNgay.setText(item.getNgay());
        holder.txtThang.setText(item.getThangTuoi());
        holder.txtChieuCao.setText(item.getChieuCao());
        holder.txtCanNang.setText(item.getCanNang());
        return v;
    }

    private class ViewHolder {
        TextView txtNgay, txtThang, txtChieuCao, txtCanNang, txtSoSanh;
    }

    /**
     * Uses the same month-span calculation as FragmentChieuCaoCanNang: the milliseconds between
     * two dd/MM/yyyy dates divided by 2592000000, shown with one decimal, or 0 when parsing fails.
     * Dates 60 days apart give 2.0.
     */
    String thangTuoi(String ngayTruoc, String ngaySau) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        float soThang = 0;
        try {
            Date date1 = formatter.parse(ngayTruoc);
            Date date2 = formatter.parse(ngaySau);
            soThang = (date2.getTime() - date1.getTime()) / (2592000000f);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.format("%.1f", soThang);
    }
}
