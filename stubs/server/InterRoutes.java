package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's class PK (livebusiness plugin/signin entityclasspk,
 * module 119 of a lesson): the lesson's PK of data/inter-classpk.json (/v1/student/classpk/getGroup:
 * its id, the groups of classes that compete and the group of the student's class) and the box at
 * its end (/v1/student/classpk/getBox: the box's gold for the PK's outcome, winStat, as the PK's
 * "boxGold" gives it; each student's box is kept once per PK in "inter-classpk-boxes", and asking
 * again answers the kept gold); the student's marks of a live lesson (/v1/student/video/metadata/set:
 * the picture's url, the stream time and offset kept in "inter-marks" with the student and plan); the
 * parents' text live of a lesson the parent sits in on (data/inter-audit.json:
 * /v1/student/eventcenter/startSession: the lesson's welcome, the study-time url and the names of the
 * student, teacher and counselor; /v1/student/eventcenter/timeline/list: the lesson's events that have
 * happened by now, each at its minute after the start; /v1/student/eventcenter/stuPerformance: the
 * student's minutes in the lesson so far; /v1/student/eventcenter/duration: the parent's seconds in the
 * room, summed per parent and plan in "inter-audit-durations").
 */
final class InterRoutes {

    private InterRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/classpk/getGroup", InterRoutes::pkGroup);
        server.route("/v1/student/classpk/getBox", InterRoutes::pkBox);
        server.route("/v1/student/video/metadata/set", InterRoutes::markSet);
        server.route("/v1/student/eventcenter/startSession", InterRoutes::auditSession);
        server.route("/v1/student/eventcenter/timeline/list", InterRoutes::auditTimeline);
        server.route("/v1/student/eventcenter/stuPerformance", InterRoutes::auditPerformance);
        server.route("/v1/student/eventcenter/duration", InterRoutes::auditDuration);
    }

    private static JsonObject pk(AppServer.Call call, String key, String value) {
        for (JsonElement e : call.data.object("inter-classpk").getAsJsonArray("pks")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("没有班级PK");
    }

    /** GroupPkInfoResponse: the PK of the plan, its groups, and the group of the student's class. */
    private static Object pkGroup(AppServer.Call call) {
        call.requireUser();
        if (call.json == null || !call.json.has("planId") || !call.json.has("classId")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject pk = pk(call, "planId", call.json.get("planId").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("pkId", pk.get("pkId").getAsLong());
        JsonArray groups = new JsonArray();
        for (JsonElement e : pk.getAsJsonArray("groups")) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            if (group.remove("classIds").getAsJsonArray().contains(call.json.get("classId"))) {
                answer.addProperty("groupId", group.get("groupId").getAsLong());
            }
            groups.add(group);
        }
        if (!answer.has("groupId")) {
            throw new AppServer.Refusal("班级不在PK中");
        }
        answer.add("groups", groups);
        return answer;
    }

    /** The box of the student's group: its gold for the outcome, kept once per student and PK. */
    private static Object pkBox(AppServer.Call call) {
        call.requireUser();
        if (call.json == null || !call.json.has("pkId") || !call.json.has("stuId") || !call.json.has("winStat")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject pk = pk(call, "pkId", call.json.get("pkId").getAsString());
        JsonArray boxes = call.data.list("inter-classpk-boxes");
        synchronized (boxes) {
            JsonObject box = null;
            for (JsonElement e : boxes) {
                JsonObject kept = e.getAsJsonObject();
                if (kept.get("pkId").getAsString().equals(pk.get("pkId").getAsString())
                        && kept.get("stuId").getAsString().equals(call.json.get("stuId").getAsString())) {
                    box = kept;
                }
            }
            if (box == null) {
                JsonElement gold = pk.getAsJsonObject("boxGold").get(call.json.get("winStat").getAsString());
                box = new JsonObject();
                box.addProperty("pkId", pk.get("pkId").getAsLong());
                box.addProperty("stuId", call.json.get("stuId").getAsString());
                box.addProperty("winStat", call.json.get("winStat").getAsInt());
                box.addProperty("gold", gold == null ? 0 : gold.getAsInt());
                boxes.add(box);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("gold", box.get("gold").getAsInt());
            answer.addProperty("message", "");
            answer.add("title", new JsonArray());
            return answer;
        }
    }

    /** A mark: kept with an id, the student and the request's plan, picture, stream time and offset. */
    private static Object markSet(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("planId") || !call.json.has("image") || call.json.get("image").getAsString().isEmpty()) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject mark = call.json.deepCopy();
        mark.addProperty("id", call.data.nextId("inter-marks", "id"));
        mark.addProperty("stuId", user.get("user_id").getAsString());
        call.data.list("inter-marks").add(mark);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", mark.get("id").getAsLong());
        return answer;
    }

    /** The lesson in live-plans and its text live in inter-audit, by the request's planId. */
    private static JsonObject[] audit(AppServer.Call call) {
        call.requireUser();
        if (call.json == null || !call.json.has("planId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String planId = call.json.get("planId").getAsString();
        JsonObject plan = call.data.find("live-plans", "planId", planId);
        for (JsonElement e : call.data.object("inter-audit").getAsJsonArray("plans")) {
            if (plan != null && e.getAsJsonObject().get("planId").getAsString().equals(planId)) {
                return new JsonObject[]{plan, e.getAsJsonObject()};
            }
        }
        throw new AppServer.Refusal("没有旁听信息");
    }

    /** Minutes of the lesson that have passed, as the live plans time it from now (0 before the start). */
    private static long minutesIn(JsonObject plan) {
        long length = plan.get("endMinutes").getAsLong() - plan.get("startMinutes").getAsLong();
        return Math.max(0, Math.min(length, -plan.get("startMinutes").getAsLong()));
    }

    private static long startTime(JsonObject plan) {
        return System.currentTimeMillis() / 1000 + plan.get("startMinutes").getAsLong() * 60;
    }

    private static JsonObject person(String id, String name, String avatar) {
        JsonObject person = new JsonObject();
        person.addProperty("id", Integer.parseInt(id));
        person.addProperty("name", name);
        person.addProperty("avatar", avatar);
        return person;
    }

    /** TextLiveInitEntity: the welcome at the lesson's start, the urls and the people of the lesson. */
    private static Object auditSession(AppServer.Call call) {
        JsonObject[] audit = audit(call);
        JsonObject user = call.user();
        String host = "http://" + call.header("Host");
        JsonObject answer = new JsonObject();
        JsonObject welcome = new JsonObject();
        welcome.addProperty("tlpText", audit[1].get("welcome").getAsString());
        welcome.addProperty("timestamp", startTime(audit[0]));
        answer.add("welcome", welcome);
        JsonObject urls = new JsonObject();
        urls.addProperty("durationPushUrl", host + "/v1/student/eventcenter/duration");
        urls.addProperty("stuPerformanceUrl", host + "/v1/student/eventcenter/stuPerformance");
        answer.add("urls", urls);
        answer.add("tags", new JsonObject());
        answer.add("stuInfo", person(user.get("user_id").getAsString(), user.get("realname").getAsString(), user.get("avatar_path").getAsString()));
        JsonObject teacher = audit[0].getAsJsonObject("teacher");
        answer.add("teacherInfo", person(teacher.get("id").getAsString(), teacher.get("name").getAsString(), teacher.get("avatar").getAsString()));
        JsonObject counselor = audit[0].getAsJsonObject("counselor");
        answer.add("counselorInfo", person(counselor.get("id").getAsString(), counselor.get("name").getAsString(), counselor.get("avatar").getAsString()));
        return answer;
    }

    /** The text live's events whose minute has come, timed from the lesson's start. */
    private static Object auditTimeline(AppServer.Call call) {
        JsonObject[] audit = audit(call);
        long start = startTime(audit[0]);
        JsonArray infos = new JsonArray();
        for (JsonElement e : audit[1].getAsJsonArray("timeline")) {
            JsonObject event = e.getAsJsonObject().deepCopy();
            long minute = event.remove("minute").getAsLong();
            if (minute <= minutesIn(audit[0])) {
                event.addProperty("stuId", call.user().get("user_id").getAsLong());
                event.addProperty("timestamp", start + minute * 60);
                infos.add(event);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("infos", infos);
        return answer;
    }

    /** The student's time in the lesson so far, in minutes. */
    private static Object auditPerformance(AppServer.Call call) {
        JsonObject[] audit = audit(call);
        JsonObject online = new JsonObject();
        online.addProperty("studyTime", String.valueOf(minutesIn(audit[0])));
        JsonObject answer = new JsonObject();
        answer.add("onlineStatus", online);
        return answer;
    }

    /** The parent's heartbeat: its duration added to the parent's seconds in the plan's room. */
    private static Object auditDuration(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("planId") || !call.json.has("duration")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject durations = call.data.object("inter-audit-durations");
        synchronized (durations) {
            String key = user.get("user_id").getAsString() + "_" + call.json.get("planId").getAsString();
            long seconds = (durations.has(key) ? durations.get(key).getAsLong() : 0) + call.json.get("duration").getAsLong();
            durations.addProperty(key, seconds);
            JsonObject answer = new JsonObject();
            answer.addProperty("duration", seconds);
            return answer;
        }
    }
}
