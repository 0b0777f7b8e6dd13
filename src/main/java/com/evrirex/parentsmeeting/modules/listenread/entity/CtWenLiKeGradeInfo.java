/*
 * Grade item for a selectable list. id and name are exposed through getGradeId and getGradeName,
 * and hasSelect marks whether the item is chosen; it stays false until set.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

public class CtWenLiKeGradeInfo {

    public int id;
    public String name;
    /**
     * 当前这个年级是否被选中
     */
    public boolean hasSelect = false;

    public int getGradeId() {
        return id;
    }

    public String getGradeName() {
        return name;
    }


    public boolean isHasSelect() {
        return hasSelect;
    }

    public void setHasSelect(boolean hasSelect) {
        this.hasSelect = hasSelect;
    }

}
