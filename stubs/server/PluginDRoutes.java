package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's plugins, second half, continued (livebusiness
 * plugin/): the parent audit of a group class (plugin/audit: /v1/student/audit/groupInfo gives the
 * RTC room of the student's group in the lesson, from data/plugind-groups.json, roomId 0 for a
 * student the lesson puts in no group; the room's token comes from PluginBRoutes' linkMic/getToken).
 */
final class PluginDRoutes {

    private PluginDRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/audit/groupInfo", PluginDRoutes::auditGroupInfo);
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
}
