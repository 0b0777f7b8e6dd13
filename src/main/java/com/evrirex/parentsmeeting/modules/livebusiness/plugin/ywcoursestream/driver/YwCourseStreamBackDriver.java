/*
 * Shows or hides the courseware video pane during playback and keeps its player in step with the
 * main playback. The constructor builds a logic object (mBll) and a view, puts the view in the
 * "ppt" region, and registers bus observers, a player time callback and a metadata callback. Every
 * show/hide decision runs on the main thread through UPDATE_STATE, which combines four flags set
 * from different sources: video-plugin events, training mode, the main-screen swap and the play
 * state reported back by mBll. Progress, SEI values, courseware metadata and pause, play and speed
 * notices are relayed to mBll, and onDestroy unregisters the bus observers and the time callback
 * and clears pending messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bean.YwRtcCourseBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bll.YwBackCourseStreamBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.http.YwRtcCourseHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.log.YwCourseStreamLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view.YwBackCourseStreamView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

import java.util.List;

import org.json.JSONObject;

/**
 * 课件视频流 回放
 */
public class YwCourseStreamBackDriver extends BaseLivePluginDriver {
    public static final String TAG = "YwCourseStreamBack";
    public static final boolean DEBUG_FLAG = false;
    /**
     * 是否培训模式
     */
    private boolean isTraningMode = false;
    /**
     * 是否视频插屏
     */
    private boolean isVideoPluginPlaying;
    /**
     * Message codes for mHandler: UPDATE_STATE creates the player if needed and then re-evaluates
     * visibility, while INIT_PLAYER only creates the player.
     */
    private static final int UPDATE_STATE = 114;
    private static final int INIT_PLAYER = 115;
    private YwBackCourseStreamBll mBll;
    private YwRtcCourseHttpManager mManager;
    private Context mContext;
    private YwBackCourseStreamView mView;
    private LiveVideoView videoView;
    private boolean switchToMain;
    private boolean isLocal = false;
    /**
     * 当前播放器是否在播放
     */
    private boolean mIsPlaying;
    /**
     * 当前回放视频的SEI
     */
    private long mCurBackGroundSei;

    /**
     * Bound to the main looper, so player creation and view changes run on the UI thread whichever
     * thread calls the observers that post these messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final @NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_STATE:
                    // Makes sure the render view exists before the pane is shown or hidden.
                    initYwPlayCoursePager();
                    // The pane shows only when all four hold. For example, if the player is
                    // playing while the video plugin is active, the flag is false and the page is
                    // hidden. The result is also published to YwCourseConstant.isPlayVideo for
                    // other code to read.
                    boolean showSurfaceFlag = !isVideoPluginPlaying && !isTraningMode && !switchToMain && mIsPlaying;
                    YwCourseConstant.isPlayVideo = showSurfaceFlag;
                    //如果正在播放，显示ppt区域
                    if (showSurfaceFlag) {
                        if (mView != null) {
                            mView.showPage();
                        }
                    } else {
                        if (mView != null) {
                            mView.hidePage();
                        }
                    }
                    break;
                case INIT_PLAYER:
                    initYwPlayCoursePager();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Given to mBll in the constructor. Its callbacks only set fields or post messages, so any UI
     * work is left to mHandler.
     */
    private YwBackCourseStreamBll.Observer mObserver = new YwBackCourseStreamBll.Observer() {

        @Override
        public void initPlayCourseStream() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(INIT_PLAYER);
            }
        }

        @Override
        public LiveVideoView getLiveVideoView() {
            // Stays null until initYwPlayCoursePager has found or created a view.
            return videoView;
        }

        @Override
        public void onPlayStateChange(boolean isPlaying) {
            mIsPlaying = isPlaying;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }

        @Override
        public void log(int type, String message, boolean islocal) {
            ILiveRoomProvider tmpProvider = mLiveRoomProvider;
            if (tmpProvider == null) {
                return;
            }
            switch (type) {
                case 11:
                    YwCourseStreamLog.analysisPlayBackSuccess(tmpProvider.getDLLogger(), islocal);
                    break;
                case 12:
                    YwCourseStreamLog.analysisPlayBackStart(tmpProvider.getDLLogger(), islocal);
                    break;
                case 13:
                    YwCourseStreamLog.playBackError(tmpProvider.getDLLogger(), message);
                    YwCourseStreamLog.analysisPlayBackFailure(mLiveRoomProvider.getDLLogger(), message, islocal);
                    showErrorToastInternal(message);
                    break;
                case 14:
                    YwCourseStreamLog.log(tmpProvider.getDLLogger(), message);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 上次显示toast时间
     */
    private long lastShowToastMillions;
    /**
     * 回放播放器进度监听
     */
    PlayerTimeCallBack mTimeCallBack = new PlayerTimeCallBack() {

        @Override
        public void onPlaying(long duration, long total) {
            if (mBll != null) {
                mBll.onPlayerPositionChanged(duration, mCurBackGroundSei);
            }
        }

        @Override
        public void onSeiCurrent(long curSei) {
            mCurBackGroundSei = curSei;
        }
    };

    /**
     * Drops messages that arrive within 3000 ms of the last toast. For example, after a toast at
     * t=10000, a call at t=12500 is dropped and one at t=13001 is shown.
     */
    private void showErrorToastInternal(String message) {
        if (mHandler == null) {
            return;
        }
        if (System.currentTimeMillis() - lastShowToastMillions <= 3000) {
            return;
        }
        mHandler.post(() -> {
            XesToastUtils.showToast(message);
            lastShowToastMillions = System.currentTimeMillis();
        });
    }

    /**
     * Once metadata has loaded, parses its event list into course beans and passes them to mBll.
     * Nothing happens if any link in the chain is null or the list is empty.
     */
    private FrameworkRequestCallback frameworkRequestCallback = new FrameworkRequestCallback() {
        @Override
        public void onMetaDataRequestSuccess() {
            if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null
                    && mLiveRoomProvider.getDataStorage().getMetadataEntity() != null
                    && !XesEmptyUtils.isEmpty(mLiveRoomProvider.getDataStorage().getMetadataEntity().event)
                    && mManager != null) {
                List<MetaDataEvent> eventList = mLiveRoomProvider.getDataStorage().getMetadataEntity().event;
                List<YwRtcCourseBean> ywPPTBeans = mManager.parseJson(eventList);
                if (mBll != null) {
                    mBll.onCourseWareChange(ywPPTBeans);
                }
            }
        }
    };
    /**
     * 监听屏幕截图消息
     */
    private Observer<PluginEventData> mYwScreenshotObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if (mView == null) {
                return;
            }
            mView.onReceivePluginEventData(pluginEventData);
        }
    };

    /**
     * Updates the video-plugin flag from the event and re-runs the visibility check.
     */
    private Observer<PluginEventData> mVideoPluginObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            isVideoPluginPlaying = pluginEventData.getBoolean("key_show_video_plugin_listener");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }
    };

    private Observer<PluginEventData> mPlayControlObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // Only "player_change_video_pos" is handled. A value of 1 means the video moved to the
            // main screen, and any other value clears that state.
            switch (pluginEventData.getOperation()) {
                //视频切换主屏
                case "player_change_video_pos": {
                    int changeFlag = pluginEventData.getInt("player_change_video_pos");
                    switchToMain = changeFlag == 1;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(UPDATE_STATE);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    private Observer<PluginEventData> mPlayNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "player_notice_pause":
                    //暂停通知
                    if (mBll != null) {
                        mBll.pausePlayer();
                    }
                    break;
                case "player_notice_play":
                    //播放通知
                    if (mBll != null) {
                        mBll.startPlayer();
                    }
                    break;
                case "player_notice_speed":
                    //倍速通知
                    float speed = pluginEventData.getfloat("player_notice_speed");
                    if (mBll != null) {
                        mBll.setBackGroundPlayerSpeed(speed);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requires the weak-referenced context to still be alive and to be an Activity, because it is
     * cast in order to read the launch intent.
     */
    public YwCourseStreamBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mContext = provider.getWeakRefContext().get();
        Intent intent = ((Activity) mContext).getIntent();
        isLocal = false;
        if (intent != null) {
            // Defaults to false when the extra is absent. The value is passed to mBll and shapes
            // the analysis logs.
            isLocal = intent.getBooleanExtra("islocal", false);
        }
        PluginEventBus.register(this, "key_yw_screen_shot", mYwScreenshotObserver);
        PluginEventBus.register(this, "key_video_plugin", mVideoPluginObserver);
        PluginEventBus.register(this, "media_player", mPlayControlObserver);
        PluginEventBus.register(this, "player_notice", mPlayNoticeObserver);
        // Training mode starts true only when the room mode is exactly "in-training". Later "mode"
        // messages replace this value.
        isTraningMode = TextUtils.equals("in-training", provider.getDataStorage().getRoomData().getMode());
        mManager = new YwRtcCourseHttpManager(provider.getHttpManager());
        mBll = new YwBackCourseStreamBll();
        // mBll is initialized with the observer before the view exists, so any early callback can
        // only post a message. The message creates the player once the handler runs it.
        mBll.initialize(mObserver, isLocal);
        mView = new YwBackCourseStreamView(mContext);
        provider.addView(this, mView, "ywCourseStream", new LiveViewRegion("ppt"));
        provider.getPlaybackProvider().registerPlayerTimeCallback(mTimeCallBack);
        provider.addFrameworkRequestCallBack(frameworkRequestCallback);

    }

    @Override
    public void onSeek(long l) {
        super.onSeek(l);
    }

    /**
     * Reuses a LiveVideoView already held by mView if there is one. Otherwise it creates one,
     * hands it to mBll.initPlayer and sets it as the render view. Once videoView is non-null,
     * later calls do nothing.
     */
    private void initYwPlayCoursePager() {
        if (mBll != null && mView != null) {
            if (videoView == null) {
                videoView = mView.tryGetLiveVideoView();
            }
            if (videoView == null) {
                videoView = new LiveVideoView(mContext);
                if (mBll != null) {
                    mBll.initPlayer(mContext, videoView);
                }
                mView.setRenderView(videoView);
            }
        }
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("key_yw_screen_shot", mYwScreenshotObserver);
        PluginEventBus.unregister("key_video_plugin", mVideoPluginObserver);
        PluginEventBus.unregister("media_player", mPlayControlObserver);
        PluginEventBus.unregister("player_notice", mPlayNoticeObserver);
        // Resets the shared flag so other code does not keep seeing true after this plugin is
        // gone.
        YwCourseConstant.isPlayVideo = false;
        if (mHandler != null) {
            // Drops pending UPDATE_STATE and INIT_PLAYER messages and any posted toast, so none of
            // them touch the view after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mTimeCallBack);
        }
        if (mBll != null) {
            mBll.onDestroy();
        }
    }

    @VisibleForTesting
    private String formatTime(long time) {
        StringBuilder builder = new StringBuilder();
        int sec = (int) (time % 60);
        int min = (int) (time / 60);
        builder.append(min);
        builder.append("分");
        builder.append(sec);
        builder.append("秒");
        return builder.toString();
    }

    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject object = new JSONObject(message);
            switch (type) {
                //模式切换
                case "mode":
                    String mode = object.optString("mode");
                    isTraningMode = !TextUtils.equals("in-class", mode);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

}
