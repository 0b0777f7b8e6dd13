/*
 * Decides, as the blocking "enter_success" room step, whether the study-room preview page appears
 * before the room is entered. Playback, and any pattern other than 53, goes straight on to the
 * next process. For pattern 53 the preview is skipped when the plan's operation is 11 or when
 * PreviewUtils reports the plan id as already entered. Otherwise a full-screen PreviewPluginView
 * is mounted, and its callbacks either advance the process or leave the room. Every path that
 * advances also posts a delayed "key_enter_dynamic_start" event, except the operation 11 path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.preview;

import androidx.lifecycle.LifecycleObserver;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProcessProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.PreviewUtils;

/**
 * 预览页面阶段
 **/
public class LivePreviewProcess implements ILiveProcessCallBack, LifecycleObserver {

    @Override
    public String getLiveProcessType() {
        return "enter_success";
    }

    @Override
    public void onCallBack(final ILiveRoomProcessProvider liveRoomProcessProvider) {
        liveRoomProcessProvider.addObserver(this);
        int trueLiveType = liveRoomProcessProvider.getPattern();
        // Playback is checked before the pattern, so a replay never shows the preview, even for
        // pattern 53; the null check also keeps a missing storage from reaching the switch.
        if (liveRoomProcessProvider.getDataStorage() != null && liveRoomProcessProvider.getDataStorage().isPlayback()) {
            liveRoomProcessProvider.doNextProcess("enter_success");
            sendEvent();
            return;
        }
        switch (trueLiveType) {
            case 53:
                PlanInfoProxy liveVideoConfig = liveRoomProcessProvider.getDataStorage().getPlanInfo();
                //operation 为 11 时直接进入，不展示预览页面
                boolean isWeekendFightingLive = liveVideoConfig.getOperation() == 11;
                // This branch advances without calling sendEvent, unlike the other paths that go
                // on.
                if (isWeekendFightingLive) {
                    liveRoomProcessProvider.doNextProcess("enter_success");
                } else {
                    //展示自习室入口页的逻辑
                    boolean isEnterSuccess = PreviewUtils.hasEnter(liveVideoConfig.getId());
                    // PreviewPluginView's constructor passes this same plan id to
                    // PreviewUtils.enter, and this check reads that record back.
                    if (isEnterSuccess) {
                        liveRoomProcessProvider.doNextProcess("enter_success");
                        sendEvent();
                    } else {
                        PreviewPluginView enterSuccessView = new PreviewPluginView(liveRoomProcessProvider.getWeakRefContext().get(), liveRoomProcessProvider,
                                new PreviewPluginView.Callback() {
                                    @Override
                                    public void goNext() {
                                        liveRoomProcessProvider.doNextProcess("enter_success");
                                        sendEvent();
                                    }

                                    @Override
                                    public void goBack() {
                                        liveRoomProcessProvider.backLiveRoom();
                                    }
                                });
                        // Loading is hidden before the preview is added at level 10000 over the
                        // whole "all" region, so the preview is not drawn under the loading
                        // screen.
                        liveRoomProcessProvider.showActivityLoading(false);
                        liveRoomProcessProvider.addViewByProcess(enterSuccessView, 10000,
                                new LiveViewRegion("all"));
                    }
                }
                break;
            default:
                liveRoomProcessProvider.doNextProcess("enter_success");
                sendEvent();
                break;
        }
    }

    /**
     * Posts the event on the main handler one second after the call, with this class as the
     * event's source.
     */
    private void sendEvent() {
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PluginEventBus.onEvent("key_enter_dynamic_start",
                        PluginEventData.obtainData(LivePreviewProcess.class, "key_enter_dynamic_start"));
            }
        }, 1000L);
    }

    @Override
    public boolean isBlock() {
        return true;
    }

}
