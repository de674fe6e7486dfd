/*
 * BaseAdapter that draws a List<ItemListThongBao> as rows of the layout resource passed to the
 * constructor. getView inflates a row only when no recycled view is given, and caches its four
 * child views in a ViewHolder stored as the view's tag. It then binds the date, an icon chosen by
 * fromType, the title, the body, and a read or unread style. getItem returns null and getItemId
 * returns 0, so callers must look items up by position in the list they passed in. That list is
 * kept by reference, so changes to it show on the next redraw.
 */
package com.peldenex.oneschool.thongbao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.List;

public class ItemListThongBaoAdapter extends BaseAdapter{

    private int layout;
    private Context context;
    private List<ItemListThongBao> list;

    public ItemListThongBaoAdapter(Context context, int layout, List<ItemListThongBao> list) {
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
        // Always null; a click handler must index its own copy of the list instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class ViewHolder{
        TextView txtNgay, txtTieuDe, txtNoiDung;
        ImageView imgIcon;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle. A non-null view is assumed to come from
        // this adapter, so its tag is a ViewHolder.
        if(view == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's XML layout parameters are not applied.
            view = inflater.inflate(layout, null);

            viewHolder.txtNgay = view.findViewById(R.id.txtNgayItemListGopY);
            viewHolder.imgIcon = view.findViewById(R.id.imgItemListThongBao);
            viewHolder.txtTieuDe = view.findViewById(R.id.txtNoiDungTieuDeItemListGopY);
            viewHolder.txtNoiDung = view.findViewById(R.id.txtNoiDungNoiDungItemListGopY);

            view.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        ItemListThongBao item = list.get(i);
        viewHolder.txtNgay.setText(item.getNgay());
        // The match is exact and case-sensitive: "SCHOOL" and "TEACHER" get their own icons and
        // every other value gets the generic icon. A null fromType throws here.
        if(item.getFromType().equals("SCHOOL")){
            viewHolder.imgIcon.setImageResource(R.drawable.thong_bao_icon_admin_list);

        }else if(item.getFromType().equals("TEACHER")){
            viewHolder.imgIcon.setImageResource(R.drawable.thong_bao_icon_teacher_list);
        }else{
            viewHolder.imgIcon.setImageResource(R.drawable.thong_bao_icon_one_list);
        }
        viewHolder.txtTieuDe.setText(item.getTieuDe());
        viewHolder.txtNoiDung.setText(item.getNoiDung());
        // Both branches set the typeface and background. Otherwise a recycled row that was unread
        // would stay bold and tinted when it is reused for a read item.
        if(item.isChuaDoc()){
            viewHolder.txtTieuDe.setTypeface(null,Typeface.BOLD);
            viewHolder.txtNoiDung.setTypeface(null,Typeface.BOLD);
            // This is an ARGB string: alpha 0x33 is 51/255, about 20% opacity over the list
            // background.
            view.setBackgroundColor(Color.parseColor("#3300acec"));
        }else{
            viewHolder.txtTieuDe.setTypeface(null,Typeface.NORMAL);
            viewHolder.txtNoiDung.setTypeface(null,Typeface.NORMAL);
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return view;
    }
}
