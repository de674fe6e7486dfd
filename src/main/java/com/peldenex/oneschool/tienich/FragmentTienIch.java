/*
 * Shows the utilities page and opens the medicine request list when its row is tapped. The click
 * adds a new FragmentDanThuoc over frameContent rather than replacing what is shown. It records
 * the transaction on the back stack under the same name as its tag, so Back pops it and shows this
 * page again.
 */
package com.peldenex.oneschool.tienich;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldenex.oneschool.R;
import com.peldenex.oneschool.danthuoc.FragmentDanThuoc;

/**
 * Utilities screen. It opens the medicine requests under the tag "listDanThuoc", which
 * FragmentThemDanThuoc looks up.
 */
public class FragmentTienIch extends Fragment {
    View view;
    LinearLayout lnlDanThuoc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tien_ich, container, false);
        lnlDanThuoc = view.findViewById(R.id.lnlDanThuocTienIch);
        lnlDanThuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // add, not replace, keeps this page alive underneath. Each tap adds another
                // instance under the same tag.
                transaction.add(R.id.frameContent, new FragmentDanThuoc(), "listDanThuoc");
                transaction.addToBackStack("listDanThuoc");
                transaction.commit();
            }
        });
        return view;
    }
}
