/*
 * Holds one row of the comparison table as four display strings, tuoi, canDuoi, trungBinh and
 * canTren, each with a plain getter and setter. Implementing Serializable lets a row be put into a
 * Bundle through putSerializable, and all four fields are Strings, which are serializable too.
 */
package com.peldenex.oneschool.conyeu.chieucaocannang;

import java.io.Serializable;

public class ItemListSoSanhChieuCaoCanNang implements Serializable {
    private String tuoi;
    private String canDuoi;
    private String trungBinh;
    private String canTren;

    public ItemListSoSanhChieuCaoCanNang(String tuoi, String canDuoi, String trungBinh, String canTren) {
        this.tuoi = tuoi;
        this.canDuoi = canDuoi;
        this.trungBinh = trungBinh;
        this.canTren = canTren;
    }

    public String getTuoi() {
        return tuoi;
    }

    public void setTuoi(String tuoi) {
        this.tuoi = tuoi;
    }

    public String getCanDuoi() {
        return canDuoi;
    }

    public void setCanDuoi(String canDuoi) {
        this.canDuoi = canDuoi;
    }

    public String getTrungBinh() {
        return trungBinh;
    }

    public void setTrungBinh(String trungBinh) {
        this.trungBinh = trungBinh;
    }

    public String getCanTren() {
        return canTren;
    }

    public void setCanTren(String canTren) {
        this.canTren = canTren;
    }
}
