/*
 * Holds one page of the menu pager: a date string and five meal strings, stored in constructor
 * order. Each meal string is either the newline-separated text built by the fragment or the
 * placeholder used for a day with no menu yet.
 */
package com.peldenex.oneschool.thucdon;

public class ItemListThucDon {
    /**
     * FragmentThucDon compares this string exactly with the date it requested when placing a
     * response, so both must use the dd/MM/yyyy format.
     */
    String ngay;
    String buaSang;
    String buaPhuSang;
    String buaTrua;
    String buaPhuChieu;
    String buaChieu;


    public ItemListThucDon(String ngay, String buaSang, String buaPhuSang, String buaTrua, String buaPhuChieu, String buaChieu) {
        this.ngay = ngay;
        this.buaSang = buaSang;
        this.buaPhuSang = buaPhuSang;
        this.buaTrua = buaTrua;
        this.buaPhuChieu = buaPhuChieu;
        this.buaChieu = buaChieu;
    }

    public String getNgay() {
        return ngay;
    }

    public void setNgay(String ngay) {
        this.ngay = ngay;
    }

    public String getBuaSang() {
        return buaSang;
    }

    public void setBuaSang(String buaSang) {
        this.buaSang = buaSang;
    }

    public String getBuaPhuSang() {
        return buaPhuSang;
    }

    public void setBuaPhuSang(String buaPhuSang) {
        this.buaPhuSang = buaPhuSang;
    }

    public String getBuaTrua() {
        return buaTrua;
    }

    public void setBuaTrua(String buaTrua) {
        this.buaTrua = buaTrua;
    }

    public String getBuaPhuChieu() {
        return buaPhuChieu;
    }

    public void setBuaPhuChieu(String buaPhuChieu) {
        this.buaPhuChieu = buaPhuChieu;
    }

    public String getBuaChieu() {
        return buaChieu;
    }

    public void setBuaChieu(String buaChieu) {
        this.buaChieu = buaChieu;
    }


}
