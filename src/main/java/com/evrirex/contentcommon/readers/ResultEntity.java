/*
 * Plain holder for one recitation result: the recorder's flow fills it through setters and hands
 * it on through getters. Nothing is validated or derived here, so each String field stays null and
 * each number stays 0 until its setter runs. The creator field can only be written here, because
 * it has no getter in this class.
 */
package com.evrirex.contentcommon.readers;

import com.evrirex.contentcommon.comment.entity.ReciteInfo;

/**
 * A finished recitation (ReadersRecorder): what was read (title, author, item, source type), its
 * score, star and title given, the uploaded recording and its length, and after posting the
 * comment's reciter pages.
 */
public class ResultEntity {
    private String creator;
    private String title;
    private String itemId;
    private String sourceType;
    /**
     * Stored as given; no score range is enforced in this class.
     */
    private int score;
    /**
     * Kept apart from score, so the star count and the score can disagree if the setters get
     * mismatched values.
     */
    private int evaluateStar;
    private String evaluateTitle;
    private String audioUrl;
    /**
     * Kept as a long with no unit conversion, so callers must agree on the unit.
     */
    private long audioDuration;
    /**
     * Stays null for a result that has not been posted as a comment.
     */
    private ReciteInfo reciterInfo;

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getEvaluateStar() {
        return evaluateStar;
    }

    public void setEvaluateStar(int evaluateStar) {
        this.evaluateStar = evaluateStar;
    }

    public String getEvaluateTitle() {
        return evaluateTitle;
    }

    public void setEvaluateTitle(String evaluateTitle) {
        this.evaluateTitle = evaluateTitle;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public ReciteInfo getReciterInfo() {
        return reciterInfo;
    }

    public void setReciterInfo(ReciteInfo reciterInfo) {
        this.reciterInfo = reciterInfo;
    }
}
