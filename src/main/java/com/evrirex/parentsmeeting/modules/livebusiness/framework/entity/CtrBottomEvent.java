/*
 * Wraps a single LiveBackMediaCtrBottom reference so it can be handed around as an event object;
 * the constructor sets it and the setter can replace it, with no checks on the value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;

public class CtrBottomEvent {

    private LiveBackMediaCtrBottom liveBackMediaCtrBottom;

    public CtrBottomEvent(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        this.liveBackMediaCtrBottom = liveBackMediaCtrBottom;
    }

    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        this.liveBackMediaCtrBottom = liveBackMediaCtrBottom;
    }

    public LiveBackMediaCtrBottom getLiveBackMediaCtrBottom() {
        return liveBackMediaCtrBottom;
    }
}
