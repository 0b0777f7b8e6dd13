/*
 * Serializable record of one teacher voice segment: its URL plus a flag marking whether it is the
 * segment now playing.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import java.io.Serializable;

/**
 * 老师批改的一段语音
 */
public class HomeWorkCorrectInfoVoiceEntity implements Serializable {
    private String voiceUrl;
    /**
     * Defaults to false for a new segment and changes only through setIsCurrentPlay.
     */
    private boolean isCurrentPlay;

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public boolean getIsCurrentPlay() {
        return isCurrentPlay;
    }

    public void setIsCurrentPlay(boolean isCurrentPlay) {
        this.isCurrentPlay = isCurrentPlay;
    }
}
