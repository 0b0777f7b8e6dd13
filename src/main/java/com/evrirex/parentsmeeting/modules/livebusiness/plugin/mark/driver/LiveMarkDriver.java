/*
 * Handles point marking during a live class. Unless module "233" exists, it subscribes to four
 * event-bus topics and picks one mark logic object from the module config. showType "2" on a
 * non-old main-teacher recording selects the unknown-mark implementation; anything else selects
 * the older one. After that, signalling messages update its mode and class mode, player events
 * toggle whether video is ready, and clicks and screenshot notices are forwarded to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkUnknowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.IBigLiveMark;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:直播打点直播课逻辑
 */
public class LiveMarkDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * The single mark logic object for the live class. It is null when the config is empty or the
     * constructor returns early, so every call is guarded.
     */
    protected IBigLiveMark mBaseLiveMarkBll;
    /**
     * Module id expected on screenshot notices; the playback drivers compare against it too.
     */
    public static final int LIVE_MARK_MODULE_ID = 57;

    public LiveMarkDriver(ILiveRoomProvider liveProvider, Bundle initParam) {
        super(liveProvider, initParam);
        // With module "233" present, nothing is subscribed or built.
        if (liveProvider.getModule("233") != null) {
            return;
        }
        PluginEventBus.register(this, "live_mark_event", this);
        PluginEventBus.register(this, "chat_message", this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, "media_control_bar", this);
        initLiveMarkBll();
    }

    // 初始化数据，根据展示类型选择老版还是新版打点
    protected void initLiveMarkBll() {
        // Without config no implementation is created, so the field stays null and all later
        // events are dropped.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        boolean isOldDate = mLiveRoomProvider.getDataStorage().isOldRecordMainTeacherLive();
        // Example: showType "2" on a new recording picks LiveMarkUnknowBll; showType "1", an empty
        // showType or an old recording falls back to LiveMarkBll.
        if (!isOldDate && !TextUtils.isEmpty(showType) && TextUtils.equals(showType, "2")) {
            //不知道打点
            mBaseLiveMarkBll = new LiveMarkUnknowBll(mLiveRoomProvider, this, mInitModuleJsonStr);
        } else {
            //老版打点
            mBaseLiveMarkBll = new LiveMarkBll(mLiveRoomProvider, this, mInitModuleJsonStr);

        }
        //按当前模式初始化打点
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        // Seeds the object with the room's current mode; later changes arrive through onMessage.
        if (mBaseLiveMarkBll != null) {
            mBaseLiveMarkBll.onModeChange(mode);
        }
    }


    @Override
    public void onMessage(String modeType, String message) {
        // The body is JSON and the value is read with optString, so a missing key yields an empty
        // string, not an error. A malformed body is printed and otherwise ignored, leaving the
        // mode unchanged.
        if ("mode".equals(modeType)) {
            try {

                JSONObject jsonObject = new JSONObject(message);
                String mode = jsonObject.optString("mode");
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.onModeChange(mode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("classmode".equals(modeType)) {
            // Class mode uses its own key and a separate callback on the mark object.
            try {
                JSONObject jsonObject = new JSONObject(message);
                String mode = jsonObject.optString("classmode");
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.onClassModeChange(mode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("live_mark_event", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("chat_message", this);
        PluginEventBus.unregister("media_control_bar", this);
    }


    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String key = pluginEventData.getOperation();
        switch (key) {
            // The tap position and size go into shared static fields before doMarkClickEvent, so
            // code reading Constant during the click sees this tap.
            case "live_mark_click":
                //打点的时候，点击事件会传递
                Constant.posX = pluginEventData.getInt("live_mark_click_pos_x");
                Constant.posY = pluginEventData.getInt("live_mark_click_pos_y");
                Constant.width = pluginEventData.getInt("live_mark_click_pos_width");
                Constant.height = pluginEventData.getInt("live_mark_click_pos_height");

                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.doMarkClickEvent();
                }
                break;
            // Video counts as ready only after a successful open; an error code or a play notice
            // marks it not ready again.
            case "player_open_success":
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.setVideoReady(true);
                }
                break;
            case "player_error_code":
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.setVideoReady(false);
                }
                break;
            case "player_notice_play":
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.setVideoReady(false);
                }
                break;
            case "player_notice_screenshot":

                // Only notices tagged with this driver's module id are handled. Unlike playback,
                // the SEI time from the notice is passed along with the position.
                int moduleid = pluginEventData.getInt("player_notice_moduleid");
                if (moduleid == LiveMarkDriver.LIVE_MARK_MODULE_ID) {
                    String ftp = pluginEventData.getString("player_notice_screenshot");
                    long seiTime = pluginEventData.getLong("player_notice_seitime");
                    long currentPosition = pluginEventData.getLong("player_notice_currentposition");
                    if (mBaseLiveMarkBll != null) {
                        mBaseLiveMarkBll.onReceiveScreenshot(ftp, seiTime, currentPosition);
                    }
                }
                break;
            // Both unknown-mark click sources take the same path as an ordinary mark click.
            case "chat_mark_unknow_click":
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.doMarkClickEvent();
                }
                break;
            case "mark_unknow_button_click":
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.doMarkClickEvent();
                }
                break;
        }
    }


}
