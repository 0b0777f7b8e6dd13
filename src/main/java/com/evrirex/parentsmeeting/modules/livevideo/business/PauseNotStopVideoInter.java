/*
 * Adds a readable and writable pause flag to a LiveProvide type.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface PauseNotStopVideoInter extends LiveProvide {
    boolean getPause();

    void setPause(boolean pause);

}
