/*
 * A filter option in the sync-class card header, holding an id, a display name and a selected
 * flag; setSelected is the only setter in this class, so the flag is what changes as the user
 * picks a filter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * 同步课卡片的一个筛选项：名称和是否选中
 */
public class SiftBean extends BuryParameterBean {
    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
