/*
 * Holds the five values of one leave request to send; the constructor takes content first and
 * kidId third.
 */
package com.peldenex.oneschool.XinNghi;

public class ModelApiXinNghi {
    Long kidId;
    String fromDate, toDate, content, type;

    public ModelApiXinNghi(String content, String fromDate, Long kidId, String toDate, String type) {
        this.content = content;
        this.fromDate = fromDate;
        this.kidId = kidId;
        this.toDate = toDate;
        this.type = type;
    }
}
