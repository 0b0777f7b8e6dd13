/*
 * Describes one group of filter options as plain mutable state: a title, a parameter key, the
 * option items, and flags for expansion, multi-select and grid columns. The class computes
 * nothing, so callers must keep the expand flags consistent with the item count themselves.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import java.util.List;

/**
 * 课程筛选的一组条件：标题、提交时的参数名、条件项，超出 limitItemCount 时可展开
 */
public class CourseFilterSetEntity {
    private String title;
    private String paramKeyName;
    private List<OrderFilterItemEntity> orderFilterItemEntities;
    private int limitItemCount;
    private boolean showExpand;
    private boolean expand;
    /**
     * enableMultiSelect and spanCount have getters but no setters, so they stay false and 0 unless
     * assigned outside this class.
     */
    private boolean enableMultiSelect;
    private int spanCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * paramKeyName can be set but has no getter here.
     */
    public void setParamKeyName(String paramKeyName) {
        this.paramKeyName = paramKeyName;
    }

    public List<OrderFilterItemEntity> getOrderFilterItemEntities() {
        return orderFilterItemEntities;
    }

    public void setOrderFilterItemEntities(List<OrderFilterItemEntity> orderFilterItemEntities) {
        this.orderFilterItemEntities = orderFilterItemEntities;
    }

    public int getLimitItemCount() {
        return limitItemCount;
    }

    public void setLimitItemCount(int limitItemCount) {
        this.limitItemCount = limitItemCount;
    }

    public boolean isShowExpand() {
        return showExpand;
    }

    public void setShowExpand(boolean showExpand) {
        this.showExpand = showExpand;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isEnableMultiSelect() {
        return enableMultiSelect;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
