/*
 * Introduction item holding a name and a list of CourseServiceItemEntity name/content pairs, the
 * same shape as DeclarationEntity. The list is stored by reference, so edits to the passed list
 * show through the getter.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.util.List;

public class ServiceEntity extends IntroductionItemBaseEntity {
    private List<CourseServiceItemEntity> list;
    private String name;

    public List<CourseServiceItemEntity> getList() {
        return list;
    }

    public void setList(List<CourseServiceItemEntity> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
