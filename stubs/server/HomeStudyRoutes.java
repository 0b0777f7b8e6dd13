package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in endpoints (stubs/) of the home tab's list pages (modules.contentcenter): the content
 * ranking (/Home/frame/contentMore, by frameId) and the creator ranking (/Home/frame/creatorMore,
 * by rankId, or frameId when rankId is "0"; a signed-in user's follows from follow-follows), a
 * topic's contents (/feed/topic/feedList, pagenum a page), the popular teachers of a subject
 * (/app/redisign/tealist, perpage a page, with the total) and the speakers' ranking (/teacher/rank), the difficulty course list of a column
 * (/app/redisign/pkgInfos, the grade's sections), all from homestudy-content and pageSize a page;
 * and the reader's delivery address of an activity code (/logistics/addrs and /logistics/addrs/save,
 * kept per user and code in homestudy-reader-addresses); a course's not started lessons, the sessions
 * a lesson can move to, and the move (/study/App/MyPlan/getNotStartStuLivePlan,
 * getTargetLivePlanList, saveTempStuLivePlan, from homestudy-plans; a user's moves are kept in
 * homestudy-plan-moves and the lesson then shows its new session); a lesson's preparation before class
 * (/icenter-go/App/StudyCenter/MyPlans/coursePrepare: its tasks and help pages from homestudy-prepare,
 * for a lesson of the signed-in account's course in study-tasks).
 */
final class HomeStudyRoutes {

    private HomeStudyRoutes() {
    }

    static void register(AppServer server) {
        server.route("/galaxyapi/Home/frame/contentMore", call -> rankPage(call, "contentRanks", "frameId", call.param("frameId")));
        server.route("/galaxyapi/Home/frame/creatorMore", HomeStudyRoutes::creatorRank);
        server.route("/galaxyapi/feed/topic/feedList", HomeStudyRoutes::topic);
        server.route("/app/redisign/pkgInfos", HomeStudyRoutes::difficultyList);
        server.route("/app/redisign/tealist", HomeStudyRoutes::popularTeachers);
        server.route("/teacher/rank", HomeStudyRoutes::popularSpeakers);
        server.route("/logistics/addrs", HomeStudyRoutes::readerAddress);
        server.route("/logistics/addrs/save", HomeStudyRoutes::saveReaderAddress);
        server.route("/study/App/MyPlan/getNotStartStuLivePlan", HomeStudyRoutes::movablePlans);
        server.route("/study/App/MyPlan/getTargetLivePlanList", HomeStudyRoutes::planTargets);
        server.route("/study/App/MyPlan/saveTempStuLivePlan", HomeStudyRoutes::movePlan);
        server.route("/icenter-go/App/StudyCenter/MyPlans/coursePrepare", HomeStudyRoutes::coursePrepare);
    }

    /** PreClassPlanEntity: the preparation of lesson planId, if it is a lesson of the account's course stuCouId. */
    private static Object coursePrepare(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        for (JsonElement e : call.data.list("study-tasks")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("user_id").getAsString().equals(userId) && plan.get("stuCouId").getAsString().equals(call.param("stuCouId"))
                    && plan.get("planId").getAsString().equals(call.param("planId"))) {
                JsonObject prepare = call.data.object("homestudy-prepare").getAsJsonObject(call.param("planId"));
                if (prepare != null) {
                    return prepare;
                }
            }
        }
        throw new AppServer.Refusal("课前准备不存在");
    }

    /** The course's lessons not started yet, each as the session the user moved it to, if any. */
    private static Object movablePlans(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject course = call.data.object("homestudy-plans").getAsJsonObject(call.param("stuCouId"));
        if (course == null) {
            throw new AppServer.Refusal("课程不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("plans")) {
            JsonObject plan = e.getAsJsonObject();
            JsonObject shown = plan.deepCopy();
            shown.remove("targets");
            for (JsonElement m : call.data.list("homestudy-plan-moves")) {
                JsonObject move = m.getAsJsonObject();
                if (move.get("user").getAsString().equals(userId) && move.get("planId").equals(plan.get("planId"))) {
                    for (JsonElement t : plan.getAsJsonArray("targets")) {
                        if (t.getAsJsonObject().get("planId").equals(move.get("targetPlanId"))) {
                            shown = t.getAsJsonObject().deepCopy();
                            shown.add("planId", plan.get("planId"));
                        }
                    }
                }
            }
            list.add(shown);
        }
        JsonObject answer = new JsonObject();
        answer.add("msgInfo", course.get("msgInfo"));
        answer.add("list", list);
        return answer;
    }

    private static JsonObject plan(AppServer.Call call) {
        JsonObject course = call.data.object("homestudy-plans").getAsJsonObject(call.param("stuCouId"));
        if (course != null) {
            for (JsonElement e : course.getAsJsonArray("plans")) {
                if (e.getAsJsonObject().get("planId").getAsString().equals(call.param("planId"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AppServer.Refusal("讲次不存在");
    }

    private static Object planTargets(AppServer.Call call) {
        call.requireUser();
        JsonObject answer = new JsonObject();
        answer.add("list", plan(call).get("targets").deepCopy());
        return answer;
    }

    /** Moves the lesson to one of its sessions; a session the lesson does not offer is refused. */
    private static Object movePlan(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        boolean offered = false;
        for (JsonElement t : plan(call).getAsJsonArray("targets")) {
            offered |= t.getAsJsonObject().get("planId").getAsString().equals(call.param("targetPlanId"));
        }
        if (!offered) {
            throw new AppServer.Refusal("该场次不可调整");
        }
        JsonArray moves = call.data.list("homestudy-plan-moves");
        for (int i = moves.size() - 1; i >= 0; i--) {
            JsonObject m = moves.get(i).getAsJsonObject();
            if (m.get("user").getAsString().equals(userId) && m.get("planId").getAsString().equals(call.param("planId"))) {
                moves.remove(i);
            }
        }
        JsonObject move = new JsonObject();
        move.addProperty("user", userId);
        move.addProperty("planId", call.param("planId"));
        move.addProperty("targetPlanId", call.param("targetPlanId"));
        moves.add(move);
        return new JsonObject();
    }

    private static JsonObject rankPage(AppServer.Call call, String set, String field, String id) {
        JsonObject rank = find(call, set, field, id);
        if (rank == null) {
            throw new AppServer.Refusal("榜单不存在");
        }
        JsonObject answer = new JsonObject();
        answer.add("title", rank.get("title"));
        answer.add("headImage", rank.get("headImage"));
        page(number(call, "page"), rank.getAsJsonArray("items"), call.data.object("homestudy-content").get("pageSize").getAsInt(), answer, "list");
        return answer;
    }

    private static Object creatorRank(AppServer.Call call) {
        boolean byFrame = call.param("rankId").isEmpty() || "0".equals(call.param("rankId"));
        JsonObject answer = byFrame ? rankPage(call, "creatorRanks", "frameId", call.param("frameId"))
                : rankPage(call, "creatorRanks", "rankId", call.param("rankId"));
        JsonObject user = call.user();
        for (JsonElement e : answer.getAsJsonArray("list")) {
            String creatorId = e.getAsJsonObject().getAsJsonObject("authorMsg").get("creatorId").getAsString();
            boolean followed = false;
            for (JsonElement f : call.data.list("follow-follows")) {
                followed |= user != null && f.getAsJsonObject().get("user").getAsString().equals(user.get("user_id").getAsString())
                        && f.getAsJsonObject().get("creatorId").getAsString().equals(creatorId);
            }
            e.getAsJsonObject().addProperty("isFollowed", followed ? 1 : 0);
        }
        return answer;
    }

    private static Object topic(AppServer.Call call) {
        JsonObject topic = find(call, "topics", "topicId", call.param("topicId"));
        if (topic == null) {
            throw new AppServer.Refusal("话题不存在");
        }
        int pageSize;
        try {
            pageSize = Integer.parseInt(call.param("pagenum"));
        } catch (NumberFormatException e) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject answer = new JsonObject();
        answer.add("headerInfo", topic.get("headerInfo"));
        answer.add("h5Url", topic.get("h5Url"));
        page(number(call, "page"), topic.getAsJsonArray("items"), pageSize, answer, "topicItems");
        return answer;
    }

    private static Object popularTeachers(AppServer.Call call) {
        JsonArray teachers = new JsonArray();
        for (JsonElement e : call.data.object("homestudy-content").getAsJsonArray("popularTeachers")) {
            if (call.param("subjectId").isEmpty() || e.getAsJsonObject().get("subjectId").getAsString().equals(call.param("subjectId"))) {
                JsonObject wrapper = new JsonObject();
                wrapper.addProperty("itemType", 1);
                JsonObject teacher = e.getAsJsonObject().deepCopy();
                teacher.remove("subjectId");
                wrapper.add("teacher", teacher);
                teachers.add(wrapper);
            }
        }
        int pageSize;
        try {
            pageSize = Integer.parseInt(call.param("perpage"));
        } catch (NumberFormatException e) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", teachers.size());
        page(number(call, "curpage"), teachers, pageSize, answer, "teacherList");
        answer.remove("isOver");
        return answer;
    }

    private static Object popularSpeakers(AppServer.Call call) {
        JsonObject rank = call.data.object("homestudy-content").getAsJsonObject("popularSpeakers");
        JsonArray speakers = new JsonArray();
        for (JsonElement e : rank.getAsJsonArray("list")) {
            if (call.param("subjectId").isEmpty() || e.getAsJsonObject().get("subjectId").getAsString().equals(call.param("subjectId"))) {
                JsonObject speaker = e.getAsJsonObject().deepCopy();
                speaker.remove("subjectId");
                speakers.add(speaker);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("title", rank.get("title"));
        answer.add("banner", rank.get("banner"));
        answer.add("subBanner", rank.get("subBanner"));
        answer.addProperty("total", speakers.size());
        try {
            page(number(call, "curpage"), speakers, Integer.parseInt(call.param("perpage")), answer, "list");
        } catch (NumberFormatException e) {
            throw new AppServer.Refusal("参数错误");
        }
        answer.remove("isOver");
        return answer;
    }

    private static Object difficultyList(AppServer.Call call) {
        JsonObject column = find(call, "difficulty", "columnId", call.param("columnId"));
        JsonArray sections = new JsonArray();
        if (column != null) {
            for (JsonElement e : column.getAsJsonArray("sections")) {
                JsonArray grades = e.getAsJsonObject().getAsJsonArray("grades");
                if (grades == null || grades.contains(new JsonPrimitive(call.param("gradeId")))) {
                    JsonObject copy = e.getAsJsonObject().deepCopy();
                    copy.remove("grades");
                    sections.add(copy);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("sectionList", sections);
        return answer;
    }

    private static Object readerAddress(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("homestudy-reader-addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("user").getAsString().equals(userId) && a.get("code").getAsString().equals(call.param("code"))) {
                JsonObject copy = a.deepCopy();
                copy.remove("user");
                copy.remove("code");
                list.add(copy);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** Stores the address for the user and code, with the names of its regions from mall-areas. */
    private static Object saveReaderAddress(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        for (String field : new String[]{"name", "phone", "province", "city", "county", "detail"}) {
            if (call.param(field).isEmpty()) {
                throw new AppServer.Refusal("请填写完整的收货地址");
            }
        }
        JsonArray addresses = call.data.list("homestudy-reader-addresses");
        for (int i = addresses.size() - 1; i >= 0; i--) {
            JsonObject a = addresses.get(i).getAsJsonObject();
            if (a.get("user").getAsString().equals(userId) && a.get("code").getAsString().equals(call.param("code"))) {
                addresses.remove(i);
            }
        }
        JsonObject address = new JsonObject();
        address.addProperty("user", userId);
        address.addProperty("code", call.param("code"));
        address.addProperty("name", call.param("name"));
        address.addProperty("phone", call.param("phone"));
        address.addProperty("province_id", call.param("province"));
        address.addProperty("province_name", areaName(call, call.param("province")));
        address.addProperty("city_id", call.param("city"));
        address.addProperty("city_name", areaName(call, call.param("city")));
        address.addProperty("county_id", call.param("county"));
        address.addProperty("county_name", areaName(call, call.param("county")));
        address.addProperty("detail", call.param("detail"));
        address.addProperty("is_editable", "1");
        addresses.add(address);
        return new JsonObject();
    }

    private static String areaName(AppServer.Call call, String id) {
        return areaName(call.data.list("mall-areas"), id);
    }

    /** The name of the region with the id among the regions and their sub-regions, or "". */
    private static String areaName(JsonArray areas, String id) {
        for (JsonElement e : areas) {
            JsonObject area = e.getAsJsonObject();
            if (area.get("id").getAsString().equals(id)) {
                return area.get("name").getAsString();
            }
            String name = area.has("list") ? areaName(area.getAsJsonArray("list"), id) : "";
            if (!name.isEmpty()) {
                return name;
            }
        }
        return "";
    }

    private static JsonObject find(AppServer.Call call, String set, String field, String id) {
        for (JsonElement e : call.data.object("homestudy-content").getAsJsonArray(set)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The asked page (from 1) of the items under key, and isOver 1 on the last page. */
    private static void page(int page, JsonArray items, int pageSize, JsonObject answer, String key) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(items.size(), page * pageSize); i++) {
            list.add(items.get(i).deepCopy());
        }
        answer.add(key, list);
        answer.addProperty("isOver", page * pageSize >= items.size() ? 1 : 0);
    }

    /** A page number parameter, at least 1. */
    private static int number(AppServer.Call call, String name) {
        try {
            return Math.max(1, Integer.parseInt(call.param(name)));
        } catch (NumberFormatException e) {
            throw new AppServer.Refusal("参数错误");
        }
    }
}
