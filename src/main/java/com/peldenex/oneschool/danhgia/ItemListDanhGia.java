/*
 * Holds one day's evaluation as a page shows it. The day is in dd/MM/yyyy, and FragmentDanhGia
 * uses it as the key to find the page a server answer belongs to. Five texts come from the
 * answer's learn, eat, sleep, sanitary and general fields.
 */
package com.peldenex.oneschool.danhgia;

public class ItemListDanhGia {
   /**
    * ngay must be the same dd/MM/yyyy text the fragment asks with, or an answer finds no page to
    * replace.
    */
   String ngay, hocTapVaRenLuyen, anUong, nguNghi, veSinh, nhanXetChung;

   /**
    * Leaves every field null; the pages then show empty text.
    */
   public ItemListDanhGia(){}

    public ItemListDanhGia(String ngay, String hocTapVaRenLuyen, String anUong, String nguNghi, String veSinh, String nhanXetChung) {
        this.ngay = ngay;
        this.hocTapVaRenLuyen = hocTapVaRenLuyen;
        this.anUong = anUong;
        this.nguNghi = nguNghi;
        this.veSinh = veSinh;
        this.nhanXetChung = nhanXetChung;
    }

    public String getNgay() {
        return ngay;
    }

    public void setNgay(String ngay) {
        this.ngay = ngay;
    }

    public String getHocTapVaRenLuyen() {
        return hocTapVaRenLuyen;
    }

    public void setHocTapVaRenLuyen(String hocTapVaRenLuyen) {
        this.hocTapVaRenLuyen = hocTapVaRenLuyen;
    }

    public String getAnUong() {
        return anUong;
    }

    public void setAnUong(String anUong) {
        this.anUong = anUong;
    }

    public String getNguNghi() {
        return nguNghi;
    }

    public void setNguNghi(String nguNghi) {
        this.nguNghi = nguNghi;
    }

    public String getVeSinh() {
        return veSinh;
    }

    public void setVeSinh(String veSinh) {
        this.veSinh = veSinh;
    }

    public String getNhanXetChung() {
        return nhanXetChung;
    }

    public void setNhanXetChung(String nhanXetChung) {
        this.nhanXetChung = nhanXetChung;
    }
}
