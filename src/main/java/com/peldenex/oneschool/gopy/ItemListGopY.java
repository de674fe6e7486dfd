/*
 * Value object for one entry: date text, accepted flag, title, content and reply text. It is
 * Serializable so that FragmentGopY can put it in a Bundle for the detail screen.
 */
package com.peldenex.oneschool.gopy;

import java.io.Serializable;

public class ItemListGopY implements Serializable {
    /**
     * Only phanHoi has a default, the empty string. The four-argument constructor leaves it in
     * place, and FragmentXemGopY treats empty as no reply.
     */
    private String ngay, tieuDe, noiDung, phanHoi = "";
    private boolean xacNhan = false;

    public ItemListGopY(String ngay, boolean xacNhan, String tieuDe, String noiDung) {
        this.ngay = ngay;
        this.xacNhan = xacNhan;
        this.tieuDe = tieuDe;
        this.noiDung = noiDung;
    }

    public ItemListGopY(String ngay, boolean xacNhan, String tieuDe, String noiDung, String phanHoi) {
        this.ngay = ngay;
        this.xacNhan = xacNhan;
        this.tieuDe = tieuDe;
        this.noiDung = noiDung;
        this.phanHoi = phanHoi;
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

    public String getTieuDe() {
        return tieuDe;
    }

    public void setTieuDe(String tieuDe) {
        this.tieuDe = tieuDe;
    }

    public String getNoiDung() {
        return noiDung;
    }

    public void setNoiDung(String noiDung) {
        this.noiDung = noiDung;
    }

    public String getPhanHoi() {
        return phanHoi;
    }

    public void setPhanHoi(String phanHoi) {
        this.phanHoi = phanHoi;
    }
}
