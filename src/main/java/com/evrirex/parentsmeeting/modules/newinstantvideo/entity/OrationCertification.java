/*
 * Bean for an honor certificate whose snake_case JSON keys are mapped through SerializedName. It
 * has getters only, except userName, which has no SerializedName and gets a setter so a caller can
 * fill it.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 荣誉奖状：标题、正文、奖状名、年级与日期；coupletNum 大于 0 时盖章
 */
public class OrationCertification {
    private String title;
    private String content;
    @SerializedName("certification_name")
    private String certificationName;
    @SerializedName("grade_name")
    private String gradeName;
    private String time;
    @SerializedName("couplet_num")
    private int coupletNum;
    @SerializedName("stu_name")
    private String stuName;
    /**
     * This is the only field a caller can change after the object is built.
     */
    private String userName;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCertificationName() {
        return certificationName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getTime() {
        return time;
    }

    public int getCoupletNum() {
        return coupletNum;
    }

    public String getStuName() {
        return stuName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
