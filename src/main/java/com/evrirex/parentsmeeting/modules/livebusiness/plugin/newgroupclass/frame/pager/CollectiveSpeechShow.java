/*
 * One callback that gets a voice id and an enable flag for speech volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

public interface CollectiveSpeechShow {
    void showSpeechVolume(String voiceId, boolean enable);
}
