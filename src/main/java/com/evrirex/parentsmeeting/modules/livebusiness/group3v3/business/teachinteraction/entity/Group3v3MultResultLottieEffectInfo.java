/*
 * Forwards its constructor arguments unchanged to LottieEffectInfo and adds a win-state int, which
 * stays 0 until setWinState is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class Group3v3MultResultLottieEffectInfo extends LottieEffectInfo {

    public Group3v3MultResultLottieEffectInfo(String group, String imagesFolder,
            String... filters) {
        super(group, imagesFolder, filters);
    }

    public void setWinState(int state) {
        this.mWinState = state;
    }

    private int mWinState;
}
