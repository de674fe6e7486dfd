/*
 * BaseAdapter that draws a List<ItemListThongBaoXem> as single-line rows, reusing recycled views
 * through a ViewHolder kept in the view's tag. Each row's text is built as HTML and converted into
 * styled text. getItem returns null and getItemId returns 0, so callers must index their own list.
 */
package com.peldenex.oneschool.thongbao;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import java.util.List;

public class ItemListThongBaoXemAdapter extends BaseAdapter{
    private int layout;
    private Context context;
    private List<ItemListThongBaoXem> list;

    public ItemListThongBaoXemAdapter(Context context, int layout, List<ItemListThongBaoXem> list) {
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

    private class ViewHolder{
        TextView txtFileName;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);

            viewHolder.txtFileName = view.findViewById(R.id.txtFileName);

            view.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        ItemListThongBaoXem item = list.get(i);
        // A null name sets empty text. This clears any label left over from the previous use of a
        // recycled row.
        if(item.getTxtFileName() != null){
            // For example, stt 2 and name "a.pdf" give a blue "2. a.pdf | " followed by a bold
            // orange "Tải về".
            String htmlString = "<font color='#00ACEC'>"+String.valueOf(item.getStt())+". "+item.getTxtFileName()+" | </font>" +
                    "<font color='#FF6600'><b>Tải về</b></font>";
            // SPANNABLE keeps the colour and bold spans that Html.fromHtml produced from the font
            // and b tags.
            viewHolder.txtFileName.setText(Html.fromHtml(htmlString), TextView.BufferType.SPANNABLE);
        } else {
            viewHolder.txtFileName.setText("");
        }


        return view;
    }
}
