/*
 * Serializable description of one material in a paper: its id and question type, rule audio, text
 * and duration, image, audio, opening text, and the questions it holds. Only answerRuleAudio has a
 * getter and setter, and toString omits that field.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaperListEntity implements Serializable{

    public String materialId;
    /**
     * 题目类型：1==普通单词模式
     */
    public int questionType;
    /**
     * Preset to a fixed clip, so a material keeps this audio unless the setter or the incoming
     * data overwrite it.
     */
    public String answerRuleAudio = "http://media.example/listenspreaking/answeranswer.mp3";
    /**
     * 语音规则链接
     */
    public String ruleAudio;
    /**
     * 加载规则语音基础字段
     */
    public String ruleContent;
    public int ruleSeconds;
    public String img;
    public String audio;
    /**
     * 开头语
     */
    public String audioStartText;

    /**
     * Empty by default, so callers can add to it or loop over it on a new instance without a null
     * check.
     */
    public List<QuestionInfoEntity> questionInfo = new ArrayList<>();

    public String getAnswerRuleAudio() {
        return answerRuleAudio;
    }

    public void setAnswerRuleAudio(String answerRuleAudio) {
        this.answerRuleAudio = answerRuleAudio;
    }

    @Override
    public String toString() {
        return "PaperListEntity{" +
                "materialId='" + materialId + '\'' +
                ", questionType=" + questionType +
                ", ruleAudio='" + ruleAudio + '\'' +
                ", ruleContent='" + ruleContent + '\'' +
                ", ruleSeconds=" + ruleSeconds +
                ", img='" + img + '\'' +
                ", audio='" + audio + '\'' +
                ", audioStartText='" + audioStartText + '\'' +
                ", questionInfo=" + questionInfo +
                '}';
    }


}
