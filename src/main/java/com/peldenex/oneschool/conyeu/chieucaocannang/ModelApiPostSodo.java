/*
 * Request body for APISoDo.postSoDo: height, weight, the kid id and the createdDate string, all
 * fixed at construction.
 */
package com.peldenex.oneschool.conyeu.chieucaocannang;

public class ModelApiPostSodo {
    private float height;
    private long kidId;
    private float  weight;
    private String createdDate;

    public ModelApiPostSodo(float height, long kidId, float weight, String createdDate) {
        this.height = height;
        this.kidId = kidId;
        this.weight = weight;
        this.createdDate = createdDate;
    }
}
