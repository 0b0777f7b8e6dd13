/*
 * Holds one filter group built by CourseFilterParse: the group name, its options parsed into
 * CourseFilterSetEntity items, and whether several options can be chosen. It implements
 * Serializable, so it can be put in a Bundle.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.entity;

import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import java.io.Serializable;
import java.util.List;

public class FilterEntity implements Serializable {
    private String name;
    private List<CourseFilterSetEntity> subjectList;
    /**
     * Copied from the group's "multy" boolean, and false when the key is missing.
     */
    private boolean multy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CourseFilterSetEntity> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<CourseFilterSetEntity> subjectList) {
        this.subjectList = subjectList;
    }

    public boolean isMulty() {
        return multy;
    }

    public void setMulty(boolean multy) {
        this.multy = multy;
    }
}
