/*
 * Media control driver for recorded playback with danmu. It swaps in a
 * LiveBackRecordDanmuMediaControlView and layers extra event handling over the playback base
 * driver. Clicks to switch URL reset the point-view flag, and mark-unknown clicks are forwarded
 * through MediaControllerEventBridge. Bus events update the gold display and the mark-unknown
 * button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBack1v6MediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackRecordDanmuMediaControlView;

/**
 * Declares the playback configuration path this driver is associated with.
 */
@PatternPath(paths = "playback/新录直播配置.json")
public class LiveRecordMediaControlLiveBackDanmuDriver extends MediaControlLiveBackDriver {

    public LiveRecordMediaControlLiveBackDanmuDriver(ILiveRoomProvider provider, Bundle savedInstanceState) {
        super(provider, savedInstanceState);
    }

    /**
     * The view and its listener are created together on first call; later calls return the cached
     * instance.
     */
    @Override
    protected BaseMediaControlView getMediaView() {
        if(mediaView == null) {
            mediaView = new LiveBackRecordDanmuMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView.setBusinessClickListener(new BaseBusinessAction(){
                @Override
                public void switchUrlOnClick() {
                    // Only clears isInitPointView; super is not called, so the base switch-URL
                    // handling does not run for this view.
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    // The bridge is keyed with MediaControlLiveBackDriver.class rather than this
                    // subclass, so the click is reported under the base playback driver's
                    // identity.
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }
            });
        }
        return mediaView;
    }

    @Override
    public void onChanged(PluginEventData eventData) {
        // The parent driver handles each event before the cases below.
        super.onChanged(eventData);
        switch (eventData.getOperation()) {
            case "achieve_data":
                // Both "achieve_data" and "achieve_gold" read the amount from the "achieve_gold"
                // field. Unlike the mark case, mediaView is used without a null check, so the view
                // must exist when these events arrive.
                mediaView.setGold(eventData.getInt("achieve_gold"));
                break;
            case "achieve_gold":
                mediaView.setGold(eventData.getInt("achieve_gold"));
                break;
            case "mark_unknow_button_show":
                // Defaults to hidden when the flag is absent. It is applied only when the view is
                // a LiveBack1v6MediaControlView; other view types ignore it.
                boolean isMarkUnknowShow = eventData.optBoolean("mark_unknow_button_show", false);
                if (mediaView != null) {
                    if(mediaView instanceof LiveBack1v6MediaControlView) {
                        ((LiveBack1v6MediaControlView)mediaView).setMarkUnknowVisible(isMarkUnknowShow);
                    }
                }
        }

    }

}
