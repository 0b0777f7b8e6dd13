/*
 * Plays a live stream over WebRTC. startPlay POSTs the stream id to a server-list endpoint, keeps
 * the returned addresses, takes the first and has RTCStream start. onSetOfferSuccess POSTs the
 * local SDP to the play endpoint, and the answer's SDP and session id go back to RTCStream. Each
 * rendered frame rearms two main-thread watchdogs: a short stall check, and a timeout that moves
 * to the next address. An offline report starts polling the server list until a frame arrives or
 * 30 minutes pass. State changes reach the listener on the main thread, and changePlayLine needs a
 * prior static login.
 */
package cc.dot.rtclive;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cc.dot.rtclive.adevice.DotAudioManager;
import cc.dot.rtclive.callback.FrameRenderListener;
import cc.dot.rtclive.fullLog.RtcSystemLogReport;
import cc.dot.rtclive.logger.AndroidLogAdapter;
import cc.dot.rtclive.logger.Logger;
import cc.dot.rtclive.logger.MemoryLogAdapter;
import cc.dot.rtclive.utils.ReportUtils;
import cc.dot.rtclive.utils.SyncObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;

/**
 * Fields are written both from OkHttp callback threads and from runnables on the main handler;
 * changes to mPlayUrls, mCurPlayIndex and mCurPlayUrl are made under lock, and mNeedPlaying is
 * volatile so every thread sees stopPlay.
 */
public class RtcMediaPlayer {
    /**
     * Body is {"streamid"}; a reply with s == 10000 carries d.online, d.timestamp and
     * d.address[].addr, which sendServerListSignal reads.
     */
    public static final String SERVER_LIST_STREAM_URL = "http://api.rtclive.example/rtcapi/rtclive/v1/services";
    /**
     * Body is {"streamurl","sessionid"}; the reply is only closed.
     */
    public static final String STOP_STREAM_URL = "http://api.rtclive.example/rtcapi/rtclive/v1/stop";
    /**
     * Body is {"streamurl","sdp"}; onAnswerSuccess reads d.sdp and d.sessionid from the reply.
     */
    public static final String PLAY_STREAM_URL = "http://api.rtclive.example/rtcapi/rtclive/v1/play";


    static final public String STREAM_URL = "webrtc://stream.rtclive.example/live/test_stream";
    /**
     * A failed server-list request is retried while the count is below this, so with 3 there is
     * one first attempt plus three retries, four requests in all, before the error state.
     */
    static final public int MAX_SERVER_LIST_RETRY_COUNT = 3;
    /**
     * Applied with TimeUnit.SECONDS to connecting only; other OkHttp timeouts keep the library
     * defaults.
     */
    static final public int CONNECTION_TIMEOUT = 10; // 10S
    /**
     * Milliseconds to wait before re-sending a server-list request that failed at the network
     * level.
     */
    static final public long SERVER_LIST_ERROR_RETRY_INTERVAL = 5000;
    /**
     * Milliseconds between server-list polls while the server reports the stream offline.
     */
    static final public long NO_STREAM_INTERVAL = 10000;
    /**
     * Measured from mBeginNoSteamTime: 30 * 60 * 1000 = 1,800,000 ms, after which
     * serverListTimeoutChecker gives up with the error state.
     */
    static final public long NO_STREAM_TIME_OUT = 30 * 60 * 1000; // 30分钟
    /**
     * Used in seconds as the OkHttp client's ping interval.
     */
    static final public int HEARTBEAT_INTERVAL = 20; //心跳间隔时间

    static final public boolean NEED_TEST_URL = false;
    /**
     * Media type of every request body sent by sendHttpRequest.
     */
    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    ///////////////////////////////////////////////////////////////////////
    public static String AppId;
    /**
     * Set together with AppId by login and handed to the report helper on each startPlay; logout
     * leaves them as they were.
     */
    public static String PsId;
    public static String UDID;
    /**
     * Written only under login_lock; changePlayLine reads it without the lock.
     */
    private static boolean is_login;
    private static Lock login_lock = new ReentrantLock();
    /**
     * True while the server says the stream is offline. While it is set, clearResource keeps the
     * pending server-list poll, and address-list notifications are held back. The first frame or
     * an online reply clears it.
     */
    public boolean isInStreamNotFoundMode;
    /**
     * Bound to the main looper, so every watchdog and listener callback runs on the UI thread,
     * whichever thread posts it.
     */
    protected Handler mHandler;
    /**
     * Milliseconds allowed before the first frame; init sets 10000 and setTimeoutConfig may change
     * it.
     */
    private int mStartTimeout;
    protected String mErrorInfo;
    /**
     * Guards the address list and current index/URL when they change.
     */
    private Object lock = new Object();
    /**
     * Kept so that setView can apply the last requested mode to a newly made wrapper.
     */
    private ScaleMode mScaleMode = ScaleMode.Fit;
    private Context mContext;
    private DotAudioManager mDotAudioManager;
    /**
     * Addresses from the latest successful server-list reply, in reply order; timeouts and line
     * changes rotate through them.
     */
    private final ArrayList<String> mPlayUrls = new ArrayList<>();
    /**
     * Index of mCurPlayUrl in mPlayUrls; refreshPlayUrl advances it before reading.
     */
    protected int mCurPlayIndex = 0;
    /**
     * Timeout-driven retries since the last frame or restart; once it reaches the list size,
     * startTimeoutChecker stops retrying.
     */
    protected int mTryCount = 0;
    private RTCStream mRtcStream;
    private String mStreamId;
    /**
     * Last state passed to the listener, used to drop repeated notifications.
     */
    private RtcLiveState mRtcLiveState = RtcLiveState.RTCLiveIdleState;
    private VideoInfoListener mVideoInfoListener;
    private SEIListener mSEIListener;
    protected RtcLiveErrorCode mErrorCode = RtcLiveErrorCode.RTCLiveErrorNoError;
    /**
     * Wall-clock ms of the first "no stream" report, or -1 when not in that condition; kept across
     * polls so the 30-minute limit counts from the first report.
     */
    protected long mBeginNoSteamTime = -1;
    private OkHttpClient mOkHttpClient;
    protected SEIReceiver mSeiReceiver;
    private String mSessionId;
    /**
     * A gap longer than this many ms since the last frame counts as a stall (buffering).
     */
    private int mJunkTime = 600; // ms
    /**
     * Replaces mStartTimeout in getTimeout once a frame has played.
     */
    private int mJunkTimeout = 10000;
    /**
     * Wall-clock ms of the last rendered frame, compared by junkTimeoutChecker.
     */
    private long mLastOnFrameTime = -1;
    private PlayerStateListener mPlayerStateListener;
    private String mUserName;
    private String mUserId;
    private ServerListListener mServerListListener;
    /**
     * Stays -1 until setVolume stores a value.
     */
    protected double mUserVolume = -1;
    /**
     * Cleared by stopPlay so that late HTTP callbacks and queued checkers return without acting.
     */
    protected volatile boolean mNeedPlaying = true;
    protected ReportUtils mReportUtils;
    private RtcSystemLogReport mFullLogReport;
    /**
     * Drives the log upload every 10 s; startPlay replaces it and stopPlay cancels it.
     */
    private Timer mFullLogTimer;
    /**
     * Chooses between the start and junk timeouts in getTimeout; set by the first frame, cleared
     * on start and line change.
     */
    private boolean hasPlayed = false;

    // 服务器和本地的时差
    public long mServerOffset = 0;
    /**
     * Round-trip ms of the last server-list request whose timestamp parsed, e.g. sent at 1,000 and
     * answered at 1,250 gives 250; -1 before that.
     */
    public long mTimeError = -1;

    /**
     * Consecutive failed server-list attempts; any HTTP response and each startPlay reset it to 0.
     */
    public int mServerListRetryCount = 0;
    /**
     * True from a rendered frame until stopPlay, a line change or a start timeout.
     */
    public boolean isRealPlay = false;

    /**
     * One EGL context shared by whichever view is created, so both view kinds render from the same
     * GL context.
     */
    protected EglBase rootEglBase;
    /**
     * At most one of mView and mViewWarpper is used: getView throws if a holder was set, and
     * setView throws if a view exists.
     */
    protected XESRTCView mView;
    protected SurfaceHolderWarpper mViewWarpper;

    /**
     * Address sent in both the play and the stop requests.
     */
    protected String mCurPlayUrl;
    protected static boolean isEnableTryHardwareDecode = false;

    /**
     * All collaborators are built by init, so setters can be used right after construction.
     */
    public RtcMediaPlayer(Context context) {
        mContext = context;
        init();
    }

    /**
     * Same as the full login with no access token.
     */
    public static void login(String appId, String reserved1, String psId, String reserved2, String udid, LoginCallback cb)
            throws IllegalStateException, IllegalArgumentException {
        login(appId, reserved1, psId, reserved2, udid, null, cb);
    }

    /**
     * Records the session ids and reports success once. A call made while already logged in
     * returns with no callback. A call that finds the lock held by another login or logout returns
     * at once, also with no callback. Exceptions, including those from cb, are printed and
     * swallowed.
     */
    public static void login(String appId, String reserved1, String psId, String reserved2, String udid, String access_token,
            LoginCallback cb) throws IllegalStateException,

            IllegalArgumentException {

        // tryLock does not wait, unlike logout's lock.
        if (login_lock.tryLock()) {
            try {
                if (is_login) {
                    return;
                }

                // The flag is set before the callback, so a throwing callback still leaves the
                // player logged in.
                RtcMediaPlayer.is_login = true;
                RtcMediaPlayer.AppId = appId;
                RtcMediaPlayer.PsId = psId;
                RtcMediaPlayer.UDID = udid;
                String rtc_model = Build.MODEL;
                String rtc_system_version = Build.VERSION.RELEASE;
                if (cb != null) {
                    cb.onSuccess();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            } finally {
                login_lock.unlock();
            }
        }

    }

    /**
     * Blocks for the lock, then clears the login flag and reports success; a call while logged out
     * does nothing and calls no callback. It neither stops players nor clears the static ids.
     */
    public static void logout(LogoutCallback cb) throws IllegalStateException {


        login_lock.lock();
        try {
            if (!is_login) {
                return;
            }

            is_login = false;
            if (cb != null) {
                cb.onSuccess();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            login_lock.unlock();
        }
    }


    /**
     * Static, so the setting is shared by every player created afterwards.
     */
    public static void enableHardwareDecode(boolean enable) {
        isEnableTryHardwareDecode = enable;
    }

    /**
     * The logger is reset to the memory adapter only, so enableLog(true) must be called after
     * construction to get Android log output. RTCStream is created last because it receives this
     * fully set-up player.
     */
    private void init() {
        mStartTimeout = 10000;


        Logger.clearLogAdapters();
        Logger.addLogAdapter(new MemoryLogAdapter());
        mHandler = new Handler(Looper.getMainLooper());
        mReportUtils = new ReportUtils(mContext, this);
        mSeiReceiver = new SEIReceiver();
        mSeiReceiver.mRtcMediaPlayer = this;

        rootEglBase = EglBase.create();
        mDotAudioManager = DotAudioManager.create(mContext);
        mRtcStream = new RTCStream(mContext, this);

        // Builds from a fresh client: ping every HEARTBEAT_INTERVAL seconds, connect timeout
        // CONNECTION_TIMEOUT seconds, and retries on connection failure.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder
                .pingInterval(HEARTBEAT_INTERVAL, TimeUnit.SECONDS)
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        mOkHttpClient = builder.build();
    }

    /**
     * Also copied into the report helper; the next startPlay and each server-list poll send this
     * id.
     */
    public void setStreamId(String id) {
        Logger.i("RtcMediaPlayer setStreamId " + id);
        mStreamId = id;
        mReportUtils.streamId = id;
    }

    /**
     * Stored as well as applied, so the value is kept after it is set.
     */
    public void setVolume(double vol) {
        Logger.i("RtcMediaPlayer setVolume ");
        mUserVolume = vol;
        if (mRtcStream != null) {
            mRtcStream.setVolume(vol);
        }
    }


    /**
     * Both in ms; they take effect the next time a timeout is armed, start before the first frame
     * and junk after.
     */
    public void setTimeoutConfig(int start, int junk) {
        Logger.i("RtcMediaPlayer setTimeoutConfig " + start + " " + junk);
        mStartTimeout = start;
        mJunkTimeout = junk;
    }

    /**
     * Off the main thread the call is ignored entirely and the mode is not even stored. With no
     * view yet, the mode is only stored for setView; getView always starts at Fit.
     */
    public void setScaleMode(ScaleMode mode) {
        Logger.i("RtcMediaPlayer setScaleMode: " + mode);
        if (!SyncObject.isInMainThreaad()) {
            return;
        }
        mScaleMode = mode;
        if (null != mView) {
            switch (mode) {
                case Fit:
                    mView.setScaleMode(XESRTCView.ScaleMode.ScaleModeFit);
                    break;
                case Fill:
                    mView.setScaleMode(XESRTCView.ScaleMode.ScaleModeFill);
                    break;
                default:
                    break;
            }
        } else if (null != mViewWarpper) {
            switch (mode) {
                case Fit:
                    mViewWarpper.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    break;
                case Fill:
                    mViewWarpper.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                    break;
                default:
                    break;
            }
        }
    }


    public RtcLiveErrorCode getErrorCode() {
        return mErrorCode;
    }


    /**
     * Clears the flags first so that in-flight callbacks bail out, then removes all four checkers.
     * It sends a stop request only when a session id exists, then frees the stream, releases the
     * view and reports Idle. The audio manager is stopped on the main thread. Off that thread it
     * waits up to 1000 ms; on a timeout it records a system error and returns early.
     */
    public synchronized void stopPlay() {
        isRealPlay = false;
        mNeedPlaying = false;
        Logger.i("RtcMediaPlayer stopPlay ");
        mReportUtils.playStopTime = getCurTime();
        mReportUtils.sendPlayStop();
        mHandler.removeCallbacks(junkTimeoutChecker);
        mHandler.removeCallbacks(startTimeoutChecker);
        mHandler.removeCallbacks(serverListTimeoutChecker);
        mHandler.removeCallbacks(serverListErrorRetryChecker);
        // sendStopSignal repeats this check itself; here it only decides what is logged.
        if (mSessionId == null || mSessionId.equals("")) {

            Logger.i("RtcMediaPlayer session id is null");
        } else {
            sendStopSignal();
        }
        clearResource();
        if (mView != null) {
            mView.release();
            mView = null;
        }
        if (null != mViewWarpper) {
            mViewWarpper.release();
            mViewWarpper = null;
        }

        setRtcLiveState(RtcLiveState.RTCLiveIdleState);
        mReportUtils.stop();
        // Running directly on the main thread avoids posting to the same thread and then blocking
        // it while waiting.
        if (SyncObject.isInMainThreaad()) {
            mDotAudioManager.stop();
        } else {
            SyncObject syncObject = new SyncObject();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDotAudioManager.stop();
                    syncObject.hasFinished = true;
                }
            });
            if (!SyncObject.wait(syncObject, 1000)) {
                Logger.i("RtcMediaPlayer stopPlay SyncObject.wait Error");
                if (mFullLogTimer != null) {
                    mFullLogTimer.cancel();
                }
                mErrorInfo = "StartPlayError";
                mErrorCode = RtcLiveErrorCode.RTCLiveErrorSystemError;
                return;
            }
        }
        if(mFullLogTimer != null ) {
            mFullLogTimer.cancel();
        }
    }


    /**
     * false removes every adapter, the memory one included.
     */
    public void enableLog(boolean enable) {
        if (enable) {
            Logger.clearLogAdapters();
            Logger.addLogAdapter(new AndroidLogAdapter());
            Logger.addLogAdapter(new MemoryLogAdapter());
        } else {
            Logger.clearLogAdapters();
        }

    }


    /**
     * If the log reporter does not exist yet, startPlay copies mUserId into it when creating it.
     */
    public void setUserInfo(String userName, String userId) {
        Logger.i("RtcMediaPlayer setUserInfo userId = " + userId);
        mUserName = userName;
        mUserId = userId;
        mReportUtils.mUid = userId;
        if (mFullLogReport != null) {
            mFullLogReport.mUid = userId;
        }
    }


    /**
     * Requires login. It ends the current session and moves to the chosen address, then starts a
     * new stream. mNeedPlaying is not set here, so after stopPlay the new offer is dropped by
     * onSetOfferSuccess.
     */
    public void changePlayLine(int line) throws IllegalArgumentException, IllegalStateException {
        Logger.i("RtcMediaPlayer changePlayLine " + line);
        if (!is_login) {
            throw new IllegalStateException("Not Login");
        }
        isRealPlay = false;
        mTryCount = 0;
        mBeginNoSteamTime = -1;
        mReportUtils.playStopTime = getCurTime();
        mReportUtils.sendPlayStop();
        clearResource();
        sendStopSignal();
        synchronized (lock) {
            mCurPlayIndex = line - 1;
            refreshPlayUrl();
        }
        hasPlayed = false;
        if (!isInStreamNotFoundMode) {
            makeServerListJson();
        }
        mRtcStream.playStream();
    }


    /**
     * Latest SEI timestamp seen by the receiver.
     */
    public long getCurSeiTimeStamp() {
        return mSeiReceiver.curSEITimestamp;
    }


    /**
     * Resets all counters and flags, starts reporting and audio, and drops any previous stream and
     * session. It then reports ReqServerList and sends the server-list request; the rest of the
     * start happens in that request's callbacks. If audio cannot start within 1000 ms off the main
     * thread, it reports Error and returns without a request, while the log timer keeps running.
     */
    public synchronized void startPlay() {
        if (mFullLogReport == null) {
            mFullLogReport = new RtcSystemLogReport(mContext);
            mFullLogReport.mUid = this.mUserId;
            mFullLogReport.mRtcLog = "RTCLIVE";
        }

        if (mFullLogTimer != null) {
            mFullLogTimer.cancel();
        }
        mFullLogTimer = new Timer();
        // Timer runs on its own thread: the first upload is immediate, then every 10000 ms.
        mFullLogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mFullLogReport.updateClientLogPostUrl();
                mFullLogReport.uploadHistroy();
            }
        }, 0, 10000);
        Logger.i("RtcMediaPlayer startPlay");
        isRealPlay = false;
        setRtcLiveState(RtcLiveState.RTCLivePreparingState);
        mTryCount = 0;
        mServerListRetryCount = 0;
        mBeginNoSteamTime = -1;
        mNeedPlaying = true;
        hasPlayed = false;
        mReportUtils.init(AppId, PsId, UDID);

        mReportUtils.start();
        if (SyncObject.isInMainThreaad()) {
            mDotAudioManager.start(null);
        } else {
            SyncObject syncObject = new SyncObject();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDotAudioManager.start(null);
                    syncObject.hasFinished = true;
                }
            });
            if (!SyncObject.wait(syncObject, 1000)) {
                mErrorInfo = "StartPlayError";
                mErrorCode = RtcLiveErrorCode.RTCLiveErrorSystemError;
                setRtcLiveState(RtcLiveState.RTCLiveErrorState);
                return;
            }
        }
        // Done after audio starts and before the new request, so nothing from an earlier play
        // remains active when new addresses arrive.
        clearResource();
        sendStopSignal();
        mHandler.removeCallbacks(startTimeoutChecker);
        mHandler.removeCallbacks(junkTimeoutChecker);
        mHandler.removeCallbacks(serverListTimeoutChecker);
        mHandler.removeCallbacks(serverListErrorRetryChecker);
        setRtcLiveState(RtcLiveState.RTCLiveReqServerList);
        sendServerListSignal(mStreamId);
    }


    /**
     * Each call creates and returns a new view set to Fit and wired to frameRenderListener, and
     * attaches the stream's video track if one already exists.
     */
    public SurfaceView getView() {
        Logger.i("RtcMobilePlayer getView");
        if (null != mViewWarpper) {
            throw new IllegalStateException();
        }
        mView = new XESRTCView(this.mContext, rootEglBase.getEglBaseContext());
        mView.setScaleMode(XESRTCView.ScaleMode.ScaleModeFit);
        mView.setFrameRenderListener(frameRenderListener);
        if (mRtcStream != null && mRtcStream.mVideoTrack != null) {
            mView.setVideoTrack(mRtcStream.mVideoTrack);
        }
        return mView;
    }


    /**
     * A null holder stops playback instead of attaching.
     */
    public void setView(SurfaceHolder surfaceHolder) {
        Logger.i("RtcMobilePlayer setView");
        if (null != mView) {
            throw new IllegalStateException();
        }
        if (null != surfaceHolder) {
            mViewWarpper = new SurfaceHolderWarpper(surfaceHolder);
            mViewWarpper.init(rootEglBase.getEglBaseContext(), frameRenderListener);


            Logger.i("RtcMobilePlayer setView:setScaleMode");
            // Reapplies the stored mode to the new wrapper; off the main thread setScaleMode
            // ignores it and the wrapper keeps its own scaling.
            setScaleMode(mScaleMode);

            if (mRtcStream != null && mRtcStream.mVideoTrack != null) {
                mViewWarpper.setVideoTrack(mRtcStream.mVideoTrack);
            }

        } else {
            stopPlay();
        }
    }


    public String getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * While the stream is marked missing, the server-list poll is kept so that polling outlives a
     * failed attempt.
     */
    private void clearResource() {
        mHandler.removeCallbacks(startTimeoutChecker);
        mHandler.removeCallbacks(junkTimeoutChecker);
        if (!isInStreamNotFoundMode) {
            mHandler.removeCallbacks(serverListTimeoutChecker);
        }
        mRtcStream.clearResource();
    }


    /**
     * With setTimeoutConfig(8000, 15000) the result is 8000 before the first frame and 15000 after
     * it; the defaults give 10000 either way.
     */
    protected int getTimeout() {
        return hasPlayed ? mJunkTimeout : mStartTimeout;
    }

    private FrameRenderListener frameRenderListener = new FrameRenderListener() {

        @Override
        public void onFirstFrameRendered() {

        }

        // Every frame resets the retry state and reports Playing, which setRtcLiveState
        // deduplicates. It then reposts the stall check after mJunkTime and the timeout after
        // getTimeout, so at normal frame rates neither one fires. The timestamp passed on is in ns
        // divided by 1,000,000.
        @Override
        public void onFrame(VideoFrame videoFrame) {
            isRealPlay = true;
            mTryCount = 0;
            mBeginNoSteamTime = -1;
            if (isInStreamNotFoundMode) {
                // The address-list notification is held back while the stream is missing, so it is
                // sent when frames resume.
                makeServerListJson();
            }
            isInStreamNotFoundMode = false;
            hasPlayed = true;
            setRtcLiveState(RtcLiveState.RTCLivePlayingState);
            mLastOnFrameTime = System.currentTimeMillis();
            mSeiReceiver.videoOnFrame(videoFrame.getTimestampNs() / 1000000, videoFrame.getTimestamp());
            mHandler.removeCallbacks(serverListTimeoutChecker);
            mHandler.removeCallbacks(junkTimeoutChecker);
            mHandler.removeCallbacks(startTimeoutChecker);
            mHandler.postDelayed(junkTimeoutChecker, mJunkTime);
            mHandler.postDelayed(startTimeoutChecker, getTimeout());
            mReportUtils.sendPlayJunkEnd();
        }

        // The listener is called on the main thread.
        @Override
        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            if (mVideoInfoListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVideoInfoListener.onVideoInfo(RtcMediaPlayer.this, videoWidth, videoHeight);
                    }
                });
            }
        }
    };

    /**
     * Runs when no frame arrived within the armed timeout. With 3 addresses and no frames, three
     * runs report Trying and rotate to the next address, and the fourth reports Error "Retry
     * failed"; an empty list errors on the first run. A frame resets the count.
     */
    protected Runnable startTimeoutChecker = new Runnable() {
        @Override
        public void run() {
            isRealPlay = false;
            if (!mNeedPlaying) {
                return;
            }
            if (mTryCount >= mPlayUrls.size()) {
                mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                mErrorInfo = "Retry failed";
                Logger.i("RtcMobilePlayer startTimeoutChecker Retry failed");
                setRtcLiveState(RtcLiveState.RTCLiveErrorState);
                return;
            }

            Logger.i("RtcMobilePlayer startTimeoutChecker RTCLiveTrying");
            setRtcLiveState(RtcLiveState.RTCLiveTrying);
            mReportUtils.playBeginTime = getCurTime();
            mReportUtils.sendBeginPlayTimeout();
            mHandler.removeCallbacks(junkTimeoutChecker);
            mHandler.removeCallbacks(startTimeoutChecker);
            mHandler.postDelayed(this, mStartTimeout);
            clearResource();
            // The stop request uses mCurPlayUrl, so it must go out before refreshPlayUrl moves to
            // the next address.
            sendStopSignal();
            refreshPlayUrl();
            if (!isInStreamNotFoundMode) {
                makeServerListJson();
            }
            mRtcStream.playStream();
            mTryCount++;

        }
    };
    /**
     * Posted mJunkTime after each frame, and any newer frame removes it first. It reports
     * Buffering only if the gap since the last frame still exceeds mJunkTime.
     */
    protected Runnable junkTimeoutChecker = new Runnable() {
        @Override
        public void run() {
            if (!mNeedPlaying) {
                return;
            }
            if (System.currentTimeMillis() - mLastOnFrameTime > mJunkTime) {
                setRtcLiveState(RtcLiveState.RTCLiveBufferingState);
                // The stall start is backdated by mJunkTime, the time that passed before it was
                // detected.
                mReportUtils.junkBeginTime = System.currentTimeMillis() - mJunkTime;
                mReportUtils.sendPlayJunkBegin();
            }
        }
    };


    /**
     * Sends the local offer with the current address to the play endpoint; the reply arrives on an
     * OkHttp thread. A network failure only records ConnectLost and its text, with no state
     * change.
     */
    protected void onSetOfferSuccess(SessionDescription sdp) {
        Logger.i("RtcMediaPlayer onSetOfferSuccess");
        if (!mNeedPlaying) {
            return;
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("streamurl", mCurPlayUrl);
            jsonObject.put("sdp", sdp.description);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mReportUtils.reqPlayBeginTime = getCurTime();
        Logger.i("RtcMediaPlayer sendHttpRequest url = " + PLAY_STREAM_URL + " body = " + jsonObject.toString());
        sendHttpRequest(PLAY_STREAM_URL, jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!mNeedPlaying) {
                    return;
                }
                mReportUtils.reqPlayEndTime = getCurTime();
                mErrorInfo = "Play Failure " + e.toString();
                mErrorCode = RtcLiveErrorCode.RTCLiveErrorConnectLost;
                Logger.i("RtcMediaPlayer sendHttpRequest  onFailure url = " + PLAY_STREAM_URL + " Err = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onAnswerSuccess(call, response);
            }
        });
    }

    /**
     * A stopped player closes the reply and returns. A 403 reports Error but the body is still
     * parsed; a 404 has no branch of its own. Parsing happens only when the body has "d". s 30004
     * marks the stream missing and resets retries; 30001 to 30003 are argument errors. Any other s
     * passes the answer SDP to RTCStream.
     */
    private void onAnswerSuccess(Call call, Response response) throws IOException {
        if (!mNeedPlaying) {
            response.close();
            return;
        }
        int code = response.code();
        Logger.i("RtcMediaPlayer onAnswerSuccess  response code = " + code);

        if (code == 404) {

        } else

            // 403
            if (code == 403) {
                mErrorInfo = "Play Failure 403";
                mErrorCode = RtcLiveErrorCode.RTCLiveErrorServer403;
                setRtcLiveState(RtcLiveState.RTCLiveErrorState);
            }


        String string = response.body().string();

        Logger.i("RtcMobilePlayer onAnswerSuccess Success = " + string);
        mReportUtils.reqPlayEndTime = getCurTime();
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("d")) {
                JSONObject data = jsonObject.getJSONObject("d");
                int curinvite_s = jsonObject.getInt("s");
                // This path sets the no-stream time and state but not isInStreamNotFoundMode, so
                // it starts no server-list polling.
                if (curinvite_s == 30004) {
                    if (mBeginNoSteamTime == -1) {
                        mBeginNoSteamTime = getCurTime();
                    }
                    mTryCount = 0;
                    mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                    mErrorInfo = "StreamNotFound";
                    setRtcLiveState(RtcLiveState.RTCLiveStreamNotExist);

                    return;
                }
                if (curinvite_s == 30001) {
                    mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                    mErrorInfo = "CodeArgError";
                    setRtcLiveState(RtcLiveState.RTCLiveErrorState);
                    return;

                }
                if (curinvite_s == 30002) {
                    mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                    mErrorInfo = "CodeArgError";
                    setRtcLiveState(RtcLiveState.RTCLiveErrorState);
                    return;
                }
                if (curinvite_s == 30003) {
                    mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                    mErrorInfo = "CodeArgError";
                    setRtcLiveState(RtcLiveState.RTCLiveErrorState);
                    return;
                }

                String sdp = data.getString("sdp");
                // Kept for the later stop request and for the reports.
                mSessionId = data.getString("sessionid");
                mReportUtils.mSessionId = mSessionId;
                mRtcStream.onSetAnswer(sdp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the JSON body asynchronously; the callback runs on OkHttp's dispatcher threads, not on
     * the main thread.
     */
    private void sendHttpRequest(String url, final String body, Callback callback) {
        Logger.i("RtcMediaPlayer sendHttpRequest " + url + " " + body);
        RequestBody requestBody = RequestBody.create(JSON, body);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Fire-and-forget: a failure is ignored and a reply is only closed. Without a session id
     * nothing is sent.
     */
    private void sendStopSignal() {
        Logger.i("RtcMediaPlayer sendStopSignal");
        if (mSessionId != null && !mSessionId.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("streamurl", mCurPlayUrl);
                jsonObject.put("sessionid", mSessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendHttpRequest(STOP_STREAM_URL, jsonObject.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.i("RtcMediaPlayer stop Play Success");
                    response.close();
                }
            });
        }
    }


    /**
     * Counts the attempt before re-sending, which is what bounds the retries checked against
     * MAX_SERVER_LIST_RETRY_COUNT.
     */
    protected Runnable serverListErrorRetryChecker = new Runnable() {
        @Override
        public void run() {
            if (!mNeedPlaying) {
                return;
            }
            mServerListRetryCount++;
            Logger.i("RtcMeidiaPlayer serverListErrorRetryChecker " + mServerListRetryCount);
            sendServerListSignal(mStreamId);
        }
    };
    /**
     * Acts only while the stream is marked missing. If first marked at time T, polls go out every
     * NO_STREAM_INTERVAL, and the first run after T + 1,800,000 ms reports Error. Otherwise the
     * new request's offline reply schedules the next run.
     */
    protected Runnable serverListTimeoutChecker = new Runnable() {
        @Override
        public void run() {

            if (!mNeedPlaying) {
                return;
            }
            if (!isInStreamNotFoundMode) {
                return;
            }
            if (mBeginNoSteamTime > 0 && mBeginNoSteamTime + NO_STREAM_TIME_OUT < getCurTime()) {
                mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                mErrorInfo = "Stream not found";
                setRtcLiveState(RtcLiveState.RTCLiveErrorState);
                Logger.i("RtcMeidiaPlayer serverListTimeoutChecker Stream not found timeout ");
                return;
            }
            sendServerListSignal(mStreamId);
        }
    };


    /**
     * Wall-clock ms, used for every report time and timeout comparison.
     */
    private long getCurTime() {
        return System.currentTimeMillis();
    }


    /**
     * beginTime measures the round trip for mTimeError.
     */
    private void sendServerListSignal(String streamid) {
        Logger.i("RtcMediaPlayer sendServerListSignal streamid = " + streamid);

        mReportUtils.reqServerBeginTime = getCurTime();

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("streamid", streamid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final long beginTime = getCurTime();
        sendHttpRequest(SERVER_LIST_STREAM_URL, jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!mNeedPlaying) {
                    return;
                }
                mReportUtils.reqServerFinishTime = getCurTime();
                // Each retry goes through serverListErrorRetryChecker after
                // SERVER_LIST_ERROR_RETRY_INTERVAL.
                if (mServerListRetryCount < MAX_SERVER_LIST_RETRY_COUNT) {
                    Logger.i("sendServerListSignal ServerListError retry " + e.toString());
                    mHandler.removeCallbacks(serverListErrorRetryChecker);
                    mHandler.postDelayed(serverListErrorRetryChecker, SERVER_LIST_ERROR_RETRY_INTERVAL);
                    return;
                } else {
                    // The extra timeout report is chosen by matching the exception text.
                    if (e.toString().contains("timeout")) {
                        mReportUtils.sendServerListTimeout();
                    }
                    Logger.i("sendServerListSignal ServerListError " + e.toString());
                    mErrorInfo = "ServerListError" + e.toString();
                    mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                    setRtcLiveState(RtcLiveState.RTCLiveErrorState);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!mNeedPlaying) {
                    return;
                }
                // Any HTTP response, even one with an error status, counts as reaching the server
                // and resets the retry count.
                mServerListRetryCount = 0;
                mReportUtils.reqServerFinishTime = getCurTime();
                String string = response.body().string();
                Logger.i("sendServerListSignal onResponse " + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int curinvite_s = jsonObject.getInt("s");
                    if (curinvite_s == 10000) {

                        JSONObject data = jsonObject.getJSONObject("d");
                        // An offline stream still goes on to parse addresses and start playing,
                        // with the poll scheduled alongside.
                        if (!data.getBoolean("online")) {
                            isInStreamNotFoundMode = true;
                            if (mBeginNoSteamTime == -1) {
                                mBeginNoSteamTime = getCurTime();
                            }
                            mReportUtils.sendServerListNoStream();
                            mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                            mErrorInfo = "NoStreamFound";
                            setRtcLiveState(RtcLiveState.RTCLiveStreamNotExist);
                            mHandler.postDelayed(serverListTimeoutChecker, NO_STREAM_INTERVAL);
                        } else {
                            isInStreamNotFoundMode = false;
                            mBeginNoSteamTime = -1;
                        }
                        // Online replies cancel any poll still pending.
                        if (!isInStreamNotFoundMode) {
                            mHandler.removeCallbacks(serverListTimeoutChecker);
                        }

                        try {
                            // Parse failures here are ignored, so the offset and round trip keep
                            // their earlier values.
                            long tmpStamp = data.getLong("timestamp") / 1000000;
                            long curTime = getCurTime();
                            mTimeError = curTime - beginTime;
                            mServerOffset = getCurTime() - tmpStamp;
                        } catch (Exception e) {

                        }

                        JSONArray array = data.getJSONArray("address");
                        synchronized (lock) {
                            mPlayUrls.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject1 = array.getJSONObject(i);
                                mPlayUrls.add(jsonObject1.getString("addr"));
                            }
                        }
                        // An empty list leaves the state unchanged and makes no attempt; in
                        // offline mode the scheduled poll still runs.
                        if (mPlayUrls.size() == 0) {
                            return;
                        }
                        if (!isInStreamNotFoundMode) {
                            mReportUtils.sendServerListSuccess();
                        }

                        // Each new list restarts from the first address, so the first timeout
                        // moves to index 1.
                        synchronized (lock) {
                            mCurPlayIndex = 0;
                            mCurPlayUrl = mPlayUrls.get(0);
                        }

                        if (!isInStreamNotFoundMode) {
                            makeServerListJson();
                        }
                        // Stale timeouts from an earlier attempt are removed before the new
                        // attempt starts.
                        clearResource();
                        mRtcStream.playStream();
                    } else {
                        mErrorInfo = "ServerListError" + jsonObject.getInt("s");
                        mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                        setRtcLiveState(RtcLiveState.RTCLiveErrorState);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mErrorInfo = "ServerListError";
                    mErrorCode = RtcLiveErrorCode.RTCLiveErrorStreamError;
                    setRtcLiveState(RtcLiveState.RTCLiveErrorState);
                    Logger.i("sendServerListSignal onResponse JSONException" + e.toString());
                }
            }
        });
    }

    /**
     * Moves cyclically: with 3 addresses index 2 becomes (2+1) % 3 = 0. An empty list leaves both
     * the index and the URL unchanged.
     */
    private void refreshPlayUrl() {
        Logger.i("RtcMeidiaPlayer refreshPlayUrl");
        synchronized (lock) {
            if (mPlayUrls.size() == 0) {
                return;
            }
            mCurPlayIndex = (mCurPlayIndex + 1) % mPlayUrls.size();
            mCurPlayUrl = mPlayUrls.get(mCurPlayIndex);
            Logger.i("RtcMeidiaPlayer mCurPlayUrl:" + mCurPlayUrl);
        }
    }

    /**
     * NONE only when there is no receiver; init always creates one.
     */
    public SEIReceiver.SEIMode getSEIMode() {
        if (mSeiReceiver == null) {
            return SEIReceiver.SEIMode.NONE;
        } else {
            return mSeiReceiver.mSEIMode;
        }
    }


    public void setServerListListener(ServerListListener listener) {
        mServerListListener = listener;
    }

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        mPlayerStateListener = playerStateListener;
    }

    public void setSEIListener(SEIListener listener) {
        mSEIListener = listener;
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        mVideoInfoListener = listener;
    }


    public static String getVersion() {
        return "rtc_android_1.2.5";
    }

    /**
     * With no listener set, the state is not recorded either. Repeats are dropped, except
     * StreamNotExist, which is reported on every offline reply or poll. Delivery is posted to the
     * main thread.
     */
    protected void setRtcLiveState(final RtcLiveState state) {


        if (mPlayerStateListener == null) {
            return;
        }
        if (mRtcLiveState == state && state != RtcLiveState.RTCLiveStreamNotExist) {
            return;
        }
        mRtcLiveState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayerStateListener.onPlayerState(RtcMediaPlayer.this, state);
            }
        });
        Logger.i("RtcMeidiaPlayer setRtcLiveState " + state);

    }

    /**
     * Builds {"cur": index, "total": size, "addrs": [...]} on the calling thread and delivers it
     * on the main thread; the second of three addresses gives cur 1 and total 3.
     */
    private void makeServerListJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cur", mCurPlayIndex);
            jsonObject.put("total", mPlayUrls.size());
            JSONArray array = new JSONArray();
            for (String url : mPlayUrls) {
                array.put(url);
            }
            jsonObject.put("addrs", array);
            if (mServerListListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mServerListListener.onServerList(RtcMediaPlayer.this, jsonObject.toString());
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录回调
     */
    public interface LoginCallback {

        /**
         * login calls this only for a fresh login; a repeat or a lock-contended call gets no
         * callback.
         */
        void onSuccess();

        /**
         * login and logout in this class do not call this.
         */
        void onError(int code, String msg);
    }

    /**
     * 登出回调
     */
    public interface LogoutCallback {

        /**
         * Called only when a logged-in state is cleared.
         */
        void onSuccess();

        void onError(int code, String msg);
    }

    /**
     * 播放错误码的定义
     */
    public enum RtcLiveErrorCode {
        /**
         * Value of mErrorCode until an error path writes another code.
         */
        RTCLiveErrorNoError,
        /**
         * 系统错误
         */
        RTCLiveErrorSystemError,
        /**
         * 播放流异常，流不存在
         */
        RTCLiveErrorStreamError,
        /**
         * 播放请求网络失败
         */
        RTCLiveErrorConnectLost,
        /**
         * Set when the play endpoint answers HTTP 403.
         */
        RTCLiveErrorServer403
    }

    /**
     * 流状态
     */
    public enum RtcLiveState {
        /**
         * Reported by stopPlay.
         */
        RTCLiveIdleState,
        /**
         * Reported by startTimeoutChecker each time it moves to another address.
         */
        RTCLiveTrying,
        /**
         * Reported by startPlay just before the server-list request.
         */
        RTCLiveReqServerList,
        /**
         * First state reported by startPlay.
         */
        RTCLivePreparingState,
        RTCLiveStartedState,
        /**
         * Reported when the gap since the last frame exceeds mJunkTime.
         */
        RTCLiveBufferingState,
        /**
         * Reported on frames; deduplication means the listener sees it once per stretch of
         * playback.
         */
        RTCLivePlayingState,
        RTCLiveComplatedState,
        RTCLiveErrorState,
        /**
         * Reported again on every offline reply, unlike the other states.
         */
        RTCLiveStreamNotExist
    }

    /**
     * Fit maps to aspect-fit scaling and Fill to aspect-fill.
     */
    public enum ScaleMode {
        Fit,
        Fill
    }

    /**
     * Called on the main thread.
     */
    public interface PlayerStateListener {
        void onPlayerState(RtcMediaPlayer rtcMediaPlayer, RtcLiveState state);
    }

    /**
     * Called on the main thread when the renderer reports a new resolution.
     */
    public interface VideoInfoListener {
        void onVideoInfo(RtcMediaPlayer rtcMediaPlayer, int width, int height);
    }

    /**
     * Called on the main thread; obj is the JSON text built by makeServerListJson.
     */
    public interface ServerListListener {
        void onServerList(RtcMediaPlayer rtcMediaPlayer, String obj);
    }

    public interface SEIListener {
        void onSEIData(RtcMediaPlayer rtcMediaPlayer, byte[] bytes);
    }

}
