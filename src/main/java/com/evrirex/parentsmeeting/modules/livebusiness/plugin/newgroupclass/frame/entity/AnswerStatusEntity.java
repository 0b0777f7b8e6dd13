/*
 * Holds the list of students' latest answer states, each pairing a student id kept as a String
 * with an int status.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

import java.util.List;

// 获取最近一次作答列表

public class AnswerStatusEntity {
    /**
     * stuList is null until set, so a reader should check it before iterating.
     */
    private List<AnswerStatusBean> stuList;

    public List<AnswerStatusBean> getStuList() {
        return stuList;
    }

    public void setStuList(List<AnswerStatusBean> stuList) {
        this.stuList = stuList;
    }

    public static class AnswerStatusBean {
        private String stuId;
        /**
         * answerStatus reads 0 when absent.
         */
        private int answerStatus;

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public int getAnswerStatus() {
            return answerStatus;
        }

        public void setAnswerStatus(int answerStatus) {
            this.answerStatus = answerStatus;
        }
    }
}
