/*
 * Decides once per live session whether the speech SDK uses its new engine, then pushes the result
 * into the application-wide SpeechManagerDelegate. The engine is on only when live property 98 key
 * "useAiPaasService" and remote config "aiSpeechEval" both equal "1", and it is always on in debug
 * builds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aispeecheval;

import android.app.Activity;
import android.text.TextUtils;

import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * desc:是否使用新版语音
 */
public class AiSpeechEvalDriver extends LiveBaseBll {

    public AiSpeechEvalDriver(Activity activity, LiveBll2 bll) {
        super(activity, bll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Without live info the delegate's setting is left as it was.
        if (mGetInfo == null) {
            return;
        }
        String data = mGetInfo.getProperties(98, "useAiPaasService");
        String flag = PzcenterBll.getInstance().getConfigure("aiSpeechEval");
        boolean result = TextUtils.equals(data, "1") && TextUtils.equals(flag, "1");
        if (!result) {
            // Debug builds force the new engine even when either flag is off.
            result = AppConfig.DEBUG;
        }

        SpeechManagerDelegate
                .getInstance(mContext.getApplicationContext()).setUseNewSpeech(result);
    }
    
}
