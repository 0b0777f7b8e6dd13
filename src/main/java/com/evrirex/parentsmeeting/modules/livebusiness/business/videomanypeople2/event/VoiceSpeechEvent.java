/*
 * Reports a speech evaluation state as one of three int codes, which is passed to the constructor
 * and kept in the public eventType field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc 语音评测状态event
 */
public class VoiceSpeechEvent {
    public static final int TYPE_START = 1;
    public static final int TYPE_FINISH_SUCCESS = 2;
    public static final int TYPE_FINISH_ERROR = 3;
    public int eventType;//start finish error
    /**
     * SOURCE retention means this marker is dropped at compile time and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceSpeechEventType {
    }

    public VoiceSpeechEvent(int eventType) {
        this.eventType = eventType;
    }
}
