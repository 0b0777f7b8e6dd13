/*
 * Holds one subject choice for the course filter and exposes its name as the title and its id as
 * the value through DataFilterImpl.
 */
package com.evrirex.parentsmeeting.modules.publiclive.entity;

import com.evrirex.ui.widget.expandlayout.DataFilterImpl;

import java.io.Serializable;

/**
 * 公开课筛选的学科
 */
public class PublicCourseFilterSubjectEntity implements DataFilterImpl, Serializable {
    private String subjectID;
    private String subjectName;
    /**
     * Selection state kept alongside the subject; it is not part of the title or the value.
     */
    private boolean select;

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String getTitle() {
        return subjectName;
    }

    @Override
    public String getValue() {
        return subjectID;
    }
}
