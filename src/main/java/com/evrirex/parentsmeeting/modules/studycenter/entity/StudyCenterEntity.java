/*
 * Wraps the list of a student's courses with their service tasks.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 正课服务列表
 */
public class StudyCenterEntity {
    /**
     * Starts empty, not null, but the setter accepts null.
     */
    private List<StudyCourseTaskEntity> lstCourseTaskEntity = new ArrayList<>();

    public List<StudyCourseTaskEntity> getLstCourseTaskEntity() {
        return lstCourseTaskEntity;
    }

    public void setLstCourseTaskEntity(List<StudyCourseTaskEntity> lstCourseTaskEntity) {
        this.lstCourseTaskEntity = lstCourseTaskEntity;
    }
}
