/*
 * Serializable Gson target for one follow-read item: its type, stem, translation, image, original
 * video, score, per-word scores in lstPhonemeScore and the local recording path.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 跟读的一道题：题型（0 单词，1、2 段落，其他为句子）、题干、译文、图片、原音视频、得分、
 * 每个单词的得分和自己的录音；原音是否已自动播放过、是否在录音只在本地记下
 */
public class MaterialInfoEntity implements Serializable {
    private int type;
    private String img;
    /**
     * Stored as an int flag next to videoEntity, which Gson leaves null when its key is absent.
     */
    private int isHaveVideo;
    private VideoEntity videoEntity;
    /**
     * transient keeps these two flags out of Java serialization and out of Gson, which skips
     * transient fields by default, so they are false after every parse or deserialization.
     */
    private transient boolean hasPlayYuanyin;
    private transient boolean recording;
    private String stem;
    private String analytic;
    private int score;
    /**
     * Null when the key is absent; each entry is one word and its score.
     */
    private List<TestWordEntity> lstPhonemeScore;
    private String localAudioUrl;

    public int getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public int getIsHaveVideo() {
        return isHaveVideo;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public boolean isHasPlayYuanyin() {
        return hasPlayYuanyin;
    }

    public void setHasPlayYuanyin(boolean hasPlayYuanyin) {
        this.hasPlayYuanyin = hasPlayYuanyin;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getStem() {
        return stem;
    }

    public String getAnalytic() {
        return analytic;
    }

    public int getScore() {
        return score;
    }

    public List<TestWordEntity> getLstPhonemeScore() {
        return lstPhonemeScore;
    }

    public String getLocalAudioUrl() {
        return localAudioUrl;
    }
}
