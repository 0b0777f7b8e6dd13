/*
 * Serializable result of a finished practice: a business error code and message, the student's
 * score against a string total, per-material details with nested question results, a flat
 * per-question answer list and a link. No list here is initialized, so detail and answerList stay
 * null when the data leaves them out.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.List;

public class LisWriRepResPageEntity implements Serializable {
    public int businessErrorCode;
    public String businessErrorMsg;
    /**
     * 练习分数
     */
    public int stuScore;
    public String totalScore;

    public List<DetailEntity> detail;
    public List<AnswerListEntity> answerList;

    /**
     * PC链接
     */
    public String paperH5Url;

    public static class DetailEntity implements Serializable {
        /**
         * 图片
         */
        public String img;
        /**
         * 音频
         */
        public String audio;
        public String audioContent;
        public int questionType;
        public List<QuestionInfoEntity> questionInfo;

        /**
         * Inside DetailEntity this nested name shadows the package's own QuestionInfoEntity class,
         * so questionInfo above holds this type, not the one with options and rule fields.
         */
        public static class QuestionInfoEntity implements Serializable {
            public String questionId;
            public String url;
            public String type;
            public int accuracy;
            public int fluency;
            public int integrity;
            public List<String> answer;
            public String questionScore;
            public String testInfo;
            public int questionIndex;

            public int stuQuestionScore;

            public List<String> textAnswer;

        }
    }

    /**
     * Per-question result tagged by questionIndex. The score fields mix types: questionScore is a
     * String, stuQuestionScore an int, and singleScore and singleStuScore are lists of Integer.
     */
    public static class AnswerListEntity implements Serializable {
        public int questionIndex;
        public List<String> answer;
        public List<String> textAnswer;
        public List<Integer> isRight;
        public String questionScore;
        public int stuQuestionScore;
        public List<Integer> singleScore;
        public List<Integer> singleStuScore;
    }
}
