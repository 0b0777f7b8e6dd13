package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's interactions (modules.livebusiness.business):
 * the student's titles (/v1/student/honour/get, HonourRequestParams): the title of the red flowers
 * the student has in the class (data business-honours: the flowers counted per student and class,
 * and the title each count reaches), as showTitle id 1 with the title's level as subId; a student
 * who has reached none gets no title. The vote (/v1/student/vote/commit, LiveVoteBll):
 * the student's option is kept in "business-vote-commits" once per vote; against the vote's right
 * option (data business-votes) it is right (answerStat 1, the vote's gold and energy) or wrong
 * (answerStat 2, no gold); a vote without a right option (an opinion) gives its gold to every
 * answer (answerStat 0); a second commit answers the first option with isRepeat. The photo wall
 * (/v1/student/photowall/upload, PhotoWallHttpManager): the photo's cloud url is kept in
 * "business-photowall-uploads"; the first upload of an interaction earns its gold (data
 * business-photowalls), a later one none.
 */
final class BusinessRoutes {

    private BusinessRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/honour/get", BusinessRoutes::honour);
        server.route("/v1/student/vote/commit", BusinessRoutes::commitVote);
        server.route("/v1/student/photowall/upload", BusinessRoutes::uploadPhotoWall);
    }

    private static Object uploadPhotoWall(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("imgPath")
                || call.json.get("imgPath").getAsString().isEmpty()) {
            throw new AppServer.Refusal("参数错误");
        }
        String interactionId = call.json.get("interactionId").getAsString();
        int gold = 0;
        for (JsonElement e : call.data.object("business-photowalls").getAsJsonArray("photowalls")) {
            if (e.getAsJsonObject().get("interactionId").getAsString().equals(interactionId)) {
                gold = e.getAsJsonObject().get("gold").getAsInt();
            }
        }
        JsonArray uploads = call.data.list("business-photowall-uploads");
        synchronized (uploads) {
            for (JsonElement e : uploads) {
                JsonObject upload = e.getAsJsonObject();
                if (upload.get("userId").getAsString().equals(userId) && upload.get("interactionId").getAsString().equals(interactionId)) {
                    gold = 0;
                }
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("userId", userId);
            upload.addProperty("interactionId", interactionId);
            upload.addProperty("imgPath", call.json.get("imgPath").getAsString());
            upload.addProperty("gold", gold);
            uploads.add(upload);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("gold", gold);
        return answer;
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
