package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the content center's search page (modules.contentcenter.search),
 * from content-search: the hot words and hot lists (/search/hotwords), the suggestions for what is
 * typed (/search/sug: the course and creator names that contain it), the merged result of a word
 * (/search/result: the courses and creators whose name contains it; with none, recType 1 and the
 * hot words and first courses as recommendations) and the "more" pages of one kind (/search/more,
 * type course or creator, a page at a time).
 */
final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register(AppServer server) {
        server.route("/search/hotwords", SearchRoutes::hotWords);
        server.route("/search/sug", SearchRoutes::suggestions);
        server.route("/search/result", SearchRoutes::result);
        server.route("/search/more", SearchRoutes::more);
    }

    private static Object hotWords(AppServer.Call call) {
        JsonObject search = call.data.object("content-search");
        JsonObject answer = new JsonObject();
        answer.add("hotwords", search.get("hotwords"));
        answer.add("hotlist", search.get("hotlist"));
        return answer;
    }

    private static String keyword(AppServer.Call call) {
        String keyword = call.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new AppServer.Refusal("请输入搜索内容");
        }
        return keyword.trim();
    }

    /** The entries of a content-search list whose field contains the keyword. */
    private static JsonArray matching(AppServer.Call call, String list, String field, String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement e : call.data.object("content-search").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().contains(keyword)) {
                found.add(e);
            }
        }
        return found;
    }

    private static Object suggestions(AppServer.Call call) {
        String keyword = keyword(call);
        JsonArray list = new JsonArray();
        for (JsonElement e : matching(call, "courses", "courseName", keyword)) {
            list.add(suggestion(e.getAsJsonObject().get("courseName").getAsString()));
        }
        for (JsonElement e : matching(call, "creators", "creatorName", keyword)) {
            list.add(suggestion(e.getAsJsonObject().get("creatorName").getAsString()));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("expTag", "sug");
        answer.add("list", list);
        return answer;
    }

    private static JsonObject suggestion(String title) {
        JsonObject item = new JsonObject();
        item.addProperty("viewType", 1);
        item.addProperty("title", title);
        return item;
    }

    private static Object result(AppServer.Call call) {
        String keyword = keyword(call);
        JsonObject search = call.data.object("content-search");
        JsonArray courses = matching(call, "courses", "courseName", keyword);
        JsonArray creators = matching(call, "creators", "creatorName", keyword);
        JsonObject answer = new JsonObject();
        answer.addProperty("searchid", "s-" + keyword.hashCode());
        answer.addProperty("traceid", "t-" + keyword.hashCode());
        answer.addProperty("expTag", "search");
        answer.add("courseList", courses);
        answer.add("creatorList", creators);
        answer.addProperty("courseMore", 0);
        answer.addProperty("creatorMore", 0);
        boolean none = courses.size() == 0 && creators.size() == 0;
        answer.addProperty("recType", none ? 1 : 0);
        if (none) {
            JsonObject recommend = new JsonObject();
            JsonArray words = new JsonArray();
            for (JsonElement e : search.getAsJsonArray("hotwords").get(0).getAsJsonObject().getAsJsonArray("content")) {
                words.add(e.getAsJsonObject().get("name"));
            }
            JsonArray recommendCourses = new JsonArray();
            JsonArray all = search.getAsJsonArray("courses");
            for (int i = 0; i < Math.min(2, all.size()); i++) {
                recommendCourses.add(all.get(i));
            }
            recommend.add("word", words);
            recommend.add("course", recommendCourses);
            answer.add("noCourseRec", recommend);
        }
        return answer;
    }

    private static Object more(AppServer.Call call) {
        String keyword = keyword(call);
        boolean creator = "creator".equals(call.param("type"));
        JsonArray all = creator ? matching(call, "creators", "creatorName", keyword)
                : matching(call, "courses", "courseName", keyword);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(call.param("page")));
        } catch (NumberFormatException e) {
            throw new AppServer.Refusal("参数错误");
        }
        int pageSize = call.data.object("content-search").get("pageSize").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", all.size());
        answer.addProperty("searchid", call.param("searchId"));
        answer.addProperty("traceid", call.param("searchId"));
        answer.add(creator ? "creatorList" : "courseList", list);
        return answer;
    }
}
