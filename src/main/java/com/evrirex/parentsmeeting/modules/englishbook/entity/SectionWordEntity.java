package com.evrirex.parentsmeeting.modules.englishbook.entity;

import java.io.Serializable;

/**
 * One sentence of a page's text in lrc.json: the time it starts in the page's audio (ms) and the
 * span of the page text it covers.
 */
public class SectionWordEntity implements Serializable {
    private int startTime;
    private int startPosition;
    private int endPosition;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }
}
