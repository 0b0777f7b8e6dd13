/*
 * Plain bean for one grade or grade group. childGradeList starts empty, so callers can iterate it
 * without a null check unless setChildGradeList is given null.
 */
package com.evrirex.common.business.grade;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页年级选择里的年级（或年级分组，分组带子年级）
 */
public class XesGradeEntity {
    private String gradeId;
    private String name;
    private String similarId;
    /**
     * This field is public and also behind accessors; both paths read and write the same field.
     */
    public boolean isSelected;
    /** "1" 表示选中后要跳转 */
    private String shouldJump;
    private List<XesGradeEntity> childGradeList = new ArrayList<>();

    public XesGradeEntity() {
    }

    /**
     * Leaves similarId, shouldJump and isSelected unset, so isShouldJump returns false.
     */
    public XesGradeEntity(String name, String gradeId) {
        this.name = name;
        this.gradeId = gradeId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimilarId() {
        return similarId;
    }

    public void setSimilarId(String similarId) {
        this.similarId = similarId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isShouldJump() {
        // Only the exact string "1" counts; null, "0" or "true" give false.
        return "1".equals(shouldJump);
    }

    public void setShouldJump(String shouldJump) {
        this.shouldJump = shouldJump;
    }

    public List<XesGradeEntity> getChildGradeList() {
        return childGradeList;
    }

    public void setChildGradeList(List<XesGradeEntity> childGradeList) {
        this.childGradeList = childGradeList;
    }
}
