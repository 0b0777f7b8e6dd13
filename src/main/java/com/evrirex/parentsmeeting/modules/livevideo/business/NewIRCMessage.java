/*
 * Connects a chat SDK client to the live room's IRCCallback. create() registers three SDK
 * listeners, initialises the SDK, sets the live info and logs in, and the first successful login
 * joins every constructor channel. Incoming events (login, network status, room and peer messages,
 * room key-value data, user lists) are filtered by currentMode and channel index, 0 for in-class
 * and 1 for in-training. They are then forwarded to the callback or, for key-value data, to an
 * optional IrcDispatch. Sends record pre-message ids that responses drain, and peer sends made
 * while offline are replayed after the next successful room join.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixlatra.chatsdk.ChatClient;
import com.ixlatra.chatsdk.IChatClientListener;
import com.ixlatra.chatsdk.IPeerChatListener;
import com.ixlatra.chatsdk.IRoomChatListener;
import com.ixlatra.chatsdk.PMDefs;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.irc.XesPassWay;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.config.SysLogLable;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveJsonUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * iMessageSDK Java版本的客户端
 *
 */
public class NewIRCMessage implements IIRCMessage {
    /**
     * Used as the logger name, the file log name and the tag on reported exceptions.
     */
    private String TAG = "NewIRCMessage";
    protected Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Receives the forwarded events; set through setCallback, and it should be set before create()
     * so the login and room responses have a receiver.
     */
    private IRCCallback mIRCCallback;
    /**
     * True only after network status 4 or a successful room join, and false for every other status
     * and after destory(); sendMessage(List, ...) reads it to decide whether to queue a peer
     * message for resend.
     */
    private boolean isConnected;
    /**
     * File log created and cleared in the constructor; teacher joins and quits, topics, notices
     * and room joins are written to it.
     */
    private LogToFile mLogtf;
    // 当前连接该服务器的昵称
    private String mNickname;

    Context mContext;

    /**
     * Kept in the caller's order: index 0 is the in-class room and index 1, when present, the
     * in-training room, and every routing check in this class relies on that order.
     */
    private String[] mChannels;

    /**
     * Filled with all channels at first login and left in destory(); sendNotice(String) and
     * sendMessage(String) clear it and put in the single room they send to, so at destroy it holds
     * whatever they put last.
     */
    private List<String> roomid;

    Context context = ContextManager.getContext();

    // 表示用户在上课还是培训
    private String currentMode;

    /**
     * Optional; when set, key-value topic and notice updates go to it instead of the callback, and
     * every connection change is pushed to it.
     */
    private IrcDispatch mIrcDispatch;
    /**
     * Merges saved key-value entries across update notices, so the fallback topic call sends the
     * whole known state rather than only the keys that changed.
     */
    private JSONObject mCurrentTopic;

    /**
     * Makes rooms be joined only on the first successful login, not on later login responses.
     */
    private boolean isFirstLogin = true;

    /**
     * Text and code of the last network status; the code stays -1 until the first status callback.
     */
    private String mNetStatus = "";
    private int mNetStatusCode = -1;

    private String eventid = "IRCMessage";

    /**
     * Counts notice-priority room messages that arrive in key-value mode, where they are not
     * forwarded; reported next to newNoticeCount in the destroy log.
     */
    private int oldNoticeCount;

    /**
     * Counts non-saved key-value entries, each of which is handled as a notice.
     */
    private int newNoticeCount;

    /**
     * Milliseconds added to the local clock for log timestamps and startTime.
     */
    private long sysTimeOffset;

    /**
     * End time in seconds: network logs and disconnect durations are only reported from ten hours
     * before it until twenty minutes after it.
     */
    private long eTime;

    /**
     * Offset-corrected time at the end of create(), reported in the destroy log.
     */
    private long startTime;

    /**
     * Per-instance trace id stamped on every log map.
     */
    private UUID mSid = UUID.randomUUID();

    /**
     * Receives every log map and is used without a null check, so it has to be set before create()
     * and before any SDK callback can arrive.
     */
    private LiveAndBackDebug liveAndBackDebug;

    private String businessId;

    private String liveId;

    private String classId;

    private PMDefs.LiveInfo liveInfo;

    /**
     * Last parsable topic; starts as an empty JSON object so the first diff is taken against
     * nothing.
     */
    private String lastTopicJson = "{}";

    /**
     * Marks an outage not yet reported; disconnectTime below is when it began and connectTime when
     * the last connection came up, both in ms.
     */
    private boolean hasDisconnect;

    private long disconnectTime;

    private long connectTime;

    /**
     * One-shot timer that logs the final connection durations shortly before the report window
     * around eTime closes.
     */
    private Timer lastLogTimer;

    /**
     * Single-slot arrays handed to the SDK send calls; slot 0 is read right after each call as
     * that send's pre-message id and used as the key in the maps below.
     */
    private long roomPreMsgId[] = {0};
    private long peerPreMsgId[] = {0};

    /**
     * Pre-message id to text for sends awaiting a response; the response handlers remove matched
     * entries and destory() clears the rest.
     */
    private HashMap<Long, String> roomMsgMap = new HashMap<>();
    private HashMap<Long, String> peerMsgMap = new HashMap<>();

    /**
     * Peer messages sent through sendMessage(List, ...) while offline, keyed by pre-message id and
     * replayed after the next successful room join; built as a MaxSizeHashMap with 20.
     */
    private HashMap<Long, MessageSend> peerMsgSendMap = new MaxSizeHashMap<>(20);

    /**
     * Set in create(); the history and room data requests check it for null and do nothing before
     * that.
     */
    ChatClient mChatClient;

    /**
     * Picks the login, join and user-list variants: true uses the plain calls and delivers user
     * lists as arrays, false passes the extra arguments and reports each listed user as a join.
     */
    private boolean alluser = true;

    /**
     * When true, the default, topics come from room key-value data: plain topic callbacks and
     * topic-priority room messages are ignored and notice-priority room messages are only counted.
     */
    private boolean mIsUseKV = true;

    private long modeChangeTime = -1;

    private String mCurMode;

    /**
     * Counts of connected and disconnected statuses, added to the login and net status logs.
     */
    private int mConnectCount;

    private int mDisconnectCount;

    /**
     * Becomes true once a final user-list batch (code 53) has arrived; returned by onUserList().
     */
    private boolean onUserList;

    private final int warnDelayTime = 1 * 60 * 1000;

    /**
     * Whether info-priority messages are logged; the constructor overrides it from the ircLogOpen
     * configuration when that is set.
     */
    private boolean mPZLogOpen = true;

    /**
     * Posted once per outage by recordDisconnect with a one-minute delay and removed on reconnect
     * and in destory(), so the warning is only sent if the connection stays down for the full
     * minute.
     */
    Runnable warnRunable = new Runnable() {

        @Override
        public void run() {
            UmsAgentManager.warningLog("livenew_irc_connect_fail", "irc网络已断开 netStatus = " +
                    mNetStatus);
        }
    };

    /**
     * Priority values sent with and read from SDK messages; each message handler branches on them.
     */
    public interface MessagePriority {
        /////msg priority//////////////////////////////////////
        /*
       * 0 - 房间主题
       * 1 - 通知
       * 2 - 信息
       * 99 - 点对点消息
       */
        int MSG_PRIORITY_TOPIC = 0;
        int MSG_PRIORITY_NOTICE = 1;
        int MSG_PRIORITY_INFO = 2;
        int MSG_PRIORITY_PRI = 99;
    }

    /**
     * Handles the SDK client's login, logout, kick-out and network status events and logs each
     * through liveAndBackDebug.
     */
    private IChatClientListener mClientListener = new IChatClientListener() {
        /**
         * 登录状态回应的通知
         */
        @Override
        public void onLoginResponse(final PMDefs.LoginResp loginResp) {
            if (loginResp.code != 0) {
                UmsAgentManager.warningLog("livenew_irc_connect_fail", "irc登陆失败 code = " + loginResp
                        .code);
            }
            logger.i("ircsdk login code:" + loginResp.code);
            logger.i("ircsdk login info:" + loginResp.info);
            final String nick = mNickname;
            // A success tells the callback first; rooms are then joined only on the first success,
            // in the channel order from the constructor.
            if (loginResp.code == 0) {
                mIRCCallback.onRegister();
            }
            if (loginResp.code == 0 && isFirstLogin) {
                isFirstLogin = false;
                if (roomid == null) {
                    roomid = new ArrayList<>();
                }
                for (int i = 0; i < mChannels.length; i++) {
                    roomid.add(mChannels[i]);
                    logger.i(mChannels[i]);
                }
                // alluser picks the join overload: true joins with the plain call, false passes 2.
                if (alluser) {
                    mChatClient.getRoomManager().joinChatRooms(roomid);
                } else {
                    mChatClient.getRoomManager().joinChatRooms(roomid, 2);
                }
            }
            Map<String, String> log = defaultlog();
            if (loginResp.code == 0) {
                log.put("type", "login success");
            } else {
                log.put("type", "login fail");
            }
            log.put("loginCode", "" + loginResp.code);
            log.put("loginInfo", "" + loginResp.info);
            log.put("connectCount", "" + mConnectCount);
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
        }

        /**
         * 用户登出的通知
         */
        @Override
        public void onLogoutNotice(final PMDefs.LogoutNotice logoutNotice) {
            logger.i("ircsdk loginout code:" + logoutNotice.code);
            logger.i("ircsdk loginout info:" + logoutNotice.info);
            logger.i("ircsdk loginout userinfo:" + logoutNotice.userInfo.nickname);
            final String nick = logoutNotice.userInfo.nickname;
            final String info = logoutNotice.info;
            final String login = logoutNotice.userInfo.psid;
            // Nicknames starting with s_ or ws_ are only logged at debug level; any other
            // departing user is written to the file log as a teacher quit and reported.
            if (nick.startsWith("s_") || nick.startsWith("ws_")) {
                logger.d( "onQuit:sourceNick=" + nick + ",sourceLogin=" + login + ",sourceHostname=" + "," +
                        "reason=" + info);
            } else {//离开
                try {
                    mLogtf.d(SysLogLable.teacherQuit, "onQuit:sourceNick=" + nick + ",sourceLogin=" + login
                            + ",sourceHostname=" + ",reason=" + info);
                    Map<String, String> log = defaultlog();
                    log.put("type", "teacher logout");
                    log.put("logoutCode", "" + logoutNotice.code);
                    log.put("logoutInfo", "" + logoutNotice.info);
                    log.put("nickname", "" + logoutNotice.userInfo.nickname);
                    liveAndBackDebug.umsAgentDebugSys(eventid, log);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
            // With no mode set every quit is forwarded; in-class always forwards, and in-training
            // forwards only when there are two or more channels.
            if (mIRCCallback != null) {
                if (currentMode == null) {
                    mIRCCallback.onQuit(nick, login, "", info, "");
                } else {
                    if ("in-class".equals(currentMode)) {
                        mIRCCallback.onQuit(nick, login, "", info, "");
                    }
                    if ("in-training".equals(currentMode) && mChannels.length > 1) {
                        mIRCCallback.onQuit(nick, login, "", info, "");
                    }
                }
            }
        }

        @Override
        public void onKickoutNotice(final PMDefs.KickoutNotice kickoutNotice) {
            logger.i("kick out info: " + kickoutNotice.info);
            logger.i("kick out code: " + kickoutNotice.code);
            // Kick-out codes 301, 302 and 399 are turned into a private message with text T from
            // the own nickname, marked as own; every other code is only logged.
            if (301 == kickoutNotice.code || 302 == kickoutNotice.code || 399 == kickoutNotice
                    .code) {
                mIRCCallback.onPrivateMessage(true, mNickname, "", "",
                        "PRIVMSG", "T");
            }
            Map<String, String> log = defaultlog();
            log.put("type", "onKickoutNotice");
            log.put("kickOutCode", "" + kickoutNotice.code);
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
        }

        @Override
        public void onNetStatusChanged(final PMDefs.NetStatusResp netStatusResp) {
            logger.i("ircsdk net status:" + netStatusResp.netStatus);

            Map<String, String> log = defaultlog();
            log.put("type", "net status");
            log.put("statusCode", "" + netStatusResp.netStatus);
            mNetStatusCode = netStatusResp.netStatus;
            // Statuses 0, 1, 2 and 5 share one path: notify the callback, start outage tracking
            // and count the disconnect; status 3 only signals a start of connect.
            switch (netStatusResp.netStatus) {
                case 0: // unknown
                    isConnected = false;
                    mNetStatus = "unknown";
                    if (mIRCCallback != null) {
                        mIRCCallback.onDisconnect(null, false);
                    }
                    recordDisconnect();
                    mDisconnectCount++;
                    log.put("disconnectCount", "" + mDisconnectCount);
                    break;
                case 1: // unavailable
                    isConnected = false;
                    mNetStatus = "unavailable";
                    if (mIRCCallback != null) {
                        mIRCCallback.onDisconnect(null, false);
                    }
                    recordDisconnect();
                    mDisconnectCount++;
                    log.put("disconnectCount", "" + mDisconnectCount);
                    break;
                case 2: // failed
                    isConnected = false;
                    mNetStatus = "serverfailed";
                    if (mIRCCallback != null) {
                        mIRCCallback.onDisconnect(null, false);
                    }
                    recordDisconnect();
                    mDisconnectCount++;
                    log.put("disconnectCount", "" + mDisconnectCount);
                    break;
                case 3: // connecting
                    mNetStatus = "connecting";
                    if (mIRCCallback != null) {
                        mIRCCallback.onStartConnect();
                    }
                    isConnected = false;
                    break;
                case 4: // connected
                    // The connect count is logged before it grows, and uploadDisconnectTime runs
                    // before connectTime is reset, so the reported total spans from the previous
                    // connection.
                    isConnected = true;
                    mNetStatus = "connected";
                    log.put("connectCount", "" + mConnectCount);
                    mConnectCount++;
                    uploadDisconnectTime(false);
                    connectTime = System.currentTimeMillis();
                    hasDisconnect = false;
                    // Cancels the pending one-minute warning, so a reconnect inside that minute
                    // sends no warning.
                    LiveMainHandler.removeCallbacks(warnRunable);
                    break;
                case 5: // disconnected
                    isConnected = false;
                    mNetStatus = "disconnected";
                    if (mIRCCallback != null) {
                        mIRCCallback.onDisconnect(null, false);
                    }
                    recordDisconnect();
                    mDisconnectCount++;
                    log.put("disconnectCount", "" + mDisconnectCount);
                    break;
            }
            // Every status change is pushed to the dispatcher, including the connecting state as
            // false.
            if (mIrcDispatch != null) {
                mIrcDispatch.setIrcConnected(isConnected);
            }
            // Only report inside the window around eTime; e.g. eTime 36000 s accepts current times
            // from 0 to 37200 s.
            long unix_time = System.currentTimeMillis() / 1000;
            if (unix_time <= eTime + 20 * 60 && unix_time >= (eTime - 10 * 60 * 60)) {
                log.put("status", mNetStatus);
                liveAndBackDebug.umsAgentDebugSys(eventid, log);
            }
        }
    };
    private IPeerChatListener mPeerListener = new IPeerChatListener() {
        /**
         * 接收到对点消息通知
         */
        @Override
        public void onRecvPeerMessage(PMDefs.PeerChatMessage peerChatMessage) {
            String priority = "";
            final String sender = peerChatMessage.fromUserId.nickname;
            final String message = peerChatMessage.content;
            JSONObject jsonObject = null;
            // A non-JSON body leaves jsonObject null; the notice branch below then keeps its
            // default and still forwards the message.
            try {
                jsonObject = new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int messagePriority = peerChatMessage.msgPriority;

            logger.i("onPrivateMessage:sender=" + sender + ",target=" + "," + "message=" + message);
            // Priority 99: isMy is false for senders starting with p; otherwise it is true when an
            // own nickname starting with ws ends with the sender, or when the sender ends with an
            // own nickname starting with s.
            if (MessagePriority.MSG_PRIORITY_PRI == messagePriority) {
                priority = "pri";
                boolean isMy = false;
                if (sender.startsWith("p") || sender.startsWith("pt")) {
                    isMy = false;
                } else if (mNickname.startsWith("ws")) {
                    isMy = mNickname.endsWith(sender);
                } else if (mNickname.startsWith("s")) {
                    isMy = sender.endsWith(mNickname);
                }
                // With several channels a private message is only delivered once a mode of
                // in-class or in-training is set; with one channel it is always delivered.
                if (mIRCCallback != null) {
                    if (mChannels.length > 1) {
                        if ("in-class".equals(currentMode)) {
                            mIRCCallback.onPrivateMessage(isMy, sender, "", "", "PRIVMSG", message);
                        }
                        if ("in-training".equals(currentMode)) {
                            mIRCCallback.onPrivateMessage(isMy, sender, "", "", "PRIVMSG", message);
                        }
                    } else {
                        mIRCCallback.onPrivateMessage(isMy, sender, "", "", "PRIVMSG", message);
                    }
                }
            } else if (MessagePriority.MSG_PRIORITY_NOTICE == messagePriority) {
                priority = "notice";

                // Type 144 notices skip the file log but are still forwarded; a missing or
                // non-numeric type, or a null jsonObject, keeps nocommon true.
                boolean nocommon = true;
                try {
                    nocommon = jsonObject.getInt("type") != 144;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nocommon) {
                    mLogtf.d(SysLogLable.receivedMessageOfNotic,
                            "onNotice:target=NOTICE,notice=" + message);
                }
                if (mIRCCallback != null) {
                    mIRCCallback.onNotice(sender, "", "", "NOTICE", message, "");
                }
            } else if (MessagePriority.MSG_PRIORITY_INFO == messagePriority) {
                // Info priority goes to the callback as a private message with isMy false and an
                // empty command, with no mode check.
                priority = "info";
                mIRCCallback.onPrivateMessage(false, sender, "", "", "", message);
            }

            // Every peer message is logged except info-priority ones while mPZLogOpen is off.
            if (MessagePriority.MSG_PRIORITY_INFO != messagePriority || mPZLogOpen) {
                Map<String, String> log = defaultlog();
                log.put("type", "peerMessage");
                log.put("priority", priority);
                log.put("priorityCode", "" + messagePriority);
                log.put("sender", "" + sender);
                log.put("msg", "" + message);
                log.put("msgId", "" + peerChatMessage.msgId);
                liveAndBackDebug.umsAgentDebugSys(eventid, log);
            }
        }

        /**
         * 由sendPeerMessage（发送点对点消息）中的preMsgId返回消息结果
         */
        @Override
        public void onSendPeerMessageResponse(PMDefs.SendPeerMessageResp sendPeerMessageResp) {
            logger.i("ircsdk onSendPeerMessageResponse");
            logger.i("ircsdk onSendPeerMessageResponse code" + sendPeerMessageResp.code);
            logger.i("ircsdk onSendPeerMessageResponse info" + sendPeerMessageResp.info);
            /**
             * 1. 发消息，失败
             * 2. 发消息，重连成功
             * 3. 发消息，处理 preMsgId 相关的map
             */
            long preMsgId = sendPeerMessageResp.preMsgId;
            long msgId = sendPeerMessageResp.msgId;
            String msg = "";
            // A response matching a tracked pre-message id removes it from both maps, so a
            // confirmed message is never replayed; an unknown id logs an empty msg.
            if (peerMsgMap.containsKey(preMsgId)) {
                msg = peerMsgMap.get(preMsgId);
                peerMsgMap.remove(preMsgId);
                peerMsgSendMap.remove(preMsgId); // 对应从重发的消息队列中删除
            }
            logger.i("ircsdk onSendPeerMessageResponse info" + sendPeerMessageResp.info + "preMsgId: " +
                    preMsgId + "" +
                    "msgId: " + msgId + " msg: " + msg);
            Map<String, String> log = defaultlog();
            log.put("type", "peerMsgResp");
            log.put("code", "" + sendPeerMessageResp.code);
            log.put("info", "" + sendPeerMessageResp.info);
            log.put("toNickName", "" + sendPeerMessageResp.toUserInfo.nickname);
            log.put("preMsgId", "" + preMsgId);
            log.put("msgId", "" + msgId);
            log.put("msg", "" + msg);
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
        }
    };
    private IRoomChatListener mRoomListener = new IRoomChatListener() {
        // userLists gathers user-list batches until the final batch; topicIndex and noticeIndex
        // number the topics and notices written to the file log.
        private List<PMDefs.PsIdEntity> userLists;
        private int topicIndex = 0;
        private int noticeIndex = 0;

        /**
         * 登录房间的回调
         */
        @Override
        public void onJoinRoomResponse(PMDefs.JoinRoomResp joinRoomResp) {
            if (joinRoomResp.code != 0) {
                UmsAgentManager.warningLog("livenew_irc_connect_fail", "irc加房间失败 code = " + joinRoomResp
                        .code);
            }

            logger.i("ircsdk join room code: " + joinRoomResp.code);
            logger.i("ircsdk join room info " + joinRoomResp.info);
            mLogtf.d(SysLogLable.connectIRCSuccess, "onConnect:count=" +
                    mConnectCount + ",code=" + joinRoomResp.code);
            int code = joinRoomResp.code;
            int sendCount = -1;
            // On success the connection is marked up before the replay, so sendMessage(List, ...)
            // sees isConnected true and does not re-queue the messages it resends.
            if (code == 0) {
                isConnected = true;
                userLists = new ArrayList<>();
                if (mIRCCallback != null) {
                    mIRCCallback.onConnect(null);
                }

                /**
                 * 成功之后，重发消息
                 */
                HashMap<Long, MessageSend> preMsgIdMessage = peerMsgSendMap;
                // The queue is swapped for a new map before replaying, so every entry leaves the
                // queue even when it is too old to resend.
                peerMsgSendMap = new MaxSizeHashMap<>(20); // 新重新 new 个
                Set<Long> longKeys = preMsgIdMessage.keySet();
                for (long key : longKeys) {
                    // sendCount starts at -1 and counts each queued entry, so retrySendCount logs
                    // one less than the queue size, e.g. 3 entries give 2, and -1 when the join
                    // failed.
                    sendCount++;
                    MessageSend messageSend = preMsgIdMessage.get(key);
                    // Only entries queued less than 120000 ms ago are resent through
                    // sendMessage(List, ...); older ones are dropped.
                    if (System.currentTimeMillis() - messageSend.timeStamp < 1000 * 120) { // 两分钟内
                        // 的消息重发
                        sendMessage(messageSend.targets, messageSend.message, messageSend
                                .priority);
                    }
                }
                if (mIrcDispatch != null) {
                    mIrcDispatch.setIrcConnected(true);
                }
            }
            Map<String, String> log = defaultlog();
            log.put("type", "joinRoom");
            log.put("retrySendCount", "" + sendCount);
            log.put("joinRoomCode", "" + code);
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
        }

        /**
         * 房间用户加入的通知
         */
        @Override
        public void onJoinRoomNotice(final PMDefs.JoinRoomNotice joinRoomNotic) {
            logger.i("ircsdk onJoinRoomNotic" + joinRoomNotic.info);
            logger.i("ircsdk ");
            final String nickname = joinRoomNotic.userInfo.nickname;
            String target = joinRoomNotic.roomId;
            // Joins by s_ or ws_ nicknames are only logged at info level; other joins go to the
            // file log as teacher joins.
            if (joinRoomNotic.userInfo.nickname.startsWith("s_") || joinRoomNotic.userInfo.nickname.startsWith("ws_")) {
                logger.i("onJoin:target=" + target + ",sender=" + nickname + ",login=" + "" + ",hostname=" + "");
            } else {
                mLogtf.d(SysLogLable.teacherJoin, "onJoin:target=" + target + ",sender=" + nickname + ",login" +
                        "=" + "" + ",hostname=" + "");
            }

            if (mIRCCallback != null) {

                // Join routing: with no mode all joins are forwarded; in-class forwards joins to
                // channel 0 and in-training joins to channel 1.
                if (currentMode == null) {
                    mLogtf.d("onJoin:target=" + target + ",sender=" + nickname + ",login" +
                    "=" + "" + ",hostname=" + "");
                    mIRCCallback.onJoin(target, nickname, "", "");
                } else {
                    if ("in-class".equals(currentMode) && mChannels[0].equals(joinRoomNotic.roomId)) {
                        mIRCCallback.onJoin(target, nickname, "", "");
                    }
                    if ("in-training".equals(currentMode) && mChannels.length > 1 && mChannels[1].equals(joinRoomNotic.roomId)) {
                        mIRCCallback.onJoin(target, nickname, "", "");
                    }
                }
            }
        }

        @Override
        public void onRecvRoomMetaData(PMDefs.RoomMetaData roomMetaData) {
            logger.i("ircsdk room Meta data code: " + roomMetaData.code);
            logger.i("ircsdk room Meta data : " + ((null == roomMetaData.content) ? "" : roomMetaData
                    .content));
            // Only metadata code 51 is handled; the number entry must parse as an integer,
            // otherwise both callbacks are skipped.
            if (51 == roomMetaData.code) {
                logger.i("ircsdk room Meta data : " + roomMetaData.content);
                String channel = roomMetaData.roomId;
                String topic = "";
                if (roomMetaData.content.containsKey("topic")) {
                    topic = roomMetaData.content.get("topic");
                }
                if (mIRCCallback != null && roomMetaData.content.containsKey("number")) {
                    try {
                        int userNumber = Integer.parseInt(roomMetaData.content.get("number"));
                        mIRCCallback.onChannelInfo(channel, userNumber, topic);
                        mIRCCallback.onUserList(channel, userNumber);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onRecvRoomUserList(PMDefs.RoomUserList roomUserList) {
            logger.i("ircsdk room user code: " + roomUserList.code);
            logger.i("ircsdk room user list size: " + roomUserList.userList);

            // Both variants collect code-52 batches into userLists and act on the code-53 batch,
            // whose own users are added first.
            if (alluser) {
                if (52 == roomUserList.code) {
                    if (roomUserList.userList != null && !roomUserList.userList.isEmpty()) {
                        if (userLists == null) {
                            userLists = new ArrayList<>();
                        }
                        userLists.addAll(roomUserList.userList);
                    }
                } else if (53 == roomUserList.code) {
                    onUserList = true;
                    String text = "___bug" + "  onUserList:channel=" + roomUserList.roomId;
                    if (roomUserList.userList != null && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                    // One User per collected entry, built from its psid and nickname.
                    User[] users = new User[userLists.size()];
                    for (int i = 0; i < userLists.size(); i++) {
                        PMDefs.PsIdEntity psIdEntity = userLists.get(i);
                        User user = new User(psIdEntity.psid, psIdEntity.nickname);
                        users[i] = user;
                    }
                    mLogtf.d(text);
                    if (mIRCCallback != null) {
                        // Routing matches the join rules: no mode forwards every list, in-class
                        // needs channel 0 and in-training channel 1.
                        if (currentMode == null) {
                            mIRCCallback.onUserList(roomUserList.roomId, users);
                        } else {
                            if ("in-class".equals(currentMode) && mChannels[0].equals(roomUserList
                                    .roomId)) {
                                StringBuilder sb = new StringBuilder();
                                for (User login : users) {
                                    sb.append(login.getNick());
                                }
                                String text1 = "___bug2" + "  onUserList:channel=" + roomUserList.roomId
                                        + ",users=" + users.length + "___" + sb.toString();
                                mIRCCallback.onUserList(roomUserList.roomId, users);
                            }
                            if ("in-training".equals(currentMode) && mChannels.length > 1 && mChannels[1]
                                    .equals(roomUserList.roomId)) {
                                StringBuilder sb = new StringBuilder();
                                for (User login : users) {
                                    sb.append(login.getNick());
                                }
                                String text1 = "___bug3" + "  onUserList:channel=" + roomUserList.roomId
                                        + ",users=" + users.length + "___" + sb.toString();
                                mIRCCallback.onUserList(roomUserList.roomId, users);
                            }
                        }
                    }
                    // Cleared so the next sequence of batches starts empty.
                    userLists.clear();
                }
            } else {
                if (52 == roomUserList.code) {
                    if (roomUserList.userList != null && !roomUserList.userList.isEmpty()) {
                        if (userLists == null) {
                            userLists = new ArrayList<>();
                        }
                        userLists.addAll(roomUserList.userList);
                    }
                } else if (53 == roomUserList.code) {
                    // In this variant each collected nickname is reported as a join with an empty
                    // target, filtered by the same channel rules.
                    onUserList = true;
                    String text = "___bug" + "  onUserList:channel=" + roomUserList.roomId;
                    if (roomUserList.userList != null && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                    for (int i = 0; i < userLists.size(); i++) {
                        String nickname = userLists.get(i).nickname;
                        String channel = roomUserList.roomId;
                        if (mIRCCallback != null) {
                            if (currentMode == null) {
                                mLogtf.d( "onRecvRoomUserList:target=" + "," + "sender=" + nickname
                                        + ",login=" + "" + ",hostname=" + "");
                                mIRCCallback.onJoin("", nickname, "", "");
                            } else {
                                if ("in-class".equals(currentMode) && mChannels[0].equals(channel)) {
                                    mIRCCallback.onJoin("", nickname, "", "");
                                }
                                if ("in-training".equals(currentMode) && mChannels.length > 1 && mChannels
                                        [1].equals(channel)) {
                                    mIRCCallback.onJoin("", nickname, "", "");
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onRecvRoomTopic(PMDefs.RoomTopic roomTopic) {
            logger.i("ircsdk room topic code" + roomTopic.code);
            logger.i("ircsdk room topic" + roomTopic.topic);
            // Key-value mode takes topics from room data instead, so in that mode this callback
            // only logs to the logger.
            if (mIsUseKV) {
                return;
            }
            String roomId = roomTopic.roomId;
            String topic = roomTopic.topic;
            Map<String, String> log = defaultlog();
            log.put("type", "roomTopic");
            log.put("roomCode", "" + roomTopic.code);
            log.put("roomTopic", "" + roomTopic.topic);
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
            // Empty topics are ignored; the first topic goes to the file log in full and later
            // ones as a diff against lastTopicJson.
            if (!topic.isEmpty()) {
                onTopic(roomId, topic, 0);
                if (topicIndex == 0) {
                    try {
                        mLogtf.d(SysLogLable.receivedMessageOfTopic,
                                "onTopic:channel=" + roomId + ",topicIndex=" + topicIndex + ",topic=" + topic);
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                } else {
                    try {
                        long time = System.currentTimeMillis();
                        JSONObject diffTopicObject = LiveJsonUtil.getDiffJson(new JSONObject(topic), new JSONObject
                                (lastTopicJson));

                        time = (System.currentTimeMillis() - time);
                        mLogtf.d(SysLogLable.receivedMessageOfTopic, "onTopic:channel=" + roomId + ",topicIndex=" + topicIndex + ",time=" + time
                                + ",difftopic=" + diffTopicObject);
                    } catch (Exception e) {
                        mLogtf.d(SysLogLable.receivedMessageOfTopic, "onTopic:channel=" + roomId + ",topicIndex=" + topicIndex +
                                ",topic=" + topic);
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
                // The last topic and its index move forward even when the diff failed, so the next
                // diff compares against this topic.
                lastTopicJson = topic;
                topicIndex++;
            }
        }

        /**
         * 退出房间的回调
         */
        @Override
        public void onLeaveRoomResponse(PMDefs.LeaveRoomResp leaveRoomResp) {
            logger.i("ircsdk leave room code" + leaveRoomResp.code);
            Map<String, String> log = defaultlog();
            log.put("type", "leaveRoomResp");
            log.put("leaveRoomRespCode", "" + leaveRoomResp.code);
            log.put("leaveRoomRespId", "" + leaveRoomResp.roomId);
            log.put("leaveRoomRespNickname", "" + leaveRoomResp.userInfo.nickname);
            log.put("leaveRoomRespInfo", "" + leaveRoomResp.info);
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
        }

        /**
         * 房间用户离开的通知
         */
        @Override
        public void onLeaveRoomNotice(PMDefs.LeaveRoomNotice leaveRoomNotice) {
            logger.i("ircsdk onLeaveRoomNotic");
            Map<String, String> log = defaultlog();
            log.put("type", "leaveRoomNotice");
            log.put("leaveInfo", "" + leaveRoomNotice.info);
            log.put("leaveRoomId", "" + leaveRoomNotice.roomId);
            log.put("leaveNickname", "" + leaveRoomNotice.userInfo.nickname);
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
        }

        /**
         * 房间消息通知
         */
        @Override
        public void onRecvRoomMessage(final PMDefs.RoomChatMessage chatMessage) {
            logger.i("ircsdk room chat message priority " + chatMessage.msgPriority);
            logger.i("ircsdk onRecvRoomMessage sender=" + chatMessage.fromUserId.nickname + ":" +
                    chatMessage.content);
            String sender;
            String message;
            String toRoomId;
            long timeStamp = 0;
            JSONObject jsonObject;
            // The content is parsed before any branch, so a non-JSON body throws and the message
            // is neither forwarded nor logged.
            try {
                sender = chatMessage.fromUserId.nickname;
                message = chatMessage.content;
                toRoomId = chatMessage.toRoomId;
                timeStamp = chatMessage.timestamp;
                String priority = "";
                jsonObject = new JSONObject(chatMessage.content);
                // Key-value mode: info goes to onNotice as INFO, 99 to onPrivateMessage,
                // notice-priority messages are only counted and topic-priority messages are
                // dropped, all without reaching the shared log below.
                if (mIsUseKV) {
                    if (mIRCCallback == null) {
                        return;
                    }
                    if (MessagePriority.MSG_PRIORITY_INFO == chatMessage.msgPriority) {
                        mIRCCallback.onNotice(sender, "", "", "INFO", message, toRoomId);
                        if (mPZLogOpen) {
                            priority = "info";
                            Map<String, String> log = defaultlog();
                            log.put("type", "roomMessage");
                            log.put("priority", priority);
                            log.put("priorityCode", "2");
                            log.put("sender", "" + sender);
                            log.put("msg", "" + message);
                            log.put("msgId", "" + chatMessage.msgId);
                            liveAndBackDebug.umsAgentDebugSys(eventid, log);
                        }
                        return;
                    } else if (MessagePriority.MSG_PRIORITY_PRI == chatMessage.msgPriority) {
                        onPrivateMessage(sender, jsonObject, message);
                        return;
                    } else if (MessagePriority.MSG_PRIORITY_NOTICE == chatMessage.msgPriority) {
                        oldNoticeCount++;
                        return;
                    }
                    return;
                }
                if (mIRCCallback != null) {
                    if (MessagePriority.MSG_PRIORITY_TOPIC == chatMessage.msgPriority) {
                        // 只要当前主题能解析，就作为下次比较的基准
                        boolean islegal = false;
                        // islegal is set right after parsing, so lastTopicJson moves to this
                        // message whenever it parses even if the diff fails; topicIndex advances
                        // either way.
                        try {
                            long time = System.currentTimeMillis();
                            JSONObject topicObject = new JSONObject(message);
                            islegal = true;
                            JSONObject diffTopicObject = LiveJsonUtil.getDiffJson(topicObject,
                                    new JSONObject(lastTopicJson));
                            time = (System.currentTimeMillis() - time);
                            mLogtf.d(SysLogLable.receivedMessageOfTopic, "onTopic:channel=" + toRoomId + ",topicIndex=" + topicIndex +
                                    ",time=" + time + ",difftopic=" + diffTopicObject + " ,msgId= " + chatMessage.msgId);
                        } catch (Exception e) {
                            mLogtf.d(SysLogLable.receivedMessageOfTopic, "onTopicerr:channel=" + toRoomId + ",topicIndex=" + topicIndex +
                                    ",topic=" + message + ",last=" + lastTopicJson + " ,msgId= " + chatMessage.msgId);
                            // Parse errors are only written to the file log; any other exception
                            // is also reported.
                            if (!(e instanceof JSONException)) {
                                LiveCrashReport.postCatchedException(TAG, e);
                            }
                        }

                        if (islegal) {
                            lastTopicJson = message;
                        }
                        topicIndex++;
                        onTopic(toRoomId, message, timeStamp);
                        priority = "topic";

                    } else if (MessagePriority.MSG_PRIORITY_NOTICE == chatMessage.msgPriority) {
                        // Type 144 notices skip the file log and do not advance noticeIndex;
                        // anything without a numeric type is logged.
                        boolean nocommon;
                        priority = "notice";
                        try {
                            nocommon = jsonObject.getInt("type") != 144;
                        } catch (Exception e) {
                            e.printStackTrace();
                            nocommon = true;
                        }

                        if (nocommon) {
                            mLogtf.d(SysLogLable.receivedMessageOfNotic,
                                    "onNotice:target=NOTICE,noticeIndex=" + noticeIndex + ",notice=" + message + " ,msgId= " +
                                            chatMessage.msgId);
                            noticeIndex++;
                        }
                        // With no mode every notice is forwarded; with a mode, only notices to
                        // channel 0 or channel 1 when there are two or more channels, whichever
                        // mode is set.
                        if (mIRCCallback != null) {
                            if (currentMode == null) {
                                mIRCCallback.onNotice(sender, "", "", "NOTICE", message, toRoomId);
                            } else {
                                if (mChannels.length > 1) {
                                    if (mChannels[0].equals(chatMessage.toRoomId)) {
                                        mIRCCallback.onNotice(sender, "", "", "NOTICE", message, toRoomId);
                                    }
                                    if (mChannels[1].equals(chatMessage.toRoomId)) {
                                        mIRCCallback.onNotice(sender, "", "", "NOTICE", message, toRoomId);
                                    }
                                }
                            }
                        }
                    } else if (MessagePriority.MSG_PRIORITY_PRI == chatMessage.msgPriority) {
                        onPrivateMessage(sender, jsonObject, message);
                    } else if (MessagePriority.MSG_PRIORITY_INFO == chatMessage.msgPriority) {
                        mIRCCallback.onNotice(sender, "", "", "INFO", message, toRoomId);
                        priority = "info";
                    }
                }
                // Private messages are never logged here, and info messages only while mPZLogOpen
                // is on.
                if (MessagePriority.MSG_PRIORITY_PRI == chatMessage.msgPriority
                        || (MessagePriority.MSG_PRIORITY_INFO == chatMessage.msgPriority && !mPZLogOpen)) {
                    return;
                }
                Map<String, String> log = defaultlog();
                log.put("type", "roomMessage");
                log.put("priority", priority);
                log.put("priorityCode", "" + chatMessage.msgPriority);
                log.put("sender", "" + sender);
                log.put("msg", "" + message);
                log.put("msgId", "" + chatMessage.msgId);
                liveAndBackDebug.umsAgentDebugSys(eventid, log);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRecvRoomBinaryMessage(PMDefs.RoomChatBinaryMessage message) {
            // Copies the SDK binary message into the callback's own type field by field and
            // forwards it.
            if (null == message) {
                return;
            }

            IRCCallback.BinaryMessage roomChatBinaryMessage = new IRCCallback.BinaryMessage();
            roomChatBinaryMessage.key = message.key;
            roomChatBinaryMessage.keyMsgId = message.keyMsgId;
            roomChatBinaryMessage.msgId = message.msgId;
            roomChatBinaryMessage.content = message.content;
            roomChatBinaryMessage.timestamp = message.timestamp;

            mIRCCallback.onRoomBinaryMessage(roomChatBinaryMessage);
        }

        @Override
        public void onSendRoomMessageResp(PMDefs.SendRoomMessageResp sendRoomMessageResp) {
            logger.i("ircsdk send room message resp:" + sendRoomMessageResp.code);
            long preMsgId = sendRoomMessageResp.preMsgId;
            long msgId = sendRoomMessageResp.msgId;
            String msg = "";
            if (roomMsgMap.containsKey(preMsgId)) {
                msg = roomMsgMap.get(preMsgId);
                roomMsgMap.remove(preMsgId);
            }
            logger.i("ircsdk onSendRoomMessageResp info: " + sendRoomMessageResp.info + "  preMsgId:" +
                    preMsgId + " msgId:" +
                    msgId + " msg: " + msg + " toRoomId:" + sendRoomMessageResp.toRoomId + " fromUserInfo " +
                    "nickname:" + sendRoomMessageResp.fromUserInfo.nickname);
            // Code 507 is reported to the callback as BLOCK, in addition to the log.
            if (507 == sendRoomMessageResp.code) {
                mIRCCallback.onUnknown("BLOCK");
            }
            Map<String, String> log = defaultlog();
            log.put("type", "sendRoomMsgResp");
            log.put("code", "" + sendRoomMessageResp.code);
            log.put("info", sendRoomMessageResp.info);
            log.put("toRoomId", "" + sendRoomMessageResp.toRoomId);
            log.put("preMsgId", "" + preMsgId);
            log.put("msgId", "" + msgId);
            log.put("msg", "" + msg);
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
        }

        @Override
        public void onGetRoomDataResponse(PMDefs.GetRoomDataResp getRoomDataResp) {
            // Full room data is only used in key-value mode; a null data map or a missing callback
            // ends processing.
            if (!mIsUseKV) {
                return;
            }
            long time = 0;
            JSONObject jsonObject = new JSONObject();
            HashMap<String, PMDefs.RoomDataElement> roomDataElementHashMap = getRoomDataResp.datas;
            if (roomDataElementHashMap != null) {
                if (mIRCCallback == null) {
                    return;
                }
                JSONObject log = new JSONObject();
                Set<String> set = roomDataElementHashMap.keySet();
                for (String key : set) {
                    // Each saved value is JSON holding the field named by its own key plus an
                    // optional sendTime, e.g. key mode with value {"mode":"x","sendTime":5} adds
                    // mode:x and raises time to at least 5.
                    if (roomDataElementHashMap.get(key).save) {//保存状态为true的prop 为topic属性
                        try {
                            JSONObject value = new JSONObject(roomDataElementHashMap.get(key).value);
                            long sendtime = value.optLong("sendTime", 0);
                            if (time < sendtime) {
                                time = sendtime;
                            }
                            jsonObject.put(key, value.get(key));
                            value.put("save", roomDataElementHashMap.get(key).save);
                            log.put(key, value);
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }
                    }
                }

                // The saved entries go out as one topic stamped with the latest sendTime, or 0 if
                // none; mCurrentTopic is not updated on this path.
                onTopic(getRoomDataResp.roomId, jsonObject.toString(), time);

                Map<String, String> defaultlog = defaultlog();
                defaultlog.put("type", "roomDataResp");
                defaultlog.put("roomId", "" + getRoomDataResp.roomId);
                defaultlog.put("info", "" + getRoomDataResp.info);
                defaultlog.put("code", "" + getRoomDataResp.code);
                defaultlog.put("request", "" + getRoomDataResp.requestId);
                defaultlog.put("msg", "" + log.toString());
                liveAndBackDebug.umsAgentDebugSys(eventid, defaultlog);
            }
        }

        @Override
        public void onSetRoomDataResponse(PMDefs.SetRoomDataResp setRoomDataResp) {

        }

        @Override
        public void onRecvRoomDataUpdateNotice(PMDefs.RoomData roomData) {
            // Update notices are only used in key-value mode; a null data map or a missing
            // callback ends processing.
            if (!mIsUseKV) {
                return;
            }
            logger.i("onRecvRoomDataUpdateNotice msg roomid = " + roomData.roomId + "  from = " +
                    "" + roomData.handler.nickname);
            HashMap<String, PMDefs.RoomDataElement> roomDataElementHashMap = roomData.data;
            HashMap<String, JSONObject> topic = new HashMap<String, JSONObject>();
            JSONObject log = new JSONObject();
            if (roomDataElementHashMap != null) {
                if (mIRCCallback == null) {
                    return;
                }
                long time = 0;
                boolean isTopic = false;
                Set<String> set = roomDataElementHashMap.keySet();
                for (String key : set) {
                    logger.i("onRecvRoomDataUpdateNotice" + "  key = " + key + "  value = " + "" +
                            roomDataElementHashMap.get(key).value + "" +
                            "  save = " + roomDataElementHashMap.get(key).save);
                    // Saved entries are merged into mCurrentTopic and collected per key; a missing
                    // sendTime, read as -1, leaves time unchanged.
                    if (roomDataElementHashMap.get(key).save) {//保存状态为true的prop 为topic属性
                        try {
                            JSONObject value = new JSONObject(roomDataElementHashMap.get(key).value);
                            long sendTime = value.optLong("sendTime", -1);
                            if (sendTime > -1 && time < sendTime) {
                                time = sendTime;
                            }
                            mCurrentTopic.put(key, value.get(key));
                            topic.put(key, value);
                            isTopic = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {//非topic的消息为notice,
                        // Each non-saved entry is a notice: sent to the dispatcher as JSON, or as
                        // raw text to the callback when the value is not JSON or there is no
                        // dispatcher.
                        newNoticeCount++;
                        if (mIrcDispatch != null) {
                            try {
                                mIrcDispatch.onNotice(roomData.handler.nickname, key, new JSONObject(roomDataElementHashMap.get(key).value), roomData.roomId, "irc");
                            } catch (JSONException e) {
                                mIRCCallback.onNotice(roomData.handler.nickname, "", "", "NOTICE", roomDataElementHashMap.get(key).value, roomData.roomId);
                                e.printStackTrace();
                            }
                        } else {
                            mIRCCallback.onNotice(roomData.handler.nickname, "", "", "NOTICE", roomDataElementHashMap.get(key).value, roomData.roomId);
                        }

                    }
                    // Every entry, saved or not, is logged with its save flag; values that are not
                    // JSON are left out of the log.
                    try {
                        JSONObject value = new JSONObject(roomDataElementHashMap.get(key).value);
                        value.put("save", roomDataElementHashMap.get(key).save);
                        log.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dispatcher gets only the keys changed in this notice; without it, the
                // callback gets the whole merged mCurrentTopic.
                if (isTopic) {
                    if (mIrcDispatch != null) {
                        mIrcDispatch.onTopic(topic, roomData.roomId, "irc");
                    } else {
                        onTopic(roomData.roomId, mCurrentTopic.toString(), time);
                    }
                }
                Map<String, String> defaultlog = defaultlog();
                defaultlog.put("type", "roomDataUpdataeNotice");
                defaultlog.put("RoomId", String.format("%s", roomData.roomId));
                defaultlog.put("msgId", String.valueOf(roomData.msgId));
                defaultlog.put("sender", roomData.handler.nickname);
                defaultlog.put("msg", "" + log.toString());
                liveAndBackDebug.umsAgentDebugSys(eventid, defaultlog);
            }
        }

        @Override
        public void onGetRoomHistoryBinaryMessagesResponse(PMDefs.RoomHistoryBinaryMessages history) {
            // A null history is reported as code -1 with no contents; otherwise each binary
            // message is copied into the response list.
            IRCCallback.HistoryBinaryMessage response = new IRCCallback.HistoryBinaryMessage();
            if (null == history) {
                response.code = -1;
            } else {
                response.code = history.code;
                response.info = history.info;
                response.key = history.key;
                response.order = history.order;
                response.traceId = history.traceId;
                response.contents = new ArrayList<>();
                if (null != history.content) {
                    for (PMDefs.RoomChatBinaryMessage msg : history.content) {
                        IRCCallback.BinaryMessage message = new IRCCallback.BinaryMessage();
                        message.key = msg.key;
                        message.keyMsgId = msg.keyMsgId;
                        message.msgId = msg.msgId;
                        message.content = msg.content;
                        message.timestamp = msg.timestamp;
                        response.contents.add(message);
                    }
                }
            }
            mIRCCallback.onRoomHistoryBinaryMessage(response);
        }

        @Override
        public void onGetLiveStatisticsResponse(PMDefs.GetLiveStatisticsResp getLiveStatisticsResp) {

        }

        @Override
        public void onGetRoomHistoryMessagesResponse(PMDefs.RoomHistoryMessages roomHistoryMessages) {

        }

        @Override
        public void onGetRoomMuteStatusResponse(List<PMDefs.GetRoomMuteStatusResp> list) {

        }

        @Override
        public void onMuteRoomNotice(PMDefs.MuteRoomNotice muteRoomNotice) {

        }

        @Override
        public void onMuteRoomResponse(List<PMDefs.MuteRoomResp> list) {

        }

        @Override
        public void onSendRoomBinaryMessageResp(PMDefs.SendRoomBinaryMessageResp resp) {

        }

        @Override
        public void onRecvRoomUserCountUpdateNotice(PMDefs.RoomUserCountUpdateNotice userCountUpdateNotice) {
            // Each room's count is routed like a join: all with no mode, channel 0 in-class,
            // channel 1 in-training.
            HashMap<String, Integer> userCount = userCountUpdateNotice.userCount;
            Set<String> roomset = userCount.keySet();
            for (String roomId : roomset) {
                if (mIRCCallback != null) {
                    int count = userCount.get(roomId);
                    if (currentMode == null) {
                        mIRCCallback.onUserList(roomId, count);
                    } else {
                        if ("in-class".equals(currentMode) && mChannels[0].equals(roomId)) {
                            mIRCCallback.onUserList(roomId, count);
                        }
                        if ("in-training".equals(currentMode) && mChannels.length > 1 && mChannels[1].equals(roomId)) {
                            mIRCCallback.onUserList(roomId, count);
                        }
                    }
                }
            }
        }
    };

    /**
     * Stores the ids and channels without contacting the SDK, which only starts in create(); reads
     * ircLogOpen, keeping the default true when it is unset, and clears the file log.
     */
    public NewIRCMessage(Context context, String nickname, String liveId, String classId, String businessId, String... channels) {
        this.mChannels = channels;
        this.mNickname = nickname;
        this.mContext = context;
        this.liveId = liveId;
        this.classId = classId;
        this.businessId = businessId;
        this.mCurrentTopic = new JSONObject();
        XesPassWay.getInstance().initPassWay();
        Boolean ircLogOpen = PzcenterBll.getInstance().getObjectConfigure("ircLogOpen", Boolean.class);
        if (ircLogOpen != null) {
            mPZLogOpen = ircLogOpen;
        }
        mLogtf = new LogToFile(context, TAG);
        mLogtf.clear();
        mLogtf.d("NewIRCMessage:" + "channel=" + Arrays.toString(channels) + ",nickname=" + nickname);

    }

    /**
     * Must be called before create(), which chooses the login and join variants from it.
     */
    public void setAlluser(boolean alluser) {
        this.alluser = alluser;
    }

    /**
     * Should be set before create(), since the room handlers check it on every message.
     */
    public void setIsUseKV(boolean flag) {
        this.mIsUseKV = flag;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    /**
     * Takes seconds and stores milliseconds, e.g. 3 becomes 3000.
     */
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset * 1000;
    }

    /**
     * Seconds; must be set before create(), which schedules the final duration log from it.
     */
    public void setETime(long eTime) {
        this.eTime = eTime;
    }

    /**
     * 是否连接irc成功
     *
     * @return
     */
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public String[] getChannels() {
        return mChannels;
    }

    /**
     * 获取该房间的历史二进制消息。
     *
     * @param roomId 房间号
     * @param key    获取房间历史消息的key
     * @param order  顺序为键值顺序或逆序
     */
    @Override
    public void requestHistoryBinaryMessage(String roomId, long key, boolean order) {
        // Does nothing before create(); the result arrives through
        // onGetRoomHistoryBinaryMessagesResponse.
        if (mChatClient != null) {
            mChatClient.getRoomManager().getRoomHistoryBinaryMessages(roomId, key, order);
        }
    }

    @Override
    public void requestHistoryBinaryMessage(String roomId, long key, boolean order, int dataType) {
        if (mChatClient != null) {
            mChatClient.getRoomManager().getRoomHistoryBinaryMessages(roomId, key, order, dataType);
        }
    }

    /**
     * 当前irc网络状态
     *
     * @return 网络状态描述
     */
    @Override
    public String getIRCStatus() {
        return mNetStatus;
    }

    @Override
    public int getIRCCode() {
        return mNetStatusCode;
    }

    /**
     * 获取房间的全部数据
     *
     * @param liveId
     * @return
     */
    public int requestAllRoomData(String liveId) {
        // Passes an empty key id array; the data arrives in onGetRoomDataResponse. Returns the SDK
        // code, or -1 before create().
        long[] keyMsgIds = {};
        if (mChatClient != null) {
            return mChatClient.getRoomManager().getAllRoomData(liveId, keyMsgIds);
        }
        return -1;
    }

    @Override
    public boolean onUserList() {
        return onUserList;
    }

    /**
     * Only the first disconnect of an outage records its start and posts the warning; repeats
     * while down change nothing until status 4 clears hasDisconnect.
     */
    private void recordDisconnect() {
        if (!hasDisconnect) {
            hasDisconnect = true;
            disconnectTime = System.currentTimeMillis();
            LiveMainHandler.postDelayed(warnRunable, warnDelayTime);
        }
    }

    /**
     * Logs outage and connection times in ms. Connected at 0, dropped at 50 s and back at 80 s
     * gives disconnectDuration 30000 and totalDuration 80000. With durationlog and no outage it
     * logs the time since the last connect.
     */
    private void uploadDisconnectTime(boolean durationlog) {
        long unixTime = System.currentTimeMillis() / 1000;
        // Same window as the network status log: from ten hours before eTime to twenty minutes
        // after it.
        if (unixTime > eTime + 20 * 60 || unixTime < (eTime - 10 * 60 * 60)) {
            return;
        }
        long disconnectDuration = 0;
        long totalDuration = 0;
        if (hasDisconnect) {
            Map<String, String> log = defaultlog();
            log.put("type", "disconnectTime");
            disconnectDuration = System.currentTimeMillis() - disconnectTime;
            if (connectTime == 0) {// 一直未成功连接
                totalDuration = disconnectDuration;
            } else {
                totalDuration = System.currentTimeMillis() - connectTime;
            }
            log.put("disconnectDuration", disconnectDuration + "");
            log.put("totalDuration", totalDuration + "");
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
        } else if (durationlog) {
            Map<String, String> log = defaultlog();
            log.put("type", "disconnectTime");
            if (connectTime != 0) {// 一直连接
                totalDuration = System.currentTimeMillis() - connectTime;
            } else if (disconnectTime != 0) {// 一直断开
                disconnectDuration = System.currentTimeMillis() - disconnectTime;
                totalDuration = disconnectDuration;
            }
            log.put("disconnectDuration", disconnectDuration + "");
            log.put("totalDuration", totalDuration + "");
            liveAndBackDebug.umsAgentDebugSys(eventid, log);
        }
    }

    /**
     * Replaces any earlier timer; the task runs on the Timer's own thread and logs the final
     * durations.
     */
    private void lastLogTimerStart(long postion) {
        if (lastLogTimer != null) {
            lastLogTimerStop();
        }
        lastLogTimer = new Timer();
        lastLogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                logger.i("Timer uploadDisconnectTime");
                uploadDisconnectTime(true);
            }
        }, postion);
    }

    /**
     * Cancels and drops the timer so a later start or destroy finds none pending.
     */
    private void lastLogTimerStop() {
        if (lastLogTimer != null) {
            lastLogTimer.cancel();
            lastLogTimer.purge();
            lastLogTimer = null;
        }
    }

    /**
     * Must follow the setters, since it reads the callback, liveAndBackDebug, alluser and eTime.
     * Its order matters: the listeners go in first, then init, live info, login, the init log and
     * the final-log timer.
     */
    public void create() {
        //初始化sdk设置直播信息
        newNoticeCount = 0;
        // Both notice counters restart so the destroy log covers this session only.
        oldNoticeCount = 0;
        // Listeners are added before init and login so the login response and first status changes
        // are caught.
        final ChatClient client = ChatClient.getInstance();
        mChatClient = client;
        //添加chat回调监听
        client.addListener(mClientListener);
        client.getRoomManager().addListener(mRoomListener);
        client.getPeerManager().addListener(mPeerListener);
        final String appid = LiveAppUserInfo.getInstance().getPsAppId();


        if (null != mIRCCallback) {
            mIRCCallback.onStartInit();
        }
        int init = client.init(mContext.getApplicationContext(), 2);
        logger.i("irc sdk initcode: " + init);
        logger.i("psAppId:" + appid);

        //设置直播信息
        liveInfo = new PMDefs.LiveInfo();
        // An empty classId becomes an empty string and an empty businessId becomes 1 before
        // setLiveInfo.
        liveInfo.nickname = mNickname;
        liveInfo.liveId = liveId;
        if (this.classId != null) {
            liveInfo.classId = this.classId;
        } else {
            liveInfo.classId = "";
        }
        if (!XesStringUtils.isEmpty(businessId)) {
            liveInfo.businessId = this.businessId;
        } else {
            liveInfo.businessId = "1";
        }
        String location = LiveAppUserInfo.getInstance().getAreaCode() != null ?
                LiveAppUserInfo.getInstance().getAreaCode() : "";
        int setLiveInfo = client.setLiveInfo(liveInfo);
        /**
         * 登陆
         */
        int login;
        String userid = LiveAppUserInfo.getInstance().getPsimId();
        String pwdid = LiveAppUserInfo.getInstance().getPsimPwd();
        // Missing credentials are logged as sdkParamError, with the password shown only when empty
        // and masked otherwise, and replaced by fixed visitor credentials.
        if ((XesStringUtils.isEmpty(userid) || XesStringUtils.isEmpty(pwdid))) {
            Map<String, String> defaultlog = defaultlog();
            defaultlog.put("PsImId", "" + userid);
            defaultlog.put("PsImPwd", XesStringUtils.isEmpty(pwdid) ? "" + pwdid : "***");
            defaultlog.put("nickname", liveInfo.nickname);
            defaultlog.put("eventid", "sdkParamError");
            liveAndBackDebug.umsAgentDebugSys("sdkParamError", defaultlog);
            userid = "visitor";
            pwdid = "123456";
        }
        // alluser picks the login overload: true uses the plain call, false passes true and 1.
        if (alluser) {
            login = client.login(userid, pwdid);
        } else {
            login = client.login(userid, pwdid, true, 1);
        }
        // Any nonzero init, live info or login code raises one combined warning.
        if (init != 0 || setLiveInfo != 0 || login != 0) {
            UmsAgentManager.warningLog("livenew_irc_connect_fail", "initcode   " +
                    "" + init + "" +
                    "infocode" + setLiveInfo + "" +
                    "logincode" + login +"");
        }
        startTime = System.currentTimeMillis() + sysTimeOffset;
        Map<String, String> log = defaultlog();
        log.put("type", "ircInit");
        log.put("initCode", "" + init);
        log.put("initSDKState", init == 0 ? "success" : "fail");
        log.put("loginCode", "" + login);
        log.put("initLoginState", (login != 0) ? "fail" : "success");
        log.put("PsAppId", appid);
        log.put("PsImId", userid);
        log.put("infoCode", "" + setLiveInfo);
        log.put("nickname", liveInfo.nickname);
        log.put("classId", liveInfo.classId);
        log.put("businessId", liveInfo.businessId);
        log.put("location", location);
        log.put("liveId", liveInfo.liveId);
        log.put("roomUserMode", alluser ? "0" : "1");
        liveAndBackDebug.umsAgentDebugSys(eventid, log);
        // Schedules the final duration log 10 s before eTime plus 20 minutes; eTime 3600 s ahead
        // gives ((3600 + 1200) - 10) * 1000 = 4790000 ms. Nothing is scheduled once that point has
        // passed.
        long eTimePosition = ((eTime - System.currentTimeMillis() / 1000 + 20 * 60) - 10) * 1000;
        if (eTimePosition > 0) {
            lastLogTimerStart(eTimePosition);
        }
        logger.i("irc sdk logincode:" + login);
    }

    /**
     * With one channel every topic is forwarded; with more, only topics for channel 0 or channel
     * 1, whatever the mode.
     */
    private void onTopic(String channel, String message, long timeStamp) {
        if (mIRCCallback != null) {
            if (mChannels.length <= 1) {
                mIRCCallback.onTopic(channel, message, "", timeStamp, false, channel);
            } else {
                if (mChannels[0].equals(channel)) {
                    mIRCCallback.onTopic(channel, message, "", timeStamp, false, channel);
                }
                if (mChannels[1].equals(channel)) {
                    mIRCCallback.onTopic(channel, message, "", timeStamp, false, channel);
                }
            }
        }
    }

    /**
     * 点对点
     *
     * @param sender
     * @param jsonObject
     * @param message
     */
    private void onPrivateMessage(String sender, JSONObject jsonObject, String message) {
        // The JSON name and msg fields replace the sender and text for t_ and f_ senders; other
        // senders get the raw message.
        try {
            String nickname = sender;
            if (jsonObject.has("name")) {
                nickname = jsonObject.getString("name");
            }
            String msgStr = "";
            if (jsonObject.has("msg")) {
                msgStr = jsonObject.getString("msg");
            }

            if (mIRCCallback != null) {
                // For type 267 the whole raw message replaces msg; with several channels delivery
                // waits for a mode of in-class or in-training.
                if (sender.startsWith("t_")) {
                    if (267 == jsonObject.optInt("type")) {
                        msgStr = message;
                    }
                    if (mChannels.length > 1) {
                        if ("in-class".equals(currentMode)) {
                            mIRCCallback.onPrivateMessage(false, nickname, "", "", "PRIVMSG", msgStr);
                        }
                        if ("in-training".equals(currentMode)) {
                            mIRCCallback.onPrivateMessage(false, nickname, "", "", "PRIVMSG", msgStr);
                        }
                    } else {
                        mIRCCallback.onPrivateMessage(false, nickname, "", "", "PRIVMSG", msgStr);
                    }
                } else if (sender.startsWith("f_")) {
                    // Same rules as t_ senders: type 267 passes the raw message, and several
                    // channels need a mode.
                    if (267 == jsonObject.optInt("type")) {
                        msgStr = message;
                    }
                    if (mChannels.length > 1) {
                        if ("in-class".equals(currentMode)) {
                            mIRCCallback.onPrivateMessage(false, nickname, "", "", "PRIVMSG", msgStr);
                        }
                        if ("in-training".equals(currentMode)) {
                            mIRCCallback.onPrivateMessage(false, nickname, "", "", "PRIVMSG", msgStr);
                        }
                    } else {
                        mIRCCallback.onPrivateMessage(false, nickname, "", "", "PRIVMSG", msgStr);
                    }
                } else if (sender.startsWith("s_") || sender.startsWith("ws_")) {
                    // isMy uses the same suffix rules as peer messages, and the raw message is
                    // forwarded with no mode check.
                    boolean isMy = false;
                    if (mNickname.startsWith("ws")) {
                        isMy = mNickname.endsWith(sender);
                    } else if (mNickname.startsWith("s")) {
                        isMy = sender.endsWith(mNickname);
                    }
                    mIRCCallback.onPrivateMessage(isMy, sender, "", "", "PRIVMSG", message);
                } else {
                    mIRCCallback.onPrivateMessage(false, sender, "", "", "PRIVMSG", message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getConnectNickname() {
        return mNickname;
    }

    public String getNickname() {
        return mNickname;
    }

    /**
     * Sends a notice-priority room message to channel 1 in-training or channel 0 in-class; with
     * one channel or no mode it goes to channel 0.
     */
    @Override
    public void sendNotice(final String message) {
        if (roomid == null) {
            roomid = new ArrayList<>();
        }
        roomid.clear();
        if (mChannels.length > 1 && currentMode != null) {
            if ("in-training".equals(currentMode)) {
                roomid.add(mChannels[1]);
                mChatClient.getRoomManager().sendRoomMessage(roomid, message,
                        MessagePriority.MSG_PRIORITY_NOTICE, roomPreMsgId);
            }
            if ("in-class".equals(currentMode)) {
                roomid.add(mChannels[0]);
                mChatClient.getRoomManager().sendRoomMessage(roomid, message,
                        MessagePriority.MSG_PRIORITY_NOTICE, roomPreMsgId);
            }
        } else {
            roomid.add(mChannels[0]);
            mChatClient.getRoomManager().sendRoomMessage(roomid, message,
                    MessagePriority.MSG_PRIORITY_NOTICE, roomPreMsgId);
        }
        // Slot 0 is read after the send, so the stored key is the pre-message id written for this
        // notice, which onSendRoomMessageResp looks up.
        roomMsgMap.put(roomPreMsgId[0], message);
        logger.i("sendRoomNotice: preMsgId = " + roomPreMsgId[0] + " msg: " + message);
    }


    @Override
    public void sendNotice(String target, final String message) {
        ArrayList<PMDefs.PsIdEntity> targets = new ArrayList<>();
        // The target is wrapped as a single entity with an empty second field; peer notices are
        // tracked for the response but never queued for resend.
        targets.add(new PMDefs.PsIdEntity(target, ""));
        mChatClient.getPeerManager().sendPeerMessage(targets, message,
                MessagePriority.MSG_PRIORITY_NOTICE,
                peerPreMsgId);
        logger.i("sendPeerNotice: preMsgId = " + peerPreMsgId[0] + " target : " + target + " msg:" +
                " " +
                message);
        peerMsgMap.put(peerPreMsgId[0], message);
    }

    /**
     * 点对点发消息
     *
     * @param target
     * @param message
     */
    @Override
    public void sendMessage(String target, final String message) {
        // Sends at priority 99 to one target; unlike the list overload it is not queued for resend
        // when offline.
        ArrayList<PMDefs.PsIdEntity> targets = new ArrayList<>();
        targets.add(new PMDefs.PsIdEntity(target, ""));
        mChatClient.getPeerManager().sendPeerMessage(targets, message, MessagePriority.MSG_PRIORITY_PRI,
                peerPreMsgId);
        logger.i("sendPeerMessage: preMsgId = " + peerPreMsgId[0] + " target : " + target + " msg:" +
                " " +
                message);
        peerMsgMap.put(peerPreMsgId[0], message);
    }

    /**
     * Sends to every target at the given priority and tracks the pre-message id; while
     * disconnected it also queues the send for replay after the next room join.
     */
    @Override
    public void sendMessage(List<String> target, final String message, int priority) {
        ArrayList<PMDefs.PsIdEntity> targets = new ArrayList<>();
        for (String id : target) {
            targets.add(new PMDefs.PsIdEntity(id, ""));
        }
        mChatClient.getPeerManager().sendPeerMessage(targets, message, priority,
                peerPreMsgId);
        logger.i("sendPeerMessage: preMsgId = " + peerPreMsgId[0] + " target : " + JSON.toJSONString(target) + " msg:" +
                " " +
                message);
        peerMsgMap.put(peerPreMsgId[0], message);

        // The send time is stored so the replay can drop anything queued more than two minutes
        // earlier.
        MessageSend send = new MessageSend(target, message, priority, System.currentTimeMillis());
        if (!isConnected()) {
            peerMsgSendMap.put(peerPreMsgId[0], send);
        }
    }

    /**
     * Sends a priority 99 room message to the room chosen by the same mode rules as
     * sendNotice(String).
     */
    @Override
    public void sendMessage(final String message) {
        if (roomid == null) {
            roomid = new ArrayList<>();
        }
        roomid.clear();
        if (mChannels.length > 1 && currentMode != null) {
            if ("in-training".equals(currentMode)) {
                roomid.add(mChannels[1]);
                mChatClient.getRoomManager().sendRoomMessage(roomid, message,
                        MessagePriority.MSG_PRIORITY_PRI, roomPreMsgId);
            }
            if ("in-class".equals(currentMode)) {
                roomid.add(mChannels[0]);
                mChatClient.getRoomManager().sendRoomMessage(roomid, message,
                        MessagePriority.MSG_PRIORITY_PRI, roomPreMsgId);
            }
        } else {
            roomid.add(mChannels[0]);
            mChatClient.getRoomManager().sendRoomMessage(roomid, message,
                    MessagePriority.MSG_PRIORITY_PRI, roomPreMsgId);
        }

        logger.i("sendRoomMessage: preMsgId = " + roomPreMsgId[0] + " msg: " + message);
        // Tracked under the pre-message id read after the send; onSendRoomMessageResp removes it.
        roomMsgMap.put(roomPreMsgId[0], message);
    }

    @Override
    public void onNetWorkChange(int status) {
    }

    /**
     * 销毁im
     */
    @Override
    public void destory() {
        // Timers and the warning are stopped first so the final duration log is the last one, and
        // nothing fires after teardown.
        lastLogTimerStop();
        LiveMainHandler.removeCallbacks(warnRunable);
        uploadDisconnectTime(true);
        if (mChatClient != null) {
            logger.i("ircsdk onDestroy");
            // Logs out, leaves the rooms last placed in roomid, uninitialises the SDK and only
            // then removes the listeners; the destroy log reports the uninit code and both notice
            // counts.
            mChatClient.logout("destory");
            if (roomid != null && !roomid.isEmpty()) {
                mChatClient.getRoomManager().leaveChatRooms(roomid);
            }
            int code = mChatClient.unInit();
            mChatClient.getPeerManager().removeListener(mPeerListener);
            mChatClient.getRoomManager().removeListener(mRoomListener);
            mChatClient.removeListener(mClientListener);
            Map<String, String> log = defaultlog();
            log.put("type", "ircDestroy");
            log.put("code", "" + code);
            log.put("oldNoticeCount", "" + oldNoticeCount);
            log.put("newNoticeCount", "" + newNoticeCount);
            log.put("startTime", "" + startTime);
            liveAndBackDebug.umsAgentDebugSys(eventid, log);

        }
        // The tracking maps and connection flag are reset even when create() was never called.
        roomMsgMap.clear();
        peerMsgMap.clear();
        peerMsgSendMap.clear();
        isConnected = false;
    }

    @Override
    public void setCallback(IRCCallback ircCallback) {
        mIRCCallback = ircCallback;
    }

    public void setIrcDispatch(IrcDispatch mIrcDispatch) {
        this.mIrcDispatch = mIrcDispatch;
    }

    /**
     * Ignored with one channel, so currentMode stays null there and every routing check falls back
     * to forwarding everything.
     */
    @Override
    public void modeChange(String mode) {
        if (mChannels.length > 1) {
            currentMode = mode;
        }
    }

    /**
     * Common fields of every log map; one channel adds roomId, while two add roomId and roomId1,
     * e.g. channels a and b give roomId=a and roomId1=b.
     */
    private Map<String, String> defaultlog() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("eventid", eventid);
        map.put("traceId", mSid.toString());
        map.put("nickname", mNickname);
        map.put("timeStamp", System.currentTimeMillis() + sysTimeOffset + "");
        map.put("userId", LiveAppUserInfo.getInstance().getStuId());
        map.put("liveId", liveId);
        map.put("devicename", DeviceInfo.getDeviceName());
        for (int i = 0; i < mChannels.length; i++) {
            if (mChannels.length == 1) {
                map.put("roomId", mChannels[i]);
            } else {
                map.put("roomId" + (i == 0 ? "" : i), mChannels[i]);
            }
        }
        map.put("platform", "android");
        map.put("clientIp", IpAddressUtil.USER_IP);
        return map;
    }

    /**
     * A queued peer send kept for replay after the next successful room join: its targets, text,
     * priority and time in ms.
     */
    static class MessageSend {
        public MessageSend(List<String> targets, String message, int priority, long timeStamp) {
            this.targets = targets;
            this.message = message;
            this.priority = priority;
            this.timeStamp = timeStamp;
        }

        List<String> targets;
        String message;
        int priority;
        long timeStamp;
    }
}
