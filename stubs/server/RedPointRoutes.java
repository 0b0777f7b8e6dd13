package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in for the red-point messages of the common layer (DigitRedPointMsgManager, through
 * DigitRedPointMsgHttpManager): /pushmanager/redpoint/getMsgInfo answers the signed-in account's
 * messages per function id from red-points ("users": user_id → the function ids' entries, each with
 * its reachMsgId and messages), with its coolTime and showTime (seconds) and a new traceId, in the
 * shape DigitRedPointMsgResult reads; an entry with "unreadOf" counts its messages' unRead from that
 * set (119, the message page: the account's conversations' unreadNum in mine-msg, which reading lowers). /pushmanager/redpoint/syncStatus keeps what the app reports
 * (status 2 shown, 3 clicked) in "red-point-status" (user_id → "functionId/msgId" → status); a
 * message clicked, or a function id whose reachMsgId was clicked, is not served again, and a click
 * stays one when a later report says shown. A report sent signed out is refused with stat 0.
 */
final class RedPointRoutes {

    private RedPointRoutes() {
    }

    static void register(AppServer server) {
        server.route("/pushmanager/redpoint/getMsgInfo", RedPointRoutes::msgInfo);
        server.route("/pushmanager/redpoint/syncStatus", RedPointRoutes::syncStatus);
    }

    private static Object msgInfo(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject data = call.data.object("red-points");
        JsonObject status = statuses(call, user);
        JsonArray list = new JsonArray();
        JsonElement entries = data.getAsJsonObject("users").get(user.get("user_id").getAsString());
        for (JsonElement e : entries == null ? new JsonArray() : entries.getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            String functionId = entry.get("functionId").getAsString();
            if (clicked(status, functionId, entry.get("reachMsgId").getAsString())) {
                continue;
            }
            JsonArray messages = new JsonArray();
            for (JsonElement m : entry.getAsJsonArray("list")) {
                if (!clicked(status, functionId, m.getAsJsonObject().get("msgId").getAsString())) {
                    JsonObject message = m.getAsJsonObject().deepCopy();
                    if (entry.has("unreadOf")) {
                        message.addProperty("unRead", unread(call, entry.get("unreadOf").getAsString(), user));
                    }
                    messages.add(message);
                }
            }
            if (messages.size() > 0) {
                JsonObject served = entry.deepCopy();
                served.add("list", messages);
                list.add(served);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("traceId", UUID.randomUUID().toString().replace("-", ""));
        answer.add("coolTime", data.get("coolTime"));
        answer.add("showTime", data.get("showTime"));
        answer.add("list", list);
        return answer;
    }

    private static Object syncStatus(AppServer.Call call) {
        // a status sent signed out belongs to no account: refused as such, not as an expired session
        JsonObject user = call.user();
        if (user == null) {
            throw new AppServer.Refusal("not signed in");
        }
        String functionId = call.param("functionId");
        String msgId = call.param("msgId");
        String status = call.param("status");
        if (functionId.isEmpty() || msgId.isEmpty() || !("2".equals(status) || "3".equals(status))) {
            throw new AppServer.Refusal("functionId, msgId and status 2 or 3 are needed");
        }
        JsonObject kept = statuses(call, user);
        if (!clicked(kept, functionId, msgId)) {
            kept.addProperty(functionId + "/" + msgId, Integer.parseInt(status));
        }
        return new JsonObject();
    }

    /** The account's unread count in a set its pages read down (mine-msg: the conversations' unreadNum). */
    private static int unread(AppServer.Call call, String set, JsonObject user) {
        JsonElement items = call.data.object(set).get(user.get("user_id").getAsString());
        int unread = 0;
        for (JsonElement e : items == null ? new JsonArray() : items.getAsJsonArray()) {
            unread += e.getAsJsonObject().get("unreadNum").getAsInt();
        }
        return unread;
    }

    private static boolean clicked(JsonObject status, String functionId, String msgId) {
        JsonElement s = status.get(functionId + "/" + msgId);
        return s != null && s.getAsInt() == 3;
    }

    private static JsonObject statuses(AppServer.Call call, JsonObject user) {
        JsonObject all = call.data.object("red-point-status");
        String userId = user.get("user_id").getAsString();
        if (!all.has(userId)) {
            all.add(userId, new JsonObject());
        }
        return all.getAsJsonObject(userId);
    }
}
