/*
 * Serializable pair of a scoring dimension label and its score; OratorOrationRecord keeps a list
 * of these as its per-dimension scores.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import java.io.Serializable;

/**
 * 一个维度的得分
 */
public class OrationDimensionScore implements Serializable {
    private String dimension;
    /**
     * A float, so fractional scores are kept; when never set it reads as 0.0.
     */
    private float score;

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
