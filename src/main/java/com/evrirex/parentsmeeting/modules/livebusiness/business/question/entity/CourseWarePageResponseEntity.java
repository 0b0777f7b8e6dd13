/*
 * Plain data holder for one courseware question. It holds the ids that tie it to a plan,
 * courseware, package and dot, its answer state and type, and its pages in pageList. It has no
 * logic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity;

import java.util.List;

/**
 * 课件题目：互动(试题)、页面和打点，pageList 为题目的各页
 */
public class CourseWarePageResponseEntity {
    /**
     * interactIds and pageIds are single strings that may hold several ids, and they are not split
     * here.
     */
    private String interactIds;
    private String pageIds;
    /**
     * planId, gold and time have setters only, so the shown code can store them but never reads
     * them back.
     */
    private int planId;
    private int courseWareId;
    private int packageId;
    private int dotId;
    private int isAnswer;
    private int interactType;
    private int gold;
    private int time;
    /**
     * This list has no initialiser, so it is null until setPageList is called. Each element is one
     * page with its own interactList.
     */
    private List<CourseWarePageEntity> pageList;

    public String getInteractIds() {
        return interactIds;
    }

    public void setInteractIds(String interactIds) {
        this.interactIds = interactIds;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getDotId() {
        return dotId;
    }

    public void setDotId(int dotId) {
        this.dotId = dotId;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<CourseWarePageEntity> getPageList() {
        return pageList;
    }

    public void setPageList(List<CourseWarePageEntity> pageList) {
        this.pageList = pageList;
    }
}
