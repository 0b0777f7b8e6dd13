/*
 * Drives playback chat for the split-screen layout. Each player tick turns the position into whole
 * seconds and passes it to the chat and IRC helpers, which call onShowMsg and onRemoveOverMsg to
 * add or expire messages in the view helper built in initChatBll. A sent message goes to the chat
 * helper, is echoed as JSON into the local list and then broadcast on the message bridge.
 * Media-bar and player events drive three things: a per-plan cover view that hides chat, the
 * achievement count stamped on messages, and the switch between main and tutor chat views by video
 * mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackChatBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackIrcBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackTriBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsCloseChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsTutorView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *大班三分屏：聊天互动
 * */
@PatternPath(paths = "playback/\u5927\u73ed\u4e09\u5206\u5c4f\u914d\u7f6e.json")
public class ChatMessageBackChatTriDriver extends ChatMessageDriver implements IPlaybackMessageAction, PlayerTimeCallBack {
    /**
     * Set when "chat_question_status" is 1. While it is true, onPlaying stops updating lastPos and
     * the helpers.
     */
    private boolean mDisableChat;
    private ChatMessageBackMsTutorView mChatMessageBackPager;
    protected ChatMessageBackMsCloseChatView mChatMessageClosePager;
    /**
     * Latest achievement count from either achievement event. It is stamped as "evenexc" on each
     * sent message and pushed to the chat helper.
     */
    private int mContinueRights = 0;
    /**
     * Last playback position in whole seconds. It is used as the send position and as the message
     * "id", and it stays frozen while onPlaying is skipped.
     */
    private long lastPos;
    /**
     * The "playBackTalk" module flag, where only 1 enables the close-chat toggle. It stays 0 when
     * the module config string is empty.
     */
    private int playBackTalk;
    /**
     * True while the video mode is "1". It starts true so that onPlaying works before any mode is
     * known.
     */
    private boolean isMainClass = true;
    private ChatMessageBackChatBll mChatMessageBackChatBll;
    private ChatMessageBackIrcBll mChatMessageBackIrcBll;
    private ChatMessageBackTriBll mChatMessageBackTriBll;

    public ChatMessageBackChatTriDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "media_player", this);
        // Paired with the unregister call in onDestroy. onPlaying is the per-tick entry point.
        provider.getPlaybackProvider().registerPlayerTimeCallback(this);
        mChatMessageBackChatBll = new ChatMessageBackChatBll(provider);
        mChatMessageBackChatBll.setPlaybackMessageAction(this);
        mChatMessageBackIrcBll = new ChatMessageBackIrcBll(provider);
        mChatMessageBackIrcBll.setPlaybackMessageAction(this);
        // Must run before checkVideoMode below, because checkVideoMode reads the playBackTalk
        // value set here.
        initModuleData();
        checkVideoMode(provider.getDataStorage().getRoomData().getPlaybackVideoMode());
    }

    @Override
    void initChatBll() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        mChatMessageBackTriBll = new ChatMessageBackTriBll(context, mLiveRoomProvider, this);
        // Also stored in the inherited field, so the base class works through this same helper.
        mMessageBll = mChatMessageBackTriBll;
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mChatMessageBackTriBll.initData(initTypeEntity);
        mChatMessageBackTriBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mChatMessageBackTriBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        // Input typed in the view helper comes back through sendMessageToChat.
        mChatMessageBackTriBll.setSendMsg(new SendMsg() {
            @Override
            public void sendMessage(String body, String chatMessage, Map<String, String> extra) {
                sendMessageToChat(body, chatMessage, extra);
            }
        });
        mChatMessageBackTriBll.initView();
    }

    /**
     * 初始化模块数据
     */
    private void initModuleData() {
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        // Any value other than 1 leaves the cover view off and the media-bar toggle untouched.
        playBackTalk = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "playBackTalk");
        if (playBackTalk == 1) {
            // A stored true means chat is open, and false brings back the cover view. The default
            // is true, so a plan with no saved state starts with chat open.
            boolean planChatState = getPlanChatState();
            if (!planChatState) {
                addCloseChatView();
            }
            // Syncs the media bar's toggle with the stored state.
            MediaControllerEventBridge.closeChatState(ChatMessageBackChatTriDriver.class, planChatState, 0);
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
        try {
            // If building or adding fails, the error is logged and the message is not echoed
            // locally. The teacher hook below still runs.
            JSONObject messageObj = buildJSONObject(message, chatMessage, extra);
            messageObj.put("id", lastPos);
            messageObj.put("evenexc", mContinueRights);
            messageObj = addLightsInfo(messageObj);

            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0, messageObj);
            MessageActionBridge.sendMessage(ChatMessageDriver.class, messageObj.toString());
        } catch (Exception e) {
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<String, String>(), e);
        }
        // Empty here; it is public so a subclass can report to the teacher.
        sendMessageToTeacher(message, chatMessage, extra);

        // Always true, whatever happened while sending.
        return true;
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
                //点击聊天开关，保存状态并切换关闭聊天的遮挡view
                boolean mDisableChatClosed = event.getBoolean("media_control_close_chat_click");
                this.savePlanChatState(mDisableChatClosed);
                if (mDisableChatClosed) {
                    removeCloseChatView();
                } else {
                    addCloseChatView();
                }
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
                String mode = event.getString("player_mode");
                checkVideoMode(mode);
                break;
            case "chat_question_status":
                int chatQuestionStatus = event.getInt("chat_question_status");
                // Any status other than 1 lets position updates resume.
                mDisableChat = (chatQuestionStatus == 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowMsg(LiveBackMessageEntity entity) {
        if (mChatMessageBackTriBll != null) {
            mChatMessageBackTriBll.addMsg(entity);
        }
    }

    @Override
    public void onRemoveOverMsg(long position) {
        if (mChatMessageBackTriBll != null) {
            mChatMessageBackTriBll.removeOverMsg(position);
        }
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        // In tutor mode or while chat is disabled, lastPos and the helpers stay at the old
        // position, so no messages appear or expire.
        if (mDisableChat) {
            return;
        }
        if (!isMainClass) {
            return;
        }
        //毫秒转秒
        lastPos = currentPosition / 1000;
        // Truncation means the helpers see the same value for a whole second, for example 65000 to
        // 65999 ms all give 65.
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onPositionChanged(lastPos);
        }
        if (mChatMessageBackIrcBll != null) {
            mChatMessageBackIrcBll.onPositionChanged(lastPos);
        }
    }

    @Override
    public void onSeiCurrent(long seiTime) {
        //doNothing;
    }

    /**
     * 老师消息上报
     */
    public void sendMessageToTeacher(String message, String chatMessage, Map<String, String> extra) {
    }

    /**
     * 根据回放视频模式切换主讲/辅导聊天窗
     */
    public void checkVideoMode(String mode) {
        // An empty mode leaves isMainClass and both views unchanged.
        if (XesStringUtils.isEmpty(mode)) {
            return;
        }
        // Only the exact string "1" selects main mode. Any other non-empty value, such as "2",
        // shows the tutor chat view and pauses onPlaying.
        isMainClass = mode.equals("1");
        if (isMainClass) {
            removeTutorChatView();

        } else {
            addTutorChatView();
        }
        if (playBackTalk == 1) {
            // The close-chat button is shown only in main mode, and only when playBackTalk is 1.
            MediaControllerEventBridge.closeChatVisible(ChatMessageBackChatTriDriver.class, isMainClass, 0);
        }
    }

    /**
     * 家长关闭聊天窗 添加的view
     */
    private void addCloseChatView() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        // The context is held by a weak reference; if it has been collected, no cover is added.
        if (context == null) {
            return;
        }
        // Removing first keeps at most one cover attached. It also nulls the field, so a fresh
        // view is built below.
        removeCloseChatView();
        initChatMessageClosePager(context);
        mLiveRoomProvider.addView(this, mChatMessageClosePager,
                mPluginConfData.getViewLevel("close_chat_view"), new LiveViewRegion("chat_message"));
    }

    protected void initChatMessageClosePager(Context context) {
        if (mChatMessageClosePager == null) {
            mChatMessageClosePager = new ChatMessageBackMsCloseChatView(context);
            // Gap height is 0 if the view helper has not been created yet.
            mChatMessageClosePager.setGapMarginHeight(getPkHeight());
            if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
                mChatMessageClosePager.changeBg(mLiveRoomProvider.getDataStorage());
            }
        }
    }

    private void removeCloseChatView() {
        if (mChatMessageClosePager != null) {
            mLiveRoomProvider.removeView(mChatMessageClosePager);
        }
        // Nulled even when nothing was attached, so the next add always builds a new view.
        mChatMessageClosePager = null;
    }

    /**
     * 辅导模式下添加的聊天view
     */
    private void addTutorChatView() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        if (context == null) {
            return;
        }
        // Unlike the cover, the tutor view is reused while it exists. If it is already attached,
        // it is detached first so it is never added twice.
        if (mChatMessageBackPager == null) {
            mChatMessageBackPager = new ChatMessageBackMsTutorView(context);
            mChatMessageBackPager.setGapMarginHeight(getPkHeight());
        } else {
            if (mChatMessageBackPager.getParent() != null) {
                mLiveRoomProvider.removeView(mChatMessageBackPager);
            }
        }
        mLiveRoomProvider.addView(this, mChatMessageBackPager,
                mPluginConfData.getViewLevel("tutor_chat_view"), new LiveViewRegion("chat_message"));
    }

    private void removeTutorChatView() {
        if (mChatMessageBackPager != null) {
            mLiveRoomProvider.removeView(mChatMessageBackPager);
        }
        mChatMessageBackPager = null;
    }


    /**
     * 获取关闭老师聊天窗口的状态
     */
    private boolean getPlanChatState() {
        // The key is per plan id, so each plan keeps its own setting; for example, plan 42 uses
        // "closeChat42".
        String closeChatKeys = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        return ShareDataManager.getInstance().getBoolean(closeChatKeys, true, 1);
    }

    /**
     * 保存关闭老师聊天窗状态
     */
    private void savePlanChatState(boolean success) {
        String closeChatKeys = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        ShareDataManager.getInstance().put(closeChatKeys, success, 1);
    }

    /**
     * 获取pk高度
     */
    protected int getPkHeight() {
        // Returns 0 until initChatBll has created the helper.
        if (mChatMessageBackTriBll != null) {
            return mChatMessageBackTriBll.getPkHeight();
        }
        return 0;
    }

}
