/*
 * Handles "don't understand" marks during 1v6 playback. onModeChange shows the mark button only
 * for video mode "1", and setPlayerCurrentPosition keeps the latest playback position in seconds.
 * onMarkClickEvent waits out a three-second cooldown and then logs a mark stamped with that
 * position, rather than with elapsed class time.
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

public class MarkUnknowBack1v6Bll {

    private static final String TAG = "MarkUnknowBack1v6Bll";

    private static final long MARK_DELAY_TIME = 3000L;

    private DLLoggerToDebug mDebugLog;
    private ILiveRoomProvider mLiveRoomProvider;

    private String mMode;
    private long mLastMarkClickTime = 0;

    /**
     * Playback position in whole seconds, written by setPlayerCurrentPosition and read when a mark
     * is logged.
     */
    private long mCurrentPosition;

    public MarkUnknowBack1v6Bll(ILiveRoomProvider provider) {
        this.mLiveRoomProvider = provider;
        this.mDebugLog = new DLLoggerToDebug(provider.getDLLogger(), TAG);
    }

    public void onModeChange(String mode) {
        // Only a repeat of the stored non-empty mode is skipped; the button is shown only for mode
        // "1".
        if (!XesStringUtils.isEmpty(mMode) && TextUtils.equals(mMode, mode)) {
            return;
        }
        mMode = mode;

        MediaControllerEventBridge.markUnknowShow(MarkUnknowBack1v6Bll.class, TextUtils.equals("1", mode));
    }

    public void onMarkClickEvent() {
        mDebugLog.d("doMarkClickEvent()");
        // There is no readiness check here, so any click outside the cooldown is accepted and
        // restarts it.
        if (System.currentTimeMillis() - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("请勿频繁操作", true);
            return;
        }
        mLastMarkClickTime = System.currentTimeMillis();
        BigLiveToast.showToast("老师收到啦~继续认真听课吧！", true);
        addMarkLog();
    }

    private void addMarkLog() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        long serverTime = dataStorage.getRoomData().getServeNowTime();
        String planId = dataStorage.getPlanInfo().getId();
        String stuId = dataStorage.getUserInfo().getId();
        // A position of 3725 seconds becomes "01:02:05".
        String markTime = String.format("%02d:%02d:%02d", mCurrentPosition / 3600, (mCurrentPosition % 3600) / 60, mCurrentPosition % 60);
        // Type 2 tags the mark as a playback one; serverTime is still the current server time, not
        // the video time.
        new MarkUnknowLog(mLiveRoomProvider.getDLLogger()).mark(planId, stuId, markTime, serverTime, 2);
    }

    public void setPlayerCurrentPosition(long position) {
        // Converts the millisecond position to whole seconds by truncating: 125400 becomes 125.
        mCurrentPosition = position / 1000L;
    }
}
