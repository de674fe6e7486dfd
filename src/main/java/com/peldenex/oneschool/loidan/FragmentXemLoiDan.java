/*
 * Detail screen for one row: reads the ItemListLoiDan that FragmentLoiDan put under key
 * itemListLoiDan. It shows the row's date with a prefix and its content, and shows two status
 * labels only while the entry is not accepted.
 */
package com.peldenex.oneschool.loidan;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschool.R;

public class FragmentXemLoiDan extends Fragment {
    View view;
    TextView txtNgay;
    TextView txtThanhDung;
    TextView txtChuaXacNhan;
    TextView txtNoiDung;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loi_dan_xem, container, false);
        txtNgay = view.findViewById(R.id.txtXemLoiDanNgay);
        txtThanhDung = view.findViewById(R.id.txtThanhDungDanThuoc);
        txtChuaXacNhan = view.findViewById(R.id.txtChuaXacNhanDanThuoc);
        txtNoiDung = view.findViewById(R.id.txtXemLoiDanNoiDung);

        // Without arguments, the labels keep whatever the layout declares.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            ItemListLoiDan itemListLoiDan = (ItemListLoiDan) bundle.getSerializable("itemListLoiDan");

            txtNgay.setText("LỜI DẶN: " + itemListLoiDan.getNgay());

            // Both labels are made INVISIBLE, not GONE, so the layout keeps their space when the
            // entry is accepted.
            if (itemListLoiDan.isXacNhan() == true) {
                if (txtThanhDung.getVisibility() == View.VISIBLE) {
                    txtThanhDung.setVisibility(View.INVISIBLE);
                }
                if (txtChuaXacNhan.getVisibility() == View.VISIBLE) {
                    txtChuaXacNhan.setVisibility(View.INVISIBLE);
                }
            } else {
                if (txtThanhDung.getVisibility() == View.INVISIBLE) {
                    txtThanhDung.setVisibility(View.VISIBLE);
                }
                if (txtChuaXacNhan.getVisibility() == View.INVISIBLE) {
                    txtChuaXacNhan.setVisibility(View.VISIBLE);
                }
            }

            txtNoiDung.setText(itemListLoiDan.getNoiDung());
        }

        return view;
    }

}
