/*
 * Drives playback chat for the half-screen layout. Each player tick sets lastPos in whole seconds
 * and advances the chat and IRC helpers, which call onShowMsg and onRemoveOverMsg on the record
 * helper built in initChatBll. A sent message goes to the chat helper, is echoed as JSON into the
 * local list, is broadcast on the message bridge and is then passed to an empty teacher hook. Chat
 * visibility depends on in-class mode and a per-plan stored flag. initModuleData tells the media
 * bar whether the chat button is open and, when playBackTalk is 1, hides messages if the flag says
 * chat was closed. It runs in the constructor and again on each player mode change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackChatBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackIrcBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageRecordBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 回放聊天互动
 */
public class ChatMessageBackHalfChatDriver extends ChatMessageDriver implements IPlaybackMessageAction, PlayerTimeCallBack {

    /**
     * Achievement count from either achievement event. It is stamped as "evenexc" on sent
     * messages.
     */
    private int mContinueRights = 0;
    /**
     * Created in initChatBll and null until then, which is why initModuleData checks it.
     */
    private ChatMessageRecordBll mChatMessageRecordBll;
    private long lastPos;
    /**
     * Read from the module config only in class mode. It is not reset when class mode ends.
     */
    private int playBackTalk;
    private ChatMessageBackChatBll mChatMessageBackChatBll;
    private ChatMessageBackIrcBll mChatMessageBackIrcBll;

    public ChatMessageBackHalfChatDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "media_player", this);
        provider.getPlaybackProvider().registerPlayerTimeCallback(this);
        mChatMessageBackChatBll = new ChatMessageBackChatBll(provider);
        mChatMessageBackChatBll.setPlaybackMessageAction(this);
        mChatMessageBackIrcBll = new ChatMessageBackIrcBll(provider);
        mChatMessageBackIrcBll.setPlaybackMessageAction(this);
        // Runs once here and again on each "player_change_mode" event.
        initModuleData();
    }

    /**
     * 初始化模块数据
     */
    private void initModuleData() {
        boolean inClassMode = LiveBussUtil.isInClassMode(mLiveRoomProvider);
        // Sent before the early returns, so the media bar learns the chat button state even when
        // the module config is empty.
        notifyChatInfo(inClassMode);
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        // Outside class mode the close-chat toggle is not set up at all.
        if (!inClassMode) {
            return;
        }
        playBackTalk = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "playBackTalk");
        if (playBackTalk == 1) {
            boolean planChatState = getPlanChatState();
            // A stored false means the user closed chat, so messages are hidden just as when the
            // toggle is switched off.
            if (!planChatState) {
                if (mChatMessageRecordBll != null) {
                    mChatMessageRecordBll.closeChatMessage(true, true);
                }
            }
            // inClassMode is always true at this point, because the false case returned above.
            MediaControllerEventBridge.closeChatVisible(ChatMessageBackHalfChatDriver.class, inClassMode, 1);
            MediaControllerEventBridge.closeChatState(ChatMessageBackHalfChatDriver.class, planChatState, 1);
        }
    }

    /**
     * 发送消息
     */
    private boolean sendMessageToChat(String message, String chatMessage, Map<String, String> extra) {
        // Sent with the position in seconds, for example 65 for a player at 65432 ms.
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.sendLiveMsg(message, chatMessage, extra, lastPos);
        }

        // On any exception the error is logged and the message is not echoed locally. The teacher
        // hook below still runs.
        try {
            JSONObject messageObj = buildJSONObject(message, chatMessage, extra);
            messageObj.put("id", lastPos);
            messageObj.put("evenexc", mContinueRights);
            messageObj = addLightsInfo(messageObj);

            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0, messageObj);
            MessageActionBridge.sendMessage(ChatMessageDriver.class, messageObj.toString());
        } catch (Exception e) {
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<String, String>(), e);
        }
        sendMessageToTeacher(message, chatMessage, extra);

        // Always true, whatever happened while sending.
        return true;
    }

    /**
     * 老师消息上报
     */
    public void sendMessageToTeacher(String message, String chatMessage, Map<String, String> extra) {
    }

    @Override
    public void onSeiCurrent(long seiTime) {
        //doNothing.
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        //毫秒转秒
        lastPos = currentPosition / 1000;
        // There is no gating here, unlike the split-screen variant, so lastPos moves on every
        // tick. The value is truncated, so 65999 ms gives 65.
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onPositionChanged(lastPos);
        }
        if (mChatMessageBackIrcBll != null) {
            mChatMessageBackIrcBll.onPositionChanged(lastPos);
        }

    }

    @Override
    void initChatBll() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        // The getPattern value is passed here, so a subclass can override getPattern to change it.
        mChatMessageRecordBll = new ChatMessageRecordBll(context, mLiveRoomProvider, this, this, getPattern());
        // Also stored in the inherited field, so the base class works through this same helper.
        mMessageBll = mChatMessageRecordBll;
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mChatMessageRecordBll.initData(initTypeEntity);
        mChatMessageRecordBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mChatMessageRecordBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mChatMessageRecordBll.setDataStorage(mLiveRoomProvider.getDataStorage());
        // Input typed in the record helper comes back through sendMessageToChat.
        mChatMessageRecordBll.setSendMsg(new SendMsg() {
            @Override
            public void sendMessage(String body, String chatMessage, Map<String, String> extra) {
                sendMessageToChat(body, chatMessage, extra);
            }
        });
        mChatMessageRecordBll.initView();
    }

    @Override
    public void onShowMsg(LiveBackMessageEntity entity) {
        if (mChatMessageRecordBll != null) {
            mChatMessageRecordBll.addMsg(entity);
        }
    }

    @Override
    public void onRemoveOverMsg(long position) {
        if (mChatMessageRecordBll != null) {
            mChatMessageRecordBll.removeOverMsg(position);
        }
    }

    /**
     * 聊天消息模式
     */
    protected int getPattern() {
        // Protected so a subclass can supply a different pattern value.
        return 6;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("media_player", this);
        // Mirrors the constructor's registrations, so no ticks or events reach a destroyed driver.
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onDestroy();
        }
    }

    @Override
    public void onChanged(PluginEventData event) {
        super.onChanged(event);
        switch (event.getOperation()) {
            case "media_control_close_chat_click":
                //点击聊天开关，保存状态并切换聊天消息显示
                boolean mDisableChatClosed = event.getBoolean("media_control_close_chat_click");
                this.savePlanChatState(mDisableChatClosed);
                // The first argument is the inverse of the open flag. Switching chat off (false)
                // passes true, matching what initModuleData does for a stored false.
                mChatMessageRecordBll.closeChatMessage(!mDisableChatClosed, true);
                break;
            case "achieve_data":
                // Both achievement events set the same count, under different keys.
                mContinueRights = event.getInt("achieve_rightLabel");
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(mContinueRights);
                }
                break;
            case "achieve_update":
                //成就变更
                mContinueRights = event.getInt("contiRights");
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(mContinueRights);
                }
                break;
            case "player_change_mode":
                if (mLiveRoomProvider == null) {
                    return;
                }
                // Re-reads in-class mode and the stored flag, which refreshes the chat button and
                // the toggle for the new mode.
                initModuleData();
                break;
            default:
                break;
        }
    }

    private void notifyChatInfo(boolean inClassMode) {
        PluginEventData data = PluginEventData.obtainData(ChatMessageBackHalfChatDriver.class, "media_control_chat_button");
        // The chat button is reported open exactly when playback is in class mode.
        data.putBoolean("media_control_chat_button_is_open", inClassMode);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    /**
     * 保存关闭老师聊天窗状态
     */
    private void savePlanChatState(boolean success) {
        String closeChatKeys = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // The key is per plan id; getPlanChatState reads it back with a default of true.
        ShareDataManager.getInstance().put(closeChatKeys, success, 1);
    }

    /**
     * 获取关闭老师聊天窗口的状态
     */
    private boolean getPlanChatState() {
        String closeChatKeys = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // The default is true, so a plan with no saved state starts with chat open.
        return ShareDataManager.getInstance().getBoolean(closeChatKeys, true, 1);
    }
}
