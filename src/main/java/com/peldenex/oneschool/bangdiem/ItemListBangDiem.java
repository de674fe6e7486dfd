/*
 * Holds one subject's scores for a term: its name, overall comment, five arrays of score slots and
 * three single results. Every slot starts as a dash, so unfilled scores show as dashes. The array
 * sizes 5, 5, 3, 5 and 3 match the index ranges the score table fragment writes into.
 */
package com.peldenex.oneschool.bangdiem;

import java.io.Serializable;

public class ItemListBangDiem implements Serializable {
    private String monHoc;
    private String nhanXetChung = "";
    private String[] arrMiengHs1, arrVietHs1, arrThucHanhHs1, arrVietHs2, arrThucHanhHs2;
    private String thiHK, tbhk, tbcn;

    /**
     * Leaves monHoc null and nhanXetChung empty; only the scores get their dash placeholders.
     */
    public ItemListBangDiem() {
        initArr();

        thiHK = "-";
        tbhk = "-";
        tbcn = "-";
    }

    public ItemListBangDiem(String tenMonHoc, String nhanXet) {
        initArr();

        this.thiHK = "-";
        this.monHoc = tenMonHoc;
        this.nhanXetChung = nhanXet;
        this.tbhk = "-";
        this.tbcn = "-";
    }

    /**
     * The first loop runs over length 5 and fills the three five-slot arrays together, and the
     * second runs over length 3 and fills the two three-slot arrays. Changing one size without its
     * partner would leave slots null or index past an array's end.
     */
    private void initArr() {
        this.arrMiengHs1 = new String[5];
        this.arrVietHs1 = new String[5];
        this.arrThucHanhHs1 = new String[3];
        this.arrVietHs2 = new String[5];
        this.arrThucHanhHs2 = new String[3];

        for(int i = 0; i < arrMiengHs1.length; i++) {
            arrMiengHs1[i] = "-";
            arrVietHs1[i] = "-";
            arrVietHs2[i] = "-";
        }
        for (int i = 0; i < arrThucHanhHs1.length; i++) {
            arrThucHanhHs1[i] = "-";
            arrThucHanhHs2[i] = "-";
        }
    }

    public String getMonHoc() {
        return monHoc;
    }

    public void setMonHoc(String monHoc) {
        this.monHoc = monHoc;
    }

    /**
     * Returns the array itself, so callers fill slots in place, as getBangDiem does with
     * getArrMiengHs1()[viTri].
     */
    public String[] getArrMiengHs1() {
        return arrMiengHs1;
    }

    public void setArrMiengHs1(String[] arrMiengHs1) {
        this.arrMiengHs1 = arrMiengHs1;
    }

    public String[] getArrVietHs1() {
        return arrVietHs1;
    }

    public void setArrVietHs1(String[] arrVietHs1) {
        this.arrVietHs1 = arrVietHs1;
    }

    public String[] getArrThucHanhHs1() {
        return arrThucHanhHs1;
    }

    public void setArrThucHanhHs1(String[] arrThucHanhHs1) {
        this.arrThucHanhHs1 = arrThucHanhHs1;
    }

    public String[] getArrVietHs2() {
        return arrVietHs2;
    }

    public void setArrVietHs2(String[] arrVietHs2) {
        this.arrVietHs2 = arrVietHs2;
    }

    public String[] getArrThucHanhHs2() {
        return arrThucHanhHs2;
    }

    public void setArrThucHanhHs2(String[] arrThucHanhHs2) {
        this.arrThucHanhHs2 = arrThucHanhHs2;
    }

    public String getThiHK() {
        return thiHK;
    }

    public void setThiHK(String thiHK) {
        this.thiHK = thiHK;
    }

    public String getTbhk() {
        return tbhk;
    }

    public void setTbhk(String tbhk) {
        this.tbhk = tbhk;
    }

    public String getTbcn() {
        return tbcn;
    }

    public void setTbcn(String tbcn) {
        this.tbcn = tbcn;
    }

    public String getNhanXetChung() {
        return nhanXetChung;
    }

    public void setNhanXetChung(String nhanXetChung) {
        this.nhanXetChung = nhanXetChung;
    }
}
