/*
 * Base data for one row of the settings page. The final item type decides which RSettingsItem
 * renders the row. The action type is what the click handler dispatches on. The bury ids, when
 * non-empty, make the base item report exposure and clicks.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;

/**
 * 设置页的一行：显示样式（SettingsConstants.ItemType）、点击的操作（SettingsConstants.ActionType）、
 * 状态（SettingsConstants.Mode）、埋点和监听数据变化的observer
 */
public class ItemEntity {
    /**
     * Set only through the subclass constructors. RSettingsItem.isShowView compares it to each
     * item's type, so two rows with the same value draw with the same item.
     */
    private final int itemType;
    /**
     * The default is 0 until it is set, and OnItemActionClickListener implementations switch on
     * this value.
     */
    private int actionType;
    private int mode;
    private String extra;
    /**
     * Click tracking id. RSettingsItem.clickBury reports it after the click handler runs, and
     * skips reporting when it is empty or null.
     */
    private String buryId;
    /**
     * Exposure tracking id. It is reported whenever the row is bound, and nothing is reported when
     * it is empty.
     */
    private String buryShowId;
    private SettingActivity.AbsDataObserver dataObserver;

    public ItemEntity(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getBuryId() {
        return buryId;
    }

    public void setBuryId(String buryId) {
        this.buryId = buryId;
    }

    public String getBuryShowId() {
        return buryShowId;
    }

    public void setBuryShowId(String buryShowId) {
        this.buryShowId = buryShowId;
    }

    public SettingActivity.AbsDataObserver getDataObserver() {
        return dataObserver;
    }

    public void setDataObserver(SettingActivity.AbsDataObserver dataObserver) {
        this.dataObserver = dataObserver;
    }
}
