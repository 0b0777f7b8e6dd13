/*
 * Holds one display string, set only by the constructor and read through getText, with no setter.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * 讲堂列表的录制人数项
 */
public class OrationLectureSum {
    private String text;

    public OrationLectureSum(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
