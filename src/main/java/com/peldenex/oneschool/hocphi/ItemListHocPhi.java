/*
 * Holds one tuition row exactly as it will be shown: every field is screen-ready text except
 * chuaDong, which picks the paid or unpaid badge. The fragment builds each row from one JSON
 * object, and the adapter reads it back through the getters. All fields are strings or a boolean,
 * so the class can be serialized as declared.
 */
package com.peldenex.oneschool.hocphi;

import java.io.Serializable;

public class ItemListHocPhi implements Serializable {
    /**
     * Either empty, a pay-date line, or for unpaid rows the registration line.
     */
    private String ngay;
    private boolean chuaDong;
    private String ma;
    private String ten;
    private String noiDung;
    private String kyTinhPhi;
    private String thoiHan;
    private String mucPhi;

    /**
     * Seven strings and a boolean are taken by position, so swapping two string arguments still
     * compiles and puts text under the wrong label.
     */
    public ItemListHocPhi(String ngay, boolean chuaDong, String ma, String ten, String noiDung, String kyTinhPhi, String thoiHan, String mucPhi) {
        this.ngay = ngay;
        this.chuaDong = chuaDong;
        this.ma = ma;
        this.ten = ten;
        this.noiDung = noiDung;
        this.kyTinhPhi = kyTinhPhi;
        this.thoiHan = thoiHan;
        this.mucPhi = mucPhi;
    }

    public String getThoiHan() {
        return thoiHan;
    }

    public void setThoiHan(String thoiHan) {
        this.thoiHan = thoiHan;
    }

    public String getNgay() {
        return ngay;
    }

    public void setNgay(String ngay) {
        this.ngay = ngay;
    }

    public boolean isChuaDong() {
        return chuaDong;
    }

    public void setChuaDong(boolean chuaDong) {
        this.chuaDong = chuaDong;
    }

    public String getMa() {
        return ma;
    }

    public void setMa(String ma) {
        this.ma = ma;
    }

    public String getTen() {
        return ten;
    }

    public void setTen(String ten) {
        this.ten = ten;
    }

    public String getNoiDung() {
        return noiDung;
    }

    public void setNoiDung(String noiDung) {
        this.noiDung = noiDung;
    }

    public String getKyTinhPhi() {
        return kyTinhPhi;
    }

    public void setKyTinhPhi(String kyTinhPhi) {
        this.kyTinhPhi = kyTinhPhi;
    }

    public String getMucPhi() {
        return mucPhi;
    }

    public void setMucPhi(String mucPhi) {
        this.mucPhi = mucPhi;
    }
}
