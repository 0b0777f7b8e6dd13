package com.evrirex.contentcommon.readers;

import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.parentsmeeting.module.browser.parrot.MultiThreadHandler;

/**
 * One speech assessment of a ReadersRecorder recitation, run by the online recognizer
 * (SpeechManager2) with its callbacks on a main and a background handler. state: 0 idle, 1
 * evaluating, 2 stopping (a new start waits), 3 stopped, 4 finishing (waiting for the final
 * result), 5 successful, 6 failed, 7 network error, 8 destroyed. score is the last result's.
 */
public abstract class BaseEvaluateHelper {
    protected final ReadersRecorder recorder;
    protected final SpeechManager2 speechManager;
    protected MultiThreadHandler multiThreadHandler = new MultiThreadHandler();
    protected final Object locker = new Object();
    protected volatile int state;
    protected volatile int score;
    protected String content;
    protected boolean isEnglish;
    /** When the recording was last seen going on (elapsedRealtime). */
    protected long lastUpdateTime;

    public BaseEvaluateHelper(ReadersRecorder recorder) {
        this.recorder = recorder;
        this.speechManager = SpeechManager2.getInstance(BaseApplication.getContext());
    }

    public abstract void reset();

    abstract void parseEvaluateResult(ResultOnlineEntity result);

    /**
     * The assessment of content: English or Chinese, the audio handed in as PCM.
     */
    protected SpeechOnlineParamEntity prepareSpeech(String content, boolean isEnglish) {
        SpeechOnlineParamEntity param = new SpeechOnlineParamEntity();
        param.setStrEvaluator(content);
        param.setEnglish(isEnglish);
        param.setPcm(true);
        param.setStuid(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        return param;
    }

    /**
     * The recording is over: the recognizer is told to finish and give its final result.
     */
    protected void finishEvaluate() {
        state = 4;
        speechManager.stop();
    }

    /**
     * Ends a running assessment without a result; a new start waits until it has stopped.
     */
    public void stopEvaluate() {
        state = 2;
        speechManager.cancel();
    }

    protected void onEvaluateStopped() {
        state = 3;
    }

    protected void onEvaluateSuccessful() {
        state = 5;
    }

    protected void onEvaluateFail() {
        state = 6;
    }

    protected void onNetworkError() {
        state = 7;
    }

    public boolean isEvaluating() {
        return state == 1;
    }

    public boolean isFinishing() {
        return state == 4;
    }

    public boolean isSuccessful() {
        return state == 5;
    }

    public boolean isNetworkError() {
        return state == 7;
    }

    public int getScore() {
        return score;
    }

    public void destroy() {
        state = 8;
        if (multiThreadHandler != null) {
            multiThreadHandler.destroy();
            multiThreadHandler = null;
        }
    }
}
