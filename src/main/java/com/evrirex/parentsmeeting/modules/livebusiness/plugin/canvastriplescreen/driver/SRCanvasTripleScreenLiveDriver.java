/*
 * Study-room variant of the canvas triple-screen driver that changes only two hooks: it returns
 * "study_room" from getRtcBusinessTag and true from useHttp.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * <p>
 * 自习室
 * </p>
 */
public class SRCanvasTripleScreenLiveDriver extends CanvasTripleScreenLiveDriver {
    public SRCanvasTripleScreenLiveDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    /**
     * 自习室业务监测
     */
    @Override
    protected String getRtcBusinessTag() {
        return "study_room";
    }

    @Override
    protected boolean useHttp() {
        return true;
    }
}
