/*
 * Holds a like reply as four ints. Gson maps thumb_up, thumbup_num and inc_thumb_up onto the
 * camel-case fields and maps deleted by its own name. Because they are primitives, any key absent
 * from the reply reads as 0, so 0 cannot be told apart from missing.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 点赞结果
 */
public class OratorVideoLike {
    @SerializedName("thumb_up")
    private int thumbUp;
    @SerializedName("thumbup_num")
    private int thumbupNum;
    @SerializedName("inc_thumb_up")
    private int incThumbUp;
    private int deleted;

    public int getThumbUp() {
        return thumbUp;
    }

    public void setThumbUp(int thumbUp) {
        this.thumbUp = thumbUp;
    }

    public int getThumbupNum() {
        return thumbupNum;
    }

    public void setThumbupNum(int thumbupNum) {
        this.thumbupNum = thumbupNum;
    }

    public int getIncThumbUp() {
        return incThumbUp;
    }

    public void setIncThumbUp(int incThumbUp) {
        this.incThumbUp = incThumbUp;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
