/*
 * Runs the live control bar with a danmu-capable LiveRecordDanmuMediaControlView. The view is
 * created lazily, attached over the whole room, and updated from room messages (the student count)
 * and from operations on the "media_control_bar" event topic. Unlike the plain live driver, it
 * adds no right-side controller view, has no mark-unknown click, and does not handle the
 * mark-unknown operation. Every update first checks the view field for null, since onDestroy
 * clears it.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveRecordDanmuMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播控制条
 */

public class MediaDanmuControlLiveDriver extends BaseMediaControlDriver {

    /**
     * The base setup runs first, then the view is attached, and the driver joins the bus last.
     */
    public MediaDanmuControlLiveDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        initViews();
        PluginEventBus.register(this, "media_control_bar", this);
    }

    /**
     * This field has no initializer, so a view assigned during the base constructor through
     * getMediaView is kept; it is null after onDestroy.
     */
    LiveRecordDanmuMediaControlView mediaView;

    @Override
    protected BaseMediaControlView getMediaView() {
        // Builds the view once and returns the same instance until onDestroy clears it.
        if (mediaView == null) {
            mediaView = new LiveRecordDanmuMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            // Only the message-type click is overridden; it runs the base action and then opens
            // the popup.
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    mediaView.showMsgPopupWindow();
                }

            });
        }
        return mediaView;
    }

    public void initViews() {
        // Attaches whatever the field holds at this moment to the "base" layer over the "all"
        // region.
        mLiveRoomProvider.addView(this, mediaView, "base", new LiveViewRegion("all"));
    }

    @Override
    public void onDestroy() {
        // Clearing the field makes later message and bus handlers skip their view updates.
        if (mediaView != null) {
            mLiveRoomProvider.removeView(mediaView);
            mediaView = null;
        }
        // UnRegister
        PluginEventBus.unregister("media_control_bar", this);
    }

    @Override
    public void onMessage(String event, String message) {
        // Counts missing from the JSON read as -1, and only positive counts are shown. For
        // example, {"count":12} shows 12, {"count":0} changes nothing, and a parse failure is sent
        // to LiveCrashReport.
        if ("local_userCount".equals(event)) {
            try {
                JSONObject object = new JSONObject(message);
                int count = object.optInt("count", -1);
                if (count > 0 && mediaView != null) {
                    mediaView.setStudentCount(count);
                }
            } catch (JSONException e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    @Override
    public void onChanged(PluginEventData data) {
        // The base class handles each operation first; operations with no case here are ignored.
        super.onChanged(data);
        switch (data.getOperation()) {
            case "entity_class_button_show":
                if(mediaView!=null){
                    mediaView.setClassVisible(data.getBoolean("entity_class_button_show"));
                }
                break;
            case "video_rate_button_show":
                if(mediaView!=null){
                    mediaView.setSelectFlowMode(data.getInt("video_rate_button_show"));
                }
                break;
            case "live_mark_button_show":
                if(mediaView!=null){
                    mediaView.setMarkVisible(data.getBoolean("live_mark_button_show"));
                }
                break;
            case "live_mark_button_enable":
                if(mediaView!=null){
                    mediaView.setMarkEnable(data.getBoolean("live_mark_button_enable"));
                }
                break;
            case "media_control_view_show_long":
                showLong();
                break;
            case "media_control_view_show":
                // A missing key reads as false, which hides the bar.
                boolean visible = data.optBoolean("media_control_view_show", false);
                if (mediaView != null) {
                    if (visible) {
                        mediaView.show();
                    } else {
                        mediaView.hide();
                    }
                }
                break;
            case "media_control_sw_flow_visible": {
                // The flow-visibility cases default to true when their key is absent.
                boolean visible1 = data.optBoolean("media_control_sw_flow_visible", true);
                if (mediaView != null) {
                    mediaView.setSwFlowVisible(visible1);
                }
                break;
            }
            case "media_control_select_flow_visible": {
                boolean visible1 = data.optBoolean("media_control_select_flow_visible", true);
                if (mediaView != null) {
                    mediaView.setSelectFlowVisible(visible1);
                }
                break;
            }
            case "media_control_classpk_flow_visible": {
                boolean visible1 = data.optBoolean("media_control_classpk_flow_visible", true);
                if (mediaView != null) {
                    mediaView.setClassPkVisible(visible1);
                }
                break;
            }
        }
    }
}
