/*
 * Holds the play page's switches as raw strings, one each for stu, thumb-up, more, score, share
 * and plan. Gson fills thumbUp from the thumb_up key and the other five fields by their own names.
 * Nothing here turns the values into booleans, so callers compare the strings themselves.
 * Serializable lets the whole object travel in an Intent or Bundle.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 播放页各元素的开关
 */
public class OratorPlayElementSwitch implements Serializable {
    private String stu;
    @SerializedName("thumb_up")
    private String thumbUp;
    private String more;
    private String score;
    private String share;
    private String plan;

    public String getStu() {
        return stu;
    }

    public void setStu(String stu) {
        this.stu = stu;
    }

    public String getThumbUp() {
        return thumbUp;
    }

    public void setThumbUp(String thumbUp) {
        this.thumbUp = thumbUp;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
