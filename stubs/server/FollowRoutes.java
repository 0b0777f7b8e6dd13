package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in endpoints (stubs/) of the discover tab (modules.contentcenter.follow): a channel's card
 * list (/galaxyapi/Rec/Recommend/getFeedList), the followed teachers' cards
 * (/galaxyapi/Feed/Feed/getList; the same for "my teachers", /galaxyapi/Teacher/Feed/getList), "not interested" (/galaxyapi/Rec/Recommend/notLike) and follow /
 * unfollow (/galaxyapi/Follow/Follow/follow), the followed and the recommended teachers
 * (/galaxyapi/Follow/Follow/getList, getRecList), a moment's detail (/galaxyapi/detail/moment/getInfo, from follow-moments). Cards and teachers come from follow-feed; what a viewer marked not
 * interested (follow-notlike) and whom a user follows (follow-follows) are kept from the requests.
 */
final class FollowRoutes {

    private FollowRoutes() {
    }

    static void register(AppServer server) {
        server.route("/galaxyapi/Rec/Recommend/getFeedList", FollowRoutes::feedList);
        server.route("/galaxyapi/Feed/Feed/getList", FollowRoutes::newsList);
        server.route("/galaxyapi/Teacher/Feed/getList", FollowRoutes::newsList);
        server.route("/galaxyapi/Rec/Recommend/notLike", FollowRoutes::notLike);
        server.route("/galaxyapi/Follow/Follow/follow", FollowRoutes::follow);
        server.route("/galaxyapi/Follow/Follow/getList", call -> creators(call, true));
        server.route("/galaxyapi/Follow/Follow/getRecList", call -> creators(call, false));
        server.route("/galaxyapi/detail/moment/getInfo", FollowRoutes::momentDetail);
    }

    /**
     * FollowModelBean: the teachers the user follows (signed-in users only), or all recommended
     * teachers with the user's follow state; a page of "size" at a time.
     */
    private static Object creators(AppServer.Call call, boolean followedOnly) {
        JsonObject user = followedOnly ? call.requireUser() : call.user();
        Set<String> followed = user == null ? new HashSet<>() : followed(call, user.get("user_id").getAsString());
        JsonArray all = new JsonArray();
        for (JsonElement item : call.data.object("follow-feed").getAsJsonObject("creators").getAsJsonArray("itemList")) {
            JsonObject msg = item.getAsJsonObject().getAsJsonObject("itemMsg");
            boolean isFollowed = followed.contains(msg.get("creatorId").getAsString());
            if (followedOnly && !isFollowed) {
                continue;
            }
            JsonObject bean = new JsonObject();
            for (String field : new String[]{"creatorId", "creatorName", "creatorIntroduction", "creatorAvatar"}) {
                bean.add(field, msg.get(field));
            }
            bean.add("jumpSchema", item.getAsJsonObject().getAsJsonObject("jumpMsg").get("jumpUrl"));
            bean.addProperty("followed", isFollowed);
            all.add(bean);
        }
        int size = call.param("size").isEmpty() ? 10 : Integer.parseInt(call.param("size"));
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", all.size());
        answer.addProperty("isEnd", page * size >= all.size() ? 1 : 0);
        answer.add("list", list);
        return answer;
    }

    /**
     * MomentDetailBean: a moment of follow-moments (an offline one as it is, with its msg), its
     * author's follow state for the viewer; an unknown one is refused.
     */
    private static Object momentDetail(AppServer.Call call) {
        JsonObject moment = call.data.object("follow-moments").getAsJsonObject(call.param("itemId"));
        if (moment == null) {
            throw new AppServer.Refusal("该动态不存在");
        }
        JsonObject answer = moment.deepCopy();
        JsonObject user = call.user();
        if (answer.has("creatorInfo")) {
            for (JsonElement e : answer.getAsJsonObject("creatorInfo").getAsJsonArray("lists")) {
                JsonObject creator = e.getAsJsonObject();
                creator.addProperty("isFollowed", user != null
                        && followed(call, user.get("user_id").getAsString()).contains(creator.get("creatorId").getAsString()));
            }
        }
        return answer;
    }

    /** The asked channel's cards, less those the viewer marked not interested, one page at a time; an unknown channel is refused. */
    private static Object feedList(AppServer.Call call) {
        JsonObject feed = call.data.object("follow-feed");
        JsonArray channel = feed.getAsJsonObject("channels").getAsJsonArray(call.param("tabId"));
        if (channel == null) {
            throw new AppServer.Refusal("频道不存在");
        }
        JsonArray kept = new JsonArray();
        Set<String> notLiked = notLiked(call);
        for (JsonElement section : channel) {
            if (!notLiked.contains(itemId(section))) {
                kept.add(section);
            }
        }
        return page(call, feed, kept);
    }

    /**
     * The cards of the teachers the user follows (a login card when signed out; a "no one followed"
     * card with the teachers to follow when the user follows no one).
     */
    private static Object newsList(AppServer.Call call) {
        JsonObject feed = call.data.object("follow-feed");
        JsonObject user = call.user();
        JsonArray sections = new JsonArray();
        if (user == null) {
            sections.add(remind(feed.get("loginTip").getAsString(), 0));
        } else {
            Set<String> followed = followed(call, user.get("user_id").getAsString());
            Set<String> notLiked = notLiked(call);
            Set<String> seen = new HashSet<>();
            for (Map.Entry<String, JsonElement> channel : feed.getAsJsonObject("channels").entrySet()) {
                for (JsonElement section : channel.getValue().getAsJsonArray()) {
                    String creatorId = creatorId(section);
                    String itemId = itemId(section);
                    if (creatorId != null && followed.contains(creatorId) && !notLiked.contains(itemId) && seen.add(itemId)) {
                        sections.add(section);
                    }
                }
            }
            if (sections.size() == 0) {
                sections.add(remind(feed.get("noFollowTip").getAsString(), 1));
                JsonObject creators = feed.getAsJsonObject("creators").deepCopy();
                for (JsonElement item : creators.getAsJsonArray("itemList")) {
                    JsonObject msg = item.getAsJsonObject().getAsJsonObject("itemMsg");
                    msg.addProperty("isFollowed", followed.contains(msg.get("creatorId").getAsString()) ? 1 : 0);
                }
                sections.add(creators);
            }
        }
        return page(call, feed, sections);
    }

    /** Records that the viewer does not want the item (content or advert) again. */
    private static Object notLike(AppServer.Call call) {
        if (call.param("itemId").isEmpty()) {
            throw new AppServer.Refusal("缺少内容id");
        }
        if (!notLiked(call).contains(call.param("itemId"))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("viewer", viewer(call));
            entry.addProperty("itemId", call.param("itemId"));
            entry.addProperty("type", call.param("type"));
            call.data.list("follow-notlike").add(entry);
        }
        return new JsonObject();
    }

    /** type 1 follows the creator, type 2 stops following; signed-in users only. */
    private static Object follow(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        String creatorId = call.param("creatorId");
        JsonArray follows = call.data.list("follow-follows");
        for (Iterator<JsonElement> it = follows.iterator(); it.hasNext(); ) {
            JsonObject f = it.next().getAsJsonObject();
            if (f.get("user").getAsString().equals(userId) && f.get("creatorId").getAsString().equals(creatorId)) {
                it.remove();
            }
        }
        if ("1".equals(call.param("type"))) {
            JsonObject f = new JsonObject();
            f.addProperty("user", userId);
            f.addProperty("creatorId", creatorId);
            follows.add(f);
        } else if (!"2".equals(call.param("type"))) {
            throw new AppServer.Refusal("关注类型错误");
        }
        return new JsonObject();
    }

    /** The asked page (from 1) of pageSize sections; isLoadAll once nothing follows it. */
    private static JsonObject page(AppServer.Call call, JsonObject feed, JsonArray sections) {
        int size = feed.get("pageSize").getAsInt();
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int from = Math.max(0, (page - 1) * size);
        int to = Math.min(sections.size(), from + size);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(sections.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("sectionList", list);
        answer.addProperty("isLoadAll", to >= sections.size() ? 1 : 0);
        answer.addProperty("traceId", UUID.randomUUID().toString());
        return answer;
    }

    private static JsonObject remind(String title, int cardType) {
        JsonObject msg = new JsonObject();
        msg.addProperty("title", title);
        msg.addProperty("cardType", cardType);
        JsonObject item = new JsonObject();
        item.add("itemMsg", msg);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject section = new JsonObject();
        section.addProperty("templateId", 301);
        section.add("itemList", items);
        return section;
    }

    /** The signed-in user, or the device for a tourist. */
    private static String viewer(AppServer.Call call) {
        JsonObject user = call.user();
        return user != null ? user.get("user_id").getAsString() : "device:" + call.header("identifierForClient");
    }

    private static Set<String> notLiked(AppServer.Call call) {
        String viewer = viewer(call);
        Set<String> ids = new HashSet<>();
        for (JsonElement e : call.data.list("follow-notlike")) {
            if (e.getAsJsonObject().get("viewer").getAsString().equals(viewer)) {
                ids.add(e.getAsJsonObject().get("itemId").getAsString());
            }
        }
        return ids;
    }

    private static Set<String> followed(AppServer.Call call, String userId) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : call.data.list("follow-follows")) {
            if (e.getAsJsonObject().get("user").getAsString().equals(userId)) {
                ids.add(e.getAsJsonObject().get("creatorId").getAsString());
            }
        }
        return ids;
    }

    private static JsonObject firstItemMsg(JsonElement section) {
        JsonArray items = section.getAsJsonObject().getAsJsonArray("itemList");
        return items == null || items.size() == 0 ? null : items.get(0).getAsJsonObject().getAsJsonObject("itemMsg");
    }

    private static String itemId(JsonElement section) {
        JsonObject msg = firstItemMsg(section);
        return msg == null || !msg.has("itemId") ? null : msg.get("itemId").getAsString();
    }

    private static String creatorId(JsonElement section) {
        JsonObject msg = firstItemMsg(section);
        if (msg == null || !msg.has("authorMsg")) {
            return null;
        }
        // the two small cards (402) name their creator beside the author
        JsonObject author = msg.getAsJsonObject("authorMsg");
        return (author.has("creatorId") ? author : msg).get("creatorId").getAsString();
    }
}
