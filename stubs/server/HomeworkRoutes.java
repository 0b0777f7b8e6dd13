package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in endpoints (stubs/) for homeworkpapertest's study notes and clock-in
 * (HomeWorkApis.getStudyNote / commitStudyNote / commitClockStudy). The notes of each plan are kept
 * in data/homework-notes.json (by planId); a committed note (its uploaded image urls) is kept under
 * "homework-note-commits" by stuCouId-planId and read back by getStudyNote and by the note page the
 * commit answers with; a clock-in is kept in the list "homework-clockins" and shown by the course's
 * clock-in page the submit answers with.
 */
final class HomeworkRoutes {

    private HomeworkRoutes() {
    }

    static void register(AppServer server) {
        server.route("/icenter-go/StudyNote/getStudyNote", HomeworkRoutes::studyNote);
        server.route("/icenter-go/StudyNote/commit", HomeworkRoutes::commitNote);
        server.route("/icenter-go/StudyNote/myNote", call -> page("我的笔记",
                call.data.object("homework-note-commits").getAsJsonObject(call.param("key"))));
        server.route("/icenter-go/habit/submit", HomeworkRoutes::clockIn);
        server.route("/icenter-go/habit/list", HomeworkRoutes::clockIns);
    }

    private static Object studyNote(AppServer.Call call) {
        JsonElement plan = call.data.object("homework-notes").get(call.param("planId"));
        if (plan == null) {
            throw new AppServer.Refusal("没有这节课的笔记");
        }
        JsonObject note = plan.getAsJsonObject().deepCopy();
        JsonObject user = call.user();
        note.addProperty("stuName", user == null ? "" : user.get("nickname").getAsString());
        note.addProperty("stuImg", user == null || !user.has("avatar_path") ? "" : StartRoutes.absolute(call, user.get("avatar_path").getAsString()));
        JsonObject commit = call.data.object("homework-note-commits").getAsJsonObject(key(call));
        if (commit != null) {
            note.getAsJsonObject("myNotes").addProperty("commitTips",
                    "已上传" + commit.getAsJsonArray("imgList").size() + "张笔记");
        }
        return note;
    }

    private static Object commitNote(AppServer.Call call) {
        JsonArray images = images(call);
        if (call.data.object("homework-notes").get(call.param("planId")) == null) {
            throw new AppServer.Refusal("没有这节课的笔记");
        }
        JsonObject commit = new JsonObject();
        commit.add("imgList", images);
        commit.addProperty("shareImg", call.param("shareImg"));
        call.data.object("homework-note-commits").add(key(call), commit);
        JsonObject answer = new JsonObject();
        answer.addProperty("schemePath", StartRoutes.absolute(call, "/icenter-go/StudyNote/myNote?key=" + key(call)));
        return answer;
    }

    private static Object clockIn(AppServer.Call call) {
        JsonObject clockIn = new JsonObject();
        clockIn.addProperty("courseId", call.param("courseId"));
        clockIn.addProperty("itemId", call.param("itemId"));
        clockIn.add("imgList", images(call));
        call.data.list("homework-clockins").add(clockIn);
        JsonObject answer = new JsonObject();
        // The app's own link (JumpBll): the module "browser" with the page's url, as StartPath hands a web address.
        JsonObject p = new JsonObject();
        p.addProperty("url", StartRoutes.absolute(call, "/icenter-go/habit/list?courseId=" + call.param("courseId")));
        JsonObject d = new JsonObject();
        d.add("p", p);
        answer.addProperty("schemePath", "xeswangxiao://xrsApp?m=browser&d=" + URLEncoder.encode(d.toString(), StandardCharsets.UTF_8));
        return answer;
    }

    private static Object clockIns(AppServer.Call call) {
        JsonObject all = new JsonObject();
        JsonArray images = new JsonArray();
        for (JsonElement e : call.data.list("homework-clockins")) {
            if (call.param("courseId").equals(e.getAsJsonObject().get("courseId").getAsString())) {
                images.addAll(e.getAsJsonObject().getAsJsonArray("imgList"));
            }
        }
        all.add("imgList", images);
        return page("打卡记录", all);
    }

    /** The uploaded images (a JSON list of urls); a commit without any is refused. */
    private static JsonArray images(AppServer.Call call) {
        JsonArray images = call.param("imgList").isEmpty() ? new JsonArray() : JsonParser.parseString(call.param("imgList")).getAsJsonArray();
        if (images.size() == 0) {
            throw new AppServer.Refusal("请先上传图片");
        }
        return images;
    }

    private static String key(AppServer.Call call) {
        return call.param("stuCouId") + "-" + call.param("planId");
    }

    /** A page with the kept images, for the app's browser. */
    private static AppServer.Raw page(String title, JsonObject kept) {
        StringBuilder html = new StringBuilder("<html><body><h3>" + title + "</h3>");
        if (kept != null) {
            for (JsonElement url : kept.getAsJsonArray("imgList")) {
                html.append("<img src=\"").append(url.getAsString()).append("\" width=\"100%\"/>");
            }
        }
        return new AppServer.Raw(200, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
