/*
 * Media control driver for pure recorded playback in the 3-div layout. getMediaView builds a
 * LiveBackMediaControlView through an anonymous subclass that also binds the message-type
 * selector, then attaches a listener. That listener handles URL switching, mark-unknown clicks and
 * the message-type popup. A separate MediaControlObserver is subscribed to the "media_control_bar"
 * channel in the constructor and removed in onDestroy after the parent's teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackMediaControlView;

/**
 * Declares the playback configuration path this driver is associated with.
 */
@PatternPath(paths = "playback/纯录播3div配置.json")
public class LiveRecordMediaCtrlLiveBack3DivDriver extends MediaControlLiveBackDriver {
    /**
     * Refers to the same object as mediaView, but keeps its concrete LiveBackMediaControlView
     * type.
     */
    LiveBackMediaControlView halfBodyMediaControlView;

    public LiveRecordMediaCtrlLiveBack3DivDriver(ILiveRoomProvider provider, Bundle savedInstanceState) {
        super(provider, savedInstanceState);
        // The observer is created and stored in one expression, so onDestroy can unregister that
        // exact instance.
        PluginEventBus.register(this, "media_control_bar", mediaControlObserver = new MediaControlObserver());
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            // Both fields receive the same new instance. The anonymous subclass extends the view's
            // own initViews.
            mediaView = halfBodyMediaControlView = new LiveBackMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage()) {
                @Override
                public void initViews() {
                    super.initViews();
                    // Looks up the message-type selector only after the base initViews has run,
                    // using the live_business_tv_select_msg_type id.
                    tvSelectMsgType = (TextView) findViewById(R.id.live_business_tv_select_msg_type);
                }
            };
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void switchUrlOnClick() {
                    // Only resets isInitPointView; the base switch-URL handling is not called.
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    // Reported through the bridge under the MediaControlLiveBackDriver class, not
                    // this subclass.
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }

                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    // Base click handling runs first, then the message-type popup opens.
                    mediaView.showMsgPopupWindow();
                }
            });
        }
        return mediaView;
    }

    /**
     * Parent teardown runs first, then this class's own observer is removed from the media control
     * bar channel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", mediaControlObserver);
    }

    /**
     * Holds the observer registered in the constructor, so that the same reference can be passed
     * to unregister.
     */
    MediaControlObserver mediaControlObserver;

    /**
     * Subscribed to "media_control_bar" for this driver's lifetime; its handler takes no action on
     * events.
     */
    private class MediaControlObserver implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData data) {
        }
    }

}
