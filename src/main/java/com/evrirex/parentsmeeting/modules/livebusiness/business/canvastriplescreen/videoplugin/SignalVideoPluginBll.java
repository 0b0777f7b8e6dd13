/*
 * Drives a courseware video layer from whiteboard signal messages. onUnSupportActionList picks the
 * newest video action and records its courseware id and signal timestamp. Outside "in-class" mode
 * it only stores the data; in that mode dispatchSignal starts, pauses, stops or changes volume.
 * Start positions come from how far the SEI time, which is live clock plus offset or a value
 * pushed in playback, is past the signal timestamp. showAndPlay places the view, prefers a local
 * file over the remote URL, and plays once the surface exists. Position callbacks stop the video
 * when the SEI time leaves the signal window.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin.proto.WXVideoPlayData;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPluginBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livebusiness.util.DoPSVideoHandle;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

public class SignalVideoPluginBll extends VideoPluginBll {

    /**
     * Set from outside through setVideoPlayerPaused and read only in onSurfaceCreated.
     */
    private boolean isVideoPlayerPaused;

    private String mCourseWareId;
    //当前播放的资源key
    private String mCurPageKey;

    /**
     * Milliseconds; in live mode recomputed at each start from the wall clock plus mOffsetTime, in
     * playback supplied by setSeiTimestamp.
     */
    private long mCurrentSeiTimestamp;

    /**
     * Timestamp of the latest video signal action, the zero point for computing start positions
     * and the end-of-video check.
     */
    private long mSignalTimestamp;

    private boolean isVideoPlaying;

    /**
     * Last signal data kept so changeMode can replay it when returning to "in-class".
     */
    private WXVideoPlayData.WXVideoData mCurrentData;

    /**
     * Only "in-class" lets signals reach dispatchSignal.
     */
    private String mCurrentMode = "";

    /**
     * Previous player position, used to treat jumps of more than two seconds as seeks.
     */
    private long lastPosition;

    private long mOffsetTime;

    private static final int BUSINESS_TYPE_VIDEO = 1;

    public SignalVideoPluginBll(Context context, LiveViewAction liveViewAction, long offsetTime, boolean isPlayBack) {
        super(context, liveViewAction, isPlayBack);
        // The offset arrives in seconds and is kept in milliseconds to match the SEI time.
        mOffsetTime = offsetTime * 1000;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        logger.i("onSurfaceCreated");
        // A resumable player for an active, unpaused video restarts on the new surface and returns
        // early.
        if (mIsCanPlay && vPlayer.needResume() && isVideoPlaying && !isVideoPlayerPaused) {
            setVideoSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
            setDisplay();
            vPlayer.setState(0);
            startPlayer();
            return;
        }else if((isVideoPlaying && !isVideoPlayerPaused) || isAddInPause){
            setDisplay();
        }else {
            // Otherwise the player is started and paused 100 ms later, leaving it loaded but not
            // running.
            setVideoSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
            setDisplay();
            vPlayer.setState(0);
            startPlayer();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pausePlayer();
                }
            },100);
        }
        //在可以播放互动问题的情况下，把准备话的播放器显示在屏幕上
        if (mIsCanPlay && !isInitialized() && !isPlayNow) {
            playVideoInternal();
        }

    }

    private void dispatchSignal(WXVideoPlayData.WXVideoData data) {
        // Type values: 0 start, 1 pause at a time, 2 stop, 3 start if not already playing plus
        // volume, 4 volume only.
        switch (data.getTypeValue()) {
            case 0:
                startPlayVideoInternal(data);
                changeVolume(data);
                logger.i(" start play and volume = " + mVolume);
                break;
            case 1:
                //记录播放时间
                isVideoPlaying = false;
                mCurrentData = data;
                // Signal time is in seconds; startPos is milliseconds.
                startPos = data.getTime() * 1000;
                // With no successful playback yet, the URL is loaded in paused state at startPos
                // instead of seeking an empty player.
                if (!isPlaySuccess) {
                    isAddInPause = true;
                    showAndPlay(data.getUrl(), mSignalTimestamp);
                } else {
                    seekTo(data.getTime() * 1000);
                    pausePlayer();
                }
                logger.i("action pause = " + data.getTime());
                break;
            case 2:
                isVideoPlaying = false;
                mCurrentData = data;
                dismissAndStop();
                logger.i("action stop");
                break;
            case 3:
                if (!isVideoPlaying) {
                    startPlayVideoInternal(data);
                    logger.i("play video volume change  start...");
                }
                changeVolume(data);
                logger.i("start   play video volume = " + mVolume);
                break;
            case 4:
                changeVolume(data);
                logger.i("pause  play video volume = " + mVolume);
                break;
            default:
                break;
        }
    }

    private void changeVolume(WXVideoPlayData.WXVideoData data) {
        if (data == null) {
            return;
        }
        // Messages with version 0 leave the volume unchanged.
        if (data.getVersion() == 0.0f) {
            return;
        }
        mVolume = data.getVolume();
        if (vPlayer != null) {
            vPlayer.setVolume(mVolume, mVolume);
        }
    }

    private void startPlayVideoInternal(WXVideoPlayData.WXVideoData data) {
        isVideoPlaying = true;
        if (!isPlayBack) {
            mCurrentSeiTimestamp = System.currentTimeMillis() + mOffsetTime;
        }
        logger.i("curSei = " + mCurrentSeiTimestamp + "  sigSei = " + mSignalTimestamp);
        logger.i("pos = " + (mCurrentSeiTimestamp - mSignalTimestamp) + " + " + data.getTime() * 1000);
        // Example: signal at 10,000 ms, SEI at 13,000 ms, data time 5 s gives startPos 3,000 +
        // 5,000 = 8,000 ms; if the SEI is not past the signal only the data time is used.
        if (mCurrentSeiTimestamp > mSignalTimestamp) {
            startPos = mCurrentSeiTimestamp - mSignalTimestamp + data.getTime() * 1000;
        } else {
            startPos = data.getTime() * 1000;
        }
        isAddInPause = false;
        // A new URL, or no earlier data, needs a fresh load; the same URL reuses the loaded
        // player.
        if (mCurrentData == null || !data.getUrl().equals(mCurrentUrl)) {
            mCurrentData = data;
            showAndPlay(data.getUrl(), mSignalTimestamp);
            logger.i("action play" + startPos);
        } else if (Math.abs(mCurrentPosition - startPos) > 900) {
            mCurrentData = data;
            if (isNeedPause) {
                startPlayer();
            }
            if (!needDismissLoading) {
                seekTo(startPos);
            }
            logger.i("action seek to = " + startPos);
        } else {
            if (isNeedPause) {
                startPlayer();
            }
            logger.i("repeat play action = " + data.getTime());
        }

    }

    @Override
    public void showAndPlay(String url, long timestamp) {
        // 抛消息
        RoomBinaryMsgListenerMgr.getInstance().executeOnSignalVideoStateChange(true);
        mCurrentUrl = url;
        // View changes are posted to the handler; the margins make the view fill the rectangle
        // from (x2, y2) to (x3, y4).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SignalVideoPluginBll.this.mPager != null) {
                    //添加布局位置

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    LiveVideoPoint point = LiveVideoPoint.getInstance();
                    params.setMargins(point.x2, point.y2, point.screenWidth - point.x3, point.screenHeight - point.y4);
                    // The root view is detached first because Android refuses to add a view that
                    // already has a parent.
                    if (SignalVideoPluginBll.this.mPager.getRootView().getParent() != null) {
                        SignalVideoPluginBll.this.liveViewAction.removeView(SignalVideoPluginBll.this.mPager.getRootView());
                    }

                    SignalVideoPluginBll.this.liveViewAction.addView(LiveVideoLevel.LEVEL_VIDEO_PLUGIN, SignalVideoPluginBll.this.mPager.getRootView(), params);
                }
            }
        });
        // Lookup order: courseware download dir, then the predownload cache, then, when mIsLocal,
        // an offline path that overrides if found.
        String localUrl = LocalResourcePathUtil.getVideoLocalPath(url,mPlanId,mCourseWareId,timestamp);
        if ("".equals(localUrl)) {
            localUrl = CoursePreDownloadUtils.getResourceForPath(DoPSVideoHandle.getVideoPlugPath(url));
            if (mIsLocal) {
                String offlineLoacl = getOfflineLocalPath(url);
                if (!TextUtils.isEmpty(offlineLoacl)) {
                    localUrl = offlineLoacl;
                }
            }
        }

        // A null or empty result keeps the remote URL.
        if (localUrl != null) {
            logger.i("url = " + url + "  localUrl = " + localUrl);
            if (!localUrl.isEmpty()) {
                url = localUrl;
            }
        }
        mUrl = url;
        mIsCanPlay = true;
        startTime = System.currentTimeMillis();

        logger.i("showAndPlay = " + mSurfaceCreated);
        // Without a surface, playback waits for onSurfaceCreated, which calls playVideoInternal
        // while mIsCanPlay is set and nothing has started.
        if (mSurfaceCreated) {
            isPlayNow = true;
            playVideoInternal();
        }

    }


    private String getOfflineLocalPath(String url) {
        // Falls back to the plan's signal courseware directory joined with the URL path; any
        // exception is printed and the first lookup's result is returned.
        String localUrl = CourseResourceUtil.getVideoCourseFileByPlanId(url, mPlanId);
        if (TextUtils.isEmpty(localUrl)) {
            try {
                String path = CourseResourceUtil.getSignalCourseWareResDir(mPlanId);
                Uri uri = Uri.parse(url);
                String vedioName = uri.getPath();
                File file = new File(path, vedioName);
                if (file.exists()) {
                    localUrl = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localUrl;
    }

    private void onSeekComplete() {
        // Only playback with a playing player and stored data is re-synced after a jump.
        if (!isPlayBack || vPlayer == null || !vPlayer.isPlaying() || mCurrentData == null) {
            return;
        }
        // Re-sync happens only while the SEI time lies within the signal window [signal, signal +
        // duration].
        if (mCurrentSeiTimestamp > mSignalTimestamp && mCurrentSeiTimestamp < mSignalTimestamp + vPlayer.getDuration()) {
            startPlayVideoInternal(mCurrentData);
        }
    }

    public void setSeiTimestamp(long mSeiTimestamp) {
        // Non-positive values are ignored and the previous SEI time stays.
        if (mSeiTimestamp > 0) {
            this.mCurrentSeiTimestamp = mSeiTimestamp;
        }
    }

    public boolean isVideoPlaying() {
        return isVideoPlaying;
    }

    public void setVideoPlayerPaused(boolean videoPlayerPaused) {
        isVideoPlayerPaused = videoPlayerPaused;
    }

    public void onUnSupportActionList(List<WXWBAction> actions, boolean isFirst) {
        // Walks from the end so the newest video action wins; the loop breaks after the first
        // match.
        ListIterator<WXWBAction> iterator = actions.listIterator(actions.size());
        boolean video = false;
        while (iterator.hasPrevious()) {
            WXWBAction action = iterator.previous();
            // Message type 1000 with business type 1 marks a video action.
            if (action.getMessageType() == 1000 && action.getBusinessType() == BUSINESS_TYPE_VIDEO) {
                try {
                    WXVideoPlayData.WXVideoData data = action.getBusiness
                            (WXVideoPlayData.WXVideoData.class);
                    mCourseWareId = action.getCourseId();
                    mSignalTimestamp = action.getTimestamp();
                    video = true;
                    // Outside "in-class" the data is only stored for changeMode, and the method
                    // returns before the no-video stop check.
                    if (!"in-class".equals(mCurrentMode)) {
                        this.mCurrentData = data;
                        return;
                    }
                    mCurPageKey = action.getPageKey();
                    dispatchSignal(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // A list with no video action while a video is playing stops it.
        if (!video && isPlayNow) {
            mCurrentData = null;
            isVideoPlaying = false;
            dismissAndStop();
        }
    }

    /**
     * 切换课件
     */
    public void switchCourseWare(CourseWareBean data) {
        String pageKey = data.getKey();
        // Moving to another page stops a video that had started successfully.
        if (!TextUtils.equals(mCurPageKey, pageKey)) {
            if (isPlaySuccess) { //如果播放成功了 退出播放
                dismissAndStop();
            }
            mCurPageKey = pageKey;
        }

    }

    public void changeMode(String localMode) {
        if (mCurrentMode.equals(localMode)) return;
        mCurrentMode = localMode;
        // Entering "in-class" replays the stored signal; any other mode, or no stored data, stops
        // the video.
        boolean playBack = "in-class".equals(mCurrentMode);
        if (playBack && null != mCurrentData) {
            dispatchSignal(mCurrentData);
        } else {
            isVideoPlaying = false;
            dismissAndStop();
        }
    }

    public void onPlayerPositionChanged(long position) {
        // A position jump over 2,000 ms is treated as a seek and may re-sync to the signal.
        if (Math.abs(position - lastPosition) > 2 * 1000) {
            onSeekComplete();
        }
        // 当前消息比信号消息滞后100ms退出视频插件
        if (isPlayBack && !TextUtils.isEmpty(mCurrentUrl) && mCurrentSeiTimestamp + 100 < mSignalTimestamp) {
            logger.i("dismiss by sei " + mCurrentSeiTimestamp);
            dismissAndStop();
        } else if (vPlayer != null) {
            long duration = vPlayer.getDuration();
            // Example: signal 10,000 ms, duration 30,000 ms, SEI 40,000 ms gives 40,100 > 40,000,
            // so the finished video is stopped.
            if (duration > 0 && mSignalTimestamp > 0 && mCurrentSeiTimestamp + 100 > mSignalTimestamp + duration) {
                logger.i("dismiss by sei " + mCurrentSeiTimestamp);
                dismissAndStop();
            }
        }

        // Stored after the checks so the next call measures the jump from this position.
        lastPosition = position;
    }

    public void onResultComplete() {
        dismissAndStop();
    }
}
