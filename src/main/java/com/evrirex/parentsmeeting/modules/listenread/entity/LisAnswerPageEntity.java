/*
 * Serializable model of one paper. Top-level rule texts and scores sit beside a list of materials,
 * each with its own rule audio, timing and list of questions. All fields are public, so they can
 * be written directly; ext is the only one with a setter.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 听后回答试卷（getPaperInfo 的 data）
 */
public class LisAnswerPageEntity implements Serializable {

    /**
     * Kept as an int flag; this class applies no meaning to it.
     */
    public int isRetry;
    public String questionRuleAudio;
    public String questionRuleContent;
    /**
     * Scores are strings and are not parsed here.
     */
    public String questionScore;
    public int questionNum;
    public String totalScore;
    public String paperH5Url;
    /**
     * Starts as an empty list, so a freshly constructed object can be iterated without a null
     * check; any later assignment replaces it.
     */
    public List<PaperListBean> paperList = new ArrayList<>();
    /**
     * 列表页点开的试卷条目
     */
    public LisReadItemPageEntity ext;

    public int getIsRetry() {
        return isRetry;
    }

    public String getQuestionRuleAudio() {
        return questionRuleAudio;
    }

    public String getQuestionRuleContent() {
        return questionRuleContent;
    }

    public String getQuestionScore() {
        return questionScore;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getPaperH5Url() {
        return paperH5Url;
    }

    public List<PaperListBean> getPaperList() {
        return paperList;
    }

    public LisReadItemPageEntity getExt() {
        return ext;
    }

    public void setExt(LisReadItemPageEntity ext) {
        this.ext = ext;
    }

    /**
     * Also Serializable, since it is held in paperList and is written with the paper.
     */
    public static class PaperListBean implements Serializable {
        public String materialId;
        public int questionType;
        public String ruleAudio;
        public String ruleContent;
        /**
         * Plain ints; no unit or range is enforced here.
         */
        public int ruleSeconds;
        public String answerRuleAudio;
        public String answerRuleContent;
        public int answerRuleSeconds;
        public String audio;
        public String audioStartText;
        /**
         * Starts empty, like paperList.
         */
        public List<QuestionInfoBean> questionInfo = new ArrayList<>();

        public String getMaterialId() {
            return materialId;
        }

        public int getQuestionType() {
            return questionType;
        }

        public String getRuleAudio() {
            return ruleAudio;
        }

        public String getRuleContent() {
            return ruleContent;
        }

        public int getRuleSeconds() {
            return ruleSeconds;
        }

        public String getAnswerRuleAudio() {
            return answerRuleAudio;
        }

        public String getAnswerRuleContent() {
            return answerRuleContent;
        }

        public int getAnswerRuleSeconds() {
            return answerRuleSeconds;
        }

        public String getAudio() {
            return audio;
        }

        public String getAudioStartText() {
            return audioStartText;
        }

        public List<QuestionInfoBean> getQuestionInfo() {
            return questionInfo;
        }
    }

    /**
     * Serializable for the same reason as PaperListBean; testInfo is kept as an unparsed string.
     */
    public static class QuestionInfoBean implements Serializable {
        public String questionId;
        public String testInfo;

        public String getQuestionId() {
            return questionId;
        }

        public String getTestInfo() {
            return testInfo;
        }
    }
}
