/*
 * Bean for a group-class game's courseware, nested three levels deep. The top level holds an
 * answered flag, a source code and a list of Page. Each Page holds ids, a type, a version, a
 * preview path and one CoursewareInfo. CoursewareInfo holds the page's timing settings and its
 * Answer list, and each Answer is a word id, its time and its text. Every field has a getter and
 * setter, so a JSON mapper or code can fill it.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.entity;

import java.util.List;

/**
 * 小组课游戏的课件：是否已作答、来源，每页的预览地址和题目（总时长、每轮个数、单词及其时长）
 */
public class GroupClassGameEntity {
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean answer;
    private int source;
    /**
     * Starts null, not empty; callers check before iterating pages.
     */
    private List<Page> pageList;

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public List<Page> getPageList() {
        return pageList;
    }

    public void setPageList(List<Page> pageList) {
        this.pageList = pageList;
    }

    /**
     * 一页课件
     */
    public static class Page {
        private int id;
        /**
         * The field name is spelled socrceId, and its getter and setter use the same spelling.
         */
        private int socrceId;
        private int sourceType;
        private int version;
        private String previewPath;
        /**
         * Null until set, so code that reads singleCount or answerList through a page must check
         * it first.
         */
        private CoursewareInfo coursewareInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSocrceId() {
            return socrceId;
        }

        public void setSocrceId(int socrceId) {
            this.socrceId = socrceId;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public CoursewareInfo getCoursewareInfo() {
            return coursewareInfo;
        }

        public void setCoursewareInfo(CoursewareInfo coursewareInfo) {
            this.coursewareInfo = coursewareInfo;
        }
    }

    /**
     * 一页游戏的设置和单词
     */
    public static class CoursewareInfo {
        /**
         * Per the class comment, the number of words in each round; 0 until set.
         */
        private int singleCount;
        /**
         * The total duration of the page's game, next to each Answer's singleTime.
         */
        private int totalTime;
        private int stemLength;
        /**
         * Starts null; each entry is one word the page's game uses.
         */
        private List<Answer> answerList;

        public int getSingleCount() {
            return singleCount;
        }

        public void setSingleCount(int singleCount) {
            this.singleCount = singleCount;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }

        public int getStemLength() {
            return stemLength;
        }

        public void setStemLength(int stemLength) {
            this.stemLength = stemLength;
        }

        public List<Answer> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<Answer> answerList) {
            this.answerList = answerList;
        }
    }

    /**
     * 一个单词和朗读它的时长
     */
    public static class Answer {
        /**
         * The word's id within the courseware.
         */
        private int id;
        /**
         * The time allowed for reading this one word, per the class comment.
         */
        private int singleTime;
        private String text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSingleTime() {
            return singleTime;
        }

        public void setSingleTime(int singleTime) {
            this.singleTime = singleTime;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
