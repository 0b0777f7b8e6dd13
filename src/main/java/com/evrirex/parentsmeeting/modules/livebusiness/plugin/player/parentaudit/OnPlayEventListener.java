package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

/**
 * The student's video, as the parent's sit-in plays it, started or failed.
 */
public interface OnPlayEventListener {

    void onPlaySuccess();

    void onPlayFail();
}
