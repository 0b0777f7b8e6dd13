/*
 * Plugin driver for continue-play in a live room. It logs its activation and creates one
 * ContinuePlayBll from the provider. It then forwards each incoming message to that logic object
 * and destroys the object when the plugin is destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.bll.ContinuePlayBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log.ContinuePlayLogUtil;

/**
 * 连播插件 Driver
 */
public class ContinuePlayDriver extends BaseLivePluginDriver {

    private ContinuePlayBll mContinuePlayBll;

    public ContinuePlayDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        if (provider != null) {
            ContinuePlayLogUtil.log(provider.getDLLogger(), LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "连播插件激活");
        }
        // The logic object is built even when provider is null; only the activation log is skipped
        // in that case.
        mContinuePlayBll = new ContinuePlayBll(provider);
        initEvent();
    }

    /**
     * No listeners are registered here, unlike the record driver, so onDestroy has nothing to
     * unregister.
     */
    private void initEvent() {

    }

    @Override
    public void onMessage(String type, String message) {
        if (mContinuePlayBll != null) {
            mContinuePlayBll.onReceiveMessage(type, message);
        }
    }

    @Override
    public void onDestroy() {
        // Only the logic object is released; the driver keeps no other state of its own.
        if (mContinuePlayBll != null) {
            mContinuePlayBll.destroy();
        }
    }

}
