/*
 * A settings row holding one centered text. The constructor fixes its item type to
 * TYPE_CENTER_TEXT, so only RSettingCenterTextItem claims it.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingsConstants;

/**
 * 居中文字的条目，如退出登录
 */
public class ItemCenterTextEntity extends ItemEntity {
    /**
     * There is no setter, so the text is fixed once the row is built.
     */
    private String centerText;

    public ItemCenterTextEntity(String centerText) {
        super(SettingsConstants.ItemType.TYPE_CENTER_TEXT);
        this.centerText = centerText;
    }

    public String getCenterText() {
        return centerText;
    }
}
