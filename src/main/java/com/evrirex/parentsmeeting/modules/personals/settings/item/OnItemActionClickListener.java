/*
 * Receives a whole-row tap on a settings row, after the debounce, with the row's position and
 * data.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;

/**
 * 设置条目的点击，按ItemEntity.getActionType()分发
 */
public interface OnItemActionClickListener {
    /**
     * It is called before the row's click tracking, so any changes made here are already visible
     * to clickBury.
     */
    void onItemActionClick(int position, ItemEntity itemEntity);
}
