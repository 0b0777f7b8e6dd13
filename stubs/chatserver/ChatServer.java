package chatserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the chat server of the chat SDK (com.ixlatra.chatsdk.ChatClient): the live room's
 * IRC and the class group's IM. It speaks ChatClient's protocol, one JSON object per line over TCP,
 * each with an "op". It keeps the users logged in (by nickname; a second login of a nickname kicks
 * the first out with code 301), the rooms with their members, the room data (the last value of
 * each saved key, sent whole to each joiner, as the room's state after a join or a reconnect), the
 * mute flag of each room, the last room messages of each room (for the history that the HTTP
 * stand-in's /chat/v4/getRoomHistoryMessage hands a late joiner, see {@link #history}) and the binary
 * messages of each key for history requests. It relays room messages to the other members and peer
 * messages to the user of a nickname.
 * <p>
 * A test (or a teacher) speaks into a room through {@link #sendRoomMessage}, {@link #sendPeerMessage},
 * {@link #setRoomData}, {@link #sendBinaryMessage} and {@link #muteRoom}. A feed file (system
 * property xes.chat.feed, read at start) does the same for the start command: one JSON object a
 * line, {"roomId","from","content","priority"} a room message, {"roomId","from","key","value","save"}
 * room data, {"roomId","from","key","binary"(base64)} a binary message, each with an optional
 * "delay" in ms; a room's lines are played in order when its first member joins.
 * <p>
 * Start: src/test/java/server/ServerRule starts it beside the HTTP stand-in and sets xes.chat.url.
 */
public final class ChatServer {

    private static final Gson GSON = new Gson();
    /** Room messages kept per room, the newest last. */
    private static final int KEPT_MESSAGES = 200;
    private static volatile ChatServer current;

    private final Map<String, Client> online = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, List<JsonObject>> binaryByKey = new HashMap<>();
    private final Map<String, List<JsonObject>> feed = new HashMap<>();
    private long msgId;
    private ServerSocket serverSocket;

    private static final class Room {
        final Set<Client> members = new LinkedHashSet<>();
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, JsonObject> data = new LinkedHashMap<>();
        int muted;
    }

    private final class Client {
        final Socket socket;
        final OutputStream out;
        String nickname;
        String psid;
        boolean userCount;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        JsonObject user() {
            return user(nickname, psid);
        }

        JsonObject user(String nickname, String psid) {
            return obj("nickname", nickname, "psid", psid);
        }

        synchronized void send(JsonObject frame) {
            try {
                out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Binds 127.0.0.1:port (0: a free one) and reads the feed of xes.chat.feed, if set. Threads are daemons. */
    public synchronized ChatServer start(int port) throws IOException {
        String feedFile = System.getProperty("xes.chat.feed");
        if (feedFile != null && !feedFile.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(feedFile), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    JsonObject entry = JsonParser.parseString(line).getAsJsonObject();
                    feed.computeIfAbsent(entry.get("roomId").getAsString(), k -> new ArrayList<>()).add(entry);
                }
            }
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        current = this;
        daemon("chat-server", () -> {
            try {
                while (true) {
                    Socket socket = serverSocket.accept();
                    Client client = new Client(socket);
                    daemon("chat-client", () -> serve(client));
                }
            } catch (IOException e) {
                // stopped
            }
        });
        return this;
    }

    public synchronized void stop() {
        if (current == this) {
            current = null;
        }
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Client client : new ArrayList<>(online.values())) {
            client.close();
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The server started last and not stopped, or null. */
    public static ChatServer current() {
        return current;
    }

    /**
     * A room's kept messages sent before endTime (ms), the newest first, at most limit of them:
     * {ts, text, sender, priority, msgId}; "more" says whether older ones remain.
     */
    public synchronized JsonObject history(String roomId, long endTime, int limit) {
        JsonArray page = new JsonArray();
        int older = 0;
        List<JsonObject> kept = room(roomId).messages;
        for (int i = kept.size() - 1; i >= 0; i--) {
            JsonObject m = kept.get(i);
            if (m.get("timestamp").getAsLong() < endTime && older++ < limit) {
                page.add(obj("ts", m.get("timestamp"), "text", m.get("content"), "sender",
                        m.getAsJsonObject("from").get("nickname"), "priority", m.get("priority"), "msgId", m.get("msgId")));
            }
        }
        return obj("total", older, "more", older > limit, "messages", page);
    }

    /** Relays a room message to the members but its sender and keeps it for the history. */
    private void roomMessage(String roomId, Client sender, JsonObject message) {
        List<JsonObject> kept = room(roomId).messages;
        kept.add(message);
        if (kept.size() > KEPT_MESSAGES) {
            kept.remove(0);
        }
        relay(roomId, sender, message);
    }

    /** The address ChatClient reads from xes.chat.url. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** The nicknames in a room, in the order they joined. */
    public synchronized List<String> members(String roomId) {
        List<String> names = new ArrayList<>();
        for (Client c : room(roomId).members) {
            names.add(c.nickname);
        }
        return names;
    }

    public synchronized void sendRoomMessage(String roomId, String from, String content, int priority) {
        roomMessage(roomId, null, obj("op", "roomMsg", "roomId", roomId, "from", obj("nickname", from, "psid", from),
                "content", content, "priority", priority, "msgId", ++msgId, "timestamp", System.currentTimeMillis()));
    }

    /** A peer message to the user of a nickname; false when nobody is logged in under it. */
    public synchronized boolean sendPeerMessage(String to, String from, String content, int priority) {
        Client client = online.get(to);
        if (client != null) {
            client.send(obj("op", "peerMsg", "from", obj("nickname", from, "psid", from), "content", content,
                    "priority", priority, "msgId", ++msgId, "timestamp", System.currentTimeMillis()));
        }
        return client != null;
    }

    /** Room data: a saved value stays the room's state, an unsaved one is only a notice to the members. */
    public synchronized void setRoomData(String roomId, String from, String key, String value, boolean save) {
        JsonObject element = obj("value", value, "save", save);
        if (save) {
            room(roomId).data.put(key, element);
        }
        JsonObject data = new JsonObject();
        data.add(key, element);
        relay(roomId, null, obj("op", "roomData", "roomId", roomId, "from", obj("nickname", from, "psid", from),
                "msgId", ++msgId, "data", data));
    }

    public synchronized void sendBinaryMessage(String roomId, String from, String key, byte[] content) {
        List<JsonObject> kept = binaryByKey.computeIfAbsent(key, k -> new ArrayList<>());
        JsonObject message = obj("op", "binMsg", "roomId", roomId, "from", obj("nickname", from, "psid", from),
                "key", key, "keyMsgId", kept.size() + 1, "msgId", ++msgId,
                "content", Base64.getEncoder().encodeToString(content), "timestamp", System.currentTimeMillis());
        kept.add(message);
        relay(roomId, null, message);
    }

    public synchronized void muteRoom(String roomId, String from, int flag) {
        room(roomId).muted = flag;
        relay(roomId, null, obj("op", "muteNotice", "roomId", roomId, "flag", flag,
                "from", obj("nickname", from, "psid", from)));
    }

    private Room room(String roomId) {
        return rooms.computeIfAbsent(roomId, k -> new Room());
    }

    /** Sends a frame to the members of a room but one. */
    private void relay(String roomId, Client except, JsonObject frame) {
        for (Client c : room(roomId).members) {
            if (c != except) {
                c.send(frame);
            }
        }
    }

    private void serve(Client client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject frame = JsonParser.parseString(line).getAsJsonObject();
                synchronized (this) {
                    handle(client, frame);
                }
            }
        } catch (Exception e) {
            // the connection ended
        }
        synchronized (this) {
            logout(client, "disconnect");
        }
        client.close();
    }

    private void handle(Client client, JsonObject f) {
        switch (f.get("op").getAsString()) {
            case "login":
                login(client, f);
                break;
            case "logout":
                logout(client, str(f, "info"));
                client.close();
                break;
            case "join":
                for (JsonElement roomId : f.getAsJsonArray("rooms")) {
                    join(client, roomId.getAsString());
                }
                break;
            case "leave":
                for (JsonElement roomId : f.getAsJsonArray("rooms")) {
                    boolean member = room(roomId.getAsString()).members.remove(client);
                    client.send(obj("op", "leaveResp", "code", member ? 0 : 1, "info", member ? "" : "未加入房间",
                            "roomId", roomId.getAsString(), "user", client.user()));
                    if (member) {
                        relay(roomId.getAsString(), client, obj("op", "leaveNotice", "roomId", roomId.getAsString(),
                                "user", client.user(), "info", "leave"));
                        counts(roomId.getAsString());
                    }
                }
                break;
            case "roomMsg":
                for (JsonElement roomId : f.getAsJsonArray("rooms")) {
                    boolean member = room(roomId.getAsString()).members.contains(client);
                    long id = member ? ++msgId : 0;
                    if (member) {
                        roomMessage(roomId.getAsString(), client, obj("op", "roomMsg", "roomId", roomId.getAsString(),
                                "from", client.user(), "content", str(f, "content"), "priority", f.get("priority").getAsInt(),
                                "msgId", id, "timestamp", System.currentTimeMillis()));
                    }
                    client.send(obj("op", "roomMsgResp", "code", member ? 0 : 1, "info", member ? "" : "未加入房间",
                            "roomId", roomId.getAsString(), "from", client.user(), "preMsgId", f.get("preMsgId").getAsLong(),
                            "msgId", id));
                }
                break;
            case "peerMsg":
                for (JsonElement to : f.getAsJsonArray("to")) {
                    Client target = online.get(to.getAsString());
                    long id = target != null ? ++msgId : 0;
                    if (target != null) {
                        target.send(obj("op", "peerMsg", "from", client.user(), "content", str(f, "content"),
                                "priority", f.get("priority").getAsInt(), "msgId", id, "timestamp", System.currentTimeMillis()));
                    }
                    client.send(obj("op", "peerMsgResp", "code", target != null ? 0 : 1, "info", target != null ? "" : "用户不在线",
                            "to", client.user(to.getAsString(), target != null ? target.psid : ""),
                            "preMsgId", f.get("preMsgId").getAsLong(), "msgId", id));
                }
                break;
            case "getRoomData": {
                JsonObject data = new JsonObject();
                Map<String, JsonObject> kept = room(str(f, "roomId")).data;
                if (f.has("keys")) {
                    for (JsonElement key : f.getAsJsonArray("keys")) {
                        if (kept.containsKey(key.getAsString())) {
                            data.add(key.getAsString(), kept.get(key.getAsString()));
                        }
                    }
                } else {
                    kept.forEach(data::add);
                }
                client.send(obj("op", "roomDataResp", "code", 0, "info", "", "roomId", str(f, "roomId"),
                        "requestId", f.get("requestId").getAsLong(), "data", data));
                break;
            }
            case "binHistory": {
                boolean forward = f.get("forward").getAsBoolean();
                long from = f.get("msgId").getAsLong();
                int count = f.get("count").getAsInt();
                List<JsonObject> kept = new ArrayList<>(binaryByKey.getOrDefault(str(f, "key"), new ArrayList<>()));
                if (!forward) {
                    Collections.reverse(kept);
                }
                JsonArray messages = new JsonArray();
                for (JsonObject m : kept) {
                    long id = m.get("msgId").getAsLong();
                    if ((forward ? id > from : from == 0 || id < from) && (count <= 0 || messages.size() < count)) {
                        messages.add(m);
                    }
                }
                client.send(obj("op", "binHistory", "code", 0, "info", "", "key", str(f, "key"), "order", forward,
                        "traceId", ++msgId, "messages", messages));
                break;
            }
            case "muteStatus": {
                JsonArray list = new JsonArray();
                for (JsonElement roomId : f.getAsJsonArray("rooms")) {
                    list.add(obj("roomId", roomId.getAsString(), "flag", room(roomId.getAsString()).muted));
                }
                client.send(obj("op", "muteStatus", "rooms", list));
                break;
            }
            default:
                break;
        }
    }

    private void login(Client client, JsonObject f) {
        String nickname = str(f, "nickname");
        if (nickname.isEmpty() || str(f, "psid").isEmpty()) {
            client.send(obj("op", "loginResp", "code", 1, "info", "参数错误"));
            return;
        }
        Client before = online.get(nickname);
        if (before != null && before != client) {
            for (Room room : rooms.values()) {
                room.members.remove(before);
            }
            before.send(obj("op", "kickout", "code", 301, "info", "您的帐号已在其他设备登录"));
            before.close();
        }
        client.nickname = nickname;
        client.psid = str(f, "psid");
        client.userCount = f.get("userCount").getAsBoolean();
        online.put(nickname, client);
        client.send(obj("op", "loginResp", "code", 0, "info", "", "user", client.user()));
    }

    private void logout(Client client, String info) {
        if (client.nickname == null || online.get(client.nickname) != client) {
            return;
        }
        online.remove(client.nickname);
        JsonArray left = new JsonArray();
        Set<Client> others = new LinkedHashSet<>();
        for (Map.Entry<String, Room> e : rooms.entrySet()) {
            if (e.getValue().members.remove(client)) {
                left.add(e.getKey());
                others.addAll(e.getValue().members);
            }
        }
        for (Client c : others) {
            c.send(obj("op", "logoutNotice", "code", 0, "info", info, "user", client.user(), "rooms", left));
        }
        for (JsonElement roomId : left) {
            counts(roomId.getAsString());
        }
    }

    /** A joiner gets its answer, the member list, the member count and the room's saved data; the others a notice. */
    private void join(Client client, String roomId) {
        if (client.nickname == null) {
            client.send(obj("op", "joinResp", "code", 1, "info", "未登录", "roomId", roomId, "user", obj()));
            return;
        }
        Room room = room(roomId);
        room.members.add(client);
        client.send(obj("op", "joinResp", "code", 0, "info", "", "roomId", roomId, "user", client.user()));
        relay(roomId, client, obj("op", "joinNotice", "roomId", roomId, "user", client.user(), "info", "join"));
        JsonArray users = new JsonArray();
        for (Client c : room.members) {
            users.add(c.user());
        }
        client.send(obj("op", "userList", "code", 53, "roomId", roomId, "users", users));
        client.send(obj("op", "meta", "code", 51, "roomId", roomId, "content",
                obj("number", String.valueOf(room.members.size()))));
        if (!room.data.isEmpty()) {
            JsonObject data = new JsonObject();
            room.data.forEach(data::add);
            client.send(obj("op", "roomData", "roomId", roomId, "from", obj("nickname", "system", "psid", ""),
                    "msgId", ++msgId, "data", data));
        }
        counts(roomId);
        List<JsonObject> lines = feed.remove(roomId);
        if (lines != null) {
            daemon("chat-feed", () -> play(lines));
        }
    }

    /** The member counts of a room, to the members that asked for them at login (teachers: t_ and f_ nicknames). */
    private void counts(String roomId) {
        int teachers = 0;
        Set<Client> members = room(roomId).members;
        for (Client c : members) {
            teachers += c.nickname.startsWith("t_") || c.nickname.startsWith("f_") ? 1 : 0;
        }
        JsonObject frame = obj("op", "userCount", "userCount", obj(roomId, members.size()),
                "studentCount", obj(roomId, members.size() - teachers), "teacherCount", obj(roomId, teachers));
        for (Client c : members) {
            if (c.userCount) {
                c.send(frame);
            }
        }
    }

    private void play(List<JsonObject> lines) {
        for (JsonObject line : lines) {
            try {
                Thread.sleep(line.has("delay") ? line.get("delay").getAsLong() : 0);
            } catch (InterruptedException e) {
                return;
            }
            String roomId = str(line, "roomId");
            String from = line.has("from") ? str(line, "from") : "t_teacher";
            if (line.has("content")) {
                sendRoomMessage(roomId, from, str(line, "content"), line.has("priority") ? line.get("priority").getAsInt() : 99);
            } else if (line.has("binary")) {
                sendBinaryMessage(roomId, from, str(line, "key"), Base64.getDecoder().decode(str(line, "binary")));
            } else if (line.has("key")) {
                setRoomData(roomId, from, str(line, "key"), str(line, "value"), !line.has("save") || line.get("save").getAsBoolean());
            }
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static void daemon(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs the server alone: {@code java -cp target/classes:<gson jar> chatserver.ChatServer [port]}; prints its address. */
    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.address());
        Thread.currentThread().join();
    }
}
