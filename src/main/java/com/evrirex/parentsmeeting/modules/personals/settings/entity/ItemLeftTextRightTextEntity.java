/*
 * A settings row with left and right text. The public constructor uses TYPE_LEFT_TEXT_RIGHT_TEXT,
 * and the protected one lets subclasses reuse both fields under another type.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingsConstants;

/**
 * 左侧文字、右侧文字的条目
 */
public class ItemLeftTextRightTextEntity extends ItemEntity {
    private String leftText;
    private String rightText;

    public ItemLeftTextRightTextEntity(String leftText, String rightText) {
        this(SettingsConstants.ItemType.TYPE_LEFT_TEXT_RIGHT_TEXT, leftText, rightText);
    }

    /**
     * Subclasses must pass their own type here, otherwise they would be claimed by
     * RSettingLeftTextRightTextItem.
     */
    protected ItemLeftTextRightTextEntity(int itemType, String leftText, String rightText) {
        super(itemType);
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }
}
