package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's plugins, first half, continued (livebusiness
 * plugin/): the team PK (plugin/teakpk). /v1/student/teampk/forceGroup puts the student in one of
 * the lesson's two teams of data/pluginc-teampk.json ("pk" by plan id): the team the student is
 * already in, else the one with fewer members; the place is kept in its "members". The answer is
 * the student's team id, the PK's id and both teams with their members. /v1/student/teampk/result
 * gives the two teams' energy: the sum of their members' energy in data/plugina-achievements.json.
 * The study room's poster (plugin/studyroom, module 1017's posterStudentInfo) is the student's
 * report of the lesson of data/pluginc-posters.json ("posters" by plan id): the lesson's name from
 * live-plans.json, the student's name, the minutes studied, the teacher's words, and how many
 * studied with them; it shows only to a student of the lesson's list.
 */
final class PluginCRoutes {

    private PluginCRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/teampk/forceGroup", PluginCRoutes::forceGroup);
        server.route("/v1/student/teampk/result", PluginCRoutes::pkResult);
        server.route("/v1/student/studyroom/poster", PluginCRoutes::poster);
    }

    private static String field(AppServer.Call call, String name) {
        if (call.json != null && call.json.has(name)) {
            return call.json.get(name).getAsString();
        }
        return call.param(name);
    }

    private static JsonObject pk(AppServer.Call call, String planId) {
        JsonObject pks = call.data.object("pluginc-teampk").getAsJsonObject("pk");
        if (!pks.has(planId)) {
            throw new AppServer.Refusal(0, "本场没有战队PK");
        }
        return pks.getAsJsonObject(planId);
    }

    private static int groupOf(AppServer.Call call, String planId, String stuId) {
        for (JsonElement e : call.data.object("pluginc-teampk").getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("planId").getAsString().equals(planId) && m.get("stuId").getAsString().equals(stuId)) {
                return m.get("groupId").getAsInt();
            }
        }
        return -1;
    }

    private static JsonArray members(AppServer.Call call, String planId, int groupId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.object("pluginc-teampk").getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("planId").getAsString().equals(planId) && m.get("groupId").getAsInt() == groupId) {
                JsonObject student = new JsonObject();
                student.addProperty("stuId", m.get("stuId").getAsInt());
                student.addProperty("index", list.size());
                list.add(student);
            }
        }
        return list;
    }

    private static Object forceGroup(AppServer.Call call) {
        String stuId = call.requireUser().get("user_id").getAsString();
        String planId = field(call, "planId");
        if (!stuId.equals(field(call, "stuId"))) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        JsonObject pk = pk(call, planId);
        JsonArray groups = pk.getAsJsonArray("groups");
        int groupId = groupOf(call, planId, stuId);
        if (groupId < 0) {
            int fewest = Integer.MAX_VALUE;
            for (JsonElement e : groups) {
                int id = e.getAsJsonObject().get("groupId").getAsInt();
                int size = members(call, planId, id).size();
                if (size < fewest) {
                    fewest = size;
                    groupId = id;
                }
            }
            JsonObject member = new JsonObject();
            member.addProperty("planId", planId);
            member.addProperty("groupId", groupId);
            member.addProperty("stuId", stuId);
            call.data.object("pluginc-teampk").getAsJsonArray("members").add(member);
        }
        JsonArray answerGroups = new JsonArray();
        for (JsonElement e : groups) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            group.add("list", members(call, planId, group.get("groupId").getAsInt()));
            answerGroups.add(group);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("groupId", groupId);
        answer.addProperty("pkId", pk.get("pkId").getAsLong());
        answer.add("groups", answerGroups);
        return answer;
    }

    private static int energy(AppServer.Call call, String planId, int groupId) {
        JsonObject energy = call.data.object("plugina-achievements").getAsJsonObject("energy");
        int total = 0;
        for (JsonElement e : members(call, planId, groupId)) {
            String stuId = e.getAsJsonObject().get("stuId").getAsString();
            total += energy.has(stuId) ? energy.get(stuId).getAsInt() : 0;
        }
        return total;
    }

    private static Object pkResult(AppServer.Call call) {
        String stuId = call.requireUser().get("user_id").getAsString();
        String planId = field(call, "planId");
        int groupId = groupOf(call, planId, stuId);
        if (groupId < 0) {
            throw new AppServer.Refusal(0, "还没有分组");
        }
        int rival = -1;
        for (JsonElement e : pk(call, planId).getAsJsonArray("groups")) {
            int id = e.getAsJsonObject().get("groupId").getAsInt();
            if (id != groupId) {
                rival = id;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalEnergy", energy(call, planId, groupId));
        answer.addProperty("rivalTotalEnergy", energy(call, planId, rival));
        return answer;
    }

    private static Object poster(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String stuId = user.get("user_id").getAsString();
        String planId = field(call, "liveId");
        JsonObject posters = call.data.object("pluginc-posters").getAsJsonObject("posters");
        if (!posters.has(planId)) {
            throw new AppServer.Refusal(0, "本场没有海报");
        }
        JsonObject poster = posters.getAsJsonObject(planId);
        JsonArray students = poster.getAsJsonArray("students");
        boolean studied = false;
        for (JsonElement e : students) {
            studied |= e.getAsString().equals(stuId);
        }
        JsonObject plan = call.data.find("live-plans", "planId", planId);
        String liveName = plan == null ? "" : plan.get("name").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("show", studied ? 1 : 0);
        answer.addProperty("liveName", liveName);
        answer.addProperty("reportName", user.has("nickname") ? user.get("nickname").getAsString() : stuId);
        answer.addProperty("duration", poster.get("duration").getAsLong());
        answer.addProperty("count", students.size() - 1);
        answer.addProperty("teacherEncouragement", poster.get("teacherEncouragement").getAsString());
        answer.addProperty("focusHeader", poster.get("focusHeader").getAsString());
        answer.addProperty("focusContent", poster.get("focusContent").getAsString());
        answer.addProperty("qrCode", "");
        return answer;
    }
}
