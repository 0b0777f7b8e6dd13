/*
 * Event carrying a notice type, a round number and an H5 type, each with a getter and setter;
 * mH5type is also public.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event;

/**
 * description: 强制关闭贡献页 event
 */
public class ForceCloseContributePageEvent {
    private int noticeType;
    private int roundNum;
    public int mH5type;

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getRoundNum() {
        return roundNum;
    }

    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }

    public int getmH5type() {
        return mH5type;
    }

    public void setmH5type(int mH5type) {
        this.mH5type = mH5type;
    }
}
