/*
 * Carries one boolean, read and replaced through its accessors, that tells whether the bottom
 * control bar should be shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

public class RecordBottomCtrEvent {
    boolean showLiveBottomCtr;

    public RecordBottomCtrEvent(boolean showLiveBottomCtr) {
        this.showLiveBottomCtr = showLiveBottomCtr;
    }

    public boolean isShowLiveBottomCtr() {
        return showLiveBottomCtr;
    }

    public void setShowLiveBottomCtr(boolean showLiveBottomCtr) {
        this.showLiveBottomCtr = showLiveBottomCtr;
    }
}
