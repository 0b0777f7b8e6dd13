/*
 * Runs the live-class control bar. The view is built lazily as a LiveMediaControlView and shown
 * over the whole room through the room provider. Room messages update the student count, and
 * operations on the "media_control_bar" plugin event topic switch single buttons and the bar's
 * visibility. Each handler checks the view field for null, because onDestroy removes the view and
 * clears the field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播控制条
 */

public class MediaControlLiveDriver extends BaseMediaControlDriver {

    /**
     * The base setup runs first, then the view is attached, and registration on the bus comes
     * last.
     */
    public MediaControlLiveDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        initViews();
        PluginEventBus.register(this, "media_control_bar", this);
    }

    /**
     * This field has no initializer, so a value set during the base constructor through the
     * overridden getMediaView is not reset afterwards; it is null again after onDestroy.
     */
    LiveMediaControlView mediaView;

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            // getLivePattern returns 1 in this class, so the right-side controller view is added
            // unless a subclass overrides the hook.
            if (getLivePattern() == 1) {
                mediaView.addControllerRightView();
            }
            // Each click handler runs the base action first and then adds its own effect. One
            // opens the message-type popup; the other forwards the mark-unknown click through the
            // event bridge, tagged with this class.
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    mediaView.showMsgPopupWindow();
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveDriver.class);
                }
            });
        }
        return mediaView;
    }

    public void initViews() {
        // Passes the current field value, which is null unless getMediaView has already run, into
        // the "base" layer over the "all" region.
        mLiveRoomProvider.addView(this, mediaView, "base", new LiveViewRegion("all"));
    }

    @Override
    public void onDestroy() {
        // After this, every handler skips its view update, and a later getMediaView call would
        // build a new view.
        if (mediaView != null) {
            mLiveRoomProvider.removeView(mediaView);
            mediaView = null;
        }
        // UnRegister
        PluginEventBus.unregister("media_control_bar", this);
    }

    @Override
    public void onMessage(String event, String message) {
        // optInt falls back to -1, so a missing, zero or negative count leaves the shown number as
        // it was. For example, {"count":35} shows 35 and {"count":0} is ignored, while malformed
        // JSON is reported through LiveCrashReport.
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
        // The base class handles the operation first; operations not listed here are ignored.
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
                // Defaults to false, so an event without the key hides the bar.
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
                // The three flow-visibility operations default to true, so an event without its
                // key shows that control.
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
            case "mark_unknow_button_show": {
                if(mediaView!=null){
                    mediaView.setMarkUnknowVisible(data.getBoolean("mark_unknow_button_show"));
                }
                break;
            }
        }
    }

    /**
     * Read only when the view is first created.
     */
    protected int getLivePattern() {
        return 1;
    }
}
