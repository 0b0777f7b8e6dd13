/*
 * Carries a course card status prompt: tip text, button label and icon, the plan, term and version
 * ids it points to, and an Action for the click. Each field is stored and returned unchanged with
 * no defaults, so any of them may be null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 课程卡片上的状态提示（直播中、回放等）与其跳转
 */
public class PromptEntity {

    private String type;
    private String tips;
    private String button;
    private String iconUrl;
    private String planId;
    private String termId;
    private String planVersion;
    /**
     * rstatus is a status string separate from type, and the class never derives one from the
     * other.
     */
    private String rstatus;
    /**
     * Null unless set, so code that handles the click must check it before reading the target.
     */
    private Action action;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(String planVersion) {
        this.planVersion = planVersion;
    }

    public String getRstatus() {
        return rstatus;
    }

    public void setRstatus(String rstatus) {
        this.rstatus = rstatus;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
