package com.peldenex.oneschool.menudrawerlayout.chonconyeu;

import android.graphics.Bitmap;

/**
 * One row of the child picker: name, class label and the avatar once it is loaded.
 */
public class ConYeu {
    private String ten;
    private String lop;
    private Bitmap bitmap;

    public ConYeu(int hinh, String ten, String lop) {
        this.ten = ten;
        this.lop = lop;
    }

    public ConYeu(String ten, String lop, int viTri) {
        this.ten = ten;
        this.lop = lop;
    }

    public String getTen() {
        return ten;
    }

    public String getLop() {
        return lop;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
