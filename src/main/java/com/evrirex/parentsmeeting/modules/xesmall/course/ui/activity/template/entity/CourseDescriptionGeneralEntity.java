/*
 * Holds the general course-description module: a title, a detail URL and a haveDescription flag,
 * set through plain setters with no checks. Its item type is Object, so the module's item list is
 * untyped.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;

public class CourseDescriptionGeneralEntity extends TemplateEntity<Object> {

    private String title;
    private String detailUrl;
    /**
     * haveDescription reads false until its setter runs.
     */
    private boolean haveDescription;

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public boolean isHaveDescription() {
        return haveDescription;
    }

    public void setHaveDescription(boolean haveDescription) {
        this.haveDescription = haveDescription;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
