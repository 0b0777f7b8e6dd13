/*
 * Base mode-change driver with no behaviour of its own: onMessage and onDestroy do nothing. The
 * half-body and 1v6 pad drivers extend it and override onMessage to switch layouts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

/**
 * 老师模式切换control
 */
@PatternPath(paths = "纯录播3div配置.json")
public class TeacherModeChangeDriver extends BaseLivePluginDriver {

    public TeacherModeChangeDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onMessage(String stat, String data) {
    }
}
