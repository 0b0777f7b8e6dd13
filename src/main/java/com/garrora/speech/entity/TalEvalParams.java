/*
 * Bundles the options for an evaluation run as public fields that callers change directly. The
 * numeric and flag defaults are set where the fields are declared, and the enum choices are set in
 * the constructor.
 */
package com.garrora.speech.entity;

public class TalEvalParams {
    public float vadMaxSec = 30.0F;
    public float vadPauseSec = 5.0F;
    public float vadStSilSec = 5.0F;
    public float suffixPenalQuick = 1.0F;
    public float highScoreThreshold = 80.0F;
    public float highStopLowThreshold = 30.0F;
    public boolean convertNumber = true;
    public boolean enableQualityDetect = false;
    public boolean lowEndOpt = false;
    public String userInfo = "";
    public String mimeType = "wav";
    public boolean needUrl = false;
    public TalServerType serverType;
    public TalLanguageType languageType;
    public TalAudioChanel audioChanel;
    public String saveFilePath;

    /**
     * Each new instance starts with the native server type, Chinese language, a single audio
     * channel and an empty save path, so none of these is null unless a caller assigns null.
     */
    public TalEvalParams() {
        this.serverType = TalServerType.SERVER_TYPE_NATIVE;
        this.languageType = TalLanguageType.LANG_TYPE_ZH;
        this.audioChanel = TalAudioChanel.CHANEL_SINGLE;
        this.saveFilePath = "";
    }
}
