/*
 * Returns layout sizes and drawable resource ids for several live-class features, picked by two
 * flags. Each static get*Size factory creates one shared static instance on first use. It then
 * overwrites only its own feature's fields, using one set of values when isCompact and
 * isLargeScreen are both true and another otherwise, and returns that same object. Because every
 * factory writes into one object, fields set by an earlier call to a different factory stay in
 * place and are visible to later callers. For example, getGroupSpeechSize and getGiftSize both
 * write marginBottom, so its value is whatever the last of them set. Values are stored as raw
 * ints, and no unit conversion happens here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.entity;

import android.view.ViewGroup;

import androidx.annotation.DrawableRes;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * Kept deprecated. Every factory still returns the shared instance, so anyone changing a value
 * here changes it for all current holders of the returned reference.
 */
@Deprecated
public class ViewConfigSizeEntity {
    private int rootViewPadding;//base 页面rootView leftRight padding
    private int optionMargin;//课件 options item and item margin
    private int contentMargin;//课件 stem leftRight margin
    private int optionsRightMargin;//课件 answer right margin and stem answer margin
    private int answerBoardHeight;//课件 bottom answer board height
    private int answerBoardHeightMargin;//课件 bottom answer board bottom margin
    private int submitMargin;//课件 bottom answer board submit margin
    private int answerBoardMargin;//课件 bottom answer board label height
    private int singleSubmitMargin;//课件 single submit bottom margin

    private int maxNum;//课件 forum max num

    /**
     * Written by both getGroupSpeechSize (8 or 20) and getGiftSize (-3 or 1), so its meaning
     * depends on which of those ran last.
     */
    private int marginBottom;

    private int imgHeight;//课件 group speech image height and width
    private int imgWidth;//课件 group speech image height and width
    private int rippleInnerRadius;//课件 group speech rippleView rippleInnerRadius
    private int rippleRadiusWidth;//课件 group speech rippleView rippleRadiusWidth

    private int lottieWidth;//课件 group speech lottie width
    private int lottieHeight;//课件 group speech lottie height


    private int voiceSpeechViewLineCount;//课件 VoiceSpeechView LineCount
    private int voiceSpeechViewMarginBottom;//课件 VoiceSpeechView MarginBottom
    /**
     * The annotation lets Android lint check that only drawable resource ids are stored here. The
     * value itself is a plain int.
     */
    @DrawableRes
    private int voiceSpeechViewResNormal;//课件 VoiceSpeechView Res
    @DrawableRes
    private int voiceSpeechViewResDisable;//课件 VoiceSpeechView Res

    @DrawableRes
    private int manualAnswerImageViewRes;//课件 VoiceSpeechView manualAnswerImageView Res
    private int manualAnswerImageViewWidth;//课件 VoiceSpeechView manualAnswerImageView width
    private int manualAnswerImageViewMarginLeft;//课件 VoiceSpeechView manualAnswerImageView marginLeft
    private int manualAnswerImageViewMarginBottom;//课件 VoiceSpeechView manualAnswerImageView marginBottom
    private int manualAnswerTipImageViewMarginBottom;//课件 VoiceSpeechView manualAnswerTipImageView marginBottom

    /**
     * The one shared instance. The first factory call creates it and nothing resets it, so it
     * lasts as long as the class stays loaded and builds up fields from every factory called.
     */
    private static ViewConfigSizeEntity viewConfigSizeEntity;

    /**
     * Sets only the voice-answer fields. For example, isCompact=true and isLargeScreen=false goes
     * to the else branch, giving line count 10, width 44, left margin 12, bottom margin 24 and tip
     * margin 70.
     */
    public static ViewConfigSizeEntity getVoiceAnswerSize(boolean isCompact, boolean isLargeScreen) {
        if (viewConfigSizeEntity == null) {
            viewConfigSizeEntity = new ViewConfigSizeEntity();
        }
        // The compact values apply only when both flags are true. Any other mix of the two flags
        // gets the default values.
        if (isCompact && isLargeScreen) {
            viewConfigSizeEntity.setVoiceSpeechViewLineCount(7);
            viewConfigSizeEntity.setVoiceSpeechViewResNormal(R.drawable.live_business_audio_record_icon_normal_3v3);
            viewConfigSizeEntity.setVoiceSpeechViewResDisable(R.drawable.live_business_audio_record_icon_disable_3v3);
            viewConfigSizeEntity.setVoiceSpeechViewMarginBottom(8);
            viewConfigSizeEntity.setManualAnswerImageViewRes(R.drawable.live_business_voice_answer_hand_icon_3v3);
            // The width is the LayoutParams WRAP_CONTENT constant (-2) here but a plain 44 in the
            // other branch. A reader of getManualAnswerImageViewWidth must treat a negative value
            // as that layout constant, not as a size.
            viewConfigSizeEntity.setManualAnswerImageViewWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            viewConfigSizeEntity.setManualAnswerImageViewMarginLeft(8);
            viewConfigSizeEntity.setManualAnswerImageViewMarginBottom(8);
            viewConfigSizeEntity.setManualAnswerTipImageViewMarginBottom(45);
        } else {
            viewConfigSizeEntity.setVoiceSpeechViewLineCount(10);
            viewConfigSizeEntity.setVoiceSpeechViewResNormal(R.drawable.live_business_audio_record_icon_normal);
            viewConfigSizeEntity.setVoiceSpeechViewResDisable(R.drawable.live_business_audio_record_icon_disable);
            viewConfigSizeEntity.setVoiceSpeechViewMarginBottom(16);
            viewConfigSizeEntity.setManualAnswerImageViewRes(R.drawable.live_business_voice_answer_hand_icon);
            viewConfigSizeEntity.setManualAnswerImageViewWidth(44);
            viewConfigSizeEntity.setManualAnswerImageViewMarginLeft(12);
            viewConfigSizeEntity.setManualAnswerImageViewMarginBottom(24);
            viewConfigSizeEntity.setManualAnswerTipImageViewMarginBottom(70);
        }
        return viewConfigSizeEntity;
    }

    /**
     * Touches only rootViewPadding: 10 when both flags are true, 16 otherwise. Every other field
     * keeps what earlier factory calls left in it.
     */
    public static ViewConfigSizeEntity getVoteSize(boolean isCompact, boolean isLargeScreen) {
        if (viewConfigSizeEntity == null) {
            viewConfigSizeEntity = new ViewConfigSizeEntity();
        }
        if (isCompact && isLargeScreen) {
            viewConfigSizeEntity.setRootViewPadding(10);
        } else {
            viewConfigSizeEntity.setRootViewPadding(16);
        }
        return viewConfigSizeEntity;
    }

    /**
     * Both branches assign the same five values, so the flags make no difference to the result.
     * Fields from other factories are left untouched.
     */
    public static ViewConfigSizeEntity getBigQuestionSize(boolean isCompact, boolean isLargeScreen) {
        if (viewConfigSizeEntity == null) {
            viewConfigSizeEntity = new ViewConfigSizeEntity();
        }
        if (isCompact && isLargeScreen) {
            viewConfigSizeEntity.setOptionMargin(24);
            viewConfigSizeEntity.setContentMargin(16);
            viewConfigSizeEntity.setOptionsRightMargin(8);
            viewConfigSizeEntity.setAnswerBoardHeight(110);
            viewConfigSizeEntity.setAnswerBoardHeightMargin(8);
        } else {
            viewConfigSizeEntity.setOptionMargin(24);
            viewConfigSizeEntity.setContentMargin(16);
            viewConfigSizeEntity.setOptionsRightMargin(8);
            viewConfigSizeEntity.setAnswerBoardHeight(110);
            viewConfigSizeEntity.setAnswerBoardHeightMargin(8);
        }
        return viewConfigSizeEntity;
    }

    /**
     * Differs between modes only in answerBoardMargin (5 vs 16) and singleSubmitMargin (8 vs 16).
     * It does not set optionsRightMargin, which stays at 0 or at whatever a big-question or
     * test-question call set last.
     */
    public static ViewConfigSizeEntity getFutureCourseWareSize(boolean isCompact, boolean isLargeScreen) {
        if (viewConfigSizeEntity == null) {
            viewConfigSizeEntity = new ViewConfigSizeEntity();
        }
        if (isCompact && isLargeScreen) {
            viewConfigSizeEntity.setOptionMargin(24);
            viewConfigSizeEntity.setContentMargin(16);
            viewConfigSizeEntity.setAnswerBoardHeight(110);
            viewConfigSizeEntity.setAnswerBoardHeightMargin(8);
            viewConfigSizeEntity.setSubmitMargin(12);
            viewConfigSizeEntity.setAnswerBoardMargin(5);
            viewConfigSizeEntity.setSingleSubmitMargin(8);
        } else {
            viewConfigSizeEntity.setOptionMargin(24);
            viewConfigSizeEntity.setContentMargin(16);
            viewConfigSizeEntity.setAnswerBoardHeight(110);
            viewConfigSizeEntity.setAnswerBoardHeightMargin(8);
            viewConfigSizeEntity.setSubmitMargin(12);
            viewConfigSizeEntity.setAnswerBoardMargin(16);
            viewConfigSizeEntity.setSingleSubmitMargin(16);
        }
        return viewConfigSizeEntity;
    }

    /**
     * Assigns the same values in both branches, identical to getBigQuestionSize, so calling either
     * leaves these five fields in the same state.
     */
    public static ViewConfigSizeEntity getTestQuestionSize(boolean isCompact, boolean isLargeScreen) {
        if (viewConfigSizeEntity == null) {
            viewConfigSizeEntity = new ViewConfigSizeEntity();
        }
        if (isCompact && isLargeScreen) {
            viewConfigSizeEntity.setOptionMargin(24);
            viewConfigSizeEntity.setContentMargin(16);
            viewConfigSizeEntity.setOptionsRightMargin(8);
            viewConfigSizeEntity.setAnswerBoardHeight(110);
            viewConfigSizeEntity.setAnswerBoardHeightMargin(8);
        } else {
            viewConfigSizeEntity.setOptionMargin(24);
            viewConfigSizeEntity.setContentMargin(16);
            viewConfigSizeEntity.setOptionsRightMargin(8);
            viewConfigSizeEntity.setAnswerBoardHeight(110);
            viewConfigSizeEntity.setAnswerBoardHeightMargin(8);
        }
        return viewConfigSizeEntity;
    }

    /**
     * Sets only maxNum: 2 when both flags are true, 4 otherwise.
     */
    public static ViewConfigSizeEntity getForumInterSize(boolean isCompact, boolean isLargeScreen) {
        if (viewConfigSizeEntity == null) {
            viewConfigSizeEntity = new ViewConfigSizeEntity();
        }
        if (isCompact && isLargeScreen) {
            viewConfigSizeEntity.setMaxNum(2);
        } else {
            viewConfigSizeEntity.setMaxNum(4);
        }
        return viewConfigSizeEntity;
    }

    /**
     * Sets the group-speech image, ripple and lottie sizes. Compact mode roughly halves them
     * (image 40 vs 84, lottie 60 vs 120). It also writes the shared marginBottom field.
     */
    public static ViewConfigSizeEntity getGroupSpeechSize(boolean isCompact, boolean isLargeScreen) {
        if (viewConfigSizeEntity == null) {
            viewConfigSizeEntity = new ViewConfigSizeEntity();
        }
        if (isCompact && isLargeScreen) {
            viewConfigSizeEntity.setMarginBottom(8);
            viewConfigSizeEntity.setImgHeight(40);
            viewConfigSizeEntity.setImgWidth(40);
            viewConfigSizeEntity.setRippleInnerRadius(18);
            viewConfigSizeEntity.setRippleRadiusWidth(100);
            viewConfigSizeEntity.setLottieWidth(60);
            viewConfigSizeEntity.setLottieHeight(60);
        } else {
            viewConfigSizeEntity.setMarginBottom(20);
            viewConfigSizeEntity.setImgHeight(84);
            viewConfigSizeEntity.setImgWidth(84);
            viewConfigSizeEntity.setRippleInnerRadius(40);
            viewConfigSizeEntity.setRippleRadiusWidth(120);
            viewConfigSizeEntity.setLottieWidth(120);
            viewConfigSizeEntity.setLottieHeight(120);

        }
        return viewConfigSizeEntity;
    }

    /**
     * Sets only marginBottom, to -3 in compact large-screen mode or 1 otherwise. The negative
     * value is stored as is, and this call overwrites any group-speech value already there.
     */
    public static ViewConfigSizeEntity getGiftSize(boolean isCompact, boolean isLargeScreen) {
        if (viewConfigSizeEntity == null) {
            viewConfigSizeEntity = new ViewConfigSizeEntity();
        }
        if (isCompact && isLargeScreen) {
            viewConfigSizeEntity.setMarginBottom(-3);
        } else {
            viewConfigSizeEntity.setMarginBottom(1);
        }
        return viewConfigSizeEntity;
    }

    /**
     * The accessors read and write the shared instance directly. A setter called on the object
     * returned by a factory changes it for every other caller holding that reference, until a
     * factory overwrites the field again.
     */
    public int getRootViewPadding() {
        return rootViewPadding;
    }

    public void setRootViewPadding(int rootViewPadding) {
        this.rootViewPadding = rootViewPadding;
    }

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

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Returns the value from whichever of getGroupSpeechSize or getGiftSize ran last, or 0 if
     * neither has run.
     */
    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getRippleInnerRadius() {
        return rippleInnerRadius;
    }

    public void setRippleInnerRadius(int rippleInnerRadius) {
        this.rippleInnerRadius = rippleInnerRadius;
    }

    public int getRippleRadiusWidth() {
        return rippleRadiusWidth;
    }

    public void setRippleRadiusWidth(int rippleRadiusWidth) {
        this.rippleRadiusWidth = rippleRadiusWidth;
    }

    public int getLottieWidth() {
        return lottieWidth;
    }

    public void setLottieWidth(int lottieWidth) {
        this.lottieWidth = lottieWidth;
    }

    public int getLottieHeight() {
        return lottieHeight;
    }

    public void setLottieHeight(int lottieHeight) {
        this.lottieHeight = lottieHeight;
    }

    /**
     * Holds 7 or 10, as chosen by getVoiceAnswerSize, and stays 0 until that factory has run once.
     */
    public int getVoiceSpeechViewLineCount() {
        return voiceSpeechViewLineCount;
    }

    public void setVoiceSpeechViewLineCount(int voiceSpeechViewLineCount) {
        this.voiceSpeechViewLineCount = voiceSpeechViewLineCount;
    }

    public int getVoiceSpeechViewMarginBottom() {
        return voiceSpeechViewMarginBottom;
    }

    public void setVoiceSpeechViewMarginBottom(int voiceSpeechViewMarginBottom) {
        this.voiceSpeechViewMarginBottom = voiceSpeechViewMarginBottom;
    }

    /**
     * Holds a drawable resource id, not a size. It stays 0 until getVoiceAnswerSize has run.
     */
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

    public int getManualAnswerImageViewRes() {
        return manualAnswerImageViewRes;
    }

    public void setManualAnswerImageViewRes(int manualAnswerImageViewRes) {
        this.manualAnswerImageViewRes = manualAnswerImageViewRes;
    }

    /**
     * May return ViewGroup.LayoutParams.WRAP_CONTENT instead of a size, depending on the mode last
     * passed to getVoiceAnswerSize.
     */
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

    /**
     * Holds 45 or 70, as chosen by getVoiceAnswerSize. This is larger than the manual answer
     * image's own bottom margin (8 or 24) in both modes.
     */
    public int getManualAnswerTipImageViewMarginBottom() {
        return manualAnswerTipImageViewMarginBottom;
    }

    public void setManualAnswerTipImageViewMarginBottom(int manualAnswerTipImageViewMarginBottom) {
        this.manualAnswerTipImageViewMarginBottom = manualAnswerTipImageViewMarginBottom;
    }
}
