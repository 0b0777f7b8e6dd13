/*
 * A holder for one practice question, read through getters. Only h5Url has a setter, so it is the
 * one field callers can change after the object is built.
 */
package com.evrirex.parentsmeeting.share.business.practice.entity;

import java.util.List;

/**
 * 一道练习题：题号、题型、H5 课件地址与标准答案（answer2 为每个空可接受的几个答案）
 */
public class TestInfo {
    private String id;
    private String type;
    private String h5Url;
    /**
     * A plain boolean, so it is false when never set.
     */
    private boolean courseWare;
    private AudioAnswer audioAnswer;
    private List<Detail> answer;
    private List<List<Detail>> answer2;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public boolean isCourseWare() {
        return courseWare;
    }

    public AudioAnswer getAudioAnswer() {
        return audioAnswer;
    }

    public List<Detail> getAnswer() {
        return answer;
    }

    public List<List<Detail>> getAnswer2() {
        return answer2;
    }
}
