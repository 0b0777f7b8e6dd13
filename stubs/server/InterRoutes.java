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
 * the picture's url, the stream time and offset kept in "inter-marks" with the student and plan).
 */
final class InterRoutes {

    private InterRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/classpk/getGroup", InterRoutes::pkGroup);
        server.route("/v1/student/classpk/getBox", InterRoutes::pkBox);
        server.route("/v1/student/video/metadata/set", InterRoutes::markSet);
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
}
