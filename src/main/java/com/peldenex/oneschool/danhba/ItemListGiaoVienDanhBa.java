/*
 * Holds one contact row. Its four strings are fixed at construction; the bitmap starts null and is
 * set later through setBitmap, so the text can be shown before the picture arrives. It is not
 * Serializable, so it cannot go into a Bundle as is.
 */
package com.peldenex.oneschool.danhba;

import android.graphics.Bitmap;

public class ItemListGiaoVienDanhBa {
    private String ten;
    private String lop;
    private String soDientThoai;
    private String email;
    private Bitmap bitmap;

    public ItemListGiaoVienDanhBa(String ten, String lop, String soDientThoai, String email) {
        this.ten = ten;
        this.lop = lop;
        this.soDientThoai = soDientThoai;
        this.email = email;
    }

    public String getTen() {
        return ten;
    }

    public String getLop() {
        return lop;
    }

    public String getSoDientThoai() {
        return soDientThoai;
    }

    public String getEmail() {
        return email;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
