/*
 * Wraps the shared chat SDK client for one live room session. The constructor only copies
 * settings; initController attaches three listeners, reinitializes the client and logs in, and the
 * first successful login response joins the configured rooms. Incoming room, peer, binary and
 * room-data events become JSON strings or BinaryMessage objects passed to the provider's dispatch
 * methods under a topic string. Outgoing sends remember their text by pre-message id so send
 * responses can be logged with it. Network status changes drive disconnect timing and a delayed
 * warning, and onDestroy is the final call, tearing everything down once.
 */
package com.evrirex.base.live.framework.irc;

import android.content.Context;
import android.text.TextUtils;

import com.ixlatra.chatsdk.ChatClient;
import com.ixlatra.chatsdk.IChatClientListener;
import com.ixlatra.chatsdk.IPeerChatListener;
import com.ixlatra.chatsdk.IRoomChatListener;
import com.ixlatra.chatsdk.PMDefs;
import com.evrirex.base.live.framework.interfaces.ILiveControllerProvider;
import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.entity.BinaryMessageInfo;
import com.evrirex.base.live.framework.irc.entity.IrcInitEntity;
import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务层Manager类，方便管理 sdk 相关的使用
 */
public class IrcController implements IircControllerProvider {
    /**
     * Set only while a completed user list is processed outside playback and an f_ nickname is
     * found; nothing here clears it, so once true it keeps taking one off every later user count.
     */
    private boolean isFTeacherOnline;//辅导是否在线
    /**
     * Set when a completed user list contains a t_ nickname; like the flag above it is never reset
     * here and reduces later counts by one.
     */
    private boolean isTeacherOnline;//主讲是否在线
    String TAG = "IrcControllerLog";
    /**
     * Event id passed to every log2SnoSys call and also written as the "eventid" field by
     * defaultlog.
     */
    private final String eventid = "IRCMessage";
    /**
     * Built once in the constructor, handed to setLiveInfo during login, and its nickname, classId
     * and businessId are copied into log records.
     */
    private PMDefs.LiveInfo mLiveInfo;
    /**
     * Ensures rooms are joined only on the first successful login response; later successful
     * logins, such as after a reconnect, do not call joinChatRooms again.
     */
    private boolean mIsFirstLogin = true;
    /**
     * Taken from the init entity. Its first element is treated as the main room for join, leave
     * and logout notices, the whole list is the default send target, and every log record lists
     * it.
     */
    private List<String> mRoomids;
    /**
     * Selects which login and joinChatRooms overloads are used and which user-list branch runs;
     * logged as roomUserMode "0" when true and "1" when false.
     */
    private boolean mAlluser;
    /**
     * Random per controller instance and reported as traceId in every log record, so all records
     * from one session share it.
     */
    private UUID mSid = UUID.randomUUID();
    private boolean onUserList = false;
    /**
     * The three listener instances are created in initController and the same objects are removed
     * in onDestroy, so they must not be replaced in between.
     */
    IrcRoomChatListener mIrcRoomChatListener;
    IrcPeerChatListener mIrcPeerChatListener;
    IrcChatClientListener mIrcChatClientListener;
    private Context mContext;
    ILiveControllerProvider mLiveControllerProvider;
    /**
     * Null before initController and again after onDestroy; the public request and send methods
     * check it and fall back to -1, false or a no-op.
     */
    private ChatClient mChatClient;
    IrcInitEntity mEntity;
    /**
     * Decides whether an f_ user is stored as the live counselor id or the playback counselor id,
     * and is passed to the connection-change log.
     */
    private boolean mIsPlayback;

    /**
     * Makes no SDK calls; it only captures the entity, provider and playback flag and reads the
     * remote log switch. initController must follow before any send or request has an effect.
     */
    public IrcController(Context context, ILiveControllerProvider liveControllerProvider, IrcInitEntity entity, boolean isPlayback) {
        mEntity = entity;
        mRoomids = entity.getRoomIds();
        mAlluser = entity.isAlluser();
        mIsPlayback = isPlayback;
        mLiveControllerProvider = liveControllerProvider;
        initLiveinfo(entity);
        mContext = context;
        // When the remote "ircLogOpen" setting is absent, mPZLogOpen keeps its default of true;
        // when it is false, info-priority peer and room messages are still dispatched but no
        // longer logged.
        Boolean logLevel = PzcenterBll.getInstance().getObjectConfigure("ircLogOpen", Boolean.class);
        if (logLevel != null) {
            mPZLogOpen = logLevel;
        }
    }

    /**
     * Copies the identifying fields from the entity into the SDK's live-info object used by login.
     */
    private void initLiveinfo(IrcInitEntity entity) {
        mLiveInfo = new PMDefs.LiveInfo();
        mLiveInfo.nickname = entity.getNickname();
        mLiveInfo.liveId = entity.getLiveId();
        mLiveInfo.classId = entity.getClassId();
        mLiveInfo.businessId = entity.getBusinessId();
    }

    /**
     * Call once after construction. Listeners are registered before the client is reinitialized
     * and logged in; joining rooms does not happen here but later in onLoginResponse.
     */
    public void initController() {

        mChatClient = ChatClient.getInstance();
        mIrcChatClientListener = new IrcChatClientListener();
        mIrcRoomChatListener = new IrcRoomChatListener();
        mIrcPeerChatListener = new IrcPeerChatListener();
        mChatClient.addListener(mIrcChatClientListener);
        mChatClient.getRoomManager().addListener(mIrcRoomChatListener);
        mChatClient.getPeerManager().addListener(mIrcPeerChatListener);
        // Server time at startup; reported as startTime in the ircDestroy log.
        startTime = mLiveControllerProvider.getDataStorage().getRoomData().getServeNowTime();
        EnterLiveRoomController.getInstance().addIrcConnectStartLog();
        // The init result is only passed on for logging: login is attempted even when init returns
        // a nonzero code.
        int initCode = initSDK();
        login(initCode);
    }

    /**
     * The client is a process-wide singleton that may still hold an earlier session, so it is
     * logged out and uninitialized before init is called again.
     */
    private int initSDK() {
        mChatClient.logout("logout last");
        mChatClient.unInit();
        //初始化 SDK
        int initCode = mChatClient.init(ContextManager.getApplication(), 2);
        XesLog.dt(TAG, "initCode = " + initCode);
        return initCode;
    }

    /**
     * Sets live info, logs in with the entity's credentials and writes one ircInit log record;
     * each code is marked "success" only when it equals 0. The returned login code is not used by
     * initController.
     */
    private int login(int initCode) {
        //设置直播相关信息
        int infoCode = mChatClient.setLiveInfo(mLiveInfo);
        XesLog.dt(TAG, "infoCode = " + infoCode);
        String psimId = mEntity.getPsimId();
        String psimKey = mEntity.getPsimKey();
        int loginCode;
        // With mAlluser the two-argument login is used, otherwise the four-argument overload; the
        // room join in onLoginResponse makes the same split.
        if (mAlluser) {
            loginCode = mChatClient.login(psimId, psimKey);
        } else {
            loginCode = mChatClient.login(psimId, psimKey, true, 1);
        }
        XesLog.dt(TAG, "loginCode = " + loginCode);

        Map<String, String> logparam = defaultlog();
        logparam.put("type", "ircInit");
        logparam.put("initCode", initCode + "");
        logparam.put("initSDKState", initCode == 0 ? "success" : "fail");
        logparam.put("loginCode", loginCode + "");
        logparam.put("initLoginState", loginCode == 0 ? "success" : "fail");
        logparam.put("infoCode", infoCode + "");
        logparam.put("classId", mLiveInfo.classId);
        logparam.put("businessId", mLiveInfo.businessId);
        logparam.put("roomUserMode", mAlluser ? "0" : "1");
        mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, logparam);

        return loginCode;
    }

    /**
     * 主动获取历史消息
     *
     * @param roomId  房间号
     * @param msgId   消息id
     * @param forward true 向前查询；false 向后查询
     */
    @Override
    public void requestHistoryBinaryMessage(String roomId, long msgId, boolean forward, int count) {
        // No-op when the client is not initialized or already destroyed. Results arrive in
        // onGetRoomHistoryBinaryMessagesResponse and are dispatched as a BinaryMessage with
        // isHistory set.
        if (null != mChatClient)
            mChatClient.getRoomManager().getRoomHistoryBinaryMessages(roomId, msgId, forward, count);
    }

    /**
     * 主动获取所有历史消息
     */
    @Override
    public void requestHistoryBinaryMessage(String roomId, long msgId, boolean forward) {
        // Same as the overload above but without a count, asking the SDK for all history from
        // msgId in the given direction.
        if (null != mChatClient)
            mChatClient.getRoomManager().getRoomHistoryBinaryMessages(roomId, msgId, forward);
    }

    @Override
    public void addBinaryMessageCallback(BinaryMessageCallback callback) {
        // The callback list is owned by the provider; this controller only adds to and removes
        // from it.
        mLiveControllerProvider.getBinaryCallbackList().add(callback);
    }

    @Override
    public void removeBinaryMessageCallback(BinaryMessageCallback callback) {
        List<BinaryMessageCallback> callbackList = mLiveControllerProvider.getBinaryCallbackList();
        if (null != callbackList)
            callbackList.remove(callback);
    }

    /**
     * The empty preMsgId array is passed as the SDK requires one. Returns the SDK code, or -1 when
     * no client exists; the data itself arrives in onGetRoomDataResponse.
     */
    public int requestAllRoomData(String roomId) {
        long[] preMsgId = {};
        if (null != mChatClient) {
            return mChatClient.getRoomManager().getAllRoomData(roomId, preMsgId);
        }
        return -1;
    }

    /**
     * Requests only the given data keys for the room; return value and reply path are the same as
     * requestAllRoomData.
     */
    public int requestRoomData(String roomId, List<String> data) {
        long[] preMsgId = {};
        if (null != mChatClient) {
            return mChatClient.getRoomManager().getRoomData(roomId, data, preMsgId);
        }
        return -1;
    }

    /**
     * Target rooms: with a single configured room, or a null roomId, all configured rooms are
     * used, else only roomId. Example: rooms [A,B] with null gives [A,B], with B gives [B]; rooms
     * [A] with B still gives [A]. Priority 99 equals MSG_PRIORITY_PRI.
     */
    @Override
    public boolean sendMessage(String roomId, String message) {
        List<String> ids = new ArrayList<>();
        int code = -1;
        if (mRoomids.size() == 1 || roomId == null) {
            // This passes the configured list object itself, not a copy.
            ids = mRoomids;
        } else {
            ids.add(roomId);
        }

        XesLog.dt(TAG, "sendMessage，roomIds = "
                + JsonUtil.toJson(ids) + "，message = " + message);
        if (null != mChatClient) {
            code = mChatClient.getRoomManager().sendRoomMessage(ids, message, 99, roomPreMsgId);
        }
        // The text is stored under whatever roomPreMsgId[0] holds after the call;
        // onSendRoomMessageResp looks it up by the response's preMsgId and removes it.
        roomMsgMap.put(roomPreMsgId[0], message);
        return code == 0 ? true : false;
    }

    @Override
    public boolean sendPeerMessage(String[] nicknames, String content, int priority) {
        XesLog.dt(TAG, "sendPeerMessage，nicknames = "
                + JsonUtil.toJson(nicknames) + "，content = " + content);
        List<PMDefs.PsIdEntity> idEntityList = new ArrayList<>();
        for (String nickname : nicknames) {
            idEntityList.add(new PMDefs.PsIdEntity(nickname, ""));
        }
        int code = -1;
        if (null != mChatClient) {
            code = mChatClient.getPeerManager().sendPeerMessage(idEntityList, content, priority, peerPreMsgId);
        }
        peerMsgMap.put(peerPreMsgId[0], content);
        return code == 0 ? true : false;
    }

    @Override
    public boolean sendPeerMessage(String nickname, String content, int priority) {
        // Single-recipient form of the array overload.
        return sendPeerMessage(new String[]{nickname}, content, priority);
    }

    @Override
    public boolean sendNoticeToMain(String content) {
        // The teacher id comes from room data, which onRecvRoomUserList fills from a t_ nickname;
        // sent at notice priority.
        return sendPeerMessage(mLiveControllerProvider.getDataStorage().getRoomData().getTeacherIrcId(), content,
                MessagePriority.MSG_PRIORITY_NOTICE);
    }

    @Override
    public boolean sendNoticeToCounselor(String content) {
        // The counselor id is filled from an f_ nickname in a completed user list when not in
        // playback.
        return sendPeerMessage(
                mLiveControllerProvider.getDataStorage().getRoomData().getCounselorIrcId(), content,
                MessagePriority.MSG_PRIORITY_NOTICE
        );
    }

    @Override
    public boolean sendNoticeToPlaybackCounselor(String content) {
        // The playback counselor id is filled from an f_ nickname in a completed user list when in
        // playback.
        return sendPeerMessage(
                mLiveControllerProvider.getDataStorage().getRoomData().getCounselorPlaybackIrcId(), content,
                MessagePriority.MSG_PRIORITY_NOTICE
        );
    }

    @Override
    public void testDispatchIrcMessage(String topic, String message, String from) {
        // Feeds a message straight into the provider's dispatch, bypassing the SDK, so handlers
        // can be exercised without a server.
        mLiveControllerProvider.dispatchIrcMessage(topic, message, from);
    }

    /**
     * Handles one-to-one messages: dispatches JSON messages that carry a type, then logs the
     * message, and logs send responses with the remembered text.
     */
    class IrcPeerChatListener extends IPeerChatListener {

        @Override
        public void onRecvPeerMessage(PMDefs.PeerChatMessage peerChatMessage) {
            // Messages without content are dropped entirely: neither dispatched nor logged.
            if (peerChatMessage.content == null) {
                return;
            }
            XesLog.dt(TAG, "onRecvPeerMessage = " + JsonUtil.toJson(peerChatMessage));
            try {
                // The content must be a JSON object whose string "type" becomes the topic; the SDK
                // timestamp is added as sendTime and the sender nickname as local_sender. Content
                // without a type is not dispatched, and non-JSON content only prints a stack trace
                // but is still logged below.
                JSONObject jsonObject = new JSONObject(peerChatMessage.content);

                String type = jsonObject.optString("type", "");
                if (!XesStringUtils.isEmpty(type)) {
                    jsonObject.put("sendTime", peerChatMessage.timestamp);
                    jsonObject.put("local_sender", peerChatMessage.fromUserId.nickname);
                    mLiveControllerProvider.dispatchIrcMessage(type, jsonObject.toString(), "irc");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Info-priority messages skip logging when the remote log switch is off; they have
            // already been dispatched above.
            if (MessagePriority.MSG_PRIORITY_INFO == peerChatMessage.msgPriority && !mPZLogOpen) {
                return;
            }

            // Maps the priority to a log label; topic priority 0 and any other value get an empty
            // label.
            String priority;
            if (MessagePriority.MSG_PRIORITY_NOTICE == peerChatMessage.msgPriority) {
                priority = "notice";
            } else if (MessagePriority.MSG_PRIORITY_PRI == peerChatMessage.msgPriority) {
                priority = "pri";
            } else if (MessagePriority.MSG_PRIORITY_INFO == peerChatMessage.msgPriority) {
                priority = "info";
            } else {
                priority = "";
            }
            Map<String, String> logparam = defaultlog();
            logparam.put("type", "peerMessage");
            logparam.put("priority", priority);
            logparam.put("priorityCode", peerChatMessage.msgPriority + "");
            logparam.put("sender", peerChatMessage.fromUserId.nickname + "");
            logparam.put("msg", peerChatMessage.content + "");
            logparam.put("msgId", peerChatMessage.msgId + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, logparam);
        }

        /**
         * Matches the response to the text stored by sendPeerMessage; an unknown preMsgId logs an
         * empty msg. The entry is removed once matched.
         */
        @Override
        public void onSendPeerMessageResponse(PMDefs.SendPeerMessageResp resp) {
            XesLog.dt(TAG, "onSendPeerMessageResponse = " + JsonUtil.toJson(resp));
            String msg = "";
            long preMsgId = resp.preMsgId;
            long msgId = resp.msgId;
            if (peerMsgMap.containsKey(preMsgId)) {
                msg = peerMsgMap.get(preMsgId);
                peerMsgMap.remove(preMsgId);
            }
            Map<String, String> logparam = defaultlog();
            logparam.put("type", "peerMsgResp");
            logparam.put("code", resp.code + "");
            logparam.put("info", resp.info + "");
            logparam.put("toNickName", resp.toUserInfo.nickname + "");
            logparam.put("preMsgId", preMsgId + "");
            logparam.put("msgId", msgId + "");
            logparam.put("msg", msg + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, logparam);

        }
    }

    /**
     * Priority values passed to and received from the SDK; MSG_PRIORITY_PRI matches the literal 99
     * used by sendMessage.
     */
    public interface MessagePriority {
        int MSG_PRIORITY_TOPIC = 0;
        int MSG_PRIORITY_NOTICE = 1;
        int MSG_PRIORITY_INFO = 2;
        int MSG_PRIORITY_PRI = 99;
    }

    /**
     * Handles session-level events: login, logout and kick-out notices and network status changes.
     */
    class IrcChatClientListener extends IChatClientListener {
        @Override
        public void onLoginResponse(PMDefs.LoginResp loginResp) {
            XesLog.dt(TAG, "onLoginResponse : info = " + loginResp.info + "  code = " + loginResp.code);
            int code = loginResp.code;
            // Rooms are joined only for code 0 on the first login. When the room list is empty the
            // method returns early, so no loginResponse record is written for that case.
            if (loginResp.code == 0) {
                if (mIsFirstLogin) {
                    if (mRoomids.isEmpty()) {
                        XesLog.dt(TAG, "roomids is empty");
                        return;
                    } else {
                        XesLog.dt(TAG, "开始加入房间>>>mAlluser=" + mAlluser + "，mRoomids=" + GsonUtils.toJson(mRoomids));
                        if (mAlluser) {
                            code = mChatClient.getRoomManager().joinChatRooms(mRoomids);
                        } else {
                            code = mChatClient.getRoomManager().joinChatRooms(mRoomids, 2);
                        }
                        mIsFirstLogin = false;
                        XesLog.dt(TAG, "onLoginResponse joinroom code = " + code);
                    }
                }
            }
            Map<String, String> logparam = defaultlog();
            logparam.put("type", "loginResponse");
            logparam.put("loginCode", loginResp.code + "");
            logparam.put("loginInfo", loginResp.info + "");
            logparam.put("connectCount", mConnectCount + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, logparam);
        }

        @Override
        public void onLogoutNotice(PMDefs.LogoutNotice logoutNotice) {
            XesLog.dt(TAG, "onLogoutNotice");
            // Only a logout whose first room id equals the first configured room is dispatched,
            // and it uses the same local_quit topic as a leave-room notice.
            String nickname = logoutNotice.userInfo.nickname;
            if (null != mRoomids && mRoomids.get(0).equals(logoutNotice.roomIds.get(0))) {
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("sendTime", -1);
                    object.putOpt("onQuit", nickname);
                    object.putOpt("roomId", logoutNotice.roomIds.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLiveControllerProvider.dispatchIrcMessage("local_quit", object.toString(), "irc");
            }
        }

        @Override
        public void onKickoutNotice(PMDefs.KickoutNotice kickoutNotice) {
            XesLog.dt(TAG, "onKickoutNotice : code = " + kickoutNotice.code + " info = " + kickoutNotice.info);
            Map<String, String> allparam = defaultlog();
            allparam.put("type", "onKickoutNotice");
            allparam.put("kickOutCode", kickoutNotice.code + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, allparam);
            // Only these three codes end the session: a toast is shown, onDestroy runs and the
            // provider leaves the live room. Any other kick-out code is only logged.
            if (kickoutNotice.code == 301 || kickoutNotice.code == 302 || kickoutNotice.code == 399) {
                XesToastUtils.showToast("您的帐号已在其他设备登录，请重新进入直播间");
                onDestroy();
                mLiveControllerProvider.backLiveRoom();
            }
        }

        @Override
        public void onNetStatusChanged(PMDefs.NetStatusResp netStatusResp) {
            XesLog.dt(TAG, "onNetStatusChanged : status = " + netStatusResp.netStatus);
            // Statuses 0, 1, 2 and 5 are dispatched as local_netDisconnect; 3 and 4 are not.
            if (netStatusResp.netStatus == 0 ||
                    1 == netStatusResp.netStatus ||
                    2 == netStatusResp.netStatus ||
                    5 == netStatusResp.netStatus
            ) {
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("sendTime", -1);
                    object.putOpt("status", netStatusResp.netStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLiveControllerProvider.dispatchIrcMessage("local_netDisconnect", object.toString(), "irc");
            }
            Map<String, String> allparam = defaultlog();
            allparam.put("type", "net status");
            allparam.put("statusCode", netStatusResp.netStatus + "");
            // Statuses 0, 1, 2 and 5 all mark the link down, set isInitTopic so the next room-data
            // batch is flagged initial, start disconnect timing and count the disconnect. Status 3
            // only marks connecting; unlisted values leave mNetStatus and isConnected unchanged.
            switch (netStatusResp.netStatus) {
                case 0:
                    isInitTopic = true;
                    isConnected = false;
                    recordDisconnect();
                    mNetStatus = "unknown";
                    // Incremented before logging, so the first disconnect is logged as 1.
                    mDisconnectCount++;
                    allparam.put("disconnectCount", mDisconnectCount + "");
                    break;
                case 4:
                    isConnected = true;
                    mNetStatus = "connected";
                    // Logged before the increment, so the first connection is logged as 0.
                    allparam.put("connectCount", mConnectCount + "");
                    mConnectCount++;
                    //断连时长的上传
                    uploadDisconnectTime(false);
                    connectTime = System.currentTimeMillis();
                    hasDisconnect = false;
                    // Cancels the pending 60 second warning so a link that comes back in time
                    // produces no warning.
                    LiveMainHandler.removeCallbacks(warnRunable);
                    break;
                case 1:
                    isInitTopic = true;
                    isConnected = false;
                    recordDisconnect();
                    mNetStatus = "unavailable";
                    mDisconnectCount++;
                    allparam.put("disconnectCount", mDisconnectCount + "");
                    break;
                case 5:
                    isInitTopic = true;
                    isConnected = false;
                    recordDisconnect();
                    mNetStatus = "disconnected";
                    mDisconnectCount++;
                    allparam.put("disconnectCount", mDisconnectCount + "");
                    break;
                case 2:
                    isInitTopic = true;
                    isConnected = false;
                    recordDisconnect();
                    mNetStatus = "serverfailed";
                    mDisconnectCount++;
                    allparam.put("disconnectCount", mDisconnectCount + "");
                    break;
                case 3:
                    mNetStatus = "connecting";
                    isConnected = false;
                    break;
            }
            // The provider is told the current flag on every status callback, including unknown
            // statuses that left it unchanged.
            mLiveControllerProvider.setIrcConnectedStatus(isConnected);
            allparam.put("status", mNetStatus);
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, allparam);
            EnterLiveRoomController.getInstance().addIrcConnectChangeLog(mLiveControllerProvider,
                    netStatusResp.netStatus, mNetStatus, mIsPlayback);
        }
    }

    /**
     * True at start and after each disconnect status; copied into local_init_topic of room-data
     * notices and cleared after the first non-null batch, so only that first batch after a
     * (re)connect is flagged true.
     */
    private boolean isInitTopic = true;

    /**
     * Handles room events. Join, leave, user-list, binary and history events for the configured
     * public room are dropped by needIntercept; the other handlers do not filter by room.
     */
    class IrcRoomChatListener extends IRoomChatListener {
        /**
         * Accumulates user-list batches until the final batch arrives; it is cleared after each
         * completed list.
         */
        private List<PMDefs.PsIdEntity> userLists;

        @Override
        public void onJoinRoomNotice(PMDefs.JoinRoomNotice joinRoomNotice) {
            if (needIntercept(joinRoomNotice.roomId)) {
                return;
            }

            String nickname = joinRoomNotice.userInfo.nickname;
            // Only joins to the first configured room are forwarded.
            if (mRoomids != null && mRoomids.get(0).equals(joinRoomNotice.roomId)) {
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("sendTime", -1);
                    object.putOpt("onJoin", nickname);
                    object.putOpt("roomId", joinRoomNotice.roomId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLiveControllerProvider.dispatchIrcMessage("local_other_join", object.toString(), "irc");
            }
        }

        @Override
        public void onJoinRoomResponse(PMDefs.JoinRoomResp joinRoomResp) {
            if (needIntercept(joinRoomResp.roomId)) {
                return;
            }

            // Marks the connection as up on any join response, whatever its code; the code is only
            // logged.
            mLiveControllerProvider.setIrcConnectedStatus(true);
            JSONObject object = new JSONObject();
            try {
                object.put("sendTime", -1);
                object.put("roomId", joinRoomResp.roomId);
                object.put("onJoin", joinRoomResp.userInfo.nickname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mLiveControllerProvider.dispatchIrcMessage("local_self_joinRoom", object.toString(), "irc");

            Map<String, String> allparam = defaultlog();
            allparam.put("type", "joinRoom");
            allparam.put("joinRoomCode", joinRoomResp.code + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, allparam);
        }

        @Override
        public void onLeaveRoomNotice(PMDefs.LeaveRoomNotice leaveRoomNotice) {
            super.onLeaveRoomNotice(leaveRoomNotice);
            if (needIntercept(leaveRoomNotice.roomId)) {
                return;
            }

            String nickname = leaveRoomNotice.userInfo.nickname;
            // Like joins, only leaves from the first configured room are forwarded, as local_quit.
            if (mRoomids != null && mRoomids.get(0).equals(leaveRoomNotice.roomId)) {
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("sendTime", -1);
                    object.putOpt("onQuit", nickname);
                    object.putOpt("roomId", leaveRoomNotice.roomId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLiveControllerProvider.dispatchIrcMessage("local_quit", object.toString(), "irc");
            }
        }


        /**
         * Code 52 appends a batch, code 53 appends the last batch and publishes the whole list,
         * and other codes are ignored. Example: batches [s1, t_x] then [f_y] publish [s1, t_x,
         * f_y], store t_x as teacher id and f_y as counselor (or playback counselor) id.
         */
        @Override
        public void onRecvRoomUserList(PMDefs.RoomUserList roomUserList) {
            if (needIntercept(roomUserList.roomId)) {
                return;
            }

            XesLog.dt(TAG, "onRecvRoomUserList>>>" + GsonUtils.toJson(roomUserList));
            if (userLists == null) {
                userLists = new ArrayList<>();
            }
            // Both branches build and dispatch the same local_userList; the mAlluser branch also
            // computes an adjusted user count for the debug log.
            if (mAlluser) {
                if (52 == roomUserList.code) {
                    if (null != roomUserList.userList && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                } else if (53 == roomUserList.code) { //回调userList
                    JSONArray array = new JSONArray();
                    onUserList = true;
                    if (null != roomUserList.userList && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                    for (int i = 0; i < userLists.size(); i++) {
                        array.put(userLists.get(i).nickname);
                        if (userLists.get(i).nickname.startsWith("t_")) {
                            isTeacherOnline = true;
                            mLiveControllerProvider.getDataStorage().getRoomData().setTeacherIrcId(userLists.get(i).nickname);
                        }
                        if (userLists.get(i).nickname.startsWith("f_")) {
                            if (!mIsPlayback) {
                                isFTeacherOnline = true;
                                mLiveControllerProvider.getDataStorage().getRoomData().setCounselorIrcId(userLists.get(i).nickname);
                            } else {
                                mLiveControllerProvider.getDataStorage().getRoomData().setCounselorPlaybackIrcId(userLists.get(i).nickname);
                            }
                        }
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt("sendTime", -1);
                        object.putOpt("users", array);
                        object.putOpt("roomId", roomUserList.roomId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mLiveControllerProvider.dispatchIrcMessage("local_userList", object.toString(), "irc");
                    JSONObject object1 = new JSONObject();
                    try {
                        object1.putOpt("sendTime", -1);
                        JSONObject object2 = new JSONObject();
                        int count = userLists.size();
                        // The count never goes below zero. Example: 3 users with both teacher
                        // flags set gives 3 - 1 - 1 = 1.
                        if (isTeacherOnline && count > 0) {
                            count -= 1;
                        }
                        if (isFTeacherOnline && count > 0) {
                            count -= 1;
                        }
                        object2.putOpt("count", count);
                        object2.putOpt("roomId", roomUserList.roomId);
                        object1.putOpt("local_userCount", object2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XesLog.dt(TAG, "onRecvRoomUserList>>>更新在线用户数=" + object1.toString());
                    // Clearing after publishing keeps batches of one list from mixing with the
                    // next.
                    userLists.clear();
                }
            } else {
                if (52 == roomUserList.code) {
                    if (null != roomUserList.userList && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                } else if (53 == roomUserList.code) { //回调userList
                    JSONArray array = new JSONArray();
                    onUserList = true;
                    if (null != roomUserList.userList && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                    for (int i = 0; i < userLists.size(); i++) {
                        array.put(userLists.get(i).nickname);
                        if (userLists.get(i).nickname.startsWith("t_")) {
                            isTeacherOnline = true;
                            mLiveControllerProvider.getDataStorage().getRoomData().setTeacherIrcId(userLists.get(i).nickname);
                        }
                        if (userLists.get(i).nickname.startsWith("f_")) {
                            if (!mIsPlayback) {
                                isFTeacherOnline = true;
                                mLiveControllerProvider.getDataStorage().getRoomData().setCounselorIrcId(userLists.get(i).nickname);
                            } else {
                                mLiveControllerProvider.getDataStorage().getRoomData().setCounselorPlaybackIrcId(userLists.get(i).nickname);
                            }
                        }
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt("sendTime", -1);
                        object.putOpt("users", array);
                        object.putOpt("roomId", roomUserList.roomId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mLiveControllerProvider.dispatchIrcMessage("local_userList", object.toString(), "irc");
                    userLists.clear();
                }
            }
        }

        /**
         * Only code 51 with a "number" entry is handled; the number is adjusted for the online
         * teacher flags the same way as in onRecvRoomUserList and written to the debug log.
         */
        @Override
        public void onRecvRoomMetaData(PMDefs.RoomMetaData roomMetaData) {
            if (51 == roomMetaData.code) {
                if (roomMetaData.content.containsKey("number")) {
                    try {
                        JSONObject object = new JSONObject();
                        int count = Integer.parseInt(roomMetaData.content.get("number"));
                        if (isTeacherOnline && count > 0) {
                            count -= 1;
                        }
                        if (isFTeacherOnline && count > 0) {
                            count -= 1;
                        }
                        object.putOpt("sendTime", -1);
                        object.putOpt("count", count);
                        object.putOpt("roomId", roomMetaData.roomId);
                        XesLog.dt(TAG, "onRecvRoomMetaData>>>更新在线用户数=" + object.toString());
                        String publicIrcRoom = mLiveControllerProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
                        TextUtils.equals(roomMetaData.roomId, publicIrcRoom);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * Content must be a JSON object. Priority 99 dispatches under the integer "type" turned
         * into a string (a missing type gives "0"); info priority dispatches under the string
         * "type"; other priorities are dropped. Both add sendTime -1 and local_sender and pass an
         * empty from value.
         */
        @Override
        public void onRecvRoomMessage(PMDefs.RoomChatMessage roomChatMessage) {
            XesLog.dt(TAG, "onRecvRoomMessage = " + JsonUtil.toJson(roomChatMessage));
            try {
                JSONObject jsonObject = new JSONObject(roomChatMessage.content);
                int type = jsonObject.optInt("type");
                if (roomChatMessage.msgPriority == MessagePriority.MSG_PRIORITY_PRI) {
                    XesLog.dt(TAG, "msgId : " + roomChatMessage.msgId + " content : " + roomChatMessage.content);
                    jsonObject = new JSONObject(roomChatMessage.content);
                    jsonObject.putOpt("sendTime", -1);
                    jsonObject.put("local_sender", roomChatMessage.fromUserId.nickname);
                    mLiveControllerProvider.dispatchIrcMessage(String.valueOf(type), jsonObject.toString(), "");
                } else if (roomChatMessage.msgPriority == MessagePriority.MSG_PRIORITY_INFO) {
                    XesLog.dt(TAG, "msgId : " + roomChatMessage.msgId + " content : " + roomChatMessage.content);
                    jsonObject = new JSONObject(roomChatMessage.content);
                    jsonObject.putOpt("sendTime", -1);
                    jsonObject.putOpt("local_sender", roomChatMessage.fromUserId.nickname);
                    String type2 = jsonObject.optString("type");
                    mLiveControllerProvider.dispatchIrcMessage(type2, jsonObject.toString(), "");
                    // Only info-priority room messages are logged, and only while the remote log
                    // switch is on.
                    if (mPZLogOpen) {
                        Map<String, String> logparam = defaultlog();
                        logparam.put("type", "roomMessage");
                        logparam.put("priority", "info");
                        logparam.put("priorityCode", "2");
                        logparam.put("sender", roomChatMessage.fromUserId.nickname + "");
                        logparam.put("msg", roomChatMessage.content + "");
                        logparam.put("msgId", roomChatMessage.msgId + "");
                        mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, logparam);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the text stored by sendMessage under the response's preMsgId and removes it;
         * unmatched responses log an empty msg.
         */
        @Override
        public void onSendRoomMessageResp(PMDefs.SendRoomMessageResp sendRoomMessageResp) {
            XesLog.dt(TAG, "onSendRoomMessageResp = " + JsonUtil.toJson(sendRoomMessageResp));
            String msg = "";
            long preMsgId = sendRoomMessageResp.preMsgId;
            long msgId = sendRoomMessageResp.msgId;
            if (roomMsgMap.containsKey(preMsgId)) {
                msg = roomMsgMap.get(preMsgId);
                roomMsgMap.remove(preMsgId);
            }
            Map<String, String> logparam = defaultlog();
            logparam.put("type", "sendRoomMsgResp");
            logparam.put("code", sendRoomMessageResp.code + "");
            logparam.put("info", sendRoomMessageResp.info);
            logparam.put("toRoomId", sendRoomMessageResp.toRoomId + "");
            logparam.put("preMsgId", preMsgId + "");
            logparam.put("msgId", msgId + "");
            logparam.put("msg", msg + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, logparam);
        }

        /**
         * Wraps one live binary message in a BinaryMessage with a single entry and isHistory
         * false; unlike history entries, it also carries the room id.
         */
        @Override
        public void onRecvRoomBinaryMessage(PMDefs.RoomChatBinaryMessage message) {
            if (message == null) {
                return;
            }
            if (needIntercept(message.roomId)) {
                return;
            }
            BinaryMessage _message = new BinaryMessage();
            BinaryMessageInfo info = new BinaryMessageInfo();
            info.key = message.key;
            info.keyMsgId = message.keyMsgId;
            info.roomId = message.roomId;
            info.msgId = message.msgId;
            info.content = message.content;
            info.timestamp = message.timestamp;
            info.from = message.from.nickname;
            _message.isHistory = false;
            ArrayList<BinaryMessageInfo> messageInfos = new ArrayList<>();
            messageInfos.add(info);
            _message.contents = messageInfos;

            mLiveControllerProvider.dispatchBinaryMessage(_message);
        }

        @Override
        public void onGetRoomHistoryBinaryMessagesResponse(PMDefs.RoomHistoryBinaryMessages roomHistoryBinaryMessages) {
            // The room id is taken from the first history entry; an empty or null reply leaves it
            // empty, which needIntercept never filters.
            String curRoomId = "";
            if (roomHistoryBinaryMessages != null
                    && roomHistoryBinaryMessages.content != null
                    && roomHistoryBinaryMessages.content.size() > 0
                    && roomHistoryBinaryMessages.content.get(0) != null) {
                curRoomId = roomHistoryBinaryMessages.content.get(0).roomId;
            }

            if (needIntercept(curRoomId)) {
                return;
            }

            BinaryMessage resp = new BinaryMessage();
            // A null reply is still dispatched, with code -1 and no other fields set.
            if (roomHistoryBinaryMessages == null) {
                resp.code = -1;
            } else {
                resp.code = roomHistoryBinaryMessages.code;
                resp.info = roomHistoryBinaryMessages.info;
                resp.key = roomHistoryBinaryMessages.key;
                resp.order = roomHistoryBinaryMessages.order;
                resp.traceId = roomHistoryBinaryMessages.traceId;
                resp.contents = new ArrayList<>();
                if (roomHistoryBinaryMessages.content != null) {
                    for (PMDefs.RoomChatBinaryMessage message : roomHistoryBinaryMessages.content) {
                        BinaryMessageInfo info = new BinaryMessageInfo();
                        info.key = message.key;
                        info.keyMsgId = message.keyMsgId;
                        info.msgId = message.msgId;
                        info.content = message.content;
                        info.timestamp = message.timestamp;
                        info.from = message.from.nickname;
                        resp.contents.add(info);
                    }
                }
            }
            resp.isHistory = true;
            mLiveControllerProvider.dispatchBinaryMessage(resp);
        }

        /**
         * Mute notices are forwarded for every room, including the public room, as local_mute with
         * the room id and flag.
         */
        @Override
        public void onMuteRoomNotice(PMDefs.MuteRoomNotice muteRoomNotice) {
            XesLog.dt(TAG, "onMuteRoomNotice from = " + muteRoomNotice.handler.nickname
                    + " roomId = " + muteRoomNotice.roomId
                    + " flag = " + muteRoomNotice.flag);
            JSONObject object = new JSONObject();
            try {
                object.putOpt("sendTime", -1);
                object.putOpt("roomId", muteRoomNotice.roomId);
                object.putOpt("flag", muteRoomNotice.flag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mLiveControllerProvider.dispatchIrcMessage("local_mute", object.toString(), "irc");
        }

        /**
         * Each key is dispatched as its own topic. JSON values get local_sender and the current
         * isInitTopic added; non-JSON values are sent raw. A null data map dispatches nothing and
         * leaves isInitTopic set.
         */
        @Override
        public void onRecvRoomDataUpdateNotice(PMDefs.RoomData roomData) {
            XesLog.dt(TAG, "onRecvRoomDataUpdateNotice sender" +
                    roomData.handler.nickname);
            HashMap<String, PMDefs.RoomDataElement> map = roomData.data;
            if (null != map) {
                JSONObject logObject = new JSONObject();
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(map.get(key).value);
                        data.put("local_sender", roomData.handler.nickname);
                        data.put("local_init_topic", isInitTopic);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String msg = map.get(key).value;
                    if (null != data) {
                        msg = data.toString();
                    }
                    XesLog.dt(TAG, "onRecvRoomDataUpdateNotice " + " key=" + key + "  value = " + map.get(key).value);
                    mLiveControllerProvider.dispatchIrcMessage(key, msg, "irc");
                    try {
                        JSONObject object1 = new JSONObject(map.get(key).value);
                        object1.put("save", map.get(key).save);
                        // The log keeps each JSON value with its save flag; non-JSON values are
                        // left out of the log.
                        logObject.put(key, object1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isInitTopic = false;
                Map<String, String> logparam = defaultlog();
                logparam.put("type", "roomDataUpdataeNotice");
                logparam.put("RoomId", roomData.roomId + "");
                logparam.put("msgId", String.valueOf(roomData.msgId));
                logparam.put("sender", roomData.handler.nickname);
                logparam.put("msg", logObject.toString() + "");
                mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, logparam);
            }
        }

        /**
         * All returned keys are sent together through the map overload of dispatchIrcMessage, with
         * raw values and no local fields added; a null data map sends and logs nothing.
         */
        @Override
        public void onGetRoomDataResponse(PMDefs.GetRoomDataResp getRoomDataResp) {
            XesLog.dt(TAG, "onGetRoomDataResponse sender code = " + getRoomDataResp.code
                    + " info = " + getRoomDataResp.info);
            HashMap<String, PMDefs.RoomDataElement> map = getRoomDataResp.datas;
            HashMap<String, String> value = new HashMap<>(0);
            if (null != map) {
                JSONObject object = new JSONObject();
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    value.put(key, map.get(key).value);
                    try {
                        JSONObject object1 = new JSONObject(map.get(key).value);
                        object1.put("save", map.get(key).save);
                        object.put(key, object1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mLiveControllerProvider.dispatchIrcMessage(value);
                Map<String, String> logparam = defaultlog();
                logparam.put("type", "roomDataResp");
                logparam.put("roomId", getRoomDataResp.roomId + "");
                logparam.put("info", getRoomDataResp.info + "");
                logparam.put("code", getRoomDataResp.code + "");
                logparam.put("request", getRoomDataResp.requestId + "");
                logparam.put("msg", value.toString() + "");
                mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, logparam);
            }
        }

        /**
         * Statistics responses are only written to the debug log.
         */
        @Override
        public void onGetLiveStatisticsResponse(PMDefs.GetLiveStatisticsResp getLiveStatisticsResp) {
            XesLog.dt(TAG, "onGetLiveStatisticsResponse key = " + getLiveStatisticsResp.key
                    + " data tostring = " + getLiveStatisticsResp.datas.toString());
        }

        /**
         * For each room in studentCount, the teacher count defaults to 0 when missing, the student
         * count is stored as the big-room count for the public room and as the small-room count
         * otherwise, then updateUserCount decides whether to dispatch.
         */
        @Override
        public void onRecvRoomUserCountUpdateNotice(PMDefs.RoomUserCountUpdateNotice roomUserCountUpdateNotice) {
            XesLog.dt(TAG, "onRecvRoomUserCountUpdateNotice>>>" + GsonUtils.toJson(roomUserCountUpdateNotice));
            HashMap<String, Integer> studentCount = roomUserCountUpdateNotice.studentCount;
            HashMap<String, Integer> teacherCount = roomUserCountUpdateNotice.teacherCount;
            Set<String> stringSet = studentCount.keySet();
            for (String roomId : stringSet) {
                JSONObject object = new JSONObject();
                int count = studentCount.get(roomId);
                int tCount = 0;
                if (null != teacherCount && null != teacherCount.get(roomId)) {
                    tCount = teacherCount.get(roomId);
                }
                try {
                    object.putOpt("sendTime", -1);
                    object.putOpt("count", count);
                    object.putOpt("teacherCount", tCount);
                    object.putOpt("roomId", roomId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                XesLog.dt(TAG, "onRecvRoomUserCountUpdateNotice>>>更新在线用户数=" + object.toString());
                String publicIrcRoom = mLiveControllerProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
                mLiveControllerProvider.getModule("2049");
                if (TextUtils.equals(roomId, publicIrcRoom)) {
                    mLiveControllerProvider.getDataStorage().getRoomData().setUserCountBigRoom(count);
                } else {
                    mLiveControllerProvider.getDataStorage().getRoomData().setUserCountSmallRoom(count);
                }
                updateUserCount(count, roomId, object);
            }
        }

        /**
         * The public room's count is dispatched only in "in-class" mode. Any other room's count is
         * dispatched unless a public room exists, AllTalkSwitch is 1 and the mode is "in-class".
         * Example: in class with switch 1 only the public count goes out; with switch 0 both do.
         */
        private void updateUserCount(int count, String roomId, JSONObject object) {
            String publicIrcRoom = mLiveControllerProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
            String mode = mLiveControllerProvider.getDataStorage().getRoomData().getMode();
            int allTalkSwitch = LivePluginConfigUtil.getIntValue(mLiveControllerProvider.getModule("2049"), "AllTalkSwitch");
            if (TextUtils.equals(roomId, publicIrcRoom)) {
                if ("in-class".equals(mode)) {
                    mLiveControllerProvider.dispatchIrcMessage("local_userCount", object.toString(), "irc");
                }
            } else {
                if (TextUtils.isEmpty(publicIrcRoom) || allTalkSwitch != 1 || !"in-class".equals(mode)) {
                    mLiveControllerProvider.dispatchIrcMessage("local_userCount", object.toString(), "irc");
                }
            }
        }

        @Override
        public void onGetRoomUserListResponse(PMDefs.GetRoomUserListResp getRoomUserListResp) {
        }

        /**
         * 过滤公共房间的消息
         */
        private boolean needIntercept(String roomId) {
            String publicIrcRoom = mLiveControllerProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
            if ((!TextUtils.isEmpty(roomId) && TextUtils.equals(roomId, publicIrcRoom))) {
                return true;
            }
            return false;
        }

    }

    /**
     * Synchronized and guarded by hasDestroy, so only the first call, from the owner or the
     * kick-out path, does any work. Afterwards mChatClient is null, so sends return false and
     * requests do nothing.
     */
    public synchronized void onDestroy() {
        if (hasDestroy) {
            return;
        }
        int code = 0;
        hasDestroy = true;
        LiveMainHandler.removeCallbacks(warnRunable);
        // Without a client, initController never ran: only the singleton is uninitialized, with no
        // logout, room leave or disconnect upload.
        if (mChatClient == null) {
            mChatClient = ChatClient.getInstance();
        } else {
            uploadDisconnectTime(true);
            if (mRoomids != null && !mRoomids.isEmpty()) {
                mChatClient.getRoomManager().leaveChatRooms(mRoomids);
            }
            code = mChatClient.logout("destory");
            mChatClient.getPeerManager().removeListener(mIrcPeerChatListener);
            mChatClient.getRoomManager().removeListener(mIrcRoomChatListener);
            mChatClient.removeListener(mIrcChatClientListener);

        }
        // The logged code is the unInit result, replacing the logout code.
        code = mChatClient.unInit();
        mChatClient = null;

        Map<String, String> logparam = defaultlog();
        logparam.put("type", "ircDestroy");
        logparam.put("code", code + "");
        logparam.put("startTime", startTime + "");
        mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, logparam);

        XesLog.dt(TAG, "onDestroy");
    }


    /**
     * Text of sent room and peer messages keyed by pre-message id; an entry is removed only when
     * its send response arrives.
     */
    private HashMap<Long, String> roomMsgMap = new HashMap<>();
    private HashMap<Long, String> peerMsgMap = new HashMap<>();
    /**
     * One-element arrays handed to the SDK send calls; index 0 is read afterwards as the key for
     * the pending-text maps.
     */
    private long[] roomPreMsgId = {0};
    private long[] peerPreMsgId = {0};
    private int mConnectCount = 0;
    private int mDisconnectCount = 0;
    /**
     * Wall-clock times in milliseconds; 0 means the event has not happened in this session.
     */
    private long disconnectTime;
    private long connectTime;
    //初始记录时间
    private long startTime;
    /**
     * True from the first disconnect status until the next connected status, so a run of
     * disconnect statuses counts as one outage.
     */
    private boolean hasDisconnect;
    private boolean hasDestroy;
    /**
     * Delay in milliseconds, 60 seconds, before the disconnect warning fires.
     */
    private final int warnDelayTime = 60 * 1000;
    private boolean isConnected;
    private String mNetStatus = "";
    private boolean mPZLogOpen = true;

    /**
     * Only the first disconnect status of an outage records the time and schedules the warning;
     * later statuses such as 0 then 1 keep the original start time.
     */
    private void recordDisconnect() {
        if (!hasDisconnect) {
            hasDisconnect = true;
            disconnectTime = System.currentTimeMillis();
            LiveMainHandler.postDelayed(warnRunable, warnDelayTime);
        }
    }

    /**
     * Reads mNetStatus when it fires, so the warning reports the latest status, not the one that
     * started the outage.
     */
    Runnable warnRunable = new Runnable() {
        @Override
        public void run() {
            UmsAgentManager.warningLog("livenew_irc_connect_fail", "irc网络已断开 netStatus = " + mNetStatus);
        }
    };

    /**
     * Example: connect at 1000 ms, disconnect at 5000, reconnect at 8000 gives disconnectDuration
     * 3000 and totalDuration 7000. Without an earlier connect, totalDuration equals
     * disconnectDuration. When leaving while connected, disconnectDuration is 0 and totalDuration
     * runs from the last connect.
     */
    private void uploadDisconnectTime(boolean leaving) {
        if (hasDisconnect) {
            Map<String, String> allparam = defaultlog();
            allparam.put("type", "disconnectTime");
            long disconnectDuration = System.currentTimeMillis() - disconnectTime;
            long totalDuration = connectTime == 0 ? disconnectDuration : System.currentTimeMillis() - connectTime;
            allparam.put("disconnectDuration", disconnectDuration + "");
            allparam.put("totalDuration", totalDuration + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, allparam);
        } else if (leaving) {
            Map<String, String> allparam = defaultlog();
            allparam.put("type", "disconnectTime");
            long totalDuration;
            long disconnectDuration = 0;
            if (connectTime != 0) {
                totalDuration = System.currentTimeMillis() - connectTime;
            } else {
                disconnectDuration = (disconnectTime == 0) ? 0 : System.currentTimeMillis() - disconnectTime;
                totalDuration = disconnectDuration;
            }
            allparam.put("disconnectDuration", disconnectDuration + "");
            allparam.put("totalDuration", totalDuration + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, allparam);
        }
    }

    /**
     * Builds the fields shared by every log record; callers add a type and their own fields on
     * top.
     */
    private Map<String, String> defaultlog() {
        Map<String, String> logparam = new HashMap<>();
        logparam.put("eventid", eventid);
        logparam.put("traceId", mSid.toString());
        logparam.put("nickname", mLiveInfo.nickname);
        logparam.put("timeStamp", mLiveControllerProvider.getDataStorage().getRoomData().getServeNowTime() + "");
        logparam.put("userId", mLiveControllerProvider.getDataStorage().getUserInfo().getId());
        logparam.put("liveId", mLiveControllerProvider.getDataStorage().getPlanInfo().getId());
        logparam.put("devicename", DeviceInfo.getDeviceName());
        // One room is logged as "roomId"; several as roomId, roomId1, roomId2 and so on. Example:
        // [A, B, C] gives roomId=A, roomId1=B, roomId2=C; an empty list adds no room field.
        for (int i = 0; i < mRoomids.size(); i++) {
            if (mRoomids.size() == 1) {
                logparam.put("roomId", mRoomids.get(i));
            } else {
                logparam.put("roomId" + (i == 0 ? "" : i), mRoomids.get(i));
            }
        }
        logparam.put("platform", "android");
        logparam.put("clientIp", IpAddressUtil.USER_IP);
        return logparam;
    }

}
