/*
 * Shows an embedded video in a pager view and plays it with one player object: ExoImpl when the
 * config enables pre-cache, otherwise IJKImpl. showAndPlay swaps the requested URL for a
 * downloaded local file when one exists, records the session state and calls playVideoInternal,
 * which opens the file with the shared IJKPlayListener. That listener's callbacks drive the
 * pager's loading, background and error views, and forward results to the optional
 * VideoPlayListener. dismissAndStop stops the player and resets the per-session fields, so a new
 * showAndPlay is needed before playing again. Retry clicks reopen the same mUrl, and the lifecycle
 * methods pause, resume or destroy the player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.IVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bridge.VideoPluginEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.page.VideoPluginPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.AbsPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.ExoImpl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.IJKImpl;
import com.evrirex.parentsmeeting.modules.livebusiness.util.DoPSVideoHandle;

import java.util.List;

public class VideoPluginBll implements VideoPluginPager.RetryClickListener{
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    protected Context mContext;

    protected VideoPluginPager mPager;

    /**
     * Created once in the constructor and not replaced by this class; every public player call
     * first checks isInitialized, so calls made before the player opens do nothing.
     */
    protected volatile AbsPlayer vPlayer;

    protected String mUrl;

    /**
     * Offset in milliseconds passed to playFile. onOpenSuccess also uses it as the base for the
     * catch-up seek.
     */
    protected long startPos;

    /**
     * Set by pausePlayer and cleared by startPlayer even when the player is not ready, so a pause
     * asked for while the file is opening still takes effect in onOpenSuccess.
     */
    protected boolean isNeedPause;
    /**
     * isAddInPause and isNeedSeekTo are only reset to false in this class. They are read in
     * onOpenSuccess and onVideoSizeChanged.
     */
    protected boolean isAddInPause;
    protected boolean isNeedSeekTo;
    /**
     * Wall-clock milliseconds when showAndPlay ran. The value 0 means no active session and turns
     * off the catch-up seek in onOpenSuccess.
     */
    protected long startTime;

    protected AudioManager mAM;

    protected int mMaxVolume;

    /**
     * Read from the Activity's "islocal" intent extra. When true, a course file found by plan id
     * takes priority over the pre-download lookup.
     */
    protected boolean mIsLocal;

    protected boolean isPlayBack;

    private AllowBackgroundPlay floatingWindowAllow;

    protected String mPlanId;

    protected long successTime;

    protected boolean isPlaySuccess;
    protected boolean mIsHWCodec = false;
    private VideoPluginConfig videoPluginConfig;
    protected IVideoPluginProvider videoProvider;

    /**
     * The order matters here: the config must exist before the pager, which needs
     * isUseTextureView, and the pager before initPlayer, which takes its display view. ctx must be
     * an Activity, or the cast below throws ClassCastException.
     */
    public VideoPluginBll(Context ctx, boolean useBackgroundPlay, IVideoPluginProvider videoProvider, boolean isPlayBack, DataStorage mDataStorage) {
        mContext = ctx;
        this.mDataStorage = mDataStorage;
        videoPluginConfig = createVideoPluginConfig(useBackgroundPlay);
        this.videoProvider = videoProvider;
        mPager = new VideoPluginPager(ctx, videoPluginConfig.isUseTextureView());
        mPager.initVideoView();
        mPager.setRetryClickListener(this);
        initPlayer();
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Cached so playVideoInternal can raise a muted stream to a fraction of this maximum.
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mIsLocal = ((Activity) mContext).getIntent().getBooleanExtra("islocal", false);
        this.isPlayBack = isPlayBack;
        floatingWindowAllow = new FloatingWindowBackgroundPlay();
        logger.d("是否使用边下边播:" + useBackgroundPlay);
    }

    /**
     * Runs inside the superclass constructor, so an override sees its own subclass fields before
     * they are initialized.
     */
    protected VideoPluginConfig createVideoPluginConfig(boolean useBackgroundPlay) {
        return new VideoPluginConfig(useBackgroundPlay, false);
    }

    public void setPlanId(String planId) {
        this.mPlanId = planId;
    }

    /**
     * Picks the player type from the config and binds it to the pager's surface. The phone-state
     * flag is passed inverted to onAudioGain, so true pauses and false resumes.
     */
    private void initPlayer() {
        vPlayer = videoPluginConfig.isUsePreCache() ? new ExoImpl(mContext) : new IJKImpl();
        vPlayer.setDisplayView(mPager.getDisplayView());
        vPlayer.setVideoPhoneState(new VideoPhoneState() {
            @Override
            public void state(boolean state) {
                onAudioGain(!state);
            }
        });
    }

    protected String mCurrentUrl;
    protected boolean mIsCanPlay;
    protected long mErrPosition;
    protected long mCurrentPosition;
    protected long mDuration;
    protected boolean isPlayNow;

    /**
     * Opens a new session. Example: if the pre-download lookup returns "", the remote uri is kept;
     * if it returns a path, that path becomes mUrl. The original uri stays in mCurrentUrl.
     */
    public void showAndPlay(String uri, long position) {
        VideoPluginEventBridge.showVideoPluginListener(SignalVideoPluginBll.class, true);
        mCurrentUrl = uri;
        videoProvider.addView(mPager);
        //如果用户点击下载了.则播放本地视屏
        String localPlanPath = DoPSVideoHandle.getVideoPlugPath(uri);
        String localUrl = CoursePreDownloadUtils.getResourceForPath(localPlanPath);
        // For local mode a non-empty plan file path overrides whatever the pre-download lookup
        // found.
        if (mIsLocal) {
            String filePath = CourseResourceUtil.getVideoCourseFileByPlanId(uri, mPlanId);
            if (!TextUtils.isEmpty(filePath)) {
                localUrl = filePath;
            }
        }
        // Both null and an empty result keep the remote uri; only a non-null result is logged.
        if (localUrl != null) {
            logger.i("url = " + uri + "  localUrl = " + localUrl);
            if (!localUrl.isEmpty()) {
                uri = localUrl;
            }
        }
        mUrl = uri;
        this.startPos = position;
        mIsCanPlay = true;
        // Recorded so that onOpenSuccess can move forward by the time spent opening, keeping the
        // video near where it would be by now.
        startTime = System.currentTimeMillis();
        isPlayNow = true;
        playVideoInternal();
    }

    /**
     * Ends the session. The pending mDelayRunable is removed so it cannot touch the pager after
     * dismissal. The pager is left in its loading state for the next showAndPlay.
     */
    public void dismissAndStop() {
        VideoPluginEventBridge.showVideoPluginListener(SignalVideoPluginBll.class, false);
        playerRelease();
        LiveMainHandler.removeCallbacks(mDelayRunable);
        this.isPlayNow = false;
        this.isPlaySuccess = false;
        needDismissLoading = false;
        isAddInPause = false;
        isNeedPause = false;
        isNeedSeekTo = false;
        startPos = 0;
        mCurrentUrl = null;
        mUrl = null;
        mErrPosition = 0;
        mCurrentPosition = 0;
        startTime = 0;
        if (mPager != null) {
            mPager.showBg(false);
            mPager.setErrorState(View.GONE, "");
            mPager.setLoading(View.VISIBLE);
            videoProvider.removeView(mPager);
        }
    }

    /**
     * Like the other player controls, does nothing until the player reports it is initialized.
     */
    public void seekTo(long msec) {
        if (isInitialized()) {
            vPlayer.seekTo(msec);
        }
    }

    public void startPlayer() {
        isNeedPause = false;
        if (isInitialized()) {
            vPlayer.startPlay();
        }
    }

    public void pausePlayer() {
        isNeedPause = true;
        if (isInitialized()) {
            vPlayer.pausePlay();
        }
    }

    /**
     * Stored so that onOpenSuccess can apply it again after every open, because setSpeed before
     * that point only records it.
     */
    protected float mSpeed = 1.f;

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isInitialized()) {
            vPlayer.setSpeed(speed);
        }
    }

    public long getPos() {
        if (isInitialized()) {
            return vPlayer.getCurrentPosition();
        }
        return 0L;
    }

    public long getDuration() {
        if (isInitialized()) {
            return vPlayer.getDuration();
        }
        return 0L;
    }

    public boolean isPlaySuccess() {
        return isPlaySuccess;
    }

    /**
     * Held for the whole open sequence in playVideoInternal; this is the only place the lock is
     * used here.
     */
    protected Object mOpenLock = new Object();

    /**
     * Stops playback but keeps the player object, which playVideoInternal reopens for the next
     * URL.
     */
    private void playerRelease() {
        mIsCanPlay = false;
        if (vPlayer != null) {
            vPlayer.stopPlay();
        }
    }

    /**
     * Set to true by onOpenSuccess and used by the first following onVideoSizeChanged, which hides
     * the background once. Error callbacks clear it.
     */
    protected boolean needDismissLoading = false;
    protected float mVolume = 1.0f;
    /**
     * Posted 5000 ms after onOpenSuccess to hide the background whether or not a size change has
     * already done so.
     */
    Runnable mDelayRunable = new Runnable() {
        @Override
        public void run() {
            if (mPager != null) {
                mPager.showBg(false);
            }
        }
    };

    /**
     * Steps run in this order: init the player with the listener, attach the surface, then
     * seekToAccurate and user info, then playFile. It returns early if there is no player or URL.
     */
    protected void playVideoInternal() {
        logger.i("playVideoInternal");
        if (vPlayer == null) {
            logger.e("视频播放监控器未创建");
            return;
        }
        if (mUrl == null) {
            logger.e("播放地址为空null");
            return;
        }
        synchronized (mOpenLock) {
            // Live only, not playback: a music stream at 0 is raised to 20% of max. For example, a
            // max of 15 gives (int)(15*0.2) = 3.
            if (!isPlayBack) {
                int curVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (curVolume == 0) {
                    double df = 0.2;
                    mAM.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mMaxVolume * df), 0);
                }
            }
            // 初始化播放器
            vPlayer.initPlayer(vPlayerServiceListener);
            setDisplay();
            vPlayer.seekToAccurate();
            vPlayer.setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(),
                    UserBll.getInstance().getMyUserInfoEntity().getStuId());

            logger.i("OPEN_FILE mUri != null vPlayer.initialize mUri=" + mUrl);
            try {
                if (mUrl != null) {
                    // default strategy type when no enter config is available
                    int strategyType = 2;
                    // The strategy type comes from the enter config when both the storage and its
                    // config exist; otherwise it stays 2.
                    if (mDataStorage != null) {
                        if (mDataStorage.getEnterConfig() != null) {
                            strategyType = mDataStorage.getEnterConfig().getStrategyType();
                        }
                    }
                    // The start offset is narrowed to int; offsets past Integer.MAX_VALUE
                    // milliseconds would wrap.
                    vPlayer.playFile(mUrl, (int) getStartPosition(), 0, strategyType);
                    if (vPlayerServiceListener != null) {
                        vPlayerServiceListener.onOpenStart();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                logger.e(Log.getStackTraceString(ex));
                // A failure to open is sent to onPlayError through the main handler, so the error
                // views are updated on that thread.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        vPlayerServiceListener.onPlayError();
                    }
                });
            }
        }
    }

    private long getStartPosition() {
        return startPos;
    }

    protected void setDisplay() {
        if (vPlayer != null && mPager != null) {
            vPlayer.setDisplayView(mPager.getDisplayView());
        } else {
            logger.i("当前播放器没有设置Surface");
        }
    }

    /**
     * One listener is shared by all opens of this object. It holds the session flags and UI state
     * that the public methods set.
     */
    private IJKPlayListener vPlayerServiceListener = new IJKPlayListener() {

        @Override
        public void onBufferStart() {
            logger.i("onBufferStart");
        }

        @Override
        public void onOpenFailed(MediaErrorInfo mediaErrorInfo) {
            logger.i("onOpenFailed");
            needDismissLoading = false;
            String msg = null;
            int type = NetWorkHelper.getNetWorkState(mContext);
            PlayErrorCode error = PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
            if (type == 0) {
                msg = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                msg = "视频播放失败[" + error.getCode() + "]";
            }
            setErrorPosition();
            if (mPager != null) {
                mPager.showBg(true);
                mPager.setLoading(View.GONE);
                mPager.setErrorState(View.VISIBLE, msg);
            }
            isPlaySuccess = false;
            if (mPlayListener != null) {
                mPlayListener.onPlayFailed();
            }
        }

        @Override
        public void onOpenSuccess() {
            logger.i("onOpenSuccess");
            // Applies a pause that was asked for while the file was opening.
            if (isInitialized() && isNeedPause) {
                vPlayer.pausePlay();
            }
            // Example: with startPos 60000 and an open that takes 1800 ms, seek is 1800 and
            // seekTo(61800). With 300 ms, seek is clamped to 500, and since that is not > 500
            // there is no seek.
            if (!isAddInPause && startTime != 0) {
                int seek = Math.max((int) (System.currentTimeMillis() - startTime), 500);
                logger.i("seekto  = " + getStartPosition() + "+" + seek + " " + (seek > 500));
                if (seek > 500) {
                    seekTo(getStartPosition() + seek);
                }
            }

            // Volume and speed are only stored until now, so they are pushed to the player after
            // each successful open.
            if (isInitialized()) {
                vPlayer.setVolume(mVolume, mVolume);
                vPlayer.setSpeed(mSpeed);
            }
            if (mPlayListener != null) {
                mPlayListener.onOpenSuccess();
            }
            // Arms the one-time background dismissal in onVideoSizeChanged, and sets the 5 s
            // fallback.
            needDismissLoading = true;
            LiveMainHandler.postDelayed(mDelayRunable, 5000);
            isPlaySuccess = true;
        }

        @Override
        public void onBufferComplete() {
            logger.i("onBufferComplete");
        }

        @Override
        public void onOpenStart() {
            logger.i("onOpenStart");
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


        @Override
        public void onPlaying(long currentPosition, long duration) {
            logger.i("onPlaying cur = " + currentPosition + " dur = " + duration);
            playingPosition(currentPosition, duration);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            logger.i("onVideoSizeChanged width = " + width + " height = " + height);
            setVideoSize(width, height);
            // Only the first size change after an open acts here. It hides the background, makes
            // any pending seek to startPos, and schedules the add-in pause.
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
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is checked again after 500 ms in case a dismissal cleared
                            // it in the meantime.
                            if (isAddInPause) {
                                isAddInPause = false;
                                pausePlayer();
                            }
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void onPlayError() {
            logger.i("onPlayError");
            needDismissLoading = false;
            String msg = null;
            int type = NetWorkHelper.getNetWorkState(mContext);
            if (type == 0) {
                msg = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                msg = "视频播放错误";
            }
            setErrorPosition();
            if (mPager != null) {
                mPager.showBg(true);
                mPager.setLoading(View.GONE);
                mPager.setErrorState(View.VISIBLE, msg);
            }
            isPlaySuccess = false;
            if (mPlayListener != null) {
                mPlayListener.onPlayError();
            }
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void serverList(int count, int avgSpeed, List<String> serverList) {

        }
    };

    protected void setVideoSize(int videoWidth, int videoHeight) {
        if (mPager != null) {
            mPager.setVideoSize(videoWidth, videoHeight, true);
        }
    }

    /**
     * True only once the player object exists and reports that it has been initialized.
     */
    protected boolean isInitialized() {
        return vPlayer != null && vPlayer.isInit();
    }

    /**
     * Holds the last audio-loss state. onAudioGain acts only on a change, so repeated identical
     * notifications do not call start or pause again.
     */
    private boolean hasloss = false;

    private void onAudioGain(boolean gain) {
        boolean lastHasloss = hasloss;
        hasloss = !gain;
        if (lastHasloss != hasloss) {
            if (gain) {
                startPlayer();
            } else {
                pausePlayer();
            }
        }
    }

    private void playingPosition(long currentPosition, long duration) {
        this.mCurrentPosition = currentPosition;
        this.mDuration = duration;
    }

    private void setErrorPosition() {
        mErrPosition = mCurrentPosition;
    }

    /**
     * Marks the player with state 1 only when it is playing, so onResume's needResume check
     * decides whether to restart.
     */
    public void onPause() {
        if (vPlayer != null && vPlayer.isPlaying()) {
            vPlayer.setState(1);
        }
    }

    /**
     * startPlayer also clears isNeedPause, so a later open will not pause on its own.
     */
    public void onResume(){
        if (vPlayer != null && vPlayer.needResume()) {
            vPlayer.setState(0);
            startPlayer();
        }
    }

    /**
     * Releases the pager and the player but keeps the vPlayer reference. The session flags that
     * dismissAndStop resets are left as they are.
     */
    public void onDestroy(){
        if(mPager != null){
            mPager.onDestroy();
        }
        mIsCanPlay = false;
        startPos = 0;
        mUrl = null;
        if(vPlayer != null){
            vPlayer.destroyPlayer();
        }
    }

    protected VideoPlayListener mPlayListener;

    public void setVideoPlayListener(VideoPlayListener listener) {
        mPlayListener = listener;
    }

    /**
     * Only stores the value; the player gets it at the next onOpenSuccess.
     */
    public void setVolume(float volume) {
        this.mVolume = volume;
    }

    /**
     * Retry hides the error view, shows loading, stops the player and reopens mUrl from startPos
     * through the same open sequence.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        mPager.setLoading(View.VISIBLE);
        mPager.setErrorState(View.GONE, "");
        if (vPlayer != null) {
            vPlayer.stopPlay();
        }
        playVideoInternal();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private DataStorage mDataStorage;
}
