/*
 * Collects one search response: a total, an error message, two tracking strings, matched and
 * recommended courses, recommended keywords, matched teachers, filter groups and sort options.
 * Only total, errorMsg and lstCourseMall can be read back here. The other fields have setters
 * only, so any list or string not assigned stays null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import java.util.List;

/**
 * 课程搜索结果：课程、老师、推荐和筛选条件
 */
public class CourseSearchEntity {
    /**
     * total is stored independently of lstCourseMall and need not equal that list's size. Paging
     * code should not assume the two match.
     */
    private int total;
    private String errorMsg;
    private String expTag;
    private String opId;
    private List<CourseMallEntity> lstCourseMall;
    private List<CourseMallEntity> lstRecommendCourseMall;
    private List<String> lstRecommendKeywords;
    private List<SearchTeacherEntity> lstSearchTeacher;
    /**
     * Filter groups reuse CourseFilterSetEntity, while sort choices use OrderFilterItemEntity, the
     * same item type each filter group holds.
     */
    private List<CourseFilterSetEntity> courseFilterSetEntities;
    private List<OrderFilterItemEntity> sortTypeEntities;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExpTag(String expTag) {
        this.expTag = expTag;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public List<CourseMallEntity> getLstCourseMall() {
        return lstCourseMall;
    }

    public void setLstCourseMall(List<CourseMallEntity> lstCourseMall) {
        this.lstCourseMall = lstCourseMall;
    }

    public void setLstRecommendCourseMall(List<CourseMallEntity> lstRecommendCourseMall) {
        this.lstRecommendCourseMall = lstRecommendCourseMall;
    }

    public void setLstRecommendKeywords(List<String> lstRecommendKeywords) {
        this.lstRecommendKeywords = lstRecommendKeywords;
    }

    public void setLstSearchTeacher(List<SearchTeacherEntity> lstSearchTeacher) {
        this.lstSearchTeacher = lstSearchTeacher;
    }

    public void setCourseFilterSetEntities(List<CourseFilterSetEntity> courseFilterSetEntities) {
        this.courseFilterSetEntities = courseFilterSetEntities;
    }

    public void setSortTypeEntities(List<OrderFilterItemEntity> sortTypeEntities) {
        this.sortTypeEntities = sortTypeEntities;
    }
}
