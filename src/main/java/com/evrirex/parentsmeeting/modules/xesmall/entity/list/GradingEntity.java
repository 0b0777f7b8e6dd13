/*
 * Pairs a description with a URL for the grading link that CourseListEntity carries in its grading
 * field.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.list;

import java.io.Serializable;

public class GradingEntity implements Serializable {
    private String desc;
    private String url;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
