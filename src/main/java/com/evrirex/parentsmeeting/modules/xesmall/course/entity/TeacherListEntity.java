/*
 * Result of CourseFilterParse.parseTeacherData: one page of TeacherInfoEntity rows plus the total
 * count, filled by JsonUtil from the reply's data object.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.entity;

import java.io.Serializable;
import java.util.List;

public class TeacherListEntity implements Serializable {
    private List<TeacherInfoEntity> teacherList;
    private int total;

    public List<TeacherInfoEntity> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherInfoEntity> teacherList) {
        this.teacherList = teacherList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
