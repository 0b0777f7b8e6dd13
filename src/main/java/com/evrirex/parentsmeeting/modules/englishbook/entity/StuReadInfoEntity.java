package com.evrirex.parentsmeeting.modules.englishbook.entity;

/**
 * The student's reading totals (getStuReadInfo): books read and seconds spoken.
 */
public class StuReadInfoEntity {
    public int totalReadBooks;
    public int totalSpeakTime;
}
