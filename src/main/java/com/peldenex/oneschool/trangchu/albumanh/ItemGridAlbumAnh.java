/*
 * Holds the texts of one album, the list of its picture ids and a cover bitmap; only the last two
 * can be set after construction. listIdAnh stays null until setListIdAnh is called. The cover is
 * null after Java deserialization, so readers must handle both.
 */
package com.peldenex.oneschool.trangchu.albumanh;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * One album of the grid. The cover bitmap is transient: it is not serialized with the item.
 */
public class ItemGridAlbumAnh implements Serializable {
    private String lop;
    private String chuDe;
    private String moTa;
    /**
     * The setter stores the caller's list object, not a copy, so later changes to it show through.
     */
    private List<Long> listIdAnh;
    private transient Bitmap bitmapAnhDaiDien;

    public ItemGridAlbumAnh(long id, String lop, String chuDe, String moTa) {
        this.lop = lop;
        this.chuDe = chuDe;
        this.moTa = moTa;
    }

    public String getLop() {
        return lop;
    }

    public String getChuDe() {
        return chuDe;
    }

    public String getMoTa() {
        return moTa;
    }

    public List<Long> getListIdAnh() {
        return listIdAnh;
    }

    public void setListIdAnh(List<Long> listIdAnh) {
        this.listIdAnh = listIdAnh;
    }

    public Bitmap getBitmapAnhDaiDien() {
        return bitmapAnhDaiDien;
    }

    public void setBitmapAnhDaiDien(Bitmap bitmapAnhDaiDien) {
        this.bitmapAnhDaiDien = bitmapAnhDaiDien;
    }
}
