package com.evrirex.parentsmeeting.modules.englishmorningread.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 跟读的一道题：题干、译文、得分、每个单词的得分和自己的录音
 */
public class MaterialInfoEntity implements Serializable {
    private String stem;
    private String analytic;
    private int score;
    private List<TestWordEntity> lstPhonemeScore;
    private String localAudioUrl;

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
