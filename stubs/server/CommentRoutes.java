/*
 * Registers handlers that answer the app's comment and comment-reward calls from the shared data
 * store, reading and changing its comment-topics and comment-missions entries in place. Listing
 * handlers sort or walk a topic's stored comments and pass each one through shown. shown copies
 * the comment, replaces its likedBy and replies arrays with counts and the viewer's like flag, and
 * gathers every author it names into one user map. Delete and like find a comment by scanning
 * every topic. A new comment's id is one above the largest id held in any topic.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Stand-in for the comment service of the content pages (contentcommon CommentStore, under
 * /commentapi/): a content's comment settings (getBasicCommentInfo: its topic, 0 when it has none,
 * and the input hint), its comments a page at a time, newest first (order 1) or by likes (order 2),
 * each with its first replies, a comment's replies a page at a time, posting a comment or reply
 * (text or a sticker; an empty one is refused), deleting one's own comment, liking and taking a like
 * back, all kept in comment-topics (resource id → topicId, inputText, comments). Authors are
 * accounts (comment-users for the seeded ones). The comment rewards (mission 5 once per
 * account, mission 11 once a day) are kept in comment-missions; the class mark report is taken.
 */
final class CommentRoutes {
    private static final int REPLIES_SHOWN = 2;
    private static final int MAX_LENGTH = 140;

    private CommentRoutes() {
    }

    static void register(AppServer server) {
        server.route("/commentapi/api/v2/comment/getBasicCommentInfo", CommentRoutes::basicInfo);
        server.route("/commentapi/api/v2/comment/list", CommentRoutes::list);
        server.route("/commentapi/api/v2/comment/replylist", CommentRoutes::replyList);
        server.route("/commentapi/api/v2/comment/addComment", CommentRoutes::add);
        server.route("/commentapi/api/v1/comment/delete", CommentRoutes::delete);
        // ApiCommentConfig builds the like path with a double slash.
        server.route("/commentapi//api/v1/like/like", call -> like(call, true));
        server.route("/commentapi/api/v1/like/unLike", call -> like(call, false));
        server.route("/usergrowth/v1/mission/toast", CommentRoutes::mission);
        server.route("/trademark/space/mission-status", call -> "");
    }

    private static Object basicInfo(AppServer.Call call) {
        JsonObject topic = call.data.object("comment-topics").getAsJsonObject(call.param("resourceId"));
        JsonObject answer = new JsonObject();
        answer.addProperty("topicId", topic == null ? 0 : topic.get("topicId").getAsInt());
        if (topic != null) {
            answer.add("inputText", topic.get("inputText"));
        }
        return answer;
    }

    /** VideoCommentEntity as JsonParseUtil reads it: paging, comments, and the users they name. */
    private static Object list(AppServer.Call call) {
        JsonObject topic = topicByResource(call);
        JsonObject viewer = call.user();
        JsonArray all = topic.getAsJsonArray("comments");
        java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
        for (JsonElement e : all) {
            sorted.add(e.getAsJsonObject());
        }
        java.util.Comparator<JsonObject> newest = (a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
        if ("2".equals(call.param("order"))) {
            sorted.sort(java.util.Comparator.<JsonObject>comparingInt(c -> c.getAsJsonArray("likedBy").size()).reversed().thenComparing(newest));
        } else {
            sorted.sort(newest);
        }
        JsonObject answer = page(call, topic, sorted.size());
        JsonArray comments = new JsonArray();
        JsonObject users = new JsonObject();
        int offset = intParam(call, "offset", 0);
        int limit = intParam(call, "limit", 20);
        for (int i = offset; i < Math.min(sorted.size(), offset + limit); i++) {
            JsonObject comment = shown(call, sorted.get(i), viewer, users);
            JsonArray replies = new JsonArray();
            JsonArray kept = sorted.get(i).getAsJsonArray("replies");
            for (int r = kept.size() - 1; r >= 0 && replies.size() < REPLIES_SHOWN; r--) {
                replies.add(shown(call, kept.get(r).getAsJsonObject(), viewer, users));
            }
            comment.add("replyComments", replies);
            comments.add(comment);
        }
        answer.add("commentList", comments);
        answer.add("userList", users);
        return answer;
    }

    /** ReplyCommentEntity: a comment's replies, newest first, with the users they name. */
    private static Object replyList(AppServer.Call call) {
        JsonObject topic = topicById(call);
        JsonObject parent = comment(topic, call.param("commentId"));
        JsonObject viewer = call.user();
        JsonArray kept = parent.getAsJsonArray("replies");
        JsonObject answer = page(call, topic, kept.size());
        JsonArray replies = new JsonArray();
        JsonObject users = new JsonObject();
        int offset = intParam(call, "offset", 0);
        int limit = intParam(call, "limit", 20);
        for (int i = kept.size() - 1 - offset; i >= Math.max(0, kept.size() - offset - limit); i--) {
            replies.add(shown(call, kept.get(i).getAsJsonObject(), viewer, users));
        }
        answer.add("commentList", replies);
        answer.add("userList", users);
        return answer;
    }

    /** A new comment (or a reply when commentId names one), answered as JsonParseUtil.addComment reads it. */
    private static Object add(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject topic = topicById(call);
        String content = call.param("content").trim();
        if (content.isEmpty() && call.param("faceId").isEmpty()) {
            throw new AppServer.Refusal("评论内容不能为空");
        }
        if (content.length() > MAX_LENGTH) {
            throw new AppServer.Refusal("最多只能输入" + MAX_LENGTH + "字");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", nextCommentId(call));
        comment.addProperty("userId", user.get("user_id").getAsString());
        comment.addProperty("userType", 1);
        comment.addProperty("type", 1);
        comment.addProperty("content", content);
        comment.addProperty("createTime", System.currentTimeMillis());
        if (!call.param("faceId").isEmpty()) {
            comment.add("faceInfo", face(call, call.param("faceId")));
        }
        comment.add("likedBy", new JsonArray());
        comment.add("replies", new JsonArray());
        if (call.param("commentId").isEmpty()) {
            topic.getAsJsonArray("comments").add(comment);
        } else {
            JsonObject parent = comment(topic, call.param("commentId"));
            comment.addProperty("replyUserId", parent.get("userId").getAsString());
            comment.add("replyUserType", parent.get("userType"));
            replyParent(topic, parent).getAsJsonArray("replies").add(comment);
        }
        JsonObject answer = new JsonObject();
        answer.add("commentId", comment.get("commentId"));
        answer.add("userType", comment.get("userType"));
        answer.addProperty("content", content);
        JsonObject userInfo = author(call, user.get("user_id").getAsString());
        userInfo.addProperty("level", 1);
        answer.add("userInfo", userInfo);
        return answer;
    }

    private static Object delete(AppServer.Call call) {
        JsonObject user = call.requireUser();
        for (java.util.Map.Entry<String, JsonElement> t : call.data.object("comment-topics").entrySet()) {
            JsonArray comments = t.getValue().getAsJsonObject().getAsJsonArray("comments");
            for (JsonElement e : comments) {
                JsonObject c = e.getAsJsonObject();
                JsonArray holder = c.get("commentId").getAsString().equals(call.param("commentId")) ? comments : null;
                JsonObject found = holder != null ? c : null;
                if (found == null) {
                    for (JsonElement r : c.getAsJsonArray("replies")) {
                        if (r.getAsJsonObject().get("commentId").getAsString().equals(call.param("commentId"))) {
                            found = r.getAsJsonObject();
                            holder = c.getAsJsonArray("replies");
                        }
                    }
                }
                if (found != null) {
                    if (!found.get("userId").getAsString().equals(user.get("user_id").getAsString())) {
                        throw new AppServer.Refusal("只能删除自己的评论");
                    }
                    holder.remove(found);
                    JsonObject answer = new JsonObject();
                    answer.add("commentId", found.get("commentId"));
                    return answer;
                }
            }
        }
        throw new AppServer.Refusal("评论不存在");
    }

    private static Object like(AppServer.Call call, boolean like) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject found = null;
        for (java.util.Map.Entry<String, JsonElement> t : call.data.object("comment-topics").entrySet()) {
            for (JsonElement e : t.getValue().getAsJsonObject().getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("commentId").getAsString().equals(call.param("commentId"))) {
                    found = c;
                }
                for (JsonElement r : c.getAsJsonArray("replies")) {
                    if (r.getAsJsonObject().get("commentId").getAsString().equals(call.param("commentId"))) {
                        found = r.getAsJsonObject();
                    }
                }
            }
        }
        if (found == null) {
            throw new AppServer.Refusal("评论不存在");
        }
        JsonArray likedBy = found.getAsJsonArray("likedBy");
        JsonElement me = new com.google.gson.JsonPrimitive(userId);
        if (like && !likedBy.contains(me)) {
            likedBy.add(me);
        } else if (!like) {
            likedBy.remove(me);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("likeNum", likedBy.size());
        return answer;
    }

    /** Mission 5 (first comment) pays once per account, mission 11 (daily comment) once a day. */
    private static Object mission(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        String mission = call.param("mission_id");
        JsonObject missions = call.data.object("comment-missions");
        JsonObject rewards = missions.getAsJsonObject("rewards");
        if (!rewards.has(mission)) {
            throw new AppServer.Refusal("任务不存在");
        }
        JsonObject done = missions.getAsJsonObject("done");
        if (!done.has(userId)) {
            done.add(userId, new JsonObject());
        }
        JsonObject mine = done.getAsJsonObject(userId);
        String mark = "11".equals(mission) ? LocalDate.now().toString() : "done";
        if (mine.has(mission) && mine.get(mission).getAsString().equals(mark)) {
            throw new AppServer.Refusal("任务已完成");
        }
        mine.addProperty(mission, mark);
        JsonObject answer = new JsonObject();
        answer.add("score", rewards.get(mission));
        return answer;
    }

    /** A kept comment as the app reads it: counts, whether the viewer liked it, its author in users. */
    private static JsonObject shown(AppServer.Call call, JsonObject kept, JsonObject viewer, JsonObject users) {
        JsonObject c = kept.deepCopy();
        JsonArray likedBy = (JsonArray) c.remove("likedBy");
        JsonArray replies = (JsonArray) c.remove("replies");
        c.addProperty("likeNum", likedBy.size());
        c.addProperty("replyNum", replies == null ? 0 : replies.size());
        c.addProperty("isLike", viewer != null && likedBy.contains(viewer.get("user_id")) ? 1 : 0);
        users.add(c.get("userId").getAsString(), author(call, c.get("userId").getAsString()));
        if (c.has("replyUserId")) {
            users.add(c.get("replyUserId").getAsString(), author(call, c.get("replyUserId").getAsString()));
        }
        return c;
    }

    /** The author's card: an account's names and place, or a seeded user of comment-users. */
    private static JsonObject author(AppServer.Call call, String userId) {
        JsonObject account = call.data.find("accounts", "user_id", userId);
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        if (account != null) {
            String nick = account.get("nickname").getAsString();
            user.addProperty("nickName", nick.isEmpty() ? account.get("name").getAsString() : nick);
            user.add("avatar", account.get("avatar_path"));
            user.add("gradeName", account.get("grade_name"));
            user.add("provinceName", account.get("province_name"));
        } else {
            JsonObject other = call.data.object("comment-users").getAsJsonObject(userId);
            if (other != null) {
                for (String key : other.keySet()) {
                    user.add(key, other.get(key));
                }
            }
        }
        return user;
    }

    private static JsonObject face(AppServer.Call call, String faceId) {
        JsonObject face = new JsonObject();
        face.addProperty("faceId", Integer.parseInt(faceId));
        return face;
    }

    private static JsonObject page(AppServer.Call call, JsonObject topic, int total) {
        JsonObject answer = new JsonObject();
        answer.add("topicId", topic.get("topicId"));
        int amount = 0;
        for (JsonElement e : topic.getAsJsonArray("comments")) {
            amount += 1 + e.getAsJsonObject().getAsJsonArray("replies").size();
        }
        answer.addProperty("commentAmount", amount);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("offset", call.param("offset"));
        pageInfo.addProperty("limit", call.param("limit"));
        pageInfo.addProperty("total", total);
        answer.add("pageInfo", pageInfo);
        return answer;
    }

    private static JsonObject topicByResource(AppServer.Call call) {
        JsonObject topic = call.data.object("comment-topics").getAsJsonObject(call.param("resourceId"));
        if (topic == null) {
            throw new AppServer.Refusal("内容不存在");
        }
        return topic;
    }

    private static JsonObject topicById(AppServer.Call call) {
        for (java.util.Map.Entry<String, JsonElement> e : call.data.object("comment-topics").entrySet()) {
            if (e.getValue().getAsJsonObject().get("topicId").getAsString().equals(call.param("topicId"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("评论话题不存在");
    }

    /** A comment or reply of the topic by id. */
    private static JsonObject comment(JsonObject topic, String commentId) {
        for (JsonElement e : topic.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("commentId").getAsString().equals(commentId)) {
                return c;
            }
            for (JsonElement r : c.getAsJsonArray("replies")) {
                if (r.getAsJsonObject().get("commentId").getAsString().equals(commentId)) {
                    return r.getAsJsonObject();
                }
            }
        }
        throw new AppServer.Refusal("评论不存在");
    }

    /** The top-level comment a reply goes under: the comment itself, or the one holding the replied reply. */
    private static JsonObject replyParent(JsonObject topic, JsonObject replied) {
        for (JsonElement e : topic.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c == replied || c.getAsJsonArray("replies").contains(replied)) {
                return c;
            }
        }
        return replied;
    }

    private static long nextCommentId(AppServer.Call call) {
        long max = 0;
        for (java.util.Map.Entry<String, JsonElement> t : call.data.object("comment-topics").entrySet()) {
            for (JsonElement e : t.getValue().getAsJsonObject().getAsJsonArray("comments")) {
                max = Math.max(max, e.getAsJsonObject().get("commentId").getAsLong());
                for (JsonElement r : e.getAsJsonObject().getAsJsonArray("replies")) {
                    max = Math.max(max, r.getAsJsonObject().get("commentId").getAsLong());
                }
            }
        }
        return max + 1;
    }

    private static int intParam(AppServer.Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
