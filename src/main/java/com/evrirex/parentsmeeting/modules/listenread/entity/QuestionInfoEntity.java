/*
 * Serializable definition of one question: index, id, type, options, answer rule audio with its
 * text, title and seconds, per-item rule lists, score text, test text, evaluation JSON and
 * expected answers. options and answer start empty, while the three single rule lists start null
 * and need a check before indexing.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionInfoEntity implements Serializable {

    /*题目index*/
    public int questionIndex;
    public String questionId;
    public String type;
    /*选项*/
    public List<OptionsEntity> options = new ArrayList<>();
    /*问题说明，播放*/
    public String answerRuleAudio;
    public List<String> singleRuleContent;
    public List<String> singleRuleAudio;
    public List<Integer> singleRuleSeconds;
    public String answerRuleContent;
    public String answerRuleTitle;
    /*规则声音时长*/
    public int answerRuleSeconds;
    public String questionScore;
    /**
     * 录音试题 正/规
     */
    public String testInfo;
    /**
     * 评测json
     */
    public String speechEvaluation;

    /*答案*/
    public List<String> answer = new ArrayList<>();

    public String getAnswerRuleAudio() {
        return answerRuleAudio;
    }

    public void setAnswerRuleAudio(String answerRuleAudio) {
        this.answerRuleAudio = answerRuleAudio;
    }
}
