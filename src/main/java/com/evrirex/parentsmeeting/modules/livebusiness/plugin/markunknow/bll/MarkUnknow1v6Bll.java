/*
 * Decides whether a 1v6 live student may send a "don't understand" mark, and records it. Mode
 * updates show or hide the mark button through MediaControllerEventBridge, and class-mode updates
 * set isClassReady; setVideoReady is driven from outside by player events. doMarkClickEvent
 * accepts a click only when both flags are true and the three-second cooldown has passed. It then
 * writes a mark log whose time is the elapsed class time, taken from the server clock and the plan
 * start.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.log.MarkUnknowLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class MarkUnknow1v6Bll {

    private static final String TAG = "MarkUnknow1v6Bll";
    /**
     * Minimum gap in milliseconds between two accepted marks.
     */
    private static final long MARK_DELAY_TIME = 3000L;

    private DLLoggerToDebug mDebugLog;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Starting at zero lets the very first click pass the cooldown check.
     */
    private long mLastMarkClickTime = 0;
    /** 当前的上课状态 */
    private String mMode;
    /** 当前的上课模式（直播）onclass */
    private String mClassmode;
    /** 是否在上课 */
    private boolean isClassReady;
    /** 视频是否加载完毕 */
    private boolean isVideoReady;

    public MarkUnknow1v6Bll(ILiveRoomProvider provider) {
        this.mLiveRoomProvider = provider;
        this.mDebugLog = new DLLoggerToDebug(provider.getDLLogger(), TAG);
    }

    public void onModeChange(String mode) {
        // Only a repeat of the stored non-empty mode is skipped. Any other value, including null,
        // updates mMode and resends visibility, which is true only for "in-class".
        if (!XesStringUtils.isEmpty(mMode) && TextUtils.equals(mMode, mode)) {
            return;
        }
        mMode = mode;

        if (TextUtils.equals("in-class", mode)) {
            setInClass(true);
        } else {
            setInClass(false);
        }
    }

    public void onClassModeChange(String classmode) {
        // Uses the same repeat check as onModeChange. Only "onclass" marks the class as ready; any
        // other value clears it.
        if (!XesStringUtils.isEmpty(mClassmode) && TextUtils.equals(mClassmode, classmode)) {
            return;
        }
        mClassmode = classmode;

        if (TextUtils.equals("onclass", classmode)) {
            setClassReady(true);
        } else {
            setClassReady(false);
        }
    }

    public void setInClass(boolean isInClass) {
        MediaControllerEventBridge.markUnknowShow(MarkUnknow1v6Bll.class, isInClass);
    }

    public void setClassReady(boolean classReady) {
        this.isClassReady = classReady;
    }

    public void setVideoReady(boolean videoReady) {
        this.isVideoReady = videoReady;
    }

    public void doMarkClickEvent() {
        mDebugLog.d("doMarkClickEvent()");
        // The cooldown is measured from the last accepted mark, so refused "not ready" clicks
        // never start it.
        if (System.currentTimeMillis() - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("请勿频繁操作", true);
            return;
        }
        if (isVideoReady && isClassReady) {
            mLastMarkClickTime = System.currentTimeMillis();
            BigLiveToast.showToast("老师收到啦~继续认真听课吧！", true);
            senMarkLog();
            return;
        }
        // Reached when the video has not opened successfully or the class mode is not "onclass".
        BigLiveToast.showToast("主讲上课后可标记", true);
    }

    protected void senMarkLog() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        long serverTime = dataStorage.getRoomData().getServeNowTime();
        long startStampTime = dataStorage.getPlanInfo().getStartStampTime();
        // startStampTime is reused to hold the time elapsed since the plan start.
        startStampTime = serverTime - startStampTime;
        String planId = dataStorage.getPlanInfo().getId();
        String stuId = dataStorage.getUserInfo().getId();
        // Formats the elapsed value as hours, minutes and seconds, treating it as seconds: 3725
        // gives "01:02:05". Hours are not wrapped, so 90000 gives "25:00:00".
        String markTime = String.format("%02d:%02d:%02d", startStampTime / 3600, (startStampTime % 3600) / 60, startStampTime % 60);
        // The final 1 tags the mark as a live one; the playback Bll passes 2.
        new MarkUnknowLog(mLiveRoomProvider.getDLLogger()).mark(planId, stuId, markTime, serverTime, 1);
    }
}
