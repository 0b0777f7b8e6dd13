/*
 * Base plugin driver for the player's control bar. The subclass supplies the bar view, and this
 * base adds a full-screen gesture layer that is bound back to this driver as both media control
 * and player control. Show, hide and toggle requests go straight to the bar view, while playback
 * commands go through PlayerActionBridge tagged with the concrete driver class. Construction
 * follows a fixed order: take the context, get the view, attach its back and help listeners, then
 * add the gesture layer to the room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.ui.dialog.HelpCenterDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMediaControlDriver extends BaseLivePluginDriver implements IMediaControl, IPlayerControl, Observer<PluginEventData> {

    protected BaseMediaControlView mediaView;
    protected BaseGestureView gestureView;
    protected Context mContext;

    public BaseMediaControlDriver(ILiveRoomProvider liveRoomProvider, Bundle arguments) {
        super(liveRoomProvider, arguments);
        mContext = liveRoomProvider.getWeakRefContext().get();
        // getMediaView is called from inside this constructor, so a subclass implementation runs
        // before the subclass's own field initializers and constructor body, and it must not
        // depend on them.
        mediaView = getMediaView();
        // The listener fields are instance initializers, which Java runs right after super(), so
        // they are already set here.
        mediaView.setBackClickListener(onBackClickListener);
        mediaView.setHelpCenterClickListener(onHelpCenterClickListener);
        init();
    }

    protected void init(){
        gestureView = new BaseGestureView(mContext);
        gestureView.bindMediaControl(this);
        gestureView.bindPlayerControl(this);
        gestureView.setLiveRoomProvider(mLiveRoomProvider);
        // The gesture layer is registered for the region "all", covering the whole room, and gets
        // this driver for both control interfaces so gestures can show the bar or drive playback.
        mLiveRoomProvider.addView(this, gestureView, "gesture", new LiveViewRegion("all"));
    }

    protected abstract BaseMediaControlView getMediaView();

    @Override
    public void toggleMediaVisible() {
        mediaView.toggle();
    }

    @Override
    public void show() {
        mediaView.show();
    }

    @Override
    public void showLong() {
        mediaView.showLong();
    }

    @Override
    public void hide() {
        mediaView.hide();
    }

    @Override
    public void togglePlayer() {
        // The concrete subclass, not this base class, is passed as the sender of every playback
        // command.
        PlayerActionBridge.toggle(this.getClass());
    }

    @Override
    public void play() {
        PlayerActionBridge.play(this.getClass());
    }

    @Override
    public void pause() {
        PlayerActionBridge.pause(this.getClass());
    }

    @Override
    public void stop() {
        PlayerActionBridge.stop(this.getClass());
    }

    @Override
    public void seekTo(long progress) {
        PlayerActionBridge.seekTo(this.getClass(), progress);
    }

    @Override
    public void seekSeekBarTo(long progress) {

    }

    protected View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (mLiveRoomProvider != null) {
                // Other plugins get the first chance to consume the back click; the room is left
                // only when none of them reports it handled.
                if (!mLiveRoomProvider.dispatchPluginClickListener(view)) {
                    mLiveRoomProvider.backLiveRoom();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    //点击帮助中心打开帮助中心弹窗
    protected View.OnClickListener onHelpCenterClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            String url = ShareDataManager.getInstance().getString("helpCenterUrl", "", 2);
            Map<String, String> stringMap = new HashMap<>();
            BuryUtil.click4("help", stringMap);
            // The dialog needs an Application, so the context's application context is cast; the
            // URL falls back to an empty string when none is stored.
            new HelpCenterDialog(mContext, (Application) mContext.getApplicationContext(), url).showDialog();
            Map<String, String> buryMap = new HashMap<>();
            buryMap.put("source", "1");
            BuryUtil.show4("help_show", buryMap);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };


    @Override
    public void onMessage(String data, String responseData) {
        try {
            // The parsed object is discarded and parsing only gates the reset, so a "mode" message
            // whose response is not valid JSON is logged and ignored.
            new JSONObject(responseData);
            if("mode".equals(data)){
                mediaView.resetMsgType();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {

    }

    @Override
    public void onDestroy() {

    }
    @Override
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        // The plugin base tears down first, then the bar view, which is skipped if it was never
        // created.
        super.onLifecycleDestroy(owner);
        if (null != mediaView) {
            mediaView.onDestroy();
        }
    }

}
