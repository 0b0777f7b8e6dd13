/*
 * Carries the content and switches of the shared confirm dialog: title, body and confirm text, an
 * optional countdown with a suffix, a close-icon toggle, the body gravity, and whether the dialog
 * can be cancelled. It is a plain holder read by whatever shows the dialog. Every boolean defaults
 * to false and every int to 0 until set.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 通用弹框的内容：倒计时（count 秒）结束后确认按钮可点
 */
public class CtLiteracyDialogEntity {
    private String title;
    private String content;
    private String confirm;
    /**
     * Text appended during the countdown; it is null until set.
     */
    private String countDownSuffix;
    private boolean countDown;
    /**
     * Number of countdown seconds; it stays 0 if never set.
     */
    private int count;
    /**
     * False by default, so the close icon is off unless requested.
     */
    private boolean showCloseIv;
    /**
     * Stored as a raw int with no check; if never set it stays 0, which is Gravity.NO_GRAVITY on
     * Android.
     */
    private int contentGravityValue;
    /**
     * False by default, so the flag must be set explicitly for a cancellable dialog.
     */
    private boolean cancelable;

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

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getCountDownSuffix() {
        return countDownSuffix;
    }

    public void setCountDownSuffix(String countDownSuffix) {
        this.countDownSuffix = countDownSuffix;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isShowCloseIv() {
        return showCloseIv;
    }

    public void setShowCloseIv(boolean showCloseIv) {
        this.showCloseIv = showCloseIv;
    }

    public int getContentGravityValue() {
        return contentGravityValue;
    }

    public void setContentGravityValue(int contentGravityValue) {
        this.contentGravityValue = contentGravityValue;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

}
