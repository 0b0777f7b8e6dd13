/*
 * Plays a muted backup video of the current courseware and keeps it in step with the main player.
 * The host supplies the courseware list through onCourseWareChange and calls
 * onPlayerPositionChanged on each main-player update. That call picks a matching bean and then
 * does one of three things: it opens a new URL (startPlayUrl, then playVideoInternal), it corrects
 * the running one (checkProgress, then seekTo or a speed change), or it stops (quitPlayUrl).
 * Player callbacks set isOpenSuccess and then isVideoSuccess, and drift correction waits until
 * both steps have happened. initialize and initPlayer must be called first, because
 * playVideoInternal does nothing without a player and the display comes from the Observer's view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.annotation.WorkerThread;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bean.YwRtcCourseBean;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     @desc : 后台播放课件
 * </pre>
 */
public class YwBackCourseStreamBll {
    /**
     * 课件数组
     */
    private final ArrayList<YwRtcCourseBean> courseBeans = new ArrayList<>();
    /**
     * Receives state changes, log events and the render view; every call site checks it for null,
     * so the class runs without output when none is set.
     */
    private Observer mObserver;
    /**
     * mUrl is the URL currently opened and is used to tell whether a matched bean is already
     * playing; quitPlayUrl clears both to null.
     */
    private String mUrl, mRtmpUrl;
    /**
     * 当前这个课件数据模型
     */
    private YwRtcCourseBean mCurCourseBean;
    /**
     * 最大重连次数为2
     */
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * 当前重连次数
     */
    private int mCurRetryCount = 0;
    /**
     * Held while a URL is being opened and during the synchronous release in onDestroy, so the two
     * can't run on the player at the same time.
     */
    protected Object mOpenLock = new Object();
    /**
     * 是否使用硬解
     */
    protected boolean mIsHWCodec = false;
    /**
     * ijkplayer 播放器core
     */
    private volatile PlayerService mCurPlayer;
    /**
     * 播放器是否准备好了,准备好表示播放器可以执行seekTo命令了
     */
    private boolean isOpenSuccess = false;
    /**
     * 是否开始播放画面数据，如果是的话表示播放器可以执行seekTo命令了
     */
    private boolean isVideoSuccess = false;
    /**
     * 是否正在播放， true 播放，false：没有播放，默认是未播放
     */
    private boolean isPlaying = false;
    /**
     * 是否是离线缓存
     */
    private boolean isLocal = false;
    /**
     * 控制开始播放课件视频，并且可以设置每隔多久重新定位一次
     * 课件播放需要延迟时间，根据延迟情况做倍速快放，快于一定阈值就需要重新定位一次seek
     * millisecond
     */
    private long lastSeekTimeStamp;
    /**
     * Base speed set by setBackGroundPlayerSpeed; checkProgress scales it by 1.5 or 0.5 when the
     * backup drifts a little.
     */
    private float mPlaySpeed = 1.0f;

    /**
     * The timeStamp is turned into seconds and matched against beginTime/endTime, and position is
     * matched against videobeginTime/videoEndTime. A bean matches when both windows contain the
     * values, or when isLast50Point is set and both starts have passed, so such a bean keeps
     * playing after its end. Only the first match in list order counts, and a match without
     * backUpUrl plays nothing. A match whose URL is already open gets drift correction, any other
     * match reopens, and no match stops playback.
     */
    public void onPlayerPositionChanged(long timeStamp, long position) {
        long sec = XesTimerUtils.gennerSecond(timeStamp);
        YwRtcCourseBean bean = null;
        // 第一个命中的课件决定结果，没有播放链接时不播放
        for (int i = 0; i < courseBeans.size(); i++) {
            YwRtcCourseBean item = courseBeans.get(i);
            if ((position >= item.videobeginTime && position <= item.videoEndTime) && (sec >= item.beginTime && sec <= item.endTime)) {
                if (!TextUtils.isEmpty(item.backUpUrl)) {
                    bean = item;
                }
                break;
            } else if (position >= item.videobeginTime && sec >= item.beginTime && item.isLast50Point) {
                if (!TextUtils.isEmpty(item.backUpUrl)) {
                    bean = item;
                }
                break;
            }
        }
        if (bean != null) {
            // mUrl is compared with both URLs because it may have become rtmpBackUpUrl after a
            // play error or in local mode.
            if (mCurPlayer != null && (TextUtils.equals(mUrl, bean.backUpUrl) || TextUtils.equals(mUrl, bean.rtmpBackUpUrl))) {
                checkProgress(bean, position);
            } else {
                isPlaying = false;
                if (mObserver != null) mObserver.initPlayCourseStream();
                // The start offset comes from the wall-clock seconds, not from position: sec 260
                // with beginTime 210 starts at 50000 ms.
                startPlayUrl(bean, sec * 1000L, position);
            }
        } else {
            quitPlayUrl();
        }
    }

    /**
     * 对课件位置进行seekTo快进快退
     *
     * @param position milliseconds
     */
    private boolean seekTo(long position) {
        // Allows at most one seek every 2000 ms; playVideoInternal also stamps lastSeekTimeStamp,
        // so no seek happens in the first two seconds after opening.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSeekTimeStamp <= 2000) {
            return false;
        }

        // Rounds down to whole seconds, e.g. 12345 becomes 12000.
        position = position / 1000 * 1000;

        // Seeks only after the first frame, and only an issued seek updates the throttle stamp, so
        // a refused seek doesn't delay the next try.
        if (isInitialized() && isVideoSuccess) {
            mCurPlayer.seekTo(position);
            lastSeekTimeStamp = System.currentTimeMillis();

            return true;
        }
        return false;
    }

    /**
     * 退出当前URL的播放
     */
    private void quitPlayUrl() {
        if (!TextUtils.isEmpty(mUrl)) {
            releasePlayer();
        }
        isPlaying = false;
        mUrl = mRtmpUrl = null;
        if (mObserver != null) mObserver.onPlayStateChange(isPlaying);
    }

    /**
     * 开始播放后台课件
     */
    private void startPlayUrl(YwRtcCourseBean courseBean, long lastSeiTimestamp, long videoPosition) {
        // mUrl prefers backUpUrl and falls back to rtmpBackUpUrl when backUpUrl is empty; in local
        // mode it is always rtmpBackUpUrl, which then also serves as the key for the offline file
        // lookup.
        mCurCourseBean = courseBean;
        mUrl = mCurCourseBean.backUpUrl;
        mRtmpUrl = mCurCourseBean.rtmpBackUpUrl;
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = mRtmpUrl;
        }
        if (isLocal) {
            mUrl = mRtmpUrl;
        }
        // Reports the isPlaying value the caller has just cleared, so the host sees "not playing"
        // until the new video shows a frame.
        if (mObserver != null) mObserver.onPlayStateChange(isPlaying);
        // The seek throttle and the retry count are reset here, so a new bean gets an immediate
        // first seek and its own URL fallback.
        lastSeekTimeStamp = 0;
        mCurRetryCount = 0;
        // 当前播放位置 = 对比回调（4：20） - 本次课件开始时间（3:30）
        long currentPosition = lastSeiTimestamp - (mCurCourseBean.beginTime * 1000L);
        // 如果小于0 ，从0开始播放。
        if (currentPosition <= 0) {
            currentPosition = 0;
        }
        // An offset past the bean's length restarts at 0 unless isLast50Point is set: beginTime
        // 200, endTime 300 and 310 seconds give 110000 >= 100000, so playback starts at 0.
        if (currentPosition >= (mCurCourseBean.endTime - mCurCourseBean.beginTime) * 1000L) {
            if (!mCurCourseBean.isLast50Point) {
                currentPosition = 0;
            }
        }
        playVideoInternal(currentPosition);
    }

    /**
     * 对比远程和本地播放时间点，快进快退，倍速播放
     *
     * @param lastSeiTimestamp milliseconds
     */
    private void checkProgress(YwRtcCourseBean courseBean, long lastSeiTimestamp) {
        // Nothing is corrected before the first frame has shown, and a video of 5000 ms or less is
        // never corrected.
        if (!isVideoSuccess) {
            return;
        }

        long total_video_size = getTotalVideoSize(courseBean);
        if (total_video_size <= 5000) {
            return;
        }

        // The caller passes the main player's position as lastSeiTimestamp, and it is compared
        // with the backup player's current SEI timestamp.
        long currentSeiTimestamp = mCurPlayer == null ? 0 : mCurPlayer.getCurrentSeiTimetamp();
        // 如果这两个值都是0或者任何一个是0，直接返回，不进行追赶。
        if (currentSeiTimestamp != 0 && lastSeiTimestamp != 0) {
            // A positive duration means the backup is behind. Beyond 5000 ms either way, the
            // player seeks by the gap; otherwise more than 200 ms gives 1.5x the base speed, less
            // than -200 ms gives 0.5x, and anything else gives the base speed. With base 1.0, a
            // duration of 800 gives 1.5, and a duration of 6000 at position 10000 seeks to 16000.
            long duration = lastSeiTimestamp - currentSeiTimestamp;
            // 进行快进快退操作，相差超过5秒进行快进快退
            if (duration > 5000) {
                if (mCurPlayer != null) {
                    long seekTo = mCurPlayer.getCurrentPosition() + duration;
                    // 小于0 ，重置到0
                    if (seekTo < 0) {
                        seekTo = 0;
                    }
                    // A forward target past the known length is dropped, not clamped.
                    if (seekTo > total_video_size) {
                        return;
                    }
                    // start is only called when the seek was actually issued; a throttled or
                    // refused seek leaves the player as it was.
                    if (seekTo(seekTo)) {
                        mCurPlayer.start();
                    }
                }
            } else if (duration < -5000) {
                if (mCurPlayer != null) {
                    long seekTo = mCurPlayer.getCurrentPosition() + duration;
                    // A backward target before 0 is skipped.
                    if (seekTo < 0) {
                        return;
                    }
                    if (seekTo(seekTo)) {
                        mCurPlayer.start();
                    }
                }
            } else if (duration > 200) {
                setCourseStreamPlayerSpeed(mPlaySpeed * 1.5f);
            } else if (duration < -200) {
                setCourseStreamPlayerSpeed(mPlaySpeed * 0.5f);
            } else {
                setCourseStreamPlayerSpeed(mPlaySpeed);
            }
        }

    }

    /**
     * Binds the view's surface callback, creates the PlayerService and mutes it; the phone-state
     * listener does nothing.
     */
    public void initPlayer(Context context, LiveVideoView view) {
        view.initialize(context, surfaceCallback, mIsHWCodec);
        mCurPlayer = new PlayerService(context, true);
        mCurPlayer.onCreate();
        mCurPlayer.setVideoPhoneState(new VideoPhoneState() {
            @Override
            public void state(boolean b) {
            }
        });
        mCurPlayer.setVolume(0, 0);
    }

    /**
     * 开始播放视频
     *
     * @param sec 起始位置，milliseconds
     */
    private void playVideoInternal(long sec) {
        // Does nothing without a player from initPlayer or a URL from startPlayUrl.
        if (mCurPlayer == null) {
            return;
        }
        if (mUrl == null) {
            return;
        }
        // 播放器释放，重新启动播放器
        releasePlayer();

        // Listener, display, ps init and accurate seeking are all set up before playFile, which
        // takes the start offset in whole seconds (50000 ms becomes 50).
        synchronized (mOpenLock) {
            mCurPlayer.setVPlayerListener(vPlayerServiceListener);
            setDisplay();
            mCurPlayer.psInit("ps", 0, vPlayerServiceListener, mIsHWCodec);
            mCurPlayer.seekToAccurate();

            if (mCurPlayer.getPlayer() instanceof PSIJK) {
                mCurPlayer.getPlayer().setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(), UserBll.getInstance().getMyUserInfoEntity().getStuId());
            }
            // 默认是播放线上资源
            String url = mUrl;
            // 如果播放离线资源播放
            if (isLocal) {
                // 检查离线音视频课件是否存在
                String srcfile2 = CourseResourceUtil.getVideoCourseFileByPlanId(url, mCurCourseBean.planId + "");
                // Falls back to the online URL when no offline file is found for this planId.
                if (!TextUtils.isEmpty(srcfile2)) {
                    url = srcfile2;
                }
            }

            if (url != null) {
                try {
                    mCurPlayer.playFile(url, (int) (sec / 1000L));
                    lastSeekTimeStamp = System.currentTimeMillis();
                    if (vPlayerServiceListener != null) {
                        vPlayerServiceListener.onOpenStart();
                    }
                    mCurPlayer.setVolume(0, 0);
                    // Both flags are cleared after opening; onOpenSuccess and then
                    // onVideoSizeChanged set them again, and that gates seekTo and checkProgress.
                    isOpenSuccess = false;
                    isVideoSuccess = false;
                    // Log type 12 marks an open start; 11 is open success, 13 an error and 14 a
                    // URL fallback.
                    if (mObserver != null) mObserver.log(12, "", isLocal);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // After a failed open mUrl stays set, so later updates for the same bean go to
                    // checkProgress, which returns early because no frame has shown.
                    isPlaying = false;
                    if (mObserver != null) {
                        mObserver.onPlayStateChange(isPlaying);
                        mObserver.log(13, new StringBuffer().append("播放文件出错 1  ").append(ex.toString()).toString(), isLocal);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    isPlaying = false;
                    if (mObserver != null) {
                        mObserver.onPlayStateChange(isPlaying);
                        mObserver.log(13, new StringBuffer().append("播放文件出错 2  ").append(ex.toString()).toString(), isLocal);
                    }
                }
            }
        }
    }

    /**
     * 添加播放器渲染画面
     */
    private void setDisplay() {
        // Needs both the Observer and its LiveVideoView; without them no display is set here.
        if (mObserver != null && mObserver.getLiveVideoView() != null) {
            if (mCurPlayer != null) {
                mCurPlayer.setDisplay(mObserver.getLiveVideoView().getHolder());
            }
        }
    }


    /**
     * 根据课件实际播放时长获取总时长
     *
     * @return milliseconds
     */
    private long getTotalVideoSize(YwRtcCourseBean courseBean) {
        // Uses the player's reported duration once it is known; before that it uses the bean's
        // length (200 to 300 seconds gives 100000 ms), and 0 with no bean.
        if (mCurPlayer != null && mCurPlayer.getDuration() > 0) {
            return mCurPlayer.getDuration();
        } else if (courseBean != null) {
            return (courseBean.endTime - courseBean.beginTime) * 1000L;
        }
        return 0;
    }

    /**
     * 设置课件视频播放速度
     */
    private void setCourseStreamPlayerSpeed(float speed) {
        if (mCurPlayer != null) {
            // Skips setSpeed when the speed is unchanged, since checkProgress calls this on every
            // small-drift update.
            if (mCurPlayer.getSpeed() == speed) {
                return;
            }
            mCurPlayer.setSpeed(speed);
        }
    }

    @SuppressLint("WrongThread")
    @WorkerThread
    private void playerReleaseAndStopSync() {
        // Unlike releasePlayer, this also releases the context, and it holds mOpenLock so it can't
        // interleave with an open.
        synchronized (mOpenLock) {
            if (mCurPlayer != null) {
                mCurPlayer.release();
                mCurPlayer.releaseContext();
            }
        }
    }

    /**
     * Start and pause are both ignored until the player reports that it is initialized.
     */
    public void startPlayer() {
        if (isInitialized()) {
            mCurPlayer.start();
        }
    }

    public void pausePlayer() {
        if (isInitialized()) {
            mCurPlayer.pause();
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // Runs before each reopen and on quit; exceptions are only logged, so a failed release
        // doesn't block the next open.
        try {
            if (mCurPlayer != null) {
                mCurPlayer.release();
                mCurPlayer.psStop();
            }
        } catch (Exception ex) {
            Log.e("YwCourseStreamBack", " release player = " + " " + ex.toString());
        }
    }

    private boolean isInitialized() {
        return mCurPlayer != null && mCurPlayer.isInitialized();
    }

    /**
     * 课件播放状态回调
     */
    private VPlayerCallBack.VPlayerListener vPlayerServiceListener = new VPlayerCallBack.VPlayerListener() {
        @Override
        public void getPSServerList(int code, int query_time, boolean success) {
        }

        @Override
        public void onOpenSuccess() {
            // First step of the open handshake; isPlaying stays false until a video size arrives.
            isOpenSuccess = true;
            if (mObserver != null) mObserver.log(11, "", isLocal);
        }

        @Override
        public void onOpenFailed(int arg1, int arg2) {
            // Reports the stop and logs both codes; unlike onPlayError, this triggers no URL
            // fallback.
            isPlaying = false;
            if (mObserver != null) {
                mObserver.onPlayStateChange(isPlaying);
                mObserver.log(13, " on open failed and ... arg1 = " + arg1 + " arg2 = " + arg2, isLocal);
            }
            if (TextUtils.equals(mUrl, mRtmpUrl)) {

            }
        }

        @Override
        public void onCloseStart() {
        }

        @Override
        public void onCloseComplete() {
        }

        @Override
        public void onOpenStart() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onBufferStart() {
        }

        @Override
        public void onBufferComplete() {
        }

        @Override
        public void onPlaying(long duration, long position) {
        }

        @Override
        public void onDownloadRateChanged(int downloadRate) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // A video size after a successful open counts as the first frame: isPlaying becomes
            // true, correction is enabled, and isOpenSuccess is cleared so later size changes
            // don't report again.
            if (isOpenSuccess) {
                isPlaying = true;
                if (mObserver != null) {
                    mObserver.onPlayStateChange(isPlaying);
                }
                isOpenSuccess = false;
                isVideoSuccess = true;
            }
        }

        @Override
        public void onPlaybackComplete() {
        }

        @Override
        public void onPlayError() {
            if (mObserver != null) mObserver.log(13, "on play error", isLocal);
            // Switches from backUpUrl to rtmpBackUpUrl and reopens at 0; after that mUrl equals
            // mRtmpUrl, so further errors on the same bean are only logged.
            if (mCurRetryCount > MAX_RETRY_COUNT) {
                return;
            }
            if (!TextUtils.equals(mUrl, mRtmpUrl)) {
                if (mObserver != null) {

                    mObserver.log(14, "play m3u8 url error, change mp4 url"
                            + " m3u8Url: " + mUrl + " mp4Url: " + mRtmpUrl, isLocal);
                }
                mUrl = mRtmpUrl;
                releasePlayer();
                // The fallback restarts at 0, and checkProgress seeks it forward once frames show
                // and the 2000 ms throttle has passed.
                playVideoInternal(0);
                mCurRetryCount++;
            }
        }

        @Override
        public void onHWRenderFailed() {

        }
    };

    private VideoView.SurfaceCallback surfaceCallback = new VideoView.SurfaceCallback() {
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Only the surface is released when the view goes away; the player stays open.
            if (mCurPlayer != null && mCurPlayer.isInitialized()) {
                mCurPlayer.releaseSurface();
            }
        }
    };

    /**
     * isLocal affects URL choice and the offline file lookup from the next open on.
     */
    public void initialize(Observer observer, boolean isLocal) {
        mObserver = observer;
        this.isLocal = isLocal;
    }

    /**
     * Replaces the whole list, and order matters because the first match wins; current playback is
     * not touched until the next position update.
     */
    public void onCourseWareChange(List<YwRtcCourseBean> list) {
        courseBeans.clear();
        courseBeans.addAll(list);
    }

    /**
     * 释放播放器
     */
    public void onDestroy() {
        // The player's onDestroy runs first, and a player that is still initialized but not
        // playing is then released under mOpenLock.
        if (mCurPlayer != null) {
            mCurPlayer.onDestroy();
        }
        if (isInitialized()) {
            if (!mCurPlayer.isPlaying()) {
                if (mCurPlayer != null) {
                    playerReleaseAndStopSync();
                }
            }
        }
    }

    /**
     * 设置课件播放速度快慢
     */
    public void setBackGroundPlayerSpeed(float speed) {
        // Only stores the base speed; it takes effect at the next checkProgress.
        mPlaySpeed = speed;
    }

    /**
     * Implemented by the host: initPlayCourseStream is called before each newly opened bean,
     * getLiveVideoView supplies the surface, and log receives type codes 11 to 14 together with
     * isLocal.
     */
    public interface Observer {
        void initPlayCourseStream();

        LiveVideoView getLiveVideoView();

        /**
         * 播放状态回调
         *
         * @param playing true：播放，false：结束播放
         */
        void onPlayStateChange(boolean playing);

        void log(int type, String msg, boolean isLocal);
    }
}
