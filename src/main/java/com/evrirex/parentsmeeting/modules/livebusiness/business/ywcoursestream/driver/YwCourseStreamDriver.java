/*
 * Shows or hides a live video view of the courseware stream, fed by one remote RTC user, inside
 * the live room layout. onCreate builds the helper bll and registers listeners on the shared
 * RtcPlayer, and onLiveInited reads the remote uid and the training mode and subscribes to room
 * messages. RTC callbacks, room messages, topics and mode changes each update one of several flags
 * and post UPDATE_STATE to a main-thread handler. That handler lazily creates and binds the
 * SurfaceView, sets visibility and mirrors the result into the shared
 * YwCourseConstant.isPushStream. The engine's hashCode is tracked so the view is rebound when a
 * different engine instance starts delivering frames.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.midatec.omni.RTCEngine;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bll.YwCourseStreamBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 说明: 课件推流画面的显示处理
 */

public class YwCourseStreamDriver extends LiveBaseBll implements TopicAction {

    /**
     * Also the key used to register and later remove the RtcPlayer event listener.
     */
    private static final String TAG = "YwRtcCourseDriver";
    private static final boolean DEBUG_FLAG = false;
    /**
     * 初始化布局
     */
    private static final int INIT_RTC = 111;
    /**
     * 更新显示状态
     */
    private static final int UPDATE_STATE = 112;
    /**
     * 重新绑定SurfaceView
     */
    private static final int BIND_SURFACEVIEW = 113;

    /**
     * Looked up through ProxUtil in initRtc and may stay null, so every use checks it first.
     */
    private RtcPlayer mRtcPlayer;
    /**
     * Remote uid whose video is rendered; -1 until onLiveInited, where it becomes the parsed
     * teacher uid, or 0 when that string is empty or not a number.
     */
    private long mCourseWareRtcUid = -1;
    /**
     * hashCode of the engine that last received setupRemoteVideo; -1 forces a rebind on the next
     * first video frame.
     */
    private int mHashCode = -1;
    /**
     * Time of the last toast shown, used for the 3-second throttle in showErrorToast.
     */
    private long lastShowToastMillions;
    private FrameLayout flContainer;
    private YwCourseStreamBll mBll;
    private SurfaceView surfaceView;
    /**
     * 是否在信号视频播放
     */
    private boolean isSignalVideoPlaying;
    /**
     * 是否正在推流
     */
    private boolean isPushingStream;
    /**
     * 当前课件是否推流
     */
    private boolean isPushStreamCourse;
    /**
     * 是否切换到主屏
     */
    private boolean switchToMain;
    /**
     * Cached so that onModeChange reacts only when training mode actually flips.
     */
    private boolean isTraningMode;

    /**
     * All view and visibility changes go through this main-looper handler, so they run on the main
     * thread whatever thread calls the listeners.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case INIT_RTC:
                    initYwRtcCoursePager();
                    break;
                case UPDATE_STATE:
                    // Runs first so a state update also creates the view lazily if the container
                    // and engine are ready now.
                    initYwRtcCoursePager();
                    // Visible only when every condition allows it: the current courseware pushes a
                    // stream, its video has arrived unmuted, no signal video is playing, not
                    // training and not switched to the main screen. For example, pushStream true
                    // and a first frame received, but switchToMainScreen open=1, still hides the
                    // view.
                    if (isSignalVideoPlaying || isTraningMode || switchToMain || !isPushStreamCourse || !isPushingStream) {
                        YwCourseConstant.isPushStream = false;
                        //不在展示；停止播放
                        if (null != flContainer) {
                            flContainer.setVisibility(View.GONE);
                        }
                        if (null != surfaceView) {
                            surfaceView.setVisibility(View.GONE);
                        }
                    } else {
                        YwCourseConstant.isPushStream = true;
                        //展示，开始播放
                        if (null != flContainer) {
                            flContainer.setVisibility(View.VISIBLE);
                        }
                        if (null != surfaceView) {
                            surfaceView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case BIND_SURFACEVIEW:
                    bindRtEngine();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; here that is the
            // default, which does nothing.
            return false;
        }
    });

    public YwCourseStreamDriver(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // The bll and the RtcPlayer listeners are set up here so they exist before onLiveInited
        // and any callback uses them.
        mBll = new YwCourseStreamBll(activity);
        initRtc();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Read here because mGetInfo, which holds the RTC config, is available from this point.
        mCourseWareRtcUid = getCurRtcId();
        isSignalVideoPlaying = RoomBinaryMsgListenerMgr.getInstance().isSignalVideoPlaying();
        // The courseware area may not be inflated yet; in that case onGraffitiFinishInflate
        // initializes the bll later.
        if (RoomBinaryMsgListenerMgr.getInstance().isGraffitiHasFinishInflate()) {
            FrameLayout coursewareArea = (FrameLayout) mContentView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business);
            mBll.initialize(coursewareArea);
        }
        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        isTraningMode = isInTraningMode();
    }

    /**
     * 初始化rtc
     */
    private void initRtc() {
        mRtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        // Without a player no engine events arrive, so the view never turns visible.
        if (mRtcPlayer != null) {
            mRtcPlayer.addEtcEngineEventListener(TAG, engineEngineListener);
            mRtcPlayer.addRtcEngineEventObserver(mObserver);
        }
    }


    /**
     * 初始化布局
     */
    private void initYwRtcCoursePager() {
        // Each guard exits quietly; a later UPDATE_STATE retries once the content view, container,
        // bll and engine exist.
        if (null == mContentView) {
            return;
        }
        flContainer = mContentView.findViewById(R.id.fl_yw_rtc_course);
        if (mBll == null || flContainer == null) {
            return;
        }
        if (mRtcPlayer == null || mRtcPlayer.getRTCEngine() == null) {
            return;
        }
        // Reuses a SurfaceView already in the container before creating a new one.
        if (null == surfaceView) {
            surfaceView = tryGetRtcEngineView();
        }
        // Only a newly created view is given the id, handed to the bll and bound here; a reused
        // view is rebound only through BIND_SURFACEVIEW.
        if (surfaceView == null) {
            surfaceView = mRtcPlayer.getRTCEngine().createRendererView();
            if (surfaceView != null) {
                surfaceView.setId(R.id.surface_view_livebusiness_ywcoursestream);
                mBll.initView(flContainer, surfaceView);
                bindRtEngine();
            }
        }
    }

    /**
     * 重新绑定surfaceView
     */
    private void bindRtEngine() {
        if (mRtcPlayer != null && mRtcPlayer.getRTCEngine() != null) {
            if (surfaceView != null) {
                // Records which engine instance got the view so remotefirstVideoRecvWithUid can
                // detect a new engine.
                mHashCode = mRtcPlayer.getRTCEngine().hashCode();
                mRtcPlayer.getRTCEngine().setupRemoteVideo(surfaceView, mCourseWareRtcUid);
            }
        }
    }

    /**
     * 提示
     */
    private void showErrorToast(final String errorMsg) {
        // Drops the toast when the last one was shown within 3000 ms. For example, last shown at
        // 10000 and now 12500 gives 2500, so it is skipped; at 13100 it is shown. The time is
        // stored only when the posted runnable runs.
        if (System.currentTimeMillis() - lastShowToastMillions <= 3000) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                XesToastUtils.showToast(errorMsg);
                lastShowToastMillions = System.currentTimeMillis();
            }
        });
    }

    /**
     * 远程信号视频播放状态回调
     */
    private RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {
        @Override
        public void onGraffitiFinishInflate() {
            super.onGraffitiFinishInflate();
            // Uses the same courseware area lookup as onLiveInited for the case where inflation
            // finishes later.
            FrameLayout coursewareArea = (FrameLayout) mContentView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business);
            mBll.initialize(coursewareArea);
        }

        @Override
        public void onSignalVideoStateChange(boolean playing) {
            super.onSignalVideoStateChange(playing);
            // Stored before the update is posted so the handler sees the new value.
            isSignalVideoPlaying = playing;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }
    };

    /**
     * rtc回调
     */
    private RTCEngine.RtcEngineEventObserver mObserver = new RTCEngine.RtcEngineEventObserver() {

        @Override
        public void onEngineCreateError(int code, String desc) {
            super.onEngineCreateError(code, desc);
        }

        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
        }
    };


    /**
     * RtcPlayer监听
     */
    private final RtcPlayerEngineEventListener engineEngineListener = new RtcPlayerEngineEventListener() {
        @Override
        public void onOnceLastMileQuality(int quality) {
            // Values of 4 and above show a toast, and only while the stream view is visible.
            if (quality >= 4) {
                //提示
                if (null != flContainer && flContainer.getVisibility() == View.VISIBLE) {
                    showErrorToast("rtc网络质量差");
                }
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            // Frames from any other uid are ignored.
            if (mCourseWareRtcUid == uid) {
                if (mHandler != null) {
                    isPushingStream = true;
                    mHandler.removeMessages(INIT_RTC);
                    // Posted before BIND_SURFACEVIEW; the handler runs messages in order, so the
                    // view exists before the rebind.
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                    int hashCode = -1;
                    if (mRtcPlayer != null) {
                        if (mRtcPlayer.getRTCEngine() != null) {
                            hashCode = mRtcPlayer.getRTCEngine().hashCode();
                        }
                    }
                    // Rebinds when the engine differs from the one last bound. mHashCode of -1,
                    // after going offline, entering training or before any binding, differs from
                    // any real hash, so it also triggers a rebind.
                    if (hashCode != -1 && mHashCode != hashCode) {
                        mHandler.sendEmptyMessage(BIND_SURFACEVIEW);
                    }
                }
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {

        }

        @Override
        public void localUserJoindWithUid(long uid) {

        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {

        }

        @Override
        public void didOfflineOfUid(long uid) {
            if (mCourseWareRtcUid == uid) {
                // Clears the binding record so the next first frame from this uid rebinds the
                // view.
                mHashCode = -1;
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean mute) {
            if (mCourseWareRtcUid == uid) {
                // A muted video hides the view; unmuting makes it eligible to show again.
                isPushingStream = !mute;
                if (mHandler != null) {
                    mHandler.removeMessages(INIT_RTC);
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                }
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean mute) {

        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            // Each listed state shows its own throttled toast; all other states are ignored.
            switch (state) {
                case 3:
                    //提示
                    showErrorToast("远端视频卡住");
                    break;
                case 4:
                    //提示
                    showErrorToast("远端视频失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onTopic(LiveTopic point, JSONObject object, boolean isCache) {
        // Keys absent from the topic keep the previous flag values.
        if (object == null) {
            return;
        }
        JSONObject jsonCanvasSwitchCourseware = object.optJSONObject("canvas_switch_courseware");
        if (null != jsonCanvasSwitchCourseware) {
            JSONObject currentCourseWare = jsonCanvasSwitchCourseware.optJSONObject("currentCourseWare");
            if (null != currentCourseWare) {
                isPushStreamCourse = currentCourseWare.optBoolean("pushStream");
            }
        }

        JSONObject jsonSwitch = object.optJSONObject("switchToMainScreen");
        if (jsonSwitch != null) {
            // Any value other than 1, including a missing key that reads as 0, means not switched.
            switchToMain = jsonSwitch.optInt("open") == 1;
        }
        if (mHandler != null) {
            mHandler.removeMessages(INIT_RTC);
            // Dropping any pending INIT_RTC before UPDATE_STATE avoids a second view setup, since
            // UPDATE_STATE already runs it.
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    @Override
    public void onModeChange(String old_mode, String new_mode, boolean isPlayBack) {
        super.onModeChange(old_mode, new_mode, isPlayBack);
        boolean isTranningModeNow = isInTraningMode();
        // No work when the mode change does not affect training.
        if (isTraningMode == isTranningModeNow) {
            return;
        }
        isTraningMode = isTranningModeNow;
        if (isTraningMode) {
            // Entering training forgets the binding so the view is rebound when frames arrive
            // again.
            mHashCode = -1;
        }
        if (mHandler != null) {
            mHandler.removeMessages(INIT_RTC);
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    /**
     * 是否训练模式
     */
    @Override
    protected boolean isInTraningMode() {
        // A null mLiveBll compares as an empty mode, so it counts as not training.
        return "in-training".equals(mLiveBll != null ? mLiveBll.getMode() : "");
    }

    /**
     * 获取老师音频uid
     */
    private String getRtcId() {
        if (null != mGetInfo) {
            RtcConfigEngity rtcConfig = mGetInfo.getRtcConfig();
            if (null != rtcConfig) {
                return rtcConfig.getTeacherAudioUid();
            }
        }
        return "";
    }

    /**
     * Returns 0 for an empty or unparsable id; on success it also writes mCourseWareRtcUid itself.
     */
    private long getCurRtcId() {
        String rtcId = getRtcId();
        long uid = 0;
        if (!TextUtils.isEmpty(rtcId)) {
            try {
                mCourseWareRtcUid = Long.parseLong(rtcId);
                uid = mCourseWareRtcUid;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return uid;
    }
    /**
     * surfaceView控件渲染
     */
    private SurfaceView tryGetRtcEngineView() {
        // Expects flContainer non-null, which initYwRtcCoursePager checks before calling; returns
        // the first SurfaceView child.
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            View childAt = flContainer.getChildAt(i);
            if (childAt instanceof SurfaceView) {
                return (SurfaceView) childAt;
            }
        }
        return null;
    }


    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Clears pending messages first so no state update or rebind runs after teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Resets the shared flag so other code no longer sees a pushed stream.
        YwCourseConstant.isPushStream = false;
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        if (mRtcPlayer != null) {
            if (mRtcPlayer.getRTCEngine() != null) {
                // Skipped only while the uid is still -1, before onLiveInited ran; 0 from a failed
                // parse is still muted.
                if (mCourseWareRtcUid != -1) {
                    mRtcPlayer.getRTCEngine().muteRemoteVideo(mCourseWareRtcUid, true);
                }
                if (flContainer != null) {
                    // Views are removed only when the engine still exists.
                    flContainer.removeAllViews();
                }
            }
            // Unregisters by the same TAG and observer used in initRtc so the player stops calling
            // this instance.
            mRtcPlayer.removeRtcEngineEventListener(TAG);
            mRtcPlayer.removeRtcEngineEventObserver(mObserver);
        }
        if (mBll != null) {
            mBll.onDestroy();
        }
        super.onDestroy();
    }

}
