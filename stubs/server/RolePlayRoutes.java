package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's role-play (livebusiness roleplay/): the question
 * (/v1/student/roleplay/courseware, the plugin's getCourseWare: the roles, speeches and recordings of a
 * package of data/roleplay-coursewares.json named by packageId, under pageList[0].roleplay), the
 * student's result (/v1/student/roleplay/submit, the plugin's speechSubmit: kept in "roleplay-answers";
 * the score is the mean of the sentences' scores, every sentence of 60 or more earns one gold and one
 * energy) and the group report of the room's start (/v1/student/grouping/report: kept in
 * "roleplay-group-reports").
 */
final class RolePlayRoutes {

    private RolePlayRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/roleplay/courseware", RolePlayRoutes::courseware);
        server.route("/v1/student/roleplay/submit", RolePlayRoutes::submit);
        server.route("/v1/student/grouping/report", RolePlayRoutes::reportGroup);
    }

    private static Object courseware(AppServer.Call call) {
        String packageId = call.json == null || !call.json.has("packageId") ? call.param("packageId")
                : call.json.get("packageId").getAsString();
        for (JsonElement e : call.data.object("roleplay-coursewares").getAsJsonArray("coursewares")) {
            JsonObject courseware = e.getAsJsonObject();
            if (courseware.get("packageId").getAsString().equals(packageId)) {
                JsonObject page = new JsonObject();
                page.add("roleplay", courseware.get("roleplay"));
                JsonArray pageList = new JsonArray();
                pageList.add(page);
                JsonObject answer = new JsonObject();
                answer.add("pageList", pageList);
                return answer;
            }
        }
        throw new AppServer.Refusal(0, "课件不存在");
    }

    private static Object submit(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("speechAnswerDetail")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        JsonArray sentences = call.json.getAsJsonArray("speechAnswerDetail");
        int total = 0;
        int passed = 0;
        for (JsonElement e : sentences) {
            int score = e.getAsJsonObject().get("score").getAsInt();
            total += score;
            if (score >= 60) {
                passed++;
            }
        }
        JsonObject record = call.json.deepCopy();
        record.addProperty("userId", user.get("user_id").getAsString());
        call.data.list("roleplay-answers").add(record);
        JsonObject answer = new JsonObject();
        answer.addProperty("score", sentences.size() == 0 ? 0 : total / sentences.size());
        answer.addProperty("gold", passed);
        answer.addProperty("energy", passed);
        return answer;
    }

    private static Object reportGroup(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject record = call.json == null ? new JsonObject() : call.json.deepCopy();
        record.addProperty("userId", user.get("user_id").getAsString());
        call.data.list("roleplay-group-reports").add(record);
        return new JsonObject();
    }
}
