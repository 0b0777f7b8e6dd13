/*
 * Snapshot of TalEvalParams whose field names match the snake_case keys the engine reads, since
 * Gson names JSON keys after fields by default.
 */
package com.garrora.speech.entity;

/**
 * The assessment parameters in the form the engine reads them (JSON through Gson).
 */
public class TalEvalBean {
    /**
     * Renaming any field changes its JSON key, so the names must stay as they are even though they
     * are not Java style.
     */
    private final float vad_max_sec;
    private final float vad_pause_sec;
    private final float vad_st_sil_sec;
    private final float suffix_penal_quick;
    private final float high_score_threshold;
    private final float high_stop_low_threshold;
    private final boolean convert_number;
    private final boolean enable_quality_detect;
    private final String user_info;
    private final String mime_type;
    private final boolean need_url;

    /**
     * Copies values once, so later reassignments in params are not seen; a null params throws
     * NullPointerException.
     */
    public TalEvalBean(TalEvalParams params) {
        vad_max_sec = params.vadMaxSec;
        vad_pause_sec = params.vadPauseSec;
        vad_st_sil_sec = params.vadStSilSec;
        suffix_penal_quick = params.suffixPenalQuick;
        high_score_threshold = params.highScoreThreshold;
        high_stop_low_threshold = params.highStopLowThreshold;
        convert_number = params.convertNumber;
        enable_quality_detect = params.enableQualityDetect;
        user_info = params.userInfo;
        mime_type = params.mimeType;
        need_url = params.needUrl;
    }
}
