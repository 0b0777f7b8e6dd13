/*
 * Plugin driver for record-live continue-play. It creates a ContinuePlayRecordBll and forwards
 * room messages to it. It also listens on the plugin event bus for "player_notice" events and
 * tells the logic layer when playback completes. On destroy it unregisters the listener first and
 * only then destroys the logic layer, so the observer is detached before the object it calls is
 * torn down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log.ContinuePlayLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bll.ContinuePlayRecordBll;

/**
 * 录直播连播插件 Driver
 */
public class ContinuePlayRecordDriver extends BaseLivePluginDriver {

    /**
     * The field is named like the live driver's field, but it holds the record-live logic object.
     */
    private ContinuePlayRecordBll mContinuePlayBll;

    public ContinuePlayRecordDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        if (provider != null) {
            ContinuePlayLogUtil.log(provider.getDLLogger(), LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播连播插件激活");
        }
        // The logic object is created even if provider is null; only the activation log depends on
        // provider.
        mContinuePlayBll = new ContinuePlayRecordBll(provider);
        initEvent();
    }

    private void initEvent() {
        // mPlayerNoticeObserver is set by its field initializer, which runs before the constructor
        // body, so it is non-null when registered here.
        PluginEventBus.register(this, "player_notice", mPlayerNoticeObserver);
    }

    private void unEvent() {
        // The same observer instance must be passed here as in register, or it would stay
        // attached.
        PluginEventBus.unregister("player_notice", mPlayerNoticeObserver);
    }

    @Override
    public void onMessage(String type, String message) {
        if (mContinuePlayBll != null) {
            mContinuePlayBll.onReceiveMessage(type, message);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps a late completion event from calling onPlayComplete while
        // destroy runs.
        unEvent();
        if (mContinuePlayBll != null) {
            mContinuePlayBll.destroy();
        }
    }

    /**
     * Maps bus operations to logic calls; "player_notice_complete" is the only one acted on.
     */
    private Observer<PluginEventData> mPlayerNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // A null event or an empty operation is ignored. This also keeps the switch from
            // receiving a null string, which would throw.
            if (pluginEventData != null && !TextUtils.isEmpty(pluginEventData.getOperation())) {
                switch (pluginEventData.getOperation()) {
                    // Playback completion is forwarded only if the logic object exists; any other
                    // operation falls to default and does nothing.
                    case "player_notice_complete":
                        if (mContinuePlayBll != null) {
                            mContinuePlayBll.onPlayComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
