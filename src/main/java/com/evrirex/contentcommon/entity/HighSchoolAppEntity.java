/*
 * Holds the settings of the high-school guide popup: a flag for whether to show it, its texts, and
 * the URL that the "go" button opens. HighSchoolAppGuideDialog replaces its layout text only with
 * values that are not empty. It opens nothing when jumpUrl is empty.
 */
package com.evrirex.contentcommon.entity;

/**
 * 高中app引导弹窗信息（/app/home/sift/popup）：选了高中年级时是否弹窗，弹窗的文案和高中app的地址
 */
public class HighSchoolAppEntity {
    /** 是否展示弹窗 */
    private boolean dialogShow;
    /**
     * When null or empty, the dialog keeps the title from its layout.
     */
    private String title;
    /**
     * When null or empty, the dialog keeps the body text from its layout.
     */
    private String content;
    /** 去高中app按钮文案 */
    private String buttonText;
    /** 高中app的打开或下载地址 */
    private String jumpUrl;

    public boolean isDialogShow() {
        return dialogShow;
    }

    public void setDialogShow(boolean dialogShow) {
        this.dialogShow = dialogShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * An empty value here makes the dialog's "go" button only close the dialog.
     */
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
