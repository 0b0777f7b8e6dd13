/*
 * A settings row with a title, a description and a switch. Apart from the shared base fields, it
 * carries parameter maps for exposure and click tracking.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingsConstants;

import java.util.HashMap;

/**
 * 左侧文字带说明、右侧开关的条目，点击和曝光埋点带参数
 */
public class ItemLeftTextDescSwitchEntity extends ItemEntity {
    private String leftText;
    private String desc;
    /**
     * This is what the switch shows on bind, and it starts false. The click handler changes it,
     * and the row is then redrawn.
     */
    private boolean swStatus;
    /**
     * RSettingLeftTextDescSwitchItem does nothing in clickBury, so these parameters are for the
     * click handler's own report.
     */
    private HashMap<String, String> buryClickParams;
    /**
     * Must be non-null for exposure to be reported. Unlike the base rows, an id with null
     * parameters reports nothing.
     */
    private HashMap<String, String> buryShowParams;

    public ItemLeftTextDescSwitchEntity() {
        super(SettingsConstants.ItemType.TYPE_LEFT_TEXT_DESC_SWITCH);
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSwStatus() {
        return swStatus;
    }

    public void setSwStatus(boolean swStatus) {
        this.swStatus = swStatus;
    }

    public HashMap<String, String> getBuryClickParams() {
        return buryClickParams;
    }

    public void setBuryClickParams(HashMap<String, String> buryClickParams) {
        this.buryClickParams = buryClickParams;
    }

    public HashMap<String, String> getBuryShowParams() {
        return buryShowParams;
    }

    public void setBuryShowParams(HashMap<String, String> buryShowParams) {
        this.buryShowParams = buryShowParams;
    }
}
