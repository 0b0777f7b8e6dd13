/*
 * Live-lesson media controller driver that keeps all of YWMediaControlLiveDriver's behaviour and
 * differs only in returning live pattern 25 instead of 13; the PatternPath annotation names its
 * JSON config.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

/**
 * 正课直播（伴学）
 */
@PatternPath(paths = "live/优网伴学正课直播配置.json")
public class YWAccompanyMediaControlLiveDriver extends YWMediaControlLiveDriver {


    @Override
    protected int getLivePattern() {
        return 25;
    }

    public YWAccompanyMediaControlLiveDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }
}
