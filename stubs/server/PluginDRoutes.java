package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's plugins, second half, continued (livebusiness
 * plugin/): the parent audit of a group class (plugin/audit: /v1/student/audit/groupInfo gives the
 * RTC room of the student's group in the lesson, from data/plugind-groups.json, roomId 0 for a
 * student the lesson puts in no group; the room's token comes from PluginBRoutes' linkMic/getToken).
 * The lecture's chat interaction (plugin/lecchatinteract: /v1/student/chatInteract/submit keeps the
 * student's one answer to an interaction in "plugind-chat-answers"; a second answer is refused with
 * 60902; the answer is how many students gave the same answer). The chat area's keyword interaction
 * (plugin/forumInteraction: /v1/student/forum/upload keeps each chat line the student sends during the
 * interaction in "plugind-forum-messages"; the answer is how many lines of the interaction say the same).
 * The group game courseware (plugin/group3v3game): /v1/student/3v3game/courseware gives the pages of a
 * package of data/plugind-games.json named by pageIds; /v1/student/3v3game/submit, which the game page
 * sends through the app, keeps the student's answer to a page once per interaction in
 * "plugind-game-answers", right when it equals the page's right answer, which earns the game's gold.
 * The game courseware (plugin/gamecourseware, data/plugind-gamecourses.json): the student's cards
 * (/v1/student/gamecourse/cards), the answers given in the lesson (/v1/student/gamecourse/history), the
 * lesson's students (/v1/student/gamecourse/users), the answer (/v1/student/gamecourse/submit: each test
 * of testAnswerDetail is right when the chosen answer ids equal the test's right ones, every right test
 * earns goldPerRight; kept in "plugind-gamecourse-submits") and the game report
 * (/v1/student/gamecourse/report: kept in "plugind-gamecourse-reports"; a consumed card is marked used).
 */
final class PluginDRoutes {

    private PluginDRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/audit/groupInfo", PluginDRoutes::auditGroupInfo);
        server.route("/v1/student/chatInteract/submit", PluginDRoutes::submitChatInteract);
        server.route("/v1/student/forum/upload", PluginDRoutes::uploadForumMessage);
        server.route("/v1/student/3v3game/courseware", PluginDRoutes::gameCourseware);
        server.route("/v1/student/3v3game/submit", PluginDRoutes::submitGameAnswer);
        server.route("/v1/student/gamecourse/cards", PluginDRoutes::gameCourseCards);
        server.route("/v1/student/gamecourse/history", PluginDRoutes::gameCourseHistory);
        server.route("/v1/student/gamecourse/users", PluginDRoutes::gameCourseUsers);
        server.route("/v1/student/gamecourse/submit", PluginDRoutes::gameCourseSubmit);
        server.route("/v1/student/gamecourse/report", PluginDRoutes::gameCourseReport);
    }

    private static String field(AppServer.Call call, String name) {
        if (call.json != null && call.json.has(name)) {
            return call.json.get(name).getAsString();
        }
        return call.param(name);
    }

    private static Object auditGroupInfo(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String planId = field(call, "planId");
        String stuId = user.get("user_id").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("roomId", 0);
        for (JsonElement e : call.data.object("plugind-groups").getAsJsonArray("groups")) {
            JsonObject group = e.getAsJsonObject();
            if (group.get("planId").getAsString().equals(planId)) {
                for (JsonElement id : group.getAsJsonArray("stuIds")) {
                    if (id.getAsString().equals(stuId)) {
                        answer.add("groupId", group.get("groupId"));
                        answer.add("roomId", group.get("roomId"));
                        answer.add("pkId", group.get("pkId"));
                    }
                }
            }
        }
        return answer;
    }

    private static Object submitChatInteract(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String userId = user.get("user_id").getAsString();
        if (call.json == null || !call.json.has("inter_id") || !call.json.has("inter_answer")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        String interId = call.json.get("inter_id").getAsString();
        String answer = call.json.get("inter_answer").getAsString();
        JsonArray answers = call.data.list("plugind-chat-answers");
        int same = 1;
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("interId").getAsString().equals(interId)) {
                if (a.get("userId").getAsString().equals(userId)) {
                    throw new AppServer.Refusal(60902, "已经提交过了");
                }
                if (a.get("answer").getAsString().equals(answer)) {
                    same++;
                }
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("interId", interId);
        record.addProperty("answer", answer);
        record.addProperty("userName", call.json.has("user_name") ? call.json.get("user_name").getAsString() : "");
        answers.add(record);
        JsonObject result = new JsonObject();
        result.addProperty("answerNum", same);
        return result;
    }

    private static Object uploadForumMessage(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("message")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        String interactionId = call.json.get("interactionId").getAsString();
        String message = call.json.get("message").getAsString();
        JsonArray messages = call.data.list("plugind-forum-messages");
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.get("user_id").getAsString());
        record.addProperty("interactionId", interactionId);
        record.addProperty("message", message);
        messages.add(record);
        int same = 0;
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("interactionId").getAsString().equals(interactionId) && m.get("message").getAsString().equals(message)) {
                same++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", same);
        return result;
    }

    private static JsonObject game(AppServer.Call call, String packageId) {
        for (JsonElement e : call.data.object("plugind-games").getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("packageId").getAsString().equals(packageId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal(0, "课件不存在");
    }

    private static Object gameCourseware(AppServer.Call call) {
        call.requireUser();
        JsonObject game = game(call, field(call, "packageId"));
        java.util.List<String> pageIds = java.util.Arrays.asList(field(call, "pageIds").split(","));
        JsonArray pages = new JsonArray();
        for (JsonElement e : game.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject();
            if (pageIds.contains(page.get("id").getAsString())) {
                JsonObject item = new JsonObject();
                item.add("id", page.get("id"));
                item.addProperty("previewPath", "http://" + call.header("Host") + page.get("previewPath").getAsString());
                item.add("version", page.get("version"));
                pages.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("nowTime", System.currentTimeMillis() / 1000);
        answer.add("pageList", pages);
        return answer;
    }

    private static Object submitGameAnswer(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String userId = user.get("user_id").getAsString();
        if (call.json == null || !call.json.has("packageId") || !call.json.has("pageId") || !call.json.has("interactionId")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        JsonObject game = game(call, call.json.get("packageId").getAsString());
        String pageId = call.json.get("pageId").getAsString();
        String interactionId = call.json.get("interactionId").getAsString();
        JsonArray answers = call.data.list("plugind-game-answers");
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsString().equals(userId) && a.get("interactionId").getAsString().equals(interactionId)
                    && a.get("pageId").getAsString().equals(pageId)) {
                throw new AppServer.Refusal(60902, "已经提交过了");
            }
        }
        String rightAnswer = null;
        for (JsonElement e : game.getAsJsonArray("pages")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(pageId)) {
                rightAnswer = e.getAsJsonObject().get("rightAnswer").getAsString();
            }
        }
        if (rightAnswer == null) {
            throw new AppServer.Refusal(0, "试题不存在");
        }
        String given = call.json.has("answer") ? call.json.get("answer").getAsString() : "";
        boolean right = rightAnswer.equals(given);
        int gold = right ? game.get("gold").getAsInt() : 0;
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("interactionId", interactionId);
        record.addProperty("pageId", pageId);
        record.addProperty("answer", given);
        record.addProperty("isRight", right);
        record.addProperty("gold", gold);
        answers.add(record);
        JsonObject result = new JsonObject();
        result.addProperty("isRight", right);
        result.addProperty("gold", gold);
        return result;
    }

    private static JsonObject gameCourses(AppServer.Call call) {
        return call.data.object("plugind-gamecourses");
    }

    private static JsonArray studentCards(AppServer.Call call, String userId) {
        JsonObject cards = gameCourses(call).getAsJsonObject("cards");
        return cards.has(userId) ? cards.getAsJsonArray(userId) : new JsonArray();
    }

    private static Object gameCourseCards(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject answer = new JsonObject();
        answer.add("cards", studentCards(call, user.get("user_id").getAsString()));
        return answer;
    }

    private static Object gameCourseHistory(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String userId = user.get("user_id").getAsString();
        String planId = field(call, "live_id");
        JsonArray answerInfo = new JsonArray();
        for (JsonElement e : call.data.list("plugind-gamecourse-submits")) {
            JsonObject submit = e.getAsJsonObject();
            if (submit.get("userId").getAsString().equals(userId) && submit.get("planId").getAsString().equals(planId)) {
                for (JsonElement t : submit.getAsJsonArray("tests")) {
                    answerInfo.add(t);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("answerInfo", answerInfo);
        return answer;
    }

    private static Object gameCourseUsers(AppServer.Call call) {
        call.requireUser();
        JsonObject users = gameCourses(call).getAsJsonObject("users");
        String planId = field(call, "live_id");
        JsonObject answer = new JsonObject();
        answer.add("list", users.has(planId) ? users.getAsJsonArray(planId) : new JsonArray());
        return answer;
    }

    private static Object gameCourseSubmit(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("testAnswerDetail")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        JsonArray tests = new JsonArray();
        int right = 0;
        for (JsonElement e : call.json.getAsJsonArray("testAnswerDetail")) {
            JsonObject test = e.getAsJsonObject();
            String testId = test.get("testId").getAsString();
            java.util.Set<String> chosen = new java.util.TreeSet<>();
            if (test.has("userAnswerContent")) {
                for (JsonElement c : test.getAsJsonArray("userAnswerContent")) {
                    chosen.add(c.getAsJsonObject().get("id").getAsString());
                }
            }
            java.util.Set<String> rightIds = null;
            for (JsonElement t : gameCourses(call).getAsJsonArray("tests")) {
                if (t.getAsJsonObject().get("testId").getAsString().equals(testId)) {
                    rightIds = new java.util.TreeSet<>();
                    for (JsonElement id : t.getAsJsonObject().getAsJsonArray("rightAnswerIds")) {
                        rightIds.add(id.getAsString());
                    }
                }
            }
            boolean isRight = chosen.equals(rightIds);
            if (isRight) {
                right++;
            }
            JsonObject kept = test.deepCopy();
            kept.addProperty("rightNum", isRight ? 1 : 0);
            kept.addProperty("wrongNum", isRight ? 0 : 1);
            tests.add(kept);
        }
        int gold = right * gameCourses(call).get("goldPerRight").getAsInt();
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.get("user_id").getAsString());
        record.addProperty("planId", call.json.get("planId").getAsString());
        record.addProperty("interactionId", call.json.get("interactionId").getAsString());
        record.addProperty("rightNum", right);
        record.addProperty("gold", gold);
        record.add("tests", tests);
        call.data.list("plugind-gamecourse-submits").add(record);
        JsonObject answer = new JsonObject();
        answer.addProperty("rightNum", right);
        answer.addProperty("gold", gold);
        return answer;
    }

    private static Object gameCourseReport(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("interaction_id")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        call.data.list("plugind-gamecourse-reports").add(call.json.deepCopy());
        if (call.json.has("is_card_consumed") && call.json.get("is_card_consumed").getAsInt() == 1) {
            String cardId = call.json.get("card_id").getAsString();
            for (JsonElement e : studentCards(call, user.get("user_id").getAsString())) {
                if (e.getAsJsonObject().get("cardId").getAsString().equals(cardId)) {
                    e.getAsJsonObject().addProperty("used", 1);
                }
            }
        }
        return new JsonObject();
    }
}
