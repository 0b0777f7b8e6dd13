/*
 * A LottieEffectInfo whose constructor passes everything to the parent and which adds a win-state
 * integer, set after construction through setWinState.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

public class Group3v3MultResultLottieEffectInfo extends LottieEffectInfo {
    private int mWinState;

    public Group3v3MultResultLottieEffectInfo(String entry, String textContent, String... specicalContent) {
        super(entry, textContent, specicalContent);
    }

    public void setWinState(int state) {
        mWinState = state;
    }
}
