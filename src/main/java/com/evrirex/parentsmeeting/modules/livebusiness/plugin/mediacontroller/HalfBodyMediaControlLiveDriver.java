/*
 * Drives the media control bar for half-body live rooms and mirrors the 3v3 driver with a
 * LiveHalfBodyMediaControlView in place of the 3v3 view. The view is created lazily, added to the
 * room's "base" layer, and updated from two sources. onMessage handles JSON messages keyed by
 * name. onChanged handles bus events on the "media_control_bar" and "chat_message" channels, which
 * are registered in the constructor and released in onDestroy. Every view call is null-guarded, so
 * input that arrives after teardown is dropped.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveHalfBodyMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class HalfBodyMediaControlLiveDriver extends BaseMediaControlDriver {
    /** 播放器UI层,主要用来处理Driver的回调 */
    LiveHalfBodyMediaControlView mediaView;

    public HalfBodyMediaControlLiveDriver(ILiveRoomProvider provider, Bundle savedInstanceState) {
        super(provider, savedInstanceState);
        // Attaches the field's current instance, not one obtained through getMediaView(); this
        // happens before the two subscriptions below.
        initViews();
        // The driver is its own observer, so bus events on both keys are delivered to onChanged
        // until onDestroy unregisters them.
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "chat_message", this);
    }

    /**
     * Builds the view once and reuses it until onDestroy clears the field; the click handler looks
     * up mediaView at click time, so it always targets the current instance.
     */
    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveHalfBodyMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void selectMsgTypeOnClick() {
                    // Runs the base click behaviour before showing the message-type popup.
                    super.selectMsgTypeOnClick();
                    mediaView.showMsgPopupWindow();
                }
            });
        }
        return mediaView;
    }

    public void initViews() {
        this.mLiveRoomProvider.addView(this, mediaView, "base", new LiveViewRegion("all"));
    }

    @Override
    public void onDestroy() {
        // Detaching and nulling the view first means any message or event still in flight hits the
        // null guards instead of a removed view; the bus keys are released afterwards.
        if (mediaView != null) {
            this.mLiveRoomProvider.removeView(mediaView);
            mediaView = null;
        }
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("chat_message", this);
    }

    @Override
    public void onMessage(String key, String json) {
        // Keys other than "local_userCount" and "mode" fall through with no effect.
        if("local_userCount".equals(key)){
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                // The -1 default marks an absent count; together with the check below, only counts
                // of 1 or more update the view, e.g. {"count":12} shows 12, and {"count":0} is
                // ignored.
                int count = object.optInt("count",-1);
                if(count>0 && mediaView != null)
                {
                    mediaView.setStudentCount(count);
                }
            } catch (JSONException e) {
                // A JSON parse failure is reported and swallowed, leaving the displayed count
                // unchanged.
                LiveCrashReport.postCatchedException(TAG,e);
            }
        } else if ("mode".equals(key)) {
            if (mediaView != null) {
                mediaView.modeChange();
            }
        }
    }

    /**
     * The base class handles the event first. Here the operation name is turned into a code from 0
     * to 5, and the code chooses the setter. Unmatched names keep the 65535 value and end in the
     * empty default branch. The code order differs from the 3v3 driver, but each operation reaches
     * the same setter.
     */
    @Override
    public void onChanged(PluginEventData eventData) {
        super.onChanged(eventData);
        char c = 65535;
        // getOperation() must not return null, because switching on a null String throws
        // NullPointerException.
        switch (eventData.getOperation()) {
            case "video_rate_button_show":
                c = 0;
                break;
            case "live_mark_button_show":
                c = 1;
                break;
            case "live_mark_button_enable":
                c = 2;
                break;
            case "entity_class_button_show":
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
                    mediaView.setSelectFlowMode(eventData.getInt("video_rate_button_show"));
                }
                break;
            case 1:
                if (mediaView != null) {
                    mediaView.setMarkVisible(eventData.getBoolean("live_mark_button_show"));
                }
                break;
            case 2:
                if (mediaView != null) {
                    mediaView.setMarkEnable(eventData.getBoolean("live_mark_button_enable"));
                }
                break;
            case 3:
                if (mediaView != null) {
                    mediaView.setClassVisible(eventData.getBoolean("entity_class_button_show"));
                }
                break;
            case 4:
                // When the event has no status value, 0 is used.
                int chatStatus = eventData.optInt("chat_notice_status", 0);
                if (mediaView != null) {
                    mediaView.setChatStatus(chatStatus);
                }
                break;
            case 5:
                // When the event has no flag, the class-PK flow control is shown.
                boolean classpkVisible = eventData.optBoolean("media_control_classpk_flow_visible", true);
                if (mediaView != null) {
                    mediaView.setClassPkVisible(classpkVisible);
                }
            default:
                break;
        }
    }
}
