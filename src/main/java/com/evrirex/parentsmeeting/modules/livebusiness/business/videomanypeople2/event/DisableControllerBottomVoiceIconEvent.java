/*
 * Mutable single flag, isMuted, which stays false until setMuted is called; there are no
 * constructor arguments.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 禁用底部音频的图标
 */
public class DisableControllerBottomVoiceIconEvent {

    private boolean isMuted;

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }
}
