/*
 * Playback chat driver that extends the half-chat driver's send. After the parent sends a message
 * to the teacher, it also sends a JSON notice for the playback counselor through the IRC
 * controller. The notice holds type, content, class id, student id and a display name. Subclasses
 * such as the 3v3 driver inherit this unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageBackIrcHalfChatDriver extends ChatMessageBackHalfChatDriver {
    public ChatMessageBackIrcHalfChatDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void sendMessageToTeacher(String content, String receiverId, Map<String, String> extraValues) {
        super.sendMessageToTeacher(content, receiverId, extraValues);
        // The notice needs the IRC controller plus storage, user info and course info; if any is
        // missing, only the parent send happens.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getIrcControllerProvider() != null) {
            if (mLiveRoomProvider.getDataStorage() == null
                    || mLiveRoomProvider.getDataStorage().getUserInfo() == null
                    || mLiveRoomProvider.getDataStorage().getCourseInfo() == null) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                // The returned object from addLightsInfo is kept, so the fixed fields are written
                // into it.
                json = addLightsInfo(json);
                json.put("type", "10131");
                json.put("content", content);
                json.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
                json.put("stuId", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
                // Display name: real name, else nickname, else English name.
                String stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
                if (TextUtils.isEmpty(stuName)) {
                    stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
                }
                if (TextUtils.isEmpty(stuName)) {
                    stuName = mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName();
                }
                json.put("stuName", stuName);
            } catch (JSONException e) {
                // On a JSON error the notice is still sent, holding only the fields put before it.
                e.printStackTrace();
            }
            mLiveRoomProvider.getIrcControllerProvider().sendNoticeToPlaybackCounselor(json.toString());
        }
    }

}
