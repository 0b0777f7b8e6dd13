/*
 * Event object carrying one flag, whether a tip should be shown; it stays false until setShowTip
 * is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class EnterViewShowEvent {
    private boolean isShowTip;
    public EnterViewShowEvent() {
    }

    public void setShowTip(boolean showTip) {
        isShowTip = showTip;
    }

    public boolean isShowTip() {
        return isShowTip;
    }
}
