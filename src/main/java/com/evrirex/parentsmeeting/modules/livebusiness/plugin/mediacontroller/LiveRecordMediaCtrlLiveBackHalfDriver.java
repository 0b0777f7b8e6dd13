/*
 * Media control driver for pure recorded playback in the half-body layout. It builds a
 * LiveBackRecordHalfBodyMediaControlView with a listener for URL switching and mark-unknown
 * clicks. It also registers two inner observers: one on "media_control_bar" and one on
 * "chat_message", which forwards the chat notice status to the view. Both observers are created in
 * the constructor and stored in fields, so onDestroy can unregister those same instances after the
 * parent's teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackRecordHalfBodyMediaControlView;

@PatternPath(paths = "playback/纯录播half配置.json")
public class LiveRecordMediaCtrlLiveBackHalfDriver extends MediaControlLiveBackDriver {
    /**
     * Same object as mediaView, typed as the half-body view so the chat observer can call
     * setChatStatus on it.
     */
    LiveBackRecordHalfBodyMediaControlView halfBodyMediaControlView;

    public LiveRecordMediaCtrlLiveBackHalfDriver(ILiveRoomProvider provider, Bundle savedInstanceState) {
        super(provider, savedInstanceState);
        // Each observer is stored as it is created, because onDestroy needs the identical
        // reference to unregister it.
        PluginEventBus.register(this, "media_control_bar", mediaControlObserver = new MediaControlObserver());
        PluginEventBus.register(this, "chat_message", messageObserver = new MessageObserver());
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            // Both fields get the same instance on first call; later calls reuse it.
            mediaView = halfBodyMediaControlView = new LiveBackRecordHalfBodyMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void switchUrlOnClick() {
                    // Only clears isInitPointView; super is not called here.
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    // The event goes out under MediaControlLiveBackDriver.class, the base driver's
                    // class, not this subclass.
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }
            });
        }
        return mediaView;
    }

    @Override
    public void onDestroy() {
        // The parent tears down first; then both channels registered in the constructor are
        // released.
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", mediaControlObserver);
        PluginEventBus.unregister("chat_message", messageObserver);
    }

    /**
     * Observer kept for the "media_control_bar" subscription; its handler takes no action on
     * events.
     */
    MediaControlObserver mediaControlObserver;

    private class MediaControlObserver implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData data) {
        }
    }

    /**
     * Observer kept for the "chat_message" subscription; it is released in onDestroy.
     */
    MessageObserver messageObserver;

    private class MessageObserver implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData data) {
            // Only "chat_notice_status" changes anything; every other chat operation is ignored.
            switch (data.getOperation()) {
                case "chat_notice_status":
                    // A missing status falls back to 0. The typed field is null-checked, so an
                    // event that arrives before the view exists is dropped.
                    int chatStatus = data.optInt("chat_notice_status", 0);
                    if (halfBodyMediaControlView != null) {
                        halfBodyMediaControlView.setChatStatus(chatStatus);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
