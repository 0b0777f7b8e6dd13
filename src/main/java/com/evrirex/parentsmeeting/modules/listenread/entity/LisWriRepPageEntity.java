/*
 * Serializable holder for a paper: rule audio and rule text, a per-question score and a total
 * score kept as strings, a question count and the list of materials. toString prints these for
 * logging but leaves out isRetry.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LisWriRepPageEntity implements Serializable{

    private int isRetry;
    /**
     * 音频地址
     */
    public String questionRuleAudio;
    /**
     * 题目规则说明
     */
    public String questionRuleContent;
    public String questionScore;
    /**
     * 题数
     */
    public int questionNum;
    /**
     * 总分
     */
    public String totalScore;
    /**
     * Starts as an empty list, so iterating or printing a fresh instance gives [] instead of
     * failing on null.
     */
    public List<PaperListEntity> paperList = new ArrayList<>();

    @Override
    public String toString() {
        return "LisWriRepPageEntity{" +
                "questionRuleAudio='" + questionRuleAudio + '\'' +
                ", questionRuleContent='" + questionRuleContent + '\'' +
                ", questionScore='" + questionScore + '\'' +
                ", questionNum=" + questionNum +
                ", totalScore='" + totalScore + '\'' +
                ", paperList=" + paperList +
                '}';
    }
}
