/*
 * Describes one group of filter options: a title, the option items, a parameter key name, a span
 * count, an item limit and three display flags. It is a Serializable bean with no logic. Ints
 * default to 0 and flags to false until set. Serializing it also serializes
 * orderFilterItemEntities, so that list and its items must support Java serialization.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import java.io.Serializable;
import java.util.List;

public class CourseFilterSetEntity implements Serializable {
    private int limitItemCount;
    private List<OrderFilterItemEntity> orderFilterItemEntities;
    /**
     * Parameter key name stored per group; the class never reads it itself and only carries it for
     * callers.
     */
    private String paramKeyName;
    private int spanCount;
    private String title;
    /**
     * enableMultiSelect, expand and showExpand are independent flags; nothing here ties expand to
     * showExpand or to limitItemCount.
     */
    private boolean enableMultiSelect;
    private boolean expand;
    private boolean showExpand;

    public int getLimitItemCount() {
        return limitItemCount;
    }

    public void setLimitItemCount(int limitItemCount) {
        this.limitItemCount = limitItemCount;
    }

    public List<OrderFilterItemEntity> getOrderFilterItemEntities() {
        return orderFilterItemEntities;
    }

    public void setOrderFilterItemEntities(List<OrderFilterItemEntity> orderFilterItemEntities) {
        this.orderFilterItemEntities = orderFilterItemEntities;
    }

    public String getParamKeyName() {
        return paramKeyName;
    }

    public void setParamKeyName(String paramKeyName) {
        this.paramKeyName = paramKeyName;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnableMultiSelect() {
        return enableMultiSelect;
    }

    public void setEnableMultiSelect(boolean enableMultiSelect) {
        this.enableMultiSelect = enableMultiSelect;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isShowExpand() {
        return showExpand;
    }

    public void setShowExpand(boolean showExpand) {
        this.showExpand = showExpand;
    }
}
