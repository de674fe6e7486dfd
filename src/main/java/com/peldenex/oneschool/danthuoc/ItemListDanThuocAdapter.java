/*
 * Binds a list of ItemListDanThuoc records to ListView rows of the given layout. The rows show the
 * same fields as the detail fragment. Each row's TextViews are looked up once and cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip findViewById. getCount follows the
 * size of the list the caller passed in.
 */
package com.peldenex.oneschool.danthuoc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.List;

public class ItemListDanThuocAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemListDanThuoc> listDanThuoc;

    /**
     * The list is stored as given, so adding to it later shows up only after notifyDataSetChanged
     * is called on this adapter.
     */
    public ItemListDanThuocAdapter(Context context, int layout, List<ItemListDanThuoc> listDanThuoc) {
        this.context = context;
        this.layout = layout;
        this.listDanThuoc = listDanThuoc;
    }

    @Override
    public int getCount() {
        return listDanThuoc.size();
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
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txtNgay = convertView.findViewById(R.id.txtNgayItemListDanThuoc);
            holder.txtThanhDung = convertView.findViewById(R.id.txtThanhDungtDanThuoc);
            holder.txtChuaXacNhan = convertView.findViewById(R.id.txtChuaXacNhanDanThuoc);
            holder.txtTenBenh = convertView.findViewById(R.id.txtNoiDungTenBenhItemListDanThuoc);
            holder.txtDonThuoc = convertView.findViewById(R.id.txtNoiDungDonThuocItemListDanThuoc);
            // The tag links the row to its holder; the else branch relies on it when ListView
            // hands back a recycled convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemListDanThuoc danThuoc = listDanThuoc.get(position);
        holder.txtNgay.setText("Từ: "+danThuoc.getTuNgay()+" - "+danThuoc.getDenNgay());
        // Rows are recycled, so the label state must be set on every bind. For example, a row last
        // used for a confirmed record has INVISIBLE labels; reused for an unconfirmed one, the
        // else branch turns them back to VISIBLE.
        if (danThuoc.isXacNhan() == true){
            if (holder.txtThanhDung.getVisibility() == View.VISIBLE){
                holder.txtThanhDung.setVisibility(View.INVISIBLE);
            }
            if (holder.txtChuaXacNhan.getVisibility() == View.VISIBLE){
                holder.txtChuaXacNhan.setVisibility(View.INVISIBLE);
            }
        }else {
            if (holder.txtThanhDung.getVisibility() == View.INVISIBLE){
                holder.txtThanhDung.setVisibility(View.VISIBLE);
            }
            if (holder.txtChuaXacNhan.getVisibility() == View.INVISIBLE){
                holder.txtChuaXacNhan.setVisibility(View.VISIBLE);
            }
        }
        holder.txtTenBenh.setText(danThuoc.getTenBenh());
        holder.txtDonThuoc.setText(danThuoc.getDonThuoc());
        return convertView;
    }

    /**
     * Holds one row's TextViews so getView can rebind without searching the view tree again.
     */
    private class ViewHolder{
        TextView txtNgay, txtThanhDung, txtChuaXacNhan, txtTenBenh, txtDonThuoc;
    }
}
