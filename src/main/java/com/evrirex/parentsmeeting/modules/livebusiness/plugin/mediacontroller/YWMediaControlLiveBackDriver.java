/*
 * Playback media controller driver that feeds event-bus messages and player progress into the YW
 * playback control view. The constructor subscribes this driver to "chat_message_provider" and the
 * mark observer to "live_mark_event", and registers a player-time callback; onDestroy removes all
 * three. When teacher marks are loaded, the observer hands the shared mark list to the view and
 * draws the mark points. Each playing tick passes the position on so the view can restyle points.
 * getMediaView builds the view once and attaches its click actions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log.LiveBackMsgLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.ArrayList;

/**
 * 视频播放器控制器
 */
public class YWMediaControlLiveBackDriver extends MediaControlLiveBackDriver {

    /**
     * Values carried in the "chat_filter_msg" payload. messageLog logs both ALL and GROUP as the
     * all-messages choice.
     */
    private static final int CHAT_STATE_ALL = 0;
    private static final int CHAT_STATE_TEACHER = 1;
    private static final int CHAT_STATE_GROUP = 2;

    /**
     * Acts only on "request_back_teacher_mark_success". It is ignored before the view exists or
     * when the view is not the YW type. The marks come from the static YwMarkConstant.mLists, not
     * from the event payload.
     */
    private Observer<PluginEventData> backTeacherMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "request_back_teacher_mark_success":
                    if (mediaView == null || !(mediaView instanceof YWLiveBackMediaControlView)) {
                        return;
                    }
                    boolean showLabel = pluginEventData.getBoolean("live_mark_list_show_label");
                    YWLiveBackMediaControlView ywMediaView = (YWLiveBackMediaControlView) mediaView;
                    ArrayList<MarkItemEntityV2> mLists = YwMarkConstant.mLists;
                    ywMediaView.setMarkList(mLists, showLabel);
                    ywMediaView.updateMarkPoint();
                    break;
            }
        }
    };

    public YWMediaControlLiveBackDriver(ILiveRoomProvider dataProvider, Bundle data) {
        super(dataProvider, data);
        PluginEventBus.register(this, "chat_message_provider", this);
        PluginEventBus.register(this, "live_mark_event", backTeacherMarkObserver);

        // Field initializers run once super() returns, so mPlayerTimeCallBack is already set here;
        // it is removed again in onDestroy.
        dataProvider.getPlaybackProvider().registerPlayerTimeCallback(mPlayerTimeCallBack);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // The view is created and given its click listener only on the first call, then cached in
        // mediaView.
        if (mediaView == null) {
            mediaView = getMediaControlView();
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void switchUrlOnClick() {
                    // A URL switch clears the inherited isInitPointView flag.
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }

                @Override
                public void onRealSeekControl(long newPosition, long maxProgress) {
                    // The seek time overlay is updated only when a gesture view exists.
                    if (gestureView != null) {
                        gestureView.setPlayTimeShow(newPosition, maxProgress);
                    }
                }

                @Override
                public void onRealSeekEnd() {
                    if (gestureView != null) {
                        gestureView.hidePlayTimeShow();
                    }
                }

                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    mediaView.showMsgPopupWindow();
                }
            });
        }
        return mediaView;
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // The parent's handling runs first. Here only the chat filter choice is acted on, and only
        // by logging it.
        super.onChanged(pluginEventData);
        String key = pluginEventData.getOperation();
        switch (key) {
            case "chat_message_provider":
                break;
            case "chat_filter_msg":
                int chat_filter_msg = pluginEventData.getInt("chat_filter_msg");
                messageLog(chat_filter_msg);
                break;
            default:
                break;

        }
    }

    private void messageLog(int i) {
        // Filter values other than 0, 1 and 2 are not logged.
        switch (i) {
            case CHAT_STATE_ALL:
            case CHAT_STATE_GROUP:
                LiveBackMsgLog.all(mLiveRoomProvider.getDLLogger());
                break;
            case CHAT_STATE_TEACHER:
                LiveBackMsgLog.onlyTeacher(mLiveRoomProvider.getDLLogger());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("chat_message_provider", this);
        PluginEventBus.unregister("live_mark_event", backTeacherMarkObserver);
        // Both the provider and its playback provider are checked before unregistering.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mPlayerTimeCallBack);
        }
    }

    protected BaseLiveBackMediaControlView getMediaControlView() {
        return new YWLiveBackMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
    }

    @Override
    protected boolean useLockSeekBar() {
        return false;
    }

    private PlayerTimeCallBack mPlayerTimeCallBack = new PlayerTimeCallBack() {

        @Override
        public void onPlaying(long position, long duration) {
            // Ticks are ignored until a YW playback view exists. onSeiCurrent does nothing.
            if (mediaView == null || !(mediaView instanceof YWLiveBackMediaControlView)) {
                return;
            }

            YWLiveBackMediaControlView ywMediaView = (YWLiveBackMediaControlView) mediaView;
            ywMediaView.onPositionChange(position);
        }

        @Override
        public void onSeiCurrent(long seiCurrent) {

        }
    };

}
