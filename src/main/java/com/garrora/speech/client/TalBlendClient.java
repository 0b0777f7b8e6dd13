/*
 * Chooses the engine mode for blend mode. It picks online only when low-end optimisation is
 * requested, `FlowSessionManager` allows switching, the network is up, and fewer than three online
 * failures have been counted; otherwise it picks offline. `TalAssessClient` adds a failure on each
 * connection error and resets the count on release.
 */
package com.garrora.speech.client;

import android.content.Context;
import android.util.Log;

import com.garrora.speech.asr.TalSpeechLog;
import com.garrora.speech.network.FlowSessionManager;
import com.garrora.speech.speechrecognizer.SpeechConfig2;
import com.garrora.speech.util.NetworkUtil2;

public class TalBlendClient {

    private int failCount;


    public void modeHandle(Context context) {
        boolean allowChange  = FlowSessionManager.getChangeAllowed();
        boolean needOpt = SpeechConfig2.getEvalParams().lowEndOpt;
        boolean netAble = NetworkUtil2.isNetworkAvailable(context);
        // 是否修改引擎运行模式
        boolean modeChange = needOpt && allowChange && netAble && !isMaxFail();
        TalSpeechLog.i("TalBlendClient","config:"+allowChange+" need opt:"+needOpt+" netAble:"+netAble+" fail:"+failCount);
        if (modeChange) {
            TalSpeechLog.d("TalBlendClient", "online mode");
            SpeechConfig2.setEngineMode(1);
        } else {
            TalSpeechLog.d("TalBlendClient", "offline mode");
            SpeechConfig2.setEngineMode(0);
        }
    }

    /**
     * Three failures since the last reset keep the mode offline until `reset` runs.
     */
    private boolean isMaxFail() {
        TalSpeechLog.i("TalBlendClient", "fl count:" + failCount);
        return failCount >= 3;
    }

    public void reset() {
        Log.d("TalBlendClient", "reset:");
        failCount = 0;
    }

    public void updateFail() {
        failCount = failCount + 1;
        TalSpeechLog.i("TalBlendClient","update fl:"+failCount);
    }
}
