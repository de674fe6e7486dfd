/*
 * Holds three int ids for one menu entry: one for the image view, and the images shown in its
 * normal and clicked states. The getters and setters only read and replace these values.
 */
package com.peldenex.oneschool.model;

public class MenuClick {
    int imgId;
    int imgNomal;
    int imgClicked;

    public MenuClick(int imgId, int imgNomal, int imgClicked) {
        this.imgId = imgId;
        this.imgNomal = imgNomal;
        this.imgClicked = imgClicked;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getImgNomal() {
        return imgNomal;
    }

    public void setImgNomal(int imgNomal) {
        this.imgNomal = imgNomal;
    }

    public int getImgClicked() {
        return imgClicked;
    }

    public void setImgClicked(int imgClicked) {
        this.imgClicked = imgClicked;
    }
}
