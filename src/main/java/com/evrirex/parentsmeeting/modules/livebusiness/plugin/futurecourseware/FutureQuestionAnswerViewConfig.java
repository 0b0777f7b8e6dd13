/*
 * Returns preset ViewSizeEntity sizes for the voice-answer controls and the courseware answer
 * layout, each in a default and a 1V6 variant. Every call builds a new entity, so changes a caller
 * makes to one result do not carry into later calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;

public class FutureQuestionAnswerViewConfig {

    /**
     * Default voice preset: 10 speech-view lines, a fixed hand icon width of 44 and the normal
     * drawables; numbers are stored as given, and their unit is settled where they are applied.
     */
    public static ViewSizeEntity getDefaultVoiceAnswerViewSize() {
        ViewSizeEntity viewSizeEntity = new ViewSizeEntity();
        viewSizeEntity.setVoiceSpeechViewLineCount(10);
        viewSizeEntity.setVoiceSpeechViewResNormal(R.drawable.live_business_audio_record_icon_normal);
        viewSizeEntity.setVoiceSpeechViewResDisable(R.drawable.live_business_audio_record_icon_disable);
        viewSizeEntity.setVoiceSpeechViewMarginBottom(16);
        viewSizeEntity.setManualAnswerImageViewRes(R.drawable.live_business_voice_answer_hand_icon);
        viewSizeEntity.setManualAnswerImageViewWidth(44);
        viewSizeEntity.setManualAnswerImageViewMarginLeft(12);
        viewSizeEntity.setManualAnswerImageViewMarginBottom(24);
        viewSizeEntity.setManualAnswerTipImageViewMarginBottom(70);
        return viewSizeEntity;
    }

    /**
     * 1V6 voice preset: 7 lines, smaller margins and the 3v3 drawables; the hand icon width is
     * WRAP_CONTENT, so it follows the drawable instead of a fixed 44.
     */
    public static ViewSizeEntity get1V6VoiceAnswerViewSize() {
        ViewSizeEntity viewSizeEntity = new ViewSizeEntity();
        viewSizeEntity.setVoiceSpeechViewLineCount(7);
        viewSizeEntity.setVoiceSpeechViewResNormal(R.drawable.live_business_audio_record_icon_normal_3v3);
        viewSizeEntity.setVoiceSpeechViewResDisable(R.drawable.live_business_audio_record_icon_disable_3v3);
        viewSizeEntity.setVoiceSpeechViewMarginBottom(8);
        viewSizeEntity.setManualAnswerImageViewRes(R.drawable.live_business_voice_answer_hand_icon_3v3);
        viewSizeEntity.setManualAnswerImageViewWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        viewSizeEntity.setManualAnswerImageViewMarginLeft(8);
        viewSizeEntity.setManualAnswerImageViewMarginBottom(8);
        viewSizeEntity.setManualAnswerTipImageViewMarginBottom(45);
        return viewSizeEntity;
    }

    /**
     * Default courseware preset; the 1V6 variant shares all of these values except the two margins
     * noted there.
     */
    public static ViewSizeEntity getDefaultFutureCourseWareSize() {
        ViewSizeEntity futureCourseWareConfig = new ViewSizeEntity();
        futureCourseWareConfig.setOptionMargin(24);
        futureCourseWareConfig.setContentMargin(16);
        futureCourseWareConfig.setAnswerBoardHeight(110);
        futureCourseWareConfig.setAnswerBoardHeightMargin(8);
        futureCourseWareConfig.setSubmitMargin(12);
        futureCourseWareConfig.setAnswerBoardMargin(16);
        futureCourseWareConfig.setSingleSubmitMargin(16);
        return futureCourseWareConfig;
    }

    /**
     * Same as the default courseware preset except an answer board margin of 5 instead of 16 and a
     * single submit margin of 8 instead of 16.
     */
    public static ViewSizeEntity get1V6FutureCourseWareSize() {
        ViewSizeEntity viewSizeEntity = new ViewSizeEntity();
        viewSizeEntity.setOptionMargin(24);
        viewSizeEntity.setContentMargin(16);
        viewSizeEntity.setAnswerBoardHeight(110);
        viewSizeEntity.setAnswerBoardHeightMargin(8);
        viewSizeEntity.setSubmitMargin(12);
        viewSizeEntity.setAnswerBoardMargin(5);
        viewSizeEntity.setSingleSubmitMargin(8);
        return viewSizeEntity;
    }
}
