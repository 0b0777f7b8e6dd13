package com.evrirex.parentsmeeting.modules.englishbook.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an unpacked book: its layout (orientation: 1, 2, 11, 12 portrait picture over text, 3, 4
 * landscape picture over text, 5, 6 picture beside text, 7 landscape text, 8 portrait text, 9 portrait
 * picture, 10 landscape picture), its text (html), picture and audio files, the sentences of lrc.json,
 * the length of the text read for scoring (recordLightIndex), the follow-read score and recording.
 */
public class EnglishBookPagesEntity implements Serializable {
    private int orientation;
    private String pageContent;
    private String bookImagePath;
    private String audioFilePath;
    private List<SectionWordEntity> sectionWordEntityList;
    private int recordLightIndex;
    private int totalScore;
    public String myVoicePath;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public String getBookImagePath() {
        return bookImagePath;
    }

    public void setBookImagePath(String bookImagePath) {
        this.bookImagePath = bookImagePath;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public List<SectionWordEntity> getSectionWordEntityList() {
        return sectionWordEntityList;
    }

    public void setSectionWordEntityList(List<SectionWordEntity> sectionWordEntityList) {
        this.sectionWordEntityList = sectionWordEntityList;
    }

    public int getRecordLightIndex() {
        return recordLightIndex;
    }

    public void setRecordLightIndex(int recordLightIndex) {
        this.recordLightIndex = recordLightIndex;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
