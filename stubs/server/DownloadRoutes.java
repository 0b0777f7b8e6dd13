package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in endpoints (stubs/) of the download service and the offline downloads.
 * <p>
 * The package lists the download service reads when it starts (com.evrirex.common.download.inits
 * ResourcesInit and ConfigureInit): data.list of the sets "resource-packages" and
 * "configure-packages", a url kept as a path made a url on this server (the package itself can be a
 * file kept under /cloud/). Neither set is kept in stubs/server/data, so the service has nothing to
 * preload until one is.
 * <p>
 * Offline downloads (modules.downLoad), from data/download-courses.json (a course's chapters and
 * lessons, each lesson with its number of video segments and, where the server lacks some, the number it
 * holds) and data/download-video.json (the one
 * small MPEG-TS segment every lesson's video is made of): a course's download list
 * (recordDownList, the signed-in account's course by its stuCouId), the lesson check before a
 * download (MyCourse/getTestInfo), a lesson's playlist (downloadStuVideo: an m3u8 whose segment
 * lines are relative to /Video/getVideoPath/), the segments themselves, the report of a
 * finished download (MyCourse/gainStudyOperate), the local course page's check that a course is
 * still the student's (checkDownVideo: "success" for a course it keeps) and the player's questions
 * of a lesson (downVideoTestList: the lesson's testList, none unless kept), and the local course page's check
 * of every downloaded course (getStuLearnCourses: the signed-in account's study-courses by courseId, the
 * expired ones locked; a course not listed is out of date). An unknown course or lesson is refused. Replays: a live course's lessons of data/live-plans.json (liveCourseStudy),
 * an ended lesson's video path (videopath/get) to its video on this server (/download-replay/, the
 * segment of download-video.json) and its whiteboard history (getHBMessagesFileUrlByLiveId: none
 * kept, an empty url); entering and its interaction events are LiveRoutes' playback endpoints.
 */
final class DownloadRoutes {

    private DownloadRoutes() {
    }

    static void register(AppServer server) {
        server.route("/appbaseapi/v1/app/resources", call -> packages(call, "resource-packages", "url"));
        server.route("/appbaseapi/v1/app/configures", call -> packages(call, "configure-packages", "ossUrl"));
        server.route("/icenter/App/StudyCenter/MyCourse/recordDownList", DownloadRoutes::recordDownList);
        server.route("/MyCourse/getTestInfo", call -> {
            call.requireUser();
            lesson(call, call.param("stuCouId"), call.param("sectionId"));
            return new JsonArray();
        });
        server.route("/App/Mobile/downloadStuVideo", DownloadRoutes::playlist);
        server.route("/Video/getVideoPath/", DownloadRoutes::segment);
        server.route("/App/Mobile/checkDownVideo", call -> {
            call.requireUser();
            course(call, call.param("sourceCode"));
            return "success";
        });
        server.route("/App/InteractiveGet/downVideoTestList", call -> {
            JsonObject lesson = lesson(call, call.param("sectionId"));
            JsonObject answer = new JsonObject();
            answer.addProperty("interactiveLog", "");
            answer.add("testList", lesson != null && lesson.has("testList") ? lesson.get("testList") : new JsonArray());
            return answer;
        });
        server.route("/MyCourse/gainStudyOperate", call -> {
            call.requireUser();
            return new JsonObject();
        });
        server.route("/icenter/App/StudyCenter/MyPlans/getStuLearnCourses", call -> {
            String userId = call.requireUser().get("user_id").getAsString();
            JsonObject answer = new JsonObject();
            answer.add("courseIdsNormal", new JsonArray());
            answer.add("courseIdsLock", new JsonArray());
            for (JsonElement e : call.data.list("study-courses")) {
                JsonObject course = e.getAsJsonObject();
                if (course.get("user_id").getAsString().equals(userId)) {
                    answer.getAsJsonArray("1".equals(course.get("isExpired").getAsString()) ? "courseIdsLock" : "courseIdsNormal").add(course.get("courseId"));
                }
            }
            return answer;
        });
        server.route("/icenter/App/StudyCenter/MyPlans/liveCourseStudy", DownloadRoutes::replayList);
        server.route("/v1/student/videopath/get", DownloadRoutes::replayPaths);
        server.route("/download-replay/", call -> {
            replay(call, call.path.substring(call.path.lastIndexOf('/') + 1));
            return new AppServer.Raw(200, Base64.getDecoder().decode(call.data.object("download-video").get("segment").getAsString()), "video/mp2t");
        });
        server.route("/chat/v4/getHBMessagesFileUrlByLiveId", call -> {
            replay(call, call.param("liveId"));
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "");
            return answer;
        });
    }

    /** A lesson of live-plans.json that has ended (its replay), or a refusal. */
    private static JsonObject replay(AppServer.Call call, String planId) {
        for (JsonElement e : call.data.list("live-plans")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("planId").getAsString().equals(planId) && plan.get("endMinutes").getAsLong() < 0) {
                return plan;
            }
        }
        throw new AppServer.Refusal("回放不存在");
    }

    /**
     * A live course's replays as DownLoadHttpResponseParser.parseLiveCourseList reads them: the
     * lessons of live-plans.json of the student's course (stuCouId, courseId; or courseId where the
     * stuCouId is the account's in study-courses), status 4 once ended,
     * each with its room model version (1 unless given), its pattern and the size of its video.
     */
    private static Object replayList(AppServer.Call call) {
        JsonObject user = call.requireUser();
        // the study center names the student's course by its study-courses stuCouId
        boolean studied = false;
        for (JsonElement e : call.data.list("study-courses")) {
            JsonObject c = e.getAsJsonObject();
            studied |= c.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && c.get("stuCouId").getAsString().equals(call.param("stuCouId"))
                    && c.get("courseId").getAsString().equals(call.param("courseId"));
        }
        int size = Base64.getDecoder().decode(call.data.object("download-video").get("segment").getAsString()).length;
        JsonArray chapters = new JsonArray();
        JsonObject answer = new JsonObject();
        for (JsonElement e : call.data.list("live-plans")) {
            JsonObject plan = e.getAsJsonObject();
            if ((studied || plan.get("stuCouId").getAsString().equals(call.param("stuCouId")))
                    && plan.get("courseId").getAsString().equals(call.param("courseId"))) {
                JsonObject chapter = new JsonObject();
                chapter.addProperty("id", plan.get("planId").getAsString());
                chapter.addProperty("class_id", plan.get("classId").getAsString());
                chapter.addProperty("name", plan.get("name").getAsString());
                chapter.addProperty("status", plan.get("endMinutes").getAsLong() < 0 ? 4 : 1);
                chapter.addProperty("videoSize", String.valueOf(size));
                chapter.addProperty("planVersion", plan.has("planVersion") ? plan.get("planVersion").getAsInt() : 1);
                chapter.addProperty("planPattern", plan.get("pattern").getAsInt());
                chapters.add(chapter);
                answer.addProperty("subjectId", plan.get("subjectIds").getAsString());
                answer.addProperty("subjectName", plan.get("subjectName").getAsString());
            }
        }
        if (chapters.size() == 0) {
            throw new AppServer.Refusal("课程不存在");
        }
        answer.add("termId", new JsonArray());
        answer.add("chapterList", chapters);
        return answer;
    }

    /** The replays' video paths (LargeClassVideoPathEntity): a file of this server for each asked lesson that has ended. */
    private static Object replayPaths(AppServer.Call call) {
        call.requireUser();
        JsonArray answer = new JsonArray();
        for (JsonElement id : call.json.getAsJsonArray("planIds")) {
            JsonObject plan = replay(call, id.getAsString());
            JsonObject path = new JsonObject();
            path.addProperty("planId", plan.get("planId").getAsInt());
            path.addProperty("planPattern", plan.get("pattern").getAsInt());
            JsonArray mp4 = new JsonArray();
            mp4.add(StartRoutes.absolute(call, "/download-replay/" + id.getAsString()));
            path.add("mp4Path", mp4);
            answer.add(path);
        }
        return answer;
    }

    private static Object packages(AppServer.Call call, String set, String urlField) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list(set)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty(urlField, StartRoutes.absolute(call, item.get(urlField).getAsString()));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static JsonObject course(AppServer.Call call, String stuCouId) {
        for (JsonElement e : call.data.list("download-courses")) {
            if (e.getAsJsonObject().get("stuCouId").getAsString().equals(stuCouId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("课程不存在");
    }

    /** A lesson of any course, or null. */
    private static JsonObject lesson(AppServer.Call call, String sectionId) {
        for (JsonElement course : call.data.list("download-courses")) {
            for (JsonElement chapter : course.getAsJsonObject().getAsJsonArray("chapterList")) {
                for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("sectionList")) {
                    if (section.getAsJsonObject().get("id").getAsString().equals(sectionId)) {
                        return section.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject lesson(AppServer.Call call, String stuCouId, String sectionId) {
        for (JsonElement chapter : course(call, stuCouId).getAsJsonArray("chapterList")) {
            for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("sectionList")) {
                if (section.getAsJsonObject().get("id").getAsString().equals(sectionId)) {
                    return section.getAsJsonObject();
                }
            }
        }
        throw new AppServer.Refusal("视频不存在");
    }

    /** The course's chapters and lessons, as DownLoadHttpResponseParser.parseDownloadRecordList reads them. */
    private static Object recordDownList(AppServer.Call call) {
        call.requireUser();
        JsonObject course = course(call, call.param("userCourseId"));
        JsonArray chapters = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("chapterList")) {
            JsonObject chapter = e.getAsJsonObject().deepCopy();
            chapter.addProperty("stuCouId", course.get("stuCouId").getAsString());
            chapters.add(chapter);
        }
        JsonObject answer = new JsonObject();
        answer.add("chapterList", chapters);
        return answer;
    }

    /** The lesson's playlist: as many segments as the lesson keeps, named by lesson and index. */
    private static Object playlist(AppServer.Call call) {
        call.requireUser();
        String sectionId = call.param("sectionId");
        int segments = lesson(call, call.param("sourceCode"), sectionId).get("segments").getAsInt();
        int seconds = call.data.object("download-video").get("segmentSeconds").getAsInt();
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n");
        for (int i = 0; i < segments; i++) {
            m3u8.append("#EXTINF:").append(seconds).append(".0,\n").append(sectionId).append("-").append(i).append(".ts\n");
        }
        m3u8.append("#EXT-X-ENDLIST\n");
        return new AppServer.Raw(200, m3u8.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }

    /**
     * A segment named in a playlist ("<lesson>-<index>.ts") that the server holds: a lesson keeps its
     * first "held" segments (all of them when it names none); any other name is not found.
     */
    private static Object segment(AppServer.Call call) {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        JsonObject lesson = name.matches("\\w+-\\d+\\.ts") ? lesson(call, name.substring(0, name.indexOf('-'))) : null;
        int index = lesson == null ? 0 : Integer.parseInt(name.substring(name.indexOf('-') + 1, name.length() - 3));
        if (lesson == null || index >= (lesson.has("held") ? lesson.get("held") : lesson.get("segments")).getAsInt()) {
            return new AppServer.Raw(404, new byte[0], "text/plain");
        }
        byte[] bytes = Base64.getDecoder().decode(call.data.object("download-video").get("segment").getAsString());
        return new AppServer.Raw(200, bytes, "video/mp2t");
    }
}
