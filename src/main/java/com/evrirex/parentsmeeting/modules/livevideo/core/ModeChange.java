/*
 * Callback reporting a mode change from a source nick, with a dispatch flag.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface ModeChange {

    void onModeChange(String sourceNick, boolean isDispatch);
}
