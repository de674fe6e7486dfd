/*
 * Feeds a list widget with ConYeu rows; each row shows a child's name, class and avatar, inflated
 * from the layout id given to the constructor. Row views are recycled through a ViewHolder stored
 * in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.peldenex.oneschool.menudrawerlayout.chonconyeu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ConYeuAdapter extends BaseAdapter {
    private Context context;
    private List<ConYeu> list;
    private int layout;

    /**
     * The list is kept by reference, so changes the caller makes to it appear once the adapter is
     * told to refresh.
     */
    public ConYeuAdapter(Context context, int layout,List<ConYeu> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Caches the three child views of one row so recycled rows skip the lookups.
     */
    private class ViewHolder{
        TextView txtTen, txtLop;
        CircleImageView imgHinh;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view  = inflater.inflate(layout,null);
            viewHolder = new ViewHolder();
            viewHolder.txtTen = view.findViewById(R.id.txtTenItemListConYeuDrawerLayout);
            viewHolder.txtLop = view.findViewById(R.id.txtLopItemListConYeuDrawerLayout);
            viewHolder.imgHinh = view.findViewById(R.id.imgAvatarConYeu);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ConYeu conYeu = list.get(position);
        viewHolder.txtTen.setText(conYeu.getTen());
        viewHolder.txtLop.setText(conYeu.getLop());
        // A missing bitmap falls back to the default user icon. The else branch matters because a
        // recycled view may still show an earlier child's picture.
        if (conYeu.getBitmap() != null)
            viewHolder.imgHinh.setImageBitmap(conYeu.getBitmap());
        else viewHolder.imgHinh.setImageResource(R.drawable.menu_drawer_layout_chon_con_yeu_icon_user);
        return view;
    }
}
