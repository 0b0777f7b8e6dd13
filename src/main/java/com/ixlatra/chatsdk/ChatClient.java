/*
 * Runs each login's connection on its own daemon thread: login builds the login frame and installs
 * a new Socket, and the thread connects, sends that frame, then reads frames until the stream
 * ends. onFrame decodes each frame by its op into a PMDefs object and hands it to post, which
 * queues delivery to the client, room or peer listeners on the Handler made by init. The socket
 * field marks the current connection: close, runConnection, the reader loop and post all compare
 * against it, so work of a replaced or closed connection stops or is dropped. Calls must come in
 * the order init, setLiveInfo, login; sends made before the connect completes return
 * RESULT_SERVER_CONNECTING.
 */
package com.ixlatra.chatsdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The chat client of the SDK: one connection of the process to the chat server, which keeps the
 * rooms. login connects and logs in under the nickname of the live information set before; the
 * room manager joins and leaves rooms, sends room messages and asks for room data, binary history
 * and mute state; the peer manager sends messages to users by nickname. Answers and notices reach
 * the listeners on the main thread. Each frame on the wire is one JSON object per line, as
 * TMChannel's. The server's address (host:port) is the system property xes.chat.url, as the app's
 * hosts follow xes.server.url; without it login answers RESULT_PARAM_ERR.
 * Net status: 3 connecting, 4 connected, 2 the server could not be reached, 5 disconnected.
 */
public class ChatClient {
    /**
     * Read by login through System.getProperty on each call, so a changed value takes effect on
     * the next login.
     */
    public static final String SERVER_PROPERTY = "xes.chat.url";
    /**
     * Past this the connect throws, and status 2 is reported for a still-current socket.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Guarded by the synchronized getInstance, not by volatile.
     */
    private static ChatClient instance;

    /**
     * Copy-on-write lets the main-thread delivery loops iterate while other threads add or remove
     * listeners, without locking and without ConcurrentModificationException.
     */
    private final List<IChatClientListener> listeners = new CopyOnWriteArrayList<>();
    private final RoomManager roomManager = new RoomManager();
    private final PeerManager peerManager = new PeerManager();
    /**
     * Seeded with the clock in milliseconds, so a new run's ids start from the current time rather
     * than 0. One counter serves room message ids, peer message ids and room data request ids.
     */
    private final AtomicLong preMsgId = new AtomicLong(System.currentTimeMillis());
    /**
     * Null means not initialised: init sets it, unInit clears it, and send and post check it.
     */
    private Handler mainHandler;
    private PMDefs.LiveInfo liveInfo;
    /**
     * The current connection, or null when none is open; a new login replaces it before the old
     * thread notices.
     */
    private Socket socket;
    /**
     * Set only once the current socket has connected, so until then send answers
     * RESULT_SERVER_CONNECTING.
     */
    private OutputStream out;

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    public void addListener(IChatClientListener listener) {
        // Duplicates are ignored, so a listener added twice still hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IChatClientListener listener) {
        listeners.remove(listener);
    }

    public RoomManager getRoomManager() {
        return roomManager;
    }

    public PeerManager getPeerManager() {
        return peerManager;
    }

    /**
     * 初始化，回调在context的主线程；env为业务环境，连接的服务器只由xes.chat.url决定
     */
    public synchronized int init(Context context, int env) {
        if (context == null) {
            return PMDefs.RESULT_PARAM_ERR;
        }
        // A second init only replaces the handler; an open connection is kept.
        mainHandler = new Handler(context.getMainLooper());
        return PMDefs.RESULT_OK;
    }

    /**
     * 反初始化，断开连接并清除直播信息
     */
    public synchronized int unInit() {
        if (mainHandler == null) {
            return PMDefs.RESULT_SDK_NOT_INIT;
        }
        // Closing makes the reader's readLine fail; its own close(s) then returns false, so no
        // status is reported after unInit.
        close(socket);
        mainHandler = null;
        liveInfo = null;
        return PMDefs.RESULT_OK;
    }

    public synchronized int setLiveInfo(PMDefs.LiveInfo info) {
        if (mainHandler == null) {
            return PMDefs.RESULT_SDK_NOT_INIT;
        }
        // The nickname is required because login sends it, and peers are addressed by nickname.
        if (info == null || TextUtils.isEmpty(info.nickname)) {
            return PMDefs.RESULT_PARAM_ERR;
        }
        liveInfo = info;
        return PMDefs.RESULT_OK;
    }

    public int login(String psimId, String psimKey) {
        return login(psimId, psimKey, false, 0);
    }

    /**
     * 登录：连接服务器后发送登录信息，结果由onLoginResponse回调
     *
     * @param roomUserCount 是否接收房间人数变化的通知
     * @param userMode      房间用户模式，随登录发给服务器
     */
    public synchronized int login(String psimId, String psimKey, boolean roomUserCount, int userMode) {
        if (mainHandler == null) {
            return PMDefs.RESULT_SDK_NOT_INIT;
        }
        final String server = System.getProperty(SERVER_PROPERTY);
        // Checked in order: live info set, a non-empty id, and a server value with a colon; a
        // value without a colon is rejected before any socket exists.
        if (liveInfo == null || TextUtils.isEmpty(psimId) || TextUtils.isEmpty(server) || server.indexOf(':') < 0) {
            return PMDefs.RESULT_PARAM_ERR;
        }
        // The previous connection is closed first, and its thread then sees the socket replaced
        // and stops without reporting status.
        close(socket);
        // Built now on the caller's thread, so a later setLiveInfo does not change this login. A
        // null psimKey leaves out the password field, since org.json drops keys put with null.
        final JSONObject login = frame("login", "psid", psimId, "password", psimKey, "nickname", liveInfo.nickname,
                "liveId", liveInfo.liveId, "classId", liveInfo.classId, "businessId", liveInfo.businessId,
                "userCount", roomUserCount, "userMode", userMode);
        final Socket s = new Socket();
        // Assigned before the thread starts, so close and post already treat it as current and the
        // netStatus(3) below is delivered for it.
        socket = s;
        netStatus(3);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(s, server, login);
            }
        }, "ChatClient-" + psimId);
        // Daemon, so an open connection does not keep the VM from exiting.
        thread.setDaemon(true);
        thread.start();
        // RESULT_OK only means the attempt started; the outcome arrives as net status changes and
        // onLoginResponse.
        return PMDefs.RESULT_OK;
    }

    /**
     * 登出：通知服务器后断开连接
     */
    public int logout(String reason) {
        // Sent while out may still be set; when not connected this returns
        // RESULT_SERVER_CONNECTING, and the socket is closed anyway.
        int code = send(frame("logout", "info", reason));
        synchronized (this) {
            // Because this close clears the socket, the reader's final close returns false and no
            // status 5 follows a logout.
            close(socket);
        }
        return code;
    }

    private void runConnection(Socket s, String server, JSONObject login) {
        // Splits at the last colon, e.g. "host:8080" gives host "host" and port 8080. A
        // non-numeric port throws inside the try and is handled like a failed connect.
        int colon = server.lastIndexOf(':');
        try {
            s.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))),
                    CONNECT_TIMEOUT_MS);
            // The connect ran without the lock; if logout or a new login closed or replaced this
            // socket meanwhile, it is closed here and no status is sent.
            synchronized (this) {
                if (socket != s) {
                    s.close();
                    return;
                }
                // Published under the lock, so send writes only to the stream of the current
                // socket.
                out = s.getOutputStream();
            }
        } catch (Exception e) {
            // Status 2 is reported only while this socket is still current; a socket closed by
            // logout or replaced by a new login fails without notice.
            if (close(s)) {
                netStatus(2);
            }
            return;
        }
        // 4 is reported before the login frame goes out; the login result comes separately as
        // loginResp.
        netStatus(4);
        // Its return code is not checked; a broken stream shows up as the read loop ending.
        send(login);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Frames are decoded under the client lock, so they are handled one at a time and
                // only while this socket is current; the loop stops once the socket is replaced.
                synchronized (this) {
                    if (socket != s) {
                        break;
                    }
                    // A line that is not valid JSON, or a frame missing a required array or
                    // object, throws and ends the connection with status 5.
                    onFrame(new JSONObject(line));
                }
            }
        } catch (Exception e) {
            // 连接断开，下面上报
        }
        // Status 5 is reported only when this thread closes a socket that is still current, that
        // is, when the server or network ended the connection.
        if (close(s)) {
            netStatus(5);
        }
    }

    /** Closes the socket if it is still the client's; false when it was closed or replaced already. */
    private synchronized boolean close(Socket s) {
        // Holding the client lock means a close cannot interleave with send or with the reader's
        // frame handling.
        if (s == null || socket != s) {
            return false;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        // Clearing both fields marks the client as disconnected; send then answers
        // RESULT_SERVER_CONNECTING.
        socket = null;
        out = null;
        return true;
    }

    private synchronized int send(JSONObject frame) {
        if (mainHandler == null) {
            return PMDefs.RESULT_SDK_NOT_INIT;
        }
        // No stream means either no connection or one still connecting, and both read as
        // connecting to the caller.
        if (out == null) {
            return PMDefs.RESULT_SERVER_CONNECTING;
        }
        try {
            // A trailing newline ends each frame. JSONObject.toString escapes line breaks inside
            // strings, so message content with newlines still fits on one line.
            out.write((frame.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            // Write and flush run under the lock, so frames sent from different threads do not
            // interleave on the stream.
            out.flush();
            return PMDefs.RESULT_OK;
        } catch (IOException e) {
            // A failed write is reported as connecting; the socket is not closed here.
            return PMDefs.RESULT_SERVER_CONNECTING;
        }
    }

    /**
     * Builds {"op": op, key: value, ...} from alternating key and value arguments, e.g.
     * frame("leave", "rooms", arr) gives {"op":"leave","rooms":[...]}. A null value drops its key,
     * and an odd count of pairs throws ArrayIndexOutOfBoundsException.
     */
    private static JSONObject frame(String op, Object... pairs) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("op", op);
            for (int i = 0; i < pairs.length; i += 2) {
                frame.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // org.json rejects values such as NaN with a checked JSONException; wrapping it lets
            // callers build frames without a throws clause.
            throw new IllegalArgumentException(e);
        }
        return frame;
    }

    /** Callbacks of a connection that a new login has replaced since are dropped (a late login answer would pass for the new one's). */
    private synchronized void post(Runnable runnable) {
        // Without a handler, before init or after unInit, callbacks are discarded.
        if (mainHandler != null) {
            // The connection current at posting time is captured. When the message runs, it is
            // dropped only if another socket is current by then. A status 5 posted after close set
            // the socket to null still arrives, unless a new login has started meanwhile.
            final Socket connection = socket;
            mainHandler.post(() -> {
                synchronized (ChatClient.this) {
                    if (socket != null && socket != connection) {
                        return;
                    }
                }
                // Runs outside the lock, so a listener can call send or login from its callback.
                runnable.run();
            });
        }
    }

    private void netStatus(int status) {
        final PMDefs.NetStatusResp resp = new PMDefs.NetStatusResp();
        resp.netStatus = status;
        post(() -> {
            for (IChatClientListener l : listeners) {
                l.onNetStatusChanged(resp);
            }
        });
    }

    private static PMDefs.PsIdEntity user(JSONObject o) {
        // A missing user object gives null; missing fields inside one become "" through optString.
        return o == null ? null : new PMDefs.PsIdEntity(o.optString("nickname"), o.optString("psid"));
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private static HashMap<String, PMDefs.RoomDataElement> roomData(JSONObject data) {
        HashMap<String, PMDefs.RoomDataElement> map = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            PMDefs.RoomDataElement element = new PMDefs.RoomDataElement();
            // Each entry is read as an object holding value and save; missing fields inside it
            // read as "" and false.
            element.value = data.optJSONObject(key).optString("value");
            element.save = data.optJSONObject(key).optBoolean("save");
            map.put(key, element);
        }
        return map;
    }

    private static HashMap<String, Integer> counts(JSONObject o) {
        HashMap<String, Integer> map = new HashMap<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Non-numeric counts read as 0 through optInt.
            map.put(key, o.optInt(key));
        }
        return map;
    }

    private static PMDefs.RoomChatBinaryMessage binary(JSONObject o) {
        PMDefs.RoomChatBinaryMessage m = new PMDefs.RoomChatBinaryMessage();
        m.roomId = o.optString("roomId");
        m.from = user(o.optJSONObject("from"));
        m.key = o.optString("key");
        m.keyMsgId = o.optLong("keyMsgId");
        m.msgId = o.optLong("msgId");
        // The content field is single-line Base64 decoded to raw bytes; an absent field decodes to
        // an empty array.
        m.content = Base64.decode(o.optString("content"), Base64.NO_WRAP);
        m.timestamp = o.optLong("timestamp");
        return m;
    }

    /**
     * Runs on the reader thread under the client lock and builds the matching PMDefs object before
     * queuing its delivery; unknown ops fall to default and are ignored. opt getters turn missing
     * fields into 0, "" or false, while get getters for required arrays and objects throw
     * JSONException, which ends the connection.
     */
    private void onFrame(JSONObject f) throws JSONException {
        switch (f.optString("op")) {
            case "loginResp": {
                PMDefs.LoginResp r = new PMDefs.LoginResp();
                r.code = f.optInt("code");
                r.info = f.optString("info");
                r.userInfo = user(f.optJSONObject("user"));
                // The object is complete before posting and is not touched again, so listeners
                // read a finished value on the main thread.
                post(() -> {
                    for (IChatClientListener l : listeners) {
                        l.onLoginResponse(r);
                    }
                });
                break;
            }
            case "kickout": {
                PMDefs.KickoutNotice r = new PMDefs.KickoutNotice();
                r.code = f.optInt("code");
                r.info = f.optString("info");
                post(() -> {
                    for (IChatClientListener l : listeners) {
                        l.onKickoutNotice(r);
                    }
                });
                break;
            }
            case "logoutNotice": {
                PMDefs.LogoutNotice r = new PMDefs.LogoutNotice();
                r.code = f.optInt("code");
                r.info = f.optString("info");
                r.userInfo = user(f.optJSONObject("user"));
                r.roomIds = strings(f.optJSONArray("rooms"));
                post(() -> {
                    for (IChatClientListener l : listeners) {
                        l.onLogoutNotice(r);
                    }
                });
                break;
            }
            case "joinResp": {
                PMDefs.JoinRoomResp r = new PMDefs.JoinRoomResp();
                r.code = f.optInt("code");
                r.info = f.optString("info");
                r.roomId = f.optString("roomId");
                r.userInfo = user(f.optJSONObject("user"));
                // Room events go to the room manager's listeners, not to the client listeners.
                roomManager.each(l -> l.onJoinRoomResponse(r));
                break;
            }
            case "joinNotice": {
                PMDefs.JoinRoomNotice r = new PMDefs.JoinRoomNotice();
                r.info = f.optString("info");
                r.roomId = f.optString("roomId");
                r.userInfo = user(f.optJSONObject("user"));
                roomManager.each(l -> l.onJoinRoomNotice(r));
                break;
            }
            case "leaveResp": {
                PMDefs.LeaveRoomResp r = new PMDefs.LeaveRoomResp();
                r.code = f.optInt("code");
                r.info = f.optString("info");
                r.roomId = f.optString("roomId");
                r.userInfo = user(f.optJSONObject("user"));
                roomManager.each(l -> l.onLeaveRoomResponse(r));
                break;
            }
            case "leaveNotice": {
                PMDefs.LeaveRoomNotice r = new PMDefs.LeaveRoomNotice();
                r.info = f.optString("info");
                r.roomId = f.optString("roomId");
                r.userInfo = user(f.optJSONObject("user"));
                roomManager.each(l -> l.onLeaveRoomNotice(r));
                break;
            }
            case "userList": {
                PMDefs.RoomUserList r = new PMDefs.RoomUserList();
                r.code = f.optInt("code");
                r.roomId = f.optString("roomId");
                r.userList = new ArrayList<>();
                // users is required; a userList frame without it ends the connection.
                JSONArray users = f.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    r.userList.add(user(users.getJSONObject(i)));
                }
                roomManager.each(l -> l.onRecvRoomUserList(r));
                break;
            }
            case "meta": {
                PMDefs.RoomMetaData r = new PMDefs.RoomMetaData();
                r.code = f.optInt("code");
                r.roomId = f.optString("roomId");
                r.content = new HashMap<>();
                // Every meta value is read as a string, so numbers and nested objects arrive in
                // their text form.
                JSONObject content = f.getJSONObject("content");
                for (Iterator<String> keys = content.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    r.content.put(key, content.optString(key));
                }
                roomManager.each(l -> l.onRecvRoomMetaData(r));
                break;
            }
            case "userCount": {
                PMDefs.RoomUserCountUpdateNotice r = new PMDefs.RoomUserCountUpdateNotice();
                // All three count maps are required; a frame missing one ends the connection.
                r.userCount = counts(f.getJSONObject("userCount"));
                r.studentCount = counts(f.getJSONObject("studentCount"));
                r.teacherCount = counts(f.getJSONObject("teacherCount"));
                roomManager.each(l -> l.onRecvRoomUserCountUpdateNotice(r));
                break;
            }
            case "roomMsg": {
                PMDefs.RoomChatMessage r = new PMDefs.RoomChatMessage();
                r.toRoomId = f.optString("roomId");
                r.fromUserId = user(f.optJSONObject("from"));
                r.content = f.optString("content");
                r.msgPriority = f.optInt("priority");
                r.msgId = f.optLong("msgId");
                r.timestamp = f.optLong("timestamp");
                roomManager.each(l -> l.onRecvRoomMessage(r));
                break;
            }
            case "roomMsgResp": {
                PMDefs.SendRoomMessageResp r = new PMDefs.SendRoomMessageResp();
                r.code = f.optInt("code");
                r.info = f.optString("info");
                r.toRoomId = f.optString("roomId");
                r.fromUserInfo = user(f.optJSONObject("from"));
                // preMsgId echoes the id that sendRoomMessage wrote into preMsgIds[0], which lets
                // a caller match this answer to its send.
                r.preMsgId = f.optLong("preMsgId");
                r.msgId = f.optLong("msgId");
                roomManager.each(l -> l.onSendRoomMessageResp(r));
                break;
            }
            case "peerMsg": {
                PMDefs.PeerChatMessage r = new PMDefs.PeerChatMessage();
                r.fromUserId = user(f.optJSONObject("from"));
                r.content = f.optString("content");
                r.msgPriority = f.optInt("priority");
                r.msgId = f.optLong("msgId");
                r.timestamp = f.optLong("timestamp");
                // Peer events go only to the peer manager's listeners.
                peerManager.each(l -> l.onRecvPeerMessage(r));
                break;
            }
            case "peerMsgResp": {
                PMDefs.SendPeerMessageResp r = new PMDefs.SendPeerMessageResp();
                r.code = f.optInt("code");
                r.info = f.optString("info");
                r.toUserInfo = user(f.optJSONObject("to"));
                r.preMsgId = f.optLong("preMsgId");
                r.msgId = f.optLong("msgId");
                peerManager.each(l -> l.onSendPeerMessageResponse(r));
                break;
            }
            case "roomData": {
                PMDefs.RoomData r = new PMDefs.RoomData();
                r.roomId = f.optString("roomId");
                r.handler = user(f.optJSONObject("from"));
                r.msgId = f.optLong("msgId");
                r.data = roomData(f.getJSONObject("data"));
                roomManager.each(l -> l.onRecvRoomDataUpdateNotice(r));
                break;
            }
            case "roomDataResp": {
                PMDefs.GetRoomDataResp r = new PMDefs.GetRoomDataResp();
                r.code = f.optInt("code");
                r.info = f.optString("info");
                r.roomId = f.optString("roomId");
                // requestId echoes the id that getRoomData wrote into requestIds[0].
                r.requestId = f.optLong("requestId");
                r.datas = roomData(f.getJSONObject("data"));
                roomManager.each(l -> l.onGetRoomDataResponse(r));
                break;
            }
            case "binMsg": {
                PMDefs.RoomChatBinaryMessage r = binary(f);
                roomManager.each(l -> l.onRecvRoomBinaryMessage(r));
                break;
            }
            case "binHistory": {
                PMDefs.RoomHistoryBinaryMessages r = new PMDefs.RoomHistoryBinaryMessages();
                r.code = f.optInt("code");
                r.info = f.optString("info");
                r.key = f.optString("key");
                r.order = f.optBoolean("order");
                r.traceId = f.optLong("traceId");
                r.content = new ArrayList<>();
                JSONArray messages = f.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    r.content.add(binary(messages.getJSONObject(i)));
                }
                roomManager.each(l -> l.onGetRoomHistoryBinaryMessagesResponse(r));
                break;
            }
            case "muteStatus": {
                List<PMDefs.GetRoomMuteStatusResp> r = new ArrayList<>();
                // One status per entry of the frame's rooms array, all delivered together as one
                // list.
                JSONArray rooms = f.getJSONArray("rooms");
                for (int i = 0; i < rooms.length(); i++) {
                    PMDefs.GetRoomMuteStatusResp status = new PMDefs.GetRoomMuteStatusResp();
                    status.roomId = rooms.getJSONObject(i).optString("roomId");
                    status.flag = rooms.getJSONObject(i).optInt("flag");
                    r.add(status);
                }
                roomManager.each(l -> l.onGetRoomMuteStatusResponse(r));
                break;
            }
            case "muteNotice": {
                PMDefs.MuteRoomNotice r = new PMDefs.MuteRoomNotice();
                r.roomId = f.optString("roomId");
                r.flag = f.optInt("flag");
                r.handler = user(f.optJSONObject("from"));
                roomManager.each(l -> l.onMuteRoomNotice(r));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lets RoomManager and PeerManager pass one listener method to each, which applies it to every
     * listener they hold.
     */
    private interface Call<T> {
        void on(T listener);
    }

    /**
     * 房间：加入、离开、消息、房间数据、二进制历史和禁言状态
     */
    public class RoomManager {
        /**
         * Kept apart from the client listeners; room events reach only these.
         */
        private final List<IRoomChatListener> roomListeners = new CopyOnWriteArrayList<>();

        public void addListener(IRoomChatListener listener) {
            if (listener != null && !roomListeners.contains(listener)) {
                roomListeners.add(listener);
            }
        }

        public void removeListener(IRoomChatListener listener) {
            roomListeners.remove(listener);
        }

        /**
         * One runnable is posted, and it loops over the listeners when it runs, so a listener
         * added before then also receives the event.
         */
        private void each(final Call<IRoomChatListener> call) {
            post(() -> {
                for (IRoomChatListener l : roomListeners) {
                    call.on(l);
                }
            });
        }

        public int joinChatRooms(List<String> roomIds) {
            // userMode defaults to 0.
            return joinChatRooms(roomIds, 0);
        }

        /**
         * 加入房间，每个房间由onJoinRoomResponse回调，随后收到成员列表、房间信息和保存的房间数据
         *
         * @param userMode 房间用户模式，随加入请求发给服务器
         */
        public int joinChatRooms(List<String> roomIds, int userMode) {
            if (roomIds == null || roomIds.isEmpty()) {
                return PMDefs.RESULT_PARAM_ERR;
            }
            // All rooms go in one join frame; the room list is copied into a JSON array.
            return send(frame("join", "rooms", new JSONArray(roomIds), "userMode", userMode));
        }

        public int leaveChatRooms(List<String> roomIds) {
            if (roomIds == null || roomIds.isEmpty()) {
                return PMDefs.RESULT_PARAM_ERR;
            }
            return send(frame("leave", "rooms", new JSONArray(roomIds)));
        }

        public int sendRoomMessage(List<String> roomIds, String content, int priority) {
            return sendRoomMessage(roomIds, content, priority, null);
        }

        /**
         * 发送房间消息，preMsgIds[0]返回本次的预分配消息id，与onSendRoomMessageResp的preMsgId对应
         */
        public int sendRoomMessage(List<String> roomIds, String content, int priority, long[] preMsgIds) {
            // A null content is rejected, but an empty string is sent.
            if (roomIds == null || roomIds.isEmpty() || content == null) {
                return PMDefs.RESULT_PARAM_ERR;
            }
            // The id is taken even when the send fails, so the ids seen by callers can skip
            // numbers.
            long id = preMsgId.incrementAndGet();
            int code = send(frame("roomMsg", "rooms", new JSONArray(roomIds), "content", content,
                    "priority", priority, "preMsgId", id));
            // e.g. with the counter at 1000, this call takes 1001 and writes it to preMsgIds[0]
            // only if the frame was written.
            if (code == PMDefs.RESULT_OK && preMsgIds != null && preMsgIds.length > 0) {
                preMsgIds[0] = id;
            }
            return code;
        }

        public int getRoomHistoryBinaryMessages(String key, long msgId, boolean forward) {
            return getRoomHistoryBinaryMessages(key, msgId, forward, 0);
        }

        /**
         * 取key下的二进制历史消息：forward为true时取msgId之后的，否则取之前的；count为0时不限条数
         */
        public int getRoomHistoryBinaryMessages(String key, long msgId, boolean forward, int count) {
            if (TextUtils.isEmpty(key)) {
                return PMDefs.RESULT_PARAM_ERR;
            }
            // msgId and count go out as given, with no range check on the client.
            return send(frame("binHistory", "key", key, "msgId", msgId, "forward", forward, "count", count));
        }

        public int getAllRoomData(String roomId, long[] requestIds) {
            // null keys leaves the keys field out of the frame entirely, because frame drops null
            // values.
            return getRoomData(roomId, null, requestIds);
        }

        /**
         * 取房间数据，keys为空时取全部；requestIds[0]返回请求id，与onGetRoomDataResponse的requestId对应
         */
        public int getRoomData(String roomId, List<String> keys, long[] requestIds) {
            if (TextUtils.isEmpty(roomId)) {
                return PMDefs.RESULT_PARAM_ERR;
            }
            // Taken from the shared counter, so a request id never equals a message id issued in
            // the same run.
            long id = preMsgId.incrementAndGet();
            // An empty but non-null list is sent as [].
            int code = send(frame("getRoomData", "roomId", roomId, "keys", keys == null ? null : new JSONArray(keys),
                    "requestId", id));
            if (code == PMDefs.RESULT_OK && requestIds != null && requestIds.length > 0) {
                requestIds[0] = id;
            }
            return code;
        }

        /**
         * 查询禁言状态，结果由onGetRoomMuteStatusResponse回调
         */
        public int getRoomMuteStatus(List<String> roomIds) {
            if (roomIds == null || roomIds.isEmpty()) {
                return PMDefs.RESULT_PARAM_ERR;
            }
            return send(frame("muteStatus", "rooms", new JSONArray(roomIds)));
        }
    }

    /**
     * 点对点消息，按昵称发送
     */
    public class PeerManager {
        /**
         * Kept apart from the client and room listeners; peer events reach only these.
         */
        private final List<IPeerChatListener> peerListeners = new CopyOnWriteArrayList<>();

        public void addListener(IPeerChatListener listener) {
            if (listener != null && !peerListeners.contains(listener)) {
                peerListeners.add(listener);
            }
        }

        public void removeListener(IPeerChatListener listener) {
            peerListeners.remove(listener);
        }

        private void each(final Call<IPeerChatListener> call) {
            post(() -> {
                for (IPeerChatListener l : peerListeners) {
                    call.on(l);
                }
            });
        }

        /**
         * 发送点对点消息，每个接收者由onSendPeerMessageResponse回调；preMsgIds[0]返回预分配消息id
         */
        public int sendPeerMessage(List<PMDefs.PsIdEntity> users, String content, int priority, long[] preMsgIds) {
            if (users == null || users.isEmpty() || content == null) {
                return PMDefs.RESULT_PARAM_ERR;
            }
            JSONArray to = new JSONArray();
            for (PMDefs.PsIdEntity user : users) {
                // A null entry in users throws NullPointerException before anything is sent.
                to.put(user.nickname);
            }
            // Drawn from the same counter as room message ids and request ids.
            long id = preMsgId.incrementAndGet();
            int code = send(frame("peerMsg", "to", to, "content", content, "priority", priority, "preMsgId", id));
            // preMsgIds[0] is written only when the frame was written.
            if (code == PMDefs.RESULT_OK && preMsgIds != null && preMsgIds.length > 0) {
                preMsgIds[0] = id;
            }
            return code;
        }
    }
}
