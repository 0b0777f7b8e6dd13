/*
 * Chat driver for the 1v6 group-course pattern. initChatBll builds a ChatMessage1v6Bll from the
 * mode, skin, accompany and pad flags, then passes grade and subject ids. onMessage parses each
 * live message as JSON and branches on its mode key to add a notice, change the disable, open-chat
 * or mode status, and report the chat status through MessageActionBridge (0 open, 1 closed). It
 * also listens on "media_control_bar" to refresh the list when full screen ends, and maps view and
 * window types to style levels and regions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessage1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.constant.ChatConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1v6聊天
 */
@PatternPath(paths = {"live/1v6小组课配置.json"})
public class ChatMessage1v6Driver extends ChatMessageDriver {

    // Starts from room data; "mode" messages update it, with classstatus "1" meaning true.
    boolean isAccompany;

    // The extra "media_control_bar" registration is removed in onDestroy.
    public ChatMessage1v6Driver(ILiveRoomProvider provider, Bundle intentData) {
        super(provider, intentData);
        PluginEventBus.register(this, "media_control_bar", this);
    }

    @Override
    void initChatBll() {
        // Read into the field here so the "mode" handler can compare it with later classstatus
        // values.
        isAccompany = mLiveRoomProvider.getDataStorage().getRoomData().isAccompany();
        mMessageBll = new ChatMessage1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this);
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        initTypeEntity.setAccompany(isAccompany);
        initTypeEntity.setPad(mLiveRoomProvider.getDataStorage().getRoomData().isPadMode());
        mMessageBll.initData(initTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mMessageBll.initView();
    }

    @Override
    public void onMessage(String mode, String message) {
        // A message that does not parse as JSON is only printed, and no status changes.
        try {
            JSONObject messageObject = new JSONObject(message);
            if (ChatConstant.NOTICE_CHAT_KEY.equals(mode)) {
                addMessage(messageObject);
            } else if ("disable".equals(mode)) {
                // The disable payload is an object under the "disable" key. If it holds this
                // student's IRC id, chat is disabled; any other object enables it. When the key is
                // missing, nothing changes.
                JSONObject jsonObjuect = messageObject.optJSONObject(mode);
                if (jsonObjuect != null) {
                    if (jsonObjuect != null && jsonObjuect.has(mLiveRoomProvider.getDataStorage().getEnterConfig()
                            .getStuIrcId())) {
                        statusManager.updateDisable(true);
                        MessageActionBridge.noticeChatStatus(getClass(), 1);
                    } else {
                        statusManager.updateDisable(false);
                        MessageActionBridge.noticeChatStatus(getClass(), 0);
                    }
                }
            } else if ("openchat_f".equals(mode)) {
                // optBoolean gives false when the key is missing. The value is applied only in
                // "in-training" mode or patterns 7, 15 and 16; otherwise it is ignored.
                boolean isOpen = messageObject.optBoolean(mode);
                // 讲解模式下
                if ("in-training".equals(mCurrentMode) || mPattern == 7 || mPattern == 15 || mPattern == 16) {
                    statusManager.updateOpenChatF(isOpen, mCurrentMode);
                    MessageActionBridge.noticeChatStatus(getClass(), isOpen ? 0 : 1);
                }
            } else if ("openchat".equals(mode)) {
                // Applied in every mode, unlike "openchat_f".
                boolean isOpen = messageObject.optBoolean(mode);
                statusManager.updateOpenChat(isOpen, mCurrentMode);
                MessageActionBridge.noticeChatStatus(getClass(), isOpen ? 0 : 1);
            } else if ("mode".equals(mode)) {
                // An empty mode value is ignored. classstatus defaults to "0". An update also
                // happens when only the accompany flag changes, for example the same mode with
                // classstatus "1" while isAccompany is false.
                String currentMode = messageObject.optString(mode);
                String classstatus = messageObject.optString("classstatus", "0");
                if (XesStringUtils.isEmpty(currentMode)) {
                    return;
                }
                if (!mCurrentMode.equals(currentMode) || isAccompany != classstatus.equals("1")) {
                    // The cast relies on mMessageBll being the ChatMessage1v6Bll made in
                    // initChatBll. The bll gets the new flag before onModeChange, and open-chat
                    // status is refreshed last.
                    isAccompany = classstatus.equals("1");
                    ((ChatMessage1v6Bll) mMessageBll).setAccompany(isAccompany);
                    mCurrentMode = currentMode;
                    mMessageBll.onModeChange(mCurrentMode);
                    statusManager.refreshOpenChat();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        String operation = pluginEventData.getOperation();
        switch (operation) {
            // Runs after the parent's handling; only leaving full screen refreshes the list.
            case "video_full":
                if (!pluginEventData.getBoolean("video_full")) {
                    if (mMessageBll != null) {
                        mMessageBll.refreshList();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getGroupId() {
        // Returns null when there is no group class share data; otherwise it turns pkId into a
        // string and also stores it in statusManager.
        String groupId = null;
        if (mLiveRoomProvider.getDataStorage().getGroupClassShareData() != null) {
            groupId = String.valueOf(mLiveRoomProvider.getDataStorage().getGroupClassShareData().getPkId());
            statusManager.updateGroupId(groupId);
        }
        return groupId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", this);
    }

    @Override
    public void addView(BaseLivePluginView view, int viewType, int windowType) {
        // viewType 0 is input, 1 is message (with a pad variant) and 2 is msg_hint; any other
        // viewType leaves the style empty.
        String style = "";
        if (viewType == 0) {
            style = mPluginConfData.getViewLevel("input");
        } else if (viewType == 1) {
            if (getLiveRoomProvider().getDataStorage().getRoomData().isPadMode()) {
                style = mPluginConfData.getViewLevel("message_pad");
            } else {
                style = mPluginConfData.getViewLevel("message");
            }
        } else if (viewType == 2) {
            style = mPluginConfData.getViewLevel("msg_hint");
        }
        LiveViewRegion liveViewRegion;
        // windowType 0 is chat_message, 1 is all and 3 is student_header; every other value,
        // including 2, falls back to live_video.
        if (windowType == 0) {
            liveViewRegion = new LiveViewRegion("chat_message");
        } else if (windowType == 1) {
            liveViewRegion = new LiveViewRegion("all");
        } else if (windowType == 3) {
            liveViewRegion = new LiveViewRegion("student_header");
        } else {
            liveViewRegion = new LiveViewRegion("live_video");
        }
        mLiveRoomProvider.addView(this, view, style, liveViewRegion);
    }
}
