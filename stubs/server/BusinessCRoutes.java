package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the old room's replay interactions (modules.livebusiness.business,
 * the back drivers): the old vote of a replay (/science/LiveCourse/submitVote, OldLiveVoteBll, a
 * form post): the student's option is kept in "business-old-vote-commits" once per vote; the vote's
 * gold (data business-votes, "oldVotes") is given to a right option or, for a vote without a right
 * option, to every option; a wrong option earns none, and a second submit answers isRepeat. The
 * collective speech's RTC token (/v1/student/collective/getRtcToken, CollectiveSpeechHttpManager):
 * each student's request is kept in "business-collective-joins"; the token names the plan, the
 * interaction and the student, and getRTCStatus 1 lets the room's RTC start.
 */
final class BusinessCRoutes {

    private BusinessCRoutes() {
    }

    static void register(AppServer server) {
        server.route("/science/LiveCourse/submitVote", BusinessCRoutes::submitOldVote);
        server.route("/v1/student/collective/getRtcToken", BusinessCRoutes::collectiveRtcToken);
    }

    private static Object collectiveRtcToken(AppServer.Call call) {
        if (call.json == null || !call.json.has("planId") || !call.json.has("interactionId") || !call.json.has("stuId")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject join = call.json.deepCopy();
        JsonArray joins = call.data.list("business-collective-joins");
        synchronized (joins) {
            joins.add(join);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("rtcToken", "collective-" + join.get("planId").getAsString() + "-"
                + join.get("interactionId").getAsString() + "-" + join.get("stuId").getAsString());
        answer.addProperty("getRTCStatus", 1);
        return answer;
    }

    private static Object submitOldVote(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        String interactionId = call.param("interactionId");
        String option = call.param("option");
        if (interactionId == null || option == null) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject vote = null;
        for (JsonElement e : call.data.object("business-votes").getAsJsonArray("oldVotes")) {
            if (e.getAsJsonObject().get("interactionId").getAsString().equals(interactionId)) {
                vote = e.getAsJsonObject();
            }
        }
        if (vote == null) {
            throw new AppServer.Refusal("投票已结束");
        }
        JsonObject answer = new JsonObject();
        JsonArray commits = call.data.list("business-old-vote-commits");
        synchronized (commits) {
            for (JsonElement e : commits) {
                JsonObject commit = e.getAsJsonObject();
                if (commit.get("userId").getAsString().equals(userId) && commit.get("interactionId").getAsString().equals(interactionId)) {
                    answer.addProperty("option", commit.get("option").getAsString());
                    answer.addProperty("isRepeat", true);
                    answer.addProperty("gold", 0);
                    return answer;
                }
            }
            String right = vote.get("right").getAsString();
            JsonObject commit = new JsonObject();
            commit.addProperty("userId", userId);
            commit.addProperty("interactionId", interactionId);
            commit.addProperty("option", option);
            commits.add(commit);
            answer.addProperty("option", option);
            answer.addProperty("isRepeat", false);
            answer.addProperty("gold", right.isEmpty() || right.equals(option) ? vote.get("gold").getAsInt() : 0);
        }
        return answer;
    }
}
