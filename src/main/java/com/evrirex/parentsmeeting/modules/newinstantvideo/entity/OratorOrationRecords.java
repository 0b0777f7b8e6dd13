/*
 * Gson model of the whole growth record: the student's name and image, the per-lesson
 * OratorOrationRecord list, overall scores, share copy, the certification and treasure progress.
 * Fields are read-only after parsing, and getLatestRecord is the one derived value.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 小小演说家成长档案：学生、各讲记录、总体成绩、分享文案、奖状与宝箱进度
 */
public class OratorOrationRecords {
    @SerializedName("stu_name")
    private String stuName;
    @SerializedName("stu_img")
    private String stuImg;
    @SerializedName("speech_list")
    private List<OratorOrationRecord> speechList;
    @SerializedName("all_speech_average_score")
    private int allSpeechAverageScore;
    @SerializedName("excellent_speech_num")
    private int excellentSpeechNum;
    @SerializedName("exceed_percent")
    private int exceedPercent;
    @SerializedName("share_desc")
    private OrationShareDesc shareDesc;
    private OrationCertification certification;
    @SerializedName("treasure_info")
    private OrationTreasureInfo treasureInfo;

    public String getStuName() {
        return stuName;
    }

    public String getStuImg() {
        return stuImg;
    }

    public List<OratorOrationRecord> getSpeechList() {
        return speechList;
    }

    /**
     * 最近录制的一讲：最后一条已录制（status 为 1）的记录，都未录制时为第一讲
     */
    public OratorOrationRecord getLatestRecord() {
        // Walks backwards so the last entry with status 1 wins: statuses [1, 1, 2] give index 1,
        // and [2, 3] fall back to index 0. An empty list throws IndexOutOfBoundsException at
        // get(0), and a null list throws NullPointerException. The stored object is returned, not
        // a clone.
        for (int i = speechList.size() - 1; i >= 0; i--) {
            if (speechList.get(i).getStatus() == 1) {
                return speechList.get(i);
            }
        }
        return speechList.get(0);
    }

    public int getAllSpeechAverageScore() {
        return allSpeechAverageScore;
    }

    public int getExcellentSpeechNum() {
        return excellentSpeechNum;
    }

    public int getExceedPercent() {
        return exceedPercent;
    }

    public OrationShareDesc getShareDesc() {
        return shareDesc;
    }

    public OrationCertification getCertification() {
        return certification;
    }

    public OrationTreasureInfo getTreasureInfo() {
        return treasureInfo;
    }
}
