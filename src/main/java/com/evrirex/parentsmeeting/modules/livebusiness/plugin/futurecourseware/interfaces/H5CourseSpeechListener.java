/*
 * Callbacks that pass on a speech message or a scored, timed audio recording.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

public interface H5CourseSpeechListener {
    void sendSpeechProvider(String message);

    void uploadAudio(int score, int duration, String audioPath);
}
