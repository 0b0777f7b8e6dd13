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
 */
final class PluginCRoutes {

    private PluginCRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/teampk/forceGroup", PluginCRoutes::forceGroup);
        server.route("/v1/student/teampk/result", PluginCRoutes::pkResult);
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
}
