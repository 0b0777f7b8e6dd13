/*
 * Carries one result notification as a mutable bean. It holds the result JSON plus the interaction
 * id, plugin id, force flag, fly flags, H5 type, notice type, tip value and the user-gold and
 * delay flags, each read back through a getter. Only flyGold and flyEnergy start true; every other
 * boolean starts false, numbers start at 0 and references start null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity;

import org.json.JSONObject;

public class ResultDataNotifyEvent {
    /**
     * Stored by reference, so later changes to the JSONObject passed to setResultData show through
     * getResultData.
     */
    private JSONObject resultData;
    private String interactId;
    private int pluginId;
    private boolean isForce;
    /**
     * Starts true, unlike the other flags, so a caller must set it false explicitly to turn it
     * off.
     */
    private boolean flyGold = true;
    private boolean flyEnergy = true;
    private int h5type;
    private String noticeType;
    private int showTip;

    public boolean isUserGoldControl() {
        return userGoldControl;
    }

    public void setUserGoldControl(boolean userGoldControl) {
        this.userGoldControl = userGoldControl;
    }

    /**
     * Declared after its accessors; like the other unset booleans it starts false.
     */
    private boolean userGoldControl;

    public int getShowTip() {
        return showTip;
    }

    public void setShowTip(int showTip) {
        this.showTip = showTip;
    }

    public JSONObject getResultData() {
        return resultData;
    }

    public void setResultData(JSONObject resultData) {
        this.resultData = resultData;
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public int getPluginId() {
        return pluginId;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public boolean isForce() {
        return isForce;
    }

    /**
     * The setter is named setForce while the field is isForce, so bean-style tools see the
     * property as force.
     */
    public void setForce(boolean force) {
        isForce = force;
    }

    public boolean isFlyGold() {
        return flyGold;
    }

    public void setFlyGold(boolean flyGold) {
        this.flyGold = flyGold;
    }

    public boolean isFlyEnergy() {
        return flyEnergy;
    }

    public void setFlyEnergy(boolean flyEnergy) {
        this.flyEnergy = flyEnergy;
    }

    public int getH5type() {
        return h5type;
    }

    public void setH5type(int h5type) {
        this.h5type = h5type;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }


    /**
     * Stays false unless setDelayShowResult is called.
     */
    private boolean delayShowResult;

    public boolean isDelayShowResult() {
        return delayShowResult;
    }

    public void setDelayShowResult(boolean delayShowResult) {
        this.delayShowResult = delayShowResult;
    }
}
