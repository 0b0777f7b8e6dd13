/*
 * Plain data holder for one question's answer record: ids, type, arrays of correctness and timing
 * values, right and wrong counts, and both the user's and the correct answer options as id and
 * text pairs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean;

import java.util.List;

public class AnswerBean {
    /** 题目id */
    public String id;
    /** 题目类型 */
    public int type;
    /** 答题情况参考 */
    public int[] isRight;
    /** 答题耗时参考 */
    public int[] times;
    /** 测试id */
    public String testId;
    /** 正确数 */
    public int rightNum;
    /** 错误数 */
    public int wrongNum;
    /** 用户答案内容 */
    public List<AnswerContent> userAnswerContent;
    /** 正确答案内容 */
    public List<AnswerContent> rightAnswerContent;

    public static class AnswerContent {
        /** 答案id */
        public String id;
        /** 答案内容 */
        public String text;
    }
}
