/*
 * Drives the 3v3 class media control bar. It lazily builds a LiveGroup3v3MediaControlView, places
 * that view on the room's "base" layer, and feeds room state into it. State comes in two ways:
 * onMessage reads raw JSON messages by key, and onChanged handles plugin bus events from the
 * "media_control_bar" and "chat_message" channels. The constructor subscribes to both channels and
 * onDestroy unsubscribes from them. Each view update here first checks mediaView for null, so
 * anything that arrives after onDestroy has cleared the field is dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveGroup3v3MediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：3v3直播播放器管理器
 */
public class Group3v3MediaControlLiveDriver extends BaseMediaControlDriver {
    /** 播放器UI层,主要用来处理Driver的回调 */
    LiveGroup3v3MediaControlView mediaView;

    public Group3v3MediaControlLiveDriver(ILiveRoomProvider provider, Bundle savedInstanceState) {
        super(provider, savedInstanceState);
        // initViews reads the mediaView field directly rather than calling getMediaView(), so it
        // attaches whatever instance the field holds at this moment; it runs before the bus
        // subscriptions below.
        initViews();
        // This driver itself is the observer on both channels, so onChanged receives their events;
        // onDestroy must unregister the same two keys to stop delivery.
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "chat_message", this);
    }

    /**
     * Creates the view on first call and returns the same instance until onDestroy nulls the
     * field. The listener reads the mediaView field when clicked, so it acts on whichever instance
     * is current.
     */
    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveGroup3v3MediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void selectMsgTypeOnClick() {
                    // Keeps the base class's click handling, then opens the message-type popup on
                    // this view.
                    super.selectMsgTypeOnClick();
                    mediaView.showMsgPopupWindow();
                }
            });
        }
        return mediaView;
    }

    public void initViews() {
        // The view goes on the provider's "base" layer with a LiveViewRegion of "all".
        this.mLiveRoomProvider.addView(this, mediaView, "base", new LiveViewRegion("all"));
    }

    @Override
    public void onDestroy() {
        // Removes the view from the provider and clears the field, so later messages and events
        // find null and are ignored; then it drops both subscriptions made in the constructor.
        if (mediaView != null) {
            this.mLiveRoomProvider.removeView(mediaView);
            mediaView = null;
        }
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("chat_message", this);
    }

    @Override
    public void onMessage(String key, String json) {
        // Only "local_userCount" and "mode" are handled; any other key is ignored.
        if ("local_userCount".equals(key)) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                // A missing count becomes -1, and 0 is rejected too, so only positive counts reach
                // the view: {"count":5} sets 5, while {} or {"count":0} leave the previous count
                // shown.
                int count = object.optInt("count", -1);
                if (count > 0 && mediaView != null) {
                    mediaView.setStudentCount(count);
                }
            } catch (JSONException e) {
                // Malformed JSON is reported through LiveCrashReport instead of propagating, and
                // the view keeps its last count.
                LiveCrashReport.postCatchedException(TAG, e);
            }
        } else if ("mode".equals(key)) {
            if (mediaView != null) {
                mediaView.modeChange();
            }
        }
    }

    /**
     * Resolves each event in two passes after the base class has seen it. First the operation
     * string is mapped to a small code, then the code picks the view setter. 65535 is the no-match
     * value, so an unknown operation falls to the default branch and does nothing.
     */
    @Override
    public void onChanged(PluginEventData eventData) {
        super.onChanged(eventData);
        char c = 65535;
        // A switch on a String throws NullPointerException when getOperation() returns null, so
        // every event must carry an operation.
        switch (eventData.getOperation()) {
            case "entity_class_button_show":
                c = 0;
                break;
            case "video_rate_button_show":
                c = 1;
                break;
            case "live_mark_button_show":
                c = 2;
                break;
            case "live_mark_button_enable":
                c = 3;
                break;
            case "chat_notice_status":
                c = 4;
                break;
            case "media_control_classpk_flow_visible":
                c = 5;
                break;
        }
        switch (c) {
            case 0:
                if (mediaView != null) {
                    mediaView.setClassVisible(eventData.getBoolean("entity_class_button_show"));
                }
                break;
            case 1:
                if (mediaView != null) {
                    mediaView.setSelectFlowMode(eventData.getInt("video_rate_button_show"));
                }
                break;
            case 2:
                if (mediaView != null) {
                    mediaView.setMarkVisible(eventData.getBoolean("live_mark_button_show"));
                }
                break;
            case 3:
                if (mediaView != null) {
                    mediaView.setMarkEnable(eventData.getBoolean("live_mark_button_enable"));
                }
                break;
            case 4:
                // The status is read before the null check and falls back to 0 when the event
                // carries no value.
                int chatStatus = eventData.optInt("chat_notice_status", 0);
                if (mediaView != null) {
                    mediaView.setChatStatus(chatStatus);
                }
                break;
            case 5:
                // The class-PK flow control defaults to visible when the event omits the flag.
                boolean classpkVisible = eventData.optBoolean("media_control_classpk_flow_visible", true);
                if (mediaView != null) {
                    mediaView.setClassPkVisible(classpkVisible);
                }
            default:
                break;
        }
    }
}
