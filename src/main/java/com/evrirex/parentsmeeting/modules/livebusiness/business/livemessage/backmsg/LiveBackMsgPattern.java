/*
 * Adds a display pattern and a local flag to playback message setup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

public interface LiveBackMsgPattern extends LiveBackMsg{
    void setPattern(int pattern);

    void setIsLocal(boolean isLocal);
}
