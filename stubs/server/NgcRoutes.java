package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's group class plugin (livebusiness plugin
 * newgroupclass, the 1v6 group lesson; the module properties name each url): getGroupV2 puts the
 * student in the plan's group that lists them (ngc-groups: groups, group ids, pk and room),
 * getGroupAchievement gives the student's and the rival group's members with their gold and energy
 * (a group's energy is its members' sum), getRtcToken the token of the plan's group room (its
 * pk), speakSelect chooses the student of a roll call (speech) from the seats the request sends:
 * the first one online (in the group class's RTC room), kept with the interaction in ngc-speeches;
 * a plan or student without a group, or a roll call with no one online, is refused.
 */
final class NgcRoutes {

    private NgcRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/groupClass/getGroupV2", NgcRoutes::divideGroup);
        server.route("/v1/student/groupClass/getGroupAchievement", NgcRoutes::groupAchievement);
        server.route("/v1/student/groupClass/getRtcToken", NgcRoutes::rtcToken);
        server.route("/v1/student/groupClass/speakSelect", NgcRoutes::speakSelect);
    }

    /** The plan's grouping and the group listing the student, or a refusal. */
    private static JsonObject[] grouping(AppServer.Call call) {
        if (call.json == null || !call.json.has("planId") || !call.json.has("stuId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String planId = call.json.get("planId").getAsString();
        String stuId = call.json.get("stuId").getAsString();
        for (JsonElement e : call.data.list("ngc-groups")) {
            JsonObject plan = e.getAsJsonObject();
            if (!plan.get("planId").getAsString().equals(planId)) {
                continue;
            }
            for (JsonElement g : plan.getAsJsonArray("groups")) {
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) {
                    if (m.getAsJsonObject().get("stuId").getAsString().equals(stuId)) {
                        return new JsonObject[]{plan, g.getAsJsonObject()};
                    }
                }
            }
        }
        throw new AppServer.Refusal("还没有分组");
    }

    private static Object divideGroup(AppServer.Call call) {
        JsonObject[] found = grouping(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("groupId", found[1].get("groupId").getAsLong());
        answer.addProperty("pkId", found[0].get("pkId").getAsLong());
        answer.addProperty("roomId", found[0].get("roomId").getAsLong());
        JsonArray groups = new JsonArray();
        for (JsonElement g : found[0].getAsJsonArray("groups")) {
            JsonObject group = new JsonObject();
            group.add("groupId", g.getAsJsonObject().get("groupId"));
            group.add("groupName", g.getAsJsonObject().get("groupName"));
            JsonArray list = new JsonArray();
            int index = 0;
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) {
                JsonObject member = new JsonObject();
                member.add("stuId", m.getAsJsonObject().get("stuId"));
                member.addProperty("index", index++);
                JsonObject extra = new JsonObject();
                extra.add("chineseName", m.getAsJsonObject().get("stuName"));
                extra.add("englishName", m.getAsJsonObject().get("enName"));
                member.add("extra", extra);
                list.add(member);
            }
            group.add("list", list);
            groups.add(group);
        }
        answer.add("groups", groups);
        return answer;
    }

    private static Object groupAchievement(AppServer.Call call) {
        JsonObject[] found = grouping(call);
        JsonObject answer = new JsonObject();
        for (JsonElement g : found[0].getAsJsonArray("groups")) {
            JsonObject group = new JsonObject();
            group.add("groupId", g.getAsJsonObject().get("groupId"));
            group.add("groupName", g.getAsJsonObject().get("groupName"));
            JsonArray list = new JsonArray();
            int energy = 0;
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) {
                list.add(m.deepCopy());
                energy += m.getAsJsonObject().get("energy").getAsInt();
            }
            group.addProperty("groupEnergy", energy);
            group.add("list", list);
            answer.add(g.getAsJsonObject() == found[1] ? "self" : "rival", group);
        }
        return answer;
    }

    private static Object rtcToken(AppServer.Call call) {
        if (call.json == null || !call.json.has("planId") || !call.json.has("pkId")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", "groupclass-" + call.json.get("planId").getAsString() + "-" + call.json.get("pkId").getAsString()
                + (call.json.has("psId") ? "-" + call.json.get("psId").getAsString() : ""));
        return answer;
    }

    private static Object speakSelect(AppServer.Call call) {
        if (call.json == null || !call.json.has("planId") || !call.json.has("interactionId") || !call.json.has("groups")) {
            throw new AppServer.Refusal("参数错误");
        }
        for (JsonElement g : call.json.getAsJsonArray("groups")) {
            JsonArray list = g.getAsJsonObject().getAsJsonArray("list");
            if (list == null) {
                continue;
            }
            for (JsonElement s : list) {
                JsonObject seat = s.getAsJsonObject();
                if (seat.get("onlineStatus").getAsInt() == 1) {
                    JsonObject speech = new JsonObject();
                    speech.add("planId", call.json.get("planId"));
                    speech.add("interactionId", call.json.get("interactionId"));
                    speech.add("stuId", seat.get("stuId"));
                    call.data.list("ngc-speeches").add(speech);
                    JsonObject answer = new JsonObject();
                    answer.add("stuId", seat.get("stuId"));
                    return answer;
                }
            }
        }
        throw new AppServer.Refusal("没有在线的学生");
    }
}
