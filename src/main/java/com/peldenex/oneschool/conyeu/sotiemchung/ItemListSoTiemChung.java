/*
 * Holds one vaccination record as the list and edit screens use it. It stores the server id, three
 * descriptive text fields, the done flag and a display date. It is Serializable so the list screen
 * can pass it to the edit screen through a fragment Bundle.
 */
package com.peldenex.oneschool.conyeu.sotiemchung;

import java.io.Serializable;

public class ItemListSoTiemChung implements Serializable {
    private long id;
    private String giaiDoan;
    private String vacXin;
    private String muiTiemSo;
    private boolean daTiem;
    /**
     * Display text for the date. It is empty when the server sent no date, and after an edit it
     * holds the picked dd/MM/yyyy text.
     */
    private String ngay;

    public ItemListSoTiemChung(long id, String giaiDoan, String vacXin, String muiTiemSo, boolean daTiem, String ngay) {
        this.id = id;
        this.giaiDoan = giaiDoan;
        this.vacXin = vacXin;
        this.muiTiemSo = muiTiemSo;
        this.daTiem = daTiem;
        this.ngay = ngay;
    }

    /**
     * Leaves id at 0, the default for a long field. The list screen builds its items only with the
     * constructor that takes an id.
     */
    public ItemListSoTiemChung(String giaiDoan, String vacXin, String muiTiemSo, boolean daTiem, String ngay) {
        this.giaiDoan = giaiDoan;
        this.vacXin = vacXin;
        this.muiTiemSo = muiTiemSo;
        this.daTiem = daTiem;
        this.ngay = ngay;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGiaiDoan() {
        return giaiDoan;
    }

    public void setGiaiDoan(String giaiDoan) {
        this.giaiDoan = giaiDoan;
    }

    public String getVacXin() {
        return vacXin;
    }

    public void setVacXin(String vacXin) {
        this.vacXin = vacXin;
    }

    public String getMuiTiemSo() {
        return muiTiemSo;
    }

    public void setMuiTiemSo(String muiTiemSo) {
        this.muiTiemSo = muiTiemSo;
    }

    public boolean isDaTiem() {
        return daTiem;
    }

    public void setDaTiem(boolean daTiem) {
        this.daTiem = daTiem;
    }

    public String getNgay() {
        return ngay;
    }

    public void setNgay(String ngay) {
        this.ngay = ngay;
    }
}
