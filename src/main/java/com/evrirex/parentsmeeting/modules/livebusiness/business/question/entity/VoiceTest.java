/*
 * Plain data holder for a speech question carried by a courseware page. Both fields are stored as
 * given, and assessRef is not parsed here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity;

/**
 * 语音题：type 1 选择、2 填空；assessRef 为测评参考(json)
 */
public class VoiceTest {
    private int type;
    private String assessRef;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAssessRef() {
        return assessRef;
    }

    public void setAssessRef(String assessRef) {
        this.assessRef = assessRef;
    }
}
