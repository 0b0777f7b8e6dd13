/*
 * Holds the address a lesson's vote is submitted to, with the student's ids. Fields are written
 * field by field through setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * 这节课投票的提交地址和学生信息
 */
public class VoteGetInfo {
    private String url;
    private int id;
    private int classId;
    private int bizId;
    private String ircNick;
    /**
     * ircNick and stuIRCId are strings, while the other ids are ints.
     */
    private String stuIRCId;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setIrcNick(String ircNick) {
        this.ircNick = ircNick;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }
}
