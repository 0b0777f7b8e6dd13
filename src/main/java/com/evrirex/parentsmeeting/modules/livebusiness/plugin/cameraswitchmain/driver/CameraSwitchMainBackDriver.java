/*
 * Moves the camera picture onto or off the main screen during playback by following the player
 * clock. The constructor registers a time callback. setStartTimeAndEndTime sets a window in
 * seconds. On each playing tick the callback checks whether the current second is inside that
 * window, and on entering or leaving it shows a toast and sends position 1 or 0 to
 * PlayerActionBridge. onDestroy clears the window and unregisters the callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cameraswitchmain.driver;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class CameraSwitchMainBackDriver extends BaseLivePluginDriver {

    /**
     * Whether the camera is currently on the main screen; it makes the toast and position change
     * fire only on a transition, not on every tick.
     */
    private boolean isMainState;
    private long mStartTime;
    /**
     * -1 means no window; until setStartTimeAndEndTime runs, every tick takes the early return in
     * onPlaying.
     */
    private long mEndTime = -1;


    public CameraSwitchMainBackDriver(@NonNull ILiveRoomProvider liveRoomProvider, @NonNull Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mTimeCallBack);
    }

    @Override
    public void setStartTimeAndEndTime(long startTimeInSecond, long endTimeInSecond) {
        super.setStartTimeAndEndTime(startTimeInSecond, endTimeInSecond);
        mStartTime = startTimeInSecond;
        mEndTime = endTimeInSecond;
    }

    @Override
    public void onDestroy() {
        // Resetting both to -1 makes any tick that still arrives take the early return.
        mEndTime = -1;
        mStartTime = -1;
        if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mTimeCallBack);
        }
    }

    @Override
    public void onMessage(String eventname, String jsonData) {

    }

    PlayerTimeCallBack mTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long timeInMilliSecond, long playerDuration) {
            // With no window the state is reset quietly, with no toast and no position change.
            if(mStartTime == -1 || mEndTime == -1){
                isMainState = false;
                return;
            }
            // Milliseconds are truncated to whole seconds, e.g. 125999 ms gives 125. The window is
            // half-open: with start 120 and end 180, second 179 is inside and second 180 is
            // outside.
            int currentSecond = (int) (timeInMilliSecond / 1000);
            if(currentSecond >= mStartTime && currentSecond < mEndTime) {
                if (!isMainState) {
                    isMainState = true;
                    BigLiveToast.showToast("教师已将摄像画面切至主屏");
                    PlayerActionBridge.changeVideoPos(CameraSwitchMainDriver.class, 1);
                }
            }else {
                if(isMainState){
                    isMainState = false;
                    BigLiveToast.showToast("教师已将摄像画面移出主屏");
                    PlayerActionBridge.changeVideoPos(CameraSwitchMainDriver.class, 0);
                }
            }
        }

        @Override
        public void onSeiCurrent(long seiTimestamp) {

        }
    };
}
