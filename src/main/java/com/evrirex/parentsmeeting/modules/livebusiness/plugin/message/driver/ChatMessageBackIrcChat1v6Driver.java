/*
 * Playback chat driver that adds two things to the 1v6 chat driver. On pad devices it asks the
 * message bridge to show the message history: once at construction, and again after every mode
 * change. Each message sent to the teacher also becomes a JSON notice for the playback counselor,
 * sent over the IRC controller. The notice carries the message content, class id, student id and a
 * display name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = "playback/1v6小组课配置.json")
public class ChatMessageBackIrcChat1v6Driver extends ChatMessageBackChat1v6Driver {

    public ChatMessageBackIrcChat1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        sendShowMsg();
    }

    @Override
    protected void initChatMessageClosePager(Context context) {
        super.initChatMessageClosePager(context);
    }

    @Override
    protected void onModeChange(String change) {
        super.onModeChange(change);
        // The parent handles the mode switch first, then the history request is issued again for
        // the new mode on pads.
        sendShowMsg();
    }

    private void sendShowMsg() {
        // Only pads make the request, passing true as the flag.
        if (mIsPad) {
            MessageActionBridge.showHistoryMsg(this.getClass(), true);
        }
    }

    @Override
    public void sendMessageToTeacher(String content, String receiverId, Map<String, String> extraValues) {
        // The parent's normal send runs first; the counselor notice below is added on top of it
        // and does not replace it.
        super.sendMessageToTeacher(content, receiverId, extraValues);
        if (mLiveRoomProvider != null && mLiveRoomProvider.getIrcControllerProvider() != null) {
            // Without storage, user or course info there is nothing to fill classId, stuId or
            // stuName, so no notice is sent; the parent send above has already happened.
            if (mLiveRoomProvider.getDataStorage() == null
                    || mLiveRoomProvider.getDataStorage().getUserInfo() == null
                    || mLiveRoomProvider.getDataStorage().getCourseInfo() == null) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                // addLightsInfo receives the empty object and its return value becomes the
                // payload, so the fixed fields below are added to whatever it put in.
                json = addLightsInfo(json);
                json.put("type", "10131");
                json.put("content", content);
                json.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
                json.put("stuId", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
                // The name falls back in order: real name, then nickname, then English name. For
                // example, an empty real name and the nickname "Leo" give stuName "Leo", and the
                // English name is not read.
                String stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
                if (TextUtils.isEmpty(stuName)) {
                    stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
                }
                if (TextUtils.isEmpty(stuName)) {
                    stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName();
                }
                json.put("stuName", stuName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mLiveRoomProvider.getIrcControllerProvider().sendNoticeToPlaybackCounselor(json.toString());
        }
    }
}
