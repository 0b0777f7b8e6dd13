package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's plugins, second half, continued (livebusiness
 * plugin/): the parent audit of a group class (plugin/audit: /v1/student/audit/groupInfo gives the
 * RTC room of the student's group in the lesson, from data/plugind-groups.json, roomId 0 for a
 * student the lesson puts in no group; the room's token comes from PluginBRoutes' linkMic/getToken).
 * The lecture's chat interaction (plugin/lecchatinteract: /v1/student/chatInteract/submit keeps the
 * student's one answer to an interaction in "plugind-chat-answers"; a second answer is refused with
 * 60902; the answer is how many students gave the same answer). The chat area's keyword interaction
 * (plugin/forumInteraction: /v1/student/forum/upload keeps each chat line the student sends during the
 * interaction in "plugind-forum-messages"; the answer is how many lines of the interaction say the same).
 */
final class PluginDRoutes {

    private PluginDRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/audit/groupInfo", PluginDRoutes::auditGroupInfo);
        server.route("/v1/student/chatInteract/submit", PluginDRoutes::submitChatInteract);
        server.route("/v1/student/forum/upload", PluginDRoutes::uploadForumMessage);
    }

    private static String field(AppServer.Call call, String name) {
        if (call.json != null && call.json.has(name)) {
            return call.json.get(name).getAsString();
        }
        return call.param(name);
    }

    private static Object auditGroupInfo(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String planId = field(call, "planId");
        String stuId = user.get("user_id").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("roomId", 0);
        for (JsonElement e : call.data.object("plugind-groups").getAsJsonArray("groups")) {
            JsonObject group = e.getAsJsonObject();
            if (group.get("planId").getAsString().equals(planId)) {
                for (JsonElement id : group.getAsJsonArray("stuIds")) {
                    if (id.getAsString().equals(stuId)) {
                        answer.add("groupId", group.get("groupId"));
                        answer.add("roomId", group.get("roomId"));
                        answer.add("pkId", group.get("pkId"));
                    }
                }
            }
        }
        return answer;
    }

    private static Object submitChatInteract(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String userId = user.get("user_id").getAsString();
        if (call.json == null || !call.json.has("inter_id") || !call.json.has("inter_answer")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        String interId = call.json.get("inter_id").getAsString();
        String answer = call.json.get("inter_answer").getAsString();
        JsonArray answers = call.data.list("plugind-chat-answers");
        int same = 1;
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("interId").getAsString().equals(interId)) {
                if (a.get("userId").getAsString().equals(userId)) {
                    throw new AppServer.Refusal(60902, "已经提交过了");
                }
                if (a.get("answer").getAsString().equals(answer)) {
                    same++;
                }
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("interId", interId);
        record.addProperty("answer", answer);
        record.addProperty("userName", call.json.has("user_name") ? call.json.get("user_name").getAsString() : "");
        answers.add(record);
        JsonObject result = new JsonObject();
        result.addProperty("answerNum", same);
        return result;
    }

    private static Object uploadForumMessage(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("message")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        String interactionId = call.json.get("interactionId").getAsString();
        String message = call.json.get("message").getAsString();
        JsonArray messages = call.data.list("plugind-forum-messages");
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.get("user_id").getAsString());
        record.addProperty("interactionId", interactionId);
        record.addProperty("message", message);
        messages.add(record);
        int same = 0;
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("interactionId").getAsString().equals(interactionId) && m.get("message").getAsString().equals(message)) {
                same++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", same);
        return result;
    }
}
