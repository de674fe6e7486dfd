/*
 * Carries one course: a long id, a registration flag and seven strings already converted for
 * display. Only chuaDangKy and ngayDangKy have setters, so a registration can update a row in
 * place while the rest stays as parsed. Serializable lets the item go into a Bundle.
 */
package com.peldenex.oneschool.khoahoc;

import java.io.Serializable;

/**
 * A course entry holding display-ready text, converted by FragmentKhoaHoc.
 */
public class ItemListKhoaHoc implements Serializable {
    private long id;
    /**
     * true while the kid is not registered. FragmentKhoaHoc derives it from the status field.
     */
    private boolean chuaDangKy;
    /**
     * Holds the text "null" when the server sent no date, otherwise a date already converted by
     * Control.timeToDateVN.
     */
    private String ngayDangKy;
    private String ma;
    private String ten;
    private String noiDung;
    private String kyTinhPhi;
    private String thoiHan;
    /**
     * Already formatted text, not a number, so it cannot be summed or compared numerically.
     */
    private String mucPhi;

    public ItemListKhoaHoc(long id, boolean chuaDangKy, String ngayDangKy, String ma, String ten, String noiDung, String kyTinhPhi, String thoiHan, String mucPhi) {
        this.id = id;
        this.chuaDangKy = chuaDangKy;
        this.ngayDangKy = ngayDangKy;
        this.ma = ma;
        this.ten = ten;
        this.noiDung = noiDung;
        this.kyTinhPhi = kyTinhPhi;
        this.thoiHan = thoiHan;
        this.mucPhi = mucPhi;
    }

    public long getId() {
        return id;
    }

    public boolean isChuaDangKy() {
        return chuaDangKy;
    }

    public void setChuaDangKy(boolean chuaDangKy) {
        this.chuaDangKy = chuaDangKy;
    }

    public String getNgayDangKy() {
        return ngayDangKy;
    }

    public void setNgayDangKy(String ngayDangKy) {
        this.ngayDangKy = ngayDangKy;
    }

    public String getMa() {
        return ma;
    }

    public String getTen() {
        return ten;
    }

    public String getNoiDung() {
        return noiDung;
    }

    public String getKyTinhPhi() {
        return kyTinhPhi;
    }

    public String getThoiHan() {
        return thoiHan;
    }

    public String getMucPhi() {
        return mucPhi;
    }
}
