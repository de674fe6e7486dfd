/*
 * Serializable holder for one attachment row: a sequence number, a file name, and a data string
 * that only setData fills. The one-argument constructor leaves the file name null, and
 * ItemListThongBaoXemAdapter then shows that row as empty text.
 */
package com.peldenex.oneschool.thongbao;

import java.io.Serializable;

public class ItemListThongBaoXem implements Serializable{
    private int stt;
    private String txtFileName;
    private String data;

    public ItemListThongBaoXem(int stt) {
        this.stt = stt;
    }

    public ItemListThongBaoXem(int stt, String txtFileName) {
        this.stt = stt;
        this.txtFileName = txtFileName;
    }

    public int getStt() {
        return stt;
    }

    public void setStt(int stt) {
        this.stt = stt;
    }

    public String getTxtFileName() {
        return txtFileName;
    }

    public void setTxtFileName(String txtFileName) {
        this.txtFileName = txtFileName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
