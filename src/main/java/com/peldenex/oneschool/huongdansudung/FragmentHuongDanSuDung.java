/*
 * Inflates the huong_dan_su_dung layout and returns it, with no data loading or listeners, so the
 * page shows only the layout's own content.
 */
package com.peldenex.oneschool.huongdansudung;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldenex.oneschool.R;

/**
 * User guide: a plain text page.
 */
public class FragmentHuongDanSuDung extends Fragment {
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.huong_dan_su_dung, container, false);
        return view;
    }
}
