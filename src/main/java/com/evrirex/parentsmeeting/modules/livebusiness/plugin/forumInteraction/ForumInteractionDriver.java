/*
 * Drives the live-room chat interaction feature by combining chat events from the plugin event bus
 * with room messages. Two collaborators receive the chat: an auto-trigger component created in the
 * constructor for the driver's whole life, and an interaction component created by the subclass
 * only when a published topic arrives in "in-class" mode. A mode change, an unpublished topic or
 * onDestroy tears the interaction component down. The isOpenInteraction flag decides which of the
 * two gets the student's own messages. Sent messages are also posted to the configured upload
 * endpoint while either component is active, and each step reports numbered log events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ChatInteractionAutoTriggerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ForumInteractionBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动模块
 */
public abstract class ForumInteractionDriver extends BaseLivePluginDriver implements Observer<PluginEventData>, IViewProvider {

    private static final String LOGTAG = "ForumInteraction";
    /**
     * Null except between a published in-class topic and the next mode change, closing topic or
     * destroy; every use is null-checked.
     */
    protected ForumInteractionBll forumInteractionBll;
    /**
     * Created by the subclass during construction and set to null only in onDestroy.
     */
    protected ChatInteractionAutoTriggerBll chatInteractionAutoTriggerBll;
    protected InteractionParam mIntparam;
    protected String mLiveId;
    protected String mCurrentMode;
    protected int maxNum;
    /**
     * Updated from each topic signal. An empty value blocks message upload in onSendMsg.
     */
    private String interactionId = "";
    private String eventid = LiveVideoConfig.LIVE_FORUM_INTERACTION;
    //互动开关
    private boolean isOpenInteraction;
    /**
     * Last chat notice status; only CHAT_OPEN (0) counts as chat allowed, and chat_filter_msg
     * consults it.
     */
    private int chatStatus;
    //放在全局 避免不是注册消息但分组进来
    private String mGroupId;
    private Logger logger = LoggerFactory.getLogger(LOGTAG);

    private static final int CHAT_OPEN = 0;
    private static final int CHAT_TEACHER_FILTER = 1;
    private static final int CHAT_GROUP_FILTER = 2;
    private static final int CHAT_NO_FILTER = 0;

    /**
     * Order matters here: config defaults are parsed first, then mode and live id are read,
     * because the subclass auto-trigger hook receives mLiveId. The auto-trigger must exist before
     * onModeChange is called on it.
     */
    public ForumInteractionDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        initDefaultValue();
        mCurrentMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        mLiveId = liveRoomProvider.getDataStorage().getPlanInfo().getId();
        initChatInteractionAutoTriggerBll();
        chatInteractionAutoTriggerBll.onModeChange(mCurrentMode);
        PluginEventBus.register(this, "chat_message", this);
        PluginEventBus.register(this, "chat_message_provider", this);
    }

    protected void initDefaultValue() {
        mIntparam = new InteractionParam();
        String statisticCloseTime = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "statisticCloseTime");
        if (!TextUtils.isEmpty(statisticCloseTime)) {
            // Each statistic setting is applied only when present, so the param keeps its own
            // defaults otherwise.
            mIntparam.setStatisticCloseTime(Integer.valueOf(statisticCloseTime));
        }
        String statisticMinNum = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "statisticMinNum");
        if (!TextUtils.isEmpty(statisticMinNum)) {
            mIntparam.setStatisticMinNum(Integer.valueOf(statisticMinNum));
        }
        String statisticMinTime = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "statisticMinTime");
        if (!TextUtils.isEmpty(statisticMinTime)) {
            mIntparam.setStatisticMinTime(Integer.valueOf(statisticMinTime));
        }
        String textLib = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "textLib");
        mIntparam.setTextLib(textLib);
        // textLib is expected to be a JSON array of strings; if it fails to parse, the raw string
        // is still stored but the list is left unset.
        try {
            List<String> list = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(textLib);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
            mIntparam.setTextLibs(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String textLibEmoji = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "textLibEmoji");
        // A missing emoji library yields an empty string and an empty list rather than leaving
        // them unset.
        if (TextUtils.isEmpty(textLibEmoji)) {
            mIntparam.setTextLibEmoji("");
            mIntparam.setTextLibEmojis(new ArrayList<>());
        } else {
            mIntparam.setTextLibEmoji(textLibEmoji);
            try {
                List<String> list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(textLibEmoji);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                mIntparam.setTextLibEmojis(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        maxNum = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "maxnum");
        // A maxnum below 1 falls back to 4; subclasses may override this default after calling
        // this method.
        if (maxNum < 1) {
            maxNum = 4;
        }
        mIntparam.setMaxNum(maxNum);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "chat_send_message":
                String value = pluginEventData.getString("chat_send_message");
                // The current group id is synced before the message is routed, so the auto-trigger
                // receives this message with the up-to-date mGroupId.
                if (mLiveRoomProvider.getDataStorage().getGroupClassShareData() != null) {
                    String currentGroupId = String.valueOf(mLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupId());
                    if (!XesStringUtils.isEmpty(currentGroupId) && !currentGroupId.equals(mGroupId)) {
                        notifyGroupSuccess(currentGroupId);
                    }
                }
                try {
                    String msg = new JSONObject(value).optString("msg");
                    // onSendMsg runs first because it can clear isOpenInteraction. In
                    // "in-training" mode, for example, the flag is cleared and the message then
                    // goes to the auto-trigger instead of the interaction component.
                    onSendMsg(msg);
                    if (chatInteractionAutoTriggerBll != null) {
                        if (!isOpenInteraction) {
                            chatInteractionAutoTriggerBll.addMsgData("self", msg, mGroupId);
                        }
                    }
                    if (forumInteractionBll != null) {
                        if (isOpenInteraction) {
                            forumInteractionBll.addMsgData("self", msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "chat_notice_status":
                // Any value other than 0 closes both components; a missing value counts as open.
                chatStatus = pluginEventData.optInt("chat_notice_status", 0);
                //禁聊(或者异常了)才关闭
                if (chatInteractionAutoTriggerBll != null) {
                    chatInteractionAutoTriggerBll.isOpenChat(chatStatus == CHAT_OPEN);
                }
                if (forumInteractionBll != null) {
                    forumInteractionBll.showView(chatStatus == CHAT_OPEN);
                }
                break;
            case "chat_filter_msg":
                int chatFilterMsg = pluginEventData.optInt("chat_filter_msg", 0);
                if (chatInteractionAutoTriggerBll != null) {
                    // Under open chat, filter value 1 (teacher filter) closes the auto-trigger and
                    // any other value opens it. While chat is closed, only the mode change below
                    // applies.
                    if (chatStatus == CHAT_OPEN) {
                        chatInteractionAutoTriggerBll.isOpenChat(chatFilterMsg != CHAT_TEACHER_FILTER);
                    }
                    // For example, filter 2 with chat open gives isOpenChat(true), then
                    // changeChatMode(2), then showView(true). Filter 1 leaves the chat mode
                    // unchanged.
                    if (chatFilterMsg != CHAT_TEACHER_FILTER) {
                        chatInteractionAutoTriggerBll.changeChatMode(chatFilterMsg);
                    }
                }
                if (forumInteractionBll != null) {
                    if (chatStatus == CHAT_OPEN) {
                        //老师开小窗
                        forumInteractionBll.showView(chatFilterMsg != CHAT_TEACHER_FILTER);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Type "130" carries chat from other users. Senders whose local id begins with "t" or
            // "f" are dropped before any routing.
            if (TextUtils.equals(type, "130")) {
                String sender = jsonObject.optString("local_sender");
                if (sender.startsWith("t") || sender.startsWith("f")) {
                    return;
                }
                onPrivateMessage(sender, jsonObject);
            } else if (TextUtils.equals(type, "chat_interact")) {
                onTopic(jsonObject);
            } else if (TextUtils.equals(type, "mode")) {
                // The new mode is read from the key named like the type, "mode". An unchanged mode
                // is ignored so the components are not torn down needlessly.
                String modeId = jsonObject.optString(type);
                if (!TextUtils.equals(mCurrentMode, modeId)) {
                    mCurrentMode = modeId;
                    if (forumInteractionBll != null) {
                        // The view is detached before the component is destroyed, and the field is
                        // cleared so a later topic can build a fresh one.
                        forumInteractionBll.detachView();
                        forumInteractionBll.destory();
                        forumInteractionBll = null;
                    }
                    if (chatInteractionAutoTriggerBll != null) {
                        chatInteractionAutoTriggerBll.onModeChange(modeId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addView(BaseLivePluginView view) {
        // The view is placed in the "chat_message" region at the level configured under
        // "chatinteract".
        mLiveRoomProvider.addView(this, view, mPluginConfData.getViewLevel("chatinteract"), new LiveViewRegion("chat_message"));
    }

    @Override
    public void removeView(BaseLivePluginView view) {
        mLiveRoomProvider.removeView(view);
    }

    public void onTopic(JSONObject jsonObject) {
        if (AppConfig.DEBUG) {
            logger.d("onTopic: " + jsonObject);
        }
        JSONObject chat_interact = jsonObject.optJSONObject("chat_interact");
        if (chat_interact != null) {
            boolean pub = chat_interact.optBoolean("pub");
            // The interaction id is recorded even when the topic is otherwise ignored below, so
            // later uploads carry this id.
            interactionId = chat_interact.optString("interactId");
            boolean isHide;
            if (chatInteractionAutoTriggerBll != null) {
                isHide = !chatInteractionAutoTriggerBll.isOpen();
            } else {
                isHide = true;
            }
            // A topic is handled only while the auto-trigger is closed or absent; while it is
            // open, topic signals change nothing but the id.
            if (isHide) {
                if (pub && "in-class".equals(mCurrentMode)) {
                    // The subclass builds the component. The show and receive logs below fire only
                    // if it produced one; the start log fires either way.
                    initForumInteractionBll();
                    isOpenInteraction = true;
                    StableLogHashMap logHashMap = defaultLogMap("start");
                    logHashMap.addSno("100.1");
                    logHashMap.addExY().addNonce(interactionId);
                    logHashMap.put("signalType", "topic");
                    getDLLogger().log2SnoPv(eventid, logHashMap.getData());
                    //标题
                    if (forumInteractionBll != null) {
                        snoShow(interactionId);
                        StableLogHashMap receiveLogHashMap = defaultLogMap("receive");
                        receiveLogHashMap.addSno("100.4");
                        receiveLogHashMap.addExY().addNonce(interactionId);
                        receiveLogHashMap.put("signalType", "topic");
                        getDLLogger().log2SnoPv(eventid, receiveLogHashMap.getData());
                    }
                } else {
                    // A closing topic, or a published one outside "in-class" mode, disables
                    // interaction. The close log is written only if a component actually existed.
                    isOpenInteraction = false;
                    if (forumInteractionBll != null) {
                        forumInteractionBll.detachView();
                        forumInteractionBll.destory();
                        forumInteractionBll = null;
                        StableLogHashMap logHashMap = defaultLogMap("show");
                        logHashMap.addSno("102.2");
                        logHashMap.addExY().addNonce(interactionId);
                        getDLLogger().log2SnoPv(eventid, logHashMap.getData());
                    }
                }
            }
        }
    }

    public void sendTestMesg() {
        //此时要存的是聊天数据
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.sendTestMesg();
        }
    }

    public void sendTestMsg() {
        if (forumInteractionBll != null) {
            forumInteractionBll.sendTestMesg();
        }
    }

    private void onSendMsg(String msg) {
        // Upload is skipped in "in-training" mode or when no interaction id has arrived yet, and
        // the interaction flag is cleared in both cases.
        if ("in-training".equals(mCurrentMode) || TextUtils.isEmpty(interactionId)) {
            isOpenInteraction = false;
            return;
        }
        boolean chatOpen = false;
        if (chatInteractionAutoTriggerBll != null) {
            chatOpen = chatInteractionAutoTriggerBll.isOpen();
        }
        // The message is uploaded if either the interaction or the auto-trigger is active.
        if (isOpenInteraction || chatOpen) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            // The live id is sent as a number, so "123" becomes 123.
            map.put("planId", Integer.valueOf(mLiveId));
            map.put("stuIrcId", mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId());
            map.put("psId", "" + mLiveRoomProvider.getDataStorage().getUserInfo().getPsim());
            map.put("imgPath", "" + mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar());
            map.put("name", getChatName());
            map.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            map.put("teamId", mLiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
            map.put("interactionId", interactionId);
            map.put("message", msg);
            map.put("businessType", 3);
            String upload = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "upload");
            // The callbacks report outcome 100.3: success logs a positive result, and both failure
            // and error log a negative one.
            mLiveRoomProvider.getHttpManager().sendJsonPost(upload, map, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    StableLogHashMap logHashMap = defaultLogMap("submit");
                    logHashMap.addSno("100.3");
                    logHashMap.addExY();
                    getDLLogger().log2SnoPv(eventid, logHashMap.getData());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    StableLogHashMap logHashMap = defaultLogMap("submit");
                    logHashMap.addSno("100.3");
                    logHashMap.addExN();
                    getDLLogger().log2SnoPv(eventid, logHashMap.getData());
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    StableLogHashMap logHashMap = defaultLogMap("submit");
                    logHashMap.addSno("100.3");
                    logHashMap.addExN();
                    getDLLogger().log2SnoPv(eventid, logHashMap.getData());
                }
            });
        }
    }

    /**
     * The interaction id is read when the map is built, so logs from HTTP callbacks carry the id
     * current at response time, not at send time.
     */
    private StableLogHashMap defaultLogMap(String action) {
        StableLogHashMap logHashMap = new StableLogHashMap(action);
        logHashMap.addStable("1");
        logHashMap.put("liveid", mLiveId);
        logHashMap.put("interactionid", interactionId);
        return logHashMap;
    }

    public void onPrivateMessage(String topic, final JSONObject jsonObject) {
        logger.d("onPrivateMessage: sender=" + topic + ", message=" + jsonObject + ", isOpenInteraction=" + isOpenInteraction);
        // Other users' messages reach the interaction component only while interaction is open.
        if (isOpenInteraction) {
            if (forumInteractionBll != null) {
                forumInteractionBll.addMsgData(topic, jsonObject.optString("msg"));
            }
        }
        if (chatInteractionAutoTriggerBll != null) {
            boolean isHide = !chatInteractionAutoTriggerBll.isOpen();
            // The auto-trigger is skipped only when it is closed and interaction is open. In every
            // other case it gets the message, after the group id is refreshed.
            if (isHide && isOpenInteraction) {

            } else {
                //判断下groupid是否存在 同时和之前不一样则重新登陆订阅
                if (mLiveRoomProvider.getDataStorage().getGroupClassShareData() != null) {
                    String currentGroupId = String.valueOf(
                            mLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupId());
                    if (!XesStringUtils.isEmpty(currentGroupId) && !currentGroupId.equals(mGroupId)) {
                        notifyGroupSuccess(currentGroupId);
                    }
                }
                // The group id attached to the incoming message is passed on, not the driver's
                // mGroupId.
                String groupId = jsonObject.optString("groupId");
                chatInteractionAutoTriggerBll.addMsgData(topic, jsonObject.optString("msg"), groupId);
            }
        }
    }

    private void snoShow(String interactId) {
        StableLogHashMap logHashMap = defaultLogMap("show");
        logHashMap.addSno("100.2");
        logHashMap.addExY().addNonce(interactId);
        getDLLogger().log2SnoPv(eventid, logHashMap.getData());
    }

    //子类小组课触发的，不一定是小组课 因为准备分组阶段也是小组课，但是分组却失败了一直退化成大
    public void notifyGroupSuccess(String groupId) {
        // Stored so that the callers' comparisons forward the same group id to the auto-trigger
        // only once.
        mGroupId = groupId;
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.notifyGroupSuccess(groupId);
        }
    }

    /**
     * The real name is used first, then the English name, then the nickname. If all three are
     * empty or null, the result is an empty string.
     */
    private String getChatName() {
        String name = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
        String englishName = mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName();
        String nickName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();

        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(englishName)) {
                name = englishName;
            } else if (!TextUtils.isEmpty(nickName)) {
                name = nickName;
            } else {
                name = "";
            }
        }
        return name;
    }

    protected abstract void initChatInteractionAutoTriggerBll();

    protected abstract void initForumInteractionBll();

    @Override
    public void onDestroy() {
        // The interaction component is destroyed without detachView here, unlike on a mode change
        // or a closing topic.
        if (forumInteractionBll != null) {
            forumInteractionBll.destory();
            forumInteractionBll = null;
        }
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.destory();
            chatInteractionAutoTriggerBll = null;
        }
    }

}
