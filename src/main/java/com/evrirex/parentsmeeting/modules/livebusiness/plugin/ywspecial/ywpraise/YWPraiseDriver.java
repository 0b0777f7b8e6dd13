/*
 * Shows praise animations for live whiteboard business messages. Each action of business type 4 is
 * decoded into WXCommonPraiseData and handed to YWPraiseBll through the main handler. Unlike
 * YWPraiseBackDriver, it keeps no timestamp history, so every such message animates, repeats
 * included. The listener is registered in the constructor and removed in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;

public class YWPraiseDriver extends BaseLivePluginDriver {
    private final YWPraiseBll ywPraiseBll;

    public YWPraiseDriver(ILiveRoomProvider liveRoomProvider, Bundle savedInstancesState) {
        super(liveRoomProvider, savedInstancesState);
        ywPraiseBll = new YWPraiseBll(liveRoomProvider);
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener =
            new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {
                @Override
                public void onBusinessMessage(WXWBAction action) {
                    super.onBusinessMessage(action);
                    handleMessage(action);

                }
            };

    private void handleMessage(WXWBAction action) {
        if (action == null) {
            return;
        }
        final int businessType = action.getBusinessType();
        if (businessType == 4) {
            try {
                // If getBusiness throws, the catch below prints the error and drops that message.
                // A null result is ignored as well.
                final WXCommonPraiseDataOuterClass.WXCommonPraiseData praiseData = action.getBusiness(WXCommonPraiseDataOuterClass.WXCommonPraiseData.class);
                if(praiseData != null){
                    // showLottie runs later through LiveMainHandler rather than inside the
                    // listener callback, so the pager it may create is built there too.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ywPraiseBll.showLottie(YWPraiseDriver.this, praiseData);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessage(String s, String s1) {
    }

    @Override
    public void onDestroy() {
        // Removing the listener before releasing the pager means no new message can start an
        // animation afterwards. Runnables already posted are not cancelled here.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (ywPraiseBll != null) {
            ywPraiseBll.onDestroy();
        }
    }
}
