package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the public lectures (modules.publiclive): the filter tags, each grade
 * with its subjects (/LecturePie/App/getFilterTags), and the lectures of a grade, subject and live type,
 * eight a page by curPage (/LecturePie/App/getLectureList, and /LecturePie/App/getSeriesLectureList
 * for the series, live type 2), all from group-lectures.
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
    }

    /** The page curPage (from 1) of the lectures of the grade, subject and live type asked. */
    private static Object lectures(AppServer.Call call) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : call.data.object("group-lectures").getAsJsonArray("lectures")) {
            JsonObject lecture = e.getAsJsonObject();
            if (lecture.get("gradeId").getAsString().equals(call.param("gradeId"))
                    && lecture.get("subjectId").getAsString().equals(call.param("subjectId"))
                    && lecture.get("liveType").getAsString().equals(call.param("liveType"))) {
                matching.add(lecture);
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
