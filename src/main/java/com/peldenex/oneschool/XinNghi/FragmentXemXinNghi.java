/*
 * Shows one absence letter read-only. The ItemListXinNghi stored in the arguments under
 * itemListXinNghi fills in the date range and content, and two labels stay visible only while the
 * letter is not accepted. With no arguments, the layout is shown just as inflated.
 */
package com.peldenex.oneschool.XinNghi;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschool.R;

public class FragmentXemXinNghi extends Fragment{

    View view;
    TextView txtNgay, txtThanhDung, txtChuaXacNhan, txtNoiDung;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.xin_nghi_xem, container, false);

        txtNgay = view.findViewById(R.id.txtNgayItemListXinNghi);
        txtThanhDung = view.findViewById(R.id.txtThanhDungXinNghi);
        txtChuaXacNhan = view.findViewById(R.id.txtChuaXacNhanXinNghi);
        txtNoiDung = view.findViewById(R.id.txtNoiDungNoiDungItemListXinNghi);

        Bundle mBundle = getArguments();
        if (mBundle != null){
            ItemListXinNghi item =  (ItemListXinNghi) mBundle.getSerializable("itemListXinNghi");
            txtNgay.setText("Từ: " + item.getTuNgay() + " - " + item.getDenNgay());
            // INVISIBLE keeps the labels' space so the layout does not shift. Because visibility
            // is only switched between VISIBLE and INVISIBLE, a label set to GONE in the layout is
            // left alone.
            if(item.isXacNhan()){
                if(txtThanhDung.getVisibility()==View.VISIBLE)txtThanhDung.setVisibility(View.INVISIBLE);
                if(txtChuaXacNhan.getVisibility()==View.VISIBLE)txtChuaXacNhan.setVisibility(View.INVISIBLE);
            }else {
                if(txtThanhDung.getVisibility()==View.INVISIBLE)txtThanhDung.setVisibility(View.VISIBLE);
                if(txtChuaXacNhan.getVisibility()==View.INVISIBLE)txtChuaXacNhan.setVisibility(View.VISIBLE);
            }
            txtNoiDung.setText(item.getNoiDung());
        }


        return view;
    }
}
