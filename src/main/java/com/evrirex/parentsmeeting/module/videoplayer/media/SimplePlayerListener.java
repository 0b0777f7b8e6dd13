/*
 * Base class for PlayerListener users. Since it is not abstract, it can also be passed as it is
 * wherever a listener is required but no event matters.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * PlayerListener with empty callbacks, so a listener overrides only those it needs.
 */
public class SimplePlayerListener implements PlayerListener {
    @Override
    public void onCloseStart() {
    }

    @Override
    public void resultFailed(int what, int extra) {
    }

    @Override
    public void onSeekTo(long position) {
    }

    @Override
    public void changeLOrP() {
    }

    @Override
    public void removeLoadingView() {
    }

    @Override
    public void onShare() {
    }

    @Override
    public void onUserBackPressed() {
    }

    @Override
    public void onPlayOpenSuccess() {
    }

    @Override
    public void onPlayOpenStart() {
    }

    /**
     * Still implements PlayerListener.onBufferProgress without the annotation, since the signature
     * matches, so a subclass override takes effect.
     */
    public void onBufferProgress() {
    }
}
