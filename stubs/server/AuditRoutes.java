package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in endpoint (stubs/) of the old room's parent sit-in (livebusiness business/auditclass
 * AuditClassDriver): /v1/student/classroom/studentLiveInfo answers the student's study in the lesson
 * (the planId of data/live-plans.json) as the parser's StudyInfo reads it: the student's sign-in time in
 * the lesson (kept in "plugina-signins"), the minutes of the lesson so far, the share of right answers of
 * the student's kept question submits ("pluginb-question-submits") and the student's place by gold among
 * the students the gift data counts. /v1/student/courseware/preload: the courseware packages the old
 * room downloads before it opens a lesson of patterns 13 and 25 (the lesson's "coursewares" in
 * live-plans, none unless given; a list without a signalling package is not downloaded).
 */
final class AuditRoutes {

    private AuditRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/classroom/studentLiveInfo", AuditRoutes::studentLiveInfo);
        server.route("/v1/student/courseware/preload", AuditRoutes::coursewarePreload);
    }

    private static Object studentLiveInfo(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String userId = user.get("user_id").getAsString();
        if (call.json == null || !call.json.has("planId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String planId = call.json.get("planId").getAsString();
        JsonObject plan = call.data.find("live-plans", "planId", planId);
        if (plan == null) {
            throw new AppServer.Refusal("没有这场直播");
        }
        JsonObject answer = new JsonObject();
        String signTime = "未签到";
        for (JsonElement e : call.data.list("plugina-signins")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("planId").getAsString().equals(planId) && s.get("stuId").getAsString().equals(userId)) {
                signTime = new SimpleDateFormat("HH:mm").format(new Date(s.get("time").getAsLong() * 1000));
            }
        }
        answer.addProperty("signTime", signTime);
        long length = plan.get("endMinutes").getAsLong() - plan.get("startMinutes").getAsLong();
        answer.addProperty("onlineTime", Math.max(0, Math.min(length, -plan.get("startMinutes").getAsLong())) + "分钟");
        int total = 0;
        int right = 0;
        for (JsonElement e : call.data.list("pluginb-question-submits")) {
            JsonObject submit = e.getAsJsonObject();
            if (submit.get("userId").getAsString().equals(userId)) {
                total++;
                right += submit.get("isRight").getAsInt();
            }
        }
        answer.addProperty("testRate", total == 0 ? "--" : right * 100 / total + "%");
        int gold = PluginBRoutes.gold(call.data, userId);
        int rank = 1;
        JsonObject golds = call.data.object("pluginb-gifts").getAsJsonObject("gold");
        if (golds != null) {
            for (Map.Entry<String, JsonElement> e : golds.entrySet()) {
                if (!e.getKey().equals(userId) && e.getValue().getAsInt() > gold) {
                    rank++;
                }
            }
        }
        answer.addProperty("myRank", "第" + rank + "名");
        return answer;
    }

    private static Object coursewarePreload(AppServer.Call call) {
        call.requireUser();
        if (call.json == null || !call.json.has("planId")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject plan = call.data.find("live-plans", "planId", call.json.get("planId").getAsString());
        if (plan == null) {
            throw new AppServer.Refusal("没有这场直播");
        }
        JsonObject answer = new JsonObject();
        answer.add("lists", plan.has("coursewares") ? plan.get("coursewares").deepCopy() : new JsonArray());
        return answer;
    }
}
