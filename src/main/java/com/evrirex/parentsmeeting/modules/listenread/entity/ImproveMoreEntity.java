/*
 * Content for the improve-more page: a text, a video address and a list of LisReadCourse entries.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.util.ArrayList;
import java.util.List;

public class ImproveMoreEntity {
    public String improvementText;
    public String improvementVideo;
    /**
     * Starts as an empty list rather than null.
     */
    public List<LisReadCourse> courses = new ArrayList<>();

    @Override
    public String toString() {
        return "ImproveMoreEntity{" +
                "improvementText='" + improvementText + '\'' +
                ", improvementVideo='" + improvementVideo + '\'' +
                ", courses=" + courses +
                '}';
    }
}
