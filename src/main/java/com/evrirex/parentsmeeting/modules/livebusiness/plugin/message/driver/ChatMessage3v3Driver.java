/*
 * Runs the live chat panel for the 3v3 room: it builds a ChatMessage3v3Bll and routes incoming
 * room messages by id to either the message list or the chat-status handling. initChatBll fills an
 * InitTypeEntity with the accompany flag, current mode and skin type and passes it to the business
 * layer before initView. onMessage parses each payload as JSON and then reacts by id. Disable,
 * open-chat and mode messages update statusManager and report a chat status through
 * MessageActionBridge, where 0 means chat is open and 1 means it is closed or muted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessage1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessage3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播聊天
 */
public class ChatMessage3v3Driver extends ChatMessageDriver {
    /**
     * Accompany flag for the current class state; set from room data at init and changed when a
     * "mode" message brings a different classstatus.
     */
    boolean isAccompany;

    public ChatMessage3v3Driver(ILiveRoomProvider liveRoomProvider,Bundle bundle) {
        super(liveRoomProvider,bundle);
    }

    @Override
    void initChatBll() {
        isAccompany = mLiveRoomProvider.getDataStorage().getRoomData().isAccompany();
        // The business layer is created before the entity is filled, so initData, the id setters
        // and initView all act on this new instance in that order.
        mMessageBll = new ChatMessage3v3Bll(mLiveRoomProvider.getWeakRefContext().get(), this);
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setAccompany(isAccompany);
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(initTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mMessageBll.initView();
    }

    @Override
    public void onMessage(String id, String msg) {
        try {
            // The whole payload must be valid JSON; otherwise the JSONException skips every
            // branch, including plain "130" chat messages.
            JSONObject msgJSON = new JSONObject(msg);
            if ("130".equals(id)) {
                addMessage(msgJSON);
            } else if ("disable".equals(id)) {
                // The mute list sits under the same key as the id, e.g. {"disable": {...}}; if
                // that inner object is absent, nothing changes.
                JSONObject disableItem = msgJSON.optJSONObject(id);
                if (disableItem != null) {
                    // Muted only when this student's IRC id is a key of the list; any other
                    // content, including an empty object, unmutes and reports status 0.
                    if (disableItem != null && disableItem.has(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId())) {
                        statusManager.updateDisable(true);
                        MessageActionBridge.noticeChatStatus(getClass(), 1);
                    } else {
                        statusManager.updateDisable(false);
                        MessageActionBridge.noticeChatStatus(getClass(),0);
                    }
                }
            } else if ("openchat_f".equals(id)) {
                boolean openChat = msgJSON.optBoolean(id);
                // The stored open-chat state is updated in training mode, or in any mode when the
                // pattern is 7, 15 or 16.
                if ("in-training".equals(mCurrentMode) || (mPattern == 7
                        || mPattern == 15 || mPattern == 16)) {
                    statusManager.updateOpenChatF(openChat, mCurrentMode);
                }
                // The status is broadcast only for the narrower case of in-class mode with pattern
                // 7, 15 or 16.
                if ("in-class".equals(mCurrentMode) && (mPattern == 7
                        || mPattern == 15 || mPattern == 16)) {
                    MessageActionBridge.noticeChatStatus(getClass(), openChat ? 0 : 1);
                }
            } else if ("openchat".equals(id)) {
                boolean openChat = msgJSON.optBoolean(id);
                // Unlike "openchat_f", this switch is applied and broadcast in every mode and
                // pattern.
                statusManager.updateOpenChat(openChat, mCurrentMode);
                MessageActionBridge.noticeChatStatus(getClass(), openChat ? 0 : 1);
            } else if ("mode".equals(id)) {
                String mode = msgJSON.optString(id);
                // A missing classstatus counts as "0", meaning not accompanying.
                String classStatus = msgJSON.optString("classstatus", "0");
                if (!XesStringUtils.isEmpty(mode)) {
                    // Reacts when the mode or the accompany state changes. Example: mode stays
                    // "in-class" with isAccompany true and classstatus "0", so 1 != 0 and the
                    // branch runs.
                    if (!mCurrentMode.equals(mode) || isAccompany != classStatus.equals( "1")) {
                        isAccompany = classStatus.equals("1");

                        // The accompany flag is pushed only to the two business-layer types that
                        // expose a setter; any other type keeps its old value.
                        if(mMessageBll instanceof ChatMessage1v6Bll){
                            ((ChatMessage1v6Bll)mMessageBll).setAccompany(isAccompany);
                        }else if(mMessageBll instanceof ChatMessage3v3Bll){
                            ((ChatMessage3v3Bll)mMessageBll).setAccompany(isAccompany);
                        }

                        // The mode is stored before onModeChange and refreshOpenChat, so both work
                        // from the new mode.
                        mCurrentMode = mode;
                        mMessageBll.onModeChange(mCurrentMode);
                        statusManager.refreshOpenChat();

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
