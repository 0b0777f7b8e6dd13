/*
 * Carries a single desc string, null until set; no count is stored as a number.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 推荐课程的讲次说明
 */
public class CourseSyllabusNum {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
