/*
 * Plays a muted second video, the courseware stream, beside the main replay player and keeps it in
 * step with the main playback. Segments parsed from courseware points give time windows and stream
 * URLs. Each main-player position update finds the segment covering the current second. It then
 * opens that segment's stream at a matching offset, or keeps an already open stream in step using
 * SEI timestamps, seeks and speed changes. Outside every segment it releases the stream.
 * Visibility is recomputed on the main thread through UPDATE_STATE from four flags, and opening
 * and releasing the player are serialized on mOpenLock.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bean.YwRtcCourseBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bll.YwCourseStreamBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.http.YwRtcCourseHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.core.CanvasCourseWarePointAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课件流-直播回放
 */

public class YwCourseStreamBackDriver extends LiveBackBaseBll implements VideoView.SurfaceCallback, CanvasCourseWarePointAction {

    /**
     * Tag shared by the logger and by the direct Log.e calls.
     */
    public static final String YW_TAG = "YwRtcCourseBackDriver";
    public static final boolean DEBUG_FLAG = false;
    private Logger logger = LoggerFactory.getLogger(YW_TAG);

    private FrameLayout flContainer;
    private LiveVideoView videoView;
    private LiveBackBll mLiveBackBll;
    /**
     * Counts fallbacks to the RTMP URL made in onPlayError, and is reset to 0 whenever a new
     * segment starts playing.
     */
    private int mCurRetryCount = 0;
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Segments in the order the parser returned them. The list is replaced wholesale by
     * onCourseWarePoint and scanned front to back on each position update.
     */
    private final ArrayList<YwRtcCourseBean> courseBeans = new ArrayList<>();
    /**
     * Held while playVideoInternal opens a stream and while playerReleaseAndStopSync releases the
     * player, so the two cannot interleave.
     */
    protected Object mOpenLock = new Object();
    /**
     * Wall-clock millis of the last open or seek; seekTo refuses to act within 2000 ms of it.
     */
    private long lastSeekTimeStamp;

    /**
     * A single player created in initPlayer and reused for every segment; each new open first
     * releases the previous stream.
     */
    private volatile PlayerService mCurPlayer;

    private YwRtcCourseBean mCurCourseBean;
    private YwCourseStreamBll mBll;

    protected boolean mIsHWCodec = false;
    /**
     * Read from the "islocal" intent extra. When true, the RTMP URL is preferred and a downloaded
     * file is looked up before playing.
     */
    private boolean isLocal = false;
    private static final int UPDATE_STATE = 114;

    /**
     * Mirrors the signal-video state of RoomBinaryMsgListenerMgr; while true the course stream
     * stays hidden.
     */
    private boolean isSignalVideoPlaying;

    /**
     * Set by onOpenSuccess and consumed by the first following onVideoSizeChanged.
     */
    private boolean isOpenSuccess = false;

    /**
     * True once the first frame size has arrived after an open, and cleared by each new open;
     * gates checkProgress and seekTo.
     */
    private boolean isVideoSuccess = false;

    private YwRtcCourseHttpManager mManager;

    /**
     * Fallback URL for the segment; mUrl below is the URL actually opened.
     */
    private String mRtmpUrl;
    private String mUrl;


    public YwCourseStreamBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        this.mLiveBackBll = liveBackBll;
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo getInfo, HashMap<String, Object> scienceV) {
        super.onCreate(mVideoEntity, getInfo, scienceV);

        // mBll must exist before the listener is registered, because onBackGraffitiFinishInflate
        // uses it.
        mBll = new YwCourseStreamBll(mContext);

        mManager = new YwRtcCourseHttpManager(getLiveHttpAction());

        RoomBinaryMsgListenerMgr mgr = RoomBinaryMsgListenerMgr.getInstance();
        // Takes the current state once; later changes arrive through mListener.
        isSignalVideoPlaying = mgr.isSignalVideoPlaying();
        // If the graffiti layer is already inflated, the courseware area is initialized now;
        // otherwise the listener does it when inflation finishes.
        if (mgr.isBackGraffitiHasFinishInflate()) {
            FrameLayout fl = activity.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business);
            mBll.initialize(fl);
        }
        mgr.addListener(mListener);

        Intent intent = activity.getIntent();
        isLocal = false;
        if (null != intent) {
            isLocal = intent.getBooleanExtra("islocal", false);
        }
    }

    /**
     * True only after the first frame size following a successful open; cleared on open failure,
     * open exception, segment switch and quit.
     */
    private boolean isPlaying = false;

    /**
     * Bound to the main looper so visibility changes run on the UI thread whichever thread sends
     * UPDATE_STATE.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_STATE:
                    // The stream is shown only when all four conditions hold; for example, a
                    // switch to the main camera hides it even while it plays. The static
                    // YwCourseConstant.isPlayVideo flag is set to match.
                    if (!isSignalVideoPlaying && !isInTraningMode() && !switchToMain && isPlaying) {
                        // 信号同步没播放，不是训练模式，不切主摄像头，并且当前正在播放
                        YwCourseConstant.isPlayVideo = true;
                        if (null != flContainer) {
                            flContainer.setVisibility(View.VISIBLE);
                        }
                        if (null != videoView) {
                            videoView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        YwCourseConstant.isPlayVideo = false;
                        if (null != flContainer) {
                            flContainer.setVisibility(View.GONE);
                        }
                        if (null != videoView) {
                            videoView.setVisibility(View.GONE);
                        }
                    }
                    break;

            }
        }
    };
    private boolean isInTraningMode() {
        // A missing liveGetInfo counts as not being in training mode.
        String mode = null == liveGetInfo ? "" : liveGetInfo.getMode();
        return "in-training".equals(mode);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface to the player; setDisplay only logs if the view or player is
        // missing.
        setDisplay();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        if (null != mCurPlayer && mCurPlayer.isInitialized()){
            mCurPlayer.releaseSurface();
        }
    }


    /**
     * Registered in onCreate and removed in onDestroy; each state change stores its flag and
     * recomputes visibility.
     */
    private RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {
        @Override
        public void onBackGraffitiFinishInflate() {
            super.onBackGraffitiFinishInflate();
            FrameLayout fl = activity.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business);
            mBll.initialize(fl);
        }

        @Override
        public void backSwitchMainCamera(boolean isSwitch) {
            super.backSwitchMainCamera(isSwitch);
            switchToMain = isSwitch;
            if (null != mHandler) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }

        @Override
        public void onSignalVideoStateChange(boolean isPlaying) {
            super.onSignalVideoStateChange(isPlaying);
            isSignalVideoPlaying = isPlaying;
            if (null != mHandler) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clears the static flag and drops pending UPDATE_STATE messages before unregistering, so
        // no visibility update runs after teardown begins.
        YwCourseConstant.isPlayVideo = false;
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        if (null != mCurPlayer) {
            mCurPlayer.onDestroy();
        }
        // The lock-guarded release and context release run only if the player is still initialized
        // and not playing at this point.
        if (isInitialized() && !mCurPlayer.isPlaying()) {
            if (null != mCurPlayer) {
                playerReleaseAndStopSync();
            }
        }

        super.onDestroy();
    }

    @SuppressLint("WrongThread")
    @WorkerThread
    private void playerReleaseAndStopSync() {
        // Shares mOpenLock with playVideoInternal so a release never overlaps an open in progress.
        synchronized (mOpenLock) {
            if (null != mCurPlayer) {
                mCurPlayer.release();
                mCurPlayer.releaseContext();
            }
        }
    }

    /**
     * 流媒体回调类
     */
    private VPlayerCallBack.VPlayerListener vPlayerServiceListener = new VPlayerCallBack.VPlayerListener() {

        @Override
        public void onBufferStart() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onPlaying(long total, long buffer) {
        }

        @Override
        public void onPlaybackComplete() {
        }

        @Override
        public void onOpenStart() {
        }

        @Override
        public void onOpenSuccess() {
            // Visibility is not changed here; onVideoSizeChanged waits for this flag before
            // showing the stream.
            isOpenSuccess = true;
        }

        @Override
        public void onOpenFailed(int what, int subWhat) {
            // A failed open hides the stream container.
            isPlaying = false;
            if (null != mHandler) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
            Log.e(YW_TAG, " on open failed and ... arg1 = " + what + " arg2 = " + subWhat);
            TextUtils.equals(mUrl, mRtmpUrl);
        }

        @Override
        public void getPSServerList(int server, int supportHh, boolean useM3u8) {

        }

        @Override
        public void onHWRenderFailed() {
        }

        @Override
        public void onPlayError() {
            Log.e(YW_TAG, " play error...");
            // mCurRetryCount starts at 0 per segment. A toggle happens only while mUrl differs
            // from mRtmpUrl, so after one toggle mUrl equals mRtmpUrl and later errors do nothing
            // until the segment changes.
            if (mCurRetryCount > MAX_RETRY_COUNT) {
                return;
            }

            // If mRtmpUrl is null, mUrl becomes null and playVideoInternal stops at its null-URL
            // check.
            boolean isToggleRtmp = TextUtils.equals(mUrl, mRtmpUrl);
            if (!isToggleRtmp) {
                mUrl = mRtmpUrl;
                Log.e(YW_TAG, " toggle stream ...");
                releasePlayer();
                // The fallback stream is reopened from its start, not from the current offset.
                playVideoInternal(0L);
                mCurRetryCount++;
            }
        }

        @Override
        public void onCloseStart() {
        }

        @Override
        public void onCloseComplete() {
        }

        @Override
        public void onDownloadRateChanged(int kbPerSec) {
        }

        @Override
        public void onBufferComplete() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Only the first size callback after an open counts; clearing isOpenSuccess makes
            // later size changes no-ops.
            if (isOpenSuccess) {
                // 只处理打开成功后的第一次回调
                isPlaying = true;
                if (null != mHandler) {
                    // Drops any queued update so a single recomputation runs with isPlaying now
                    // true.
                    mHandler.removeMessages(UPDATE_STATE);
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                }
                isOpenSuccess = false;
                isVideoSuccess = true;
            }
        }
    };

    private boolean switchToMain = false;

    @Override
    public void onPlayerPositionChanged(long position) {
        super.onPlayerPositionChanged(position);
        if (null == mLiveBackBll || null == mLiveBackBll.getvPlayer()) {
            logger.e(" liveBackBll or player == null");
            return;
        }
        // Segment beginTime and endTime are compared in seconds here and multiplied by 1000 below
        // for milliseconds.
        long nowSeconds = XesTimerUtils.gennerSecond(position);

        YwRtcCourseBean nowCourseBean = null;
        // Takes the first segment whose inclusive window covers now. If that segment has an empty
        // backUpUrl, the loop still stops and the result is treated as no segment, even if a later
        // segment also covers this time.
        for (int i = 0; i < courseBeans.size(); i++) {
            YwRtcCourseBean courseBean = courseBeans.get(i);
            if (nowSeconds >= courseBean.beginTime && nowSeconds <= courseBean.endTime) {
                if (!TextUtils.isEmpty(courseBean.backUpUrl)) {
                    nowCourseBean = courseBean;
                }
                break;
            }
        }
        if (null != nowCourseBean) {
            // A stream URL that matches neither URL of the found segment means a new segment; a
            // match means the same stream stays open and is only kept in sync.
            if (!TextUtils.equals(mUrl, nowCourseBean.backUpUrl)
                    && !TextUtils.equals(mUrl, nowCourseBean.rtmpBackUpUrl)) {
                // 更新课件流的播放地址
                isPlaying = false;
                // Creates the view and player the first time; the stream is hidden until its first
                // frame arrives.
                initYwRtcCoursePager();
                if (null != mHandler) {
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                }

                mCurCourseBean = nowCourseBean;
                mUrl = nowCourseBean.backUpUrl;
                mRtmpUrl = nowCourseBean.rtmpBackUpUrl;
                if (TextUtils.isEmpty(mUrl)) {
                    mUrl = mRtmpUrl;
                }
                // Local mode always opens the RTMP URL, which playVideoInternal then maps to a
                // downloaded file.
                if (isLocal) {
                    mUrl = mRtmpUrl;
                }
                // Resetting the seek stamp and the retry count gives the new segment a fresh
                // throttle and retry budget.
                lastSeekTimeStamp = 0;
                mCurRetryCount = 0;
                long seekPosition = 0;
                if (null != mLiveBackBll && null != mLiveBackBll.getvPlayer()) {
                    // Offset into the segment: with beginTime 100 and the main player at 130500
                    // ms, the offset is 30500 ms. A negative value stays 0, and an offset at or
                    // past the segment length (for example 60000 ms for a 60-second segment)
                    // resets to 0.
                    long caluSeekPosition = mLiveBackBll.getvPlayer().getCurrentPosition() - mCurCourseBean.beginTime * 1000;
                    if (caluSeekPosition > 0) {
                        seekPosition = caluSeekPosition;
                    }
                    if (seekPosition >= (mCurCourseBean.endTime - mCurCourseBean.beginTime) * 1000L) {
                        seekPosition = 0;
                    }
                }
                playVideoInternal(seekPosition);
            } else {
                checkProgress(nowCourseBean);
            }
        } else {
            // Outside any segment the stream is released and hidden, and both URLs are cleared.
            quitPlayUrl();
        }
    }

    private void checkProgress(YwRtcCourseBean curBean) {
        // No correction is made until the first frame has arrived, or for streams of 5000 ms or
        // less.
        if (!isVideoSuccess) {
            return;
        }
        long totalVideoSize = getTotalVideoSize(curBean);
        if (totalVideoSize <= 5000){
            return;
        }
        if (null != mLiveBackBll && null != mLiveBackBll.getvPlayer()) {
            long videoSeiTime = 0;
            if (null != mCurPlayer) {
                videoSeiTime = mCurPlayer.getCurrentSeiTimetamp();
            }
            long rtmpTime = mLiveBackBll.getvPlayer().getCurrentSeiTimetamp();
            // A zero SEI timestamp on either player means no usable sync point yet.
            if (videoSeiTime == 0 || rtmpTime == 0) {
                return;
            }
            // Positive diff means the course stream lags the main stream; for example, main 20000
            // and course 12000 gives 8000, a forward seek of 8 s.
            long diff = rtmpTime - videoSeiTime;
            // Drifts over 5 s are fixed by seeking. A forward target is clamped at 0 and skipped
            // when it lies past the stream length.
            if (diff > 5000) {
                if (null != mCurPlayer) {
                    long seekTime = mCurPlayer.getCurrentPosition() + diff;
                    if (seekTime < 0) {
                        seekTime = 0;
                    }
                    if (seekTime > totalVideoSize){
                        return;
                    }
                    if (seekTo(seekTime)) {
                        mCurPlayer.start();
                    }
                }
            } else if (diff < -5000) {
                if (null != mCurPlayer) {
                    long seekTime = mCurPlayer.getCurrentPosition() + diff;
                    if (seekTime < 0) {
                        // 大于5000的纠帧不允许小于0
                        return;
                    }
                    if (seekTo(seekTime)) {
                        mCurPlayer.start();
                    }
                }
            } else {
                // Small drifts are corrected by speed relative to the main speed: at 1.0, a diff
                // of 300 gives 1.5, a diff of -300 gives 0.5, and a diff within ±200 restores 1.0.
                float speed = 1.0f;
                if (null != mLiveBackBll && null != mLiveBackBll.getvPlayer()) {
                    speed = mLiveBackBll.getvPlayer().getSpeed();
                }
                if (diff > 200) {
                    setCourseStreamPlayerSpeed(speed * 1.5f);
                } else if (diff < -200) {
                    setCourseStreamPlayerSpeed(speed * 0.5f);
                } else {
                    setCourseStreamPlayerSpeed(speed);
                }
            }
        }
    }

    /**
     * 依靠课件流的时间点计算最长能seek 到的位置
     */
    private long getTotalVideoSize(YwRtcCourseBean curBean) {
        // Prefers the player's reported duration. Otherwise it uses the segment length in ms, for
        // example (160 - 100) * 1000 = 60000. It returns 0 when neither is known, which stops
        // checkProgress.
        if (null != mCurPlayer && mCurPlayer.getDuration() > 0) {
            return mCurPlayer.getDuration();
        }

        if (null != curBean) {
            return (curBean.endTime - curBean.beginTime) * 1000L;
        }

        return 0;
    }

    /**
     * 设置倍速
     */
    private void setCourseStreamPlayerSpeed(float speed) {
        if (null != mCurPlayer) {
            // Skips the call when the speed is already set; exact float equality works because
            // every value is the main speed times a fixed factor.
            if (mCurPlayer.getSpeed() == speed) {
                return;
            } else
                mCurPlayer.setSpeed(speed);
        }
    }

    private void quitPlayUrl() {
        // Release happens only if a URL was set. Clearing both URLs makes the next in-segment
        // update fail the URL match and reopen the stream.
        if (!TextUtils.isEmpty(mUrl)) {
            releasePlayer();
        }
        isPlaying = false;
        mRtmpUrl = null;
        mUrl = null;
        if (null != mHandler) {
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    private void initYwRtcCoursePager() {
        // The container is looked up again on each call; without it nothing is created.
        flContainer = activity.findViewById(R.id.fl_yw_rtc_course);
        if (null != mBll && null != flContainer) {
            // Reuses a LiveVideoView already in the container before creating one.
            if (null == videoView) {
                videoView = tryGetLiveVideoView();
            }
            // The view is created, attached through mBll and given a player only on this branch,
            // when no LiveVideoView was found.
            if (null == videoView) {
                videoView = new LiveVideoView(mContext);
                videoView.setId(R.id.surface_view_livebusiness_ywcoursestream_back);
                videoView.initialize(mContext, this, mIsHWCodec);
                mBll.initView(flContainer, videoView);

                initPlayer();
            }
        }
    }

    private void initPlayer() {
        mCurPlayer = new PlayerService(mContext, true);
        mCurPlayer.onCreate();
        // 电话状态变化时不做处理
        mCurPlayer.setVideoPhoneState(new VideoPhoneState() {
            @Override
            public void state(boolean isPhone) {

            }
        });
        // Muted so that only the main replay player produces sound.
        mCurPlayer.setVolume(0f, 0f);
    }

    private LiveVideoView tryGetLiveVideoView() {
        LiveVideoView ret = null;
        // Returns the first LiveVideoView child, or null; flContainer must be non-null, as the
        // caller checks.
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            View child = flContainer.getChildAt(i);
            if (child instanceof LiveVideoView) {
                ret = (LiveVideoView) child;
                break;
            }
        }
        return ret;
    }

    private void playVideoInternal(long position) {
        if (mCurPlayer == null) {
            logger.e("视频播放监控器未创建");
            return;
        }

        if (mUrl == null) {
            logger.e("播放地址为空" + "null");
            return;
        }

        // Stops any previous stream before reopening with the same player.
        releasePlayer();

        // 同步播放资源的打开与关闭
        synchronized (mOpenLock) {
            // Listener, surface, PS init and accurate seek are all set before playFile, inside the
            // lock.
            mCurPlayer.setVPlayerListener(vPlayerServiceListener);
            setDisplay();
            mCurPlayer.psInit("ps", 0L, vPlayerServiceListener, mIsHWCodec);
            //取精确帧
            mCurPlayer.seekToAccurate();

            if (mCurPlayer.getPlayer() instanceof PSIJK) {
                mCurPlayer.getPlayer().setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(), UserBll
                        .getInstance().getMyUserInfoEntity()
                        .getStuId());
            }

            String url = mUrl;
            if (isLocal) {
                // Looks up a downloaded file by URL and planId; an empty result falls back to the
                // network URL.
                String file = CourseResourceUtil.getVideoCourseFileByPlanId(mUrl, mCurCourseBean.planId + "");
                if (!TextUtils.isEmpty(file)) {
                    url = file;
                }
            }
            if (null != url) {
                try {
                    // The offset is passed in whole seconds: 30500 ms becomes 30.
                    mCurPlayer.playFile(url, (int) (position / 1000));
                    // Stamps the open time so seekTo waits 2 s before its first correction.
                    lastSeekTimeStamp = System.currentTimeMillis();
                    if (vPlayerServiceListener != null) {
                        vPlayerServiceListener.onOpenStart();
                    }
                    mCurPlayer.setVolume(0f, 0f);
                    // Both flags restart for this stream, so sync and seeks wait for its own first
                    // frame.
                    isOpenSuccess = false;
                    isVideoSuccess = false;
                } catch (IOException e) {
                    Log.e(YW_TAG, "播放文件出错 1 " + e.toString());
                    logger.e(Log.getStackTraceString(e));
                    e.printStackTrace();
                    isPlaying = false;
                    if (null != mHandler) {
                        mHandler.sendEmptyMessage(UPDATE_STATE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(YW_TAG, "播放文件出错 2 " + e.toString());
                    logger.e(Log.getStackTraceString(e));
                    isPlaying = false;
                    if (null != mHandler) {
                        mHandler.sendEmptyMessage(UPDATE_STATE);
                    }
                }
            }
        }
    }

    private boolean seekTo(long timetamp) {
        // At most one seek every 2000 ms. The target is rounded down to a whole second (12345
        // becomes 12000), and the seek needs an initialized player that has shown a frame. It
        // returns true only when a seek was issued, so the caller restarts playback.
        if (System.currentTimeMillis() - lastSeekTimeStamp > 2000) {
            timetamp = timetamp / 1000 * 1000;
            if (isInitialized() && isVideoSuccess) {
                mCurPlayer.seekTo(timetamp);
                lastSeekTimeStamp = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    /**
     * Called on surface creation and before every open; the player renders only after both exist.
     */
    protected void setDisplay() {
        if (videoView != null && null != mCurPlayer) {
            mCurPlayer.setDisplay(videoView.getHolder());
        } else {
            logger.i("当前播放器没有设置Surface");
        }
    }

    private boolean isInitialized() {
        return null != mCurPlayer && mCurPlayer.isInitialized();
    }

    private void startPlayer() {
        if (isInitialized()) {
            mCurPlayer.start();
        }
    }

    private void releasePlayer() {
        // Releases and stops the PS session; exceptions are logged and swallowed so callers
        // continue with the next open.
        try {
            if (null != mCurPlayer) {
                mCurPlayer.release();
                mCurPlayer.psStop();
            }
        } catch (Exception e) {
            Log.e(YW_TAG, " release player =  " + e.toString());
        }
    }

    @Override
    public void onPausePlayer() {
        super.onPausePlayer();
        // The course stream follows the main player's pause and start once initialized.
        if (isInitialized()) {
            mCurPlayer.pause();
        }
    }

    @Override
    public void onStartPlayer() {
        super.onStartPlayer();
        if (isInitialized()) {
            mCurPlayer.start();
        }
    }

    @Override
    public void onCourseWarePoint(List<VideoQuestionEntity> videoQuestionLiveEntities) {
        // Each call replaces all segments; mManager is created in onCreate, so this must run after
        // onCreate.
        courseBeans.clear();

        List<YwRtcCourseBean> parseList = mManager.parseJson(videoQuestionLiveEntities);
        courseBeans.addAll(parseList);
    }

    @VisibleForTesting
    private String formatTime(int totalSeconds) {
        // For example, 125 seconds gives 2分5秒.
        int mins = totalSeconds / 60;
        int secs = totalSeconds % 60;
        String minsStr = mins + "分";
        String secsStr = secs + "秒";
        return minsStr + secsStr;
    }

    @Override
    public void onModeChange(String sourceMode, String targetMode, String event) {
        // A mode change can enter or leave training mode, so visibility is recomputed.
        super.onModeChange(sourceMode, targetMode, event);
        if (null != mHandler) {
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

}
