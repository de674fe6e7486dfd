/*
 * Supplies a view pager with one page per evaluation entry, each inflated from a layout with five
 * text fields. instantiateItem builds the page and adds it to the container. The page view itself
 * is the key object that isViewFromObject and destroyItem receive. Because getItemPosition reports
 * every page as gone, each notifyDataSetChanged rebuilds all live pages. That makes inserts at the
 * front and replaced entries show up.
 */
package com.peldenex.oneschool.danhgia;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.ArrayList;

public class AdapterDanhGia extends PagerAdapter {
    private ArrayList<ItemListDanhGia> listItemPaper;
    private LayoutInflater inflater;

    public AdapterDanhGia(Context context,ArrayList<ItemListDanhGia> listItemPaper) {
        inflater = LayoutInflater.from(context);
        this.listItemPaper = listItemPaper;
    }

    @Override
    public int getCount() {
        return listItemPaper.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a page matches only its
        // own view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching because the view is added to the container explicitly once it
        // is filled.
        View view = inflater.inflate(R.layout.danh_gia_item_paper, container, false);
        TextView txtHocTap, txtAnUong, txtNguNghi, txtVeSinh, txtNhanXetChung;
        txtHocTap = view.findViewById(R.id.txtHocTapDanhGia);
        txtAnUong = view.findViewById(R.id.txtAnUongDanhGia);
        txtNguNghi = view.findViewById(R.id.txtNguDanhGia);
        txtVeSinh = view.findViewById(R.id.txtVeSinhDanhGia);
        txtNhanXetChung = view.findViewById(R.id.txtNhanXetChungDanhGia);
        ItemListDanhGia item = listItemPaper.get(position);
        txtHocTap.setText(item.getHocTapVaRenLuyen());
        txtAnUong.setText(item.getAnUong());
        txtNguNghi.setText(item.getNguNghi());
        txtVeSinh.setText(item.getVeSinh());
        txtNhanXetChung.setText(item.getNhanXetChung());

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every page makes the pager drop and rebuild each page on
        // notifyDataSetChanged. That is how in-place replacements become visible.
        return POSITION_NONE;
    }
}
