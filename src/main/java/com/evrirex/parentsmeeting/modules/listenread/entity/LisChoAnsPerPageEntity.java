/*
 * One page of a listen-and-choose paper: its material id and type code, the rule, material and
 * answer-rule audio with their texts and second counts, and the sub-questions on this page. Being
 * Serializable, it can travel inside LisChoAnsPagesEntity through an Intent.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LisChoAnsPerPageEntity implements Serializable {
    public String materialId;
    public int questionType;
    public String ruleAudio;
    public String audio;
    /**
     * Defaults to true here, while the field of the same name in AnswerResEntity.DetailEntity
     * defaults to false.
     */
    public boolean isShowDeatail = true;
    public String audioContent;
    public String ruleContent;
    public String audioStartText;
    public int ruleSeconds;
    /**
     * Starts as an empty list rather than null.
     */
    public List<LisChoAnsPerPageQueInfo> questionInfo = new ArrayList<>();
    public String answerRuleAudio;
    public String answerRuleContent;
    public int answerRuleSeconds;
    /**
     * Long position that stays 0 until set.
     */
    public long curPlayerSeek;

    /**
     * toString labels the questionInfo list as questionInfos.
     */
    @Override
    public String toString() {
        return "LisChoAnsPerPageEntity{" +
                "materialId='" + materialId + '\'' +
                ", questionType=" + questionType +
                ", ruleAudio='" + ruleAudio + '\'' +
                ", audio='" + audio + '\'' +
                ", isShowDeatail=" + isShowDeatail +
                ", audioContent='" + audioContent + '\'' +
                ", ruleContent='" + ruleContent + '\'' +
                ", audioStartText='" + audioStartText + '\'' +
                ", ruleSeconds=" + ruleSeconds +
                ", questionInfos=" + questionInfo +
                ", answerRuleAudio='" + answerRuleAudio + '\'' +
                ", answerRuleContent='" + answerRuleContent + '\'' +
                ", answerRuleSeconds=" + answerRuleSeconds +
                ", curPlayerSeek=" + curPlayerSeek +
                '}';
    }
}
