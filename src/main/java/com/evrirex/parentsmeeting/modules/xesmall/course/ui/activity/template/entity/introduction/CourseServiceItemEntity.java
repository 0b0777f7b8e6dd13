/*
 * Plain serializable holder for one name and content text pair. DeclarationEntity and
 * ServiceEntity each keep a list of these.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;

public class CourseServiceItemEntity implements Serializable {
    private String content;
    private String name;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
