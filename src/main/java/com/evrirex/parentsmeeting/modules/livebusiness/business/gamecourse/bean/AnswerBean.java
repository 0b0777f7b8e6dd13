/*
 * Public-field holder for one answer record, built by GameCourseParser.parseAnswerList; nested
 * AnswerContent pairs an id with its text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean;

import java.util.List;

public class AnswerBean {
    public String id;
    public String testId;
    public int[] isRight;
    public List<AnswerContent> userAnswerContent;
    public List<AnswerContent> rightAnswerContent;
    public int type;
    public int rightNum;
    public int wrongNum;
    public int[] times;

    public static class AnswerContent {
        public String id;
        public String text;
    }
}
