package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in endpoints (stubs/) of the old live room's courseware questions (livebusiness business/
 * futurecourseware, futruecoursewarenew): the pages of a courseware (/v1/student/courseWarePage/get:
 * the courseware of data/busa-coursewares.json named by courseWareId and packageId, its pages with
 * their interactions but not their right answers, isAnswer 1 once the student has submitted the
 * interaction) and the student's answer (/v1/student/courseware/submitV2: testAnswer, one
 * {pageId, userAnswer} a page, is kept once per student and interaction in
 * "busa-courseware-submits"; it is right when every page's answer equals the page's rightAnswer,
 * which earns the courseware's gold; a second submit is refused with 60902 重复提交). The card game's
 * card (/v1/student/card/receive, the url the lesson's module 13 names as cardReceive): the student's next
 * card of data/busa-cards.json (the cards in turn, by how many the student has received), kept once per
 * student and interaction in "busa-card-receives"; a second receive is refused with 60410 已领取.
 */
final class BusaRoutes {

    private BusaRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/courseWarePage/get", BusaRoutes::coursewarePages);
        server.route("/v1/student/courseware/submitV2", BusaRoutes::submitCourseware);
        server.route("/v1/student/card/receive", BusaRoutes::receiveCard);
    }

    private static JsonObject courseware(AppServer.Call call) {
        if (call.json == null || !call.json.has("courseWareId") || !call.json.has("packageId")) {
            throw new AppServer.Refusal("参数错误");
        }
        for (JsonElement e : call.data.object("busa-coursewares").getAsJsonArray("coursewares")) {
            JsonObject courseware = e.getAsJsonObject();
            if (courseware.get("courseWareId").getAsInt() == call.json.get("courseWareId").getAsInt()
                    && courseware.get("packageId").getAsInt() == call.json.get("packageId").getAsInt()) {
                return courseware;
            }
        }
        throw new AppServer.Refusal("没有获取到互动题");
    }

    private static JsonObject submitted(AppServer.Call call, String userId) {
        String interactionId = call.json.has("interactionId") ? call.json.get("interactionId").getAsString() : "";
        for (JsonElement e : call.data.list("busa-courseware-submits")) {
            JsonObject submit = e.getAsJsonObject();
            if (submit.get("userId").getAsString().equals(userId) && submit.get("interactionId").getAsString().equals(interactionId)) {
                return submit;
            }
        }
        return null;
    }

    private static Object coursewarePages(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject courseware = courseware(call);
        JsonArray pageList = new JsonArray();
        for (JsonElement e : courseware.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject().deepCopy();
            page.remove("rightAnswer");
            pageList.add(page);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("isAnswer", submitted(call, userId) == null ? 0 : 1);
        answer.addProperty("name", courseware.get("name").getAsString());
        answer.addProperty("packageAttr", 0);
        answer.addProperty("templateId", courseware.get("templateId").getAsInt());
        answer.add("pageList", pageList);
        return answer;
    }

    private static Object submitCourseware(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject courseware = courseware(call);
        if (!call.json.has("interactionId") || !call.json.has("testAnswer")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonArray given = JsonParser.parseString(call.json.get("testAnswer").getAsString()).getAsJsonArray();
        JsonArray submits = call.data.list("busa-courseware-submits");
        synchronized (submits) {
            if (submitted(call, userId) != null) {
                throw new AppServer.Refusal(60902, "重复提交");
            }
            int rightNum = 0;
            boolean answered = false;
            JsonArray pages = courseware.getAsJsonArray("pages");
            for (JsonElement p : pages) {
                JsonObject page = p.getAsJsonObject();
                JsonObject userAnswer = null;
                for (JsonElement g : given) {
                    JsonObject item = g.getAsJsonObject();
                    if (item.get("pageId").getAsInt() == page.get("id").getAsInt() && item.has("userAnswer") && item.get("userAnswer").isJsonObject()) {
                        userAnswer = item.getAsJsonObject("userAnswer");
                    }
                }
                answered |= userAnswer != null && userAnswer.size() > 0;
                if (page.getAsJsonObject("rightAnswer").equals(userAnswer)) {
                    rightNum++;
                }
            }
            boolean isRight = rightNum == pages.size();
            int gold = isRight ? courseware.get("gold").getAsInt() : 0;
            JsonObject submit = new JsonObject();
            submit.addProperty("userId", userId);
            submit.addProperty("interactionId", call.json.get("interactionId").getAsString());
            submit.addProperty("courseWareId", courseware.get("courseWareId").getAsInt());
            submit.add("testAnswer", given);
            submit.addProperty("isRight", isRight ? 1 : 0);
            submits.add(submit);
            JsonObject answer = new JsonObject();
            answer.addProperty("isAnswer", answered ? 1 : 0);
            answer.addProperty("isRight", isRight ? 1 : 0);
            answer.addProperty("rightNum", rightNum);
            answer.addProperty("totalNum", pages.size());
            answer.addProperty("gold", gold);
            return answer;
        }
    }

    private static Object receiveCard(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        if (call.json == null || !call.json.has("interactionId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String interactionId = call.json.get("interactionId").getAsString();
        JsonArray receives = call.data.list("busa-card-receives");
        synchronized (receives) {
            int received = 0;
            for (JsonElement e : receives) {
                JsonObject receive = e.getAsJsonObject();
                if (receive.get("userId").getAsString().equals(userId)) {
                    if (receive.get("interactionId").getAsString().equals(interactionId)) {
                        throw new AppServer.Refusal(60410, "已领取");
                    }
                    received++;
                }
            }
            JsonArray cards = call.data.object("busa-cards").getAsJsonArray("cards");
            JsonObject card = cards.get(received % cards.size()).getAsJsonObject();
            JsonObject receive = new JsonObject();
            receive.addProperty("userId", userId);
            receive.addProperty("interactionId", interactionId);
            receive.addProperty("cardId", card.get("cardId").getAsInt());
            receives.add(receive);
            return card;
        }
    }
}
