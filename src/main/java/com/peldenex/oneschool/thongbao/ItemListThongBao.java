/*
 * Serializable data holder for one notice row in the notice list. The two constructors differ only
 * in whether id is set; the shorter one leaves it at 0. adMin, attachIds and listFileNames are
 * filled only through setters, so they stay false or null until a caller sets them.
 * ItemListThongBaoAdapter reads fromType, tieuDe, noiDung, ngay and chuaDoc to draw each row.
 */
package com.peldenex.oneschool.thongbao;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemListThongBao implements Serializable{
    private long id;
    private String ngay;
    private boolean adMin;
    /**
     * When true, ItemListThongBaoAdapter draws the row's title and body in bold on a tinted
     * background.
     */
    private boolean chuaDoc;
    /**
     * ItemListThongBaoAdapter calls equals on this value, so it must be non-null before the item
     * is displayed.
     */
    private String fromType;
    private String tieuDe, noiDung;
    /**
     * Both lists stay null until set, and their getters return the stored list object itself, so
     * changes made through a getter change this item.
     */
    private ArrayList<Long> attachIds;
    private ArrayList<String> listFileNames;

    /**
     * id keeps its default 0 here; use the other constructor or setId when the id matters.
     */
    public ItemListThongBao(String ngay, String fromType, String tieuDe, String noiDung, boolean chuaDoc) {
        this.ngay = ngay;
        this.chuaDoc = chuaDoc;
        this.fromType = fromType;
        this.tieuDe = tieuDe;
        this.noiDung = noiDung;
    }

    public ItemListThongBao(long id, String ngay, String fromType, String tieuDe, String noiDung, boolean chuaDoc) {
        this.id = id;
        this.ngay = ngay;
        this.chuaDoc = chuaDoc;
        this.fromType = fromType;
        this.tieuDe = tieuDe;
        this.noiDung = noiDung;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNgay() {
        return ngay;
    }

    public void setNgay(String ngay) {
        this.ngay = ngay;
    }

    public boolean isAdMin() {
        return adMin;
    }

    public void setAdMin(boolean adMin) {
        this.adMin = adMin;
    }

    public boolean isChuaDoc() {
        return chuaDoc;
    }

    public void setChuaDoc(boolean chuaDoc) {
        this.chuaDoc = chuaDoc;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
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

    public ArrayList<Long> getAttachIds() {
        return attachIds;
    }

    public void setAttachIds(ArrayList<Long> attachIds) {
        this.attachIds = attachIds;
    }

    public ArrayList<String> getListFileNames() {
        return listFileNames;
    }

    public void setListFileNames(ArrayList<String> listFileNames) {
        this.listFileNames = listFileNames;
    }
}
