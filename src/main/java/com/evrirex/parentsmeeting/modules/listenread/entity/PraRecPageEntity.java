/*
 * Flat serializable state for one recording question: rule audio, text and seconds for both
 * question and answer, score and count, the current material and question ids and types, images,
 * the test text, the evaluation result and a completion flag. toString prints every field.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PraRecPageEntity implements Serializable{

    public int using;
    /**
     * 语音规则链接
     */
    public String questionRuleAudio;

    /**
     * 加载规则语音基础字段
     */
    public String questionRuleContent;
    public String answerRuleAudio;
    /**
     * The seconds fields are plain ints and stay 0 when the data leaves them out.
     */
    public int answerRuleSeconds;
    /**
     * 规则语音基础字段
     */
    public String answerRuleContent;
    /**
     * 规则语音播放时长(用户加载语音后加载动画)
     */
    public int ruleSeconds;

    /**
     * Score and total are kept as text, not numbers; toString prints them without quotes, so they
     * look like number fields in the log and a null shows as null.
     */
    public String questionScore;
    /**
     * 题数
     */
    public int questionNum;
    /**
     * 总分
     */
    public String totalScore;

    public String materialId;

    public int questionType;

    public String audio;


    public String ruleAudio;

    /**
     * Starts empty, so a page with no pictures yields [] rather than null.
     */
    public List<String> imgs = new ArrayList<>();

    public String questionId;

    public int type;
    /**
     * 录音试题 正/规
     */
    public String testInfo;

    public String ruleContent;

    /**
     * Held as the raw string; nothing in this class parses it.
     */
    public String speechEvaluation;
    /**
     * 1：完成全部录音答案
     */
    public int lastMaterial;

    @Override
    public String toString() {
        return "PraRecPageEntity{" +
                "using=" + using +
                ", questionRuleAudio='" + questionRuleAudio + '\'' +
                ", questionRuleContent='" + questionRuleContent + '\'' +
                ", questionScore=" + questionScore +
                ", questionNum=" + questionNum +
                ", totalScore=" + totalScore +
                ", materialId='" + materialId + '\'' +
                ", questionType=" + questionType +
                ", answerRuleAudio='" + answerRuleAudio + '\'' +
                ", answerRuleContent='" + answerRuleContent + '\'' +
                ", ruleAudio='" + ruleAudio + '\'' +
                ", ruleContent='" + ruleContent + '\'' +
                ", audio='" + audio + '\'' +
                ", imgs=" + imgs +
                ", questionId='" + questionId + '\'' +
                ", type=" + type +
                ", testInfo='" + testInfo + '\'' +
                ", speechEvaluation='" + speechEvaluation + '\'' +
                ", lastMaterial=" + lastMaterial +
                ", ruleSeconds=" + ruleSeconds +
                ", answerRuleSeconds=" + answerRuleSeconds +
                '}';
    }
}
