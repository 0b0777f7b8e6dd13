/*
 * Write-only holder: every field is private and has a setter but no getter. Each setter stores its
 * value as given, with no range or null check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.entity;

/**
 * 手势互动的结果按投票提交（voteType 4）
 */
public class VoteCommitEntity {
    /**
     * Unset int fields stay 0, and unset Strings stay null.
     */
    private int planId;
    private String interactionId;
    private int bizId;
    private int classId;
    private int isPlayback;
    private String option;
    private String stuIRCId;
    private String stuName;
    private String avatarPath;
    private int pattern;
    private int voteType;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * isPlayback is an int flag, not a boolean, and any int is accepted.
     */
    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    /**
     * Nothing here fixes the vote type; if the caller never sets it, it stays 0.
     */
    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }
}
