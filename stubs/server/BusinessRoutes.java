package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's interactions (modules.livebusiness.business):
 * the student's titles (/v1/student/honour/get, HonourRequestParams): the title of the red flowers
 * the student has in the class (data business-honours: the flowers counted per student and class,
 * and the title each count reaches), as showTitle id 1 with the title's level as subId; a student
 * who has reached none gets no title. The red package (/v1/student/lucky/receive,
 * RedPackageHttpManager): the gold of the lesson's package with that interaction (data
 * business-redpackages) for the signed-in student, once: each claim is kept in the set
 * "business-redpackage-claims", a second claim is refused with code 60410 (already received), a
 * package the lesson does not have with 60411. The vote (/v1/student/vote/commit, LiveVoteBll):
 * the student's option is kept in "business-vote-commits" once per vote; against the vote's right
 * option (data business-votes) it is right (answerStat 1, the vote's gold and energy) or wrong
 * (answerStat 2, no gold); a vote without a right option (an opinion) gives its gold to every
 * answer (answerStat 0); a second commit answers the first option with isRepeat.
 */
final class BusinessRoutes {

    private BusinessRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/honour/get", BusinessRoutes::honour);
        server.route("/v1/student/lucky/receive", BusinessRoutes::receiveRedPackage);
        server.route("/v1/student/vote/commit", BusinessRoutes::commitVote);
    }

    private static Object commitVote(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("option")) {
            throw new AppServer.Refusal("参数错误");
        }
        String interactionId = call.json.get("interactionId").getAsString();
        String option = call.json.get("option").getAsString();
        JsonObject vote = null;
        for (JsonElement e : call.data.object("business-votes").getAsJsonArray("votes")) {
            if (e.getAsJsonObject().get("interactionId").getAsString().equals(interactionId)) {
                vote = e.getAsJsonObject();
            }
        }
        if (vote == null) {
            throw new AppServer.Refusal("投票已结束");
        }
        JsonObject answer = new JsonObject();
        JsonArray commits = call.data.list("business-vote-commits");
        synchronized (commits) {
            for (JsonElement e : commits) {
                JsonObject commit = e.getAsJsonObject();
                if (commit.get("userId").getAsString().equals(userId) && commit.get("interactionId").getAsString().equals(interactionId)) {
                    answer.addProperty("option", commit.get("option").getAsString());
                    answer.addProperty("isRepeat", true);
                    answer.addProperty("answerStat", commit.get("answerStat").getAsInt());
                    answer.addProperty("gold", 0);
                    return answer;
                }
            }
            String right = vote.get("right").getAsString();
            int answerStat = right.isEmpty() ? 0 : right.equals(option) ? 1 : 2;
            boolean earns = answerStat != 2;
            JsonObject commit = new JsonObject();
            commit.addProperty("userId", userId);
            commit.addProperty("interactionId", interactionId);
            commit.addProperty("option", option);
            commit.addProperty("answerStat", answerStat);
            commits.add(commit);
            answer.addProperty("option", option);
            answer.addProperty("isRepeat", false);
            answer.addProperty("answerStat", answerStat);
            answer.addProperty("gold", earns ? vote.get("gold").getAsInt() : 0);
            answer.addProperty("energy", earns ? vote.get("energy").getAsInt() : 0);
        }
        return answer;
    }

    private static Object receiveRedPackage(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("planId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String interactionId = call.json.get("interactionId").getAsString();
        int planId = call.json.get("planId").getAsInt();
        JsonObject redPackage = null;
        for (JsonElement e : call.data.object("business-redpackages").getAsJsonArray("packages")) {
            JsonObject one = e.getAsJsonObject();
            if (one.get("interactionId").getAsString().equals(interactionId) && one.get("planId").getAsInt() == planId) {
                redPackage = one;
            }
        }
        if (redPackage == null) {
            throw new AppServer.Refusal(60411, "红包已失效");
        }
        JsonArray claims = call.data.list("business-redpackage-claims");
        synchronized (claims) {
            for (JsonElement e : claims) {
                JsonObject claim = e.getAsJsonObject();
                if (claim.get("userId").getAsString().equals(userId) && claim.get("interactionId").getAsString().equals(interactionId)) {
                    throw new AppServer.Refusal(60410, "你已经领过这个红包了");
                }
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("userId", userId);
            claim.addProperty("planId", planId);
            claim.addProperty("interactionId", interactionId);
            claim.addProperty("value", redPackage.get("gold").getAsInt());
            claims.add(claim);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("value", redPackage.get("gold").getAsInt());
        return answer;
    }

    private static Object honour(AppServer.Call call) {
        if (call.json == null || !call.json.has("stuId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String stuId = call.json.get("stuId").getAsString();
        int classId = call.json.has("classId") ? call.json.get("classId").getAsInt() : 0;
        JsonObject honours = call.data.object("business-honours");
        int flowers = 0;
        for (JsonElement e : honours.getAsJsonArray("flowers")) {
            JsonObject one = e.getAsJsonObject();
            if (one.get("stuId").getAsString().equals(stuId) && one.get("classId").getAsInt() == classId) {
                flowers = one.get("count").getAsInt();
            }
        }
        JsonObject reached = null;
        for (JsonElement e : honours.getAsJsonArray("titles")) {
            if (e.getAsJsonObject().get("count").getAsInt() <= flowers) {
                reached = e.getAsJsonObject();
            }
        }
        JsonArray showTitle = new JsonArray();
        if (reached != null) {
            JsonObject title = new JsonObject();
            title.addProperty("id", 1);
            title.addProperty("subId", reached.get("subId").getAsInt());
            title.addProperty("name", reached.get("name").getAsString());
            title.addProperty("from", 1);
            showTitle.add(title);
        }
        JsonObject answer = new JsonObject();
        answer.add("showTitle", showTitle);
        return answer;
    }
}
