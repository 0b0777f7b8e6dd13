package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the course mall's shopping cart (modules.xesmall), over the courses of mall-courses and
 * the cart rows of mall-carts (cartId, user_id, productId, classId), kept until the server stops.
 * The detail page's cart count (/cart/getCartCount) and add (/cart/addCart: a course already in the
 * signed-in account's cart is refused with type 1), the cart page's list (/shoppingcart/App/getCartList:
 * one group per course, a course with no seats left listed as expired), the check of the chosen rows
 * (/shoppingcart/app/check: their total), the pay check (/trade/App/Cart/goPay) and deleting rows
 * (/shoppingcart/app/deletecartlist). The renewal centre's add (/shoppingcart/app/addcart: each product
 * "courseId-classId" of productInfo; a course already in the cart answers status 20002). The cart's class
 * schedule: the months and days the chosen products (productId, a JSON list; else the cart's) have lessons
 * on, from their outline times in this year, two at one time marked as a clash (/shoppingcart/app/Calendarinfo),
 * and one day's lessons of them (/shoppingcart/app/Calendardayinfo).
 */
final class MallCartRoutes {

    private MallCartRoutes() {
    }

    static void register(AppServer server) {
        server.route("/cart/getCartCount", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("showCart", 1);
            answer.addProperty("num", String.valueOf(rows(call).size()));
            answer.addProperty("cartIcon", "");
            return answer;
        });
        server.route("/cart/addCart", MallCartRoutes::add);
        server.route("/shoppingcart/App/getCartList", MallCartRoutes::list);
        server.route("/shoppingcart/app/check", MallCartRoutes::check);
        server.route("/trade/App/Cart/goPay", call -> {
            rows(call);
            JsonObject verify = new JsonObject();
            verify.addProperty("status", 0);
            JsonObject answer = new JsonObject();
            answer.add("verifyResult", verify);
            return answer;
        });
        server.route("/shoppingcart/app/deletecartlist", MallCartRoutes::delete);
        server.route("/shoppingcart/app/addcart", MallCartRoutes::addProducts);
        server.route("/shoppingcart/app/Calendarinfo", MallCartRoutes::calendar);
        server.route("/shoppingcart/app/Calendardayinfo", MallCartRoutes::calendarDay);
    }

    /** The signed-in account's cart rows. */
    private static JsonArray rows(AppServer.Call call) {
        String userId = MallOrderRoutes.userId(call);
        JsonArray rows = new JsonArray();
        for (JsonElement e : call.data.list("mall-carts")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                rows.add(e);
            }
        }
        return rows;
    }

    private static Object add(AppServer.Call call) {
        String userId = MallOrderRoutes.userId(call);
        JsonObject answer = new JsonObject();
        JsonArray cartIds = new JsonArray();
        for (JsonElement e : JsonParser.parseString(call.param("productInfo")).getAsJsonArray()) {
            String productId = e.getAsJsonObject().get("productId").getAsString();
            JsonObject course = MallOrderRoutes.course(call, productId);
            for (JsonElement row : rows(call)) {
                if (row.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                    answer.addProperty("status", 1);
                    answer.addProperty("type", 1);
                    answer.addProperty("title", course.get("courseName").getAsString() + "已在购物车中");
                    return answer;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("cartId", String.valueOf(call.data.nextId("mall-carts", "cartId")));
            row.addProperty("user_id", userId);
            row.addProperty("productId", productId);
            row.add("classId", course.get("classId"));
            call.data.list("mall-carts").add(row);
            cartIds.add(row.get("cartId"));
        }
        answer.addProperty("status", 0);
        answer.add("cartIdList", cartIds);
        return answer;
    }

    /** A cart row as CartCourseEntity reads it. */
    private static JsonObject course(AppServer.Call call, JsonObject row) {
        JsonObject course = MallOrderRoutes.course(call, row.get("productId").getAsString());
        JsonObject item = new JsonObject();
        item.add("cartId", row.get("cartId"));
        item.addProperty("productId", course.get("courseId").getAsInt());
        item.addProperty("classId", course.get("classId").getAsInt());
        item.add("courseName", course.get("courseName"));
        item.add("subjectId", course.get("subjectId"));
        item.add("schoolTimeName", course.get("schoolTimeName"));
        item.addProperty("price", course.get("price").getAsString());
        item.addProperty("totalSections", course.getAsJsonArray("outline").size());
        JsonArray teachers = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("teacherIds")) {
            for (JsonElement t : call.data.object("mall-courses").getAsJsonArray("teachers")) {
                if (t.getAsJsonObject().get("id").equals(id)) {
                    JsonObject teacher = new JsonObject();
                    teacher.add("name", t.getAsJsonObject().get("name"));
                    teachers.add(teacher);
                }
            }
        }
        item.add("teacherInfo", teachers);
        boolean full = course.get("leftNum").getAsInt() <= 0;
        item.addProperty("status", full ? 0 : 1);
        item.addProperty("statusText", full ? "已报满" : "");
        return item;
    }

    private static Object list(AppServer.Call call) {
        JsonArray heaps = new JsonArray();
        JsonArray expired = new JsonArray();
        for (JsonElement e : rows(call)) {
            JsonObject item = course(call, e.getAsJsonObject());
            if (item.get("status").getAsInt() == 0) {
                expired.add(item);
                continue;
            }
            JsonArray courseList = new JsonArray();
            courseList.add(item);
            JsonObject group = new JsonObject();
            group.add("courseList", courseList);
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject heap = new JsonObject();
            heap.add("list", groups);
            heaps.add(heap);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", heaps);
        answer.add("expireList", expired);
        return answer;
    }

    private static Set<String> ids(AppServer.Call call) {
        Set<String> ids = new HashSet<>();
        for (String id : call.param("cartIds").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static Object check(AppServer.Call call) {
        Set<String> ids = ids(call);
        int sum = 0;
        JsonArray courses = new JsonArray();
        for (JsonElement e : rows(call)) {
            if (ids.contains(e.getAsJsonObject().get("cartId").getAsString())) {
                JsonObject item = course(call, e.getAsJsonObject());
                sum += item.get("price").getAsInt();
                courses.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("succed", true);
        answer.addProperty("price", String.valueOf(sum));
        answer.addProperty("promotionPrice", 0);
        answer.add("cartCourseEntityList", courses);
        return answer;
    }

    private static Object delete(AppServer.Call call) {
        Set<String> ids = ids(call);
        JsonArray all = call.data.list("mall-carts");
        String userId = MallOrderRoutes.userId(call);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject row = all.get(i).getAsJsonObject();
            if (row.get("user_id").getAsString().equals(userId) && ids.contains(row.get("cartId").getAsString())) {
                all.remove(i);
            }
        }
        return new JsonObject();
    }

    /** CartResultEntity.AddCartResultEntity: status 0 when every product went into the cart. */
    private static Object addProducts(AppServer.Call call) {
        String userId = MallOrderRoutes.userId(call);
        JsonObject answer = new JsonObject();
        JsonArray products = JsonParser.parseString(call.param("productInfo")).getAsJsonArray();
        for (JsonElement e : products) {
            String courseId = e.getAsJsonObject().get("productId").getAsString().split("-")[0];
            JsonObject course = MallOrderRoutes.course(call, courseId);
            for (JsonElement row : rows(call)) {
                if (row.getAsJsonObject().get("productId").getAsString().equals(courseId)) {
                    answer.addProperty("status", 20002);
                    answer.addProperty("msg", course.get("courseName").getAsString() + "已在购物车中");
                    return answer;
                }
            }
        }
        for (JsonElement e : products) {
            JsonObject course = MallOrderRoutes.course(call, e.getAsJsonObject().get("productId").getAsString().split("-")[0]);
            JsonObject row = new JsonObject();
            row.addProperty("cartId", String.valueOf(call.data.nextId("mall-carts", "cartId")));
            row.addProperty("user_id", userId);
            row.add("productId", course.get("courseId"));
            row.add("classId", course.get("classId"));
            call.data.list("mall-carts").add(row);
        }
        answer.addProperty("status", 0);
        return answer;
    }

    /** The chosen products' courses: productId's JSON list, else the signed-in account's cart. */
    private static List<JsonObject> scheduled(AppServer.Call call) {
        List<JsonObject> courses = new ArrayList<>();
        if (!call.param("productId").isEmpty()) {
            for (JsonElement id : JsonParser.parseString(call.param("productId")).getAsJsonArray()) {
                courses.add(MallOrderRoutes.course(call, id.getAsString()));
            }
        } else {
            for (JsonElement row : rows(call)) {
                courses.add(MallOrderRoutes.course(call, row.getAsJsonObject().get("productId").getAsString()));
            }
        }
        return courses;
    }

    /** "07月01日 09:00" as this year's "yyyy-MM-dd". */
    private static String day(JsonObject lesson) {
        String time = lesson.get("time").getAsString();
        return LocalDate.now().getYear() + "-" + time.substring(0, 2) + "-" + time.substring(3, 5);
    }

    /** Per day, the courses with a lesson on it; a course sharing its lesson's time with another clashes. */
    private static Map<String, List<String[]>> lessonsByDay(List<JsonObject> courses) {
        Map<String, List<String[]>> days = new TreeMap<>();
        for (JsonObject course : courses) {
            for (JsonElement e : course.getAsJsonArray("outline")) {
                JsonObject lesson = e.getAsJsonObject();
                days.computeIfAbsent(day(lesson), k -> new ArrayList<>()).add(new String[]{course.get("courseId").getAsString(),
                        course.get("courseName").getAsString(), lesson.get("name").getAsString(), lesson.get("time").getAsString()});
            }
        }
        return days;
    }

    private static boolean clashes(List<String[]> lessons, String[] lesson) {
        for (String[] other : lessons) {
            if (other != lesson && other[3].equals(lesson[3])) {
                return true;
            }
        }
        return false;
    }

    /** ScheduleMonthParserResult. */
    private static Object calendar(AppServer.Call call) {
        Map<String, List<String[]>> days = lessonsByDay(scheduled(call));
        JsonObject normal = new JsonObject();
        JsonObject clash = new JsonObject();
        for (Map.Entry<String, List<String[]>> day : days.entrySet()) {
            for (String[] lesson : day.getValue()) {
                JsonObject into = clashes(day.getValue(), lesson) ? clash : normal;
                if (!into.has(day.getKey())) {
                    into.add(day.getKey(), new JsonArray());
                }
                into.getAsJsonArray(day.getKey()).add(lesson[0]);
            }
        }
        JsonObject answer = new JsonObject();
        if (!days.isEmpty()) {
            String first = ((TreeMap<String, List<String[]>>) days).firstKey();
            String last = ((TreeMap<String, List<String[]>>) days).lastKey();
            JsonObject range = new JsonObject();
            range.addProperty("startTime", first.substring(0, 7));
            range.addProperty("endTime", last.substring(0, 7));
            range.addProperty("dayPos", first);
            range.addProperty("dayPosStime", first);
            range.addProperty("dayPosEtime", last);
            answer.add("calendarDate", range);
        }
        answer.add("normalDate", normal);
        answer.add("clashDate", clash);
        answer.addProperty("calendarDayTip", clash.size() > 0 ? clash.size() + "天的课程上课时间冲突" : "");
        return answer;
    }

    /** CartScheduleParserResult: the chosen courses' lessons on the day. */
    private static Object calendarDay(AppServer.Call call) {
        List<String[]> lessons = lessonsByDay(scheduled(call)).get(call.param("day"));
        JsonArray list = new JsonArray();
        for (int i = 0; lessons != null && i < lessons.size(); i++) {
            String[] lesson = lessons.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("productId", lesson[0]);
            item.addProperty("courseName", lesson[1]);
            item.addProperty("planName", lesson[2]);
            item.addProperty("time", lesson[3]);
            item.addProperty("clashType", clashes(lessons, lesson) ? 1 : 0);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("calendarDayList", list);
        return answer;
    }
}
