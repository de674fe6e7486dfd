/*
 * Request body for creating an entry: title, content and kid id.
 */
package com.peldenex.oneschool.gopy;

public class ModelApiGopY {
    String title, content;
    Long kidId;

    public ModelApiGopY(String title, String content, Long kidId) {
        this.title = title;
        this.content = content;
        this.kidId = kidId;
    }
}
