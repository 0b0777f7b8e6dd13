package com.garrora.speechonline.recognizer2;

import com.garrora.speech.client.TalAssessClient;
import com.garrora.speech.entity.TalEvalParams;
import com.garrora.speech.entity.TalServerType;
import com.garrora.speechonline.offline.SpeechOffline;

import java.util.Map;

/**
 * Online evaluation: the same parameters and results as SpeechOffline, but the shared
 * TalAssessClient assesses on the cloud server instead of the local engine.
 */
public class Speech extends SpeechOffline {

    public Speech() {
        super(TalAssessClient.getInstance());
    }

    @Override
    public TalEvalParams getParams(Map<String, String> initParams) {
        TalEvalParams talEvalParams = super.getParams(initParams);
        talEvalParams.serverType = TalServerType.SERVER_TYPE_CLOUD;
        return talEvalParams;
    }
}
