/*
 * A settings row with left text and an arrow. The item type is fixed to TYPE_LEFT_TEXT_ARROW, and
 * the left text can be changed after construction.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingsConstants;

/**
 * 左侧文字、右侧箭头的条目
 */
public class ItemLeftTextArrowEntity extends ItemEntity {
    private String leftText;

    public ItemLeftTextArrowEntity(String leftText) {
        super(SettingsConstants.ItemType.TYPE_LEFT_TEXT_ARROW);
        this.leftText = leftText;
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * Changing the text affects the view only after the adapter binds this row again.
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }
}
