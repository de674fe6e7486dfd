/*
 * PagerAdapter that turns a list of ItemListThucDon into swipeable pages. instantiateItem inflates
 * a new page for each position and fills five sections from the fields BuaSang, BuaPhuSang,
 * BuaTrua, BuaPhuChieu and BuaChieu. A section is hidden when its string is empty, and a
 * placeholder text shows only when all five are empty. Pages are not recycled: destroyItem removes
 * the view, and getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page
 * from the current list.
 */
package com.peldenex.oneschool.thucdon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.ArrayList;

public class AdapterThucDon extends PagerAdapter{

    /**
     * Kept by reference, so edits to the caller's list appear after notifyDataSetChanged.
     */
    private ArrayList<ItemListThucDon> listItemPaper;
    private LayoutInflater inflater;

    public AdapterThucDon(Context context, ArrayList<ItemListThucDon> listItemPaper){
        inflater = LayoutInflater.from(context);
        this.listItemPaper = listItemPaper;
    }
    @Override
    public int getCount() {
        return listItemPaper.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as its key, so this identity check matches
        // a page to its key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added explicitly at the end; attaching it here
        // and again with addView would fail because the child would already have a parent.
        View view = inflater.inflate(R.layout.thuc_don_item_paper, container, false);

        TextView txtChuaCoThucDon = view.findViewById(R.id.txtChuaCoThucDon);
        LinearLayout
                lnlBuaSangThucDon, lnlBuaPhuSangThucDon, lnlBuaTruaThucDon, lnlBuaPhuChieuThucDon, lnlBuaChieuThucDon;
        lnlBuaSangThucDon = view.findViewById(R.id.lnlBuaSangThucDon);
        lnlBuaPhuSangThucDon = view.findViewById(R.id.lnlBuaPhuSangThucDon);
        lnlBuaTruaThucDon = view.findViewById(R.id.lnlBuaTruaThucDon);
        lnlBuaPhuChieuThucDon = view.findViewById(R.id.lnlBuaPhuChieuThucDon);
        lnlBuaChieuThucDon = view.findViewById(R.id.lnlBuaChieuThucDon);
        TextView
                txtBuaSangThucDon,
                txtBuaPhuSangThucDon,
                txtBuaTruaThucDon,
                txtBuaPhuChieuThucDon,
                txtBuaChieuThucDon;

        txtBuaSangThucDon = view.findViewById(R.id.txtBuaSangThucDon);
        txtBuaPhuSangThucDon = view.findViewById(R.id.txtBuaPhuSangThucDon);
        txtBuaTruaThucDon = view.findViewById(R.id.txtBuaTruaThucDon);
        txtBuaPhuChieuThucDon = view.findViewById(R.id.txtBuaPhuChieuThucDon);
        txtBuaChieuThucDon = view.findViewById(R.id.txtBuaChieuThucDon);
        ItemListThucDon tucDon = listItemPaper.get(position);
        // Each getter result has equals called on it, so all five fields must be non-null. For
        // example, with only BuaTrua set to "x", the placeholder is hidden and only the BuaTrua
        // section stays visible.
        if(
                tucDon.getBuaSang().equals("")
                && tucDon.getBuaPhuSang().equals("")
                && tucDon.getBuaTrua().equals("")
                && tucDon.getBuaPhuChieu().equals("")
                && tucDon.getBuaChieu().equals("")
                ){
            txtChuaCoThucDon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the placeholder's space in the layout even when a
            // menu exists.
            txtChuaCoThucDon.setVisibility(View.INVISIBLE);
        }
        if(tucDon.getBuaSang().equals("")){
            // GONE removes the empty section from the layout, so the remaining sections close up
            // with no gap.
            lnlBuaSangThucDon.setVisibility(View.GONE);
        }else{
            lnlBuaSangThucDon.setVisibility(View.VISIBLE);
        }
        if(tucDon.getBuaPhuSang().equals("")){
            lnlBuaPhuSangThucDon.setVisibility(View.GONE);
        }else{
            lnlBuaPhuSangThucDon.setVisibility(View.VISIBLE);
        }
        if(tucDon.getBuaTrua().equals("")){
            lnlBuaTruaThucDon.setVisibility(View.GONE);
        }else{
            lnlBuaTruaThucDon.setVisibility(View.VISIBLE);
        }
        if(tucDon.getBuaPhuChieu().equals("")){
            lnlBuaPhuChieuThucDon.setVisibility(View.GONE);
        }else{
            lnlBuaPhuChieuThucDon.setVisibility(View.VISIBLE);
        }
        if(tucDon.getBuaChieu().equals("")){
            lnlBuaChieuThucDon.setVisibility(View.GONE);
        }else{
            lnlBuaChieuThucDon.setVisibility(View.VISIBLE);
        }
        // Text is set for every section, including hidden ones, which simply receive empty
        // strings.
        txtBuaSangThucDon.setText(tucDon.getBuaSang());
        txtBuaPhuSangThucDon.setText(tucDon.getBuaPhuSang());
        txtBuaTruaThucDon.setText(tucDon.getBuaTrua());
        txtBuaPhuChieuThucDon.setText(tucDon.getBuaPhuChieu());
        txtBuaChieuThucDon.setText(tucDon.getBuaChieu());

        // The pager requires instantiateItem to add the page to the container itself; the returned
        // view is the key passed back to destroyItem and isViewFromObject.
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View returned by instantiateItem for this position.
        container.removeView((View) object);
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on each data change, at
        // the cost of inflating them again.
        return POSITION_NONE;
    }
}
