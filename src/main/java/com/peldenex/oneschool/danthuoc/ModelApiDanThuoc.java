/*
 * Holds a medication request's date range, disease name, prescription and child id; the
 * constructor sets every field, and the fields are package-private with no getters.
 */
package com.peldenex.oneschool.danthuoc;

public class ModelApiDanThuoc {
    Long kidId;
    String fromDate;
    String toDate;
    String diseasesName;

    public ModelApiDanThuoc(String fromDate, String toDate, String diseasesName, String prescription, Long kidId) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.diseasesName = diseasesName;
        this.prescription = prescription;
        this.kidId = kidId;
    }

    String prescription;
}
