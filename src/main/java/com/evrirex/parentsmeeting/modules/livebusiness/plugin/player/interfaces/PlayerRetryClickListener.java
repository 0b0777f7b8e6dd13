package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

/**
 * The retry button of the player's loading or completion view.
 */
public interface PlayerRetryClickListener {
    void onclick();
}
