/*
 * An Android list adapter that turns each ItemListBangDiem into one row of a recycled row layout,
 * using a ViewHolder to cache the row's views. getView takes the item at the given position from
 * mFilteredData. It writes the subject, exam score, averages and remark straight into the row.
 * setArrTextView joins each score array into a single text. getCount also reads mFilteredData,
 * which the constructor points at the same list object as list.
 */
package com.peldenex.oneschool.bangdiem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschool.R;
import com.peldenex.oneschool.util.Control;

import java.util.List;

public class ItemListBangDiemAdapter extends BaseAdapter {

	private Context context;
	private int layout;
	public List<ItemListBangDiem> list;
	/**
	 * getCount and getView read this list, not list. The constructor makes both fields refer to
	 * the same object, so rows show list unless this field is reassigned.
	 */
	public List<ItemListBangDiem> mFilteredData = null;

	private String dauTachDiem = " | ";
	private String dauKhongCoDiem = "-";
	
	public ItemListBangDiemAdapter(Context context, int layout,
			List<ItemListBangDiem> list) {
		this.context = context;
		this.layout = layout;
		this.list = list;
		mFilteredData = list;
	}

	@Override
	public int getCount() {
		return mFilteredData.size();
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
	 * Holds the row's TextViews so a recycled row skips the findViewById lookups; it is stored as
	 * the row view's tag.
	 */
	private class ViewHolder {
		TextView txtMonHoc,txtMiengHS1,txtNhanXetChung,txtVietHS1,txtThucHanhHS1,
		txtVietHS2,txtThiHK,txtThucHanhHS2,txtTBHK,txtTBCN;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once. Otherwise the holder saved as the tag on an earlier pass is
		// reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(layout, null);

			holder = new ViewHolder();

			holder.txtMonHoc = convertView
					.findViewById(R.id.txtMonHocBangDiem);
			holder.txtNhanXetChung = convertView
					.findViewById(R.id.txtNhanXetBangDiem);
			
			holder.txtMiengHS1 = convertView
					.findViewById(R.id.txtMiengHS1BangDiemDongList);
			holder.txtVietHS1 = convertView
					.findViewById(R.id.txtVietHS1BangDiemDongList);
			holder.txtThucHanhHS1 = convertView
					.findViewById(R.id.txtThucHanhHS1BangDiemDongList);
			holder.txtVietHS2 = convertView
					.findViewById(R.id.txtVietHS2BangDiemDongList);
			holder.txtThucHanhHS2 = convertView
					.findViewById(R.id.txtThucHanhHS2BangDiemDongList);
			holder.txtThiHK = convertView
					.findViewById(R.id.txtDiemThiHKBangDiemDongList);
			holder.txtTBHK = convertView
					.findViewById(R.id.txtDiemTBHKBangDiemDongList);
			holder.txtTBCN = convertView
					.findViewById(R.id.txtDiemTBCNBangDiemDongList);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ItemListBangDiem item = mFilteredData.get(position);
		
		holder.txtMonHoc.setText(item.getMonHoc()); //mon hoc
		
		// Each score group is an array of strings shown joined in one TextView.
		setArrTextView(item.getArrMiengHs1(), holder.txtMiengHS1);
		setArrTextView(item.getArrVietHs1(), holder.txtVietHS1);
		setArrTextView(item.getArrThucHanhHs1(), holder.txtThucHanhHS1);
		setArrTextView(item.getArrVietHs2(), holder.txtVietHS2);
		setArrTextView(item.getArrThucHanhHs2(), holder.txtThucHanhHS2);
		
		holder.txtThiHK.setText(item.getThiHK()); //thi hk
		holder.txtTBHK.setText(item.getTbhk()); //tb hk
		holder.txtTBCN.setText(item.getTbcn()); //tb cn
		holder.txtNhanXetChung.setText(Control.checkNull(item.getNhanXetChung()));
		
		return convertView;
	}
	
	/**
	 * Clears the TextView, then appends each element, putting dauTachDiem before every element
	 * after the first. For example, {"8","7.5","9"} becomes "8 | 7.5 | 9" and an empty array
	 * leaves empty text. The clear matters because rows are recycled: without it, the previous
	 * row's scores would stay in front. A null arr throws at arr.length.
	 */
	void setArrTextView(String[] arr,TextView tv){
		tv.setText("");
		
		for (int i = 0; i < arr.length; i++) {
			String str = arr[i];
			
			if(i == 0){
				tv.setText(tv.getText() + str);
			}else tv.setText(tv.getText() + dauTachDiem + str);
		}
	}
}
