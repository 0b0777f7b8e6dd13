/*
 * Carries the layout values used to size an answer board as plain ints. They cover option and
 * content spacing, board height and margins, submit margins, a voice-recording control and a
 * handwriting-mode image, with drawable resource ids for the latter two. The class computes
 * nothing: each getter returns exactly what its setter last stored, and every field is 0 until
 * set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import androidx.annotation.DrawableRes;

public class ViewSizeEntity {
        /***
     * 选项和选中返回有间隔
     */
    private int optionMargin;
    /***
     * 选项内容和右选项右边栏之间
     */
    private int contentMargin;
    /***
     * 选项右边栏有无操作都有
     */
    private int optionsRightMargin;
    /**
     * Height and its margin are separate values; nothing here relates them or checks their sign.
     */
    private int answerBoardHeight;
    private int answerBoardHeightMargin;
    /**
     * submitMargin and singleSubmitMargin are stored independently; which one applies is left to
     * the caller.
     */
    private int submitMargin;
    /***
     * 无选项时候
     */
    private int answerBoardMargin;
    private int singleSubmitMargin;
    /****
     * 录音控件
     */
    private int voiceSpeechViewLineCount;
    @DrawableRes
    private int voiceSpeechViewResNormal;
    @DrawableRes
    private int voiceSpeechViewResDisable;
    private int voiceSpeechViewMarginBottom;
    /****
     * 告诉他是手写模式
     */
    //手写默认图片
    @DrawableRes
    private int manualAnswerImageViewRes;
    /**
     * Width, left margin and bottom margin of the handwriting image, plus the tip image's bottom
     * margin, are four independent values set one by one.
     */
    private int manualAnswerImageViewWidth;
    private int manualAnswerImageViewMarginLeft;
    private int manualAnswerImageViewMarginBottom;
    private int manualAnswerTipImageViewMarginBottom;

    public int getOptionMargin() {
        return optionMargin;
    }

    public void setOptionMargin(int optionMargin) {
        this.optionMargin = optionMargin;
    }

    public int getContentMargin() {
        return contentMargin;
    }

    public void setContentMargin(int contentMargin) {
        this.contentMargin = contentMargin;
    }

    public int getOptionsRightMargin() {
        return optionsRightMargin;
    }

    public void setOptionsRightMargin(int optionsRightMargin) {
        this.optionsRightMargin = optionsRightMargin;
    }

    public int getAnswerBoardHeight() {
        return answerBoardHeight;
    }

    public void setAnswerBoardHeight(int answerBoardHeight) {
        this.answerBoardHeight = answerBoardHeight;
    }

    public int getAnswerBoardHeightMargin() {
        return answerBoardHeightMargin;
    }

    public void setAnswerBoardHeightMargin(int answerBoardHeightMargin) {
        this.answerBoardHeightMargin = answerBoardHeightMargin;
    }

    public int getSubmitMargin() {
        return submitMargin;
    }

    public void setSubmitMargin(int submitMargin) {
        this.submitMargin = submitMargin;
    }

    public int getAnswerBoardMargin() {
        return answerBoardMargin;
    }

    public void setAnswerBoardMargin(int answerBoardMargin) {
        this.answerBoardMargin = answerBoardMargin;
    }

    public int getSingleSubmitMargin() {
        return singleSubmitMargin;
    }

    public void setSingleSubmitMargin(int singleSubmitMargin) {
        this.singleSubmitMargin = singleSubmitMargin;
    }

    public int getVoiceSpeechViewLineCount() {
        return voiceSpeechViewLineCount;
    }

    public void setVoiceSpeechViewLineCount(int voiceSpeechViewLineCount) {
        this.voiceSpeechViewLineCount = voiceSpeechViewLineCount;
    }

    public int getVoiceSpeechViewResNormal() {
        return voiceSpeechViewResNormal;
    }

    public void setVoiceSpeechViewResNormal(int voiceSpeechViewResNormal) {
        this.voiceSpeechViewResNormal = voiceSpeechViewResNormal;
    }

    public int getVoiceSpeechViewResDisable() {
        return voiceSpeechViewResDisable;
    }

    public void setVoiceSpeechViewResDisable(int voiceSpeechViewResDisable) {
        this.voiceSpeechViewResDisable = voiceSpeechViewResDisable;
    }

    public int getVoiceSpeechViewMarginBottom() {
        return voiceSpeechViewMarginBottom;
    }

    public void setVoiceSpeechViewMarginBottom(int voiceSpeechViewMarginBottom) {
        this.voiceSpeechViewMarginBottom = voiceSpeechViewMarginBottom;
    }

    public int getManualAnswerImageViewRes() {
        return manualAnswerImageViewRes;
    }

    public void setManualAnswerImageViewRes(int manualAnswerImageViewRes) {
        this.manualAnswerImageViewRes = manualAnswerImageViewRes;
    }

    public int getManualAnswerImageViewWidth() {
        return manualAnswerImageViewWidth;
    }

    public void setManualAnswerImageViewWidth(int manualAnswerImageViewWidth) {
        this.manualAnswerImageViewWidth = manualAnswerImageViewWidth;
    }

    public int getManualAnswerImageViewMarginLeft() {
        return manualAnswerImageViewMarginLeft;
    }

    public void setManualAnswerImageViewMarginLeft(int manualAnswerImageViewMarginLeft) {
        this.manualAnswerImageViewMarginLeft = manualAnswerImageViewMarginLeft;
    }

    public int getManualAnswerImageViewMarginBottom() {
        return manualAnswerImageViewMarginBottom;
    }

    public void setManualAnswerImageViewMarginBottom(int manualAnswerImageViewMarginBottom) {
        this.manualAnswerImageViewMarginBottom = manualAnswerImageViewMarginBottom;
    }

    public int getManualAnswerTipImageViewMarginBottom() {
        return manualAnswerTipImageViewMarginBottom;
    }

    public void setManualAnswerTipImageViewMarginBottom(int manualAnswerTipImageViewMarginBottom) {
        this.manualAnswerTipImageViewMarginBottom = manualAnswerTipImageViewMarginBottom;
    }
}
