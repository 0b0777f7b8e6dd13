package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's plugins, first half (livebusiness plugin/):
 * the sign-in (plugin/signin) asks whether the student has signed in to the lesson
 * (/v1/student/sign/status: status 1 while not signed in, 0 after, and the interaction's id) and
 * signs in (/v1/student/sign/execute: the sign-in is kept in the set "plugina-signins" with the
 * lesson, the student and the time; a second one is refused). The answer names the student and
 * counts the signed-in students of the lesson.
 * <p>
 * The red package (plugin/redpackage) gives the gold of the teacher's red package
 * (/v1/student/lucky/receive): the amount data/plugina-redpackages.json gives the lesson's subject
 * ("gold" by subject id, else "defaultGold") is added to the student's gold (the set
 * "pluginb-gifts", which the enter answer reads) and the claim is kept in "plugina-red-claims"; a
 * second claim of the same red package is refused with code 60410 (already received).
 * <p>
 * The achievements (plugin/achievement) show the student's gold and energy in the lesson
 * (/v1/student/achievement/get): the gold of the set "pluginb-gifts", the energy of
 * data/plugina-achievements.json.
 */
final class PluginARoutes {

    private PluginARoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/sign/status", PluginARoutes::signStatus);
        server.route("/v1/student/sign/execute", PluginARoutes::signIn);
        server.route("/v1/student/lucky/receive", PluginARoutes::receiveRedPackage);
        server.route("/v1/student/achievement/get", PluginARoutes::achievement);
    }

    private static String field(AppServer.Call call, String name) {
        if (call.json != null && call.json.has(name)) {
            return call.json.get(name).getAsString();
        }
        return call.param(name);
    }

    private static JsonObject signIn(AppServer.Call call, String planId, String userId) {
        for (JsonElement e : call.data.list("plugina-signins")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("planId").getAsString().equals(planId) && s.get("stuId").getAsString().equals(userId)) {
                return s;
            }
        }
        return null;
    }

    private static Object signStatus(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String planId = field(call, "planId");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", signIn(call, planId, user.get("user_id").getAsString()) == null ? 1 : 0);
        answer.addProperty("interactionId", "sign-" + planId);
        return answer;
    }

    private static Object signIn(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String userId = user.get("user_id").getAsString();
        String planId = field(call, "planId");
        if (planId.isEmpty() || !userId.equals(field(call, "stuId"))) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        if (signIn(call, planId, userId) != null) {
            throw new AppServer.Refusal(0, "已经签过到了");
        }
        JsonArray signIns = call.data.list("plugina-signins");
        JsonObject record = new JsonObject();
        record.addProperty("planId", planId);
        record.addProperty("stuId", userId);
        record.addProperty("stuCouId", field(call, "stuCouId"));
        record.addProperty("time", System.currentTimeMillis() / 1000);
        signIns.add(record);
        int signed = 0;
        for (JsonElement e : signIns) {
            if (e.getAsJsonObject().get("planId").getAsString().equals(planId)) {
                signed++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", user.has("nickname") ? user.get("nickname").getAsString() : userId);
        answer.addProperty("signMessage", "第" + signed + "个签到");
        answer.addProperty("isSupportClassPk", false);
        answer.addProperty("titleAcquireStatus", 0);
        answer.add("title", new JsonArray());
        return answer;
    }

    private static Object receiveRedPackage(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String userId = user.get("user_id").getAsString();
        String planId = field(call, "planId");
        String interactionId = field(call, "interactionId");
        JsonObject plan = null;
        for (JsonElement e : call.data.list("live-plans")) {
            if (e.getAsJsonObject().get("planId").getAsString().equals(planId)) {
                plan = e.getAsJsonObject();
            }
        }
        if (plan == null || interactionId.isEmpty()) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        JsonArray claims = call.data.list("plugina-red-claims");
        for (JsonElement e : claims) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsString().equals(userId) && c.get("interactionId").getAsString().equals(interactionId)) {
                throw new AppServer.Refusal(60410, "已经领过这个红包了");
            }
        }
        JsonObject packages = call.data.object("plugina-redpackages");
        String subject = plan.get("subjectIds").getAsString();
        int value = packages.getAsJsonObject("gold").has(subject)
                ? packages.getAsJsonObject("gold").get(subject).getAsInt() : packages.get("defaultGold").getAsInt();
        JsonObject gold = call.data.object("pluginb-gifts").getAsJsonObject("gold");
        gold.addProperty(userId, PluginBRoutes.gold(call.data, userId) + value);
        JsonObject claim = new JsonObject();
        claim.addProperty("userId", userId);
        claim.addProperty("planId", planId);
        claim.addProperty("interactionId", interactionId);
        claim.addProperty("value", value);
        claims.add(claim);
        JsonObject answer = new JsonObject();
        answer.addProperty("value", value);
        return answer;
    }

    private static Object achievement(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject energy = call.data.object("plugina-achievements").getAsJsonObject("energy");
        JsonObject answer = new JsonObject();
        answer.addProperty("gold", PluginBRoutes.gold(call.data, userId));
        answer.addProperty("energy", energy.has(userId) ? energy.get(userId).getAsInt() : 0);
        return answer;
    }
}
