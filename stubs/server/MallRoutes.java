package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the course mall's endpoints (modules.xesmall), from mall-courses (grades, subjects,
 * difficulties, teachers and the courses on sale). The course list page's filters
 * (/app/courses/sift: grades and subjects, the request's gradeId and subjectId selected; difficulty
 * as the secondary filter) and its courses (/app/courses/list: the courses of the request's grade,
 * subject and difficulty, an empty id matching all, paged by curpage and perpage), and a package's
 * logistics (/express/Express/Detail, from mall-express: the signed-in account's package order_num).
 */
final class MallRoutes {

    private MallRoutes() {
    }

    static void register(AppServer server) {
        server.route("/app/courses/sift", MallRoutes::courseSift);
        server.route("/app/courses/list", MallRoutes::courseList);
        server.route("/express/Express/Detail", MallRoutes::expressDetail);
    }

    /** ExpressLogisticDetailEntity: the signed-in account's package order_num from mall-express, its traces newest first. */
    private static Object expressDetail(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String orderNum = call.param("order_num");
        for (JsonElement e : call.data.object("mall-express").getAsJsonArray("packages")) {
            JsonObject pack = e.getAsJsonObject();
            if (pack.get("order_num").getAsString().equals(orderNum)
                    && pack.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                JsonObject answer = pack.deepCopy();
                answer.remove("user_id");
                return answer;
            }
        }
        throw new AppServer.Refusal("没有查到物流信息");
    }

    private static Object courseSift(AppServer.Call call) {
        JsonObject mall = call.data.object("mall-courses");
        JsonArray primary = new JsonArray();
        primary.add(siftGroup("grades", "年级", mall.getAsJsonArray("grades"), call.param("gradeId")));
        primary.add(siftGroup("subjects", "学科", mall.getAsJsonArray("subjects"), call.param("subjectId")));
        JsonArray secondary = new JsonArray();
        secondary.add(siftGroup("difficulties", "难度", mall.getAsJsonArray("difficulties"), call.param("difficultyId")));
        JsonObject answer = new JsonObject();
        answer.add("primarySift", primary);
        answer.add("sortSift", new JsonArray());
        answer.add("secondarySift", secondary);
        answer.addProperty("secondarySiftName", "筛选");
        return answer;
    }

    private static JsonObject siftGroup(String type, String name, JsonArray options, String selectedId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : options) {
            JsonObject option = new JsonObject();
            option.addProperty("id", e.getAsJsonObject().get("id").getAsString());
            option.addProperty("name", e.getAsJsonObject().get("name").getAsString());
            option.addProperty("selected", option.get("id").getAsString().equals(selectedId));
            list.add(option);
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("name", name);
        group.add("list", list);
        return group;
    }

    private static Object courseList(AppServer.Call call) {
        JsonObject mall = call.data.object("mall-courses");
        JsonArray matching = new JsonArray();
        for (JsonElement e : mall.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (matches(course, "gradeId", call.param("gradeId")) && matches(course, "subjectId", call.param("subjectId"))
                    && matches(course, "difficultyId", call.param("difficultyId"))) {
                matching.add(listItem(mall, course));
            }
        }
        int perPage = number(call.param("perpage"), 10);
        int from = (number(call.param("curpage"), 1) - 1) * perPage;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < matching.size() && i < from + perPage; i++) {
            page.add(matching.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", matching.size());
        answer.add("courseList", page);
        return answer;
    }

    private static boolean matches(JsonObject course, String field, String wanted) {
        return wanted.isEmpty() || wanted.equals(course.get(field).getAsString());
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A course as CourseHttpParser.parserCourseList reads it. */
    private static JsonObject listItem(JsonObject mall, JsonObject course) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"courseId", "courseName", "courseType", "schoolTimeName"}) {
            item.add(field, course.get(field));
        }
        item.add("subjects", named(mall.getAsJsonArray("subjects"), course.get("subjectId").getAsString()));
        item.add("grades", named(mall.getAsJsonArray("grades"), course.get("gradeId").getAsString()));
        JsonObject difficulty = find(mall.getAsJsonArray("difficulties"), course.get("difficultyId").getAsString());
        if (difficulty != null) {
            item.add("difficulty", difficulty);
        }
        JsonObject price = new JsonObject();
        price.addProperty("resale", course.get("price").getAsString());
        price.addProperty("originPrice", course.get("originPrice").getAsString());
        price.addProperty("prefix", "¥");
        item.add("price", price);
        JsonArray teachers = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("teacherIds")) {
            teachers.add(teacher(mall, id.getAsString()));
        }
        item.add("chineseTeacher", teachers);
        JsonObject classInfo = new JsonObject();
        classInfo.add("id", course.get("classId"));
        classInfo.addProperty("leftNum", course.get("leftNum").getAsString());
        classInfo.add("counselor", teacher(mall, course.get("counselorId").getAsString()));
        item.add("class", classInfo);
        item.add("labelList", new JsonArray());
        item.add("labelCart", new JsonArray());
        return item;
    }

    private static JsonArray named(JsonArray options, String id) {
        JsonArray list = new JsonArray();
        JsonObject option = find(options, id);
        if (option != null) {
            list.add(option);
        }
        return list;
    }

    private static JsonObject find(JsonArray options, String id) {
        for (JsonElement e : options) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject teacher(JsonObject mall, String id) {
        JsonObject teacher = find(mall.getAsJsonArray("teachers"), id).deepCopy();
        JsonArray avatars = new JsonArray();
        avatars.add(teacher.get("avatar"));
        teacher.add("avatars", avatars);
        return teacher;
    }
}
