/*
 * Holds one plan card status prompt as four nullable strings with plain getters and setters.
 * Nothing is checked or derived, so readers handle null fields themselves.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 计划卡片上的状态提示（1、5 普通，2 直播中），type 13 的卡片点击时用 toast 或 scheme
 */
public class Prompt {

    /**
     * Kept as text, so cases like 2 or 13 are matched by comparing strings.
     */
    private String type;
    private String tip;
    private String toast;
    private String scheme;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
