package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the public lectures (modules.publiclive): the filter tags, each grade
 * with its subjects (/LecturePie/App/getFilterTags), and the lectures of a grade, subject and live type,
 * eight a page by curPage (/LecturePie/App/getLectureList, and /LecturePie/App/getSeriesLectureList
 * for the series, live type 2), all from group-lectures; a series with its lectures
 * (/LecturePie/App/getSeriesLectureDetail, seriesStatus 2 once the user reserved it) and the user's
 * reservations of a lecture or a series (/LecturePie/App/reserveLecture, reserveSeriesLecture, kept in
 * group-lecture-reserves; a reserved lecture shows status 2 to its user), a lecture's detail
 * (/LecturePie/App/getLectureInfo) and its creator with the user's follow (/LecturePie/App/getCreatorInfo,
 * from follow-feed's creators and follow-follows).
 */
final class PublicLiveRoutes {

    private static final int PAGE_SIZE = 8;

    private PublicLiveRoutes() {
    }

    static void register(AppServer server) {
        server.route("/LecturePie/App/getFilterTags", call -> {
            JsonObject answer = new JsonObject();
            answer.add("grades", call.data.object("group-lectures").get("grades"));
            return answer;
        });
        server.route("/LecturePie/App/getLectureList", PublicLiveRoutes::lectures);
        server.route("/LecturePie/App/getSeriesLectureList", PublicLiveRoutes::lectures);
        server.route("/LecturePie/App/getSeriesLectureDetail", PublicLiveRoutes::seriesDetail);
        server.route("/LecturePie/App/getLectureInfo", PublicLiveRoutes::lectureInfo);
        server.route("/LecturePie/App/getCreatorInfo", PublicLiveRoutes::creatorInfo);
        server.route("/LecturePie/App/reserveLecture", call -> reserve(call, "lecture"));
        server.route("/LecturePie/App/reserveSeriesLecture", call -> reserve(call, "series"));
    }

    private static Object lectureInfo(AppServer.Call call) {
        for (JsonElement e : call.data.object("group-lectures").getAsJsonArray("lectures")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(call.param("liveId"))) {
                return forUser(call, e.getAsJsonObject());
            }
        }
        throw new AppServer.Refusal("讲座不存在");
    }

    private static Object creatorInfo(AppServer.Call call) {
        String creatorId = call.param("creatorId");
        for (JsonElement item : call.data.object("follow-feed").getAsJsonObject("creators").getAsJsonArray("itemList")) {
            JsonObject msg = item.getAsJsonObject().getAsJsonObject("itemMsg");
            if (!msg.get("creatorId").getAsString().equals(creatorId)) {
                continue;
            }
            JsonObject answer = new JsonObject();
            for (String field : new String[]{"creatorId", "creatorName", "creatorAvatar"}) {
                answer.add(field, msg.get(field));
            }
            int fans = 0;
            boolean followed = false;
            JsonObject user = call.user();
            for (JsonElement f : call.data.list("follow-follows")) {
                if (f.getAsJsonObject().get("creatorId").getAsString().equals(creatorId)) {
                    fans++;
                    followed |= user != null && f.getAsJsonObject().get("user").getAsString().equals(user.get("user_id").getAsString());
                }
            }
            answer.addProperty("fansNum", String.valueOf(fans));
            answer.addProperty("isFollowed", followed);
            return answer;
        }
        throw new AppServer.Refusal("创作者不存在");
    }

    /** A copy of the lecture as its user sees it: a lecture to reserve (1) that the user reserved, alone or with its series, is 2. */
    private static JsonObject forUser(AppServer.Call call, JsonObject lecture) {
        JsonObject copy = lecture.deepCopy();
        JsonObject user = call.user();
        if (user != null && copy.get("status").getAsInt() == 1) {
            for (JsonElement e : call.data.list("group-lecture-reserves")) {
                JsonObject record = e.getAsJsonObject();
                String liveId = record.get("liveId").getAsString();
                if (record.get("user").equals(user.get("user_id"))
                        && ("lecture".equals(record.get("kind").getAsString()) ? liveId.equals(copy.get("courseId").getAsString())
                        : copy.has("seriesId") && liveId.equals(copy.get("seriesId").getAsString()))) {
                    copy.addProperty("status", 2);
                }
            }
        }
        return copy;
    }

    private static Object seriesDetail(AppServer.Call call) {
        JsonObject series = call.data.object("group-lectures").getAsJsonObject("series").getAsJsonObject(call.param("liveId"));
        if (series == null) {
            throw new AppServer.Refusal("系列不存在");
        }
        JsonObject answer = series.deepCopy();
        JsonObject user = call.user();
        answer.addProperty("seriesStatus", user != null && reserved(call, user, "series") ? 2 : 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.object("group-lectures").getAsJsonArray("lectures")) {
            JsonObject lecture = e.getAsJsonObject();
            if (lecture.has("seriesId") && lecture.get("seriesId").getAsString().equals(call.param("liveId"))) {
                list.add(forUser(call, lecture));
            }
        }
        answer.add("list", list);
        return answer;
    }

    /** Keeps the signed-in user's reservation of a lecture or series (once). */
    private static Object reserve(AppServer.Call call, String kind) {
        JsonObject user = call.requireUser();
        JsonObject lectures = call.data.object("group-lectures");
        boolean exists = "series".equals(kind) ? lectures.getAsJsonObject("series").has(call.param("liveId"))
                : containsLecture(lectures.getAsJsonArray("lectures"), call.param("liveId"));
        if (!exists) {
            throw new AppServer.Refusal("讲座不存在");
        }
        if (reserved(call, user, kind)) {
            throw new AppServer.Refusal("已经预约过了");
        }
        JsonObject record = new JsonObject();
        record.add("user", user.get("user_id"));
        record.addProperty("kind", kind);
        record.addProperty("liveId", call.param("liveId"));
        call.data.list("group-lecture-reserves").add(record);
        JsonObject answer = new JsonObject();
        answer.addProperty("statusName", "已预约");
        if ("series".equals(kind)) {
            JsonArray schedule = new JsonArray();
            for (JsonElement e : lectures.getAsJsonArray("lectures")) {
                if (e.getAsJsonObject().has("seriesId") && e.getAsJsonObject().get("seriesId").getAsString().equals(call.param("liveId"))) {
                    schedule.add(forUser(call, e.getAsJsonObject()));
                }
            }
            answer.add("liveCourseEntities", schedule);
        }
        return answer;
    }

    private static boolean reserved(AppServer.Call call, JsonObject user, String kind) {
        for (JsonElement e : call.data.list("group-lecture-reserves")) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("user").equals(user.get("user_id")) && record.get("kind").getAsString().equals(kind)
                    && record.get("liveId").getAsString().equals(call.param("liveId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsLecture(JsonArray lectures, String courseId) {
        for (JsonElement e : lectures) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    /** The page curPage (from 1) of the lectures of the grade, subject and live type asked. */
    private static Object lectures(AppServer.Call call) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : call.data.object("group-lectures").getAsJsonArray("lectures")) {
            JsonObject lecture = e.getAsJsonObject();
            if (lecture.get("gradeId").getAsString().equals(call.param("gradeId"))
                    && lecture.get("subjectId").getAsString().equals(call.param("subjectId"))
                    && lecture.get("liveType").getAsString().equals(call.param("liveType"))) {
                matching.add(forUser(call, lecture));
            }
        }
        int page = call.param("curPage").isEmpty() ? 1 : Integer.parseInt(call.param("curPage"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < matching.size() && i < page * PAGE_SIZE; i++) {
            list.add(matching.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", matching.size());
        answer.add("list", list);
        return answer;
    }
}
