package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the group classes (livebusiness group3v3, modules.groupclass): a
 * student's statistics of the lesson shown on the group photo (/v1/student/groupPhoto/getStatistics,
 * the module 220 property StuStatisticsGet of the 3v3 room): the student's gold, data rows and honour
 * titles of the plan, found by planId and stuCouId in group-photo-stats; a lesson or student it does
 * not hold is refused. The 3v3 grouping of a plan (group-3v3-groups, the module 101 properties of the
 * room): getGroupV2 puts the student in the group that lists them (groups, group ids, pk and room),
 * getGroupAchievement gives the student's and the rival group's members with their gold and energy
 * (a group's energy is its members' sum), getRtcToken the group room's token for the student's
 * session. A plan or student without a group is refused. The 1v2 group class's grouping
 * (group-1v2-groups, the module 200 properties of the room): report keeps the student's name and
 * head for the plan, get gives the two members' group (the reported name and head over the kept
 * ones), getRtcToken the group room's token, honour the student's gold of the plan; the old 1v2
 * replay's getStuGoldCount the signed-in student's gold of the plan (liveId).
 */
final class GroupRoutes {

    private GroupRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/groupPhoto/getStatistics", GroupRoutes::photoStatistics);
        server.route("/v1/student/group3v3/getGroupV2", GroupRoutes::divideGroup);
        server.route("/v1/student/group3v3/getGroupAchievement", GroupRoutes::groupAchievement);
        server.route("/v1/student/group3v3/getRtcToken", GroupRoutes::rtcToken);
        server.route("/v1/student/grouping/report", GroupRoutes::reportMember);
        server.route("/v1/student/grouping/get", GroupRoutes::group1v2);
        server.route("/v1/student/grouping/getRtcToken", GroupRoutes::group1v2Token);
        server.route("/v1/student/grouping/honour", GroupRoutes::group1v2Gold);
        server.route("/LiveCourse/getStuGoldCount", GroupRoutes::group1v2ReplayGold);
        server.route("/v2/onev2/getClassReport", GroupRoutes::classReport1v2);
    }

    /** The 1v2 plan's group listing the student, or a refusal. */
    private static JsonObject group1v2Of(AppServer.Call call, String planId, String stuId) {
        for (JsonElement e : call.data.list("group-1v2-groups")) {
            JsonObject plan = e.getAsJsonObject();
            if (!plan.get("planId").getAsString().equals(planId)) {
                continue;
            }
            for (JsonElement g : plan.getAsJsonArray("groups")) {
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) {
                    if (m.getAsJsonObject().get("stuId").getAsString().equals(stuId)) {
                        return g.getAsJsonObject();
                    }
                }
            }
        }
        throw new AppServer.Refusal("还没有分组");
    }

    private static JsonObject required(AppServer.Call call, String... fields) {
        for (String field : fields) {
            if (call.json == null || !call.json.has(field)) {
                throw new AppServer.Refusal("参数错误");
            }
        }
        return call.json;
    }

    /**
     * The student's report of the group rooms (the 1v2 group class, the plugin role play): kept in
     * "group-reports"; a member of a 1v2 group of the plan takes the reported name, icon and gender.
     */
    private static Object reportMember(AppServer.Call call) {
        JsonObject json = required(call, "planId", "stuId");
        call.data.list("group-reports").add(json.deepCopy());
        boolean group1v2Plan = false;
        for (JsonElement e : call.data.list("group-1v2-groups")) {
            group1v2Plan |= e.getAsJsonObject().get("planId").getAsString().equals(json.get("planId").getAsString());
        }
        if (!group1v2Plan) {
            return new JsonObject();
        }
        JsonObject group = group1v2Of(call, json.get("planId").getAsString(), json.get("stuId").getAsString());
        for (JsonElement m : group.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            if (member.get("stuId").getAsString().equals(json.get("stuId").getAsString()) && json.has("extra")) {
                JsonObject extra = json.getAsJsonObject("extra");
                if (extra.has("englishName") && !extra.get("englishName").getAsString().isEmpty()) {
                    member.add("englishName", extra.get("englishName"));
                }
                if (extra.has("iconUrl")) {
                    member.add("iconUrl", extra.get("iconUrl"));
                }
                if (json.has("gender")) {
                    member.add("gender", json.get("gender"));
                }
            }
        }
        return new JsonObject();
    }

    private static Object group1v2(AppServer.Call call) {
        JsonObject json = required(call, "planId", "stuId");
        JsonObject group = group1v2Of(call, json.get("planId").getAsString(), json.get("stuId").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("groupId", group.get("groupId"));
        JsonArray list = new JsonArray();
        int index = 1;
        for (JsonElement m : group.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            JsonObject one = new JsonObject();
            one.add("stuId", member.get("stuId"));
            one.add("gender", member.get("gender"));
            one.add("nickName", member.get("nickName"));
            one.addProperty("index", index++);
            JsonObject extra = new JsonObject();
            extra.add("englishName", member.get("englishName"));
            extra.add("iconUrl", member.get("iconUrl"));
            one.add("extra", extra);
            list.add(one);
        }
        answer.add("list", list);
        return answer;
    }

    /** The group room's RTC token (the 1v2 group class and the plugin role play ask here); a student not grouped (groupId 0) is refused. */
    private static Object group1v2Token(AppServer.Call call) {
        JsonObject json = required(call, "planId", "groupId");
        if (json.get("groupId").getAsInt() == 0) {
            throw new AppServer.Refusal(0, "未分组");
        }
        JsonObject user = call.user();
        JsonObject answer = new JsonObject();
        answer.addProperty("token", "rtc-" + json.get("planId").getAsString() + "-" + json.get("groupId").getAsString()
                + "-" + (user != null ? user.get("user_id").getAsString() : json.has("psId") ? json.get("psId").getAsString() : ""));
        return answer;
    }

    /** The old 1v2 replay's gold: the signed-in student's gold of the plan named by liveId. */
    private static Object group1v2ReplayGold(AppServer.Call call) {
        String stuId = call.requireUser().get("user_id").getAsString();
        if (call.param("liveId").isEmpty()) {
            throw new AppServer.Refusal("参数错误");
        }
        for (JsonElement m : group1v2Of(call, call.param("liveId"), stuId).getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("stuId").getAsString().equals(stuId)) {
                JsonObject answer = new JsonObject();
                answer.add("goldNum", m.getAsJsonObject().get("gold"));
                return answer;
            }
        }
        throw new AppServer.Refusal("还没有分组");
    }

    private static Object group1v2Gold(AppServer.Call call) {
        JsonObject json = required(call, "planId", "stuId");
        JsonObject group = group1v2Of(call, json.get("planId").getAsString(), json.get("stuId").getAsString());
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("stuId").getAsString().equals(json.get("stuId").getAsString())) {
                JsonObject answer = new JsonObject();
                answer.add("gold", m.getAsJsonObject().get("gold"));
                return answer;
            }
        }
        throw new AppServer.Refusal("还没有分组");
    }

    /**
     * The signed-in student's report of a 1v2 plan, from their member row of the plan's group: the
     * share of questions answered and of answers right (percent), the best voice score, the gold,
     * and the number of 1v2 plans that list the student.
     */
    private static Object classReport1v2(AppServer.Call call) {
        String stuId = call.requireUser().get("user_id").getAsString();
        JsonObject group = group1v2Of(call, call.param("planId"), stuId);
        int plans = 0;
        for (JsonElement e : call.data.list("group-1v2-groups")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("groups")) {
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) {
                    plans += m.getAsJsonObject().get("stuId").getAsString().equals(stuId) ? 1 : 0;
                }
            }
        }
        for (JsonElement m : group.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            if (member.get("stuId").getAsString().equals(stuId)) {
                int asked = member.get("asked").getAsInt();
                int answered = member.get("answered").getAsInt();
                JsonObject answer = new JsonObject();
                answer.addProperty("participationRate", asked == 0 ? 0 : answered * 100f / asked);
                answer.addProperty("rightRate", answered == 0 ? 0 : member.get("right").getAsInt() * 100f / answered);
                answer.add("voiceHighest", member.get("voiceHighest"));
                answer.add("gold", member.get("gold"));
                answer.addProperty("finishedPlanNum", plans);
                return answer;
            }
        }
        throw new AppServer.Refusal("还没有分组");
    }

    /** The plan's grouping and the group listing the student, or a refusal. */
    private static JsonObject[] grouping(AppServer.Call call, String stuIdKey) {
        if (call.json == null || !call.json.has("planId") || !call.json.has(stuIdKey)) {
            throw new AppServer.Refusal("参数错误");
        }
        String planId = call.json.get("planId").getAsString();
        String stuId = call.json.get(stuIdKey).getAsString();
        for (JsonElement e : call.data.list("group-3v3-groups")) {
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
        JsonObject[] found = grouping(call, "stuId");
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
        JsonObject[] found = grouping(call, "stuId");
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
        if (call.json == null || !call.json.has("planId") || !call.json.has("psId")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", "group3v3-" + call.json.get("planId").getAsString() + "-" + call.json.get("psId").getAsString());
        return answer;
    }

    private static Object photoStatistics(AppServer.Call call) {
        if (call.json == null || !call.json.has("planId") || !call.json.has("stuCouId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String planId = call.json.get("planId").getAsString();
        String stuCouId = call.json.get("stuCouId").getAsString();
        for (JsonElement e : call.data.list("group-photo-stats")) {
            JsonObject stats = e.getAsJsonObject();
            if (stats.get("planId").getAsString().equals(planId) && stats.get("stuCouId").getAsString().equals(stuCouId)) {
                JsonObject answer = stats.deepCopy();
                answer.remove("planId");
                answer.remove("stuCouId");
                return answer;
            }
        }
        throw new AppServer.Refusal("没有本讲的数据");
    }
}
