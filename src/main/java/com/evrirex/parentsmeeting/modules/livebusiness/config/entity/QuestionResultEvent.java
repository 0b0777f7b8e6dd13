/*
 * Event about the result page of one interaction: whether to show it, whether to close it, whether
 * the action is forced, a notice type and an h5 type. The constructor only logs, so every field
 * starts at false or 0 until a setter fills it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

import android.util.Log;

/**
 * @desc 关闭某道互动题结果页
 */
public class QuestionResultEvent {

    private String interactionId;
    private int noticeType;
    //是否显示结果页面
    private boolean isShowResultView;
    /**
     * This field is public, so it can be written directly as well as through setmH5type.
     */
    public int mH5type;//h5type
    /**
     * 关闭结果页
     **/
    private boolean isCloseResultPager;
    private boolean isForce;

    public QuestionResultEvent() {
        Log.d("QuestionResultEvent", "QuestionResultEvent");
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public boolean isShowResultView() {
        return isShowResultView;
    }

    public boolean isCloseResultPager() {
        return isCloseResultPager;
    }

    public void setCloseResultPager(boolean closeResultPager) {
        isCloseResultPager = closeResultPager;
    }

    public void setShowResultView(boolean showResultView) {
        isShowResultView = showResultView;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public int getmH5type() {
        return mH5type;
    }

    public void setmH5type(int mH5type) {
        this.mH5type = mH5type;
    }

    @Override
    public String toString() {
        // mH5type is left out, so two events that differ only in that field print the same text.
        return "QuestionResultEvent{" +
                "noticeType=" + noticeType +
                ", isShowResultView=" + isShowResultView +
                ", interactionId='" + interactionId + '\'' +
                ", isCloseResultPager=" + isCloseResultPager +
                ", isForce=" + isForce +
                '}';
    }
}
