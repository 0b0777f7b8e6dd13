/*
 * Tells a listener when recording moves between RecordHelper.RecordState values, and reports
 * recording errors as text messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.RecordHelper;

/**
 * 录音状态的变化和错误
 */
public interface RecordStateListener {

    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
