/*
 * Groups the filter choices for a course list into three lists of CourseFilterSetEntity (primary,
 * secondary and sort) plus a label for the secondary group. Each list is stored by reference, so
 * changes made through a getter's result show in this object too.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.list;

import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import java.io.Serializable;
import java.util.List;

public class CourseListSiftEntity implements Serializable {
    private List<CourseFilterSetEntity> primarySift;
    private List<CourseFilterSetEntity> secondarySift;
    /**
     * A single label for the whole secondarySift list, not for any one entry in it.
     */
    private String secondarySiftName;
    private List<CourseFilterSetEntity> sortSift;

    public List<CourseFilterSetEntity> getPrimarySift() {
        return primarySift;
    }

    public void setPrimarySift(List<CourseFilterSetEntity> primarySift) {
        this.primarySift = primarySift;
    }

    public List<CourseFilterSetEntity> getSecondarySift() {
        return secondarySift;
    }

    public void setSecondarySift(List<CourseFilterSetEntity> secondarySift) {
        this.secondarySift = secondarySift;
    }

    public String getSecondarySiftName() {
        return secondarySiftName;
    }

    public void setSecondarySiftName(String secondarySiftName) {
        this.secondarySiftName = secondarySiftName;
    }

    public List<CourseFilterSetEntity> getSortSift() {
        return sortSift;
    }

    public void setSortSift(List<CourseFilterSetEntity> sortSift) {
        this.sortSift = sortSift;
    }
}
