/*
 * One filter option with an id, a name, a description and a selected flag. The flag starts from
 * the JSON (false if absent) and can be changed in place.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * 季度课程同步卡片的一个筛选项（如 春季、暑期）：名称、说明和是否选中
 */
public class SeasonCourseSyncSiftBean extends BuryParameterBean {
    private String id;
    private String name;
    private String desc;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this option; nothing here unselects the other options.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
