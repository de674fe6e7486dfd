/*
 * Holds one contact row. Its four strings are set once in the constructor; the bitmap stays null
 * until setBitmap is called, so anything drawing it must accept a missing picture. Without
 * Serializable, it cannot be passed through a Bundle.
 */
package com.peldenex.oneschool.danhba;

import android.graphics.Bitmap;

public class ItemListPhuHuynhDanhBa {
    private String ten;
    private String be;
    private String soDientThoai;
    private String email;
    private Bitmap bitmap;

    public ItemListPhuHuynhDanhBa(String ten, String be, String soDientThoai, String email) {
        this.ten = ten;
        this.be = be;
        this.soDientThoai = soDientThoai;
        this.email = email;
    }

    public String getTen() {
        return ten;
    }

    public String getBe() {
        return be;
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
