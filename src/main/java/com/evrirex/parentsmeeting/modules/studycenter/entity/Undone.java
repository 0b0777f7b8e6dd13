/*
 * Nested mutable beans for one pending lesson entry: a title flag, an OurseInfo with subject id
 * and name, and a planList whose PlanListBean items join a PlanInfo, TechInfo teachers and
 * ChapterStatusDetailEntity items. No field is initialised, so every object and list reads null
 * until its setter runs.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.List;

/**
 * 一门课的一讲待办：课程（ourseInfo）、讲次（planList 的第一个）及其老师和学习项
 */
public class Undone {
    /** 一门课的第一讲，显示课程标题 */
    private boolean title;
    /**
     * Null until set; getOurseInfo returns it as is, so callers must check it before reading
     * subjectId or name.
     */
    private OurseInfo ourseInfo;
    /**
     * Not initialised, so it is null until set, and it may also be empty; check both before taking
     * the first element.
     */
    private List<PlanListBean> planList;

    public boolean getTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public OurseInfo getOurseInfo() {
        return ourseInfo;
    }

    public void setOurseInfo(OurseInfo ourseInfo) {
        this.ourseInfo = ourseInfo;
    }

    public List<PlanListBean> getPlanList() {
        return planList;
    }

    public void setPlanList(List<PlanListBean> planList) {
        this.planList = planList;
    }

    /**
     * 课程
     */
    public static class OurseInfo {
        /**
         * Subject id kept as a string, so comparing it with int subject ids needs a conversion
         * first.
         */
        private String subjectId;
        private String name;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 讲次、老师与学习项
     */
    public static class PlanListBean {
        /**
         * planInfo, teacher and compon are independent and each may be null; an item with a plan
         * but no teacher list is allowed here.
         */
        private PlanInfo planInfo;
        private List<TechInfo> teacher;
        private List<ChapterStatusDetailEntity> compon;

        public PlanInfo getPlanInfo() {
            return planInfo;
        }

        public void setPlanInfo(PlanInfo planInfo) {
            this.planInfo = planInfo;
        }

        public List<TechInfo> getTeacher() {
            return teacher;
        }

        public void setTeacher(List<TechInfo> teacher) {
            this.teacher = teacher;
        }

        public List<ChapterStatusDetailEntity> getCompon() {
            return compon;
        }

        public void setCompon(List<ChapterStatusDetailEntity> compon) {
            this.compon = compon;
        }
    }

    /**
     * 讲次的名称与时间
     */
    public static class PlanInfo {
        private String name;
        /**
         * day, startTime and endTime are raw strings; nothing here parses them or checks that the
         * start comes before the end.
         */
        private String day;
        private String startTime;
        private String endTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
