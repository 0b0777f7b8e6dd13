/*
 * Holds one page of a course list: the course items, a total count, an optional exam dialog, a top
 * tip row and a map of string pairs. CourseListEntity extends it with page-level button, share and
 * discount text. The two nested types for the dialog and tip fields are declared in that subclass,
 * so this base class depends on it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.list;

import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BaseCourseListEntity implements Serializable {
    private List<CourseListItemEntity> courseList;
    private CourseListEntity.ExamDialogEntity examDialogEntity;
    private Map<String,String> publicObj;
    private CourseListEntity.TopExamTipsEntity topExamTipsEntity;
    /**
     * Kept apart from courseList, so it can differ from courseList.size(). It reads 0 when never
     * set.
     */
    private int total;

    public List<CourseListItemEntity> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseListItemEntity> courseList) {
        this.courseList = courseList;
    }

    public CourseListEntity.ExamDialogEntity getExamDialogEntity() {
        return examDialogEntity;
    }

    public void setExamDialogEntity(CourseListEntity.ExamDialogEntity examDialogEntity) {
        this.examDialogEntity = examDialogEntity;
    }

    public Map<String,String> getPublicObj() {
        return publicObj;
    }

    public void setPublicObj(Map<String,String> publicObj) {
        this.publicObj = publicObj;
    }

    public CourseListEntity.TopExamTipsEntity getTopExamTipsEntity() {
        return topExamTipsEntity;
    }

    public void setTopExamTipsEntity(CourseListEntity.TopExamTipsEntity topExamTipsEntity) {
        this.topExamTipsEntity = topExamTipsEntity;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
