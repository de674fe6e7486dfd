/*
 * Inflates the ho_tro_truc_tuyen layout and returns it, loading no data and setting no listeners,
 * so the page shows only what the layout holds.
 */
package com.peldenex.oneschool.hotrotructuyen;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldenex.oneschool.R;

/**
 * Online support: a plain text page.
 */
public class FragmentHoTroTrucTuyen extends Fragment {
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.ho_tro_truc_tuyen, container, false);
        return view;
    }
}
