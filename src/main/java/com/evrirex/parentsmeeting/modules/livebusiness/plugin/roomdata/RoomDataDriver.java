/*
 * Receives room-related IRC events and writes them into the RoomData held by the provider's data
 * storage. onMessage sends "mode" to updataModeData, which sets the mode and accompany flag and
 * then broadcasts a local user count. "classstatus" updates only the accompany flag, and other
 * events are ignored. The roomData field is cached at construction and fetched again on a message
 * if it was still null, while updataModeData reads RoomData from storage on each call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roomdata;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.log.XesLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责接收房间相关参数并更新
 */
public class RoomDataDriver extends BaseLivePluginDriver {
    RoomData roomData;

    public RoomDataDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);
        if(liveRoomProvider != null && liveRoomProvider.getDataStorage() != null){
            roomData = liveRoomProvider.getDataStorage().getRoomData();
        }
    }

    @Override
    public void onMessage(String event, String message) {
        // Storage may not have held RoomData when the constructor ran, so the field is filled in
        // here before the "classstatus" branch relies on it.
        if(roomData == null&&mLiveRoomProvider!=null && mLiveRoomProvider.getDataStorage() != null){
            roomData = mLiveRoomProvider.getDataStorage().getRoomData();
        }
        switch (event) {
            case "mode":
                updataModeData(message);
                break;
            case "classstatus":
                try {
                    JSONObject params = new JSONObject(message);
                    String classstatus = params.optString("classstatus", "0");
                    if(roomData != null){
                        roomData.setAccompany(classstatus.equals("1") ? true : false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 刷新房间数据
     */
    public void updataModeData(String message) {
        try {
            JSONObject params = new JSONObject(message);
            String mode = params.optString("mode", "");
            String classstatus = params.optString("classstatus", "0");
            // An empty or absent mode leaves RoomData untouched and only logs; malformed JSON is
            // caught and nothing is updated.
            if (!TextUtils.isEmpty(mode) && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getRoomData() != null) {
                mLiveRoomProvider.getDataStorage().getRoomData().setMode(mode);
                mLiveRoomProvider.getDataStorage().getRoomData().setAccompany(classstatus.equals("1") ? true : false);
                updateUserCount(mode);
            }

            XesLog.dt(TAG, "主辅切流的消息 更新房间数据 mode = " + mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新在线人数
     */
    private void updateUserCount(String mode) {
        String publicRoom = mLiveRoomProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
        // Reads the "AllTalkSwitch" value from the config of module "2049"; only a value of 1
        // allows the big-room count.
        int status = LivePluginConfigUtil.getIntValue(mLiveRoomProvider.getModule("2049"), "AllTalkSwitch");

        JSONObject jsonObject = new JSONObject();
        int cnt;
        // Example: mode "in-training" gives the small-room count; any other mode with a non-empty
        // public IRC room and switch 1 gives the big-room count; an empty public room or a switch
        // of 0 falls back to the small room.
        if ("in-training".equals(mode) || TextUtils.isEmpty(publicRoom) || status != 1) {
            //小房间人数
            cnt = mLiveRoomProvider.getDataStorage().getRoomData().getUserCountSmallRoom();
        } else {
            //大房间人数
            cnt = mLiveRoomProvider.getDataStorage().getRoomData().getUserCountBigRoom();
        }
        try {
            jsonObject.putOpt("count", cnt);
            // The count goes out as a local IRC event "local_userCount" with a body such as
            // {"count":12}, so other plugins can refresh their display.
            mLiveRoomProvider.dispatchIrcMessage("local_userCount", jsonObject.toString(), "irc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
    }
}
