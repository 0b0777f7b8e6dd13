/*
 * Callbacks through which video playback reports opening, completion, failure and errors.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll;

public interface VideoPlayListener {

    void onPlaybackComplete();

    void onPlayFailed();

    void onPlayError();

    void onOpenSuccess();
}
