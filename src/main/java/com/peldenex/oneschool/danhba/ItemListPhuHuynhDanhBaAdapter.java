/*
 * Lists parent contacts in a list view and narrows them by a typed query. Each row shows a photo,
 * the name with phone, the child's name and the email. The full list stays in the private list
 * field, and the shown rows come from mFilteredData, which starts as the same object. ItemFilter
 * builds a matching list from the full one off the main thread. publishResults then replaces
 * mFilteredData and notifies the view, so getCount and getView pick up the new rows.
 */
package com.peldenex.oneschool.danhba;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.peldenex.oneschool.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemListPhuHuynhDanhBaAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private int layout;
    private List<ItemListPhuHuynhDanhBa> list;

    /**
     * The rows currently drawn. A filter result replaces this reference as a whole instead of
     * editing its contents.
     */
    public List<ItemListPhuHuynhDanhBa> mFilteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public ItemListPhuHuynhDanhBaAdapter(Context context, int layout, List<ItemListPhuHuynhDanhBa> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        // Both fields point at one list until a filter result arrives, so the first count comes
        // straight from the list passed in.
        this.mFilteredData = list;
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
     * Keeps one row's child views so a reused row skips the findViewById lookups.
     */
    private class ViewHolder {
        CircleImageView imgAnh;
        TextView txtTen, txtLop, txtEmail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and tag a new holder only when there is no recycled row. A recycled row carries
        // its holder in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.imgAnh = convertView.findViewById(R.id.imgItemListDanhBa);
            holder.txtTen = convertView.findViewById(R.id.txtTenDanhBa);
            holder.txtLop = convertView.findViewById(R.id.txtLopDanhBa);
            holder.txtEmail = convertView.findViewById(R.id.txtEmailDanhBa);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemListPhuHuynhDanhBa item = mFilteredData.get(position);

        // The else branch resets the default icon. Without it, a reused row would keep the
        // previous parent's photo.
        if(item.getBitmap() != null){
            holder.imgAnh.setImageBitmap(item.getBitmap());
        }else {
            holder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        }

        // For example, name "Hoa" and phone "0912" show as "Hoa - 0912".
        holder.txtTen.setText(item.getTen() + " - " + item.getSoDientThoai());
        // The middle line shows the child's name from getBe, and the filter below searches that
        // same field.
        holder.txtLop.setText("Học sinh: " + item.getBe());
        holder.txtEmail.setText("Email: " + item.getEmail());


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The constraint must be non-null. Lower-casing and trimming give a case-insensitive
            // match that ignores outer spaces.
            String filterString = constraint.toString().toLowerCase().trim();

            // A blank query gives back the whole list object, which restores every row.
            if (!TextUtils.isEmpty(filterString)) {
                ArrayList<ItemListPhuHuynhDanhBa> filterList = new ArrayList<>();
                for (ItemListPhuHuynhDanhBa item: list){
                    // An item stays when its name, child's name, phone or email contains the
                    // query; for example "minh" matches the child "Minh Anh". None of these
                    // getters may return null here.
                    if(item.getTen().toLowerCase().contains(filterString)
                            || item.getBe().toLowerCase().contains(filterString)
                            || item.getSoDientThoai().toLowerCase().contains(filterString)
                            || item.getEmail().toLowerCase().contains(filterString)){
                        filterList.add(item);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            }else{
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results!=null){
                // A blank query also lands here with the full list, so the list given to the
                // constructor has to be an ArrayList for this cast to work.
                mFilteredData = (ArrayList<ItemListPhuHuynhDanhBa>)results.values;
                notifyDataSetChanged();
            }
        }
    }


}
