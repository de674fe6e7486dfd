/*
 * Holds one request as four strings and a boolean, all fixed at construction. The constructor
 * takes xacNhan third, between the two dates and the last two strings, so positional callers must
 * keep that order. Serializable allows passing it in a Bundle.
 */
package com.peldenex.oneschool.danthuoc;

import java.io.Serializable;

public class ItemListDanThuoc implements Serializable {
    private String tuNgay, denNgay, tenBenh, donThuoc;
    private boolean xacNhan;

    public ItemListDanThuoc(String tuNgay, String denNgay, boolean xacNhan, String tenBenh, String donThuoc) {
        this.tuNgay = tuNgay;
        this.denNgay = denNgay;
        this.xacNhan = xacNhan;
        this.tenBenh = tenBenh;
        this.donThuoc = donThuoc;
    }

    public String getTuNgay() {
        return tuNgay;
    }

    public String getDenNgay() {
        return denNgay;
    }

    public boolean isXacNhan() {
        return xacNhan;
    }

    public String getTenBenh() {
        return tenBenh;
    }

    public String getDonThuoc() {
        return donThuoc;
    }
}
