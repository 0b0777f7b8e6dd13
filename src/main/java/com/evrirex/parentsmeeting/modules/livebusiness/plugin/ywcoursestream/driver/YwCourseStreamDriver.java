/*
 * Shows or hides the live-class courseware pane, which renders the pushed courseware through an
 * RTC surface. UPDATE_STATE, run on the main thread, recomputes visibility from five flags:
 * video-plugin playing, training mode, main-screen swap, whether the current courseware is a
 * push-stream one, and whether pushing is in progress. The logic object (mBll) reports when
 * pushing starts and ends and asks for the view to be set up, while onMessage updates the
 * courseware, mode and main-screen flags from room messages. The surface is obtained lazily from
 * the view or from mBll, and each show/hide transition is logged once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bll.YwLiveCourseStreamBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.log.YwCourseStreamLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view.YwLiveCourseStreamView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件视频流 直播推流
 */
public class YwCourseStreamDriver extends BaseLivePluginDriver {
    public static final String TAG = "YwRtcCourseDriver";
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
     * 是否课件推流
     */
    private boolean isPushStreamCourse;
    /**
     * 是否当前在推流
     */
    private boolean isPushingStream;
    /**
     * 标记当前是否在主屏
     */
    private boolean switchToMain;
    /**
     * The only message code mHandler acts on. Any other code is ignored.
     */
    private static final int UPDATE_STATE = 112;
    private YwLiveCourseStreamBll mBll;
    private Context mContext;
    private DLLogger mLogger;
    private SurfaceView mSurfaceView;
    private YwLiveCourseStreamView mView;
    /**
     * Remembers the last logged visibility, so the show/hide log is written only when the state
     * changes, not on every UPDATE_STATE.
     */
    private boolean mShowSurface;
    /**
     * 上次显示toast时间
     */
    private long lastShowToastMillions;

    /**
     * The callback returns false, so Handler.handleMessage also runs afterwards. The base version
     * of that method does nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(final @NonNull Message msg) {
            switch (msg.what) {
                case UPDATE_STATE:
                    // The pane shows only when all five hold. For example, a push-stream
                    // courseware that is being pushed stays hidden in training mode. The result is
                    // published to YwCourseConstant.isPushStream.
                    boolean showSurfaceFlag = !isVideoPluginPlaying && !isTraningMode && !switchToMain && isPushStreamCourse && isPushingStream;
                    YwCourseConstant.isPushStream = showSurfaceFlag;
                    //如果开启推流，显示ppt区域
                    if (showSurfaceFlag) {
                        // The surface is created and attached before the page is shown.
                        initYwRtcCoursePager();
                        if (mView != null) {
                            mView.showPage();
                        }
                        if (!mShowSurface) {
                            YwCourseStreamLog.showOrHideSurfaceView(mLogger, true);
                            mShowSurface = true;
                        }
                    } else {
                        if (mView != null) {
                            mView.hidePage();
                        }
                        if (mShowSurface) {
                            YwCourseStreamLog.showOrHideSurfaceView(mLogger, false);
                            mShowSurface = false;
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Passed to mBll through initRtc. Push start and end only flip isPushingStream and post
     * UPDATE_STATE.
     */
    private YwLiveCourseStreamBll.Observer mObserver = new YwLiveCourseStreamBll.Observer() {
        @Override
        public void startPushStream() {
            isPushingStream = true;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }

        @Override
        public void endPushStream() {
            isPushingStream = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }

        @Override
        public boolean isShowPushStream() {
            if (mView == null) {
                return false;
            }
            return mView.isShowPage();
        }

        @Override
        public void setUpView() {
            if (mSurfaceView != null) {
                if (mBll != null) {
                    mBll.startUpRemoteVideo(mSurfaceView);
                }
            } else {
                initYwRtcCoursePager();
            }
        }

        @Override
        public void showErrorToast(String errorMessage) {
            showErrorToastInternal(errorMessage);
        }
    };

    private Observer<PluginEventData> mYwMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if (mView == null) {
                return;
            }
            mView.onReceivePluginEventData(pluginEventData);
        }
    };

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
            // Reads the flag on every "media_player" event whatever the operation, and 1 means the
            // video is on the main screen.
            int changeFlag = pluginEventData.getInt("player_change_video_pos");
            switchToMain = changeFlag == 1;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }
    };

    public YwCourseStreamDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mContext = provider.getWeakRefContext().get();
        mLogger = provider.getDLLogger();
        PluginEventBus.register(this, "key_yw_screen_shot", mYwMarkObserver);
        PluginEventBus.register(this, "key_video_plugin", mVideoPluginObserver);
        PluginEventBus.register(this, "media_player", mPlayControlObserver);
        // Training mode starts true only for an exact "in-training" room mode.
        isTraningMode = TextUtils.equals("in-training", provider.getDataStorage().getRoomData().getMode());
        mView = new YwLiveCourseStreamView(mContext);
        provider.addView(this, mView, "ywCourseStream", new LiveViewRegion("ppt"));
        // Runs after mView is created, so the observer callbacks from initRtc find a view.
        initialize();
        YwCourseStreamLog.log(mLogger, "yw live course stream init success");
    }

    /**
     * Keeps an existing mBll but calls initRtc every time, including when a "mode" message
     * switches back to class mode.
     */
    private void initialize() {
        if (mBll == null) {
            mBll = new YwLiveCourseStreamBll();
        }
        mBll.initRtc(mLiveRoomProvider.getRtcBridge(), mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig(), mObserver);
    }

    /**
     * Prefers a surface already held by the view; in that case mSurfaceView is only refreshed and
     * remote video is not restarted here. Otherwise it asks mBll for one and, if it gets one,
     * attaches it and starts remote video.
     */
    private void initYwRtcCoursePager() {
        if (mBll != null && mView != null) {
            mSurfaceView = mView.tryGetRtcEngineView();
            if (mSurfaceView == null) {
                mSurfaceView = mBll.obtainSurfaceView();
                if (mSurfaceView != null) {
                    if (mView != null) {
                        mView.setRenderView(mSurfaceView);
                    }
                    if (mBll != null) {
                        mBll.startUpRemoteVideo(mSurfaceView);
                    }
                }
            }
        }
    }

    /**
     * Same 3-second throttle as elsewhere. A toast at t=10000 blocks calls until after t=13000.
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

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("key_yw_screen_shot", mYwMarkObserver);
        PluginEventBus.unregister("key_video_plugin", mVideoPluginObserver);
        PluginEventBus.unregister("media_player", mPlayControlObserver);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Clears the shared flag so it cannot stay true after this plugin is gone.
        YwCourseConstant.isPushStream = false;
        if (mView != null) {
            mView.onDestroy();
        }
        if (mBll != null) {
            mBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject object = new JSONObject(message);
            switch (type) {
                //课件切换
                case "canvas_switch_courseware":
                    JSONObject jsonObject = object.optJSONObject("canvas_switch_courseware");
                    if (jsonObject != null) {
                        JSONObject currentCourseWare = jsonObject.optJSONObject("currentCourseWare");
                        if (currentCourseWare != null) {
                            // optBoolean gives false when "pushStream" is missing, which hides the
                            // pane.
                            isPushStreamCourse = currentCourseWare.optBoolean("pushStream");
                        }
                    }
                    break;
                //模式切换
                case "mode":
                    String mode = object.optString("mode");
                    // Anything other than "in-class" counts as training. Class mode sets up RTC
                    // again, and training mode removes the RTC view.
                    isTraningMode = !TextUtils.equals("in-class", mode);
                    if (!isTraningMode) {
                        // 切换到上课模式
                        initialize();
                    } else {
                        removeRtcView();
                    }
                    break;
                case "switchToMainScreen": {
                    JSONObject switchToMainScreen = object.optJSONObject("switchToMainScreen");
                    if (switchToMainScreen != null) {
                        int open = switchToMainScreen.optInt("open");
                        // An open value of 1 marks the main screen, and a missing value reads as
                        // 0.
                        switchToMain = open == 1;
                    }
                }
                default:
                    break;
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeRtcView() {
        if (mView != null) {
            mView.removeView();
        }
    }
}
