/*
 * Plain data holder for a morning-reading comment's score, recording url and length, where each
 * setter only assigns its public field.
 */
package com.evrirex.contentcommon.comment.entity;

/**
 * A morning-reading comment: its score and recording.
 */
public class ReadMorningInfo {
    public int score;
    public String audioUrl;
    public long duration;

    public void setScore(int score) {
        this.score = score;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
