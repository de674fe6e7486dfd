/*
 * Serializable value object for one service row, holding the server id, the chuaDangKy flag and
 * display-ready strings. Two constructors differ only in ngayDangKy: the eight-argument one leaves
 * it null, while FragmentDichVu uses the nine-argument one. Being Serializable, an instance can be
 * put in a Bundle the same way FragmentXemDanThuoc reads its record.
 */
package com.peldenex.oneschool.dichvu;

import java.io.Serializable;

public class ItemListDichVu implements Serializable {
    private String ma;
    private String ten;
    private String noiDung;
    /**
     * Holds the Vietnamese label from FragmentDichVu.kyTinhPhiToVN, not the raw term code.
     */
    private String kyTinhPhi;
    private String thoiHan;
    /**
     * Already formatted fee text produced by Control.numberFormat, so it is not meant for
     * arithmetic.
     */
    private String mucPhi;
    /**
     * Either a date converted by Control.timeToDateVN or the literal text "null" when the server
     * sent no date.
     */
    private String ngayDangKy;
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNgayDangKy() {
        return ngayDangKy;
    }

    public void setNgayDangKy(String ngayDangKy) {
        this.ngayDangKy = ngayDangKy;
    }

    public String getThoiHan() {
        return thoiHan;
    }

    public void setThoiHan(String thoiHan) {
        this.thoiHan = thoiHan;
    }

    /**
     * True when the server status was the text "null".
     */
    private boolean chuaDangKy;

    public boolean isChuaDangKy() {
        return chuaDangKy;
    }

    public void setChuaDangKy(boolean chuaDangKy) {
        this.chuaDangKy = chuaDangKy;
    }

    /**
     * ngayDangKy is not set here and stays null.
     */
    public ItemListDichVu(long id, boolean chuaDangKy, String ma, String ten, String noiDung, String kyTinhPhi, String thoiHan, String mucPhi) {
        this.id = id;
        this.chuaDangKy = chuaDangKy;
        this.ma = ma;
        this.ten = ten;
        this.noiDung = noiDung;
        this.kyTinhPhi = kyTinhPhi;
        this.thoiHan = thoiHan;
        this.mucPhi = mucPhi;
    }

    /**
     * ngayDangKy comes third, between chuaDangKy and ma, so swapping string arguments here
     * compiles without error but puts values in the wrong fields.
     */
    public ItemListDichVu(long id, boolean chuaDangKy, String ngayDangKy, String ma, String ten, String noiDung, String kyTinhPhi, String thoiHan, String mucPhi) {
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
