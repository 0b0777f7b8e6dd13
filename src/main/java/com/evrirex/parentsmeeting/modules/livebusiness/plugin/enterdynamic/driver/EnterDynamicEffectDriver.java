/*
 * Plays the full-room entrance animation when KEY_ENTER_DYNAMIC_START arrives on PluginEventBus,
 * then releases the other plugins that wait for it. The constructor registers for the start event
 * and reads the two switches from the init config. onChanged either builds an
 * EnterDynamicEffectView, whose completion callback calls sendBarrage, or calls sendBarrage at
 * once when the switch is off or no context is left. sendBarrage waits 500 ms and then broadcasts
 * the study-room, barrage, pay-room and AI-gesture end events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.enterdynamic.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.enterdynamic.EnterDynamicConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.enterdynamic.view.EnterDynamicEffectView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.statistics.DynamicLog;

public class EnterDynamicEffectDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Only set once a start event builds a view, so it stays null if the animation is never
     * started.
     */
    private EnterDynamicEffectView mEffectView;
    private boolean preloadSwitchOn;
    private boolean switchOn;

    public EnterDynamicEffectDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        PluginEventBus.register(this, EnterDynamicConstants.Event.KEY_ENTER_DYNAMIC_START, this);
        // With no provider or an empty config both switches stay false, and the end events are
        // scheduled right away without waiting for a start event.
        if (null != liveRoomProvider && !TextUtils.isEmpty(mInitModuleJsonStr)) {
            switchOn = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, EnterDynamicConstants.PLUGIN_KEY_SWITCH_ON).equals("1");
            preloadSwitchOn = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, EnterDynamicConstants.PLUGIN_KEY_PRELOAD_SWITCH_ON).equals("1");
        } else {
            sendBarrage();
        }
    }

    /**
     * Room messages are ignored; this driver only reacts to PluginEventBus events.
     */
    @Override
    public void onMessage(String type, String message) {

    }

    /***
     * @desc 通知弹屏可以显示了
     */
    private void sendBarrage() {
        // All end events fire together 500 ms after the call, in this order. Only the AI-gesture
        // event carries data: preloadSwitchOn under KEY_PRELOAD_SWITCH_ON.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PluginEventBus.onEvent(
                        "event_study_room",
                        PluginEventData.obtainData(getClass(), "study_room_enter_dynamic_end"));
                PluginEventBus.onEvent(
                        EnterDynamicConstants.Event.KEY_ENTER_DYNAMIC_END_BARRAGE,
                        PluginEventData.obtainData(getClass(), EnterDynamicConstants.Event.KEY_ENTER_DYNAMIC_END_BARRAGE));
                PluginEventBus.onEvent(
                        EnterDynamicConstants.Event.KEY_ENTER_DYNAMIC_END_PAY_ROOM,
                        PluginEventData.obtainData(getClass(), EnterDynamicConstants.Event.KEY_ENTER_DYNAMIC_END_PAY_ROOM));
                PluginEventData pluginEventData = PluginEventData.obtainData(
                        getClass(), EnterDynamicConstants.Event.KEY_ENTER_DYNAMIC_END_AI_GESTURE);
                pluginEventData.putBoolean(EnterDynamicConstants.KEY_PRELOAD_SWITCH_ON, preloadSwitchOn);
                PluginEventBus.onEvent(
                        EnterDynamicConstants.Event.KEY_ENTER_DYNAMIC_END_AI_GESTURE, pluginEventData);
            }
        }, 500);
    }

    @Override
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        // Stops the player if it is still running when the lifecycle owner is destroyed.
        super.onLifecycleDestroy(owner);
        if (mEffectView != null) {
            mEffectView.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in the constructor.
        PluginEventBus.unregister(EnterDynamicConstants.Event.KEY_ENTER_DYNAMIC_START, this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Only the start operation is acted on; other payloads on the channel are ignored.
        if (null != pluginEventData
                && !TextUtils.isEmpty(pluginEventData.getOperation())
                && pluginEventData.getOperation().equals(EnterDynamicConstants.Event.KEY_ENTER_DYNAMIC_START)) {
            // When the animation cannot or should not play, the end events are still sent, so
            // listeners waiting for them are not left blocked.
            if (!switchOn || mLiveRoomProvider.getWeakRefContext() == null
                    || mLiveRoomProvider.getWeakRefContext().get() == null) {
                sendBarrage();
                return;
            }
            // Constructing the view adds it to the room and starts playback. A second start event
            // builds a new view and overwrites mEffectView.
            mEffectView = new EnterDynamicEffectView(mLiveRoomProvider.getWeakRefContext().get(), this,
                    mLiveRoomProvider, preloadSwitchOn, new EnterDynamicEffectView.CompleteCallback() {
                @Override
                public void onVideoEnd() {
                    sendBarrage();
                    //进入动态见面礼动画播放完毕
                    DynamicLog dynamicLog = new DynamicLog(EnterDynamicEffectDriver.this.mLiveRoomProvider.getDLLogger(),
                            EnterDynamicEffectDriver.this.mLiveRoomProvider.getDataStorage());
                    dynamicLog.show("zbj_admission");
                }
            });
        }
    }

}
