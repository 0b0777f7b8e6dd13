/*
 * Callback that turns the speech volume display for one voice id on or off.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

public interface CollectiveSpeechShow {
    void showSpeechVolume(String voiceId, boolean enable);
}
