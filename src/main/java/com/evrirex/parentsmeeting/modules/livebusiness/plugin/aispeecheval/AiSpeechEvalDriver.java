/*
 * Decides once, when the plugin is built, whether the speech SDK uses its new speech path. The
 * flag is on only when the module's "useAiPaasService" setting and the remote "aiSpeechEval"
 * configure value both equal "1". Debug builds force it on. The result is pushed into the
 * SpeechManagerDelegate instance obtained from the application context, and the message and
 * destroy hooks do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aispeecheval;

import android.os.Bundle;
import android.text.TextUtils;

import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

@PatternPath(paths = "live/公共插件配置.json")
public class AiSpeechEvalDriver extends BaseLivePluginDriver {

    public AiSpeechEvalDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        String useAiPaasService = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "useAiPaasService");
        String configure = PzcenterBll.getInstance().getConfigure("aiSpeechEval");
        // TextUtils.equals treats null as not equal to "1", so a missing key or unset configure
        // value gives false.
        boolean useAiPaas = TextUtils.equals(useAiPaasService, "1") && TextUtils.equals(configure, "1");
        if (AppConfig.DEBUG) {
            useAiPaas = true;
        }

        SpeechManagerDelegate.getInstance(liveRoomProvider.getWeakRefContext().get().getApplicationContext()).setUseNewSpeech(useAiPaas);
    }

    @Override
    public void onMessage(String topic, String chatMessage) {

    }

    @Override
    public void onDestroy() {

    }
}
