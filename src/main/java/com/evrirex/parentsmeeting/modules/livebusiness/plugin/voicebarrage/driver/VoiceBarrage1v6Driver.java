/*
 * Driver for the 1v6 group class pattern named in PatternPath; it overrides only createBarrageView
 * from VoiceBarrageDriver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view.VoiceBarrage1v6View;

/**
 * 1V6弹幕
 */
@PatternPath(paths = {"live/1v6小组课配置.json"})
public class VoiceBarrage1v6Driver extends VoiceBarrageDriver {

    public VoiceBarrage1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    // Builds the 1v6 view into the inherited voiceBarragView field and sets this driver as its
    // presenter.
    @Override
    protected void createBarrageView() {
        voiceBarragView = new VoiceBarrage1v6View(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
        voiceBarragView.setPresenter(this);
    }
}
