/*
 * Plugin driver that starts or stops an RtcDemoBll in response to "groupLinkMic" messages. The
 * first such message creates the Bll and reads its token ahead of time with a null listener. A
 * "pub" value of true calls start, and false or an absent value calls stop. onDestroy passes
 * teardown on to the Bll if one was created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.rtcDemo;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcDemoDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    private final Context mContext;
    private static final String TAG = "LivePlayDriver";

    private RtcDemoBll mBll;
    private IRtcRoom mRtcRoom;

    public RtcDemoDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        // WeakReference.get returns null if the context has already been collected, and that null
        // is then passed to the Bll.
        mContext = provider.getWeakRefContext().get();
    }

    @Override
    public void onMessage(String event, String message) {
        if ("groupLinkMic".equals(event)) {
            try {
                JSONObject messageJson = new JSONObject(message);
                boolean pub = messageJson.optBoolean("pub", false);
                String miniModuleJsonStr = messageJson.optString("interactiveId", "");
                // The Bll is created lazily, so a stop message arriving first still creates it
                // before calling stop.
                if (mBll == null) {
                    mBll = createBll();
                    // A null listener only fills the token cache; no callback fires on success or
                    // failure.
                    mBll.getTokenLazy(null);
                }
                if (pub) {
                    mBll.start(miniModuleJsonStr);
                } else {
                    mBll.stop();
                }
            } catch (JSONException e) {
                // Malformed JSON is caught here, and neither start nor stop runs.
                e.printStackTrace();
            }
        }
    }

    private RtcDemoBll createBll() {
        return new RtcDemoBll(mContext, this);
    }
    @Override
    public void onChanged(PluginEventData pluginEventData) {

    }
    @Override
    public void onDestroy() {
        if (mBll != null){
            mBll.onDestroy();
        }
    }
}
