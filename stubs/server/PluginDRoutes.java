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
 * 60902; the answer is how many students gave the same answer).
 */
final class PluginDRoutes {

    private PluginDRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/audit/groupInfo", PluginDRoutes::auditGroupInfo);
        server.route("/v1/student/chatInteract/submit", PluginDRoutes::submitChatInteract);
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
}
