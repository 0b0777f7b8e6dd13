/*
 * Wraps a single BaseLiveMediaControllerBottom reference as an event object; the constructor sets
 * it, the setter can replace it and the getter returns the value currently held, which may be null
 * if null was passed in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

public class CtrLiveBottomEvent {

    private BaseLiveMediaControllerBottom baseLiveMediaControllerBottom;

    public CtrLiveBottomEvent(BaseLiveMediaControllerBottom baseLiveMediaControllerBottom) {
        this.baseLiveMediaControllerBottom = baseLiveMediaControllerBottom;
    }

    public void setBaseLiveMediaControllerBottom(BaseLiveMediaControllerBottom baseLiveMediaControllerBottom) {
        this.baseLiveMediaControllerBottom = baseLiveMediaControllerBottom;
    }

    public BaseLiveMediaControllerBottom getBaseLiveMediaControllerBottom() {
        return baseLiveMediaControllerBottom;
    }
}
