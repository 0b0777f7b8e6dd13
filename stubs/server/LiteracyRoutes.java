package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in endpoints (stubs/) of the literacy class detail page (modules.creative.literacyclass) on the
 * ability host (/ability/...) and the record host's section list, from data/apps-literacy.json: the
 * course details (course, teacher, likes and flowers, chapters, recommendations, the first comment page),
 * comment pages by sort (1 hot: most likes first, 2 newest), the sections of a chapter and each
 * section's play address (a tone the route writes, the seconds the data gives). Likes of the course,
 * flowers for the teacher and likes of comments are kept per user (the signed-in account, else the
 * device the request names) in literacy-likes, literacy-flowers and literacy-comment-likes, and counted
 * back into the details; plays in literacy-plays, punched progress points in literacy-progress.
 */
final class LiteracyRoutes {
    private static final String ABILITY = "/ability";

    private LiteracyRoutes() {
    }

    static void register(AppServer server) {
        server.route(ABILITY + "/course/courseDetails", LiteracyRoutes::details);
        server.route(ABILITY + "/evaluate/msgList", call -> comments(call, course(call, call.param("cid")),
                call.param("sortType"), number(call.param("page"), 1), number(call.param("limit"), 20)));
        server.route(ABILITY + "/support/giveLike", call -> mark(call, "literacy-likes", "courseId", true));
        server.route(ABILITY + "/support/cancelLike", call -> mark(call, "literacy-likes", "courseId", false));
        server.route(ABILITY + "/support/giveFlower", call -> mark(call, "literacy-flowers", "teacherId", true));
        server.route(ABILITY + "/support/cancelFlower", call -> mark(call, "literacy-flowers", "teacherId", false));
        server.route(ABILITY + "/evaluate/like", call -> mark(call, "literacy-comment-likes", "mid", true));
        server.route(ABILITY + "/evaluate/unlike", call -> mark(call, "literacy-comment-likes", "mid", false));
        server.route(ABILITY + "/course/updateLikeFlower", call -> {
            JsonObject course = course(call, call.param("courseId"));
            JsonObject answer = new JsonObject();
            answer.add("teacherInfo", teacher(call, course));
            answer.add("interactInfo", interact(call, course));
            return answer;
        });
        server.route(ABILITY + "/course/playCount", call -> {
            JsonObject course = course(call, call.param("courseId"));
            JsonObject play = new JsonObject();
            play.addProperty("courseId", call.param("courseId"));
            call.data.list("literacy-plays").add(play);
            JsonObject answer = new JsonObject();
            answer.addProperty("playCount", String.valueOf(playCount(call, course)));
            return answer;
        });
        server.route(ABILITY + "/card/uploadProgress", call -> {
            JsonObject point = new JsonObject();
            point.addProperty("who", who(call));
            point.addProperty("chapterId", call.param("chapterId"));
            point.addProperty("point", call.param("point"));
            call.data.list("literacy-progress").add(point);
            return new JsonObject();
        });
        server.route(ABILITY + "/card/cardStatus", LiteracyRoutes::cardStatus);
        server.route("/App/MobileLists/getChapterSectionRelation", LiteracyRoutes::sections);
        server.route(ABILITY + "/section/play", call -> StartRoutes.absolute(call,
                ABILITY + "/section/video.wav?sectionId=" + call.param("sectionId")));
        server.route(ABILITY + "/section/video.wav", call -> new AppServer.Raw(200,
                CreativeRoutes.tone(section(call, call.param("sectionId")).get("seconds").getAsInt()), "audio/wav"));
    }

    private static JsonObject course(AppServer.Call call, String courseId) {
        for (JsonElement e : call.data.object("apps-literacy").getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("课程不存在");
    }

    private static JsonObject section(AppServer.Call call, String sectionId) {
        for (JsonElement c : call.data.object("apps-literacy").getAsJsonArray("courses")) {
            for (JsonElement chapter : c.getAsJsonObject().getAsJsonArray("chapters")) {
                for (JsonElement s : chapter.getAsJsonObject().getAsJsonArray("sections")) {
                    if (s.getAsJsonObject().get("id").getAsString().equals(sectionId)) {
                        return s.getAsJsonObject();
                    }
                }
            }
        }
        throw new AppServer.Refusal("视频不存在");
    }

    /** The signed-in account, else the device the request names. */
    private static String who(AppServer.Call call) {
        JsonObject user = call.user();
        return user != null ? user.get("user_id").getAsString() : "device:" + call.header("identifierForClient");
    }

    /** Adds (once) or removes this user's mark on the target the request names. */
    private static Object mark(AppServer.Call call, String list, String field, boolean on) {
        String target = call.param(field);
        if (target.isEmpty()) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonArray marks = call.data.list(list);
        String who = who(call);
        for (int i = marks.size() - 1; i >= 0; i--) {
            JsonObject m = marks.get(i).getAsJsonObject();
            if (m.get("target").getAsString().equals(target) && m.get("who").getAsString().equals(who)) {
                if (on) {
                    return new JsonObject();
                }
                marks.remove(i);
            }
        }
        if (on) {
            JsonObject m = new JsonObject();
            m.addProperty("target", target);
            m.addProperty("who", who);
            marks.add(m);
        }
        return new JsonObject();
    }

    private static int count(AppServer.Call call, String list, String target) {
        int n = 0;
        for (JsonElement e : call.data.list(list)) {
            n += e.getAsJsonObject().get("target").getAsString().equals(target) ? 1 : 0;
        }
        return n;
    }

    private static boolean marked(AppServer.Call call, String list, String target) {
        String who = who(call);
        for (JsonElement e : call.data.list(list)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("target").getAsString().equals(target) && m.get("who").getAsString().equals(who)) {
                return true;
            }
        }
        return false;
    }

    private static int playCount(AppServer.Call call, JsonObject course) {
        int n = Integer.parseInt(course.getAsJsonObject("courseInfo").get("playCount").getAsString());
        String courseId = course.get("courseId").getAsString();
        for (JsonElement e : call.data.list("literacy-plays")) {
            n += e.getAsJsonObject().get("courseId").getAsString().equals(courseId) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject teacher(AppServer.Call call, JsonObject course) {
        JsonObject teacher = course.getAsJsonObject("teacherInfo").deepCopy();
        String id = teacher.get("id").getAsString();
        teacher.addProperty("flowerCount", teacher.get("flowerCount").getAsInt() + count(call, "literacy-flowers", id));
        teacher.addProperty("flowerFlag", marked(call, "literacy-flowers", id));
        return teacher;
    }

    /** The praise (1), comment (2), download (3) and share (4) items of the title area. */
    private static JsonObject interact(AppServer.Call call, JsonObject course) {
        String courseId = course.get("courseId").getAsString();
        JsonArray list = new JsonArray();
        JsonObject praise = item("1", "点赞");
        praise.addProperty("itemNum", String.valueOf(course.get("likeCount").getAsInt() + count(call, "literacy-likes", courseId)));
        praise.addProperty("itemNumTip", course.get("likeTip").getAsString());
        praise.addProperty("likeFlag", marked(call, "literacy-likes", courseId));
        list.add(praise);
        JsonObject comment = item("2", "评论");
        comment.addProperty("itemNum", String.valueOf(course.getAsJsonArray("comments").size()));
        comment.addProperty("itemNumTip", course.get("commentTip").getAsString());
        list.add(comment);
        list.add(item("3", "下载"));
        JsonObject share = item("4", "分享");
        share.add("shareParams", course.get("share"));
        list.add(share);
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static JsonObject item(String type, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("itemType", type);
        item.addProperty("itemName", name);
        return item;
    }

    private static Object details(AppServer.Call call) {
        JsonObject course = course(call, call.param("courseId"));
        JsonObject answer = new JsonObject();
        JsonObject courseInfo = course.getAsJsonObject("courseInfo").deepCopy();
        courseInfo.addProperty("playCount", String.valueOf(playCount(call, course)));
        answer.add("courseInfo", courseInfo);
        answer.add("teacherInfo", teacher(call, course));
        answer.add("interactInfo", interact(call, course));
        JsonObject chapterInfo = new JsonObject();
        chapterInfo.add("title", course.get("chapterTitle"));
        JsonArray chapters = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("chapters")) {
            JsonObject chapter = e.getAsJsonObject().deepCopy();
            chapter.remove("sections");
            chapters.add(chapter);
        }
        chapterInfo.add("list", chapters);
        answer.add("chapterInfo", chapterInfo);
        JsonObject recommend = new JsonObject();
        JsonObject title = new JsonObject();
        title.add("mainTitle", course.get("recommendTitle"));
        recommend.add("title", title);
        JsonObject recommendList = new JsonObject();
        recommendList.add("itemList", course.get("recommend"));
        recommend.add("list", recommendList);
        answer.add("courseRecommend", recommend);
        answer.add("playInfo", course.get("playInfo"));
        JsonObject commonParams = new JsonObject();
        commonParams.add("origin", course.get("origin"));
        answer.add("commonParams", commonParams);
        answer.add("commentList", comments(call, course, "1", 1, number(call.param("limit"), 20)));
        return answer;
    }

    /** CommentListReturnData: a page of the course's comments, each with this user's like. */
    private static JsonObject comments(AppServer.Call call, JsonObject course, String sortType, int page, int limit) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : course.getAsJsonArray("comments")) {
            JsonObject comment = e.getAsJsonObject().deepCopy();
            String id = comment.get("id").getAsString();
            comment.addProperty("likeCount", String.valueOf(comment.get("likeCount").getAsInt() + count(call, "literacy-comment-likes", id)));
            comment.addProperty("isLike", marked(call, "literacy-comment-likes", id) ? "1" : "0");
            all.add(comment);
        }
        if ("2".equals(sortType)) {
            all.sort(Comparator.comparing((JsonObject c) -> c.get("createTime").getAsString()).reversed());
        } else {
            all.sort(Comparator.comparingInt((JsonObject c) -> -Integer.parseInt(c.get("likeCount").getAsString())));
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            list.add(all.get(i));
        }
        JsonObject title = course.getAsJsonObject("commentTitle").deepCopy();
        title.addProperty("assistTitle", String.valueOf(all.size()));
        JsonObject answer = new JsonObject();
        answer.add("title", title);
        answer.addProperty("msgCount", String.valueOf(all.size()));
        answer.addProperty("hasMore", page * limit < all.size());
        answer.add("list", list);
        return answer;
    }

    /** CtLiteracyChapterSectionsDetailReturnData: the chapter's sections, each with its play address. */
    private static Object sections(AppServer.Call call) {
        JsonObject course = course(call, call.param("courseId"));
        String chapterId = call.param("chapterId");
        for (JsonElement e : course.getAsJsonArray("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            if (chapter.get("id").getAsString().equals(chapterId)) {
                JsonArray items = new JsonArray();
                for (JsonElement s : chapter.getAsJsonArray("sections")) {
                    JsonObject section = s.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("id", section.get("id"));
                    item.add("name", section.get("name"));
                    item.addProperty("_studyUrl", StartRoutes.absolute(call, ABILITY + "/section/play?sectionId=" + section.get("id").getAsString()));
                    item.addProperty("interactiveLog", "");
                    item.add("videoQuestionEntityList", new JsonArray());
                    items.add(item);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("id", chapterId);
                answer.addProperty("hbTime", 30);
                answer.add("chapterSectionItemEntityList", items);
                return answer;
            }
        }
        throw new AppServer.Refusal("讲次不存在");
    }

    /** Punched (1) once this user's uploaded points of the chapter reach the course's card point. */
    private static Object cardStatus(AppServer.Call call) {
        JsonObject course = course(call, call.param("courseId"));
        String cardPoint = course.getAsJsonObject("playInfo").get("cardPoint").getAsString();
        String who = who(call);
        int result = 0;
        for (JsonElement e : call.data.list("literacy-progress")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("who").getAsString().equals(who) && p.get("chapterId").getAsString().equals(call.param("chapterId"))
                    && p.get("point").getAsString().compareTo(cardPoint) >= 0) {
                result = 1;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cardResult", result);
        return answer;
    }

    private static int number(String value, int otherwise) {
        return value.isEmpty() ? otherwise : Integer.parseInt(value);
    }
}
