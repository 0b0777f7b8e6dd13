/*
 * Data holders for the class-replay marker page. Request carries the plan, student-course and
 * course ids sent to the server, Response is the server's reply, and each NoteDetailBean is one
 * marker holding its KnowledgePoint list. The classes have only private fields and getters, so
 * their values are filled through JSON parsing, such as VMHttpCallback's parse of Response, and
 * the field names match the JSON keys.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import java.util.List;

/**
 * 回放知识点标记页的请求和返回数据
 */
public class LiveBackPointEntity {

    /**
     * 请求(参数由页面的intent给出)
     */
    public static class Request {
        /**
         * With no setters, each id stays null unless parsing fills it; LiveBackPointViewModel
         * passes whatever the getter returns.
         */
        private String planId;
        private String stuCouId;
        private String courseId;

        public String getPlanId() {
            return planId;
        }

        public String getStuCouId() {
            return stuCouId;
        }

        public String getCourseId() {
            return courseId;
        }
    }

    /**
     * 返回：标记点列表，isNew为"1"时用新样式，并带课程信息
     */
    public static class Response {
        /**
         * Stays null when the reply has no noteDetail, so check before iterating.
         */
        private List<NoteDetailBean> noteDetail;
        /**
         * Kept as a String; comparing with "1".equals(isNew) avoids an exception when the key is
         * absent and the field is null.
         */
        private String isNew;
        private String planId;
        private String courseId;
        private String stuCouId;
        private String classId;
        private String courseName;
        private String planVersion;

        public List<NoteDetailBean> getNoteDetail() {
            return noteDetail;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getPlanId() {
            return planId;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getStuCouId() {
            return stuCouId;
        }

        public String getClassId() {
            return classId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getPlanVersion() {
            return planVersion;
        }
    }

    /**
     * 一个标记点：标题、预览图、推荐星级、时长(秒)、在回放中的开始时间(秒)、学习次数、是否解锁及未解锁提示、知识点
     */
    public static class NoteDetailBean {
        private int id;
        private String title;
        private String showTitle;
        private String previewPath;
        private int score;
        /**
         * Whole seconds, while startOffsetTime below is a double.
         */
        private int durationTime;
        /**
         * A double, so a marker can start between whole seconds; e.g. 75.5 means 1 min 15.5 s into
         * the replay.
         */
        private double startOffsetTime;
        private int watchTimes;
        /**
         * An int flag rather than a boolean; test it against the server's values, not as true or
         * false.
         */
        private int isUnLock;
        private String promptText;
        private List<KnowledgePoint> models;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getShowTitle() {
            return showTitle;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public int getScore() {
            return score;
        }

        public int getDurationTime() {
            return durationTime;
        }

        public double getStartOffsetTime() {
            return startOffsetTime;
        }

        public int getWatchTimes() {
            return watchTimes;
        }

        public int getIsUnLock() {
            return isUnLock;
        }

        public String getPromptText() {
            return promptText;
        }

        public List<KnowledgePoint> getModels() {
            return models;
        }
    }

    /**
     * 标记点关联的知识点
     */
    public static class KnowledgePoint {
        /**
         * Knowledge point id is a String, while the marker's own id is an int.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
