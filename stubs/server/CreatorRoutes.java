package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the creator page (modules.contentcenter.creatorpage), from
 * creator-profiles: the header (/galaxyapi/Creator/Header/getHeaderInfo by creatorId, or the
 * study centre's /icenter-go/App/StudyCenter/teacherInfo by teacherId; followed and fans from
 * FollowRoutes' follow-follows), the feed (/Creator/Feed/getFeedList, of one category if asked,
 * pageSize a page), the courses (/Creator/Course/getCourseList), the evaluation
 * (/evaluationentrance by teacherIds[]), the share card (/Creator/Share/getBusinessCard) and the
 * stickers (/commentapi/api/v2/memecreator/getList; /memeuser/add keeps a user's added stickers in
 * creator-memes-added, at most addMax, the oldest replaced beyond it; an unlisted one is refused, an offline
 * one with 80080005).
 */
final class CreatorRoutes {

    private CreatorRoutes() {
    }

    static void register(AppServer server) {
        server.route("/galaxyapi/Creator/Header/getHeaderInfo", call -> header(call, creator(call, "creatorId", call.param("creatorId"))));
        server.route("/icenter-go/App/StudyCenter/teacherInfo", call -> header(call, creator(call, "teacherId", call.param("teacherId"))));
        server.route("/galaxyapi/Creator/Feed/getFeedList", CreatorRoutes::feed);
        server.route("/galaxyapi/Creator/Course/getCourseList", CreatorRoutes::courses);
        server.route("/evaluationentrance", call -> creator(call, "teacherId", call.param("teacherIds[]")).get("evaluation"));
        server.route("/galaxyapi/Creator/Share/getBusinessCard", CreatorRoutes::businessCard);
        server.route("/commentapi/api/v2/memecreator/getList", CreatorRoutes::memes);
        server.route("/commentapi/api/v2/memeuser/add", CreatorRoutes::addMeme);
    }

    /** The creator whose base field has the asked value; an unknown one is refused as the app's 2002 (empty page). */
    private static JsonObject creator(AppServer.Call call, String field, String value) {
        for (JsonElement e : call.data.object("creator-profiles").getAsJsonArray("creators")) {
            if (e.getAsJsonObject().getAsJsonObject("base").get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal(2002, "该老师主页不存在");
    }

    private static Object header(AppServer.Call call, JsonObject creator) {
        JsonObject answer = creator.deepCopy();
        for (String field : new String[]{"feed", "categorys", "evaluation", "businessCard", "memes"}) {
            answer.remove(field);
        }
        JsonObject base = answer.getAsJsonObject("base");
        String creatorId = base.get("creatorId").getAsString();
        JsonObject user = call.user();
        int fans = base.get("fansNum").getAsInt();
        boolean followed = false;
        for (JsonElement e : call.data.list("follow-follows")) {
            if (e.getAsJsonObject().get("creatorId").getAsString().equals(creatorId)) {
                fans++;
                followed |= user != null && e.getAsJsonObject().get("user").getAsString().equals(user.get("user_id").getAsString());
            }
        }
        base.addProperty("fansNum", String.valueOf(fans));
        base.addProperty("isFollowed", followed);
        return answer;
    }

    /** FollowContentCardEntity: a page of the creator's feed items, with the categories to filter by. */
    private static Object feed(AppServer.Call call) {
        JsonObject creator = creator(call, "creatorId", call.param("creatorId"));
        String category = call.param("category");
        JsonArray items = new JsonArray();
        for (JsonElement e : creator.getAsJsonArray("feed")) {
            if (category.isEmpty() || e.getAsJsonObject().get("category").getAsString().equals(category)) {
                items.add(e);
            }
        }
        int size = call.data.object("creator-profiles").get("pageSize").getAsInt();
        JsonObject answer = page(call, items, size, "itemList");
        answer.add("categorys", creator.get("categorys"));
        return answer;
    }

    private static Object courses(AppServer.Call call) {
        JsonObject creator = creator(call, "creatorId", call.param("creatorId"));
        JsonArray courses = creator.getAsJsonObject("courses").getAsJsonArray("courseList");
        return page(call, courses, call.data.object("creator-profiles").get("pageSize").getAsInt(), "courseList");
    }

    private static JsonObject page(AppServer.Call call, JsonArray all, int size, String name) {
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add(name, list);
        answer.addProperty("curPageSize", list.size());
        answer.addProperty("size", size);
        return answer;
    }

    private static Object businessCard(AppServer.Call call) {
        JsonObject answer = new JsonObject();
        answer.add("url", creator(call, "creatorId", call.param("creatorId")).get("businessCard"));
        return answer;
    }

    /** CreatorEmojiInfoEntity: the creator's stickers, each marked added for the signed-in user. */
    private static Object memes(AppServer.Call call) {
        JsonObject creator = creator(call, "creatorId", call.param("creatorId"));
        JsonObject user = call.user();
        JsonArray memes = new JsonArray();
        for (JsonElement e : creator.getAsJsonArray("memes")) {
            JsonObject meme = e.getAsJsonObject().deepCopy();
            meme.addProperty("addStatus", user != null && added(call, user).contains(meme.get("memeId")) ? 1 : 0);
            memes.add(meme);
        }
        JsonObject answer = new JsonObject();
        answer.add("addMax", call.data.object("creator-profiles").get("addMax"));
        answer.add("memeList", memes);
        return answer;
    }

    private static Object addMeme(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonArray added = added(call, user);
        for (JsonElement c : call.data.object("creator-profiles").getAsJsonArray("creators")) {
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("memes")) {
                JsonObject meme = m.getAsJsonObject();
                if (meme.get("memeId").getAsString().equals(call.param("memeId"))) {
                    if (meme.get("status").getAsInt() != 1) {
                        throw new AppServer.Refusal(80080005, "表情包已下架");
                    }
                    if (!added.contains(meme.get("memeId"))) {
                        // At the limit the new one takes the place of the oldest, as the app's dialog says.
                        if (added.size() >= call.data.object("creator-profiles").get("addMax").getAsInt()) {
                            added.remove(0);
                        }
                        added.add(meme.get("memeId"));
                    }
                    return new JsonObject();
                }
            }
        }
        throw new AppServer.Refusal("表情包不存在");
    }

    /** The sticker ids the user added, kept in creator-memes-added. */
    private static JsonArray added(AppServer.Call call, JsonObject user) {
        String userId = user.get("user_id").getAsString();
        for (JsonElement e : call.data.list("creator-memes-added")) {
            if (e.getAsJsonObject().get("user").getAsString().equals(userId)) {
                return e.getAsJsonObject().getAsJsonArray("memeIds");
            }
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("user", userId);
        kept.add("memeIds", new JsonArray());
        call.data.list("creator-memes-added").add(kept);
        return kept.getAsJsonArray("memeIds");
    }
}
