package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the course mall's endpoints (modules.xesmall), from mall-courses (grades, subjects,
 * difficulties, teachers and the courses on sale). A search topic's more courses
 * (/search/morecourselist: the courses of contentIds). The course list page's filters
 * (/app/courses/sift: grades and subjects, the request's gradeId and subjectId selected; difficulty
 * as the secondary filter) and its courses (/app/courses/list: the courses of the request's grade,
 * subject and difficulty, an empty id matching all, paged by curpage and perpage), the teachers of the
 * courses of the request's grade and subject (/app/teachers/list: paged, with their courses on sale and
 * whether the signed-in user follows them, follow-follows), and a package's
 * logistics (/express/Express/Detail, from mall-express: the signed-in account's package order_num), the
 * logistics centre's tabs with the account's package count in each (/express/Express/Getcount) and a tab's
 * packages, paged (/express/Express/Lists: type 1 all, else the delivery statuses mall-express's tab names).
 * Changing a lesson's time (/App/V2/StuPlan/*, from mall-adjust): the signed-in student's lessons of a
 * course, the other times of the same lesson (plans of the course with its lesson number), the check of a
 * change and the change itself, kept in the student's course until the server stops. Changing the class
 * group (/study/App/MyCourse/*, mall-adjust's groups): the student's group and the course's other groups,
 * a full group (seats 0) refused, the new group kept in the student's course.
 * A course's detail page (/detail/3/<courseId>, an unknown course refused): the course message, the bottom
 * buttons, and the sections of its outline (template 806) and teachers (804) from mall-courses.
 * A teacher's page (/app/teacher/detail by the teacher's pinyin, an unknown one refused: the tabs, the
 * introduction, the share text), the teacher's courses on sale (/app/teachercourses/list), news
 * (/app/teacher/dynamic) and evaluations (/app/teacher/evaluate: filtered by a label, the count and
 * share of good ones), ten a page; the teacher list's rows open the page by its app link.
 * The renewal centre (/App/StuContCourseList/*, from mall-renew): no waiting queue (getDegradeTime), and the
 * signed-in student's renewable courses (getStuCntCourseListV6), each a course of mall-courses with its
 * price, lessons and teachers; a student with none gets empty lists. A renewable course's recommendations
 * (getRecomCourseListV5: the other courses of searchCourseId's subject, and its grade and subject for more) and the
 * check of changing to one (checkRecomCouStatusV5: refused when the class is full).
 * The short-video guide page's video (/operation/mobile/getDiversionVideo, from mall-guide-videos by diversionId,
 * followed once the signed-in account reserved its lecture) and the lecture's reservation (/LiveLecture/gentlyFollow:
 * status 1 reserved, 6 already reserved), kept in "mall-guide-follows".
 */
final class MallRoutes {

    private MallRoutes() {
    }

    static void register(AppServer server) {
        server.route("/app/courses/sift", MallRoutes::courseSift);
        server.route("/app/courses/list", MallRoutes::courseList);
        server.route("/search/morecourselist", MallRoutes::moreCourseList);
        server.route("/app/teachers/list", MallRoutes::teacherList);
        server.route("/detail/3/", MallRoutes::courseDetail);
        server.route("/app/teacher/detail", MallRoutes::teacherDetail);
        server.route("/app/teachercourses/list", MallRoutes::teacherCourses);
        server.route("/app/teacher/dynamic", MallRoutes::teacherDynamic);
        server.route("/app/teacher/evaluate", MallRoutes::teacherEvaluate);
        server.route("/express/Express/Detail", MallRoutes::expressDetail);
        server.route("/express/Express/Getcount", MallRoutes::expressCount);
        server.route("/express/Express/Lists", MallRoutes::expressList);
        server.route("/App/V2/StuPlan/getStuPlanList", MallRoutes::stuPlanList);
        server.route("/App/V2/StuPlan/isChangeStuPlan", MallRoutes::isChangeStuPlan);
        server.route("/App/V2/StuPlan/getTargetPlanList", MallRoutes::targetPlanList);
        server.route("/App/V2/StuPlan/checkSaveChangeStuPlan", MallRoutes::checkSaveChangeStuPlan);
        server.route("/App/V2/StuPlan/saveChangeStuPlan", MallRoutes::saveChangeStuPlan);
        server.route("/study/App/MyCourse/ajaxCourseList", MallRoutes::adjustCourseInfo);
        server.route("/study/App/MyCourse/ajaxChangeStuCourse", MallRoutes::changeStuCourse);
        server.route("/App/StuContCourseList/getDegradeTime", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("ableDegrade", false);
            answer.addProperty("waitTime", 0);
            return answer;
        });
        server.route("/App/StuContCourseList/getStuCntCourseListV6", MallRoutes::renewList);
        server.route("/App/StuContCourseList/getRecomCourseListV5", MallRoutes::renewRecommend);
        server.route("/App/StuContCourseList/checkRecomCouStatusV5", MallRoutes::renewRecommendCheck);
        server.route("/operation/mobile/getDiversionVideo", MallRoutes::guideVideo);
        server.route("/LiveLecture/gentlyFollow", MallRoutes::guideFollow);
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

    /**
     * The study plan list's course menu (PlanResponse.functions): 调课 (OpFunctionEntity code 3, a lesson's
     * time) for the signed-in account's course of stuCouId in mall-adjust, else none.
     */
    static JsonArray courseMenu(AppServer.Call call) {
        JsonArray functions = new JsonArray();
        try {
            stuCourse(call);
        } catch (AppServer.Refusal notAdjustable) {
            return functions;
        }
        JsonObject changePlan = new JsonObject();
        changePlan.addProperty("code", 3);
        changePlan.addProperty("name", "调课");
        changePlan.addProperty("status", 1);
        functions.add(changePlan);
        return functions;
    }

    /** The signed-in account's course of stuCouId in mall-adjust, else refused. */
    private static JsonObject stuCourse(AppServer.Call call) {
        JsonObject user = call.requireUser();
        for (JsonElement e : call.data.object("mall-adjust").getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.get("stuCouId").getAsString().equals(call.param("stuCouId"))
                    && course.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                return course;
            }
        }
        throw new AppServer.Refusal("没有找到这门课程");
    }

    private static JsonObject plan(AppServer.Call call, String planId) {
        JsonObject plan = find(call.data.object("mall-adjust").getAsJsonArray("plans"), planId, "planId");
        if (plan == null) {
            throw new AppServer.Refusal("没有找到这个课次");
        }
        return plan;
    }

    /** The other plans of the course with the same lesson number as planId. */
    private static JsonArray alternatives(AppServer.Call call, JsonObject plan) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.object("mall-adjust").getAsJsonArray("plans")) {
            JsonObject other = e.getAsJsonObject();
            if (other.get("courseId").equals(plan.get("courseId")) && other.get("lesson").equals(plan.get("lesson"))
                    && !other.get("planId").equals(plan.get("planId"))) {
                list.add(other);
            }
        }
        return list;
    }

    /** A plan as CourseInfoHttpResponseParser.parseCourseEntity reads it. */
    private static JsonObject planItem(AppServer.Call call, JsonObject plan) {
        JsonObject item = plan.deepCopy();
        item.addProperty("sortFlag", "第" + plan.get("lesson").getAsString() + "讲");
        item.addProperty("finished", 0);
        item.addProperty("isExchange", alternatives(call, plan).size() > 0);
        return item;
    }

    private static Object stuPlanList(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement id : stuCourse(call).getAsJsonArray("planIds")) {
            list.add(planItem(call, plan(call, id.getAsString())));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("msgInfo", "请选择要调整的课次");
        answer.add("list", list);
        return answer;
    }

    private static JsonObject status(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** The student's plan planId: it can change when the lesson is held at other times. */
    private static JsonObject ownPlan(AppServer.Call call, JsonObject course, String planId) {
        for (JsonElement id : course.getAsJsonArray("planIds")) {
            if (id.getAsString().equals(planId)) {
                return plan(call, planId);
            }
        }
        throw new AppServer.Refusal("不是你的课次");
    }

    private static Object isChangeStuPlan(AppServer.Call call) {
        JsonObject plan = ownPlan(call, stuCourse(call), call.param("planId"));
        return alternatives(call, plan).size() > 0 ? status(1, "") : status(0, "该课次暂无可调换的时间");
    }

    private static Object targetPlanList(AppServer.Call call) {
        JsonObject plan = ownPlan(call, stuCourse(call), call.param("planId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : alternatives(call, plan)) {
            list.add(planItem(call, e.getAsJsonObject()));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("msgInfo", plan.get("planName").getAsString());
        answer.add("list", list);
        return answer;
    }

    private static JsonObject checkedChange(AppServer.Call call, JsonObject course) {
        JsonObject oldPlan = ownPlan(call, course, call.param("oldPlanId"));
        JsonObject newPlan = plan(call, call.param("newPlanId"));
        for (JsonElement e : alternatives(call, oldPlan)) {
            if (e.equals(newPlan)) {
                JsonObject data = new JsonObject();
                data.add("currentPlanInfo", planItem(call, oldPlan));
                data.add("targetPlanInfo", planItem(call, newPlan));
                return data;
            }
        }
        return null;
    }

    private static Object checkSaveChangeStuPlan(AppServer.Call call) {
        JsonObject data = checkedChange(call, stuCourse(call));
        if (data == null) {
            return status(0, "不能调到这个课次");
        }
        JsonObject answer = status(1, "");
        answer.add("data", data);
        return answer;
    }

    /** Replaces oldPlanId by newPlanId in the student's lessons. */
    private static Object saveChangeStuPlan(AppServer.Call call) {
        JsonObject course = stuCourse(call);
        if (checkedChange(call, course) == null) {
            return status(0, "不能调到这个课次");
        }
        JsonArray planIds = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("planIds")) {
            planIds.add(id.getAsString().equals(call.param("oldPlanId")) ? call.param("newPlanId") : id.getAsString());
        }
        course.add("planIds", planIds);
        JsonObject answer = status(1, "调课成功");
        answer.addProperty("data", plan(call, call.param("newPlanId")).get("dateDesc").getAsString());
        return answer;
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

    /** A search topic's more courses: the courses of contentIds ("courseId,..."), in their order. */
    private static Object moreCourseList(AppServer.Call call) {
        JsonObject mall = call.data.object("mall-courses");
        JsonArray list = new JsonArray();
        for (String id : call.param("contentIds").split(",")) {
            for (JsonElement e : mall.getAsJsonArray("courses")) {
                if (e.getAsJsonObject().get("courseId").getAsString().equals(id.trim())) {
                    list.add(listItem(mall, e.getAsJsonObject()));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("courseList", list);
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
        return find(options, id, "id");
    }

    private static JsonObject find(JsonArray options, String id, String key) {
        for (JsonElement e : options) {
            JsonElement value = e.getAsJsonObject().get(key);
            if (value != null && value.getAsString().equals(id)) {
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

    /** A group of mall-adjust as CourseInfoHttpResponseParser.adjustCourseInfoParser reads it. */
    private static JsonObject groupItem(JsonObject group) {
        JsonObject item = new JsonObject();
        item.add("id", group.get("groupId"));
        item.add("name", group.get("name"));
        item.add("classId", group.get("classId"));
        item.addProperty("status", group.get("seats").getAsInt() > 0 ? 1 : 0);
        JsonArray teachers = new JsonArray();
        JsonObject teacher = new JsonObject();
        teacher.add("name", group.get("teacher"));
        teachers.add(teacher);
        item.add("teachers", teachers);
        return item;
    }

    private static Object adjustCourseInfo(AppServer.Call call) {
        JsonObject course = stuCourse(call);
        JsonObject notices = call.data.object("mall-adjust").getAsJsonObject("groupNotices");
        JsonObject answer = notices.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.object("mall-adjust").getAsJsonArray("groups")) {
            JsonObject group = e.getAsJsonObject();
            if (!group.get("courseId").equals(course.get("courseId"))) {
                continue;
            }
            if (group.get("groupId").equals(course.get("groupId"))) {
                answer.add("stuCouInfo", groupItem(group));
            }
            list.add(groupItem(group));
        }
        answer.add("courseList", list);
        return answer;
    }

    private static Object changeStuCourse(AppServer.Call call) {
        JsonObject course = stuCourse(call);
        JsonObject group = find(call.data.object("mall-adjust").getAsJsonArray("groups"), call.param("newGroupId"), "groupId");
        if (group == null || !group.get("courseId").equals(course.get("courseId"))
                || group.get("groupId").equals(course.get("groupId"))) {
            throw new AppServer.Refusal("不能调到这个班组");
        }
        if (group.get("seats").getAsInt() <= 0) {
            throw new AppServer.Refusal("该班组已满");
        }
        group.addProperty("seats", group.get("seats").getAsInt() - 1);
        course.add("groupId", group.get("groupId"));
        return new JsonObject();
    }

    /** The signed-in account's packages of the tab type (mall-express's tabs: type 1 lists all). */
    private static JsonArray packagesOfType(AppServer.Call call, int type) {
        JsonObject user = call.requireUser();
        JsonObject express = call.data.object("mall-express");
        JsonArray statuses = new JsonArray();
        for (JsonElement e : express.getAsJsonArray("tabs")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                statuses = e.getAsJsonObject().getAsJsonArray("statuses");
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : express.getAsJsonArray("packages")) {
            JsonObject pack = e.getAsJsonObject();
            if (pack.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && (statuses.size() == 0 || statuses.contains(pack.get("delivery_status")))) {
                list.add(pack);
            }
        }
        return list;
    }

    private static Object expressCount(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.object("mall-express").getAsJsonArray("tabs")) {
            JsonObject tab = new JsonObject();
            tab.add("name", e.getAsJsonObject().get("name"));
            tab.addProperty("count", packagesOfType(call, e.getAsJsonObject().get("type").getAsInt()).size());
            list.add(tab);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** A page (curpage, perpage) of a tab's packages as OrderDetailHttpResponseParser.parseExpressPackgeInfo reads them. */
    private static Object expressList(AppServer.Call call) {
        JsonArray packages = packagesOfType(call, Integer.parseInt(call.param("type")));
        int perPage = Integer.parseInt(call.param("perpage"));
        int from = (Integer.parseInt(call.param("curpage")) - 1) * perPage;
        JsonArray list = new JsonArray();
        for (int i = from; i < packages.size() && i < from + perPage; i++) {
            JsonObject pack = packages.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("stu_id", pack.get("user_id"));
            for (String key : new String[]{"order_num", "delivery_status", "delivery_name", "promise_msg", "goods_infos", "buttons"}) {
                if (pack.has(key)) {
                    item.add(key, pack.get(key));
                }
            }
            JsonObject address = pack.getAsJsonObject("detail_address");
            item.add("province_name", address.get("province_name"));
            item.add("city_name", address.get("city_name"));
            item.addProperty("recipient_adds", address.get("county_name").getAsString() + address.get("recipient_adds").getAsString());
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", packages.size());
        answer.add("list", list);
        return answer;
    }

    /** The teachers of the courses of the request's gradeId and subjectId (empty matches all), ten a page. */
    private static Object teacherList(AppServer.Call call) {
        JsonObject mall = call.data.object("mall-courses");
        JsonObject user = call.user();
        java.util.Map<String, Integer> onSale = new java.util.LinkedHashMap<>();
        for (JsonElement e : mall.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (matches(call.param("gradeId"), course.get("gradeId")) && matches(call.param("subjectId"), course.get("subjectId"))) {
                for (JsonElement id : course.getAsJsonArray("teacherIds")) {
                    onSale.merge(id.getAsString(), 1, Integer::sum);
                }
            }
        }
        java.util.Set<String> followed = new java.util.HashSet<>();
        for (JsonElement e : call.data.list("follow-follows")) {
            if (user != null && e.getAsJsonObject().get("user").getAsString().equals(user.get("user_id").getAsString())) {
                followed.add(e.getAsJsonObject().get("creatorId").getAsString());
            }
        }
        JsonArray teachers = new JsonArray();
        for (java.util.Map.Entry<String, Integer> entry : onSale.entrySet()) {
            JsonObject teacher = find(mall.getAsJsonArray("teachers"), entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("id", entry.getKey());
            item.addProperty("creatorId", entry.getKey());
            item.add("name", teacher.get("name"));
            if (teacher.has("spell")) {
                item.add("spell", teacher.get("spell"));
                item.addProperty("actionUrl", "xeswangxiao://xrsApp?m=mall/teacherdetail&d="
                        + java.net.URLEncoder.encode("{\"p\":{\"teacher_pinyin\":\"" + teacher.get("spell").getAsString() + "\"}}",
                        java.nio.charset.StandardCharsets.UTF_8));
            }
            item.add("headUrl", teacher.get("avatar"));
            item.add("description", teacher.get("intro"));
            item.addProperty("saleInfo", "在售课程" + entry.getValue() + "门");
            item.addProperty("isFollow", followed.contains(entry.getKey()) ? 1 : 0);
            teachers.add(item);
        }
        int page = call.param("curpage").isEmpty() ? 1 : Integer.parseInt(call.param("curpage"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < teachers.size() && i < page * 10; i++) {
            list.add(teachers.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", teachers.size());
        answer.add("teacherList", list);
        return answer;
    }

    /** CourseDetailHttpResponseParser.parseCourseDetailMallEntity: the course of the path's last part. */
    private static Object courseDetail(AppServer.Call call) {
        JsonObject mall = call.data.object("mall-courses");
        JsonObject course = find(mall.getAsJsonArray("courses"), call.path.substring(call.path.lastIndexOf('/') + 1), "courseId");
        if (course == null) {
            throw new AppServer.Refusal("课程不存在");
        }
        JsonObject courseMsg = new JsonObject();
        for (String field : new String[]{"courseId", "classId", "gradeId", "subjectId"}) {
            courseMsg.add(field, course.get(field));
        }
        courseMsg.add("courseTitle", course.get("courseName"));
        courseMsg.add("courseSubTitle", course.get("schoolTimeName"));
        courseMsg.addProperty("courseType", course.get("courseType").getAsInt());
        // on sale (5, sign up now) while seats are left, else sold out (9)
        boolean onSale = course.get("leftNum").getAsInt() > 0;
        courseMsg.addProperty("saleStatus", onSale ? 5 : 9);
        courseMsg.addProperty("signUpNow", onSale);
        courseMsg.addProperty("unable", !onSale);
        courseMsg.addProperty("isPassExam", 1);
        JsonObject titles = new JsonObject();
        titles.addProperty("leftBtnTitle", "加入购物车");
        titles.addProperty("rightBtnTitle", "立即报名");
        titles.addProperty("rightBtnSubTitle", "¥" + course.get("price").getAsString());
        JsonObject bottomMsg = new JsonObject();
        bottomMsg.add("btnTitleInfo", titles);
        bottomMsg.addProperty("isShowShoppingCart", onSale);
        bottomMsg.addProperty("rightBtnEnable", onSale);
        JsonArray chapters = new JsonArray();
        int serial = 1;
        for (JsonElement e : course.getAsJsonArray("outline")) {
            JsonObject msg = new JsonObject();
            msg.addProperty("id", course.get("courseId").getAsString() + "-" + serial);
            msg.addProperty("serialNo", String.valueOf(serial++));
            msg.add("name", e.getAsJsonObject().get("name"));
            msg.add("timeName", e.getAsJsonObject().get("time"));
            JsonObject item = new JsonObject();
            item.add("itemMsg", msg);
            chapters.add(item);
        }
        JsonObject header = new JsonObject();
        header.addProperty("title", "课程大纲");
        header.addProperty("subTitle", "共" + chapters.size() + "讲");
        JsonObject outline = new JsonObject();
        outline.addProperty("templateId", 806);
        outline.add("headerMsg", header);
        outline.add("itemList", chapters);
        JsonArray teacherList = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("teacherIds")) {
            JsonObject teacher = find(mall.getAsJsonArray("teachers"), id.getAsString());
            JsonObject item = new JsonObject();
            item.add("name", teacher.get("name"));
            item.add("title", teacher.get("intro"));
            item.add("imgUrl", teacher.get("avatar"));
            item.add("type", teacher.get("typeName"));
            teacherList.add(item);
        }
        JsonObject teachersMsg = new JsonObject();
        teachersMsg.addProperty("title", "授课老师");
        teachersMsg.add("teacherInfoList", teacherList);
        JsonObject teachers = new JsonObject();
        teachers.addProperty("templateId", 804);
        teachers.add("itemMsg", teachersMsg);
        JsonArray sections = new JsonArray();
        sections.add(teachers);
        sections.add(outline);
        JsonObject answer = new JsonObject();
        answer.add("courseMsg", courseMsg);
        answer.add("bottomMsg", bottomMsg);
        answer.add("sectionList", sections);
        return answer;
    }

    /** TeacherDetailBll.getTeacherInfo: the teacher of the request's teacherPinyin, its tabs and introduction. */
    private static Object teacherDetail(AppServer.Call call) {
        JsonObject teacher = find(call.data.object("mall-courses").getAsJsonArray("teachers"), call.param("teacherPinyin"), "spell");
        if (teacher == null) {
            throw new AppServer.Refusal("没有这位老师");
        }
        JsonObject base = new JsonObject();
        base.add("id", teacher.get("id"));
        base.addProperty("type", "1");
        base.add("name", teacher.get("name"));
        JsonObject share = new JsonObject();
        share.addProperty("title", teacher.get("name").getAsString() + "老师");
        share.add("desc", teacher.get("intro"));
        share.addProperty("url", "");
        base.add("share", share);
        JsonArray guide = new JsonArray();
        String[] names = {"简介", "课程", "动态", "评价"};
        for (int i = 0; i < names.length; i++) {
            JsonObject tab = new JsonObject();
            tab.addProperty("type", i + 1);
            tab.addProperty("name", names[i]);
            guide.add(tab);
        }
        JsonObject answer = new JsonObject();
        answer.add("base", base);
        answer.add("guide", guide);
        answer.add("contents", teacher.get("contents"));
        return answer;
    }

    /** The courses on sale that the request's teacherId teaches, ten a page, in the course list's shape. */
    private static Object teacherCourses(AppServer.Call call) {
        JsonObject mall = call.data.object("mall-courses");
        JsonArray matching = new JsonArray();
        for (JsonElement e : mall.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.getAsJsonArray("teacherIds").contains(new com.google.gson.JsonPrimitive(call.param("teacherId")))) {
                matching.add(listItem(mall, course));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", matching.size());
        answer.add("courseList", page(matching, call.param("curpage")));
        return answer;
    }

    /** The news of the request's teacherId, newest first as kept, ten a page. */
    private static Object teacherDynamic(AppServer.Call call) {
        JsonObject teacher = requireTeacher(call);
        JsonArray list = new JsonArray();
        for (JsonElement e : teacher.getAsJsonArray("dynamics")) {
            JsonObject dynamic = e.getAsJsonObject().deepCopy();
            dynamic.add("teacherName", teacher.get("name"));
            dynamic.add("teacherAvatar", teacher.get("avatar"));
            dynamic.add("avatars", dynamic.remove("images"));
            list.add(dynamic);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", list.size());
        answer.add("list", page(list, call.param("curpage")));
        return answer;
    }

    /**
     * The evaluations of the request's teacherId with the labelType's label (empty: all), ten a page;
     * total is the number of pages, evaluationRate the share of good ones (evaluateType 1).
     */
    private static Object teacherEvaluate(AppServer.Call call) {
        JsonObject teacher = requireTeacher(call);
        JsonArray labels = call.data.object("mall-courses").getAsJsonArray("evaluateTags");
        String label = call.param("labelType");
        JsonArray list = new JsonArray();
        int good = 0;
        for (JsonElement e : teacher.getAsJsonArray("evaluations")) {
            JsonObject evaluation = e.getAsJsonObject();
            JsonArray tags = evaluation.getAsJsonArray("tags");
            if (!label.isEmpty() && !tags.contains(new com.google.gson.JsonPrimitive(Integer.parseInt(label)))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("evaluateType", evaluation.get("evaluateType"));
            item.add("content", evaluation.get("content"));
            JsonArray itemTags = new JsonArray();
            for (JsonElement tag : tags) {
                itemTags.add(find(labels, tag.getAsString(), "type"));
            }
            item.add("evaluateTag", itemTags);
            list.add(item);
            if ("1".equals(evaluation.get("evaluateType").getAsString())) {
                good++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("evaluateCount", list.size());
        answer.addProperty("evaluationRate", list.size() == 0 ? "0%" : good * 100 / list.size() + "%");
        answer.addProperty("total", (list.size() + 9) / 10);
        answer.add("evaluateTag", labels);
        answer.add("list", page(list, call.param("curpage")));
        return answer;
    }

    private static JsonObject requireTeacher(AppServer.Call call) {
        JsonObject teacher = find(call.data.object("mall-courses").getAsJsonArray("teachers"), call.param("teacherId"));
        if (teacher == null || !teacher.has("dynamics")) {
            throw new AppServer.Refusal("没有这位老师");
        }
        return teacher;
    }

    private static JsonArray page(JsonArray all, String curpage) {
        int from = (number(curpage, 1) - 1) * 10;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + 10; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static boolean matches(String wanted, JsonElement value) {
        return wanted.isEmpty() || wanted.equals(value.getAsString());
    }

    /** RenewEntity: the signed-in student's rows of mall-renew as renewal items. */
    private static Object renewList(AppServer.Call call) {
        String userId = MallOrderRoutes.userId(call);
        JsonObject renew = call.data.object("mall-renew");
        JsonArray inSale = new JsonArray();
        for (JsonElement e : renew.getAsJsonArray("renewals")) {
            JsonObject row = e.getAsJsonObject();
            if (!row.get("user_id").getAsString().equals(userId)) {
                continue;
            }
            JsonObject item = renewItem(call, MallOrderRoutes.course(call, row.get("cntCourseId").getAsString()), row.get("timeShowMsg").getAsString());
            item.add("saleType", row.get("saleType"));
            item.add("originCourseId", row.get("originCourseId"));
            item.add("originClassId", row.get("originClassId"));
            inSale.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("topRem", renew.get("topRem"));
        answer.add("commonRem", renew.get("commonRem"));
        answer.addProperty("url", "");
        answer.addProperty("isWait", 0);
        answer.add("inSaleRenewItemEntities", inSale);
        answer.add("fullGiftRenewItemEntities", new JsonArray());
        return answer;
    }

    private static boolean followed(AppServer.Call call, String userId, String liveId) {
        for (JsonElement e : call.data.list("mall-guide-follows")) {
            JsonObject follow = e.getAsJsonObject();
            if (follow.get("user_id").getAsString().equals(userId) && follow.get("liveId").getAsString().equals(liveId)) {
                return true;
            }
        }
        return false;
    }

    /** GuideShortVideoInfo of diversionId, refused when unknown. */
    private static Object guideVideo(AppServer.Call call) {
        JsonObject video = call.data.find("mall-guide-videos", "id", call.param("diversionId"));
        if (video == null) {
            throw new AppServer.Refusal("视频不存在");
        }
        JsonObject answer = video.deepCopy();
        JsonObject user = call.user();
        if (user != null && followed(call, user.get("user_id").getAsString(), video.get("relationId").getAsString())) {
            answer.addProperty("isFollow", 1);
            answer.addProperty("buttonInfo", "已预约");
        }
        return answer;
    }

    /** The lecture liveId reserved for the signed-in account: status 1, or 6 when it already was. */
    private static Object guideFollow(AppServer.Call call) {
        String userId = MallOrderRoutes.userId(call);
        String liveId = call.param("liveId");
        JsonObject answer = new JsonObject();
        if (followed(call, userId, liveId)) {
            answer.addProperty("status", 6);
            answer.addProperty("tip", "已预约");
            return answer;
        }
        JsonObject follow = new JsonObject();
        follow.addProperty("user_id", userId);
        follow.addProperty("liveId", liveId);
        call.data.list("mall-guide-follows").add(follow);
        answer.addProperty("status", 1);
        answer.addProperty("tip", "预约成功");
        return answer;
    }

    /** A course of mall-courses as a RenewEntity.RenewalItemEntity. */
    private static JsonObject renewItem(AppServer.Call call, JsonObject course, String timeShowMsg) {
        JsonObject mall = call.data.object("mall-courses");
        JsonObject item = new JsonObject();
        item.add("cntCourseId", course.get("courseId"));
        item.add("cntClassId", course.get("classId"));
        item.add("searchCourseId", course.get("courseId"));
        item.add("searchClassId", course.get("classId"));
        JsonObject info = new JsonObject();
        info.add("courseName", course.get("courseName"));
        JsonObject subject = find(mall.getAsJsonArray("subjects"), course.get("subjectId").getAsString());
        info.addProperty("subjectName", subject == null ? "" : subject.get("name").getAsString());
        info.add("schooltimeName", course.get("schoolTimeName"));
        info.addProperty("planNum", course.getAsJsonArray("outline").size());
        info.add("difficultyAlias", course.get("difficultyId"));
        item.add("courseInfo", info);
        JsonObject price = new JsonObject();
        price.addProperty("salePrice", course.get("price").getAsString());
        price.addProperty("originPrice", course.get("originPrice").getAsString());
        item.add("priceinfo", price);
        JsonObject other = new JsonObject();
        other.addProperty("timeShowMsg", timeShowMsg);
        other.addProperty("outSale", 0);
        item.add("couOtherMsg", other);
        JsonArray speakers = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("teacherIds")) {
            JsonObject teacher = find(mall.getAsJsonArray("teachers"), id.getAsString());
            if (teacher != null) {
                JsonObject speaker = new JsonObject();
                speaker.add("name", teacher.get("name"));
                speaker.add("title", teacher.get("typeName"));
                speaker.add("teacherImg", teacher.get("avatar"));
                speakers.add(speaker);
            }
        }
        item.add("speakerInfo", speakers);
        return item;
    }

    /** RenewEntity: the courses of searchCourseId's subject as recommendations (sale type 2). */
    private static Object renewRecommend(AppServer.Call call) {
        JsonObject searched = MallOrderRoutes.course(call, call.param("searchCourseId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.object("mall-courses").getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.get("subjectId").equals(searched.get("subjectId"))) {
                JsonObject item = renewItem(call, course, "");
                item.addProperty("saleType", 2);
                list.add(item);
            }
        }
        JsonObject more = new JsonObject();
        more.add("gradeId", searched.get("gradeId"));
        more.add("subjectId", searched.get("subjectId"));
        more.addProperty("termId", "");
        JsonObject answer = new JsonObject();
        answer.add("recommmendRenewItemEntities", list);
        answer.addProperty("remender", "以下课程可换为本课");
        answer.add("moreRecommendEntity", more);
        return answer;
    }

    /** RenewalRecommendEntity: status 1, or 0 with the reason when the class of classId is full. */
    private static Object renewRecommendCheck(AppServer.Call call) {
        JsonObject answer = new JsonObject();
        for (JsonElement e : call.data.object("mall-courses").getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.get("classId").getAsString().equals(call.param("classId"))) {
                boolean full = course.get("leftNum").getAsInt() <= 0;
                answer.addProperty("status", full ? 0 : 1);
                answer.addProperty("info", full ? "该班级已报满" : "");
                return answer;
            }
        }
        throw new AppServer.Refusal("班级不存在");
    }
}
