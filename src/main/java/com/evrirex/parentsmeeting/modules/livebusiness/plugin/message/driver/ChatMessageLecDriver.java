/*
 * Lecture-room variant of the chat driver that builds a ChatMessageLecBll and handles extra IRC
 * actions after the shared ones. onMessage first lets ChatMessageDriver process the action, then
 * adds raw 526 messages, a local welcome notice when this user joins the room, and the 103
 * open-all and 104 mute switches, each publishing 0 for usable or 1 for blocked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageLecBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageLecDriver extends ChatMessageDriver {
    public ChatMessageLecDriver(ILiveRoomProvider liveRoomProvider, Bundle extras) {
        super(liveRoomProvider, extras);
    }

    /**
     * Runs inside the base constructor. The Bll starts in in-class mode whatever the room mode is,
     * receives the skin type and the grade and subject ids, and only then builds its view.
     */
    @Override
    void initChatBll() {
        mMessageBll = new ChatMessageLecBll(mLiveRoomProvider.getWeakRefContext().get(), this);
        InitTypeEntity messageTypeEntity = new InitTypeEntity();
        messageTypeEntity.setMode("in-class");
        messageTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(messageTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mMessageBll.initView();
    }

    @Override
    public void onMessage(String event, String message) {
        super.onMessage(event, message);
        if ("526".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                addMessage(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(event, "local_self_joinRoom")) {
            if (mMessageBll != null) {
                JSONObject messageinfo = new JSONObject();
                try {
                    messageinfo.put("msg", String.format("欢迎%s来到直播间", getChatName()));
                    messageinfo.put("name", "系统通知");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mMessageBll.addMessage("系统通知", 3, messageinfo);
            }
        } else if (TextUtils.equals(event, "103")) {// 全员开启或者禁用聊天
            try {
                JSONObject object = new JSONObject(message);
                boolean isOpen = object.optBoolean("open");
                statusManager.updateOpenChat(isOpen, mCurrentMode);
                MessageActionBridge.noticeChatStatus(getClass(), isOpen ? 0 : 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(event, "104")) //禁言
        {
            try {
                JSONObject object = new JSONObject(message);
                // Unlike the base class's disable action, 104 carries a plain boolean that applies
                // to this student directly.
                boolean disable = object.optBoolean("disable");
                statusManager.updateDisable(disable);
                MessageActionBridge.noticeChatStatus(getClass(), disable ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("openchat".equals(event)) {
            try {
                JSONObject object = new JSONObject(message);
                boolean open = object.optBoolean(event);
                statusManager.updateOpenChat(open, mCurrentMode);
                MessageActionBridge.noticeChatStatus(getClass(), open ? 0 : 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does not override the private base method, so it is not the one used for the status entity
     * built in the constructor. The order is real name, English name, then nick name from
     * LiveAppUserInfo, with the data storage show name used when all of them are empty.
     */
    protected String getChatName() {
        String realName = LiveAppUserInfo.getInstance().getRealName();
        String engName = LiveAppUserInfo.getInstance().getEnglishName();
        String name = "";
        if (TextUtils.isEmpty(realName)) {
            if (!TextUtils.isEmpty(engName)) {
                name = engName;
            } else {
                name = LiveAppUserInfo.getInstance().getNickName();
            }
        } else {
            name = realName;
        }
        if (TextUtils.isEmpty(name)) {
            name = mLiveRoomProvider.getDataStorage().getUserInfo().getShowName();
        }
        return name;
    }
}
