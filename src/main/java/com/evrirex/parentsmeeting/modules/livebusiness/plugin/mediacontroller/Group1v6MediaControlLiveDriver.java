/*
 * Live-class media control bar for the 1v6 group class. The constructor adds the bar to the room's
 * "base" layer across the "all" region and subscribes to the "media_control_bar" and "achieve"
 * plugin keys; onDestroy releases both. getMediaView lazily builds a LiveGroup1v6MediaControlView
 * and its click handlers. onMessage feeds the view student counts and mode changes, and onChanged
 * maps each event operation to one setter on the view. totalgold keeps a running gold total so
 * that updates can be added to the last full value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.widget.ImageView;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveGroup1v6MediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = "live/1v6小组课配置.json")
public class Group1v6MediaControlLiveDriver extends BaseMediaControlDriver {

    /**
     * Held as the concrete type so 1v6-only setters such as setStudentCount need no cast; only
     * getMediaView creates it.
     */
    private LiveGroup1v6MediaControlView mediaView;
    /**
     * Running gold total: "achieve_data" replaces it and "achieve_update" adds to it.
     */
    private int totalgold;


    public Group1v6MediaControlLiveDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        initViews();
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "achieve", this);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveGroup1v6MediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                boolean clickEnable = true;
                // The full state lives in the listener and starts false, so the first tap sets it
                // to true and broadcasts full mode.
                boolean isFull = false;

                @Override
                public void fullVideoOnClick(ImageView view) {
                    isFull = !isFull;
                    view.setSelected(isFull);
                    FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, isFull);
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    MediaControllerEventBridge.markUnknowClick(Group1v6MediaControlLiveDriver.class);
                }

                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    // After the base handling, the view opens its message-type popup.
                    mediaView.showMsgPopupWindow();
                }

            });
        }
        return mediaView;
    }

    public void initViews() {
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        // Registers whatever mediaView holds at this moment with the room.
        mLiveRoomProvider.addView(this, mediaView, "base", liveViewRegion);
    }

    @Override
    public void onDestroy() {
        // These two calls undo the two registrations made in the constructor.
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("achieve", this);
    }

    @Override
    public void onMessage(String msgEvent, String data) {
        super.onMessage(msgEvent, data);
        if ("local_userCount".equals(msgEvent)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing count defaults to -1, and it or any value of 0 or less leaves the
                // shown count unchanged. Malformed JSON is reported instead of thrown.
                int count = jsonObject.optInt("count", -1);
                if (count > 0) {
                    mediaView.setStudentCount(count);
                }
            } catch (JSONException e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }else if("mode".equals(msgEvent)){
            if(mediaView != null){
                mediaView.modeChange();
            }
        }


    }

    @Override
    public void onChanged(PluginEventData event) {
        super.onChanged(event);
        // Each case touches the view only once it exists, so events that arrive earlier are
        // dropped, gold totals included.
        switch (event.getOperation()){
            case "entity_class_button_show":
                if(mediaView != null){
                    mediaView.setClassVisible(event.getBoolean("entity_class_button_show"));
                }
                break;
            case "mark_unknow_button_show":
                if(mediaView != null){
                    mediaView.setMarkUnknowVisible(event.getBoolean("mark_unknow_button_show"));
                }
                break;
            case "video_rate_button_show":
                if(mediaView != null){
                    mediaView.setSelectFlowMode(event.getInt("video_rate_button_show"));
                }
                break;
            case "live_mark_button_show":
                if(mediaView != null){
                    mediaView.setMarkVisible(event.getBoolean("live_mark_button_show"));
                }
                break;
            case "live_mark_button_enable":
                if(mediaView != null){
                    mediaView.setMarkEnable(event.getBoolean("live_mark_button_enable"));
                }
                break;
            case "full_change_enable":
                if(mediaView != null){
                    mediaView.setFullEnable(event.getBoolean("full_change_enable"));
                }
                break;
            case "achieve_data":
                if(mediaView != null){
                    // Sets the total outright, e.g. 120 shows "120".
                    totalgold = event.getInt("achieve_gold");
                    mediaView.setTvGold(""+totalgold);
                }
                break;
            case "achieve_update":
                if(mediaView != null){
                    int num = event.getInt("goldNum");
                    // Adds to the last total, e.g. 120 plus a goldNum of 5 shows "125". An update
                    // before any achieve_data starts from 0.
                    totalgold = totalgold + num;
                    mediaView.setTvGold(""+totalgold);
                }
                break;
            case "media_control_sw_flow_visible":
                // Falls back to visible when the event has no flag.
                boolean swFlowVisible = event.optBoolean("media_control_sw_flow_visible",true);
                if (mediaView != null) {
                    mediaView.setSwFlowVisible(swFlowVisible);
                }
                break;
        }
    }

}
