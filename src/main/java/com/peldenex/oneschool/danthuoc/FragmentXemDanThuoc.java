/*
 * Shows one medication-instruction record in a detail screen. It inflates the dan_thuoc_xem layout
 * and reads an ItemListDanThuoc from the fragment arguments under the key "itemListDanThuoc". It
 * fills the date range, disease name and prescription text from that record. Two status labels are
 * shown only when the record is not confirmed. When there are no arguments the layout is returned
 * with its fields left as the layout defines them.
 */
package com.peldenex.oneschool.danthuoc;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschool.R;

public class FragmentXemDanThuoc extends Fragment{
    View view;
    TextView txtNgay, txtThanhDung, txtChuaXacNhan, txtTenBenh, txtDonThuoc;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dan_thuoc_xem, container, false);
        txtNgay = view.findViewById(R.id.txtNgayItemListDanThuoc);
        txtThanhDung = view.findViewById(R.id.txtThanhDungDanThuoc);
        txtChuaXacNhan = view.findViewById(R.id.txtChuaXacNhanDanThuoc);
        txtTenBenh = view.findViewById(R.id.txtNoiDungTenBenhItemListDanThuoc);
        txtDonThuoc = view.findViewById(R.id.txtNoiDungDonThuocItemListDanThuoc);
        Bundle bundle = getArguments();
        if (bundle != null){
            // The arguments must hold an ItemListDanThuoc under this exact key; a null value here
            // fails on the next line.
            ItemListDanThuoc itemListDanThuoc = (ItemListDanThuoc) bundle.getSerializable("itemListDanThuoc");
            txtNgay.setText("Từ: "+itemListDanThuoc.getTuNgay()+" - "+itemListDanThuoc.getDenNgay());
            // A confirmed record hides both labels and an unconfirmed one shows them. INVISIBLE
            // keeps their space in the layout. Each change is made only from the opposite state,
            // so a label set to GONE in the layout stays GONE in both branches.
            if (itemListDanThuoc.isXacNhan() == true){
                if (txtThanhDung.getVisibility() == View.VISIBLE){
                    txtThanhDung.setVisibility(View.INVISIBLE);
                }
                if (txtChuaXacNhan.getVisibility() == View.VISIBLE){
                    txtChuaXacNhan.setVisibility(View.INVISIBLE);
                }
            }else {
                if (txtThanhDung.getVisibility() == View.INVISIBLE){
                    txtThanhDung.setVisibility(View.VISIBLE);
                }
                if (txtChuaXacNhan.getVisibility() == View.INVISIBLE){
                    txtChuaXacNhan.setVisibility(View.VISIBLE);
                }
            }
            txtTenBenh.setText(itemListDanThuoc.getTenBenh());
            txtDonThuoc.setText(itemListDanThuoc.getDonThuoc());
        }
        return view;
    }
}
