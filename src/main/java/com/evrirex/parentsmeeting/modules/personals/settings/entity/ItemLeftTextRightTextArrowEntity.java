/*
 * Left and right text with an arrow. It differs from its parent only in its item type, which makes
 * arrow rows match RSettingLeftTextRightTextArrowItem rather than the plain text item.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingsConstants;

/**
 * 左侧文字、右侧文字和箭头的条目
 */
public class ItemLeftTextRightTextArrowEntity extends ItemLeftTextRightTextEntity {
    public ItemLeftTextRightTextArrowEntity(String leftText, String rightText) {
        super(SettingsConstants.ItemType.TYPE_LEFT_TEXT_RIGHT_TEXT_ARROW, leftText, rightText);
    }
}
