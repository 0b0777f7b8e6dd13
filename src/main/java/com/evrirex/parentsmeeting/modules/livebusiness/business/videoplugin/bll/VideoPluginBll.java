/*
 * Plays one video clip in an overlay on the live-class screen by pairing a PlayerService with a
 * VideoPluginPager, which supplies the video view plus the background, loading, error and retry
 * UI. showAndPlay attaches the pager on the main handler and swaps the remote URL for a
 * pre-downloaded or course file when one exists. It then opens the player at once if a surface
 * exists; otherwise onSurfaceCreated opens it later. Player callbacks drive the UI: open success
 * applies pause, catch-up seek, volume and speed, the first size callback or a 5 s timer hides the
 * background, and failures show an error tip whose retry click reopens the clip. Flags such as
 * isNeedPause, isAddInPause and isNeedSeekTo hold requests made before the player is ready, and
 * dismissAndStop resets them all.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.WorkerThread;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.page.VideoPluginPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.util.DoPSVideoHandle;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.io.IOException;

/**
 * Serves as the surface callback of the pager's video view and as the pager's retry listener; the
 * constructor registers this instance for both.
 */
public class VideoPluginBll implements VideoView.SurfaceCallback, VideoPluginPager.RetryClickListener {

    /**
     * 视频播放控制器
     */
    protected volatile PlayerService vPlayer;
    /**
     * 音频管理
     */
    protected final AudioManager mAM;
    /**
     * 视频的最大音量
     */
    protected final int mMaxVolume;
    /**
     * Passed to both mVideoView.initialize and psInit, so the view and the player are set up with
     * the same decoding mode; nothing in this class changes it from false.
     */
    protected boolean mIsHWCodec = false;
    /**
     * 播放和销毁锁 *
     */
    protected Object mOpenLock = new Object();
    /**
     * 播放地址
     */
    protected String mUrl;
    /**
     * 播放地址
     */
    protected String mCurrentUrl;
    /**
     * 课件包，播放用
     */
    protected String mPlanId;
    /**
     * Set true by showAndPlay and false by playerRelease and onDestroy; onSurfaceCreated resumes
     * or opens the player only while it is true.
     */
    protected boolean mIsCanPlay;
    /**
     * Every view change in this class is posted through this main-thread handler, and
     * mDelayRunable is scheduled and cancelled on it.
     */
    protected Handler mHandler = LiveMainHandler.getMainHandler();
    protected Context mContext;
    /**
     * 本地播放 *
     */
    protected boolean mIsLocal;
    /**
     * 是否回放 *
     */
    protected boolean isPlayBack;
    protected LiveVideoView mVideoView;
    protected LiveViewAction liveViewAction;
    /**
     * 视频页面
     */
    protected VideoPluginPager mPager;
    protected VideoPlayListener mPlayListener;
    protected LogToFile logger;
    /**
     * Checked on the first size callback after an open succeeds; when set, it is cleared and
     * playback seeks to startPos.
     */
    protected boolean isNeedSeekTo;
    /**
     * Start offset in milliseconds; playVideoInternal divides it by 1000 for playFile, so 65000
     * opens at second 65.
     */
    protected long startPos;
    /**
     * When set, onOpenSuccess skips the catch-up seek and the first size callback pauses playback
     * 500 ms later, unless the flag is cleared in the meantime.
     */
    protected boolean isAddInPause;
    /**
     * Copy of mCurrentPosition taken when an open failure or play error is reported.
     */
    protected long mErrPosition;
    /**
     * Last position and duration reported through onPlaying; both are zeroed or reset by
     * dismissAndStop.
     */
    protected long mCurrentPosition;
    protected long mDuration;
    /**
     * 是否准备好播放
     */
    protected boolean isPlayNow;
    /**
     * 打开成功后，等待视频宽高回调时关闭背景图
     */
    protected boolean needDismissLoading = false;
    /**
     * Tracks the surface's lifetime; while it is false, showAndPlay only stores the request unless
     * background play is allowed.
     */
    protected boolean mSurfaceCreated;
    /**
     * Speed and volume are kept here so onOpenSuccess can apply them to each new open; setSpeed
     * also applies at once when initialized, setVolume only stores.
     */
    protected float mSpeed = 1.0f;
    protected float mVolume = 1.0f;
    /**
     * True from open success until an open failure, play error or dismissAndStop.
     */
    protected boolean isPlaySuccess;
    /**
     * Time of the last showAndPlay call; onOpenSuccess adds the time elapsed since then to the
     * seek target, and zero turns that seek off.
     */
    protected long startTime;
    /**
     * Latest pause intent, kept even before the player exists, so a pause requested during opening
     * is applied in onOpenSuccess.
     */
    protected boolean isNeedPause;
    /**
     * Whether the phone-state callback currently holds playback paused; onAudioGain acts only when
     * this value changes.
     */
    private boolean hasloss = false;

    /**
     * Builds the pager and wires the view and player before liveViewAction is stored; the cast of
     * context to Activity is needed to read the "islocal" intent extra.
     */
    public VideoPluginBll(Context context, LiveViewAction liveViewAction, boolean isPlayBack) {
        logger = new LogToFile(context, this.getClass().getSimpleName());
        mContext = context;
        mPager = new VideoPluginPager(context, liveViewAction);
        mPager.setRetryClickListener(this);
        mVideoView = mPager.getVideoView();
        mVideoView.initialize(context, this, mIsHWCodec);
        initPlayer();
        this.liveViewAction = liveViewAction;
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mIsLocal = ((Activity) mContext).getIntent().getBooleanExtra("islocal", false);
        this.isPlayBack = isPlayBack;
        floatingWindowAllow = new FloatingWindowBackgroundPlay();
    }

    public void setPlanId(String planId) {
        mPlanId = planId;
    }

    /**
     * The phone-state callback reports true to pause and false to resume, hence the negation
     * passed to onAudioGain.
     */
    private void initPlayer() {
        vPlayer = new PlayerService(mContext, true);
        vPlayer.onCreate();
        vPlayer.setVideoPhoneState(new VideoPhoneState() {
            @Override
            public void state(boolean state) {
                onAudioGain(!state);
            }
        });
    }

    /**
     * 播放视频
     */
    public void showAndPlay(String url, long startPos) {
        // Tells the binary message listener manager that plugin video is showing; dismissAndStop
        // sends false.
        RoomBinaryMsgListenerMgr.getInstance().executeOnSignalVideoStateChange(true);
        mCurrentUrl = url;
        //添加视频到View，显示
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPager != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Margins turn the MATCH_PARENT layout into the rectangle from (x2, y2) to
                    // (x3, y4); for example, screenWidth 1920 and x3 1600 give a right margin of
                    // 320.
                    params.setMargins(LiveVideoPoint.getInstance().x2, LiveVideoPoint.getInstance().y2, LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3, LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4);
                    // Removing the root view first lets a repeated showAndPlay re-add it instead
                    // of adding a view that already has a parent.
                    if (mPager.getRootView().getParent() != null) {
                        liveViewAction.removeView(mPager.getRootView());
                    }
                    liveViewAction.addView(LiveVideoLevel.LEVEL_VIDEO_PLUGIN, mPager.getRootView(), params);
                }
            }
        });
        // 优先使用本地预下载资源
        String localUrl = CoursePreDownloadUtils.getResourceForPath(DoPSVideoHandle.getVideoPlugPath(url));
        // In local mode a course file found for the plan id takes precedence over the pre-download
        // lookup.
        if (mIsLocal) {
            String courseFile = CourseResourceUtil.getVideoCourseFileByPlanId(url, mPlanId);
            if (!TextUtils.isEmpty(courseFile)) {
                localUrl = courseFile;
            }
        }
        // A null or empty local path leaves the remote URL in place; only a non-empty path
        // replaces it.
        if (localUrl != null) {
            logger.i("url = " + url + "  localUrl = " + localUrl);
            if (!localUrl.isEmpty()) {
                url = localUrl;
            }
        }
        mUrl = url;
        this.startPos = startPos;
        mIsCanPlay = true;
        startTime = System.currentTimeMillis();
        logger.i("showAndPlay = " + mSurfaceCreated);
        // Without a surface the open waits for onSurfaceCreated, unless the background-play check
        // allows opening now.
        if (!mSurfaceCreated) {
            if (floatingWindowAllow == null || !floatingWindowAllow.isAllow()) {
                return;
            }
        }
        // Marks that an open was started here, so onSurfaceCreated does not start a second one.
        isPlayNow = true;
        playVideoInternal();
    }

    /**
     * 停止播放并隐藏
     */
    public void dismissAndStop() {
        RoomBinaryMsgListenerMgr.getInstance().executeOnSignalVideoStateChange(false);
        playerRelease();
        // Cancels a pending background hide so it cannot fire after the clip is stopped.
        mHandler.removeCallbacks(mDelayRunable);
        isPlayNow = false;
        //播放成功与否标志
        isPlaySuccess = false;
        needDismissLoading = false;
        isAddInPause = false;
        isNeedPause = false;
        isNeedSeekTo = false;
        startPos = 0;
        mCurrentUrl = null;
        mUrl = null;
        mErrPosition = 0L;
        mCurrentPosition = 0L;
        startTime = 0L;
        // The pager is returned to background shown, error hidden and loading visible before
        // removal, so the next showAndPlay starts from the loading state.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPager != null) {
                    mPager.showBg(true);
                    mPager.setErrorState(View.GONE, "");
                    mPager.setLoading(View.VISIBLE);
                    liveViewAction.removeView(mPager.getRootView());
                }
            }
        });
    }

    /**
     * Seeking, starting and pausing do nothing until the player reports it is initialized.
     */
    public void seekTo(long position) {
        if (isInitialized()) {
            vPlayer.seekTo(position);
        }
    }

    public void startPlayer() {
        // Cleared even when the player is not ready, so a later onOpenSuccess will not pause
        // playback.
        isNeedPause = false;
        if (isInitialized()) {
            vPlayer.start();
        }
    }

    public void pausePlayer() {
        isNeedPause = true;
        if (isInitialized()) {
            vPlayer.pause();
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isInitialized()) {
            vPlayer.setSpeed(mSpeed);
        }
    }

    /**
     * Returns 0 before the player is initialized.
     */
    public long getPos() {
        if (isInitialized()) {
            return vPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (isInitialized()) {
            return vPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaySuccess() {
        return isPlaySuccess;
    }

    public void setVideoPlayListener(VideoPlayListener playListener) {
        mPlayListener = playListener;
    }

    /**
     * Only stored; both channels get this value at the next onOpenSuccess.
     */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    /**
     * mIsCanPlay is cleared first, so a surface created during release does not resume or reopen;
     * the view falls back to the default area at 4:3.
     */
    private void playerRelease() {
        mIsCanPlay = false;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mVideoView != null)
                    mVideoView.setVideoLayout(0, 0f, LiveVideoPoint.getInstance().pptWidth, LiveVideoPoint.getInstance().videoHeight, 4f / 3);
            }
        });
        if (vPlayer != null) {
            vPlayer.release();
            vPlayer.psStop();
        }
    }

    /**
     * 播放: 初始化播放组件
     */
    protected void playVideoInternal() {
        // Does nothing without a player or a URL, which dismissAndStop and onDestroy set to null.
        logger.i("playVideoInternal");
        if (vPlayer == null) {
            logger.d("视频播放监控器未创建");
            return;
        }
        if (mUrl == null) {
            logger.d("播放地址为空null");
            return;
        }
        // The same lock is taken by playerReleaseAndStopSync, so a synchronous release cannot run
        // in the middle of an open.
        synchronized (mOpenLock) {
            // 当前媒体音量为0，直播音量设置为最大音量得20%
            if (!isPlayBack) {
                // Only for live video: a muted music stream is raised to 20% of its maximum, e.g.
                // a maximum of 15 gives (int) 3.0 = 3.
                if (mAM.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    mAM.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mMaxVolume * 0.2), 0);
                }
            }
            // Listener and surface are attached before psInit and playFile, so the first callbacks
            // and frames have somewhere to go.
            vPlayer.setVPlayerListener(vPlayerServiceListener);
            setDisplay();
            // 初始化接口
            vPlayer.psInit("ps", 0, vPlayerServiceListener, mIsHWCodec);
            vPlayer.seekToAccurate();// 精准seek
            // 设置学生信息
            if (vPlayer.getPlayer() instanceof PSIJK) {
                vPlayer.getPlayer().setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(), UserBll
                        .getInstance().getMyUserInfoEntity().getStuId());
            }
            logger.i("OPEN_FILE mUri != null vPlayer.initialize mUri=" + mUrl);
            try {
                if (mUrl != null) {
                    // The cast applies before the division, so 12345 ms becomes 12 s by integer
                    // division.
                    vPlayer.playFile(mUrl, (int) getStartPosition() / 1000);
                    if (vPlayerServiceListener != null) {
                        // onOpenStart is called here by hand once playFile returns. Exceptions
                        // from opening are logged and reported through onPlayError, which shows
                        // the error tip.
                        vPlayerServiceListener.onOpenStart();
                    }
                }
            } catch (IOException e) {
                logger.d("播放文件出错" + e.toString());
                logger.d(Log.getStackTraceString(e));
                e.printStackTrace();
                postOpenError();
            } catch (Exception e) {
                e.printStackTrace();
                logger.d(Log.getStackTraceString(e));
                postOpenError();
            }

        }
    }

    private long getStartPosition() {
        return startPos;
    }

    /**
     * Posted to the main handler because onPlayError updates pager views.
     */
    private void postOpenError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                vPlayerServiceListener.onPlayError();
            }
        });
    }

    /**
     * Binds the view's surface holder to the player; called before each open and on each surface
     * creation.
     */
    protected void setDisplay() {
        if (mVideoView != null && vPlayer != null) {
            vPlayer.setDisplay(mVideoView.getHolder());
        } else {
            logger.i("当前播放器没有设置Surface");
        }
    }

    protected boolean isInitialized() {
        return vPlayer != null && vPlayer.isInitialized();
    }

    /**
     * 播放器回调
     */
    private VPlayerCallBack.VPlayerListener vPlayerServiceListener = new VPlayerCallBack.VPlayerListener() {

        @Override
        public void getPSServerList(int server, int supportHh, boolean isCache) {
            logger.i("getPSServerList");
        }

        // Resizes the view, then, only for the first size callback after open success, hides the
        // background and runs any pending seek or delayed pause.
        @Override
        public void onVideoSizeChanged(int width, int height) {
            logger.i("onVideoSizeChanged width = " + width + " height = " + height);
            setVideoSize(width, height);
            if (needDismissLoading) {
                needDismissLoading = false;
                if (mPager != null) {
                    mPager.showBg(false);
                }
                if (isNeedSeekTo) {
                    isNeedSeekTo = false;
                    seekTo(startPos);
                }
                if (isAddInPause) {
                    // The 500 ms delay and the re-check of isAddInPause let a request that clears
                    // the flag cancel the pause.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAddInPause) {
                                isAddInPause = false;
                                pausePlayer();
                            }
                        }
                    }, 500);
                }
            }
        }

        // Applies a pending pause, then a catch-up seek: with startPos 10000 and 1800 ms since
        // showAndPlay it seeks to 11800; elapsed times up to 500 ms are raised to 500, fail the
        // greater-than test, and cause no seek.
        @Override
        public void onOpenSuccess() {
            logger.i("onOpenSuccess");
            if (isInitialized()) {
                if (isNeedPause) {
                    vPlayer.pause();
                }
            }
            if (!isAddInPause) {
                if (startTime != 0) {
                    int time = (int) (System.currentTimeMillis() - startTime);
                    time = Math.max(time, 500);
                    logger.i("seekto  = " + getStartPosition() + "+" + time + " " + (time > 500));
                    if (time > 500) {
                        seekTo(getStartPosition() + time);
                    }
                }
            }

            if (isInitialized()) {
                vPlayer.setVolume(mVolume, mVolume);
                vPlayer.setSpeed(mSpeed);
            }
            if (mPlayListener != null) {
                mPlayListener.onOpenSuccess();
            }
            // 等待视频宽高
            needDismissLoading = true;
            // The background is hidden by the first size callback or by this 5 s fallback,
            // whichever comes first.
            mHandler.postDelayed(mDelayRunable, 5000);
            isPlaySuccess = true;
        }

        @Override
        public void onOpenStart() {
            logger.i("onOpenStart");
        }

        // Network state 0 selects the no-network tip, otherwise the tip carries the code from
        // PlayErrorCode; the background and error are shown, the error position is recorded and
        // the listener is told.
        @Override
        public void onOpenFailed(int what, int errorCode) {
            logger.i("onOpenFailed");
            needDismissLoading = false;
            int netWorkType = NetWorkHelper.getNetWorkState(mContext);
            PlayErrorCode error = PlayErrorCode.getError(errorCode);
            String tip;
            if (netWorkType == 0) {
                tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                tip = "视频播放失败[" + error.getCode() + "]";
            }
            setErrorPosition();
            if (mPager != null) {
                mPager.showBg(true);
                mPager.setLoading(View.GONE);
                mPager.setErrorState(View.VISIBLE, tip);
            }
            isPlaySuccess = false;
            if (mPlayListener != null) {
                mPlayListener.onPlayFailed();
            }
        }

        @Override
        public void onHWRenderFailed() {
            logger.i("onHWRenderFailed");
        }

        @Override
        public void onBufferStart() {
            logger.i("onBufferStart");
        }

        @Override
        public void onBufferComplete() {
            logger.i("onBufferComplete");
        }

        @Override
        public void onSeekComplete() {
            logger.i("onSeekComplete");
        }

        @Override
        public void onDownloadRateChanged(int rate) {
            logger.i("onDownloadRateChanged");
        }

        @Override
        public void onPlaybackComplete() {
            logger.i("onPlaybackComplete");
            if (mPlayListener != null) {
                mPlayListener.onPlaybackComplete();
            }
        }

        @Override
        public void onCloseStart() {
            logger.i("onCloseStart");
        }

        @Override
        public void onCloseComplete() {
            logger.i("onCloseComplete");
        }

        // Keeps the reported position and duration for setErrorPosition and later reads.
        @Override
        public void onPlaying(long cur, long dur) {
            XesLog.i("onPlaying cur = " + cur + " dur = " + dur);
            playingPosition(cur, dur);
        }

        // Same handling as onOpenFailed, but with a generic error tip and the listener's
        // onPlayError.
        @Override
        public void onPlayError() {
            logger.i("onPlayError");
            needDismissLoading = false;
            int netWorkType = NetWorkHelper.getNetWorkState(mContext);
            String tip;
            if (netWorkType == 0) {
                tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                tip = "视频播放错误";
            }
            setErrorPosition();
            if (mPager != null) {
                mPager.showBg(true);
                mPager.setLoading(View.GONE);
                mPager.setErrorState(View.VISIBLE, tip);
            }
            isPlaySuccess = false;
            if (mPlayListener != null) {
                mPlayListener.onPlayError();
            }
        }

    };

    /**
     * 打开成功后延时关闭背景图
     */
    Runnable mDelayRunable = new Runnable() {
        // Hides the background after 5 s even if no size callback arrives.
        @Override
        public void run() {
            //  关闭背景图
            if (mPager != null) {
                mPager.showBg(false);
            }
        }
    };

    /**
     * Only a change of state acts: two reports of loss in a row pause once, and the next gain
     * starts playback once.
     */
    private void onAudioGain(boolean state) {
        boolean last = hasloss;
        hasloss = !state;
        if (last != hasloss) {
            if (state) {
                startPlayer();
            } else {
                pausePlayer();
            }
        }
    }

    private void playingPosition(long cur, long dur) {
        mCurrentPosition = cur;
        mDuration = dur;
    }

    /**
     * Records where playback stood when the error was reported.
     */
    private void setErrorPosition() {
        mErrPosition = mCurrentPosition;
    }

    /**
     * After onPause marked the player, a playable clip is resized, rebound and restarted with
     * state reset to 0; otherwise the surface is rebound and a request that showAndPlay deferred
     * (isPlayNow false) is opened now.
     */
    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        mSurfaceCreated = true;
        logger.i("onSurfaceCreated");
        if (mIsCanPlay && vPlayer.needResume()) {
            setVideoSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
            setDisplay();
            vPlayer.setState(0);
            startPlayer();
        } else {
            setVideoSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
            setDisplay();
            if (mIsCanPlay && !isInitialized() && !isPlayNow) {
                playVideoInternal();
            }
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * Clearing needDismissLoading keeps a later size callback from hiding the background or
     * seeking; the player drops the surface only if initialized.
     */
    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        mSurfaceCreated = false;
        needDismissLoading = false;
        logger.i("onSurfaceDestroyed");
        if (vPlayer != null) {
            if (vPlayer.isInitialized()) {
                vPlayer.releaseSurface();
            }
        }
    }

    /**
     * State 1 is set only while playing; onSurfaceCreated resets it to 0 when resuming.
     */
    public void onPause() {
        if (vPlayer != null) {
            if (vPlayer.isPlaying()) {
                vPlayer.setState(1);
            }
        }
    }

    /**
     * Destroys the pager and player and clears the play flags; the synchronous release runs only
     * if the player still reports initialized and not playing.
     */
    public void onDestroy() {
        if (mPager != null) {
            mPager.onDestroy();
        }
        mIsCanPlay = false;
        startPos = 0;
        mUrl = null;
        if (vPlayer != null) {
            vPlayer.onDestroy();
        }

        if (isInitialized()) {
            if (!vPlayer.isPlaying()) {
                if (vPlayer != null) {
                    playerReleaseAndStopSync();
                }
            }
        }
    }

    /**
     * 同步停止视频
     */
    @WorkerThread
    @SuppressLint("WrongThread")
    private void playerReleaseAndStopSync() {
        // Waits for any open in progress under the same lock before releasing the player and its
        // context.
        synchronized (mOpenLock) {
            if (vPlayer != null) {
                vPlayer.release();
                vPlayer.releaseContext();
            }
        }
    }

    /**
     * Retry: shows loading, hides the error, stops the old player, then reopens the same mUrl from
     * startPos.
     */
    @Override
    public void onClick(View v) {
        mPager.setLoading(View.VISIBLE);
        mPager.setErrorState(View.GONE, "");
        if (vPlayer != null) {
            vPlayer.release();
            vPlayer.psStop();
        }
        playVideoInternal();
    }

    /**
     * Fits the video's aspect ratio into the slide area: wider than 4:3 keeps the width (1200 at
     * 16:9 gives height 675), narrower keeps the height; ratio 0 keeps the area, and the layout is
     * reapplied only when the given size differs.
     */
    protected void setVideoSize(int w, int h) {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        int pptWidth = liveVideoPoint.pptWidth;
        int videoHeight = liveVideoPoint.videoHeight;
        if (vPlayer.getVideoAspectRatio() != 0) {
            if (vPlayer.getVideoAspectRatio() > 4f / 3) {
                videoHeight = (int) (pptWidth / vPlayer.getVideoAspectRatio());
            } else {
                pptWidth = (int) (videoHeight * vPlayer.getVideoAspectRatio());
            }
        }
        if (h != videoHeight || w != pptWidth) {
            mVideoView.setVideoLayout(0, 0, pptWidth, videoHeight, vPlayer.getVideoAspectRatio());
        }
    }

    /**
     * Checked by showAndPlay when no surface exists; if it allows, the open goes ahead without
     * waiting for the surface.
     */
    private final AllowBackgroundPlay floatingWindowAllow;

}
