/*
 * A write-only body with setters and no getters, so its values are read only by serializing the
 * private fields. Unset ints stay 0 and unset strings stay null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * 提交投票和取投票统计的请求体（json post）
 */
public class VoteCommitEntity {
    private int planId;
    private String interactionId;
    private int bizId;
    private int classId;
    /**
     * Playback is held as an int flag, not a boolean.
     */
    private int isPlayback;
    private String option;
    private String stuIRCId;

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

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }
}
