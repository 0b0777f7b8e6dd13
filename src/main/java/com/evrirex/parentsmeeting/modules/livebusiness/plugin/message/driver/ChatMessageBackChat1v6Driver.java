/*
 * Drives chat in 1v6 playback. It reuses the live 1v6 driver but swaps in a playback business
 * layer. Player time callbacks keep lastPos in seconds; it stamps messages the student sends and
 * is passed to the chat and IRC business layers so they can replay messages for the current
 * position. Plugin bus events control the close-chat overlay, video mode switches, streak counts
 * and chat locks. A per-plan stored flag remembers whether the student closed chat. Switching
 * between main and tutor video adds or removes a tutor overlay and tells the media controller
 * whether to show the close-chat button.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBack1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackChatBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackIrcBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsCloseChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsTutorView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@PatternPath(paths = "playback/1v6小组课配置.json")
public class ChatMessageBackChat1v6Driver extends ChatMessage1v6Driver implements IPlaybackMessageAction,
        PlayerTimeCallBack {
    /**
     * The same instance is stored in mMessageBll, so base-class code and this class drive one
     * business layer.
     */
    private ChatMessageBack1v6Bll mChatMessageBack1v6Bll;
    /**
     * 展示辅导聊天页面控制
     */
    private ChatMessageBackMsTutorView mChatMessageBackPager;
    /**
     * 展示主讲聊天关闭页面控制
     */
    protected ChatMessageBackMsCloseChatView mChatMessageClosePager;
    private ChatMessageBackChatBll mChatMessageBackChatBll;
    private ChatMessageBackIrcBll mChatMessageBackIrcBll;
    /**
     * Playback position in whole seconds from onPlaying; sent messages and position updates use
     * it.
     */
    private long lastPos;
    /**
     * Set by "chat_question_status" == 1; while true, onPlaying stops updating lastPos.
     */
    private boolean mDisableChat;
    /**
     * 连对状态
     */
    private int mContinueRights = 0;
    /**
     * 是否是主讲视频
     */
    private boolean isMainClass = true;
    /**
     * Read from module config in initModuleData; only the value 1 enables the close-chat logic
     * here and in checkVideoMode.
     */
    private int playBackTalk;//1表示可以控制

    /**
     * Chooses how chat closing is shown: a pad switches the business layer's chat state, other
     * devices get an overlay view.
     */
    protected final boolean mIsPad;

    public ChatMessageBackChat1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mIsPad = liveRoomProvider.getDataStorage().getRoomData().isPadMode();
        // These four topics are unregistered in onDestroy; a topic added here must be removed
        // there too.
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "media_player", this);
        PluginEventBus.register(this, "full_mode_change", this);
        PluginEventBus.register(this, "chat_message", this);
        // Drives onPlaying, which feeds lastPos to both business layers below.
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        mChatMessageBackChatBll = new ChatMessageBackChatBll(liveRoomProvider);
        mChatMessageBackChatBll.setPlaybackMessageAction(this);
        mChatMessageBackIrcBll = new ChatMessageBackIrcBll(liveRoomProvider);
        mChatMessageBackIrcBll.setPlaybackMessageAction(this);
        // Runs after both business layers are created, but the chat-state change on a pad still
        // depends on mChatMessageBack1v6Bll being set, hence the null check inside.
        initModuleData();
        // Applies the starting video mode, so the tutor overlay and close-chat button visibility
        // are right before any "player_change_mode" event.
        checkVideoMode(liveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
    }

    @Override
    void initChatBll() {
        mChatMessageBack1v6Bll = new ChatMessageBack1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, this);
        mMessageBll = mChatMessageBack1v6Bll;
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setPad(mLiveRoomProvider.getDataStorage().getRoomData().isPadMode());
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mChatMessageBack1v6Bll.initData(initTypeEntity);
        mChatMessageBack1v6Bll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mChatMessageBack1v6Bll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        // Messages the student types are routed to sendMessageToChat instead of a live send path.
        mChatMessageBack1v6Bll.setSendMsg(new SendMsg() {
            @Override
            public void sendMessage(String sentence, String msgType, Map<String, String> params) {
                sendMessageToChat(sentence, msgType, params);
            }
        });
        mChatMessageBack1v6Bll.initView();
    }

    private void initModuleData() {
        // With no module config, playBackTalk stays 0 and all close-chat handling is skipped.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        playBackTalk = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "playBackTalk");
        if (playBackTalk == 1) {
            // A plan with nothing stored counts as true, so chat starts open unless the student
            // closed it for this plan before.
            boolean closeChatState = getPlanChatState();
            if (!closeChatState) {
                if (mIsPad) {
                    if (mChatMessageBack1v6Bll != null) {
                        mChatMessageBack1v6Bll.changeChatState(false);
                    }
                } else {
                    addCloseChatView();
                }
            }
            // The media controller is told the stored state in every playBackTalk == 1 case, open
            // or closed.
            MediaControllerEventBridge.closeChatState(ChatMessageBackChat1v6Driver.class, closeChatState, 0);
        }
    }

    private boolean sendMessageToChat(String sentence, String msgType, Map<String, String> params) {
        if (mChatMessageBackChatBll != null) {
            // The message goes to the chat business layer stamped with the current playback
            // second.
            mChatMessageBackChatBll.sendLiveMsg(sentence, msgType, params, lastPos);
        }
        try {
            final JSONObject showJson = buildJSONObject(sentence, msgType, params);
            // The display copy also uses lastPos as its id and carries the current streak under
            // "evenexc".
            showJson.put("id", lastPos);
            showJson.put("evenexc", mContinueRights);

            final JSONObject sendShow = addLightsInfo(showJson);
            String id = mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId();
            // The message is shown locally under this student's IRC id and also broadcast, so
            // other plugins see it too.
            addMessage(id, 0, sendShow);
            MessageActionBridge.sendMessage(ChatMessageDriver.class, sendShow.toString());
        } catch (Exception e) {
            // A failed build or display is only logged; the teacher hook below still runs and the
            // method still returns true.
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<String, String>(), e);
        }
        sendMessageToTeacher(sentence, msgType, params);
        return true;
    }

    /**
     * Empty hook here; it runs after every send and can be overridden to forward the message
     * elsewhere.
     */
    public void sendMessageToTeacher(String sentence, String msgType, Map<String, String> params) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("media_player", this);
        PluginEventBus.unregister("full_mode_change", this);
        PluginEventBus.unregister("chat_message", this);
        // Matches the registration in the constructor; the chat business layer is also shut down.
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onDestroy();
        }
    }

    @Override
    public void onChanged(PluginEventData data) {
        super.onChanged(data);
        String key = data.getOperation();
        switch (key) {
            case "media_control_close_chat_click":
                // true means chat is shown: it is saved per plan, then a pad enables chat in the
                // business layer and other devices drop the overlay; false does the opposite.
                boolean changeChat = data.getBoolean("media_control_close_chat_click");
                savePlanChatState(changeChat);
                if (mIsPad) {
                    if (mChatMessageBack1v6Bll != null) {
                        mChatMessageBack1v6Bll.changeChatState(changeChat);
                    }
                } else {
                    if (changeChat) {
                        removeCloseChatView();
                    } else {
                        addCloseChatView();
                    }
                }
                break;
            case "player_change_mode":
            // 回放切换主讲辅导视频
                String playerMode = data.getString("player_mode");
                // The video mode is always rechecked, but onModeChange only runs when the mode
                // string really changed.
                checkVideoMode(playerMode);
                if (!mCurrentMode.equals(playerMode)) {
                    mCurrentMode = playerMode;
                    onModeChange(playerMode);
                }
                break;
            case "achieve_data":
                // "achieve_data" and "achieve_update" carry the streak under different keys but
                // feed the same field and business layer.
                mContinueRights = data.getInt("achieve_rightLabel");
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(mContinueRights);
                }
                break;
            case "achieve_update":
                mContinueRights = data.getInt("contiRights");
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(mContinueRights);
                }
                break;
            case "chat_question_status":
                int disableStatus = data.getInt("chat_question_status");
                // Only status 1 locks chat; any other value unlocks it.
                mDisableChat = disableStatus == 1;
                break;
            case "video_full":
                if (mChatMessageBack1v6Bll != null) {
                    mChatMessageBack1v6Bll.notifyAdapter();
                }
                break;
            case "chat_notice_status":
                if (!mIsPad) {
                    break;
                }
                // A missing status counts as 0, and 0 enables chat; only pads act on this event.
                int status = data.optInt("chat_notice_status", 0);
                if (mChatMessageBack1v6Bll != null) {
                    mChatMessageBack1v6Bll.changeChatState(status == 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 有消息展示，直播展示消息
     *
     * @param entity
     */
    @Override
    public void onShowMsg(LiveBackMessageEntity entity) {
        if (mChatMessageBack1v6Bll != null) {
            mChatMessageBack1v6Bll.addMsg(entity);
        }
    }

    @Override
    public void onRemoveOverMsg(long overTime) {
        if (mChatMessageBack1v6Bll != null) {
            mChatMessageBack1v6Bll.removeOverMsg(overTime);
        }
    }

    @Override
    public void onPlaying(long t, long maxTime) {
        // While chat is locked or the tutor video plays, lastPos freezes, so messages keep the
        // last main-video second.
        if (mDisableChat) {
            return;
        }
        if (!isMainClass) {
            return;
        }
        // Milliseconds are cut to whole seconds, e.g. t = 65432 gives pos = 65.
        long pos = t / 1000;
        lastPos = pos;
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onPositionChanged(lastPos);
        }
        if (mChatMessageBackIrcBll != null) {
            mChatMessageBackIrcBll.onPositionChanged(lastPos);
        }
    }

    public void checkVideoMode(String mode) {
        // An empty mode leaves isMainClass and the overlays unchanged.
        if (XesStringUtils.isEmpty(mode)) {
            return;
        }
        // "1" is the main-teacher video; any other non-empty value counts as tutor video and shows
        // the tutor overlay.
        boolean mainClass = mode.equals("1");
        this.isMainClass = mainClass;
        if (mainClass) {
            removeTutorChatView();
        } else {
            addTutorChatView();
        }
        if (playBackTalk == 1) {
            // The close-chat button is shown only on the main video, and only when playBackTalk is
            // 1.
            MediaControllerEventBridge.closeChatVisible(ChatMessageBackChat1v6Driver.class, mainClass, 0);
        }
    }

    private void addCloseChatView() {
        if (mLiveRoomProvider == null) {
            return;
        }
        Context mContext = mLiveRoomProvider.getWeakRefContext().get();
        if (mContext == null) {
            return;
        }
        // removeCloseChatView clears the field, so the next call always builds a new overlay
        // rather than reusing one.
        removeCloseChatView();
        initChatMessageClosePager(mContext);
        mLiveRoomProvider.addView(this, mChatMessageClosePager, mPluginConfData.getViewLevel("close_chat_view"), new LiveViewRegion("chat_message"));
    }

    protected void initChatMessageClosePager(Context context) {
        if (null == mChatMessageClosePager) {
            mChatMessageClosePager = new ChatMessageBackMsCloseChatView(context);
            // The gap margin is taken from the business layer's pk height, which is 0 if no
            // business layer exists.
            mChatMessageClosePager.setGapMarginHeight(getPkHeight());
        }
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            // The background is refreshed from data storage on every call, including when the view
            // is reused.
            mChatMessageClosePager.changeBg(mLiveRoomProvider.getDataStorage());
        }
    }

    private void removeCloseChatView() {
        if (mChatMessageClosePager != null) {
            mLiveRoomProvider.removeView(mChatMessageClosePager);
        }
        mChatMessageClosePager = null;
    }

    private void addTutorChatView() {
        Context mContext = mLiveRoomProvider.getWeakRefContext().get();
        if (mContext == null) {
            return;
        }
        if (mChatMessageBackPager == null) {
            mChatMessageBackPager = new ChatMessageBackMsTutorView(mContext);
            mChatMessageBackPager.setGapMarginHeight(getPkHeight());
        } else if (mChatMessageBackPager.getParent() != null) {
            mLiveRoomProvider.removeView(mChatMessageBackPager);
        }
        mLiveRoomProvider.addView(this, mChatMessageBackPager, mPluginConfData.getViewLevel("tutor_chat_view"), new LiveViewRegion("chat_message"));
    }

    private void removeTutorChatView() {
        if (mChatMessageBackPager != null) {
            mLiveRoomProvider.removeView(mChatMessageBackPager);
        }
        // Cleared so the next addTutorChatView builds a fresh view with the current pk height.
        mChatMessageBackPager = null;
    }

    protected int getPkHeight() {
        if (mChatMessageBack1v6Bll != null) {
            return mChatMessageBack1v6Bll.getPkHeight();
        }
        return 0;
    }

    private boolean getPlanChatState() {
        // The key is per plan, so each plan remembers its own close-chat choice.
        String key = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        return ShareDataManager.getInstance().getBoolean(key, true, 1);
    }

    private void savePlanChatState(boolean closeChat) {
        String key = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        ShareDataManager.getInstance().put(key, closeChat, 1);
    }

    /**
     * 模式切换事件
     *
     * @param mode
     */
    protected void onModeChange(String mode) {

    }

    /**
     * Required by PlayerTimeCallBack; this driver does nothing with the SEI position.
     */
    @Override
    public void onSeiCurrent(long currentPosition) {
    }
}
