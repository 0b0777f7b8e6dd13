package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live classroom (com.evrirex.base.live.framework): entering a
 * live lesson (/v1/student/classroom/plan/enter) or its replay (/v1/student/classroom/playback/enter),
 * answered as the app's EnterEntity from the lesson in data/live-plans.json and the signed-in account
 * (its irc identity, the lesson's times counted from now in minutes, its rooms, teachers, class and
 * the urls of the two calls below); the lesson's plugin modules (initModule, from its "modules") and
 * a replay's interaction events (metadata, from its "events") and the room model version the
 * dispatcher asks before entering (planVersion, the lesson's "planVersion", 1 unless given), and a 1v2
 * group lesson's virtual classmates (getVirtualStuData, the lesson's "virtualStudents"; a lesson
 * without them is refused).
 * An unknown lesson is refused.
 */
final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/classroom/plan/enter", call -> enter(call, false));
        server.route("/v1/student/classroom/playback/enter", call -> enter(call, true));
        server.route("/v1/student/classroom/initModule", LiveRoutes::initModule);
        server.route("/v1/student/classroom/playback/metadata", LiveRoutes::metadata);
        server.route("/v1/student/classroom/planVersion", LiveRoutes::planVersion);
        server.route("/v1/student/getVirtualStuData", LiveRoutes::virtualStudents);
    }

    /** BigLiveGrayEntity: the lesson's room model version. */
    private static Object planVersion(AppServer.Call call) {
        call.requireUser();
        JsonObject plan = plan(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("planVersion", plan.has("planVersion") ? plan.get("planVersion").getAsInt() : 1);
        return answer;
    }

    private static JsonObject plan(AppServer.Call call) {
        String planId = call.json != null && call.json.has("planId") ? call.json.get("planId").getAsString() : call.param("planId");
        for (JsonElement e : call.data.list("live-plans")) {
            if (e.getAsJsonObject().get("planId").getAsString().equals(planId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal(0, "直播不存在");
    }

    private static Object enter(AppServer.Call call, boolean playback) {
        JsonObject user = call.requireUser();
        JsonObject plan = plan(call);
        String userId = user.get("user_id").getAsString();
        String planId = plan.get("planId").getAsString();
        long now = System.currentTimeMillis() / 1000;
        long stime = now + plan.get("startMinutes").getAsLong() * 60;
        long etime = now + plan.get("endMinutes").getAsLong() * 60;
        String host = "http://" + call.header("Host");

        JsonObject answer = new JsonObject();
        answer.addProperty("nowTime", now);
        answer.addProperty("isLogin", 1);
        answer.addProperty("liveType", plan.get("bizId").getAsInt());

        JsonObject stuInfo = new JsonObject();
        stuInfo.addProperty("id", userId);
        stuInfo.addProperty("userName", user.get("name").getAsString());
        stuInfo.addProperty("nickName", user.get("nickname").getAsString());
        stuInfo.addProperty("realName", user.get("realname").getAsString());
        stuInfo.addProperty("englishName", user.get("en_name").getAsString());
        stuInfo.addProperty("sex", user.get("sex").getAsInt());
        stuInfo.addProperty("avatar", user.get("avatar_path").getAsString());
        stuInfo.addProperty("goldNum", PluginBRoutes.gold(call.data, userId));
        stuInfo.addProperty("gradeId", Integer.parseInt(user.get("grade_id").getAsString()));
        stuInfo.addProperty("gradeName", user.get("grade_name").getAsString());
        JsonObject psim = new JsonObject();
        psim.addProperty("psId", "s_" + plan.get("liveTypeId").getAsString() + "_" + planId + "_" + userId);
        psim.addProperty("psPwd", "psim" + userId);
        stuInfo.add("psim", psim);
        answer.add("stuInfo", stuInfo);

        JsonObject planInfo = new JsonObject();
        planInfo.addProperty("id", planId);
        planInfo.addProperty("name", plan.get("name").getAsString());
        planInfo.addProperty("pattern", plan.get("pattern").getAsInt());
        planInfo.addProperty("bizId", plan.get("bizId").getAsInt());
        planInfo.addProperty("liveTypeId", plan.get("liveTypeId").getAsString());
        planInfo.addProperty("stime", stime);
        planInfo.addProperty("etime", etime);
        planInfo.addProperty("subjectIds", plan.get("subjectIds").getAsString());
        planInfo.addProperty("subjectName", plan.get("subjectName").getAsString());
        planInfo.addProperty("gradeIds", plan.get("gradeIds").getAsString());
        planInfo.addProperty("gradeName", plan.get("gradeName").getAsString());
        planInfo.addProperty("stuCouId", plan.get("stuCouId").getAsString());
        answer.add("planInfo", planInfo);
        if (plan.has("recordStandlive")) {
            answer.add("recordStandlive", plan.get("recordStandlive").deepCopy());
        }

        JsonObject liveStatus = new JsonObject();
        liveStatus.addProperty("streamMode", 1);
        liveStatus.addProperty("classroomStatus", now >= stime && now < etime ? 1 : 0);
        liveStatus.addProperty("accompany", false);
        answer.add("liveStatus", liveStatus);

        JsonObject course = new JsonObject();
        course.addProperty("classId", plan.get("classId").getAsInt());
        course.addProperty("teamId", plan.get("teamId").getAsInt());
        course.addProperty("courseId", plan.get("courseId").getAsString());
        answer.add("stuLiveInfo", course);
        answer.add("teacherInfo", plan.get("teacher").deepCopy());
        answer.add("counselorInfo", plan.get("counselor").deepCopy());

        JsonObject configs = new JsonObject();
        String ircNick = "s_" + plan.get("liveTypeId").getAsString() + "_" + planId + "_" + userId;
        configs.addProperty("appId", "live");
        configs.addProperty("appKey", "live");
        configs.addProperty("stuIrcId", ircNick);
        configs.addProperty("stuPlaybackIrcId", ircNick + "_p");
        configs.addProperty("ircNick", ircNick);
        configs.addProperty("teacherIrcId", "t_" + plan.get("teacher").getAsJsonObject().get("id").getAsString());
        configs.addProperty("counselorIrcId", "f_" + plan.get("counselor").getAsJsonObject().get("id").getAsString());
        configs.add("ircRooms", plan.get("ircRooms").deepCopy());
        if (playback && plan.has("fileId")) {
            configs.addProperty("fileId", plan.get("fileId").getAsString());
        }
        if (playback && plan.has("protocol")) {
            configs.addProperty("protocol", plan.get("protocol").getAsInt());
        }
        if (playback && plan.has("videoPath")) {
            JsonArray videoPath = new JsonArray();
            for (JsonElement path : plan.getAsJsonArray("videoPath")) {
                videoPath.add(host + path.getAsString());
            }
            configs.add("videoPath", videoPath);
        }
        JsonObject urls = new JsonObject();
        urls.addProperty("initModuleUrl", host + "/v1/student/classroom/initModule");
        urls.addProperty("getMetadataUrl", host + "/v1/student/classroom/playback/metadata");
        configs.add("urls", urls);
        answer.add("configs", configs);
        return answer;
    }

    /**
     * InitModuleEntity: the lesson's plugin modules with their properties; a property that is a
     * path ("/...") is a url of this server.
     */
    private static Object initModule(AppServer.Call call) {
        call.requireUser();
        JsonArray modules = plan(call).get("modules").deepCopy().getAsJsonArray();
        for (JsonElement module : modules) {
            JsonObject properties = module.getAsJsonObject().getAsJsonObject("properties");
            for (String key : properties.keySet()) {
                JsonElement value = properties.get(key);
                if (value.isJsonPrimitive() && value.getAsString().startsWith("/")) {
                    properties.addProperty(key, "http://" + call.header("Host") + value.getAsString());
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("plugins", modules);
        return answer;
    }

    /** The 1v2 lesson's virtual classmates: their data, videos and video paths (urls of this server). */
    private static Object virtualStudents(AppServer.Call call) {
        call.requireUser();
        JsonObject plan = plan(call);
        if (!plan.has("virtualStudents")) {
            throw new AppServer.Refusal(0, "没有虚拟同学");
        }
        JsonObject answer = plan.getAsJsonObject("virtualStudents").deepCopy();
        JsonObject paths = answer.getAsJsonObject("videoPathJson");
        for (String key : paths.keySet()) {
            paths.addProperty(key, "http://" + call.header("Host") + paths.get(key).getAsString());
        }
        return answer;
    }

    /** MetaDataEntity: a replay's interaction events, in time order. */
    private static Object metadata(AppServer.Call call) {
        call.requireUser();
        JsonObject plan = plan(call);
        JsonObject answer = new JsonObject();
        answer.add("event", plan.has("events") ? plan.get("events").deepCopy() : new JsonArray());
        return answer;
    }
}
