/*
 * Plays a courseware video driven by whiteboard signal actions. onUnSupportActionList finds the
 * newest video action and records its courseware id and timestamp, and dispatchSignal turns its
 * type into play, pause, stop or a volume change. Signals are dispatched only while the mode is
 * "in-class". Otherwise the data is kept in mCurrentData, and changeMode replays it on entering
 * that mode. The start position combines the gap between the stream's SEI timestamp and the signal
 * timestamp with the signal's own offset. In playback, setSeiTimestamp and onPlayerPositionChanged
 * hide the video once the stream position leaves the window from the signal time to the signal
 * time plus the video duration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.ISignalVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.LocalResourcePathUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bridge.VideoPluginEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData.WXVideoData;
import com.evrirex.parentsmeeting.modules.livebusiness.util.DoPSVideoHandle;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

public class SignalVideoPluginBll extends VideoPluginBll {
    /**
     * This starts as "" so the equals call in changeMode cannot fail before the first mode
     * arrives.
     */
    private String mCurrentMode = "";
    private String mCurPageKey;
    private String mCourseWareId;
    private long lastPosition;
    /**
     * This is the business type that marks a video action among the 1000-type whiteboard messages.
     */
    private static final int BUSINESS_TYPE_VIDEO = 1;
    private WXVideoData mCurrentData;
    /**
     * This is compared directly with mCurrentSeiTimestamp, with player durations and with time *
     * 1000, so all of these must share one unit.
     */
    private long mSignalTimestamp;
    private long mCurrentSeiTimestamp;
    private boolean isVideoPlaying;
    private boolean isVideoPlayerPaused;

    public SignalVideoPluginBll(Context context, boolean isLandscape, ISignalVideoPluginProvider videoPluginProvider, boolean isPlayBack, DataStorage mDataStorage) {
        super(context, isLandscape, videoPluginProvider, isPlayBack, mDataStorage);
    }

    private void dispatchSignal(WXVideoData data) {
        // Type 0 plays, 1 pauses at a time, 2 stops, 3 plays only if nothing is playing and then
        // applies volume, and 4 only changes volume. Other types are ignored.
        int type = data.getTypeValue();
        switch (type) {
            case 0:
                startPlayVideoInternal(data);
                changeVolume(data);
                logger.i(" start play and volume = " + mVolume);
                break;
            case 2:
                isVideoPlaying = false;
                // The stopped data is kept so that a later resume can compare its URL with
                // mCurrentUrl.
                mCurrentData = data;  //同一个视频，停止后恢复需要判断是否是同一个，这里必须赋值
                dismissAndStop();
                logger.i("action stop");
                break;
            case 1:
                isVideoPlaying = false;
                mCurrentData = data;
                startPos = data.getTime() * 1000;

                // If the player has not played successfully yet, the video is loaded with
                // isAddInPause set. Otherwise the loaded player seeks to the paused time and
                // pauses.
                if (!isPlaySuccess) {
                    isAddInPause = true;
                    //未播放成功， 预加载
                    showAndPlay(data.getUrl(), mSignalTimestamp);
                } else {
                    seekTo(data.getTime() * 1000);
                    pausePlayer();
                }

                logger.i("action pause = " + data.getTime());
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
                //视频播放，还在播放， 要改变音量
                changeVolume(data);
                logger.i("pause  play video volume = " + mVolume);
                break;
            default:
                break;
        }
    }


    private void changeVolume(WXVideoData data) {
        if (data == null) {
            return;
        }
        // A version of 0.0f means the signal carries no usable volume, so the current mVolume is
        // kept.
        if (data.getVersion() == 0.0f) {
            return;
        }
        //改变MVolume
        mVolume = data.getVolume();
        if (vPlayer != null) {
            vPlayer.setVolume(mVolume, mVolume);
        }
    }


    private void startPlayVideoInternal(WXVideoData data) {
        isVideoPlaying = true;
        // In live mode the SEI time is read from the provider on every start. In playback it comes
        // from setSeiTimestamp.
        if (!isPlayBack) {
            if (videoProvider instanceof ISignalVideoPluginProvider) {
                mCurrentSeiTimestamp = ((ISignalVideoPluginProvider) videoProvider).getCurrentTimestamp() * 1000L;
            }
        }
        logger.i("curSei = " + mCurrentSeiTimestamp + "  sigSei = " + mSignalTimestamp);
        logger.i("pos = " + (mCurrentSeiTimestamp - mSignalTimestamp) + " + " + data.getTime() * 1000);
        // For example, with an SEI time of 105000, a signal time of 100000 and time 3, startPos is
        // 5000 + 3000 = 8000. If the SEI time is not past the signal time, startPos is just 3000.
        if (mCurrentSeiTimestamp > mSignalTimestamp) {
            startPos = mCurrentSeiTimestamp - mSignalTimestamp + data.getTime() * 1000;
        } else {
            startPos = data.getTime() * 1000;
        }
        isAddInPause = false;
        // 1、先确认之前是不是在播放视频
        // 2、如果在播，确认需不需要调节进度（正常情况是不用调整的）
        if (mCurrentData != null && data.getUrl().equals(mCurrentUrl)) {
            // 是同一个视频, 不需要重置播放状态
            if (Math.abs(mCurrentPosition - startPos) > 900) {
                // mCurrentData是上一条视频的数据，这里是赋值新的视频数据
                mCurrentData = data;
                if (isNeedPause) {
                    startPlayer();
                }
                // 不在加载中时跳转到目标进度
                if (!needDismissLoading) {
                    seekTo(startPos);
                }
                logger.i("action seek to = " + startPos);

            } else {
                // 不需要调节，假如是恢复，则播放
                if (isNeedPause) {
                    startPlayer();
                }
                logger.i("repeat play action = " + data.getTime());
            }
        } else {
            // 不是同一个视频,需要播放...
            mCurrentData = data;
            showAndPlay(data.getUrl(), mSignalTimestamp);
            logger.i("action play" + startPos);

        }

    }

    // 显示视频窗口并开始播放，优先使用本地资源
    @Override
    public void showAndPlay(String url, long time) {
        VideoPluginEventBridge.showVideoPluginListener(SignalVideoPluginBll.class, true);

        mCurrentUrl = url;
        videoProvider.addView(mPager);
        // Lookup order: the new local path lookup first, then the predownload path, and then, when
        // mIsLocal is set, the offline directory. A non-empty local path replaces the remote URL.
        // The isEmpty call needs getVideoLocalPath to return non-null.
        String localUrl = LocalResourcePathUtil.getVideoLocalPath(url, mPlanId, mCourseWareId, time);
        if (localUrl.isEmpty()) {
            //老路由
            localUrl = CoursePreDownloadUtils.getResourceForPath(DoPSVideoHandle.getVideoPlugPath(url));
            if (mIsLocal) {
                String offlineLocalPath = getOfflineLocalPath(url);
                if (!TextUtils.isEmpty(offlineLocalPath)) {
                    localUrl = offlineLocalPath;
                }
            }
        }
        if (localUrl != null) {
            logger.i("url = " + url + "  localUrl = " + localUrl);
            if (!localUrl.isEmpty()) {
                url = localUrl;
            }
        }
        mUrl = url;
        mIsCanPlay = true;
        startTime = System.currentTimeMillis();
        isPlayNow = true;
        playVideoInternal();
    }

    /**
     * This tries the planId-based course file first. If that is empty, it tries the URL's path
     * under the signal courseware directory. Exceptions are printed, and the first lookup's result
     * is returned.
     */
    private String getOfflineLocalPath(String url) {
        String localUrl;
        localUrl = CourseResourceUtil.getVideoCourseFileByPlanId(url, mPlanId);
        if (TextUtils.isEmpty(localUrl)) {
            try {
                String localVideoDir = CourseResourceUtil.getSignalCourseWareResDir(mPlanId);
                String path = Uri.parse(url).getPath();
                File localVideoPath = new File(localVideoDir, path);
                if (localVideoPath.exists()) {
                    return localVideoPath.getAbsolutePath();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localUrl;
    }

    public void setSeiTimestamp(long seiTimestamp) {
        // Non-positive timestamps are ignored. In playback, a position more than 100 before the
        // signal hides the video. For example, with a signal at 100000, 99850 hides and 99950 does
        // not.
        if (seiTimestamp > 0) {
            mCurrentSeiTimestamp = seiTimestamp;
            // 回放进度回到信号时间之前,需要将视频隐藏
            if (isPlayBack && !TextUtils.isEmpty(mCurrentUrl) && mCurrentSeiTimestamp + 100 < mSignalTimestamp) {
                logger.i("dismiss by sei " + mCurrentSeiTimestamp);
                // Removing before posting leaves at most one pending dismiss in the queue.
                LiveMainHandler.removeCallbacks(dismissStopRunnable);
                LiveMainHandler.post(dismissStopRunnable);
            }
        }
    }

    public boolean isVideoPlaying() {
        return isVideoPlaying;
    }

    public void setVideoPlayerPaused(boolean paused) {
        isVideoPlayerPaused = paused;
    }

    public void onUnSupportActionList(List<WXWBAction> list) {
        boolean pause = false;
        // The list is walked from the end so that the most recent video action wins. The loop
        // stops at the first one found.
        for (ListIterator<WXWBAction> it = list.listIterator(list.size()); it.hasPrevious(); ) {
            WXWBAction wxwbAction = it.previous();
            if (wxwbAction.getMessageType() == 1000) {
                if (wxwbAction.getBusinessType() == BUSINESS_TYPE_VIDEO) {
                    WXVideoData data;
                    try {
                        data = wxwbAction.getBusiness(WXVideoData.class);
                        mCourseWareId = wxwbAction.getCourseId();
                        mSignalTimestamp = wxwbAction.getTimestamp();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure stops the scan with pause still false, so the stop
                        // branch below runs.
                        break;
                    }
                    pause = true;
                    try {
                        // Outside "in-class" the data is only stored. The early return also skips
                        // the stop branch.
                        if (!"in-class".equals(mCurrentMode)) {
                            mCurrentData = data;
                            return;
                        }
                        mCurPageKey = wxwbAction.getPageKey();
                        dispatchSignal(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        // When the list has no video action, the current video is stopped, but only if one is
        // playing.
        if (!pause) {
            //停止播放
            if (isPlayNow) {
                mCurrentData = null;
                isVideoPlaying = false;
                dismissAndStop();
            }
        }
    }

    public void changeMode(String mode) {
        // A repeated mode is ignored, so calling this again neither replays nor stops the video.
        if (mCurrentMode.equals(mode)) {
            return;
        }
        mCurrentMode = mode;
        // 切换 "in-class"状态，查看之前有无视频可播放
        if ("in-class".equals(mode) && mCurrentData != null) {
            dispatchSignal(mCurrentData);
            return;
        }
        isVideoPlaying = false;
        // 停止视频
        dismissAndStop();
    }

    public void switchCourseWare(CourseWareBean courseWareBean) {
        String pageKey = courseWareBean.getKey();
        // A new page key stops the video only if it had played successfully. The key is updated
        // either way.
        if (!TextUtils.equals(mCurPageKey, pageKey)) {
            // 切换ppt需要关闭视频脱离ppt范围
            if (isPlaySuccess) {
                dismissAndStop();
            }
            mCurPageKey = pageKey;
        }
    }

    public void onPlayerPositionChanged(long position) {
        // 播放进度变化超过2秒认为seekComplete了，自动触发
        if (Math.abs(position - lastPosition) > 2000) {
            onSeekComplete();
        }
        // The video stays visible in live mode, with no URL, or while the SEI time is inside the
        // window. If the duration is not known yet (0 or less) or the signal time is 0 or less,
        // the video is also kept. For example, with a signal at 100000 and a duration of 30000,
        // 125000 keeps it and 131000 hides it.
        if (!isPlayBack || TextUtils.isEmpty(mCurrentUrl) || mCurrentSeiTimestamp + 100 >= mSignalTimestamp) {
            if (vPlayer != null && vPlayer.getDuration() > 0) {
                // 进度仍在视频时长范围内，不隐藏
                if (mSignalTimestamp <= 0 || mCurrentSeiTimestamp + 100 <= mSignalTimestamp + vPlayer.getDuration()) {
                    lastPosition = position;
                    return;
                }
            } else {
                lastPosition = position;
                return;
            }
        }
        logger.i("dismiss by sei " + mCurrentSeiTimestamp);
        LiveMainHandler.removeCallbacks(dismissStopRunnable);
        LiveMainHandler.post(dismissStopRunnable);

        lastPosition = position;
    }

    /**
     * The video restarts only in playback, while the player is playing, with stored data, and with
     * the SEI time strictly inside the video's window. The restart is posted to run on the main
     * handler.
     */
    private void onSeekComplete() {
        // 进度处于视频时间范围内时重新播放
        if (isPlayBack && vPlayer != null && vPlayer.isPlaying() &&
                mCurrentData != null &&
                mCurrentSeiTimestamp > mSignalTimestamp &&
                mCurrentSeiTimestamp < mSignalTimestamp + vPlayer.getDuration()) {
            LiveMainHandler.removeCallbacks(playVideoRunnable);
            LiveMainHandler.post(playVideoRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending dismiss and replay tasks are removed so they cannot run after destroy.
        LiveMainHandler.removeCallbacks(dismissStopRunnable);
        LiveMainHandler.removeCallbacks(playVideoRunnable);
    }

    /**
     * These runnables are kept in fields so the same instances can be removed before they are
     * reposted.
     */
    private Runnable dismissStopRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAndStop();
        }
    };
    private Runnable playVideoRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentData != null) {
                startPlayVideoInternal(mCurrentData);
            }
        }
    };
}
