/*
 * Plain data holder for one test group of new-style courseware and its tests, filled by callers
 * through setters. The group-level values are stored and returned unchanged, with no checks. The
 * test list has no setter, so callers fill it by adding to the list that getTests returns.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 新课件的一组试题：发布、结束时间、是否答过，和每道题（Test）
 */
public class NewCourseSec {
    private int isAnswer;
    private int isGame;
    private long releaseTime;
    private long endTime;
    private long operateTimeStamp;
    /**
     * Final and created empty, so it is never null and each instance owns its own list.
     */
    private final ArrayList<Test> tests = new ArrayList<>();

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getIsGame() {
        return isGame;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getOperateTimeStamp() {
        return operateTimeStamp;
    }

    public void setOperateTimeStamp(long operateTimeStamp) {
        this.operateTimeStamp = operateTimeStamp;
    }

    /**
     * Returns the live list, not a copy, so additions and removals change this group.
     */
    public ArrayList<Test> getTests() {
        return tests;
    }

    /**
     * 一道题：id、题型、预览页面、学生答案和正确答案，和它原来的 JSON
     */
    public static class Test {
        private String id;
        private String testType;
        private String previewPath;
        private JSONObject json;
        /**
         * Both answer arrays are stored by reference, so later changes to an array show through
         * its getter.
         */
        private JSONArray userAnswerContent;
        private JSONArray rightAnswerContent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTestType() {
            return testType;
        }

        public void setTestType(String testType) {
            this.testType = testType;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public JSONObject getJson() {
            return json;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }

        public JSONArray getUserAnswerContent() {
            return userAnswerContent;
        }

        public void setUserAnswerContent(JSONArray userAnswerContent) {
            this.userAnswerContent = userAnswerContent;
        }

        public JSONArray getRightAnswerContent() {
            return rightAnswerContent;
        }

        public void setRightAnswerContent(JSONArray rightAnswerContent) {
            this.rightAnswerContent = rightAnswerContent;
        }
    }
}
