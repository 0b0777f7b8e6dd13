/*
 * Routes a live class's chat-interaction signals to one of two handlers: ForumInteractionBll for
 * teacher-opened interactions, and ChatInteractionAutoTriggerBll otherwise. Notices 103 and 118,
 * and topic snapshots, set isOpenInteraction and the openchat flags of the main and coach rooms.
 * While an interaction is open, messages the student sends are posted to an upload URL. Incoming
 * private messages of type 130 and EventBus events go to whichever handler is active. Both
 * handlers exist only after onLiveInited, so each call into them is null-checked, and EventBus
 * registration spans onCreate to onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.ChatInteractionAutoTriggerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.ForumInteractionBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.config.ForumInteractionConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.SendMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumInteractionDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, IForumInteractionAction {

    private static final String LOGTAG = "ForumInteraction";
    /**
     * Topic key read in training mode; its value becomes the coach room's openchat flag.
     */
    private static final String TOPIC_KEY_WORD_F = "openchat_f";
    /**
     * Topic key read outside training mode; its value becomes the main room's openchat flag.
     */
    private static final String TOPIC_KEY_WORD_T = "openchat";
    private ForumInteractionBll forumInteractionBll;
    private boolean onShow;
    /**
     * Set true by a pub=true signal and false by a pub=false signal, from either notice 118 or the
     * topic's chat_interact. It decides which handler receives mode changes, EventBus events and
     * private messages. onSendMsg also clears it in training mode or when no interaction id is
     * known.
     */
    private boolean isOpenInteraction;
    private Handler mainHandler;
    private ChatInteractionAutoTriggerBll chatInteractionAutoTriggerBll;
    LiveHttpAction mLiveHttpAction;
    /**
     * Last interactId taken from notice 118 or topic chat_interact. While it is empty, onSendMsg
     * drops messages. defaultLogMap stamps its current value into every log record.
     */
    private String interactionId = "";
    private String eventid = LiveVideoConfig.LIVE_FORUM_INTERACTION;
    private LiveTopic mLiveTopic;
    private LiveAppUserInfo userInfo;
    /**
     * Only the first onTopic call may log the "start" record. It is cleared at the end of every
     * onTopic call, even when liveTopic is null.
     */
    private boolean isFirstTopic = true;
    /**
     * Set by notifyGroupSuccess and attached to the student's own messages when they are fed to
     * the auto-trigger handler.
     */
    private String mGroupId;

    /**
     * Registers this object in ProxUtil under IForumInteractionAction for the activity. If a
     * SendMessageReg instance exists, every outgoing chat message is routed into onSendMsg;
     * without it, sent messages are never uploaded.
     */
    public ForumInteractionDriver(Activity context, LiveBll2 businessBll) {
        super(context, businessBll);
        // Placeholder so early notices have a topic to write into; onCreate swaps in mLiveBll's
        // topic.
        mLiveTopic = new LiveTopic();
        this.logger = LiveLoggerFactory.getLogger(LOGTAG);
        mLogtf = new LogToFile(mContext, LOGTAG);
        userInfo = LiveAppUserInfo.getInstance();
        this.mainHandler = LiveMainHandler.getMainHandler();
        this.mLiveHttpAction = this.mLiveBll.getLiveHttpAction();
        ProxUtil.getProxUtil().put(context, IForumInteractionAction.class, this);
        SendMessageReg sendMessageAction = getInstance(SendMessageReg.class);
        if (sendMessageAction != null) {
            sendMessageAction.addOnSendMsg(new SendMessageReg.OnSendMsg() {
                @Override
                public void onSendMsg(String msg) {
                    logger.d("onSendMsg msg=" + msg);
                    ForumInteractionDriver.this.onSendMsg(msg);
                }

            });

        }
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Needed for onEvent to receive ForumInteractionEvent posts, including the ones this class
        // posts itself.
        EventBus.getDefault().register(this);
        mLiveTopic = mLiveBll.getLiveTopic();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Both handlers need mGetInfo, which is only set once the live room is initialised, so
        // until then they stay null.
        this.forumInteractionBll = new ForumInteractionBll(mContext, liveViewAction, mGetInfo, this);
        this.chatInteractionAutoTriggerBll = new ChatInteractionAutoTriggerBll(mContext, liveViewAction, mGetInfo, this, mLiveBll);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (AppConfig.DEBUG) {
            logger.d(String.format("onNotice: sourceNick=%s, target=%s, data=%s, type=%s", sourceNick, target, data, type));
        }
        // Type 103 toggles the chat window. A missing "from" defaults to "t" and updates the main
        // room; any other value updates the coach room. The event is posted only when the current
        // mode matches that room, e.g. from="f" during "in-class" sets the coach flag but posts
        // nothing.
        switch (type) {
            case 103: {
                try {
                    boolean open = data.optBoolean("open", false);
                    String from = data.optString("from", "t");
                    if ("t".equals(from)) {
                        mLiveTopic.getMainRoomstatus().setOpenchat(open);
                        if ("in-class".equals(mLiveBll.getMode())) {
                            EventBus.getDefault().post(new ForumInteractionEvent(1, open));
                        }
                    } else {
                        mLiveTopic.getCoachRoomstatus().setOpenchat(open);
                        if ("in-training".equals(mLiveBll.getMode())) {
                            EventBus.getDefault().post(new ForumInteractionEvent(1, open));
                        }
                    }
                } catch (Exception e) {
                    logger.e("onNotice:OPENCHAT", e);
                }
                break;
            }
            case 118: {
                boolean pub = data.optBoolean("pub");
                // The id is stored before the auto-trigger check, so even when that check returns
                // early, later uploads carry the new id.
                interactionId = data.optString("interactId");
                if (null != chatInteractionAutoTriggerBll && chatInteractionAutoTriggerBll.isOpen()) {
                    // Returns instead of breaking: while auto-trigger is open, notice 118 leaves
                    // isOpenInteraction and the view untouched.
                    return;
                }

                if (pub) {
                    // Logs "start" (100.1) unconditionally. Attaching the view, "show" (100.2) and
                    // "receive" (100.4) follow only once the handler exists.
                    isOpenInteraction = true;
                    StableLogHashMap logHashMap = defaultLogMap("start");
                    logHashMap.addSno("100.1");
                    logHashMap.addExY().addNonce(interactionId);
                    logHashMap.put("signalType", "notice");
                    umsAgentDebugInter(eventid, logHashMap.getData());
                    if (forumInteractionBll != null) {
                        forumInteractionBll.attachView();

                        snoShow(interactionId);

                        logHashMap = defaultLogMap("receive");
                        logHashMap.addSno("100.4");
                        logHashMap.addExY().addNonce(interactionId);
                        logHashMap.put("signalType", "notice");
                        umsAgentDebugInter(eventid, logHashMap.getData());
                    }
                } else {
                    isOpenInteraction = false;
                    // Records, per live id, the moment the teacher interaction closed, stored
                    // under the config key plus the live id.
                    ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + mGetInfo.getId(), System.currentTimeMillis(),
                            1);
                    //停止课中互动
                    StableLogHashMap logHashMap = defaultLogMap("end");
                    logHashMap.addSno("102.1");
                    logHashMap.addExY().addNonce(interactionId);
                    umsAgentDebugInter(eventid, logHashMap.getData());

                    if (forumInteractionBll != null) {
                        // Detaches the view and logs "show" 102.2; the "end" record 102.1 above is
                        // written even before init.
                        forumInteractionBll.detachView();

                        logHashMap = defaultLogMap("show");
                        logHashMap.addSno("102.2");
                        logHashMap.addExY().addNonce(interactionId);
                        umsAgentDebugInter(eventid, logHashMap.getData());
                    }

                }

                break;
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        super.onModeChange(oldMode, newMode, isPresent);
        // Mode changes go to the teacher-interaction handler only while it is open; otherwise to
        // the auto-trigger handler.
        if (forumInteractionBll != null && isOpenInteraction) {
            forumInteractionBll.onModeChange(oldMode, newMode, isPresent);
        } else {
            if (chatInteractionAutoTriggerBll != null) {
                chatInteractionAutoTriggerBll.onModeChange(oldMode, newMode, isPresent);
            }

        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Notice types delivered to onNotice.
        return new int[]{118, 130, 103};
    }


    /**
     * 课中互动
     */

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject message, boolean isPresent) {
        // Applies the same pub/close logic as notice 118 to the chat_interact object, then
        // refreshes the openchat flag of the room matching the current mode.
        if (AppConfig.DEBUG) {
            logger.d("onTopic: " + message + ", modeChange=" + isPresent);
        }
        if (null != liveTopic) {
            // Runs only when liveTopic is non-null, and message is dereferenced without a check,
            // so a non-null liveTopic needs a non-null message.
            JSONObject jsonInteract = message.optJSONObject("chat_interact");
            if (null != jsonInteract) {
                boolean pub = jsonInteract.optBoolean("pub");
                interactionId = jsonInteract.optString("interactId");
                // Unlike the notice path there is no early return, so the openchat handling below
                // still runs while auto-trigger is open.
                if (null == chatInteractionAutoTriggerBll || !chatInteractionAutoTriggerBll.isOpen()) {
                    if (pub) {
                        isOpenInteraction = true;
                        if (forumInteractionBll != null) {
                            forumInteractionBll.attachView();
                            StableLogHashMap logHashMap = defaultLogMap("receive");
                            logHashMap.addSno("100.4");
                            logHashMap.addExY().addNonce(interactionId);
                            logHashMap.put("signalType", "topic");
                            umsAgentDebugInter(eventid, logHashMap.getData());
                        }

                        // Repeated snapshots with pub=true re-attach the view and log "receive"
                        // each time, but "start" is logged only for the first topic.
                        if (isFirstTopic) {
                            //开启课中互动
                            StableLogHashMap logHashMap = defaultLogMap("start");
                            logHashMap.addSno("100.1");
                            logHashMap.addExY().addNonce(interactionId);
                            logHashMap.put("signalType", "topic");
                            umsAgentDebugInter(eventid, logHashMap.getData());
                        }
                    } else {
                        isOpenInteraction = false;
                        if (forumInteractionBll != null) {
                            forumInteractionBll.detachView();

                            StableLogHashMap logHashMap = defaultLogMap("show");
                            logHashMap.addSno("102.2");
                            logHashMap.addExY().addNonce(interactionId);
                            umsAgentDebugInter(eventid, logHashMap.getData());
                        }

                    }
                }

            }

            boolean openchat = false;
            // The flag is written and an event posted only when the key is present; an absent key
            // leaves the room's flag as it was.
            if (isInTraningMode()) {
                if (message.has(TOPIC_KEY_WORD_F)) {
                    openchat = message.optBoolean(TOPIC_KEY_WORD_F, false);
                    mLiveTopic.getCoachRoomstatus().setOpenchat(openchat);
                    EventBus.getDefault().post(new ForumInteractionEvent(1, openchat));

                }
            } else {
                if (message.has(TOPIC_KEY_WORD_T)) {
                    openchat = message.optBoolean(TOPIC_KEY_WORD_T, false);
                    mLiveTopic.getMainRoomstatus().setOpenchat(openchat);
                    EventBus.getDefault().post(new ForumInteractionEvent(1, openchat));
                }
            }


        }
        // After the first call, even one with a null liveTopic, "start" is no longer logged from
        // topics.
        isFirstTopic = false;
    }

    /**
     * 只做测试用
     */
    public void sendTestMesg() {
        // Does nothing before onLiveInited because the handler is still null.
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.sendTestMesg();
        }
    }

    private void onSendMsg(String message) {
        // In training mode, or with no interaction id, the message is dropped and
        // isOpenInteraction is cleared. Later events and private messages then go to the
        // auto-trigger path until the next pub=true signal.
        if ("in-training".equals(mLiveBll.getMode()) || TextUtils.isEmpty(interactionId)) {
            isOpenInteraction = false;
            return;
        }

        boolean autoTriggerOpen = false;
        if (chatInteractionAutoTriggerBll != null) {
            autoTriggerOpen = chatInteractionAutoTriggerBll.isOpen();
        }
        // Uploads when either the teacher interaction or the auto-trigger handler is open;
        // otherwise the message is only sent through normal chat.
        if (isOpenInteraction || autoTriggerOpen) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("bizId", mLiveBll.getLiveType());
            params.put("planId", mLiveBll.getLiveId());
            params.put("stuIrcId", mLiveBll.getNickname());
            params.put("psId", "" + userInfo.getPsimId());
            params.put("imgPath", "" + userInfo.getHeadImg());
            params.put("name", userInfo.getShowName());
            params.put("classId", mGetInfo.getStudentLiveInfo().getClassId());
            params.put("teamId", mGetInfo.getStudentLiveInfo().getTeamId());
            params.put("interactionId", interactionId);
            params.put("message", message);
            params.put("businessType", 3);

            String url = mGetInfo.getProperties(68, "upload");
            // The outcome is only logged as "submit" 100.3: Y on success, N on failure or error.
            // The message is not retried or kept.
            mLiveHttpAction.sendJsonPost(url, params, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                    StableLogHashMap logHashMap = defaultLogMap("submit");
                    logHashMap.addSno("100.3");
                    logHashMap.addExY();
                    umsAgentDebugInter(eventid, logHashMap.getData());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);

                    StableLogHashMap logHashMap = defaultLogMap("submit");
                    logHashMap.addSno("100.3");
                    logHashMap.addExN();
                    umsAgentDebugInter(eventid, logHashMap.getData());
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);

                    StableLogHashMap logHashMap = defaultLogMap("submit");
                    logHashMap.addSno("100.3");
                    logHashMap.addExN();
                    umsAgentDebugInter(eventid, logHashMap.getData());
                }

            });


        }
    }

    /**
     * Builds the fields shared by every log record. interactionId is read at call time, so records
     * carry whichever id was stored last.
     */
    private StableLogHashMap defaultLogMap(String type) {
        StableLogHashMap logHashMap = new StableLogHashMap(type);
        logHashMap.addStable("1");
        logHashMap.put("liveid", mLiveId);
        logHashMap.put("interactionid", interactionId);
        logHashMap.put("gradeid", mGetInfo.getGrade() + "");
        logHashMap.put("courseid", mLiveBll.getCourseId());
        logHashMap.put("userid", userInfo.getStuId());
        String subjectid = "";
        // Joins subject ids with commas, e.g. {"1","3"} gives "1,3"; a null or empty array gives
        // "".
        if (mGetInfo.getSubjectIds() != null) {
            String[] subjectIds = mGetInfo.getSubjectIds();
            for (int i = 0; i < subjectIds.length; i++) {
                subjectid += subjectIds[i];
                // Skips the separator after the last element, so the string never ends with a
                // comma.
                if (i == subjectIds.length - 1) {
                    continue;
                }
                subjectid += ",";
            }
        }

        logHashMap.put("subjectid", subjectid);

        return logHashMap;
    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
        // Channel messages are only logged; chat content for interactions arrives through private
        // messages.
        logger.d("onMessage: sender=" + sender + ", message=" + message + ", isOpenInteraction=" + isOpenInteraction);
    }

    @Override
    public void onPrivateMessage(boolean toMe, String sender, String login, String hostname, String target, final String message) {
        logger.d("onPrivateMessage: sender=" + sender + ", message=" + message + ", isOpenInteraction=" + isOpenInteraction);
        // {"msg":"一二三四五","type":130}
        if (isOpenInteraction) {

            try {
                JSONObject messageObj = new JSONObject(message);
                int type = messageObj.optInt("type");
                if (forumInteractionBll != null && type == 130) {
                    forumInteractionBll.addMsgData(sender, messageObj.optString("msg"));
                }
            } catch (JSONException e) {
                // A message that is not valid JSON is printed and dropped for this handler.
                e.printStackTrace();
            }
        }

        if (chatInteractionAutoTriggerBll != null) {
            // The auto-trigger handler gets type 130 messages when it is open or the teacher
            // interaction is closed. If both are open, both handlers receive the same message. A
            // missing groupId is passed as an empty string.
            if (chatInteractionAutoTriggerBll.isOpen() || !isOpenInteraction) {
                try {
                    JSONObject messageObj = new JSONObject(message);
                    String groupId = messageObj.optString("groupId");
                    int type = messageObj.optInt("type");
                    if (type == 130) {
                        chatInteractionAutoTriggerBll.addMsgData(sender, messageObj.optString("msg"), groupId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The remaining MessageAction callbacks have no work to do here.
     */
    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isClose) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUserList(String channel, int type) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onUnknown(String line) {

    }


    /**
     * While the teacher interaction is open, every event goes to its handler. Otherwise key 2
     * carries the student's own message text for the auto-trigger handler, and key 1 carries the
     * chat-window open flag posted by onNotice and onTopic above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)    //也可以是POSTING,默认也就是POSTING类型
    public void onEvent(ForumInteractionEvent<Object> ircMessage) {

        if (isOpenInteraction) {
            if (forumInteractionBll != null) {
                forumInteractionBll.onEvent(ircMessage);
            }
        } else {
            if (ircMessage != null && ircMessage.getKey() == 2) {

                if (chatInteractionAutoTriggerBll != null && !isOpenInteraction) {
                    // Tagged as "self" with the group id from notifyGroupSuccess, which is null
                    // until that callback has run.
                    chatInteractionAutoTriggerBll.addMsgData("self", (String) ircMessage.getValue(), mGroupId);
                }
            }

            if (ircMessage != null && ircMessage.getKey() == 1) {
                boolean isOpened = (boolean) ircMessage.getValue();
                //当老师收起聊天小窗小窗消失
                if (chatInteractionAutoTriggerBll != null) {
                    chatInteractionAutoTriggerBll.isOpenChat(isOpened);
                }


            }
        }

    }

    /**
     * Logs "show" 100.2 for the given interaction; only the notice path calls it, right after
     * attaching the view.
     */
    private void snoShow(String interactionId) {
        StableLogHashMap logHashMap = defaultLogMap("show");
        logHashMap.addSno("100.2");
        logHashMap.addExY().addNonce(interactionId);
        umsAgentDebugInter(eventid, logHashMap.getData());
    }

    @Override
    public void onDestroy() {
        // Releases both handlers, then unregisters so no events reach a destroyed object.
        super.onDestroy();
        if (forumInteractionBll != null) {
            forumInteractionBll.destory();
        }
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.destory();
        }
        EventBus.getDefault().unregister(this);
    }

    public void log(String error) {
        // Writes to the log file only when a file logger exists and the text is non-empty.
        if (mLogtf != null && !TextUtils.isEmpty(error)) {
            mLogtf.d(error);
        }
    }

    public void loge(String error, Throwable throwable) {
        if (mLogtf != null && !TextUtils.isEmpty(error)) {
            mLogtf.e(error, throwable);
        }
    }

    @Override
    public void changeChatMode(int type) {
        // Forwarded only to the auto-trigger handler; a no-op before onLiveInited.
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.changeChatMode(type);
        }
    }

    @Override
    public void notifyGroupSuccess(String groupId) {
        // Stored even before the handler exists, so later self messages still carry the group id.
        this.mGroupId = groupId;
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.notifyGroupSuccess(groupId);
        }
    }

}
