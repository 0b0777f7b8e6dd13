/*
 * Keeps room mode data current on each main/auxiliary stream-switch notice and clears every user's
 * RTC status when the mode actually changes. The base class's onMessage sends "mode" events to the
 * updataModeData override here, which compares the incoming mode with lastMode, fires onModeChange
 * on a difference, and then writes the mode and accompany flag into the shared RoomData. Unlike
 * the base version, this override does not send a user-count update.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roomdata;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.log.XesLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责接收主辅切流通知 更新房间数据，模式变化时清理用户状态
 */
public class GroupClassRoomDataDriver extends RoomDataDriver {
    /**
     * Last mode this driver has seen, seeded from RoomData at construction; it is compared with
     * TextUtils.equals, so null versus a real mode counts as a change.
     */
    String lastMode;

    public GroupClassRoomDataDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);
        if(liveRoomProvider != null && liveRoomProvider.getDataStorage() != null){
            lastMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        }
    }

    @Override
    public void onMessage(String event, String message) {
        super.onMessage(event, message);
    }

    @Override
    public void updataModeData(String message) {
        try {
            JSONObject params = new JSONObject(message);
            String mode = params.optString("mode", "");
            String classstatus = params.optString("classstatus", "0");
            if (!TextUtils.isEmpty(mode) && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getRoomData() != null) {
                // lastMode is updated before onModeChange runs, so a repeated identical message
                // does not clear RTC state again.
                if (!TextUtils.equals(lastMode, mode)) {
                    String oldMode = lastMode;
                    lastMode = mode;
                    onModeChange(mode, oldMode);
                }
                mLiveRoomProvider.getDataStorage().getRoomData().setMode(mode);
                // Only "1" sets accompany to true; a missing classstatus defaults to "0" and gives
                // false.
                mLiveRoomProvider.getDataStorage().getRoomData().setAccompany(classstatus.equals("1") ? true : false);
            }

            XesLog.dt(TAG, "主辅切流的消息 更新房间数据 mode = " + mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onModeChange(String newMode, String oldMode) {
        //清理所有用户的 RTC 状态
        if (null != mLiveRoomProvider && null != mLiveRoomProvider.getRtcBridge()) {
            mLiveRoomProvider.getRtcBridge().clearUserAllStatus();
        }
    }

    @Override
    public void onDestroy() {
    }
}
