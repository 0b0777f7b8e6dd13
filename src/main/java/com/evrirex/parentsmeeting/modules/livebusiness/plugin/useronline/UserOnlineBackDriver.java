/*
 * Playback plugin that reports watch time and remembers the playback position for each stream and
 * plan. The constructor picks the stream id from the playback video mode, reads the saved position
 * and sends an enter report with it in seconds. It then starts a main-thread runnable that ticks
 * once per second of video. onPlaying keeps the latest position and duration, and onChanged tracks
 * play, pause and speed from "player_notice" events. Every 60 playing ticks the runnable sends an
 * online report and saves the position and unlocked progress. Stopping the lifecycle suspends
 * reporting and saves the same progress. Resuming lifts the suspension. onDestroy unregisters the
 * time callback and cancels the runnable.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline;

import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll.UserOnlineBll;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBackVideoPlayerUtils;

public class UserOnlineBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack, Observer<PluginEventData> {
    private UserOnlineBll mOnlineBll;
    /**
     * Playing ticks since the last report, compared against interval and reset to 0 after each
     * report.
     */
    protected float mPlayVideoTime = 0;
    /**
     * Number of playing ticks between online reports, set to 60 in the constructor.
     */
    private int interval;
    protected Handler sendPlayVideoHandler = LiveMainHandler.createMainHandler();
    /**
     * Latest values from onPlaying, in milliseconds, as the /1000 and 30*1000 uses below show.
     */
    private long currentPosition;
    private long mTotalDuration;
    private DLLoggerToDebug mDLLoggerToDebug;

    /**
     * 根据播放器事件来得
     */
    private float speed = 1;
    /**
     * Starts true. The first tick overwrites it from room data if the two differ.
     */
    private boolean isPlaying = true;

    public UserOnlineBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        PluginEventBus.register(this, "player_notice", this);
        provider.getPlaybackProvider().registerPlayerTimeCallback(this);
        mDLLoggerToDebug = new DLLoggerToDebug(provider.getDLLogger(),"UserOnlineBackDriver");
        interval = 60;
        String urlStudentUseronlinePush = BusinessHttpConfig.URL_STUDENT_DURATION;
        planId = provider.getDataStorage().getPlanInfo().getId();
        String s = provider.getDataStorage().getRoomData().getPlaybackVideoMode();
        EnterConfigProxy enterConfig = provider.getDataStorage().getEnterConfig();
        String fileId = enterConfig.getFileId();
        String beforeClassFileId = enterConfig.getBeforeClassFileId();
        String afterClassFileId = enterConfig.getAfterClassFileId();
        // Mode "1" picks the main file, "2" the before-class file and "3" the after-class file.
        // Any other mode, or an empty pick, falls back to the main file id.
        if ("1".equals(s)) {
            mCurrentStreamId = fileId;
        } else if ("2".equals(s)) {
            mCurrentStreamId = beforeClassFileId;
        } else if ("3".equals(s)) {
            mCurrentStreamId = afterClassFileId;
        }
        if (XesStringUtils.isEmpty(mCurrentStreamId)) {
            mCurrentStreamId = fileId;
        }
        // The stored position is in milliseconds. It defaults to 0 when nothing is saved.
        long lastPosition = ShareDataManager.getInstance().getLong(lastPositionKey(), 0L, 1);
        mOnlineBll = new UserOnlineBll(provider.getHttpManager(), urlStudentUseronlinePush, interval, provider.getDataStorage());
        // The saved position is sent in whole seconds. For example, a stored 125400 ms is sent as
        // "125".
        mOnlineBll.playbackSendUserEnter(getCurrentTeacherMode(), lastPosition / 1000 + "");
        // The first tick is scheduled one second after construction.
        sendPlayVideoHandler.postDelayed(mPlayTimeRunnable, 1000);
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mOnlineBll != null) {
            mOnlineBll.setSuspend(false);
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);

    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        if (mOnlineBll != null) {
            mOnlineBll.setSuspend(true);
        }
        XesLog.dt(TAG, "onLifecycleStop 保存播放进度 currentPosition=" + currentPosition);
        // Saving on stop keeps the position even when the user leaves between two 60-tick reports.
        saveCurPlayProgress();
        saveUnlockedProgress(FinishCourseMgr.getUnLockedProgress() * 1000L);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending tick. Since the runnable reposts itself, this stops the loop.
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        if (sendPlayVideoHandler != null) {
            sendPlayVideoHandler.removeCallbacks(mPlayTimeRunnable);
        }
    }

    @Override
    public void onMessage(String opt, String msg) {

    }

    @Override
    public void onSeiCurrent(long current) {

    }

    @Override
    public void onPlaying(long currentPosition, long mTotalDuration) {
        this.currentPosition = currentPosition;
        this.mTotalDuration = mTotalDuration;
    }

    /**
     * 回放视频模式："1" 为 1；有课前和课后视频时 "2" 为 3、"3" 为 4、其他为 0；否则为 2
     */
    private int getCurrentTeacherMode() {
        int currentMode = 0;
        String s = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        if ("1".equals(s)) {
            currentMode = 1;
        } else if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getEnterConfig().getBeforeClassFileId())
                && !XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getEnterConfig().getAfterClassFileId())) {
            if ("2".equals(s)) {
                currentMode = 3;
            } else if ("3".equals(s)) {
                currentMode = 4;
            }
        } else {
            currentMode = 2;
        }
        return currentMode;
    }


    /**
     * Counts one tick per run, but only while playing. The delay is 1000/speed ms, truncated, so
     * ticks follow video time. At speed 2.0 a tick comes every 500 ms, so the 60-tick report
     * arrives after 30 s of wall time, which is 60 s of video. At 1.5 the delay is 666 ms.
     */
    Runnable mPlayTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // 与房间数据中的播放状态同步
            if (isPlaying != mLiveRoomProvider.getDataStorage().getRoomData().isPlaying()) {
                mDLLoggerToDebug.d("播放状态（Runnable）：isPlaying=" + isPlaying + ", getRoomData().isPlaying()="
                        + mLiveRoomProvider.getDataStorage().getRoomData().isPlaying());
                isPlaying = mLiveRoomProvider.getDataStorage().getRoomData().isPlaying();
            }
            if (isPlaying) {
                mPlayVideoTime += 1;
                if (mPlayVideoTime >= interval) {
                    if (mOnlineBll != null) {
                        // Sends the position in seconds along with the current teacher mode, then
                        // resets the tick count.
                        mOnlineBll.playBackSendUserOnline(currentPosition / 1000 + "", getCurrentTeacherMode());
                        mPlayVideoTime = 0;
                        XesLog.dt(TAG, "push 保存播放进度 currentPosition=" + currentPosition);
                        saveCurPlayProgress();
                        saveUnlockedProgress(FinishCourseMgr.getUnLockedProgress() * 1000L);
                    }
                }
            }
            long sendMsgDelay = (long) (1000 / speed);
            sendPlayVideoHandler.postDelayed(mPlayTimeRunnable, sendMsgDelay);
        }
    };

    private String mCurrentStreamId = "";
    private String planId = "";

    @Override
    public void onChanged(PluginEventData value) {
        String operation = value.getOperation();
        switch (operation) {
            case "player_notice_play":
                if (!isPlaying) {
                    mDLLoggerToDebug.d("opt=" + "player_notice_play");
                }
                isPlaying = true;
                break;
            // Pause, complete and stop all mean not playing. The log fires only on an actual
            // change.
            case "player_notice_pause":
            case "player_notice_complete":
            case "player_notice_stop":
                if (isPlaying) {
                    mDLLoggerToDebug.d("opt=" + value.getOperation());
                }
                isPlaying = false;
                break;
            case "player_notice_speed":
                // If the event carries no speed, it falls back to 1.
                speed = value.optFloat("player_notice_speed", 1);
                break;
            default:
                break;
        }
    }

    private void saveCurPlayProgress() {
        try {
            // Only a non-zero position with a known stream id is saved, and only when more than 30
            // s remain. For example, 3580000 of 3600000 ms (20 s left) is skipped, so the
            // previously stored value is kept.
            if (currentPosition != 0 && !XesStringUtils.isEmpty(mCurrentStreamId) && (mTotalDuration - currentPosition) > 30 * 1000) {
                ShareDataManager.getInstance().put(lastPositionKey(), currentPosition, 1);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved position's key, "<streamId>_<planId>_LiveBack.last", with the stream id as
     * handleBackVideoPath gives it.
     */
    private String lastPositionKey() {
        String streamId = XesStringUtils.isEmpty(mCurrentStreamId) ? mCurrentStreamId : LiveBackVideoPlayerUtils.handleBackVideoPath(mCurrentStreamId);
        return streamId + "_" + planId + "_LiveBack.last";
    }

    private void saveUnlockedProgress(long unlockedProgress) {
        try {
            // Applies only to a non-zero value with a known stream id while the seek bar is
            // locked. The key uses handleBackVideoPath, the same as lastPositionKey.
            if (unlockedProgress != 0 && !XesStringUtils.isEmpty(mCurrentStreamId) && FinishCourseMgr.isLockSeekBar()) {
                String streamId = LiveBackVideoPlayerUtils.handleBackVideoPath(mCurrentStreamId);
                long unLockedProgress = ShareDataManager.getInstance().getLong(streamId + "_" + planId + "_playback_unlocked_progress", 0L, 1);
                // The stored value only grows. For example, with 600000 stored, a new value of
                // 540000 leaves 600000 in place.
                if (unlockedProgress > unLockedProgress) {
                    ShareDataManager.getInstance().put(streamId + "_" + planId + "_playback_unlocked_progress", unlockedProgress, 1);
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
