/*
 * Playback-side media control for the 1v6 group class, built on YWMediaControlLiveBackDriver. It
 * handles a full-screen toggle, the gold count and the mark-unknown button. getMediaView lazily
 * creates a LiveBack1v6MediaControlView and wires its clicks. isFull and isPad are shared by those
 * click handlers, the "mode" message handler and the delayed startup broadcast. Mode messages hide
 * the full-screen button during training; otherwise they re-show it and rebroadcast the current
 * full state. Events arriving in onChanged update gold, mark-unknown visibility and whether full
 * screen is enabled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.widget.ImageView;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBack1v6MediaControlView;

import org.json.JSONException;
import org.json.JSONObject;

public class Group1v6MediaControlLiveBackDriver extends YWMediaControlLiveBackDriver {
    /**
     * Starts true, so the startup broadcast in init sends full mode; each full-screen click on a
     * non-pad device flips it.
     */
    boolean isFull = true;
    /**
     * Read from room data each time getMediaView runs. On pads the full-screen button is hidden
     * and its clicks leave the state unchanged.
     */
    boolean isPad = false;


    public Group1v6MediaControlLiveBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        PluginEventBus.register(this, "full_mode_change", this);
    }

    @Override
    protected void init() {
        super.init();
        // The first full-mode broadcast waits 300 ms and carries the button's location taken from
        // the view. It casts mediaView, so the view must exist by then.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FullChangeEventBridge.videoFull(Group1v6MediaControlLiveBackDriver.class, true, ((LiveBack1v6MediaControlView) mediaView).getFullViewLocation());
            }
        }, 300);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // isPad is refreshed on every call, even once the view exists, while the training mode
        // only matters when the view is created.
        isPad = mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        boolean trainingMode = "in-training".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
        if (mediaView == null) {
            mediaView = new LiveBack1v6MediaControlView(mContext, this, mLiveRoomProvider.getDataStorage(), getDLLogger());
            if (isPad || trainingMode) {
                ((LiveBack1v6MediaControlView) mediaView).setFullViewVisible(false);
            } else {
                ((LiveBack1v6MediaControlView) mediaView).setFullViewVisible(true);
            }

            mediaView.setBusinessClickListener(new BaseBusinessAction() {

                @Override
                public void switchUrlOnClick() {
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    // The click is posted with MediaControlLiveBackDriver.class as the sender, not
                    // this class.
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }

                @Override
                public void onRealSeekControl(long newPlayTime, long totalTime) {
                    // While seeking, the gesture view, if present, shows the new time against the
                    // total; onRealSeekEnd hides that readout.
                    if (gestureView != null) {
                        gestureView.setPlayTimeShow(newPlayTime, totalTime);
                    }
                }

                @Override
                public void onRealSeekEnd() {
                    if (gestureView != null) {
                        gestureView.hidePlayTimeShow();
                    }
                }

                @Override
                public void fullVideoOnClick(ImageView view) {
                    super.fullVideoOnClick(view);
                    // On pads the click only runs the base handler. Otherwise the state flips,
                    // e.g. true to false, the button's selected state follows, and the new state
                    // is broadcast.
                    if (!isPad) {
                        isFull = !isFull;
                        view.setSelected(isFull);
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveBackDriver.class, isFull);
                    }
                }
            });
        }
        return mediaView;
    }

    @Override
    public void onMessage(String msgEvent, String data) {
        super.onMessage(msgEvent, data);
        // Only non-pad rooms that already have a view react to "mode" messages. The data is JSON,
        // and its "mode" string decides whether the button shows.
        if (!isPad && mediaView != null && "mode".equals(msgEvent)) {
            try {
                final String modeState = new JSONObject(data).getString("mode");
                if ("in-training".equals(modeState)) {
                    ((LiveBack1v6MediaControlView) mediaView).setFullViewVisible(false);
                } else {
                    // After training ends, the button comes back after 100 ms and the stored
                    // isFull is resent, so listeners match the button's selected state.
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((LiveBack1v6MediaControlView) mediaView).setFullViewVisible(true);
                            ((LiveBack1v6MediaControlView) mediaView).setSelected(isFull);
                            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveBackDriver.class, isFull);
                        }
                    }, 100);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChanged(PluginEventData event) {
        super.onChanged(event);
        // Both gold operations read the "achieve_gold" value and put it on the view.
        if ("achieve_data".equals(event.getOperation())) {
            mediaView.setGold(event.getInt("achieve_gold"));
        }
        if ("achieve_gold".equals(event.getOperation())) {
            mediaView.setGold(event.getInt("achieve_gold"));
        }
        if ("mark_unknow_button_show".equals(event.getOperation())) {
            // Visibility falls back to false when the event has no flag.
            boolean hasMarkUnknow = event.optBoolean("mark_unknow_button_show", false);
            if (mediaView != null && mediaView instanceof LiveBack1v6MediaControlView) {
                ((LiveBack1v6MediaControlView) mediaView).setMarkUnknowVisible(hasMarkUnknow);
            }
        }
        if ("full_change_enable".equals(event.getOperation()) && null != mediaView) {
            ((LiveBack1v6MediaControlView) mediaView).setFullEnable(event.getBoolean("full_change_enable"));
        }
    }

    /**
     * Both hooks turn on the inherited course reminder and the locked seek bar.
     */
    @Override
    protected boolean showCourseRemind() {
        return true;
    }

    @Override
    protected boolean useLockSeekBar() {
        return true;
    }
}
