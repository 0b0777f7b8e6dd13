/*
 * Plays the teacher's live video for a group class in one of two ways: by joining an RTC
 * sub-channel and rendering the teacher's stream, or by handing playback back to the RTMP player.
 * Setters inject the collaborators, and setLiveGetInfo starts setup; after that, onMode sends each
 * mode change to the main teacher, the accompanying tutor or the training stream, and a notice of
 * type 144 can turn RTC off for the rest of the session. startRtcPlayer builds a fresh RTCChannel
 * from mToken. That channel's listener filters callbacks down to teacherid, moves view and state
 * changes onto the main handler, and forwards most events to an optional outside listener.
 * Buffering callbacks feed a stall checker that runs once a second and can suggest lower
 * definition, while token errors clear the cached token and fetch a new one over HTTP.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.utils.TextUtils;
import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.parentsmeeting.module.videoplayer.config.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.ITutorAccompanyAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.BigLiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassThreeHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.GroupVideoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCMediaVideoProcessAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.log.RtcLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.ActivityStatic;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveEnterAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.video.LiveVideoBll;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说一说视频
 */
public class GroupSpeechVideo implements RtcScreenshot {
    /**
     * Used both as the log tag and as the name given to the LogToFile instance.
     */
    String TAG = "GroupSpeechVideo";
    private LiveGetInfo liveGetInfo;
    private LiveEnterAction mLiveEnterAction;
    private LiveAndBackDebug liveAndBackDebug;
    private LiveVideoBll mLiveVideoBll;
    private IrcDispatch mIrcDispatch;
    private MainClassThreeHttpManager mLiveHttpAction;
    private BigLiveVideoStateListener liveVideoAction;
    private LiveViewAction liveViewAction;
    private Context context;
    /**
     * RTC uid of the stream to play; each channel callback compares its uid against this value. It
     * comes from the main teacher id in "in-class" mode and from the teacher id otherwise, and an
     * unparsable id gives 0.
     */
    private int teacherid;
    /**
     * Set true when the target user joins or its first video frame arrives. Set false when it goes
     * offline or teacherQuitRunnable fires on a non-3v3 class. Exposed through
     * videoTeacherIsJoined.
     */
    private boolean videoTeacherJoined = false;
    /**
     * The channel currently joined. startRtcPlayer replaces it, and stopRtcPlayer and destory null
     * it, so runnables posted from callbacks re-check it before use.
     */
    private RTCChannel mSubChannel;
    /**
     * Token passed to initWithToken. It can come from the rtc config, the main class action, the
     * tutor accompany action or the HTTP fetch in getRtcToken, and clearToken nulls it after an
     * invalid or expired token error.
     */
    private String mToken;
    /**
     * Whether RTC is the chosen playback path; the no-argument isRtcPlay() also requires that the
     * live is not a new record live.
     */
    private boolean rtcPlay = false;
    /**
     * Whether RTC may be used at all. isRtcPlay, init3V3Video and setmRtcEngine each recompute it,
     * and onReceiveSwitch clears it for good.
     */
    private boolean mRtcAvailable;
    /**
     * Main-thread handler; RTC callbacks post their UI work here and also schedule the quit and
     * stall checks on it.
     */
    private Handler handler = LiveMainHandler.createMainHandler();
    SurfaceView surfaceView;
    /**
     * Last error code logged for each token, so that repeats of the same code on the same token
     * are not logged again.
     */
    Map<String, Integer> errorMap = new HashMap<String, Integer>();
    String mMode;
    /**
     * Whether a stall is in progress; only written and logged.
     */
    private boolean isBuffering = false;
    private int failCount = 0;

    /**
     * Container found in setLiveViewAction; every renderer and pad view is added to or removed
     * from it, so setLiveViewAction must run before any playback starts.
     */
    private RelativeLayout mPlayerContainer;
    /**
     * True once a renderer view is attached. Channel callbacks only touch the UI while it is set,
     * and stopRtcPlayer only tears the channel down when it is set.
     */
    private boolean rtcPlaylerInited;
    /**
     * Turned on by checkConfig once both stall properties are present, and never turned back off.
     */
    private boolean isNetCheckerEnable = false;

    private ViewGroup padView;

    //流卡顿检测
    private boolean isRtcPlay = false;
    /**
     * Set when the target's first video frame arrives; a later "connected" state only restores the
     * success UI if this is already true.
     */
    private boolean rtcOpenSuccess = false;
    /**
     * Finished stalls as (start time ms, duration ms) pairs; netStatusChecker drops the oldest
     * once it falls outside FROZEN_TIME_LIMIT.
     */
    private List<Pair<Long, Long>> frozenList = new ArrayList<>();
    private boolean isLowDefinition = false;
    /**
     * Milliseconds of stall counted by netStatusChecker; passing FROZEN_TIPS_LIMIT shows the
     * network tips.
     */
    private int frozenSum = 0;
    private long lastFrozenStartTime = 0;
    private LogToFile mLogtf;
    /**
     * Sliding window for old stalls, 30 s unless the "catonIntervalMS" property overrides it.
     */
    private long FROZEN_TIME_LIMIT = 30 * 1000;
    /**
     * Stall total that triggers tips, 10 s unless the "catonCatonDuration" property overrides it.
     */
    private long FROZEN_TIPS_LIMIT = 10 * 1000;
    /**
     * Set by classEnd so that a stuck-stream state after class end does not report a playback
     * failure; reset when a new channel starts or video opens.
     */
    private boolean receveClassEnd;
    /**
     * Scale from onFull, applied to the phone renderer when it is next created.
     */
    private float videoScale = 1.0f;
    /**
     * Last renderer width and height seen by the pre-draw listener, kept so that only size changes
     * are logged.
     */
    private int w = 0;
    private int h = 0;

    public GroupSpeechVideo(Context context) {
        this.context = context;
        // The log file exists from construction, so every setter can log; liveAndBackDebug may be
        // null and each use checks for that.
        mLogtf = new LogToFile(context, TAG);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
        // teacherid must be set before any channel starts, since every target-user check compares
        // against it.
        setTeacherid();
        mLogtf.d("setLiveGetInfo:teacherid=" + teacherid);
        mMode = liveGetInfo.getMode();
        // Computes rtcPlay and mRtcAvailable from the info; init3V3Video below then recomputes
        // mRtcAvailable from the rtc config alone.
        isRtcPlay(liveGetInfo);
        if (!mRtcAvailable && LiveVideoPoint.getInstance().isPad()) {
            // Only on a pad with no RTC; the plan id is parsed from getId and falls back to 0 if
            // it cannot be parsed.
            mutePadMode(XesConvertUtils.tryParseInt(liveGetInfo.getId(), 0));
        }
        // Registered before init3V3Video so other components can look this object up while RTC is
        // being set up.
        ProxUtil.getProxUtil().put(context, GroupSpeechVideo.class, this);
        // On a pad in class with RTC this reaches initPadView, which needs liveViewAction and
        // mPlayerContainer, so setLiveViewAction has to be called first.
        init3V3Video();
    }

    private void mutePadMode(int id) {
    }

    private void initPadView() {
        // Inflates the pad layout to fill the container; addRtcPlayerPad later removes it and
        // inflates a fresh copy.
        if (LiveVideoPoint.getInstance().isPad()) {
            padView = (ViewGroup) liveViewAction.inflateView(R.layout.layout_group1v6_pad);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPlayerContainer.addView(padView, params);
        }
    }

    public void setLiveHttpAction(LiveHttpAction liveGetAction) {
        // Captures the current liveGetInfo, so this should run after setLiveGetInfo; getRtcToken
        // does nothing while this manager is null.
        mLiveHttpAction = new MainClassThreeHttpManager(liveGetAction, liveGetInfo);
    }

    public void setLiveEnterAction(LiveEnterAction mLiveEnterAction) {
        this.mLiveEnterAction = mLiveEnterAction;
    }

    /**
     * 判断是否走rtc
     *
     * @param liveGetInfo
     * @return
     */
    public boolean isRtcPlay(LiveGetInfo liveGetInfo) {
        // For example, a 3v3 pattern with no rtc config but property "isUseRTC" equal to "1" is
        // available, and in "in-class" mode on a normal live this returns true. A new record live
        // in "in-class" is never available.
        if (liveGetInfo == null) {
            return false;
        }

        // Cleared first so that a failed availability check leaves RTC unselected even if an
        // earlier call had chosen it.
        rtcPlay = false;
        if (LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
            if (liveGetInfo.getRtcConfig() != null) {
                mRtcAvailable = true;
            } else {
                mRtcAvailable = "1".equals(liveGetInfo.getProperties(101, "isUseRTC"));
            }
        } else {
            mRtcAvailable = liveGetInfo.getRtcConfig() != null;
        }
        // A new record live in class overrides both branches above and plays without RTC.
        if (liveGetInfo != null && liveGetInfo.isNewRecordLive()) {
            if (liveGetInfo.getMode().equals("in-class")) {
                mRtcAvailable = false;
            }
        }
        if (mRtcAvailable) {
            // RTC is chosen for a live "in-class" session that is not a new record, or for any
            // tutor accompany session.
            if (("in-class".equals(liveGetInfo.getMode()) && !liveGetInfo.isNewRecordLive())
                    || liveGetInfo.getLiveStatus().isAccompany()) {
                rtcPlay = true;
            }
        }
        XesLog.dt(TAG, "isRtcPlay:available=" + mRtcAvailable + ",rtc=" + rtcPlay);
        return rtcPlay;
    }

    private void init3V3Video() {
        // Availability here depends only on whether an rtc config exists; the property check used
        // by isRtcPlay does not apply.
        mRtcAvailable = liveGetInfo.getRtcConfig() != null;
        if (liveGetInfo != null && liveGetInfo.isNewRecordLive()) {
            if (liveGetInfo.getMode().equals("in-class")) {
                mRtcAvailable = false;
            }
        }
        // The notice listener is registered in every mode, so a later switch notice is heard even
        // before class starts.
        regNotice();
        if (!"in-class".equals(mMode)) {
            return;
        }
        if (mRtcAvailable) {
            initRtc();
            initPadView();
            ProxUtil.getProxUtil().put(context, RtcScreenshot.class, this);
            // Starting is posted to the main looper so that it runs after setLiveGetInfo and the
            // remaining setters have returned.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startRtcPlayer();
                    regNotice();
                }
            });
        }
    }

    private void initRtc() {
        // Builds an engine whose listener passes each callback to the RTCControler worker pool
        // listener when a pool exists, and stores the engine in the RTCControler singleton, where
        // getRtcEngine reads it.
        rtcPlay = true;
        RTCEngine rtcEngine = new RTCEngine(context, new RTCEngine.IRtcEngineEventListener() {

            @Override
            public void localUserJoindWithUid(long l) {
                // Marks that the local user has joined through this engine, so the shared
                // rtcEngineEventListener does not start the player again.
                isRtcPlay = true;
                XesLog.d(TAG, "localUserJoindWithUid:uid=" + l);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().localUserJoindWithUid(l);
                }
                // If the teacher has not joined, a quit check is scheduled 5000 ms out; it is
                // cancelled when the teacher joins or sends its first frame.
                if (!videoTeacherJoined) {
                    handler.postDelayed(teacherQuitRunnable, 5000);
                    addRtcPlayTeacherQuit();
                }
            }

            @Override
            public void remotefirstVideoRecvWithUid(long l) {
                XesLog.d(TAG, "remotefirstVideoRecvWithUid:uid=" + l);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().remotefirstVideoRecvWithUid(l);
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(long l) {
                XesLog.d(TAG, "remotefirstAudioRecvWithUid:uid=" + l);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().remotefirstAudioRecvWithUid(l);
                }
            }

            @Override
            public void remoteUserJoinWitnUid(long l) {
                XesLog.d(TAG, "remoteUserJoinWitnUid:uid=" + l);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().remoteUserJoinWitnUid(l);
                }
            }

            @Override
            public void didOfflineOfUid(long l) {
                XesLog.d(TAG, "didOfflineOfUid:uid=" + l);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().didOfflineOfUid(l);
                }
            }

            @Override
            public void didAudioMuted(long l, boolean b) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().didAudioMuted(l, b);
                }
            }

            @Override
            public void didVideoMuted(long l, boolean b) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().didVideoMuted(l, b);
                }
            }

            @Override
            public void didOccurError(RTCEngine.RTCEngineErrorCode rtcEngineErrorCode) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().didOccurError(rtcEngineErrorCode);
                }
            }

            @Override
            public void connectionChangedToState(RTCConnectionStateType rtcConnectionStateType, String s) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().connectionChangedToState(rtcConnectionStateType, s);
                }
            }

            @Override
            public void reportAudioVolumeOfSpeaker(long l, int i) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().reportAudioVolumeOfSpeaker(l, i);
                }
            }

            @Override
            public void onRemoteVideoStateChanged(long l, int i) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().onRemoteVideoStateChanged(l, i);
                }
            }

            @Override
            public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().onOnceLastMileQuality(quality);
                }
            }

            @Override
            public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().reportRtcStats(reportRtcStats);
                }
            }
        });
        // Installs the media video processing adapter on the engine before RTCControler hands the
        // engine out.
        rtcEngine.setMediaVideoProcessListener(new RTCMediaVideoProcessAdapter());

        RTCControler.getInstance(context).setRtcEngine(rtcEngine);

        RtcConfigEngity rtcConfig = liveGetInfo.getRtcConfig();
        if (rtcConfig != null) {
            // Accompany sessions use the tutor token and all other sessions use the plan token;
            // with no rtc config, mToken keeps its previous value.
            if (liveGetInfo.getLiveStatus().isAccompany()) {
                mToken = rtcConfig.getTutorToken();
            } else {
                mToken = rtcConfig.getToken();
            }
        }
        mLogtf.d("init3V3Video:mToken=" + maskToken(mToken));
    }

    /**
     * 日志中不输出token原文
     */
    private static String maskToken(String token) {
        // For example, null or "" logs as "empty", and any other token logs as "***", so token
        // text never reaches the log.
        return TextUtils.isEmpty(token) ? "empty" : "***";
    }

    private void regNotice() {
        // Does nothing if no IrcAction is registered; each call registers another NoticeAction.
        IrcAction ircDispatch = ProxUtil.getProvide(context, IrcAction.class);
        if (ircDispatch != null) {
            ircDispatch.regNotice(new NoticeAction() {

                @Override
                public void onNotice(String s, String s1, JSONObject jsonObject, int i) {
                    onReceiveSwitch(jsonObject, i);
                }

                @Override
                public int[] getNoticeFilter() {
                    // Only notices of type 144 reach onReceiveSwitch.
                    return new int[]{144};
                }

            });
        }
    }

    private void onReceiveSwitch(JSONObject jsonObject, int i) {
        // optInt returns 0 when the key is missing, so a notice without "isUseRTC" also counts as
        // switching RTC off.
        int isUseRTC = jsonObject.optInt("isUseRTC");
        mLogtf.d("onNotice:type=" + i + ",isUseRTC=" + isUseRTC + ",a=" + mRtcAvailable + ",mMode=" + mMode);
        // Acts only in class and only while RTC is still available, so a second such notice
        // changes nothing.
        if ("in-class".equals(mMode) && (isUseRTC == 0) && mRtcAvailable) {
            mRtcAvailable = false;
            // Clearing the rtc config makes later checks that look at getRtcConfig, such as
            // init3V3Video, see no RTC.
            liveGetInfo.setRtcConfig(null);
            rtcPlay = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A pad only calls mutePadMode, and only when the context is an Activity; a
                    // phone restarts RTMP and shows the refresh button.
                    if (LiveVideoPoint.getInstance().isPad()) {
                        if (context instanceof Activity) {
                            mutePadMode(XesConvertUtils.tryParseInt(liveGetInfo.getId(), 0));
                        }
                    } else {
                        startRtmpPlayer(false);
                        setRefreshBtnVisible(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void setLiveVideoAction(BigLiveVideoStateListener liveVideoAction) {
        this.liveVideoAction = liveVideoAction;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
        // Caches the RTC video container; later view work assumes it was found.
        mPlayerContainer = (RelativeLayout) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_container);
    }

    public void setmRtcEngine(RTCEngine mRtcEngine) {
        // Reads "isUseRTC" from property module 101 for 3v3 and 218 otherwise, and RTC counts as
        // available only when the value is exactly "1". liveGetInfo must already be set.
        int moduleID = LiveVideoConfig.is3v3(liveGetInfo.getPattern()) ? 101 : 218;
        String useRTCStr = liveGetInfo.getProperties(moduleID, "isUseRTC");
        mRtcAvailable = "1".equals(useRTCStr);
        if (liveGetInfo != null && liveGetInfo.isNewRecordLive()) {
            if (liveGetInfo.getMode().equals("in-class")) {
                mRtcAvailable = false;
            }
        }
        mLogtf.d("====>setmRtcEngine:useRTCStr=" + useRTCStr + ":" + mRtcAvailable);
        // When available, the token comes from the tutor accompany action or the main class
        // action. If neither is registered, mToken is left unchanged.
        if (mRtcAvailable) {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(context, MainClassAction.class);
            if (mainClassAction != null) {
                if (liveGetInfo.getLiveStatus().isAccompany()) {
                    ITutorAccompanyAction accompanyAction = ProxUtil.getProxUtil().get(context, ITutorAccompanyAction.class);
                    if (accompanyAction != null) {
                        mToken = accompanyAction.getTokenInCounselor();
                    }
                } else {
                    mToken = mainClassAction.getTokenInPlan();
                }
                mLogtf.d("====>setmRtcEngine:token=" + maskToken(mToken));
            }
            // Adds the shared listener so that a local join on the engine can start this channel.
            RTCControler.getInstance(context).addRtcEngineEventListener(rtcEngineEventListener);
            ProxUtil.getProxUtil().put(context, RtcScreenshot.class, this);
            regNotice();
        }
    }

    public void setRtcEngine1V6(RTCEngine mRtcEngine) {
        mLogtf.d("====>setRtcEngine1V6:mRtcAvailable=" + mRtcAvailable);
        // Uses the mRtcAvailable already computed by earlier calls instead of recomputing it.
        if (mRtcAvailable) {
            String temptoken = mToken;
            // Records where the token came from for the log: 1 from the tutor token in the rtc
            // config, 2 from the main class action, 3 from the plan token in the rtc config, and 0
            // if nothing was set.
            int where = 0;
            if (liveGetInfo.getLiveStatus().isAccompany()) {
                if (liveGetInfo.getRtcConfig() != null) {
                    mToken = liveGetInfo.getRtcConfig().getTutorToken();
                    where = 1;
                }
            } else {
                MainClassAction mainClassAction = ProxUtil.getProxUtil().get(context, MainClassAction.class);
                if (mainClassAction != null) {
                    mToken = mainClassAction.getTokenInPlan();
                    where = 2;
                } else {
                    mToken = liveGetInfo.getRtcConfig().getToken();
                    where = 3;
                }
            }
            // Prefixing with "" turns a null token into "null", so the equality check never
            // throws; this flag is only logged.
            boolean eq = ("" + mToken).equals(temptoken);
            mLogtf.d("====>setRtcEngine1V6:where=" + where + ",token=" + maskToken(mToken) + ",eq=" + eq);
            RTCControler.getInstance(context).addRtcEngineEventListener(rtcEngineEventListener);
        }
    }

    public void setLiveVideoBll(LiveVideoBll mLiveVideoBll) {
        this.mLiveVideoBll = mLiveVideoBll;
    }

    public void setTeacherid() {
        // Without liveGetInfo, teacherid keeps its previous value.
        if (liveGetInfo != null) {
            if ("in-class".equals(liveGetInfo.getMode())) {
                // A teacher id that cannot be parsed gives 0, which matches only uid 0 in
                // isTargetUser.
                teacherid = XesConvertUtils.tryParseInt(liveGetInfo.getMainTeacherId(), 0);
            } else {
                teacherid = XesConvertUtils.tryParseInt(liveGetInfo.getTeacherId(), 0);
            }
        }
    }

    public void onMode(String mode, boolean live3v3) {
        // The mode is stored whether or not RTC is available; the rest only runs when it is.
        mMode = mode;
        if (mRtcAvailable) {
            // Posted so that the teacher switch and channel restarts run on the main thread
            // alongside the view changes they cause.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (liveGetInfo.getLiveStatus().isAccompany()) {
                        teacherid = Integer.parseInt(liveGetInfo.getTeacherId());
                        ITutorAccompanyAction accompanyAction = ProxUtil.getProxUtil().get(context, ITutorAccompanyAction.class);
                        if (accompanyAction != null) {
                            mToken = accompanyAction.getTokenInCounselor();
                        }
                    } else {
                        teacherid = Integer.parseInt(liveGetInfo.getMainTeacherId());
                        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(context, MainClassAction.class);
                        if (mainClassAction != null) {
                            mToken = mainClassAction.getTokenInPlan();
                        }
                    }
                    // Routing: "in-training" goes to the tutor stream when accompanying and to
                    // RTMP otherwise; any other mode goes to RTMP for a new record live and to the
                    // main teacher's RTC stream otherwise.
                    if ("in-training".equals(mode)) {
                        //插播，非回放
                        if (liveGetInfo.getLiveStatus().isAccompany()) {
                            intoTutorAccompanyTeacher();
                        } else {
                            intoTrainTeacher();
                        }
                    } else {
                        if (liveGetInfo.isNewRecordLive()) {
                            intoTrainTeacher();
                        } else {
                            intoMainTeacher();
                        }
                    }
                }
            });
        }
    }

    public boolean setVolume(float left, float right) {
        boolean volumeChange = false;
        // Only applies when RTC is available and rendering, the info is in "in-class" mode and a
        // channel exists; otherwise it returns false.
        if (liveGetInfo != null && mRtcAvailable && rtcPlaylerInited && "in-class".equals(liveGetInfo.getMode())
                && mSubChannel != null) {
            // Volume is 100 times the louder side, clamped to 0..100. For example, left 0.3 and
            // right 1.4 give 140, which becomes 100; left -0.2 and right -0.5 give -20, which
            // becomes 0.
            int volum = (int) (100 * Math.max(left, right));
            volum = volum > 100 ? 100 : volum;
            volum = Math.max(0, volum);
            // Only the teacherid stream's remote volume changes; other users in the channel are
            // untouched.
            mSubChannel.setRemoteVolume(teacherid, volum);
            mLogtf.d("setVolume currentStreamId=" + teacherid + ":volum=" + volum + ":left=" + left + ":right=" + right);
            //上报调用位置，便于排查音量被设置的来源
            try {
                // Only the left value is checked, so a call muting the left side reports its first
                // five stack frames.
                if (left == 0.0f) {
                    Map<String, String> data = new HashMap<>();
                    data.put("logtype", "setRtcVolume0");
                    StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
                    String message;
                    // With more than five frames, frames 0 to 4 are joined with newlines;
                    // otherwise the whole stack string of a new exception is used.
                    if (stackTraceElements.length > 5) {
                        message = "";
                        for (int i = 0; i < 5; i++) {
                            message += stackTraceElements[i] + "\n";
                        }
                    } else {
                        message = Log.getStackTraceString(new Exception());
                    }
                    data.put("message", "" + message);
                    UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LogConfig.LIVE_BACK_PLAY, data);
                } else {
                    StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
                    if (stackTraceElements.length > 1) {
                        // Frame 0 is setVolume itself, where the Throwable was created, so frame 1
                        // names the caller that set a non-zero volume.
                        StackTraceElement st = stackTraceElements[1];
                        String methodName = st.getMethodName();
                        String className = st.getClassName();
                        int lineNumber = st.getLineNumber();
                        Map<String, String> data = new HashMap<>();
                        data.put("logtype", "setRtcVolume1");
                        data.put("leftvolume", left + "");
                        data.put("rightvolume", right + "");
                        data.put("methodname", methodName + "");
                        data.put("classname", className + "");
                        data.put("linenumber", lineNumber + "");
                        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LogConfig.LIVE_BACK_PLAY, data);
                    }
                }
            } catch (Exception e) {
                // A reporting error is sent to the crash report and does not stop the method from
                // returning true.
                XrsCrashReport.postCatchedException(e);
            }
            volumeChange = true;
        }
        mLogtf.d("setVolume currentStreamId=" + teacherid + ":left=" + left + ":right=" + right + ":result=" + volumeChange);
        return volumeChange;
    }

    /**
     * Shared engine listener that setmRtcEngine, setRtcEngine1V6, intoMainTeacher and
     * intoTutorAccompanyTeacher add and intoTrainTeacher removes; only the local-join callback
     * does anything.
     */
    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {

        @Override
        public void localUserJoindWithUid(long l) {
            mLogtf.d("IRtcEngineEventListener_localUserJoindWithUid:uid=" + l);
            // Refreshed because the mode, and with it the teacher id, may have changed since the
            // last join.
            setTeacherid();
            if (!videoTeacherJoined) {
                // Removing any pending check first keeps at most one quit check queued per join.
                handler.removeCallbacks(teacherQuitRunnable);
                handler.postDelayed(teacherQuitRunnable, 5000);
                addRtcPlayTeacherQuit();
            }
            // Starts the channel for a normal live 3v3 class when this object's own engine
            // listener has not already marked a join; accompany sessions always start here.
            if (!isRtcPlay && !liveGetInfo.isNewRecordLive() && "in-class".equals(liveGetInfo.getMode())
                    && LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
                startRtcPlayer();
            } else if (liveGetInfo.getLiveStatus().isAccompany()) {
                startRtcPlayer();
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long l) {

        }

        @Override
        public void remotefirstAudioRecvWithUid(long l) {

        }

        @Override
        public void remoteUserJoinWitnUid(long l) {

        }

        @Override
        public void didOfflineOfUid(long l) {

        }

        @Override
        public void didAudioMuted(long l, boolean b) {

        }

        @Override
        public void didVideoMuted(long l, boolean b) {

        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode rtcEngineErrorCode) {

        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType rtcConnectionStateType, String s) {

        }

        @Override
        public void reportAudioVolumeOfSpeaker(long l, int i) {

        }

        @Override
        public void onRemoteVideoStateChanged(long l, int i) {

        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {

        }
    };

    private void intoMainTeacher() {
        // Adds the shared listener again so that a later local join can restart the channel.
        RTCControler.getInstance(context).addRtcEngineEventListener(rtcEngineEventListener);
        mLogtf.d("intoMainTeacher");
        // Builds an engine only if RTCControler has none, which also sets a token from the rtc
        // config.
        if (getRtcEngine() == null) {
            initRtc();
        }
        // Falls back to the plan token from the rtc config only when no token is set yet.
        if (XesStringUtils.isEmpty(mToken)) {
            RtcConfigEngity rtcConfig = liveGetInfo.getRtcConfig();
            if (rtcConfig != null) {
                mToken = rtcConfig.getToken();
                mLogtf.d("intoMainTeacher:mToken=" + maskToken(mToken));
            }
        }
        startRtcPlayer();
        ProxUtil.getProxUtil().put(context, RtcScreenshot.class, this);
    }

    private void intoTutorAccompanyTeacher() {
        // The current channel is stopped before the token is replaced, so the tutor stream starts
        // on a fresh channel.
        RTCControler.getInstance(context).addRtcEngineEventListener(rtcEngineEventListener);
        mLogtf.d("intoTutorAccompanyTeacher");
        stopRtcPlayer();
        ITutorAccompanyAction accompanyAction = ProxUtil.getProxUtil().get(context, ITutorAccompanyAction.class);
        if (accompanyAction != null) {
            mToken = accompanyAction.getTokenInCounselor();
        }
        // Without a token, the HTTP fetch runs and its success callback starts the player;
        // otherwise it starts now.
        if (TextUtils.isEmpty(mToken)) {
            getRtcToken();
        } else {
            startRtcPlayer();
        }
        ProxUtil.getProxUtil().put(context, RtcScreenshot.class, this);
    }

    private void intoTrainTeacher() {
        // Hands playback to RTMP: it tells the 3v3 listener RTMP may play and shows the refresh
        // button and RTC background before tearing RTC down.
        rtcPlay = false;
        mLogtf.d("intoTrainTeacher:" + rtcPlaylerInited);
        liveVideoAction.proxyRtmpPlayerState(false);//告诉3v3 rtmp可以播放了

        setRefreshBtnVisible(View.VISIBLE);
        liveVideoAction.setRtcFirstBackgroundVisible(View.VISIBLE);
        // Detached first so that a local join arriving during teardown cannot start RTC again.
        RTCControler.getInstance(context).removeRtcEngineEventListener(rtcEngineEventListener);
        stopRtcPlayer();//rtc停止播放
        startRtmpPlayer(true);
    }

    private void startRtmpPlayer(boolean setChange) {
        // setChange is only logged.
        mLogtf.d("startRtmpPlayer:" + setChange);
        // The video rate filter is turned off for 3v3 and 1v6 patterns before playback resumes.
        if (liveGetInfo != null && (LiveVideoConfig.is3v3(liveGetInfo.getPattern()) || LiveVideoConfig.is1v6(liveGetInfo.getPattern()))) {
            VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
            if (videoRateBll != null) {
                videoRateBll.setFilter(false);
            }
        }

        VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(context, VPlayerListenerReg.class);
        if (vPlayerListenerReg != null) {
            vPlayerListenerReg.playVideoWithViewVisible();
        }
    }

    private void stopRtmpPlayer() {
        mLogtf.d("stopRtmpPlayer:");
        // Here the video rate filter is turned on only for the 3v3 pattern, before the RTMP player
        // is released and its view hidden.
        if (liveGetInfo != null && LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
            VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
            if (videoRateBll != null) {
                videoRateBll.setFilter(true);
            }
        }
        VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(context, VPlayerListenerReg.class);
        if (vPlayerListenerReg != null) {
            vPlayerListenerReg.releaseWithViewGone();
        }
    }

    public RTCChannel.IRTCChannelEventListener createIRTCChannelEventListener() {
        // Each channel gets a new listener. After its own handling, every callback except
        // buffering and stream messages is forwarded to mRtcChannelEventListener, read at call
        // time, so a listener set later still receives later events.
        return new RTCChannel.IRTCChannelEventListener() {
            int w = 0;
            int h = 0;

            // Logs the join and forwards it; unlike the engine listener, it does not start
            // anything itself.
            @Override
            public void localUserJoinedWithUid(String channelId, long uid) {
                super.localUserJoinedWithUid(channelId, uid);
                if (liveAndBackDebug != null) {
                    RtcLog.logJoinSuccess(liveAndBackDebug, getBusinessType(), "channel");
                }
                mLogtf.d("channel:localUserJoinedWithUid:channelId=" + channelId + ",uid=" + uid);
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.localUserJoinedWithUid(channelId, uid);
                }
            }

            // For the target uid, it marks the user as joined, attaches a teacher profile to its
            // RTC status and cancels the quit check. It then switches the screen from RTMP to this
            // channel's renderer on the main thread.
            @Override
            public void remoteUserJoinWithUid(final String channelId, final long uid) {
                mLogtf.d("channel:remoteUserJoinWithUid:channelId=" + channelId + ",uid=" + uid);
                setTeacherid();
                if (isTargetUser(uid)) {
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(context).getUserRTCStatus(uid);
                    if (liveGetInfo != null) {
                        if (userRTCStatus != null) {
                            userRTCStatus.setJoined(true);
                        }
                        GroupHonorStudent groupHonorStuent = new GroupHonorStudent();
                        // The uid is narrowed to int for the student id.
                        groupHonorStuent.setStuId((int) uid);
                        // Accompany sessions show the tutor's name and image; others show the main
                        // teacher's, and the same name fills both name fields.
                        if (liveGetInfo.getLiveStatus().isAccompany()) {
                            groupHonorStuent
                                    .setStuName(liveGetInfo.getTeacherName());
                            groupHonorStuent.setEnName(liveGetInfo.getTeacherName());
                            groupHonorStuent.setIconUrl(liveGetInfo.getTeacherIMG());
                        } else {
                            groupHonorStuent
                                    .setStuName(
                                            liveGetInfo.getMainTeacherInfo()
                                                    .getTeacherName());
                            groupHonorStuent
                                    .setEnName(
                                            liveGetInfo.getMainTeacherInfo()
                                                    .getTeacherName());
                            groupHonorStuent.setIconUrl(liveGetInfo.getMainTeacherInfo()
                                    .getTeacherImg());
                        }
                        groupHonorStuent.setMe(false);
                        groupHonorStuent.setTeacher(true);
                        // The teacher card carries no energy or gold.
                        groupHonorStuent.setEnergy(0);
                        groupHonorStuent.setGold(0);
                        if (userRTCStatus != null) {
                            userRTCStatus.setGroupHonorStudent(groupHonorStuent);
                        }
                    }
                    videoTeacherJoined = true;
                    handler.removeCallbacks(teacherQuitRunnable);
                    rtcPlay = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The channel may have been torn down between posting and running, in
                            // which case nothing is switched.
                            if (mSubChannel == null) {
                                return;
                            }
                            liveVideoAction.proxyRtmpPlayerState(true);
                            setRefreshBtnVisible(View.GONE);
                            liveVideoAction.setRtcFirstBackgroundVisible(View.VISIBLE);
                            stopRtmpPlayer();
                            //播放老师的视频
                            addPlayerView(uid);
                            // 3000 ms later a synthetic buffering-end call on this listener closes
                            // any stall opened before the view appeared; with no open stall it
                            // only logs.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLogtf.d("temp plan: add a 1 buffer state, current isBuffering: " + isBuffering);
                                    // The synthetic event uses teacherid as its uid, not the uid
                                    // that joined.
                                    onVideoBufferingStateChanged(teacherid, 1, System.currentTimeMillis());
                                }
                            }, 3000);
                            if (mSubChannel != null) {
                                // Fit mode keeps the whole teacher frame visible, and remote
                                // mirroring is turned off on the engine.
                                mSubChannel.setRemoteRenderMode(uid, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeFit);
                            }
                            if (getRtcEngine() != null) {
                                getRtcEngine().setRemoteMirror(false);
                            }
                        }
                    });
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.remoteUserJoinWithUid(channelId, uid);
                }
            }

            // The target's first frame marks its video as prepared and cancels the quit check, and
            // rtcOpenSuccess posts the success UI.
            @Override
            public void remotefirstVideoRecvWithUid(final String channelId, final long uid) {
                mLogtf.d("channel:remotefirstVideoRecvWithUid:channelId=" + channelId + ",uid=" + uid);
                if (isTargetUser(uid)) {
                    RTCControler.getInstance(context).getUserRTCStatus(uid).setVideoPrepared(true);
                    videoTeacherJoined = true;
                    handler.removeCallbacks(teacherQuitRunnable);
                    rtcOpenSuccess();
                    // If low definition was chosen on an earlier channel, the low stream, type 1,
                    // is requested again on this one.
                    if (isLowDefinition && mSubChannel != null && teacherid != 0) {
                        mSubChannel.setRemoteVideoStreamType(teacherid, 1);
                    }
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.remotefirstVideoRecvWithUid(channelId, uid);
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(String channelId, long uid) {
                mLogtf.d("channel:remotefirstAudioRecvWithUid:channelId=" + channelId + ",uid=" + uid);
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.remotefirstAudioRecvWithUid(channelId, uid);
                }

            }

            // For the target uid, state 1 is treated as playable and state 4 as stuck; other
            // states only get logged and forwarded.
            @Override
            public void onRemoteVideoStateChanged(String channelId, final long uid, final int state) {
                super.onRemoteVideoStateChanged(channelId, uid, state);
                mLogtf.d("channel:onRemoteVideoStateChanged:" + state + ":uid=" + uid);
                if (isTargetUser(uid)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Ignored until a renderer view is attached.
                            if (rtcPlaylerInited) {
                                if (1 == state) {
                                    //正在拉流或首帧可播放
                                    RTCControler.getInstance(context).getUserRTCStatus(uid).setVideoPrepared(true);
                                    liveVideoAction.setRtcFirstBackgroundVisible(View.GONE);
                                    liveVideoAction.rtcPlayerOpenSuccess();
                                    mLiveVideoBll.notifyOpenSuccess("rtc");
                                } else if (4 == state) {
                                    //拉流卡住
                                    if (!receveClassEnd) {
                                        RTCControler.getInstance(context).getUserRTCStatus(uid).setVideoPrepared(false);
                                        liveVideoAction.rtcPlayerOnFail("网络异常，请检查网络后重试");
                                        mLiveVideoBll.notifyOpenFail(0, 0);
                                        addRtcPlayFail(0, "网络异常，请检查网络后重试");
                                    }
                                }
                            }
                        }
                    });
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.onRemoteVideoStateChanged(channelId, uid, state);
                }
            }

            @Override
            public void connectionChangedToState(String channelId, final RTCConnectionStateType state, String s) {
                super.connectionChangedToState(channelId, state, s);
                mLogtf.d("channel:connectionChangedToState:" + state);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcPlaylerInited) {
                            // Reconnecting restores the success UI only if a first frame had
                            // already arrived; disconnected and failed states both show the drop
                            // message.
                            if (RTCConnectionStateType.RTCConnectionStateTypeConnected.equals(state)) {
                                //加会成功
                                if (rtcOpenSuccess) {
                                    liveVideoAction.setRtcFirstBackgroundVisible(View.GONE);
                                    liveVideoAction.rtcPlayerOpenSuccess();
                                }
                            } else if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(state)
                                    || RTCConnectionStateType.RTCConnectionStateTypeFailed.equals(state)) {
                                //网络连接断开
                                liveVideoAction.rtcPlayerOnFail("连接不小心断开了，老师马上回来！");
                                addRtcPlayFail(0, "连接不小心断开了，老师马上回来！");
                            }
                        }
                    }
                });
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.connectionChangedToState(channelId, state, s);
                }
            }

            // The target going offline marks it as not joined and, once rendering, reports a
            // teacher quit and an open failure.
            @Override
            public void didOfflineOfUid(String channelId, final long uid) {
                super.didOfflineOfUid(channelId, uid);
                mLogtf.d("channel:didOfflineOfUid:channelId=" + channelId + ",uid=" + uid);
                if (isTargetUser(uid)) {
                    RTCControler.getInstance(context).getUserRTCStatus(uid).setJoined(false);
                    videoTeacherJoined = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rtcPlaylerInited) {
                                liveVideoAction.rtcPlayerTeacherQuit();
                                mLiveVideoBll.notifyOpenFail(0, 0);
                                addRtcPlayTeacherQuit();
                            }
                        }
                    });
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.didOfflineOfUid(channelId, uid);
                }
            }

            // Logs each change in error code per token once; for example, codes 1, 1, 2 on the
            // same token log 1 and 2. A null token is a valid HashMap key.
            @Override
            public void didOccurError(String channelId, RTCEngine.RTCEngineErrorCode code) {
                mLogtf.d("channel:didOccurError:channelId=" + channelId + ",code=" + code);
                super.didOccurError(channelId, code);
                if (liveAndBackDebug != null && code != null) {
                    boolean log = errorMap != null && (errorMap.get(mToken) == null || errorMap.get(mToken) != code.getValue());
                    if (log) {
                        errorMap.put(mToken, code.getValue());
                        RtcLog.logError(liveAndBackDebug, code.getValue(), getBusinessType(), "channel",
                                "onError", code.name());
                    }
                }
                // An invalid or expired token empties the cached token before refetching, so the
                // fetch result is not mixed with the stale one.
                if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == code
                        || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == code) {
                    mLogtf.d(String.format("GroupSpeechVideo RTCChannel didOccurError[%s], retryCount[%s]",
                            code, failCount));
                    clearToken();
                    getRtcToken();

                } else if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == code) {
                    // An audio track overflow first uploads track diagnostics and hook states to
                    // the debug log, then calls RtcAudioException.throwException.
                    if (liveAndBackDebug != null) {
                        StableLogHashMap stableLogHashMap = new StableLogHashMap("rtcChannel");
                        HookAudioTrack.init(ContextManager.getContext());
                        HookAudioTrack.test();
                        XesAudioTrackList.uploadLog(stableLogHashMap.getData());

                        stableLogHashMap.put("state1", "" + HookAudioTrack.mState);
                        stableLogHashMap.put("state2", "" + AudioTrackHook.state);

                        liveAndBackDebug.umsAgentDebugSys("rtcDebug", stableLogHashMap.getData());
                    }

                    RtcAudioException.throwException("RTCChannel teacher AudioTrack init error 1109");
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.didOccurError(channelId, code);
                }
            }

            // Records stalls for netStatusChecker; state 0 starts a stall and any other state ends
            // one.
            @Override
            public void onVideoBufferingStateChanged(long uid, int state, long elapsed) {
                super.onVideoBufferingStateChanged(uid, state, elapsed);
                // checkConfig runs first so that the stall properties can turn the checker on at
                // the first buffering event.
                checkConfig();
                // Skipped when the checker is off, when there is no info, and in training mode
                // unless accompanying.
                if (!isNetCheckerEnable || liveGetInfo == null || ("in-training".equals(liveGetInfo.getMode()) && !liveGetInfo.getLiveStatus().isAccompany())) {
                    return;
                }

                // 0 卡顿开始 1 卡顿结束
                if (state == 0) {
                    // Starting a stall records its time and posts netStatusChecker, which then
                    // runs every second until the stall ends.
                    isBuffering = true;

                    //记录卡顿的开始时间
                    lastFrozenStartTime = System.currentTimeMillis();
                    handler.post(netStatusChecker);
                } else {
                    isBuffering = false;
                    // An end with no recorded start, as with the synthetic end after joining, is
                    // logged and ignored.
                    if (lastFrozenStartTime == 0) {
                        mLogtf.d("frozen callback error " + "lastFrozenStartTime" + lastFrozenStartTime + ", state " + state);
                        return;
                    }

                    // For example, a stall starting at 10000 ms and ending at 12500 ms is stored
                    // as (10000, 2500).
                    frozenList.add(new Pair<>(lastFrozenStartTime, (System.currentTimeMillis() - lastFrozenStartTime)));
                    lastFrozenStartTime = 0;
                    mLogtf.d("rtcChannel buffer end, frozenSum: " + frozenSum + ", frozenList size: " + frozenList.size());
                    // Ending a stall stops the checker; any pending posts of it are removed.
                    handler.removeCallbacks(netStatusChecker);
                }
            }

            @Override
            public void onStreamMessage(long uid, byte[] data) {
                super.onStreamMessage(uid, data);
                // IrcDispatch is looked up lazily and cached; without one, the message is dropped.
                if (mIrcDispatch == null) {
                    mIrcDispatch = ProxUtil.getProxUtil().get(context, IrcDispatch.class);
                }
                if (mIrcDispatch == null) {

                    return;
                }
                // The bytes are decoded with the platform default charset and sent as an "rtc"
                // message.
                mIrcDispatch.dispatchMessage(new String(data), "rtc");
            }

        };
    }

    /**
     * Runs 5000 ms after a local join if the teacher has not appeared. On 3v3 it changes nothing;
     * otherwise it reports a teacher quit and an open failure.
     */
    private final Runnable teacherQuitRunnable = new Runnable() {
        @Override
        public void run() {
            if (LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
                return;
            }
            videoTeacherJoined = false;
            liveVideoAction.rtcPlayerTeacherQuit();
            mLiveVideoBll.notifyOpenFail(0, 0);
        }
    };

    private void startRtcPlayer() {
        // The start is logged even when the engine or token is missing and no channel is built.
        addRtcPlayStart();
        mLogtf.d("startRtcPlayer:irRtcPlay=" + isRtcPlay + ",token=" + maskToken(mToken));
        // Needs both an engine and a token; for example, an empty token after clearToken leaves
        // the old state until getRtcToken succeeds.
        if (getRtcEngine() != null && !TextUtils.isEmpty(mToken)) {
            VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
            if (videoRateBll != null) {
                // Removing before adding keeps a single fluent-mode listener across restarts.
                videoRateBll.removeModeChangeListener(onFluentModeListener);
                videoRateBll.addModeChangeListener(onFluentModeListener);
                videoRateBll.setFilter(true);
            }
            // Flags are reset so that callbacks from the new channel start from a clean state.
            rtcOpenSuccess = false;
            rtcPlaylerInited = false;
            receveClassEnd = false;
            // The old channel's surface is removed and the channel left and destroyed before a new
            // one is created, and the stall checker is stopped with it.
            if (mSubChannel != null) {
                if (surfaceView != null) {
                    mPlayerContainer.removeView(surfaceView);
                    surfaceView = null;
                }
                mSubChannel.leaveChannel();
                handler.removeCallbacks(netStatusChecker);
                mSubChannel.destroy();
            }
            if (liveAndBackDebug != null) {
                RtcLog.logJoin(liveAndBackDebug, getBusinessType(), "channel");
            }
            mSubChannel = new RTCChannel(getRtcEngine());
            int code = mSubChannel.initWithToken(mToken);
            mLogtf.d("startRtcPlayer:" + code);
            // A non-zero init code is only logged; joining still goes ahead.
            if (code != 0) {
                if (liveAndBackDebug != null) {
                    RtcLog.logError(liveAndBackDebug, code, getBusinessType(), "channel", "initWithToken", "initWithToekn error");
                }
            }
            RTCControler.getInstance(context).checkAudioMode(liveGetInfo);
            checkConfig();
            // The event listener is set before joinChannel so that the join callbacks reach it.
            mSubChannel.setEventListener(createIRTCChannelEventListener());
            mSubChannel.joinChannel();
            if (getRtcEngine() != null) {
                // Unmutes the teacher's video and audio, which stopRtcPlayer may have muted.
                getRtcEngine().muteRemoteVideo(teacherid, false);
                getRtcEngine().muteRemoteAudio(teacherid, false);
            }
        }
    }

    private final VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {
        @Override
        public void onModeChange(int previousMode, int currentMode, String msg) {
            // Only the "netPoor" message with a live channel and a known teacher switches to the
            // low stream, type 1. isLowDefinition then stops further tips and makes later first
            // frames request the low stream again.
            if ("netPoor".equals(msg)) {
                if (mSubChannel != null && teacherid != 0) {
                    isLowDefinition = true;
                    mSubChannel.setRemoteVideoStreamType(teacherid, 1);
                    GroupVideoLog.logChangeMode(liveAndBackDebug, "low");
                    mLogtf.d("rtcChannel network poor, change to RTC_STREAM_TYPE_LOW");
                }
            }
        }
    };

    private void checkConfig() {

        // Runs until enabled, then stops checking; both property values must be non-empty.
        if (!isNetCheckerEnable) {
            String intervalTime = liveGetInfo.getProperties(230, "catonIntervalMS");
            String durationTime = liveGetInfo.getProperties(230, "catonCatonDuration");

            isNetCheckerEnable = !TextUtils.isEmpty(intervalTime) && !TextUtils.isEmpty(durationTime);

            // Values are parsed as ints with the defaults as fallback; for example, "20000" and
            // "5000" give a 20 s window and a 5 s tip threshold.
            if (isNetCheckerEnable) {
                FROZEN_TIME_LIMIT = XesConvertUtils.tryParseInt(intervalTime, 30 * 1000);
                FROZEN_TIPS_LIMIT = XesConvertUtils.tryParseInt(durationTime, 10 * 1000);
            }
        }
    }

    private long lastCpuToastTime = 0;
    /**
     * Time of the last network tip, used by showNetTips to limit how often tips appear.
     */
    private long lastNetToastTime = 0;
    private long cpuWarningCount = 0;
    private long netWarningCount = 0;
    /**
     * Ticks every 1000 ms during a stall. For example, with a 10000 ms limit and the activity
     * resumed, ticks 1 to 11 raise frozenSum to 11000, and tick 12 shows tips, about 11 s into the
     * stall.
     */
    private final Runnable netStatusChecker = new Runnable() {
        @Override
        public void run() {
            // At most one expired stall is dropped per tick, and its duration is subtracted from
            // the total, never below 0.
            if (frozenList.size() > 0 &&
                    (System.currentTimeMillis() - frozenList.get(0).first) > FROZEN_TIME_LIMIT) {
                frozenSum -= frozenList.get(0).second;
                frozenSum = frozenSum < 0 ? 0 : frozenSum;
                frozenList.remove(0);
            }
            if (frozenSum > FROZEN_TIPS_LIMIT) {

                // After tips, counting restarts from now with an empty history, so the next tip
                // needs a fresh stall total.
                lastFrozenStartTime = System.currentTimeMillis();
                frozenSum = 0;
                frozenList.clear();
                mLogtf.d("rtcChannel caught  an effective network jam, frozenSum: " + frozenSum + ", frozenList size: " + frozenList.size());
                GroupVideoLog.logGetStuck(liveAndBackDebug, isLowDefinition);
                showNetTips();
            } else {
                // The context must be an ActivityStatic; time is only counted while it is resumed.
                if (((ActivityStatic) context).isResume()) {
                    frozenSum += 1000;
                }
            }
            if (AppConfig.DEBUG) {
                mLogtf.d("rtcChannel netStatusChecker frozenSum: " + frozenSum + ", frozenList size: " + frozenList.size());
            }
            // Reschedules itself; buffer end, channel teardown and destory remove it.
            handler.postDelayed(netStatusChecker, 1000);
        }
    };

    private void showNetTips() {
        // Tips are rate-limited by the group network toast interval and skipped once low
        // definition is on.
        if (System.currentTimeMillis() - lastNetToastTime < GroupClassConfig.GROUP3V3_TOAST_INTERVAL_NET || isLowDefinition) {
            return;
        }
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
        if (videoRateBll != null) {
            lastNetToastTime = System.currentTimeMillis();
            videoRateBll.showTips();
            GroupVideoLog.logModePopup(liveAndBackDebug);
            mLogtf.d("rtcChannel network poor, showTips");
            // Tags the rate controller with "netPoor", the same message onFluentModeListener acts
            // on, and hides the tips after 5000 ms.
            videoRateBll.setTag("netPoor");
            videoRateBll.hideTipsDelay(5000);
        }
    }

    private String getBusinessType() {
        // Returns "" without info; any pattern that is not 1v6 is labelled 3v3.
        if (liveGetInfo == null) {
            return "";
        }
        boolean is1v6 = LiveVideoConfig.is1v6(liveGetInfo.getPattern());
        boolean isAccompany = liveGetInfo.getLiveStatus().isAccompany();
        if (is1v6) {
            return isAccompany ? "1v6_tutor" : "1v6_teacher";
        } else {
            return isAccompany ? "3v3_tutor" : "3v3_teacher";
        }
    }

    /**
     * 获取rtcToken
     */
    private synchronized void getRtcToken() {
        // Synchronized on this object; without info or an HTTP manager nothing is fetched and no
        // failure is shown.
        if (liveGetInfo == null || mLiveHttpAction == null) {
            return;
        }

        RtcTokenParams rtcTokenParams = new RtcTokenParams();
        rtcTokenParams.setBizId(liveGetInfo.getBizId());
        rtcTokenParams.setPlanId(Integer.parseInt(liveGetInfo.getId()));
        rtcTokenParams
                .setAppVersionNumber(AppUtils.getAppVersionCode(context) + "");
        rtcTokenParams.setSystemName("android");
        rtcTokenParams.setPsId(LiveAppUserInfo.getInstance().getPsimId());
        // Poll settings come from property module 101 for 3v3 and 218 otherwise. For example, a
        // "pullPeriod" of "3000" gives 3 seconds; missing values give 0.
        int moduleId = LiveVideoConfig.is3v3(liveGetInfo.getPattern()) ? 101 : 218;
        int maxPollTimes = XesConvertUtils.tryParseInt(liveGetInfo.getProperties(moduleId, "maxPollTimes"), 0);
        int pullPeriodSec = XesConvertUtils.tryParseInt(liveGetInfo.getProperties(moduleId, "pullPeriod"), 0) / 1000;
        mLiveHttpAction.getRtcToken(liveGetInfo,
                rtcTokenParams, maxPollTimes, pullPeriodSec, new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        RtcToken rtcToken = JsonUtil.jsonToObject(
                                responseEntity.getJsonObject().toString(),
                                RtcToken.class);

                        // Takes the tutor token when accompanying and the plan token otherwise,
                        // and writes it back into the rtc config when one exists.
                        if (liveGetInfo.getLiveStatus().isAccompany()) {
                            mToken = rtcToken.getTokenInCounselor();
                        } else {
                            mToken = rtcToken.getTokenInPlan();
                        }
                        if (liveGetInfo.getRtcConfig() != null) {
                            liveGetInfo.getRtcConfig().setToken(mToken);
                        }
                        // Both tokens are cached under the class-info key for this plan, the same
                        // key clearToken empties, before the player restarts with the new token.
                        GroupClassInfo info = new GroupClassInfo();
                        info.setTokenInCounselor(rtcToken.getTokenInCounselor());
                        info.setTokenInPlan(rtcToken.getTokenInPlan());
                        ShareDataManager.getInstance()
                                .put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE +
                                                liveGetInfo.getId(),
                                        JsonUtil.toJson(info),
                                        1);
                        startRtcPlayer();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        String tmpToken = mToken;
                        // Error responses and transport failures both end in the same network
                        // failure UI.
                        onRtcTokenFail("error");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        onRtcTokenFail(msg);
                    }
                });
    }

    private void onRtcTokenFail(String msg) {
        mLogtf.d("getRtcToken fail:" + msg);
        // Posted because HTTP callbacks may arrive off the main thread while the UI must change on
        // it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                liveVideoAction.rtcPlayerOnFail("网络异常，请检查网络后重试");
                addRtcPlayFail(0, "网络异常，请检查网络后重试");
            }
        });
    }

    private void clearToken() {
        // The cached class info for this plan is overwritten with "", so a later reader does not
        // find the rejected token.
        mToken = null;
        ShareDataManager.getInstance()
                .put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE +
                                liveGetInfo.getId(),
                        "",
                        1);
    }

    public void classEnd() {
        // Posted so the flag and the quit UI change on the main thread, in order with channel
        // callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                receveClassEnd = true;
                // The quit UI only appears for a live class that is rendering RTC.
                if (mRtcAvailable && "in-class".equals(liveGetInfo.getMode())) {
                    //直播
                    if (rtcPlaylerInited) {
                        liveVideoAction.rtcPlayerTeacherQuit();
                    }
                }
            }
        });
    }

    /**
     * rtc播放成功
     */
    private void rtcOpenSuccess() {
        // The time is captured before posting, so the reported success time does not include queue
        // delay.
        long playTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                receveClassEnd = false;
                rtcOpenSuccess = true;
                liveVideoAction.setRtcFirstBackgroundVisible(View.GONE);
                liveVideoAction.rtcPlayerOpenSuccess();
                addRtcPlaySuccess(playTime);
            }
        });
    }

    private void setRefreshBtnVisible(int visibility) {
        // Does nothing if the layout has no refresh button.
        View refreshBtn = liveViewAction.findViewById(R.id.live_business_iv_sw_flow);
        if (refreshBtn != null) {
            refreshBtn.setVisibility(visibility);
        }
    }

    /**
     * 添加surfaceView
     */
    void addPlayerView(long uid) {
        // The pad layout is used only for a pad in class; everything else uses the phone renderer.
        if (LiveVideoPoint.getInstance().isPad() && "in-class".equals(mMode)) {
            addRtcPlayerPad(uid);
            GroupVideoLog.logPadUse(liveAndBackDebug, true);
        } else {
            addRtcPlayerPhone(uid);
            GroupVideoLog.logPadUse(liveAndBackDebug, false);
        }
    }

    /**
     * 大班直播手机播放
     *
     * @param uid
     */
    private void addRtcPlayerPhone(long uid) {
        // Success is reported before the renderer is created; a null renderer then reports a
        // failure.
        mLiveVideoBll.notifyOpenSuccess("rtc");
        // The previous surface is removed first, so the container holds at most one renderer from
        // this method.
        if (surfaceView != null) {
            mPlayerContainer.removeView(surfaceView);
        }
        surfaceView = mSubChannel.createRendererView();
        if (null != surfaceView) {
            rtcPlaylerInited = true;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPlayerContainer.addView(surfaceView, params);
            //按全屏缩放比例放大视频
            if (videoScale != 1) {
                // A 0 ms scale animation with fill-after applies videoScale at once, pivoting on
                // the top-left corner; for example, 1.5 shows the video at 150% from that corner.
                Animation scaleAnimation = new ScaleAnimation(
                        1f, videoScale, 1f, videoScale, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                );
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAnimation.setDuration(0);
                surfaceView.startAnimation(scaleAnimation);
            }
            // Keeps the video surface out of the media-overlay layer, below other surfaces.
            surfaceView.setZOrderMediaOverlay(false);
            mSubChannel.setupRemoteVideo(surfaceView, uid);
            // This one-shot pre-draw listener logs the first measured size when it differs from
            // the stored one, then removes itself.
            surfaceView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (surfaceView != null) {
                        surfaceView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (w != surfaceView.getWidth() || h != surfaceView.getHeight()) {
                            w = surfaceView.getWidth();
                            h = surfaceView.getHeight();
                            mLogtf.d("channel:remoteUserJoinWithUid:w=" + surfaceView.getWidth() + ",h=" + surfaceView.getHeight());
                        }
                    }
                    // Returning false cancels that one drawing pass.
                    return false;
                }
            });
        } else {
            liveVideoAction.rtcPlayerOnFail("视频播放失败");
            addRtcPlayFail(0, "视频播放失败");
        }
    }

    /**
     * pad端播放，需要区分布局
     *
     * @param uid
     */
    private void addRtcPlayerPad(final long uid) {
        // Marked as rendering up front, since this path never checks the renderer for null.
        rtcPlaylerInited = true;
        if (surfaceView != null) {
            mPlayerContainer.removeView(surfaceView);
        }
        // Any earlier pad layout, including the one from initPadView, is replaced by a freshly
        // inflated copy.
        if (padView != null) {
            mPlayerContainer.removeView(padView);
        }
        padView = (ViewGroup) liveViewAction.inflateView(R.layout.layout_group1v6_pad);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPlayerContainer.addView(padView, params);

        SurfaceView pptView = padView.findViewById(R.id.stv_live_1v6_pad_ppt);
        SurfaceView videoView = padView.findViewById(R.id.stv_live_1v6_pad_tea);
        videoView.setVisibility(View.VISIBLE);
        videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8f)));
        videoView.setClipToOutline(true);
        // 指定区域为右上角1/4宽
        RectF videoRect = new RectF();
        // Fractions of the surface: the teacher region spans horizontally from 0.75 to 1 and
        // vertically from 0 to 4/9.
        videoRect.left = 0.75f;
        videoRect.right = 1;
        videoRect.top = 0;
        videoRect.bottom = 4f / 9f;
        videoView.getHolder().addCallback(new LiveSurfaceCall((int) uid, videoRect, 0));
        // The teacher surface buffer is fixed at 320x240 and the ppt surface buffer at 960x540.
        videoView.getHolder().setFixedSize(320, 240);
        // 指定区域为左侧3/4宽
        RectF pptRect = new RectF();
        // The ppt region spans the left three quarters at full height.
        pptRect.left = 0;
        pptRect.right = 0.75f;
        pptRect.top = 0;
        pptRect.bottom = 1;
        pptView.getHolder().addCallback(new LiveSurfaceCall((int) uid, pptRect, 0));
        pptView.getHolder().setFixedSize(960, 540);

        // The renderer is created and bound to the uid but is not added to the container by this
        // method.
        surfaceView = mSubChannel.createRendererView();
        mSubChannel.setupRemoteVideo(surfaceView, uid);
        View pptRoundCornerView = padView.findViewById(R.id.rv_live_1v6_pad_ppt);
        // Both the teacher video and the ppt area get 8 dp rounded corners by clipping to the
        // outline.
        pptRoundCornerView.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8f)));//设置圆角
        pptRoundCornerView.setClipToOutline(true);
        pptView.setVisibility(View.VISIBLE);
        mLiveVideoBll.notifyOpenSuccess("rtc");
    }

    public void destory() {
        // Leaves and destroys the channel; the engine, the shared listener and the views stay in
        // place.
        if (null != mSubChannel) {
            mSubChannel.leaveChannel();
            mSubChannel.destroy();
            mSubChannel = null;
        }
        handler.removeCallbacks(netStatusChecker);
        handler.removeCallbacks(teacherQuitRunnable);
        // Clears every pending runnable on this handler, including UI work posted by callbacks.
        handler.removeCallbacksAndMessages(null);
    }

    private void stopRtcPlayer() {
        mLogtf.d("stopRtcPlayer:");
        // The success and join flags are cleared on every call, even if nothing was rendering.
        rtcOpenSuccess = false;
        isRtcPlay = false;
        // Full teardown only happens once a renderer was attached: the surface is removed, the
        // teacher muted, the channel left and destroyed, and the fluent-mode listener dropped.
        if (rtcPlaylerInited) {
            rtcPlaylerInited = false;
            //remote view
            mPlayerContainer.removeView(surfaceView);

            if (getRtcEngine() != null) {
                getRtcEngine().muteRemoteVideo(teacherid, true);
                getRtcEngine().muteRemoteAudio(teacherid, true);
            }
            if (null != mSubChannel) {
                mSubChannel.leaveChannel();
                mSubChannel.destroy();
                handler.removeCallbacks(netStatusChecker);
                mSubChannel = null;
            }
            VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
            }
        }
        // The pad view is detached and emptied in every case, so a later pad start inflates a new
        // one.
        if (padView != null) {
            mPlayerContainer.removeView(padView);
            padView.removeAllViews();
        }
    }

    @Override
    public boolean videoTeacherIsJoined() {
        // Reports the join flag kept by the channel and quit callbacks.
        return videoTeacherJoined;
    }

    @Override
    public RTCEngine getRTCEngine() {
        return getRtcEngine();
    }

    @Override
    public boolean isTargeVideotUser(long uid) {
        // The same comparison as isTargetUser, without logging.
        return teacherid == uid;
    }

    private boolean isTargetUser(long uid) {
        // Logs every check, including non-matches.
        boolean targetUser = teacherid == uid;
        mLogtf.d("isTargetUser:uid=" + uid + ":" + teacherid);
        return targetUser;
    }

    public boolean isRtcPlay() {
        // True only when RTC is chosen, info exists and the live is not a new record live.
        return rtcPlay && liveGetInfo != null && !liveGetInfo.isNewRecordLive();
    }

    @Override
    public RTCChannel getSubChannel() {
        return mSubChannel;
    }

    private RTCEngine getRtcEngine() {
        // Always read from RTCControler, so this returns null until some engine has been set
        // there.
        return RTCControler.getInstance(context).getRTCEngine();
    }

    private float getRtmpPlayerVolume() {
        // Defaults to full volume when no player fragment exists; otherwise it clamps the
        // fragment's left volume to 0..1, so -0.5 gives 0 and 1.3 gives 1.
        float left = 1;
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(context,
                BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            left = basePlayerFragment.getLeftVolume();
            left = left > 0 ? left : 0;
            left = left > 1 ? 1 : left;
        }
        return left;
    }

    //region notify
    public void setChannelEventListener(RTCChannel.IRTCChannelEventListener listener) {
        // Holds one outside listener; each call replaces the previous one.
        this.mRtcChannelEventListener = listener;
    }

    private RTCChannel.IRTCChannelEventListener mRtcChannelEventListener;
    //endregion

    public void onFull(float videoScale) {
        // Only renderers created after this call are scaled; a renderer already showing keeps its
        // scale.
        this.videoScale = videoScale;
    }

    //region oldLog
    private void addRtcPlayStart() {
        // Each of these reports does nothing until setLiveEnterAction has been called.
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayStart("rtc");
        }
    }

    private void addRtcPlaySuccess(long playTime) {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlaySuccess("rtc", playTime);
        }
    }

    private void addRtcPlayFail(int errorCode, String errorReason) {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayFail("rtc", errorCode, errorReason);
        }
    }

    private void addRtcPlayTeacherQuit() {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayTeacherQuit("rtc");
        }
    }
    //endregion
}
