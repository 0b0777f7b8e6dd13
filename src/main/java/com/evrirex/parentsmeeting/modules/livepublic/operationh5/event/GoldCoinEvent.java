/*
 * Holds a live id and a coin count, both set once in the constructor and only read afterwards
 * through the getters.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.event;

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
