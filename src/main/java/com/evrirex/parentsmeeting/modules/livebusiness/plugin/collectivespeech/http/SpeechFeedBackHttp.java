/*
 * Declares a single call that saves a student's talk source per interaction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http;

public interface SpeechFeedBackHttp {

    void saveStuTalkSource(String interactionId,String source);
}
