package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in endpoints (stubs/) of the live room's NB experiments (livebusiness business/nbcourseware,
 * the urls of module 69): the experiment login (/v1/student/nb/login: a token and pid of the
 * signed-in student for the lesson), the experiment of an interaction (/v1/student/nb/testInfo: the
 * experiment of data/busd-nb-experiments.json named by courseWareId and packageId, its page a path of this
 * server, isAnswer 1 once the
 * student has submitted the interaction) and the student's result (/v1/student/nb/submit: userResult,
 * the experiment page's {"rightStep":n}, kept once per student and interaction in "busd-nb-submits";
 * each right step earns the experiment's goldPerStep, all steps right one more; a second submit is
 * refused with 60902 重复提交).
 */
final class CoursewareRoutes {

    private CoursewareRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/nb/login", CoursewareRoutes::nbLogin);
        server.route("/v1/student/nb/testInfo", CoursewareRoutes::nbTestInfo);
        server.route("/v1/student/nb/submit", CoursewareRoutes::nbSubmit);
    }

    private static JsonObject experiment(AppServer.Call call) {
        if (call.json == null || !call.json.has("courseWareId") || !call.json.has("packageId")) {
            throw new AppServer.Refusal("参数错误");
        }
        for (JsonElement e : call.data.object("busd-nb-experiments").getAsJsonArray("experiments")) {
            JsonObject experiment = e.getAsJsonObject();
            if (experiment.get("courseWareId").getAsInt() == call.json.get("courseWareId").getAsInt()
                    && experiment.get("packageId").getAsInt() == call.json.get("packageId").getAsInt()) {
                return experiment;
            }
        }
        throw new AppServer.Refusal("没有这个实验");
    }

    private static JsonObject submitted(AppServer.Call call, String userId) {
        String interactionId = call.json.has("interactionId") ? call.json.get("interactionId").getAsString() : "";
        for (JsonElement e : call.data.list("busd-nb-submits")) {
            JsonObject submit = e.getAsJsonObject();
            if (submit.get("userId").getAsString().equals(userId) && submit.get("interactionId").getAsString().equals(interactionId)) {
                return submit;
            }
        }
        return null;
    }

    private static Object nbLogin(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        if (call.json == null || !call.json.has("planId")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", "nb-" + userId + "-" + call.json.get("planId").getAsInt());
        answer.addProperty("pid", userId);
        return answer;
    }

    private static Object nbTestInfo(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject experiment = experiment(call);
        JsonObject page = new JsonObject();
        page.addProperty("experimentId", experiment.get("experimentId").getAsInt());
        page.addProperty("experimentName", experiment.get("experimentName").getAsString());
        page.addProperty("experimentPlayUrl", "http://" + call.header("Host") + experiment.get("experimentPlayUrl").getAsString());
        JsonArray pageList = new JsonArray();
        pageList.add(page);
        JsonObject answer = new JsonObject();
        answer.addProperty("isAnswer", submitted(call, userId) == null ? 0 : 1);
        answer.add("pageList", pageList);
        return answer;
    }

    private static Object nbSubmit(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject experiment = experiment(call);
        if (!call.json.has("interactionId") || !call.json.has("userResult")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject result = JsonParser.parseString(call.json.get("userResult").getAsString()).getAsJsonObject();
        int totalStep = experiment.get("totalStep").getAsInt();
        int rightStep = Math.min(result.has("rightStep") ? result.get("rightStep").getAsInt() : 0, totalStep);
        JsonArray submits = call.data.list("busd-nb-submits");
        synchronized (submits) {
            if (submitted(call, userId) != null) {
                throw new AppServer.Refusal(60902, "重复提交");
            }
            JsonObject submit = new JsonObject();
            submit.addProperty("userId", userId);
            submit.addProperty("interactionId", call.json.get("interactionId").getAsString());
            submit.addProperty("experimentId", experiment.get("experimentId").getAsInt());
            submit.addProperty("rightStep", rightStep);
            submits.add(submit);
            JsonObject answer = new JsonObject();
            answer.addProperty("expGold", rightStep * experiment.get("goldPerStep").getAsInt());
            answer.addProperty("conGold", rightStep == totalStep ? 1 : 0);
            answer.addProperty("rightStep", rightStep);
            answer.addProperty("totalStep", totalStep);
            return answer;
        }
    }
}
