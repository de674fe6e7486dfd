/*
 * Read-only detail screen for one entry, which FragmentGopY passes in the arguments under
 * "itemListGopY". It fills in the date, title and content and switches the two status labels on
 * isXacNhan. The reply views are shown, and the reply text filled in, only when that text is
 * non-empty.
 */
package com.peldenex.oneschool.gopy;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschool.R;

public class FragmentXemGopY extends Fragment {

    View view;
    TextView txtNgay, txtThanhDung, txtChuaXacNhan, txtTieuDe, txtNoiDung, txtTieuDePhanHoi, txtNoiDungPhanHoi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gop_y_xem, container, false);

        txtNgay = view.findViewById(R.id.txtNgayItemListGopY);
        txtThanhDung = view.findViewById(R.id.txtThanhDungGopY);
        txtChuaXacNhan = view.findViewById(R.id.txtChuaXacNhanGopY);
        txtTieuDe = view.findViewById(R.id.txtNoiDungTieuDeItemListGopY);
        txtNoiDung = view.findViewById(R.id.txtNoiDungNoiDungItemListGopY);
        txtTieuDePhanHoi = view.findViewById(R.id.txtTieuDePhanHoi);
        txtNoiDungPhanHoi = view.findViewById(R.id.txtNoiDungPhanHoi);

        Bundle bundle = getArguments();
        // Without arguments, the layout keeps its default texts and visibility.
        if (bundle != null) {
            ItemListGopY itemListGopY = (ItemListGopY) bundle.getSerializable("itemListGopY");

            txtNgay.setText(itemListGopY.getNgay());
            // An accepted entry hides both status labels with INVISIBLE, which keeps their space
            // in the layout, and any other entry shows them. Each label changes only when its
            // current state differs.
            if (itemListGopY.isXacNhan()) {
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

            txtTieuDe.setText(itemListGopY.getTieuDe());
            txtNoiDung.setText(itemListGopY.getNoiDung());

            // Items created without a reply carry the empty default, so the reply title and text
            // keep the visibility the layout gives them.
            if (!itemListGopY.getPhanHoi().isEmpty()) {
                txtTieuDePhanHoi.setVisibility(View.VISIBLE);
                txtNoiDungPhanHoi.setVisibility(View.VISIBLE);
                txtNoiDungPhanHoi.setText(itemListGopY.getPhanHoi());
            }
        }

        return view;
    }
}
