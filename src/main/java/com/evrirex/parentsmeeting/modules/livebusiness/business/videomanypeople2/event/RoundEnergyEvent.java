/*
 * Single flag, isBegan, given to the only constructor and changeable afterwards through setBegan;
 * there is no default constructor, so the flag is always supplied explicitly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 开始轮次助力值事件
 */
public class RoundEnergyEvent {

    private boolean isBegan;

    public RoundEnergyEvent(boolean began) {
        isBegan = began;
    }

    public boolean isBegan() {
        return isBegan;
    }

    public void setBegan(boolean began) {
        isBegan = began;
    }
}
