package com.peldenex.oneschool.trangchu;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenex.oneschool.MainActivity;
import com.peldenex.oneschool.R;
import com.peldenex.oneschool.trangchu.albumanh.FragmentAlbumAnh;

/**
 * Home screen: the chosen child's name, the feature tiles (wired to
 * MainActivity.onClickChucNangTrangChu in the layout) and the photo albums.
 */
public class FragmentTrangChu extends Fragment {
    View view;
    public TextView txtTenBe;
    /**
     * Set by getAPIKids before commit. When it is not set, the name of the child chosen in the
     * picker is shown.
     */
    public String tenBeString;
    LinearLayout lnlAlbumAnh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trang_chu, container, false);
        txtTenBe = view.findViewById(R.id.txtTenBeTrangChu);
        lnlAlbumAnh = view.findViewById(R.id.lnlAlbumAnh);

        MainActivity mainActivity = (MainActivity) getActivity();
        int pos = mainActivity.spChonConYeu.getSelectedItemPosition();
        // pos is -1 while the picker is still empty.
        if (tenBeString == null && pos >= 0) {
            tenBeString = mainActivity.arrayItemListConYeu.get(pos).getTen();
        }
        txtTenBe.setText(tenBeString);

        lnlAlbumAnh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.frameContent, new FragmentAlbumAnh(), "albumAnh");
                transaction.addToBackStack("albumAnh");
                transaction.commit();
            }
        });
        return view;
    }
}
