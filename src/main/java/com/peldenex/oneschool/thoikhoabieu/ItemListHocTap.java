/*
 * Holds three strings set once in the constructor and read through getters. The fields are
 * package-private, so code in the same package can still change them directly.
 */
package com.peldenex.oneschool.thoikhoabieu;

public class ItemListHocTap {
    String ngay;
    String buoiSang;
    String buoiChieu;

    public ItemListHocTap(String ngay, String buoiSang, String buoiChieu) {
        this.ngay = ngay;
        this.buoiSang = buoiSang;
        this.buoiChieu = buoiChieu;
    }

    public String getNgay() {
        return ngay;
    }

    public String getBuoiSang() {
        return buoiSang;
    }

    public String getBuoiChieu() {
        return buoiChieu;
    }
}
