/*
 * A settings row with left text and a switch. There are two constructors, one empty and one taking
 * the text and state. Both give the same item type.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingsConstants;

/**
 * 左侧文字、右侧开关的条目
 */
public class ItemLeftTextRightSwitchEntity extends ItemEntity {
    private String leftText;
    private boolean swStatus;

    public ItemLeftTextRightSwitchEntity() {
        super(SettingsConstants.ItemType.TYPE_LEFT_TEXT_RIGHT_SWITCH);
    }

    public ItemLeftTextRightSwitchEntity(String leftText, boolean swStatus) {
        // Chaining to the no-argument constructor is what sets the item type. Any field set before
        // that call would not compile.
        this();
        this.leftText = leftText;
        this.swStatus = swStatus;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public boolean isSwStatus() {
        return swStatus;
    }

    public void setSwStatus(boolean swStatus) {
        this.swStatus = swStatus;
    }
}
