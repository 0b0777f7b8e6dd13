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
 * energy) and the student's recordings after the dialogue (/v1/student/roleplay/audio, the module's
 * answerAdditionalDataSave: kept in "roleplay-audios"); the group report of the room's start and the
 * role-play RTC token are GroupRoutes' /v1/student/grouping/report and getRtcToken. The old role play
 * (livevideo LiveHttpConfig /v2/RolePlay/*): its question (testInfos, newArtsTestInfos: the package named by testId, with the student's role
 * "roler" and countdown "time" the package keeps) and its result (result, newArtsResult: kept in
 * "roleplay-old-results", scored as above from the answers of its data).
 */
final class RolePlayRoutes {

    private RolePlayRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/roleplay/courseware", RolePlayRoutes::courseware);
        server.route("/v1/student/roleplay/submit", RolePlayRoutes::submit);
        server.route("/v1/student/roleplay/audio", RolePlayRoutes::audio);
        server.route("/v2/RolePlay/testInfos", RolePlayRoutes::oldTestInfos);
        server.route("/v2/RolePlay/newArtsTestInfos", RolePlayRoutes::oldTestInfos);
        server.route("/v2/RolePlay/result", RolePlayRoutes::oldResult);
        server.route("/v2/RolePlay/newArtsResult", RolePlayRoutes::oldResult);
    }

    private static Object courseware(AppServer.Call call) {
        String packageId = call.json != null && call.json.has("packageId") ? call.json.get("packageId").getAsString()
                : call.param(call.params.containsKey("testId") ? "testId" : "packageId");
        JsonObject courseware = find(call, packageId);
        JsonObject page = new JsonObject();
        page.add("roleplay", courseware.get("roleplay"));
        JsonArray pageList = new JsonArray();
        pageList.add(page);
        JsonObject answer = new JsonObject();
        answer.add("pageList", pageList);
        return answer;
    }

    private static JsonObject find(AppServer.Call call, String packageId) {
        for (JsonElement e : call.data.object("roleplay-coursewares").getAsJsonArray("coursewares")) {
            if (e.getAsJsonObject().get("packageId").getAsString().equals(packageId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal(0, "课件不存在");
    }

    private static Object oldTestInfos(AppServer.Call call) {
        call.requireUser();
        JsonObject answer = (JsonObject) courseware(call);
        JsonObject courseware = find(call, call.param("testId"));
        answer.addProperty("testId", call.param("testId"));
        answer.add("roler", courseware.get("roler"));
        answer.add("time", courseware.get("time"));
        return answer;
    }

    private static Object oldResult(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonArray answers = com.google.gson.JsonParser.parseString(call.param("data")).getAsJsonObject().getAsJsonArray("answers");
        int total = 0;
        int passed = 0;
        for (JsonElement e : answers) {
            int score = e.getAsJsonObject().get("score").getAsInt();
            total += score;
            if (score >= 60) {
                passed++;
            }
        }
        JsonObject record = new JsonObject();
        for (String key : new String[]{"liveId", "stuCouId", "testId", "roler", "data"}) {
            record.addProperty(key, call.param(key));
        }
        record.addProperty("userId", user.get("user_id").getAsString());
        call.data.list("roleplay-old-results").add(record);
        JsonObject answer = new JsonObject();
        answer.addProperty("scores", answers.size() == 0 ? 0 : total / answers.size());
        answer.addProperty("gold", passed);
        answer.addProperty("energy", passed);
        return answer;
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

    private static Object audio(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("detail")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        JsonObject record = call.json.deepCopy();
        record.addProperty("userId", user.get("user_id").getAsString());
        call.data.list("roleplay-audios").add(record);
        return new JsonObject();
    }
}
