/*
 * Carries one list row as a long id and four strings. All five are set once in the constructor and
 * exposed only through getters, so an instance never changes after it is built; Serializable lets
 * it be put into a Bundle or Intent extra.
 */
package com.peldenex.oneschool.conyeu.chieucaocannang;

import java.io.Serializable;

public class ItemListChieuCaoCanNang implements Serializable {
    private long id;
    private String ngay;
    private String thangTuoi;
    private String chieuCao;
    private String canNang;

    public ItemListChieuCaoCanNang(long id, String ngay, String thangTuoi, String chieuCao, String canNang) {
        this.id = id;
        this.ngay = ngay;
        this.thangTuoi = thangTuoi;
        this.chieuCao = chieuCao;
        this.canNang = canNang;
    }

    public long getId() {
        return id;
    }

    public String getNgay() {
        return ngay;
    }

    public String getThangTuoi() {
        return thangTuoi;
    }

    public String getChieuCao() {
        return chieuCao;
    }

    public String getCanNang() {
        return canNang;
    }
}
