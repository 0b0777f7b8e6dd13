/*
 * Carries a take-seat flag and an overlay flag from the constructor, plus an optional seat-time
 * string attached afterwards by a chained setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 学习室抢座
 */
public class StudyRoomTakeSeatEvent {

    private String mSeatTime;

    private boolean mIsTakeSeat;

    private boolean mIsOverlay;

    public StudyRoomTakeSeatEvent(boolean isTake, boolean isOverlay) {
        this.mIsTakeSeat = isTake;
        mIsOverlay = isOverlay;
    }

    public boolean isOverlay() {
        return mIsOverlay;
    }

    public void setOverlay(boolean overlay) {
        mIsOverlay = overlay;
    }

    public boolean isTakeSeat() {
        return mIsTakeSeat;
    }

    public void setTakeSeat(boolean takeSeat) {
        mIsTakeSeat = takeSeat;
    }

    /**
     * Returns null when setSeatTime was never called; no empty-string fallback is applied here, so
     * receivers must handle null themselves.
     */
    public String getSeatTime() {
        return mSeatTime;
    }

    public StudyRoomTakeSeatEvent setSeatTime(String seatTime) {
        mSeatTime = seatTime;
        return this;
    }
}
