package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the endpoints of the Mine tab (personals): the server's sections of the Mine page
 * (/appbaseapi/v1/my/home, PersonalHttpManager.getAppMineCollections), from mine-home. A section
 * marked "login" goes to a signed-in account only; the "follow" and "growth" sections carry that
 * account's counts from mine-home's "users". The signed-in account's balance and its records, a
 * page at a time (/ocenter/App/MyInfos/ajaxGetFinance, PersonalHttpManager.getBalanceList), from
 * mine-balance. The message types of the message settings with the account's switches
 * (/NoDisturb/*, MsgStackBll): the types from mine-no-disturb, a switch the account changed kept in
 * "no_disturb" (user_id → type → status). The signed-in account's conversations of the message page,
 * a page at a time (/msgv2api/home, MsgStackHttpManager.getMsgCollectList), from mine-msg. The English
 * names to choose from for a sex (/EnglishName/list, EnglishNameBll), from mine-english-names. The
 * signed-in account's liked contents, a page at a time, and taking likes back (/galaxyapi/Like/Like/*,
 * MyLikeBll), kept in mine-likes. The about page's warning rows (/app/about/illegal), from mine-about.
 * The help centre's entries and question lists and its notice (PersonalBll.getHelpCenterData and
 * getHelpCenterNotifications), from mine-help (no feedback is answered here, so newMsg stays 0); a
 * feedback (/open/StuFeedback/save, a form, or a multipart form with its pictures) is kept in "feedbacks" with the
 * pictures' file names, an empty one refused. The signed-in
 * account's coupons, a page at a time, all or (status 1) the usable ones (/ocenter/App/StuCoupon/getStuCoupons,
 * PersonalBll.getCashCoponInfo), from mine-coupons. A conversation's messages (/msgv2api/msg/getMsgListV4, the
 * account's own conversations only, from mine-msg-items by sid, a page at a time going back from lastId: a private
 * conversation (type 1) oldest first and open to replies, the others newest first); its first page reads the
 * conversation (its unreadNum in mine-msg becomes 0), as does /msgv2api/msg/readMsg; a private message the account
 * sends (/msgv2api/msg/send: text, msgType 1, or a picture, 7) is kept there and becomes the conversation's last content.
 * The signed-in account's logistics box (/geminiapi/order/has_box, MineV2Manager.getLogisticsBox): there is one, with its
 * page, where the account's entry in mine-home's "users" has a "box". The personal info page's review state of
 * the signed-in account's avatar, nickname and real name (/Users/reviewStatus, PersonalBll.usersReviewStatus): no one
 * reviews here, so each is passed (2) with the account's value; its student number and passport rows
 * (/Apps/setting): shown where the account has a tal_stuno, a tal_name. The personal info page's new-task
 * progress (/usergrowth/v1/mission/getUserDetailProgress, PersonalHttpManager.getNewTaskProgressInfo): the
 * steps of mine-new-task the signed-in account has filled, an avatar or nickname the request says was just
 * changed counted too, with the step reward's texts.
 */
final class MineRoutes {

    private MineRoutes() {
    }

    static void register(AppServer server) {
        server.route("/appbaseapi/v1/my/home", MineRoutes::mineHome);
        server.route("/ocenter/App/MyInfos/ajaxGetFinance", MineRoutes::finance);
        server.route("/NoDisturb/searchByUserId", MineRoutes::noDisturbList);
        server.route("/NoDisturb/operation", MineRoutes::noDisturbChange);
        server.route("/msgv2api/home", MineRoutes::msgCollect);
        server.route("/EnglishName/list", MineRoutes::englishNames);
        server.route("/galaxyapi/Like/Like/lists", MineRoutes::likes);
        server.route("/galaxyapi/Like/Like/cancelCollect", MineRoutes::cancelLike);
        server.route("/app/about/illegal", call -> call.data.list("mine-about"));
        server.route("/customerservice/api/app/entries", MineRoutes::helpCenter);
        server.route("/open/kefu/notifications", call -> call.data.object("mine-help").get("notification").deepCopy());
        server.route("/open/StuFeedback/save", MineRoutes::saveFeedback);
        server.route("/ocenter/App/StuCoupon/getStuCoupons", MineRoutes::coupons);
        server.route("/msgv2api/msg/getMsgListV4", MineRoutes::conversationMessages);
        server.route("/msgv2api/msg/readMsg", call -> {
            conversation(call).addProperty("unreadNum", 0);
            return "";
        });
        server.route("/msgv2api/msg/send", MineRoutes::sendMessage);
        server.route("/geminiapi/order/has_box", MineRoutes::logisticsBox);
        server.route("/Users/reviewStatus", MineRoutes::reviewStatus);
        server.route("/usergrowth/v1/mission/getUserDetailProgress", MineRoutes::newTaskProgress);
        server.route("/Apps/setting", call -> {
            JsonObject user = call.requireUser();
            JsonObject answer = new JsonObject();
            answer.addProperty("isshow_stuno", user.get("tal_stuno").getAsString().isEmpty() ? "0" : "1");
            answer.addProperty("isshow_talname", user.get("tal_name").getAsString().isEmpty() ? "0" : "1");
            return answer;
        });
    }

    /** The list MineV2ItemEntity is read from: {key, data} per section, in display order. */
    private static Object mineHome(AppServer.Call call) {
        JsonObject user = call.user();
        JsonObject home = call.data.object("mine-home");
        JsonObject counts = user == null ? null : home.getAsJsonObject("users").getAsJsonObject(user.get("user_id").getAsString());
        JsonArray sections = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            boolean login = section.has("login") && section.remove("login").getAsBoolean();
            if (login && user == null) {
                continue;
            }
            String key = section.get("key").getAsString();
            if (("follow".equals(key) || "growth".equals(key)) && counts != null) {
                JsonObject data = section.getAsJsonObject("data");
                for (String field : counts.keySet()) {
                    if (data.has(field)) {
                        data.add(field, counts.get(field));
                    }
                }
            }
            sections.add(section);
        }
        return sections;
    }

    /** LogisticsBoxEntity's fields: whether the account has a box, and the box's page. */
    private static Object logisticsBox(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject account = call.data.object("mine-home").getAsJsonObject("users").getAsJsonObject(user.get("user_id").getAsString());
        JsonObject box = account != null && account.has("box") ? account.getAsJsonObject("box") : null;
        JsonObject answer = new JsonObject();
        answer.addProperty("exists", box != null);
        answer.addProperty("h5_url", box != null ? box.get("h5_url").getAsString() : "");
        return answer;
    }

    /** MyBalanceTotalEntity's fields: balance, total records, gift card balance and page, the page's records. */
    private static Object finance(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject account = call.data.object("mine-balance").getAsJsonObject(user.get("user_id").getAsString());
        JsonObject answer = new JsonObject();
        JsonArray records = account == null ? new JsonArray() : account.getAsJsonArray("records");
        int page = Math.max(1, call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page")));
        JsonArray lists = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(records.size(), page * PAGE_SIZE); i++) {
            lists.add(records.get(i));
        }
        answer.addProperty("balance", account == null ? "0.00" : account.get("balance").getAsString());
        answer.addProperty("total", String.valueOf(records.size()));
        answer.addProperty("prepaidcard_balance", account == null ? "0.00" : account.get("prepaidcard_balance").getAsString());
        answer.addProperty("prepaidcard_page_url", account == null ? "" : account.get("prepaidcard_page_url").getAsString());
        answer.add("detailLists", lists);
        return answer;
    }

    private static final int PAGE_SIZE = 10;

    /** {list: [{type, title, msg, status}]}: the account's status of each type, else the type's default. */
    private static Object noDisturbList(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject changed = call.data.object("no_disturb").getAsJsonObject(user.get("user_id").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("mine-no-disturb")) {
            JsonObject type = e.getAsJsonObject().deepCopy();
            String key = type.get("type").getAsString();
            if (changed != null && changed.has(key)) {
                type.add("status", changed.get(key));
            }
            list.add(type);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static Object noDisturbChange(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String type = call.param("type");
        boolean known = false;
        for (JsonElement e : call.data.list("mine-no-disturb")) {
            known |= e.getAsJsonObject().get("type").getAsString().equals(type);
        }
        if (!known || !("0".equals(call.param("status")) || "1".equals(call.param("status")))) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject all = call.data.object("no_disturb");
        String userId = user.get("user_id").getAsString();
        if (!all.has(userId)) {
            all.add(userId, new JsonObject());
        }
        all.getAsJsonObject(userId).addProperty(type, Integer.parseInt(call.param("status")));
        return "";
    }

    /** MsgCollectEntity: one page of the account's conversations, their unread total, 1 on the last page. */
    private static Object msgCollect(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonArray all = call.data.object("mine-msg").getAsJsonArray(user.get("user_id").getAsString());
        if (all == null) {
            all = new JsonArray();
        }
        int page = Math.max(1, call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page")));
        JsonArray list = new JsonArray();
        int unread = 0;
        for (int i = 0; i < all.size(); i++) {
            unread += all.get(i).getAsJsonObject().get("unreadNum").getAsInt();
            if (i >= (page - 1) * PAGE_SIZE && i < page * PAGE_SIZE) {
                list.add(all.get(i));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("totalUnreadNum", unread);
        answer.addProperty("isBottom", page * PAGE_SIZE >= all.size() ? 1 : 0);
        return answer;
    }

    /** The page (curpage, perpage a page) of the account's coupons and their total; status 1 keeps those usable and not expired. */
    private static Object coupons(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonArray all = call.data.object("mine-coupons").getAsJsonArray(user.get("user_id").getAsString());
        JsonArray kept = new JsonArray();
        for (int i = 0; all != null && i < all.size(); i++) {
            JsonObject coupon = all.get(i).getAsJsonObject();
            if (!"1".equals(call.param("status"))
                    || coupon.get("status").getAsInt() == 1 && coupon.get("is_expire").getAsInt() == 0) {
                kept.add(coupon);
            }
        }
        int page = Math.max(1, call.param("curpage").isEmpty() ? 1 : Integer.parseInt(call.param("curpage")));
        int size = call.param("perpage").isEmpty() ? PAGE_SIZE : Math.max(1, Integer.parseInt(call.param("perpage")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(kept.size(), page * size); i++) {
            list.add(kept.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("total", kept.size());
        return answer;
    }

    /** The signed-in account's conversation sid (mine-msg); another's or an unknown one is refused. */
    private static JsonObject conversation(AppServer.Call call) {
        JsonArray all = call.data.object("mine-msg").getAsJsonArray(call.requireUser().get("user_id").getAsString());
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.get(i).getAsJsonObject().get("sid").getAsString().equals(call.param("sid"))) {
                return all.get(i).getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("会话不存在");
    }

    /** MsgEntityList: the page of messages before lastId (the newest without one), 1 in isBottom when none is older. */
    private static Object conversationMessages(AppServer.Call call) {
        JsonObject conversation = conversation(call);
        JsonArray all = call.data.object("mine-msg-items").getAsJsonArray(call.param("sid"));
        int end = all == null ? 0 : all.size();
        for (int i = 0; i < end && !call.param("lastId").isEmpty(); i++) {
            if (all.get(i).getAsJsonObject().get("msgId").getAsString().equals(call.param("lastId"))) {
                end = i;
            }
        }
        boolean chat = conversation.get("type").getAsInt() == 1;
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, end - PAGE_SIZE); i < end; i++) {
            if (chat) {
                list.add(all.get(i));
            } else {
                list.add(all.get(end - 1 - (i - Math.max(0, end - PAGE_SIZE))));
            }
        }
        if (call.param("lastId").isEmpty()) {
            conversation.addProperty("unreadNum", 0);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sid", call.param("sid"));
        answer.add("list", list);
        answer.addProperty("isBottom", end <= PAGE_SIZE ? 1 : 0);
        answer.addProperty("openChatStatus", chat ? 1 : 0);
        answer.addProperty("inputPlaceholder", "说点什么...");
        return answer;
    }

    /** The message kept (MsgItemEntity): the account's text (msgType 1) or picture (7, its url and size) in a private conversation. */
    private static Object sendMessage(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject conversation = conversation(call);
        String content = call.param("content");
        if (conversation.get("type").getAsInt() != 1 || content.trim().isEmpty()) {
            throw new AppServer.Refusal("消息发送失败");
        }
        JsonObject data = new JsonObject();
        JsonObject message = new JsonObject();
        if ("1".equals(call.param("msgType"))) {
            data.addProperty("content", content);
            message.addProperty("templateId", 1);
        } else if ("7".equals(call.param("msgType"))) {
            data.addProperty("url", content);
            data.addProperty("width", Integer.parseInt(call.param("width")));
            data.addProperty("height", Integer.parseInt(call.param("height")));
            message.addProperty("templateId", 5);
            message.addProperty("auditStatus", 2);
        } else {
            throw new AppServer.Refusal("暂不支持该消息类型");
        }
        JsonObject items = call.data.object("mine-msg-items");
        if (!items.has(call.param("sid"))) {
            items.add(call.param("sid"), new JsonArray());
        }
        JsonArray all = items.getAsJsonArray(call.param("sid"));
        message.addProperty("msgId", call.param("sid") + "-" + (all.size() + 1));
        message.addProperty("msgType", Integer.parseInt(call.param("msgType")));
        message.addProperty("msgData", data.toString());
        message.addProperty("msgFrom", 2);
        message.addProperty("timestamp", System.currentTimeMillis() / 1000);
        JsonObject from = new JsonObject();
        from.add("userId", user.get("user_id"));
        from.add("username", user.get("nickname"));
        from.add("avatar", user.get("avatar_path"));
        message.add("fromUserInfo", from);
        all.add(message);
        conversation.addProperty("content", "7".equals(call.param("msgType")) ? "[图片]" : content);
        conversation.add("timestamp", message.get("timestamp"));
        return message;
    }

    /** [{name, audioPath}]: the names kept for the requested sex (1 boy, 2 girl), none for another. */
    private static Object englishNames(AppServer.Call call) {
        JsonArray names = call.data.object("mine-english-names").getAsJsonArray(call.param("sex"));
        JsonArray list = new JsonArray();
        for (int i = 0; names != null && i < names.size(); i++) {
            JsonObject name = new JsonObject();
            name.add("name", names.get(i));
            name.addProperty("audioPath", "");
            list.add(name);
        }
        return list;
    }

    /** MyLikeParserResult: the total and one page (page, pageSize) of the account's likes. */
    private static Object likes(AppServer.Call call) {
        JsonArray all = accountLikes(call);
        int page = Math.max(1, call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page")));
        int size = call.param("pageSize").isEmpty() ? PAGE_SIZE : Math.max(1, Integer.parseInt(call.param("pageSize")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", all.size());
        answer.add("list", list);
        return answer;
    }

    /** Drops the likes named by itemIds and type (comma lists, pairwise); an unknown one refuses all. */
    private static Object cancelLike(AppServer.Call call) {
        JsonArray all = accountLikes(call);
        String[] ids = call.param("itemIds").split(",");
        String[] types = call.param("type").split(",");
        if (ids.length != types.length) {
            throw new AppServer.Refusal("参数错误");
        }
        java.util.List<JsonElement> gone = new java.util.ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            JsonElement found = null;
            for (JsonElement e : all) {
                JsonObject like = e.getAsJsonObject();
                if (like.get("itemId").getAsString().equals(ids[i]) && like.get("type").getAsString().equals(types[i])) {
                    found = e;
                }
            }
            if (found == null) {
                throw new AppServer.Refusal("内容不存在");
            }
            gone.add(found);
        }
        for (JsonElement e : gone) {
            all.remove(e);
        }
        return "";
    }

    private static JsonArray accountLikes(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject likes = call.data.object("mine-likes");
        if (!likes.has(userId)) {
            likes.add(userId, new JsonArray());
        }
        return likes.getAsJsonArray(userId);
    }

    /** HelpCenterEntity: entrance, helpIndex (id, name, lists), feedbackUrl and newMsg. */
    private static Object helpCenter(AppServer.Call call) {
        JsonObject answer = call.data.object("mine-help").getAsJsonObject("entries").deepCopy();
        answer.addProperty("newMsg", 0);
        return answer;
    }

    /** Keeps the feedback with its scene (type_id, type_name, label_ids), phone, the pictures' file names and the sender, if signed in. */
    private static Object saveFeedback(AppServer.Call call) {
        JsonArray pictures = multipart(call);
        if (call.param("content").trim().isEmpty()) {
            throw new AppServer.Refusal("请填写反馈内容");
        }
        JsonObject user = call.user();
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", call.data.nextId("feedbacks", "id"));
        feedback.addProperty("user_id", user == null ? "" : user.get("user_id").getAsString());
        for (String field : new String[]{"phone", "type_id", "type_name", "label_ids", "content", "source"}) {
            feedback.addProperty(field, call.param(field));
        }
        feedback.add("pictures", pictures);
        call.data.list("feedbacks").add(feedback);
        return "";
    }

    /** A multipart form's text fields go into the call's parameters; the file names of its files are answered. */
    private static JsonArray multipart(AppServer.Call call) {
        JsonArray files = new JsonArray();
        String type = call.header("Content-Type");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return files;
        }
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : body.split("--" + type.substring(at + 9))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = disposition.matcher(part);
            if (start < 0 || !name.find()) {
                continue;
            }
            if (name.group(3) != null) {
                files.add(name.group(3));
            } else {
                byte[] value = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                call.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    /** NewTaskSnackbarEntity's progress fields: the account's filled steps, and the reward's texts. */
    private static Object newTaskProgress(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject task = call.data.object("mine-new-task");
        int progress = 0;
        for (JsonElement step : task.getAsJsonArray("steps")) {
            String field = step.getAsString();
            JsonElement value = user.get(field);
            boolean filled = value != null && !value.isJsonNull() && !value.getAsString().isEmpty() && !"0".equals(value.getAsString());
            if (filled || "avatar_path".equals(field) && "1".equals(call.param("update_avatar"))
                    || "nickname".equals(field) && "1".equals(call.param("update_nickname"))) {
                progress++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("progress", progress);
        answer.add("progress_reward_text", task.get("progress_reward_text"));
        answer.add("progress_reward_value", task.get("progress_reward_value"));
        return answer;
    }

    /** UsersReviewStatusEntity: avatar, nickname and realname, each passed with the account's value. */
    private static Object reviewStatus(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject answer = new JsonObject();
        String[][] fields = {{"avatar", "avatar_path"}, {"nickname", "nickname"}, {"realname", "realname"}};
        for (String[] field : fields) {
            JsonObject status = new JsonObject();
            status.addProperty("review_status", 2);
            status.addProperty("tal_review_status", 2);
            status.add("review_data", user.get(field[1]));
            answer.add(field[0], status);
        }
        return answer;
    }
}
