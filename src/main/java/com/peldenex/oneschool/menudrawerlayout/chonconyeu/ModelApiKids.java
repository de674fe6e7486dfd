/*
 * Has no annotations, so Gson matches JSON keys to these field names. Renaming a field breaks the
 * mapping; a missing id stays null and a missing kidAvatar stays 0.
 */
package com.peldenex.oneschool.menudrawerlayout.chonconyeu;

/**
 * One entry of /api/parent/kids, filled by Gson.
 */
public class ModelApiKids {
    Integer id;
    String fullName;
    String sclclassName;
    long kidAvatar;

    public Integer getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSclclassName() {
        return sclclassName;
    }

    public long getKidAvatar() {
        return kidAvatar;
    }
}
