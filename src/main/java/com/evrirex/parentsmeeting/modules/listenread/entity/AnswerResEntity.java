/*
 * Serializable holder for a submitted paper's result: overall scores, a score per question, and
 * per-material details with tutoring audio and text, each detail holding its sub-questions. The
 * scores mix types, with stuScore an int and totalScore text, so comparing them needs a parse.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.List;

public class AnswerResEntity implements Serializable {
    public List<AnswerListEntity> answerList;
    public String paperH5Url;
    public int stuScore;               //学生题目得分
    public String totalScore;        //试卷满分

    public List<DetailEntity> detail;

    /**
     * Business error code and message returned alongside the result data.
     */
    public int businessErrorCode;
    public String businessErrorMsg;

    /**
     * Per-question score pair: questionScore is text while stuQuestionScore is an int, so
     * comparing the two needs a parse first.
     */
    public static class AnswerListEntity implements Serializable {
        public int questionIndex;
        public String questionScore;
        public int stuQuestionScore;
    }

    public static class DetailEntity implements Serializable {
        public int questionType;            //试题类型，听后回答2，听后选择1，听后朗读4，听后抄写3
        public String audio;                    //辅导音频
        public boolean isShowDeatail = false;   //UI需要 默认不展开
        public String audioContent;             //辅导文字
        public List<QuestionInfoEntity> questionInfo;
        public long curPlayerSeek;

        /**
         * Sub-question inside a detail. message defaults to an empty string, not null, while the
         * other reference fields start null.
         */
        public static class QuestionInfoEntity implements Serializable {
            public int questionIndex;
            public String questionId;
            public String questionScore;  //每小题满分
            public int stuQuestionScore;  //每小题得分
            public String type;          //试题类型
            public List<String> answer;     //选择题作答结果
            public String message = "";

            public String testInfo;
            public String url;          //抄写朗读录音h5

        }
    }
}
