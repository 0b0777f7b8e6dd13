package com.garrora.speechonline.recognizer2;

import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;

/**
 * Stand-in for the wrapper of the XianSheng cloud recognizer, an outside service whose SDK is not
 * in this build. Starting refuses, so SpeechEvaluatorOnline2 falls back to its default
 * recognition; stopping has no session to stop.
 */
public class XianShengAsrWrapper {

    private static final XianShengAsrWrapper instance = new XianShengAsrWrapper();

    public static XianShengAsrWrapper getInstance() {
        return instance;
    }

    public void startRecogonize(SpeechOnlineParamEntity param, EvaluatorOnlineListener listener) {
        throw new UnsupportedOperationException("XianSheng recognizer is not in this build");
    }

    public void stopSpeech() {
    }
}
