package com.garrora.speech.entity;

/**
 * Parameters of TalAuthClient.startAuthPaas: the app id (which carries the license content), the
 * app key, the access key pair and the evaluation line.
 */
public class TalSdkParams {

    private final String appId;
    private final String appKey;
    private final String accessId;
    private final String accessKey;
    private TalEvalEduType evalEduType = TalEvalEduType.SUBJECT;

    public TalSdkParams(String appId, String appKey, String accessId, String accessKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.accessId = accessId;
        this.accessKey = accessKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public TalEvalEduType getEvalEduType() {
        return evalEduType;
    }

    public void setEvalEduType(TalEvalEduType evalEduType) {
        this.evalEduType = evalEduType;
    }
}
