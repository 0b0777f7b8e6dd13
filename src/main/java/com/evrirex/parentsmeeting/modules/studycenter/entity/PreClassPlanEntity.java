/*
 * Holds the pre-class preparation page: its title, a help section made of titled pages, and the
 * list of study tasks. It also holds the request parameters used to fetch that page. The outer
 * class and Introduce expose getters only, while RequestParam is filled through public fields.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;

import java.util.List;

/**
 * 课前预习计划
 */
public class PreClassPlanEntity {

    /** 页面标题 */
    private String title;
    /** 帮助页标题 */
    private String introduceTitle;
    /** 帮助页的说明，每项一页 */
    private List<Introduce> introduce;
    /** 课前准备的任务 */
    private List<StudyTask> courseTask;

    public String getTitle() {
        return title;
    }

    public String getIntroduceTitle() {
        return introduceTitle;
    }

    /**
     * Returns the stored list, which is null when the data had none.
     */
    public List<Introduce> getIntroduce() {
        return introduce;
    }

    public List<StudyTask> getCourseTask() {
        return courseTask;
    }

    /**
     * 帮助页的一页说明
     */
    public static class Introduce {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * 课前预习计划的请求参数
     */
    public static class RequestParam {
        /**
         * All five parameters are strings, null until set, and nothing here makes any of them
         * required.
         */
        public String planId;
        public String stuCouId;
        public String code;
        public String counsellorId;
        public String courseId;
    }
}
