package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Stand-in endpoints (stubs/) of the live room's plugins, second half (livebusiness plugin/):
 * the gift plugin's list (/v1/student/gift/list: the gifts of data/pluginb-gifts.json offered for
 * the lesson's subject and grade) and sending a gift (/v1/student/gift/send: the gift's value is
 * taken from the student's gold, each interaction allows "sendsPerInteraction" gifts, every send is
 * kept in the set "pluginb-gift-sends"; the answer is the gold left and the sends left). The
 * student's gold (the set's "gold" by user id) is what the lesson's enter answer gives as goldNum.
 * The audio call's raise of hands (/v1/student/linkMic/apply: each student's application for an
 * interaction is kept once in "pluginb-linkmic-applies"; the answer counts the interaction's
 * applications and gives the student's RTC token for it) and the RTC token of a link-mic room
 * (/v1/student/linkMic/getToken: named by link type, plan, interaction or room, and user).
 * The self question (/v1/student/question/testInfo: the question of data/pluginb-questions.json
 * with its options and right answer, answered or not by the student in the interaction;
 * /v1/student/question/submit: the student's answer is kept once per interaction in
 * "pluginb-question-submits", right when every blank or choice equals the right answer, which
 * earns the question's gold; a second submit is refused with 60902). The treasure box
 * (/v1/student/box/receive: the gold of the lesson's box in data/pluginb-boxes.json, kept once per
 * student and interaction in "pluginb-box-receives"; asking again answers what was kept).
 */
final class PluginBRoutes {

    private PluginBRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/gift/list", PluginBRoutes::giftList);
        server.route("/v1/student/gift/send", PluginBRoutes::sendGift);
        server.route("/v1/student/linkMic/apply", PluginBRoutes::applyLinkMic);
        server.route("/v1/student/linkMic/getToken", PluginBRoutes::linkMicToken);
        server.route("/v1/student/question/testInfo", PluginBRoutes::questionInfo);
        server.route("/v1/student/question/submit", PluginBRoutes::submitQuestion);
        server.route("/v1/student/box/receive", PluginBRoutes::receiveBox);
    }

    /** The student's gold, 0 for an account the data does not name. */
    static int gold(DataStore data, String userId) {
        JsonObject gold = data.object("pluginb-gifts").getAsJsonObject("gold");
        return gold != null && gold.has(userId) ? gold.get(userId).getAsInt() : 0;
    }

    private static boolean offered(JsonObject gift, String subjectIds, String gradeIds) {
        return overlaps(gift.get("subjectIds").getAsString(), subjectIds)
                && overlaps(gift.get("gradeIds").getAsString(), gradeIds);
    }

    private static boolean overlaps(String offered, String asked) {
        for (String id : asked.split(",")) {
            if (Arrays.asList(offered.split(",")).contains(id.trim())) {
                return true;
            }
        }
        return false;
    }

    private static Object giftList(AppServer.Call call) {
        call.requireUser();
        String subjectIds = call.json != null && call.json.has("subjectIds") ? call.json.get("subjectIds").getAsString() : "";
        String gradeIds = call.json != null && call.json.has("gradeIds") ? call.json.get("gradeIds").getAsString() : "";
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.object("pluginb-gifts").getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject();
            if (offered(gift, subjectIds, gradeIds)) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"giftId", "subId", "value", "name", "image"}) {
                    item.add(key, gift.get(key));
                }
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static Object sendGift(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String userId = user.get("user_id").getAsString();
        if (call.json == null || !call.json.has("giftId") || !call.json.has("interactionId")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        int giftId = call.json.get("giftId").getAsInt();
        String interactionId = call.json.get("interactionId").getAsString();
        JsonObject gift = null;
        for (JsonElement e : call.data.object("pluginb-gifts").getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("giftId").getAsInt() == giftId) {
                gift = e.getAsJsonObject();
            }
        }
        if (gift == null) {
            throw new AppServer.Refusal(0, "礼物不存在");
        }
        JsonArray sends = call.data.list("pluginb-gift-sends");
        int sent = 0;
        for (JsonElement e : sends) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("userId").getAsString().equals(userId) && s.get("interactionId").getAsString().equals(interactionId)) {
                sent++;
            }
        }
        int allowed = call.data.object("pluginb-gifts").get("sendsPerInteraction").getAsInt();
        if (sent >= allowed) {
            throw new AppServer.Refusal(0, "本场送礼物次数已用完");
        }
        int gold = gold(call.data, userId);
        int value = gift.get("value").getAsInt();
        if (gold < value) {
            throw new AppServer.Refusal(0, "金币不足");
        }
        call.data.object("pluginb-gifts").getAsJsonObject("gold").addProperty(userId, gold - value);
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("interactionId", interactionId);
        record.addProperty("giftId", giftId);
        record.addProperty("planId", call.json.has("planId") ? call.json.get("planId").getAsString() : "");
        sends.add(record);
        JsonObject answer = new JsonObject();
        answer.addProperty("stuGold", gold - value);
        answer.addProperty("remainGift", allowed - sent - 1);
        return answer;
    }

    private static Object applyLinkMic(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("planId")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        String userId = user.get("user_id").getAsString();
        String interactionId = call.json.get("interactionId").getAsString();
        JsonArray applies = call.data.list("pluginb-linkmic-applies");
        int count = 0;
        boolean applied = false;
        for (JsonElement e : applies) {
            JsonObject apply = e.getAsJsonObject();
            if (apply.get("interactionId").getAsString().equals(interactionId)) {
                count++;
                applied |= apply.get("userId").getAsString().equals(userId);
            }
        }
        if (!applied) {
            JsonObject apply = new JsonObject();
            apply.addProperty("userId", userId);
            apply.addProperty("interactionId", interactionId);
            apply.addProperty("planId", call.json.get("planId").getAsString());
            applies.add(apply);
            count++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("planLinkFlag", true);
        answer.addProperty("linkNum", 0);
        answer.addProperty("applyNum", count);
        answer.addProperty("token", token(call.json, userId));
        return answer;
    }

    /** The token of the user's seat in a link-mic room: link type, plan, interaction (or room) and user. */
    static String token(JsonObject request, String userId) {
        String room = request.has("interactionId") && !request.get("interactionId").isJsonNull()
                ? request.get("interactionId").getAsString() : request.has("roomId") ? request.get("roomId").getAsString() : "";
        String linkType = request.has("linkType") ? request.get("linkType").getAsString() : "0";
        return linkType + ":" + request.get("planId").getAsString() + ":" + room + ":" + userId;
    }

    private static Object linkMicToken(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("planId")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token(call.json, user.get("user_id").getAsString()));
        return answer;
    }

    private static JsonObject question(AppServer.Call call) {
        if (call.json == null || !call.json.has("testId") || !call.json.has("interactionId")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        String testId = call.json.get("testId").getAsString();
        for (JsonElement e : call.data.object("pluginb-questions").getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("testId").getAsString().equals(testId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal(0, "试题不存在");
    }

    private static JsonObject submitted(AppServer.Call call, String userId) {
        String interactionId = call.json.get("interactionId").getAsString();
        for (JsonElement e : call.data.list("pluginb-question-submits")) {
            JsonObject submit = e.getAsJsonObject();
            if (submit.get("userId").getAsString().equals(userId) && submit.get("interactionId").getAsString().equals(interactionId)) {
                return submit;
            }
        }
        return null;
    }

    private static Object questionInfo(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject question = question(call);
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"testId", "testTitle", "testType", "testOption", "rightAnswer"}) {
            answer.add(key, question.get(key));
        }
        answer.addProperty("testUrl", "");
        answer.addProperty("isAnswered", submitted(call, userId) == null ? 0 : 1);
        return answer;
    }

    private static Object submitQuestion(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject question = question(call);
        JsonArray submits = call.data.list("pluginb-question-submits");
        synchronized (submits) {
            if (submitted(call, userId) != null) {
                throw new AppServer.Refusal(60902, "已经提交过了");
            }
            JsonObject given = call.json.has("answer") ? call.json.getAsJsonObject("answer") : new JsonObject();
            JsonObject right = question.getAsJsonObject("rightAnswer");
            boolean isRight = given.size() == right.size();
            for (String key : right.keySet()) {
                isRight &= given.has(key) && given.get(key).getAsString().trim().equals(right.get(key).getAsString());
            }
            int gold = isRight ? question.get("gold").getAsInt() : 0;
            JsonObject submit = new JsonObject();
            submit.addProperty("userId", userId);
            submit.addProperty("interactionId", call.json.get("interactionId").getAsString());
            submit.addProperty("testId", question.get("testId").getAsString());
            submit.add("answer", given);
            submit.addProperty("isRight", isRight ? 1 : 0);
            submits.add(submit);
            JsonObject panel = new JsonObject();
            panel.addProperty("pageStyle", 1);
            panel.addProperty("isComplete", given.size() > 0 ? 1 : 0);
            panel.addProperty("isRight", isRight ? 1 : 0);
            JsonArray honour = new JsonArray();
            JsonObject coins = new JsonObject();
            coins.addProperty("id", 1);
            coins.addProperty("name", "金币");
            coins.addProperty("num", gold);
            honour.add(coins);
            panel.add("honour", honour);
            JsonObject answer = new JsonObject();
            answer.addProperty("isAnswer", given.size() > 0 ? 1 : 0);
            answer.addProperty("gold", gold);
            answer.add("panel", panel);
            return answer;
        }
    }

    private static Object receiveBox(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        if (call.json == null || !call.json.has("planId") || !call.json.has("interactionId")) {
            throw new AppServer.Refusal(0, "参数错误");
        }
        String planId = call.json.get("planId").getAsString();
        String interactionId = call.json.get("interactionId").getAsString();
        JsonArray receives = call.data.list("pluginb-box-receives");
        synchronized (receives) {
            for (JsonElement e : receives) {
                JsonObject kept = e.getAsJsonObject();
                if (kept.get("userId").getAsString().equals(userId) && kept.get("interactionId").getAsString().equals(interactionId)) {
                    return box(kept.get("gold").getAsInt());
                }
            }
            int gold = 0;
            for (JsonElement e : call.data.object("pluginb-boxes").getAsJsonArray("boxes")) {
                if (e.getAsJsonObject().get("planId").getAsString().equals(planId)) {
                    gold = e.getAsJsonObject().get("gold").getAsInt();
                }
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("userId", userId);
            kept.addProperty("planId", planId);
            kept.addProperty("interactionId", interactionId);
            kept.addProperty("gold", gold);
            receives.add(kept);
            return box(gold);
        }
    }

    private static JsonObject box(int gold) {
        JsonObject answer = new JsonObject();
        answer.addProperty("gold", gold);
        answer.addProperty("cardURL", "");
        return answer;
    }
}
