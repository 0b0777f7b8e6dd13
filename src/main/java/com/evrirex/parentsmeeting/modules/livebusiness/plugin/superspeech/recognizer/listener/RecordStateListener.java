/*
 * Reports recording state changes as RecordHelper.RecordState values and errors as plain message
 * strings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper;

/**
 * 录音状态监听
 */
public interface RecordStateListener {
    public void onStateChange(RecordHelper.RecordState state);

    public void onError(String error);
}
