/*
 * Carries the avatar string and child id that postAvatarConYeu sends.
 */
package com.peldenex.oneschool.conyeu;

public class ModelPostAvartarConYeu {
    public ModelPostAvartarConYeu(String img, long kidId) {
        this.img = img;
        this.kidId = kidId;
    }

    String img;

    long kidId;
}
