/*
 * Request body for postSoTiemChung. It holds one record's date, done flag, child id and record id,
 * sent as JSON.
 */
package com.peldenex.oneschool.conyeu.sotiemchung;

public class ModelPostItemSoTiemChung {
    String createdDate;
    Boolean isDone;
    long kidId;
    long vaccinateId;

    public ModelPostItemSoTiemChung(String createdDate, Boolean isDone, long kidId, long vaccinateId) {
        this.createdDate = createdDate;
        this.isDone = isDone;
        this.kidId = kidId;
        this.vaccinateId = vaccinateId;
    }
}
