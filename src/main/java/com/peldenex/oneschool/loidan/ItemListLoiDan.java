/*
 * One row of the list: the display date already converted by Control.timeToVN, the accept flag and
 * the content. It is Serializable so that FragmentLoiDan can pass it in a Bundle to
 * FragmentXemLoiDan.
 */
package com.peldenex.oneschool.loidan;

import java.io.Serializable;

public class ItemListLoiDan implements Serializable {
    private String ngay;
    private boolean xacNhan;
    private String noiDung;

    public ItemListLoiDan(String ngay, boolean xacNhan, String noiDung) {
        this.ngay = ngay;
        this.xacNhan = xacNhan;
        this.noiDung = noiDung;
    }

    public String getNgay() {
        return ngay;
    }

    public void setNgay(String ngay) {
        this.ngay = ngay;
    }

    public boolean isXacNhan() {
        return xacNhan;
    }

    public void setXacNhan(boolean xacNhan) {
        this.xacNhan = xacNhan;
    }

    public String getNoiDung() {
        return noiDung;
    }

    public void setNoiDung(String noiDung) {
        this.noiDung = noiDung;
    }
}
