/*
 * Holds one leave request row: start and end date strings already formatted for display, whether
 * it has been accepted, and its content text. Being Serializable lets the list fragment pass a row
 * to the detail screen in a Bundle.
 */
package com.peldenex.oneschool.XinNghi;

import java.io.Serializable;

public class ItemListXinNghi implements Serializable {
    private String tuNgay, denNgay, noiDung;
    private boolean xacNhan;

    /**
     * Takes the accepted flag third, between the dates and the content.
     */
    public ItemListXinNghi(String tuNgay, String denNgay, boolean xacNhan, String noiDung) {
        this.tuNgay = tuNgay;
        this.denNgay = denNgay;
        this.xacNhan = xacNhan;
        this.noiDung = noiDung;
    }

    public String getTuNgay() {
        return tuNgay;
    }

    public void setTuNgay(String tuNgay) {
        this.tuNgay = tuNgay;
    }

    public String getDenNgay() {
        return denNgay;
    }

    public void setDenNgay(String denNgay) {
        this.denNgay = denNgay;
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
