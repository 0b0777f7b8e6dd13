/*
 * Replays praise animations from playback whiteboard data. For each batch of back binary actions,
 * it picks the last decodable action of business type 4 and hands its WXCommonPraiseData to
 * YWPraiseBll on the main thread. pageHistory remembers timestamps already shown so the same
 * action is not animated twice, and a successful course switch empties it. The listener is
 * registered in the constructor and removed in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class YWPraiseBackDriver extends BaseLivePluginDriver {
    /**
     * Timestamps of actions already animated. A ConcurrentSkipListSet lets the course-switch
     * callback clear it and handleMessage read and add to it without extra locking.
     */
    private final Set<Long> pageHistory = new ConcurrentSkipListSet<>();
    private final YWPraiseBll ywPraiseBll;

    public YWPraiseBackDriver(ILiveRoomProvider liveRoomProvider, Bundle savedInstancesState) {
        super(liveRoomProvider, savedInstancesState);
        ywPraiseBll = new YWPraiseBll(liveRoomProvider);
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener =
            new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {
                @Override
                public void onBackBinaryMessage(List<WXWBAction> wxwbActions) {
                    super.onBackBinaryMessage(wxwbActions);
                    handleMessage(wxwbActions);
                }

                @Override
                public void onBackSwitchCourseSuccess(CourseWareBean courseWareBean) {
                    super.onBackSwitchCourseSuccess(courseWareBean);
                    // After a switch, a timestamp seen under the old course can animate again.
                    pageHistory.clear();
                }
            };

    private void handleMessage(List<WXWBAction> wxwbActions) {
        if (wxwbActions == null || wxwbActions.isEmpty()) {
            return;
        }
        // Walks the list backwards, so the last type-4 action is tried first. For a batch with
        // timestamps 100 then 200, only the action at 200 is handled.
        for (int i = wxwbActions.size() - 1; i >= 0; i--) {
            WXWBAction action = wxwbActions.get(i);
            if (action == null) {
                continue;
            }
            final int businessType = action.getBusinessType();
            if (businessType == 4) {
                try {
                    final WXCommonPraiseDataOuterClass.WXCommonPraiseData
                            praiseData = action.getBusiness(WXCommonPraiseDataOuterClass.WXCommonPraiseData.class);
                    if (praiseData != null) {
                        if (!pageHistory.contains(action.getTimestamp())) {
                            LiveMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ywPraiseBll.showLottie(YWPraiseBackDriver.this, praiseData);
                                }
                            });
                            // The timestamp is recorded when the runnable is queued, not when the
                            // animation actually runs.
                            pageHistory.add(action.getTimestamp());
                        }
                    }
                    // Stops after the first type-4 action whose decoding returns, even if it was
                    // already shown or came back null. If getBusiness throws instead, the error is
                    // printed and the loop moves on to earlier actions.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMessage(String s, String s1) {
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new batches from arriving before the pager is released.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (ywPraiseBll != null) {
            ywPraiseBll.onDestroy();
        }
    }
}
