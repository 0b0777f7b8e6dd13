/*
 * Process-wide static state for locking the playback SeekBar until enough of a course has been
 * watched. Callers set the remaining time, the playback mode and the unlocked progress, then query
 * isLockSeekBar and show toasts that explain the lock. onDestroy resets that state for the next
 * playback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants;

import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class FinishCourseMgr {
    private static final String TAG = "FinishCourseMgr";

    public static volatile boolean mHideSeekBar;

    private static volatile long mLeftTime;
    private static volatile String playbackVideoMode = "";
    private static long unLockedProgress;
    /**
     * Time of the last shown toast in milliseconds; onDestroy does not reset it.
     */
    private static long lastShowToastMillions; //避免频繁呈现toast

    public static void showToast() {
        String toast;
        if (mLeftTime > 0) {
            // Divides by 60 and rounds up: 61 gives 1 + 1 = 2, 120 gives 2 + 0 = 2, 30 gives 0 + 1
            // = 1.
            long minutes = mLeftTime / 60 + ((mLeftTime % 60 == 0)? 0 : 1);
            if (minutes == 0) {
                minutes = 1;
            }
            toast = String.format("再听课%d分钟才可以解锁", minutes);
            XesLog.it(TAG, "showToast videoMode=" + playbackVideoMode + ", leftTime=" + mLeftTime + "， 计算后minute=" + minutes);
        } else {
            toast = "没解锁部分不支持拖拽哦～";
        }
        // A toast within 3000 ms of the last shown one is dropped. The timestamp moves only when a
        // toast is actually shown, so repeated attempts do not extend the quiet period.
        if ((System.currentTimeMillis() - lastShowToastMillions) <= 3000) {
            return;
        }
        BigLiveToast.showToast(toast, true);
        lastShowToastMillions = System.currentTimeMillis();
    }

    public static void showUnlockedSeekNotice() {
        boolean noticed = ShareDataManager.getInstance().getBoolean("playback_unlocked_seek_is_noticed", false, 1);
        // The notice shows at most once per stored flag: after the first display the flag is saved
        // as true and later calls stay silent.
        if (isLockSeekBar() && !noticed) {
            BigLiveToast.showToast("已观看的部分支持拖拽哦", true, 1);
            ShareDataManager.getInstance().put("playback_unlocked_seek_is_noticed",  true, 1);
        }

    }

    public static boolean isLockSeekBar() {
        // In a debug, unpublished build a stored switch, on by default, can turn the lock off.
        // Otherwise the lock holds only when time remains and the mode is exactly "1".
        if (AppConfig.DEBUG && !AppConfig.isPulish) {
            boolean debugIsLock = ShareDataManager.getInstance().getBoolean("debug_seek_bar_lock", true, 2);
            if (!debugIsLock) {
                return false;//测试环境下可通过开关取消lock
            }
        }
        return mLeftTime > 0 && TextUtils.equals(playbackVideoMode, "1");
    }

    public static void setLeft(long left) {
        mLeftTime = left;
    }

    public static long getLeft() {
        return mLeftTime;
    }

    public static void setHideSeekBar(boolean hideSeekBar) {
        mHideSeekBar = hideSeekBar;
    }

    public static boolean isHideSeekBar() {
        return mHideSeekBar;
    }

    public static long getUnLockedProgress() {
        return unLockedProgress;
    }

    public static void setUnLockedProgress(long unLockedProgress) {
        FinishCourseMgr.unLockedProgress = unLockedProgress;
    }

    public static void setPlaybackVideoMode(String mode) {
        playbackVideoMode = mode;
        XesLog.it(TAG, "设置videoMode=" + playbackVideoMode + ", leftTime=" + mLeftTime);
    }

    public static void onDestroy() {
        mLeftTime = 0;
        mHideSeekBar = false;
        playbackVideoMode = "";
        unLockedProgress = 0;
        XesLog.it(TAG, "onDestroy videoMode=" + playbackVideoMode + ", leftTime=" + mLeftTime);
    }
}
