/*
 * Describes a task sub-catalog: one lesson's name, its teacher name and the parts of the lesson,
 * each with a type name and start and end times. Both classes have only getters and never assign
 * their fields, so the fields stay null unless filled from outside, for example by reflection.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 任务的子目录：一讲的名称、主讲和这一讲的各节内容
 */
public class SubCatalogEntity {

    private String name;
    private String teacherName;
    private List<LessonContentBean> lessonContent;

    public String getName() {
        return name;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public List<LessonContentBean> getLessonContent() {
        return lessonContent;
    }

    /**
     * 一节内容：类型名称和起止时间
     */
    public static class LessonContentBean {
        private String contentTypeName;
        private String sTime;
        private String eTime;

        public String getContentTypeName() {
            return contentTypeName;
        }

        public String getsTime() {
            return sTime;
        }

        public String geteTime() {
            return eTime;
        }
    }
}
