/*
 * Request body for the POST: the typed content and the kid id.
 */
package com.peldenex.oneschool.loidan;

public class ModelApiLoiDan {
    String content;
    Long kidId;

    public ModelApiLoiDan(String content, Long kidId) {
        this.content = content;
        this.kidId = kidId;
    }
}
