/*
 * Carries one result notification's payload and display flags as plain mutable fields with getters
 * and setters and no validation. ResultBaseView reads it: isFlyGold and isFlyEnergy gate the fly
 * animations, and getPluginId is passed on when energy is recorded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity;

import org.json.JSONObject;

/**
 * Both fly flags start true, so a new event animates gold and energy unless a caller turns them
 * off. Every other field starts at its Java default: null, 0 or false.
 */
public class ResultDataNotifyEvent {

    /**
     * The raw result payload; it stays null until setResultData is called.
     */
    private JSONObject resultData;
    /** 场次ID 或者答题互动ID */
    private String interactId;
    /** 插件ID */
    private int pluginId;
    /** 是否强制 */
    private boolean isForce;
    /** 是否飞金币 */
    private boolean flyGold = true;
    /** 是否飞能量 */
    private boolean flyEnergy = true;
    private int h5type;
    /** 是否需要AI表扬 */
    private boolean needAiPraise;
    /** AI表扬类型 */
    private int aiPraiseType;
    /** AI表扬页所代表的数量 */
    private int aiPraisedNum;
    /** 通知类型 */
    private int noticeType;
    /** 是否延迟出结果 */
    private boolean delayShowResult;

    public boolean isNeedAiPraise() {
        return needAiPraise;
    }

    public void setNeedAiPraise(boolean needAiPraise) {
        this.needAiPraise = needAiPraise;
    }

    public int getAiPraiseType() {
        return aiPraiseType;
    }

    public void setAiPraiseType(int aiPraiseType) {
        this.aiPraiseType = aiPraiseType;
    }

    public int getAiPraisedNum() {
        return aiPraisedNum;
    }

    public void setAiPraisedNum(int aiPraisedNum) {
        this.aiPraisedNum = aiPraisedNum;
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

    /**
     * ResultBaseView passes this value to AchievementStateManager.updateEnergyAchieveState
     * together with the energy amount.
     */
    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public boolean isForce() {
        return isForce;
    }

    /**
     * Writes the isForce field; the bean-style setter name drops the is prefix.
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

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public boolean isDelayShowResult() {
        return delayShowResult;
    }

    public void setDelayShowResult(boolean delayShowResult) {
        this.delayShowResult = delayShowResult;
    }
}
