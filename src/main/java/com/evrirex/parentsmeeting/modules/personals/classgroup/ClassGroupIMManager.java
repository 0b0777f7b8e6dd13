/*
 * Connects a class discussion room to a chat SDK client and turns its events into calls on a
 * ClassGroupMessageListener. The owner sets the room info with setChatInfo; onCreate then
 * initializes the shared ChatClient with two forwarding listeners and, if the room is open, logs
 * in and records the room id. onLoginSuccess joins that room. Sending builds a JSON message,
 * pushes it to the room and echoes it locally as the student's own entry. onDestroy leaves the
 * room, detaches the listeners, logs out and uninitializes the client, so onCreate can run again.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup;

import android.content.Context;
import android.text.TextUtils;

import com.ixlatra.chatsdk.ChatClient;
import com.ixlatra.chatsdk.PMDefs;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ChatIMClientListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassGroupMessageListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.RoomIMChatListener;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云课班直播聊天室 im发送接收管理类
 */
public class ClassGroupIMManager {
    private Context mContext;
    //------聊天系统
    private ClassGroupBll classGroupBll;//请求聊天网络
    /**
     * Room settings supplied by setChatInfo. It is null before that call and again after
     * onDestroy; while it is null, login and history loading do nothing.
     */
    private ClassGroupChatInfoEntity chatInfo;
    private ChatClient mChatClient;//聊天客户端
    /**
     * Rooms to join, leave, mute-check and send to. loginChatClient clears it and adds the one
     * room id from chatInfo, so after login it holds exactly one entry.
     */
    private List<String> roomIds = new ArrayList<>();
    private MyUserInfoEntity myUserInfoEntity;
    private ChatIMClientListener chatIMClientListener;//im 客户端状态监听
    private RoomIMChatListener roomIMChatListener;//回调房间消息
    private ClassGroupMessageListener groupMessageListener;
    /**
     * Guards initChatClient so the listeners are not registered twice; onDestroy resets it.
     */
    private boolean chatIsInit = false;
    /**
     * Login identity built by loginChatClient. It is also stamped on local echoes, and
     * studentIsOwn uses it to recognise the user's own messages.
     */
    private String nickName;
    public final static String TEACHER_CLOSE_ROOM_TIPS = "当前讨论区还未开放啦\n如果大家想讨论可以私下联系我哦~";
    //聊天
    public static final String WELCOME_DISCUSSION = "欢迎%1$s进入学习讨论区";
    public static final String FORBIDDEN_WORDS_LOADING = "禁言中";
    public static final String SERVICE_CONNECT_FAILED = "服务器连接失败";
    public static final String SERVICE_CONNECT_LOADING = "服务器连接中";
    public static final String SERVICE_CONNECT_SUCCESS = "服务器连接成功";
    public static final String SAY_SOMETHING = "我来说点吧";
    public static final String INPUT_MORE_120 = "最多输入120个字";
    public static final String SYSTEM_LABEL = "系统";
    public static final String TEACHER_LABEL = "班主任";

    /**
     * Only stores collaborators; no chat work happens until onCreate.
     */
    public ClassGroupIMManager(Context context, ClassGroupMessageListener messageListener) {
        mContext = context;
        classGroupBll = new ClassGroupBll(mContext);
        groupMessageListener = messageListener;
    }

    /**
     * setChatInfo must be called first. Otherwise getChatInfo2 reports onClassChatInfoFailed and
     * no login happens.
     */
    public void onCreate() {
        initChatClient();
        getChatInfo2();
    }

    public void setChatInfo(ClassGroupChatInfoEntity info) {
        chatInfo = info;
    }

    /**
     * 根据聊天信息判断聊天室是否开启，开启则登录聊天系统
     */
    public void getChatInfo2() {
        // Without a listener nothing can be reported, so neither failure nor login happens.
        if (groupMessageListener == null) {
            return;
        }
        // Only a chatOpen value of 1 counts as open; a missing chatInfo is treated the same as a
        // closed room.
        if (chatInfo == null || chatInfo.getChatOpen() != 1) {//服务器没有开启聊天室
            groupMessageListener.onClassChatInfoFailed();
            return;
        }
        groupMessageListener.onClassChatInfoSuccess(chatInfo);
        // Success is reported before the login attempt, and the login result is only logged, so
        // the listener gets the room info regardless of how login goes.
        loginChatClient();
    }

    /**
     * 初始化聊天系统，接受系统消息，聊天消息
     */
    private void initChatClient() {
        // A second onCreate before onDestroy would otherwise add the same kind of listeners again.
        if (chatIsInit) {
            return;
        }
        // Cached here and read by loginChatClient, sendRoomMessage and getRoomHistoryMessages, so
        // those depend on onCreate having run.
        myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        chatIMClientListener = new ChatIMClientListener(groupMessageListener);
        roomIMChatListener = new RoomIMChatListener(mContext, groupMessageListener);
        mChatClient = ChatClient.getInstance();
        // Both listeners forward to groupMessageListener; onDestroy removes them again.
        mChatClient.addListener(chatIMClientListener);
        mChatClient.getRoomManager().addListener(roomIMChatListener);
        String psappid = myUserInfoEntity.getPsAppId();
        // The init result code is only logged; chatIsInit is set even when init reports an error.
        int res = mChatClient.init(mContext.getApplicationContext(), 2);
        chatIsInit = true;
        XesLog.d("IMChat", "ChatClient init result = " + res + ", 磐石appid = " + psappid);
    }

    //登录讨论区聊天系统
    private void loginChatClient() {
        if (chatInfo == null) {
            return;
        }
        String lt = chatInfo.getLiveType();
        String liveId = chatInfo.getPlanId();
        String classId = chatInfo.getClassId();
        String courseId = chatInfo.getBusinessId();
        String roomId = "";
        PMDefs.LiveInfo liveInfo = new PMDefs.LiveInfo();
        roomId = chatInfo.getRoomId();
        nickName = "";
        // The prefix depends on live type: "2" gives "s_2" and "3" gives "s_3". Any other value
        // gives an empty prefix, so the name starts with "_".
        if ("2".equals(lt)) {
            nickName = "s_2";
        } else if ("3".equals(lt)) {
            nickName = "s_3";
        }
        // Example: live type "2", plan id "100" and student id "55" give "s_2_100_55_1".
        nickName += ("_" + liveId);
        nickName += ("_" + myUserInfoEntity.getStuId());
        nickName += "_1";
        liveInfo.nickname = nickName;
        liveInfo.liveId = liveId;
        liveInfo.classId = classId;
        liveInfo.businessId = courseId;
        mChatClient.setLiveInfo(liveInfo);
        String psimId = myUserInfoEntity.getPsimId();
        String psimPwd = myUserInfoEntity.getPsimPwd();
        XesLog.d("IMChat", "磐石id = " + psimId + ", 磐石密码 = " + psimId);
        // The login result is only logged; joining the room happens later, in onLoginSuccess.
        int loginResult = mChatClient.login(psimId, psimPwd);
        XesLog.d("IMChat", "ChatClient login = " + loginResult);
        // The room list is reset to just the current room so earlier rooms are not carried over.
        if (roomIds == null) {
            roomIds = new ArrayList<>();
        } else {
            roomIds.clear();
        }
        roomIds.add(roomId);
    }

    /**
     * Does nothing if the client was never obtained. Teardown runs in order: leave rooms, detach
     * listeners, log out, then uninit. chatIsInit is cleared so a later onCreate reinitializes,
     * while roomIds and the cached user info are kept.
     */
    public void onDestroy() {
        if (mChatClient != null) {
            nickName = "";
            chatInfo = null;
            if (roomIds != null) {
                if (roomIds.size() > 0) {
                    if (mChatClient.getRoomManager() != null) {
                        mChatClient.getRoomManager().leaveChatRooms(roomIds);
                    }
                }
            }
            if (roomIMChatListener != null) {
                if (mChatClient.getRoomManager() != null) {
                    mChatClient.getRoomManager().removeListener(roomIMChatListener);
                    roomIMChatListener = null;
                }
            }
            if (chatIMClientListener != null) {
                mChatClient.removeListener(chatIMClientListener);
                chatIMClientListener = null;
            }
            mChatClient.logout("onDestroy");
            mChatClient.unInit();
            chatIsInit = false;
            XesLog.d("IMChat", "IRC 退出");
        }
    }

    /**
     * Replaces a null list so callers always get a non-null list; the returned list is the field
     * itself.
     */
    public List<String> getRoomIds() {
        if (roomIds == null) {
            roomIds = new ArrayList<>();
        }
        return roomIds;
    }

    /**
     * Reports 0 when no client listener exists, that is, before onCreate or after onDestroy.
     */
    public int getNetStatus() {
        if (chatIMClientListener != null) {
            return chatIMClientListener.getNetStatus();
        }
        return 0;
    }

    /**
     * Never returns null; an unset name is replaced by an empty string.
     */
    public String getNickName() {
        if (nickName == null) {
            nickName = "";
        }
        return nickName;
    }

    /**
     * Drops the last "_" segment of our nickname and checks that the sender contains the rest followed by "_". For
     * example, "s_2_100_55_1" becomes "s_2_100_55", which matches "Android_s_2_100_55_1". After
     * onDestroy the nickname is empty and this returns false.
     */
    public boolean studentIsOwn(String fromStuName) {
        if (TextUtils.isEmpty(fromStuName)) {
            return false;
        }
        int index = getNickName().lastIndexOf("_");
        if (index < 0) {
            return false;
        }
        // nickName is non-null here because getNickName above replaced any null.
        String stuName = nickName.substring(0, index);
        if (!TextUtils.isEmpty(stuName)) {
            return fromStuName.contains(stuName + "_");
        }
        return false;
    }

    /**
     * Joins whatever roomIds holds; before loginChatClient has run, this is an empty list.
     */
    public void onLoginSuccess() {
        if (roomIds == null) {
            roomIds = new ArrayList<>();
        }
        mChatClient.getRoomManager().joinChatRooms(roomIds);
    }

    /**
     * Returns -1 without calling the client when no room is known; otherwise it passes through the
     * room manager's status.
     */
    public int getRoomMuteStatus() {
        List<String> roomList = roomIds;
        if (roomList == null || roomList.size() == 0) {
            return -1;
        }
        int status = mChatClient.getRoomManager().getRoomMuteStatus(roomList);
        XesLog.d("IMChat", "聊天室禁言状态 " + status);
        return status;
    }

    public void sendRoomMessage(String text) {
        // Null or empty text is ignored silently; text made only of whitespace shows a toast
        // instead.
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
            if (TextUtils.isEmpty(text)) {
                XesToastUtils.showToast("发送内容不能为空");
                return;
            }
            try {
                JSONObject messageJson = new JSONObject();
                // Type 130 equals IMContents.MESSAGE_TYPE_130, a plain text message.
                messageJson.put("type", 130);
                String realName = myUserInfoEntity.getRealName();
                // Falls back to the nickname when the real name is empty.
                messageJson.put("name", TextUtils.isEmpty(realName) ? myUserInfoEntity.getNickName() : realName);
                messageJson.put("path", myUserInfoEntity.getHeadImg());
                messageJson.put("msg", text);
                messageJson.put("chat_type", "class");
                // "to" and "from" are set only when a room is known; "from" is "Android_" plus the
                // login nickname, the sender format studentIsOwn matches.
                if (roomIds != null && roomIds.size() > 0) {
                    messageJson.put("to", roomIds.get(0));
                    messageJson.put("from", "Android_"+nickName);
                }
                if (roomIds == null) {
                    roomIds = new ArrayList<>();
                }
                int res = mChatClient.getRoomManager().sendRoomMessage(roomIds, messageJson.toString(), 99);
                XesLog.d("IMChat", "发送priority消息结果 = " + res);
                // The local echo runs only after sendRoomMessage returns. If anything above
                // throws, the exception is only logged and no echo is shown.
                sendMessageLocal(messageJson, IMContents.MESSAGE_IS_STUDENT);
            } catch (Exception e) {
                XesLog.d("IMChat", "发送priority消息结果异常" + e.getMessage());
            }
        }
    }

    /**
     * Builds a system-labelled message that is never sent to the room; it goes only to
     * sendMessageLocal.
     */
    public void sendLocalConnectMessage(String text) {
        try {
            JSONObject messageJson = new JSONObject();
            messageJson.put("type", 130);
            messageJson.put("name", SYSTEM_LABEL);
            messageJson.put("msg", text);
            messageJson.put("chat_type", "class");
            XesLog.d("IMChat", "发送本地连接消息");
            sendMessageLocal(messageJson, IMContents.MESSAGE_IS_SYSTEM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地构造消息并回调给监听，系统连接消息不回调
     *
     * @param jsonObject 消息内容
     * @param localType  本地消息类型
     */
    private void sendMessageLocal(JSONObject jsonObject, int localType) {
        if (groupMessageListener == null) {
            return;
        }
        // System messages stop here, so only other local types reach the listener.
        if (localType == IMContents.MESSAGE_IS_SYSTEM) {//连接消息发送过滤
            return;
        }
        ClassGroupMessageEntity groupMessageEntity = new ClassGroupMessageEntity();
        // The opt getters fill absent keys with 0 or an empty string. "state" is never put by
        // callers here, so it becomes 0, and "to"/"from" are empty when no room was known.
        groupMessageEntity.setType(jsonObject.optInt("type"));
        groupMessageEntity.setName(jsonObject.optString("name"));
        groupMessageEntity.setPath(jsonObject.optString("path"));
        groupMessageEntity.setMsg(jsonObject.optString("msg"));
        groupMessageEntity.setFrom(jsonObject.optString("from"));
        groupMessageEntity.setTo(jsonObject.optString("to"));
        groupMessageEntity.setState(jsonObject.optInt("state"));
        // Stamps the current login nickname, not the JSON "from" value.
        groupMessageEntity.setNickname(nickName);
        groupMessageEntity.setLocalType(localType);
        groupMessageListener.onClassGroupMessage(groupMessageEntity);
    }

    /**
     * 写一套测试用的消息notice
     */
    public void sendTestMessageTeacher() {
        // Sends a type 2001 notice carrying TEACHER_CLOSE_ROOM_TIPS to the room, with the room id
        // itself as the sender suffix; no local echo is made.
        try {
            JSONObject messageJson = new JSONObject();
            messageJson.put("type", IMContents.MESSAGE_TYPE_2001);
            String realName = myUserInfoEntity.getRealName();
            messageJson.put("name", TextUtils.isEmpty(realName) ? myUserInfoEntity.getNickName() : realName);
            messageJson.put("msg", TEACHER_CLOSE_ROOM_TIPS);
            if (roomIds != null && roomIds.size() > 0) {
                messageJson.put("to", roomIds.get(0));
                messageJson.put("from", "Android_"+roomIds.get(0));
            }
            messageJson.put("chat_type", "class");
            if (roomIds == null) {
                roomIds = new ArrayList<>();
            }
            int res = mChatClient.getRoomManager().sendRoomMessage(roomIds, messageJson.toString(), 1);
            XesLog.d("IMChat", "发送notice消息结果 = " + res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取历史消息
     */
    public void getRoomHistoryMessages(long position) {
        // Needs setChatInfo and onCreate first; with no chatInfo, nothing is requested.
        if (chatInfo == null) {
            return;
        }
        chatInfo.getLiveType();
        String liveId = chatInfo.getPlanId();
        String classId = chatInfo.getClassId();
        String courseId = chatInfo.getBusinessId();
        String roomId = chatInfo.getRoomId();
        String chatAppId = myUserInfoEntity.getPsAppId();//使用磐石appid
        // position is passed through unchanged to classGroupBll, and results are delivered to
        // groupMessageListener.
        classGroupBll.chatV3GetRoomHistoryMessage(classId, chatAppId, liveId, courseId, roomId, position, groupMessageListener);
    }

    public void sendMessageNotice() {
    }
}
