/*
 * Holds one kid health record as fifteen private fields: text entries such as allergy, blood type
 * and diet, checks of ear, eye, nose, skin, throat and heart, plus height, weight, the record id
 * and kidId. All values are set once through the constructor, and the class exposes no getters or
 * setters.
 */
package com.peldenex.oneschool.conyeu;

public class ModelPutApiConYeu {
    private String allergy;
    private String bloodType;
    private String diet;
    private String ear;
    private String eye;
    private String fat;
    private String heart;
    private float height;
    private long id;
    private long kidId;
    private String nose;
    private String skin;
    private String swim;
    private String throat;
    private float weight;

    public ModelPutApiConYeu(String allergy, String bloodType, String diet, String ear, String eye, String fat, String heart,
                             float height, long id, long kidId, String nose, String skin, String swim, String throat, float weight) {
        this.allergy = allergy;
        this.bloodType = bloodType;
        this.diet = diet;
        this.ear = ear;
        this.eye = eye;
        this.fat = fat;
        this.heart = heart;
        this.height = height;
        this.id = id;
        this.kidId = kidId;
        this.nose = nose;
        this.skin = skin;
        this.swim = swim;
        this.throat = throat;
        this.weight = weight;
    }
}
