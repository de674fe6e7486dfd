/*
 * Feeds a ViewPager with one page per day, each showing a morning and an afternoon text from a
 * list the caller owns. The caller changes that list and then calls notifyDataSetChanged, and the
 * pager rebuilds its pages from it.
 */
package com.peldenex.oneschool.thoikhoabieu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.ArrayList;

public class AdapterHocTap extends PagerAdapter {
	private LayoutInflater inflater;
	private ArrayList<ItemListHocTap> listItemPaper;
	
	public AdapterHocTap(Context context,ArrayList<ItemListHocTap> listItemPaper) {
        inflater = LayoutInflater.from(context);
		this.listItemPaper=listItemPaper;
	}
	
	@Override
	public int getCount() {
		return listItemPaper.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
 
    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View itemView=inflater.inflate(R.layout.hoc_tap_item_paper, view, false);
        TextView txtBuoiSang= itemView.findViewById(R.id.txtBuoiSangHocTap);
		TextView txtBuoiChieu=itemView.findViewById(R.id.txtBuoiChieuHocTap);
		ItemListHocTap itemListHocTap=listItemPaper.get(position);

		// An empty text is not set, so the layout's own text stays on that line.
		if(!itemListHocTap.getBuoiSang().isEmpty())
		    txtBuoiSang.setText(itemListHocTap.getBuoiSang());
		if(!itemListHocTap.getBuoiChieu().isEmpty())
		    txtBuoiChieu.setText(itemListHocTap.getBuoiChieu());

        view.addView(itemView);
        return itemView;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on each notify. The fragment
        // replaces items and inserts them at index 0, so reused pages could show the wrong day.
        return POSITION_NONE;
    }
    

}
