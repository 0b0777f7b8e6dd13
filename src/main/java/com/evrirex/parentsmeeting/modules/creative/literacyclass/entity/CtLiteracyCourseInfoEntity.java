/*
 * Holds the course header fields of the detail head. Its id is what that result's toString prints,
 * and null is printed when the whole course info is absent.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 课程信息：学科、名称、提示与播放次数
 */
public class CtLiteracyCourseInfoEntity {
    private String id;
    private String subjectName;
    private String name;
    private String tips;
    /**
     * Kept as a String, so the count is shown as sent and is never parsed or incremented here.
     * CtLiteracyPlayCountEntity also carries it as a String.
     */
    private String playCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

}
