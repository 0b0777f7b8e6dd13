/*
 * Immutable pair of a live id and a coin count, fixed in the constructor and exposed only through
 * getters, so receivers of the event cannot change it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event;

/**
 * 互动得到金币：直播场次 id 和金币数
 */
public class GoldCoinEvent {

    private String mLiveId;

    private int mCoinNum;

    public GoldCoinEvent(String liveId, int coinNum) {
        mLiveId = liveId;
        mCoinNum = coinNum;
    }

    public String getLiveId() {
        return mLiveId;
    }

    public int getCoinNum() {
        return mCoinNum;
    }
}
