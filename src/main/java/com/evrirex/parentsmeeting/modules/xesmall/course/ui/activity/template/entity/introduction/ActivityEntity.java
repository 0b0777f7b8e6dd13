/*
 * Holds the activity introduction item: a name and a list of CourseActivityItemEntity entries,
 * both null until set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.util.List;

public class ActivityEntity extends IntroductionItemBaseEntity {
    private List<CourseActivityItemEntity> list;
    private String name;

    public List<CourseActivityItemEntity> getList() {
        return list;
    }

    public void setList(List<CourseActivityItemEntity> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
