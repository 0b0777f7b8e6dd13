/*
 * Wraps a single simulation exam entry behind a getter and setter, and nests TeacherEntity, the
 * teacher shape that the second TeacherInfoEntity.updateTeacherInfoView overload reads through its
 * getters.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;

public class StudyCourseTaskEntity implements Serializable {
    private StudySimulationExamEntity simulationExam;

    public StudySimulationExamEntity getSimulationExam() {
        return simulationExam;
    }

    public void setSimulationExam(StudySimulationExamEntity simulationExam) {
        this.simulationExam = simulationExam;
    }

    public static class TeacherEntity implements Serializable {
        /**
         * Passed both to getTeacherTitleByType and to getDefaultTeacherHeadImg, so for example 5
         * yields the "外教" title and the foreign default head image.
         */
        private int identity;
        private String imgUrl;
        private String name;
        private String id;
    
        public int getIdentity() {
            return identity;
        }
    
        public void setIdentity(int identity) {
            this.identity = identity;
        }
    
        public String getImgUrl() {
            return imgUrl;
        }
    
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public String getId() {
            return id;
        }
    
        public void setId(String id) {
            this.id = id;
        }
    }
}
