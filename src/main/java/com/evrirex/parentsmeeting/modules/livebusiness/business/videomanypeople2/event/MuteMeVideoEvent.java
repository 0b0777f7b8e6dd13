/*
 * Mutable single mute flag in a private field, false until setMute is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class MuteMeVideoEvent {

    private boolean isMute;

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }
}
