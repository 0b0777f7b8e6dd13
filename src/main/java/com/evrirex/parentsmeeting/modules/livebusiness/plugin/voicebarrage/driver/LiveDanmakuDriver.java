/*
 * Places a danmaku view over the whole live room and feeds it from the "voice_danmu" plugin event
 * key. Setup picks DanmuView or LiveDanmakuView by BarrageConfig.USE_COMMON_DANMU, adds it at the
 * configured view level, aligns its top margin with the "ppt" anchor rect and registers for
 * events. onChanged turns "add_danmu" events into DanmakuEntity objects and "clear_danmu" events
 * into a clear. onDestroy unregisters, removes the view and cancels any pending layout retry.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmuView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.LiveDanmakuView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config.BarrageConfig;

public class LiveDanmakuDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * The same key is used to register and unregister, so both must match.
     */
    private String eventKey = "voice_danmu";
    private DanmakuAction liveDanmakuView;

    public LiveDanmakuDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        createDanmuView();
    }

    private void createDanmuView() {
        if (BarrageConfig.USE_COMMON_DANMU) {
            liveDanmakuView = new DanmuView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, null, null);
        } else {
            liveDanmakuView = new LiveDanmakuView(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
        }
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        String vl = getPluginConfData().getViewLevel("voicebarrage_view");
        mLiveRoomProvider.addView(this, liveDanmakuView, vl, liveViewRegion);
        Rect rectf = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        // Assumes the view sits in a ConstraintLayout; any other params type makes this cast
        // throw.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) liveDanmakuView.getLayoutParams();
        // With no params yet, or with a top margin of 0 or less (for example when the anchor rect
        // is missing), one retry runs after 5000 ms.
        if (layoutParams == null) {
            reSetLayoutPosition();
        } else {
            if (rectf == null) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = rectf.top;
            }
            liveDanmakuView.setLayoutParams(layoutParams);
            if (layoutParams.topMargin <= 0) {
                reSetLayoutPosition();
            }
        }
        // Runs on every call, including when onChanged recreates the view.
        PluginEventBus.register(this, eventKey, this);
    }

    /**
     * Created once and reused, so removeCallbacks in onDestroy cancels whichever post is pending.
     */
    private Runnable mRunnable;

    private void reSetLayoutPosition() {
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    setLayoutPosition();
                }
            };
        }
        LiveMainHandler.postDelayed(mRunnable, 5000);
    }

    private void setLayoutPosition() {
        // Gives up without rescheduling if the view is gone, detached or still has no layout
        // params.
        if (liveDanmakuView != null && liveDanmakuView.getParent() != null) {
            Rect rectf = mLiveRoomProvider.getAnchorPointViewRect("ppt");
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) liveDanmakuView.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            if (rectf == null) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = rectf.top;
            }
            liveDanmakuView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps further events from reaching onChanged, which would otherwise
        // recreate the view just removed.
        PluginEventBus.unregister(eventKey, this);
        if (liveDanmakuView != null) {
            if (liveDanmakuView.getParent() != null) {
                mLiveRoomProvider.removeView(liveDanmakuView);
            }
            liveDanmakuView = null;
        }
        if (mRunnable != null) {
            LiveMainHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "add_danmu":
                boolean isLive = pluginEventData.getBoolean("isLive");
                DanmakuEntity entity = parseDanmakuEntity(pluginEventData);
                // Recreates the view when it is null, which also re-adds it to the room and
                // registers again.
                if (liveDanmakuView == null) {
                    createDanmuView();
                }
                liveDanmakuView.addDanmu(entity, isLive);
                break;
            case "clear_danmu":
                if (liveDanmakuView != null) {
                    liveDanmakuView.clearDanmu();
                }
                break;
        }
    }

    /**
     * Missing fields default to an empty string or false. With the common view and name A, message
     * hi becomes "A：hi"; LiveDanmakuView instead builds its own name prefix from getName.
     */
    private DanmakuEntity parseDanmakuEntity(PluginEventData pluginEventData) {
        DanmakuEntity entity = new DanmakuEntity();
        entity.setName(pluginEventData.optString("name", ""));
        String content = pluginEventData.optString("message", "");
        if (BarrageConfig.USE_COMMON_DANMU && !TextUtils.isEmpty(pluginEventData.optString("name", ""))) {
            content = pluginEventData.optString("name", "") + "：" + content;
        }
        entity.setMessage(content);
        entity.setImgPath(pluginEventData.optString("imgPath", ""));
        entity.setMine(pluginEventData.optBoolean("isMine", false));
        return entity;
    }


    /**
     * Pushed topics are ignored; all input arrives through the plugin event bus.
     */
    @Override
    public void onMessage(String topic, String pushData) {

    }
}
