package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints (stubs/) of the study center tab (modules.studycenter, DataManager/ApiHelper):
 * the tab config (tags and default tab, from study-config), the entry row (study-entries), the
 * signed-in account's course list (study-courses, filtered by tab, subject and status, paged by
 * zone and position; couStatus "100" lists the hidden ones), hiding and restoring a course (kept in
 * memory), its class bell (study-notices, times counted from now) and the class schedule
 * (study-schedule, dates counted in days from today), and the unfinished tasks by lesson (study-tasks,
 * filtered by course and task type, paged after the last lesson shown), one lesson's detail
 * with all its tasks and its handout's points (study-tasks), a course's lessons (the plan list, whose
 * page each course card's action opens), and a lesson's replay knowledge points (its "points" in
 * study-tasks, the new style: locked ones carry their prompt) and its teacher's note images (its
 * "teacherNotes"); a course's materials, a folder at a time and paged (study-datums), and the
 * opening of one, counted per material in "datum-clicks"; the AQiu practice of a lesson (study-aq:
 * its games, the report unlocked once every game of the lesson was played, the account's coins)
 * and a game's answer, kept in "aq-submissions" (the first one of a game earns study-aq's gold; an
 * empty answer is refused); the older materials pages' files of a course by lesson, or by file type
 * (study-materials); the older course page's course and lessons with their tasks (study-course-detail) and
 * whether the course may change its difficulty, and its record course's chapters (its "record"); the to-do lessons of a kind (study-undone: 1 preview, 2 live,
 * 3 consolidation, 4 review). The expired courses (the account's study-courses with isExpired "1", one
 * group a subject). A course's encouragement boxes, a level each (study-encourage by stuCouId; none for
 * another course). The resident notice's lessons (pushmanager's PermanentNotification/getMsg): the
 * account's coming classes of the class bell (study-notices) that start today or tomorrow, each with its
 * course (study-courses) and its plan list page to open; the notice's style, refresh stagger and how
 * early a class opens (study-resident).
 */
final class StudyRoutes {

    /** The couStatus of the hidden courses' list. */
    static final String HIDDEN = "100";

    /** Courses per page of stuCourseList. */
    static final int PAGE = 10;

    private StudyRoutes() {
    }

    static void register(AppServer server) {
        server.route("/icenter-go/App/StudyCenter/config", call -> call.data.object("study-config").deepCopy());
        server.route("/icenter-go/App/StudyCenter/entryConfig", StudyRoutes::entryConfig);
        server.route("/icenter-go/App/StudyCenter/MyCourse/stuCourseList", StudyRoutes::courseList);
        server.route("/icenter-go/App/StudyCenter/MyCourse/stuClassBell", StudyRoutes::classBell);
        server.route("/icenter-go/App/StudyCenter/MyCourse/hideAndRestore", StudyRoutes::hideAndRestore);
        server.route("/icenter/App/StudyCenter/MyCourse/getCourseDayForMonth", StudyRoutes::courseDays);
        server.route("/icenter-go/App/StudyCenter/MyTasks/taskList", StudyRoutes::taskList);
        server.route("/icenter-go/App/StudyCenter/MyTasks/onePlanTask", StudyRoutes::onePlanTask);
        server.route("/icenter-go/App/StudyCenter/MyPlans/planListV2", StudyRoutes::planList);
        server.route("/icenter-go/App/StudyCenter/MyPlans/planDetail", StudyRoutes::planDetail);
        server.route("/icenter/App/StudyCenter/MyPlans/getMetaData", StudyRoutes::metaData);
        server.route("/icenter/App/StudyCenter/MyCourse/getStuPlanByDate", StudyRoutes::plansByDate);
        server.route("/icenter-go/App/StudyCenter/MyPlans/getLivePoint", StudyRoutes::livePoints);
        server.route("/icenter/App/StudyCenter/MyPlans/getTeacherNotes", StudyRoutes::teacherNotes);
        server.route("/Chat/ChatSpace/datumList", StudyRoutes::datumList);
        server.route("/oas/datum/click", StudyRoutes::datumClick);
        server.route("/icenter-go/App/AQPractice/getAQPractice", StudyRoutes::aqPractice);
        server.route("/icenter-go/App/AQPractice/gameSubmit", StudyRoutes::aqSubmit);
        server.route("/icenter/App/StudyCenter/MyPlans/newStudyMaterials", StudyRoutes::materialsByPlan);
        server.route("/icenter/App/StudyCenter/MyPlans/getDatumListByType", StudyRoutes::materialsByType);
        server.route("/science/StudyCenter/liveOutLinesList/App", call -> courseDetail(call).deepCopy());
        server.route("/App/StuChangeCourse/checkAcrossStuCourse", StudyRoutes::acrossCourse);
        server.route("/study/App/MyCourse/ajaxStuTaskList", StudyRoutes::undoneList);
        server.route("/study/App/RecordCourse/chapterList", call -> courseDetail(call).get("record").deepCopy());
        server.route("/study/App/MyCourse/getOutOfDateCourseList", StudyRoutes::outOfDateCourses);
        server.route("/icenter-go/App/StudyCenter/encourage/list", StudyRoutes::encourageList);
        server.route("/pushmanager/PermanentNotification/getMsg", StudyRoutes::residentNotice);
    }

    /** MaterialsFileEntity list: the course's (stuCouId) materials of the lesson planId, or of every lesson without one. */
    private static Object materialsByPlan(AppServer.Call call) {
        call.requireUser();
        JsonArray answer = new JsonArray();
        for (JsonElement e : call.data.list("study-materials")) {
            JsonObject file = e.getAsJsonObject();
            if (file.get("stuCouId").getAsString().equals(call.param("stuCouId"))
                    && (call.param("planId").isEmpty() || file.get("planId").getAsString().equals(call.param("planId")))) {
                JsonObject item = file.deepCopy();
                item.remove("stuCouId");
                item.remove("planId");
                answer.add(item);
            }
        }
        return answer;
    }

    /** The same files out of their lesson folders, one folder (type "100") per file type, named by the type. */
    private static Object materialsByType(AppServer.Call call) {
        JsonArray files = new JsonArray();
        for (JsonElement e : (JsonArray) materialsByPlan(call)) {
            JsonObject item = e.getAsJsonObject();
            if ("100".equals(item.get("type").getAsString())) {
                files.addAll(item.getAsJsonArray("files"));
            } else {
                files.add(item);
            }
        }
        String[] types = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        String[] names = {"PDF", "Word", "Excel", "图片", "图片", "PPT", "音频", "视频", "网页", "压缩包"};
        JsonArray answer = new JsonArray();
        for (int i = 0; i < types.length; i++) {
            JsonObject folder = new JsonObject();
            folder.addProperty("name", names[i]);
            folder.addProperty("type", "100");
            folder.add("files", new JsonArray());
            for (JsonElement f : files) {
                if (types[i].equals(f.getAsJsonObject().get("type").getAsString())) {
                    folder.getAsJsonArray("files").add(f);
                }
            }
            if (folder.getAsJsonArray("files").size() > 0) {
                answer.add(folder);
            }
        }
        return answer;
    }

    /** EntryConfigsBean: the configured entries after the app's own two (课程表, 任务). */
    private static Object entryConfig(AppServer.Call call) {
        call.requireUser();
        JsonObject answer = new JsonObject();
        answer.add("entryConfigs", call.data.list("study-entries").deepCopy());
        return answer;
    }

    /**
     * StudyCenterResponse for one page. couType "1" is every course, another tab only its own;
     * subjectId and couStatus ("1" learning, "2" ended) filter unless empty or "0". Zone 1 holds
     * the learning courses and zone 2 the ended ones; position counts from 1 inside a zone, and a
     * page that runs out of learning courses goes on with the ended ones.
     */
    private static Object courseList(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String tab = call.param("couType");
        String subject = call.param("subjectId");
        String status = call.param("couStatus");
        JsonArray learning = new JsonArray();
        JsonArray ended = new JsonArray();
        JsonArray subjects = new JsonArray();
        subjects.add(card("0", "全部学科"));
        boolean hasCourse = false;
        for (JsonElement e : call.data.list("study-courses")) {
            JsonObject course = e.getAsJsonObject();
            if (!course.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    || !("1".equals(tab) || course.get("couType").getAsString().equals(tab))) {
                continue;
            }
            boolean hidden = course.has("hidden") && course.get("hidden").getAsBoolean();
            if (hidden != HIDDEN.equals(status)) {
                continue;
            }
            hasCourse = true;
            String subjectId = course.get("subjectId").getAsString();
            if (!containsCard(subjects, subjectId)) {
                JsonObject known = call.data.find("study-subjects", "id", subjectId);
                subjects.add(card(subjectId, known == null ? subjectId : known.get("name").getAsString()));
            }
            boolean isEnded = course.get("ended").getAsBoolean();
            if (!all(subject) && !subject.equals(subjectId)
                    || !all(status) && !hidden && !status.equals(isEnded ? "2" : "1")) {
                continue;
            }
            JsonObject item = course.deepCopy();
            item.remove("user_id");
            item.remove("couType");
            item.remove("ended");
            item.remove("hidden");
            item.add("action", planListAction(course));
            (isEnded ? ended : learning).add(item);
        }
        int zone = (int) Math.max(1, number(call.param("zone")));
        int position = (int) Math.max(1, number(call.param("position")));
        JsonArray pageLearning = new JsonArray();
        JsonArray pageEnded = new JsonArray();
        int left = PAGE;
        if (zone == 1) {
            for (int i = position - 1; i < learning.size() && left > 0; i++, left--) {
                pageLearning.add(learning.get(i));
                position = i + 2;
            }
            if (position > learning.size()) {
                zone = 2;
                position = 1;
            }
        }
        if (zone == 2) {
            for (int i = position - 1; i < ended.size() && left > 0; i++, left--) {
                pageEnded.add(ended.get(i));
                position = i + 2;
            }
        }
        boolean more = zone == 1 || position <= ended.size();
        JsonObject answer = new JsonObject();
        answer.add("learningCourses", pageLearning);
        answer.add("endedCourses", pageEnded);
        answer.addProperty("endedCoursesTitle", "已结课课程");
        answer.addProperty("hasMore", more ? "1" : "0");
        answer.addProperty("nextZone", String.valueOf(zone));
        answer.addProperty("nextPosition", String.valueOf(position));
        answer.add("subjects", subjects);
        JsonArray statuses = new JsonArray();
        statuses.add(card("0", "全部状态"));
        statuses.add(card("1", "学习中"));
        statuses.add(card("2", "已结课"));
        answer.add("couStatus", statuses);
        JsonObject head = new JsonObject();
        head.addProperty("type", tab);
        head.addProperty("hasCourse", hasCourse ? "1" : "0");
        head.addProperty("tips", hasCourse ? "" : "还没有课程，去选课中心看看吧");
        answer.add("headInfo", head);
        answer.addProperty("noCourseTips", hasCourse ? "" : "暂无正在学习的课程");
        return answer;
    }

    /** op "3" hides the account's course stuCouId, "2" restores it. */
    private static Object hideAndRestore(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String op = call.param("op");
        if (!"2".equals(op) && !"3".equals(op)) {
            throw new AppServer.Refusal("op must be 2 or 3");
        }
        for (JsonElement e : call.data.list("study-courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && course.get("stuCouId").getAsString().equals(call.param("stuCouId"))
                    && course.get("type").getAsString().equals(call.param("couType"))) {
                course.addProperty("hidden", "3".equals(op));
                return "";
            }
        }
        throw new AppServer.Refusal("no course " + call.param("stuCouId"));
    }

    /** LiveNoticeEntity list: the account's coming classes, sTime and eTime in seconds from now. */
    private static Object classBell(AppServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            // A tourist has no classes (the study tab asks for them on every start).
            return new JsonArray();
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray answer = new JsonArray();
        for (JsonElement e : call.data.list("study-notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (!notice.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                continue;
            }
            JsonObject item = notice.deepCopy();
            long start = now + item.remove("startsInMinutes").getAsLong() * 60;
            item.addProperty("sTime", start);
            item.addProperty("eTime", start + item.remove("minutes").getAsLong() * 60);
            item.remove("user_id");
            answer.add(item);
        }
        return answer;
    }

    /** StudyScheduleDateResponse: the days ("yyyy-MM-dd") of month ("yyyy-MM") with a class of the account. */
    private static Object courseDays(AppServer.Call call) {
        JsonArray dates = new JsonArray();
        for (JsonObject plan : schedule(call)) {
            String date = plan.get("date").getAsString();
            if (date.startsWith(call.param("month") + "-") && !dates.contains(plan.get("date"))) {
                dates.add(date);
            }
        }
        JsonObject liveDate = new JsonObject();
        liveDate.add("date", dates);
        JsonObject answer = new JsonObject();
        answer.add("liveDate", liveDate);
        return answer;
    }

    /** StudyScheduleCourseResponse: the account's classes on date ("yyyy-MM-dd"), in the common list style. */
    private static Object plansByDate(AppServer.Call call) {
        JsonArray plans = new JsonArray();
        for (JsonObject plan : schedule(call)) {
            if (plan.get("date").getAsString().equals(call.param("date"))) {
                plan.remove("date");
                plans.add(plan);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("planA", false);
        answer.add("studyInfoList", plans);
        return answer;
    }

    /** The signed-in account's classes, each with its date worked out from daysFromToday. */
    private static List<JsonObject> schedule(AppServer.Call call) {
        JsonObject user = call.requireUser();
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement e : call.data.list("study-schedule")) {
            JsonObject plan = e.getAsJsonObject().deepCopy();
            if (!plan.remove("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                continue;
            }
            plan.addProperty("date", LocalDate.now().plusDays(plan.remove("daysFromToday").getAsLong()).toString());
            plans.add(plan);
        }
        return plans;
    }

    /**
     * UnfinishedTask: the account's lessons with unfinished tasks, each with only those tasks;
     * stuCouId and type (a task code) filter unless empty; PAGE lessons after the lesson planId;
     * the course and task type choices (the first of each is all) and the count of unfinished tasks.
     */
    private static Object taskList(AppServer.Call call) {
        List<JsonObject> plans = unfinishedPlans(call, call.param("type"));
        JsonArray courses = new JsonArray();
        courses.add(choice("stuCouId", "", "courseName", "全部课程"));
        courses.get(0).getAsJsonObject().addProperty("courseId", "");
        JsonArray types = new JsonArray();
        types.add(choice("typeId", "", "typeName", "全部任务"));
        int count = 0;
        for (JsonObject plan : unfinishedPlans(call, "")) {
            if (!containsChoice(courses, "stuCouId", plan.get("stuCouId").getAsString())) {
                courses.add(choice("stuCouId", plan.get("stuCouId").getAsString(), "courseName", plan.get("courseName").getAsString()));
                courses.get(courses.size() - 1).getAsJsonObject().add("courseId", plan.get("courseId"));
            }
            for (JsonElement task : plan.getAsJsonArray("task")) {
                count++;
                String code = task.getAsJsonObject().get("code").getAsString();
                if (!containsChoice(types, "typeId", code)) {
                    types.add(choice("typeId", code, "typeName", task.getAsJsonObject().get("typeName").getAsString()));
                }
            }
        }
        JsonArray page = new JsonArray();
        boolean started = call.param("planId").isEmpty();
        boolean more = false;
        for (JsonObject plan : plans) {
            if (!started) {
                started = plan.get("planId").getAsString().equals(call.param("planId"));
                continue;
            }
            if (!call.param("stuCouId").isEmpty() && !plan.get("stuCouId").getAsString().equals(call.param("stuCouId"))) {
                continue;
            }
            if (page.size() == PAGE) {
                more = true;
                break;
            }
            page.add(plan);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("title", "未完成任务(" + count + ")");
        answer.addProperty("unTaskNum", "未完成任务(" + count + ")");
        answer.addProperty("hasMore", more ? "1" : "0");
        answer.addProperty("ruleUrl", "");
        answer.add("courses", courses);
        answer.add("types", types);
        answer.add("list", page);
        return answer;
    }

    /** PlanItem: the lesson planId of course stuCouId again, empty once it has no unfinished task of taskType. */
    private static Object onePlanTask(AppServer.Call call) {
        JsonArray list = new JsonArray();
        int count = 0;
        for (JsonObject plan : unfinishedPlans(call, "")) {
            count += plan.getAsJsonArray("task").size();
        }
        for (JsonObject plan : unfinishedPlans(call, call.param("taskType"))) {
            if (plan.get("planId").getAsString().equals(call.param("planId"))
                    && plan.get("stuCouId").getAsString().equals(call.param("stuCouId"))) {
                list.add(plan);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("unTaskNum", "未完成任务(" + count + ")");
        answer.add("list", list);
        return answer;
    }

    /**
     * PlanDetailInfo of the account's lesson planId of course stuCouId: its tasks grouped as the
     * class's (playback), the practice after it (homework) and the others.
     */
    private static Object planDetail(AppServer.Call call) {
        JsonObject user = call.requireUser();
        for (JsonElement e : call.data.list("study-tasks")) {
            JsonObject plan = e.getAsJsonObject().deepCopy();
            if (!plan.remove("user_id").getAsString().equals(user.get("user_id").getAsString())
                    || !plan.get("planId").getAsString().equals(call.param("planId"))
                    || !plan.get("stuCouId").getAsString().equals(call.param("stuCouId"))) {
                continue;
            }
            JsonArray live = new JsonArray();
            JsonArray after = new JsonArray();
            JsonArray other = new JsonArray();
            for (JsonElement t : plan.remove("task").getAsJsonArray()) {
                JsonObject task = t.getAsJsonObject();
                task.remove("finished");
                String code = task.get("code").getAsString();
                ("playback".equals(code) ? live : "homework".equals(code) ? after : other).add(task);
            }
            JsonObject tasks = new JsonObject();
            tasks.add("liveTask", taskInfo("课堂", live));
            tasks.add("afterTask", taskInfo("课后练习", after));
            tasks.add("otherTask", other);
            plan.add("tasks", tasks);
            plan.remove("points");
            plan.remove("teacherNotes");
            return plan;
        }
        throw new AppServer.Refusal("no lesson " + call.param("planId"));
    }

    /**
     * The course card's action: the plan list page ("study/planList") through the app's scheme,
     * its p carrying the course (stuCouId, code, courseId, subjectId) that the page reads.
     */
    private static JsonObject planListAction(JsonObject course) {
        JsonObject p = new JsonObject();
        p.add("stuCouId", course.get("stuCouId"));
        p.add("code", course.get("type"));
        p.add("courseId", course.get("courseId"));
        p.add("subjectId", course.get("subjectId"));
        JsonObject d = new JsonObject();
        d.add("p", p);
        JsonObject action = new JsonObject();
        action.addProperty("act", "4");
        try {
            action.addProperty("target", "xeswangxiao://xrsApp?m=study/planList&d=" + URLEncoder.encode(d.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return action;
    }

    /**
     * PlanResponse: the course stuCouId of the signed-in account (courseInfo), its menu (functions)
     * and its lessons in study-tasks, without their tasks.
     */
    private static Object planList(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String stuCouId = call.param("stuCouId");
        JsonObject course = null;
        for (JsonElement e : call.data.list("study-courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && c.get("stuCouId").getAsString().equals(stuCouId)) {
                course = c;
            }
        }
        if (course == null) {
            throw new AppServer.Refusal("no course " + stuCouId);
        }
        JsonObject courseInfo = new JsonObject();
        courseInfo.add("stuCouId", course.get("stuCouId"));
        courseInfo.add("curCourseId", course.get("courseId"));
        courseInfo.add("courseName", course.get("courseName"));
        courseInfo.add("classId", course.get("classId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("study-tasks")) {
            JsonObject plan = e.getAsJsonObject().deepCopy();
            if (plan.remove("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && plan.get("stuCouId").getAsString().equals(stuCouId)) {
                plan.remove("task");
                plan.remove("notes");
                plan.remove("points");
                plan.remove("teacherNotes");
                list.add(plan);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("courseInfo", courseInfo);
        answer.add("list", list);
        // the course page's menu (download ...), where the course has one, and the mall's change of a lesson's time
        JsonArray functions = course.has("functions") ? course.getAsJsonArray("functions").deepCopy() : new JsonArray();
        functions.addAll(MallRoutes.courseMenu(call));
        if (functions.size() > 0) {
            answer.add("functions", functions);
        }
        // the page's entries, where the course has them (type 1: the study plan's, opened by its jumpUrl)
        if (course.has("entryConfigs")) {
            answer.add("entryConfigs", course.get("entryConfigs").deepCopy());
        }
        return answer;
    }

    /** MetadataDetailInfo: the handout points (offset in seconds into the class, title) of the lesson planId of course stuCouId. */
    private static Object metaData(AppServer.Call call) {
        JsonObject plan = (JsonObject) planDetail(call);
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"stuCouId", "courseId", "courseName", "classId", "planId"}) {
            answer.add(key, plan.get(key));
        }
        answer.add("teacherDetail", plan.has("notes") ? plan.get("notes") : new JsonArray());
        return answer;
    }

    /**
     * LiveBackPointEntity.Response: the lesson planId's replay points with its course, in the new style; the
     * replay's planId is the live classroom's lesson (live-plans) that the lesson's "replayPlanId" names, if any.
     */
    private static Object livePoints(AppServer.Call call) {
        JsonObject plan = lesson(call);
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"planId", "courseId", "stuCouId", "classId", "courseName"}) {
            answer.add(key, plan.get(key));
        }
        if (plan.has("replayPlanId")) {
            answer.add("planId", plan.get("replayPlanId"));
        }
        answer.addProperty("planVersion", "1");
        answer.addProperty("isNew", "1");
        answer.add("noteDetail", plan.has("points") ? plan.get("points").deepCopy() : new JsonArray());
        return answer;
    }

    /** TeacherNote: the image urls of the teacher's notes of lesson planId (none for a lesson without). */
    private static Object teacherNotes(AppServer.Call call) {
        JsonObject plan = lesson(call);
        JsonObject answer = new JsonObject();
        answer.add("list", plan.has("teacherNotes") ? plan.get("teacherNotes").deepCopy() : new JsonArray());
        return answer;
    }

    /** {list}: one page (page, perPage) of the materials of course courseId in folder datumId ("" the top). */
    private static Object datumList(AppServer.Call call) {
        JsonArray all = new JsonArray();
        for (JsonElement e : call.data.list("study-datums")) {
            JsonObject datum = e.getAsJsonObject();
            if (datum.get("courseId").getAsString().equals(call.param("courseId"))
                    && datum.get("parentId").getAsString().equals(call.param("datumId"))) {
                JsonObject item = datum.deepCopy();
                item.remove("courseId");
                item.remove("parentId");
                all.add(item);
            }
        }
        int page = (int) Math.max(1, number(call.param("page")));
        int perPage = (int) Math.max(1, call.param("perPage").isEmpty() ? PAGE : number(call.param("perPage")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** Counts one more opening of material datumId; an unknown one is refused. */
    private static Object datumClick(AppServer.Call call) {
        String id = call.param("datumId");
        if (call.data.find("study-datums", "datumId", id) == null) {
            throw new AppServer.Refusal("资料不存在");
        }
        JsonObject clicks = call.data.object("datum-clicks");
        clicks.addProperty(id, clicks.has(id) ? clicks.get(id).getAsInt() + 1 : 1);
        return "";
    }

    /** EncourageBean's fields, a box a level of the course's lessons. */
    private static Object encourageList(AppServer.Call call) {
        call.requireUser();
        JsonObject boxes = call.data.object("study-encourage");
        String stuCouId = call.param("stuCouId");
        return boxes.has(stuCouId) ? boxes.get(stuCouId).deepCopy() : new JsonArray();
    }

    /** AQPracticeBean: the account's coins, the source and the lesson's games, the report last. */
    private static Object aqPractice(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject aq = call.data.object("study-aq");
        JsonArray played = new JsonArray();
        int gold = 0;
        for (JsonElement e : call.data.list("aq-submissions")) {
            JsonObject done = e.getAsJsonObject();
            if (done.get("user_id").equals(user.get("user_id")) && done.get("planId").getAsString().equals(call.param("planId"))) {
                played.add(done.get("gameId"));
                gold += done.get("gold").getAsInt();
            }
        }
        JsonArray games = new JsonArray();
        boolean all = true;
        for (JsonElement e : aq.getAsJsonArray("games")) {
            JsonObject game = e.getAsJsonObject().deepCopy();
            if (game.get("type").getAsInt() == 1) {
                all &= played.contains(game.get("gameId"));
            } else {
                game.addProperty("status", all ? "1" : "0");
            }
            games.add(game);
        }
        JsonElement coins = aq.getAsJsonObject("coins").get(user.get("user_id").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("coins", String.valueOf((coins == null ? 0 : coins.getAsInt()) + gold));
        answer.add("sourceType", aq.get("sourceType"));
        answer.add("gameList", games);
        return answer;
    }

    /** SubmitResponse: isFirstTime "1" and the gold (singleGoldNum) for the first answer of the game in the lesson. */
    private static Object aqSubmit(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.param("json").trim().isEmpty()) {
            throw new AppServer.Refusal("练习还没有完成");
        }
        boolean first = true;
        for (JsonElement e : call.data.list("aq-submissions")) {
            JsonObject done = e.getAsJsonObject();
            first &= !(done.get("user_id").equals(user.get("user_id")) && done.get("planId").getAsString().equals(call.param("planId"))
                    && done.get("gameId").getAsString().equals(call.param("gameId")));
        }
        int gold = first ? call.data.object("study-aq").get("gold").getAsInt() : 0;
        JsonObject kept = new JsonObject();
        kept.add("user_id", user.get("user_id"));
        for (String field : new String[]{"planId", "gameId", "gameResourceId", "stuCouId", "catalogId", "spendTime", "json"}) {
            kept.addProperty(field, call.param(field));
        }
        kept.addProperty("gold", gold);
        call.data.list("aq-submissions").add(kept);
        JsonObject answer = new JsonObject();
        answer.addProperty("isFirstTime", first ? "1" : "0");
        answer.addProperty("singleGoldNum", String.valueOf(gold));
        return answer;
    }

    /** The signed-in account's lesson planId of course stuCouId as study-tasks keeps it. */
    private static JsonObject lesson(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject plan = null;
        for (JsonElement e : call.data.list("study-tasks")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && p.get("planId").getAsString().equals(call.param("planId"))
                    && p.get("stuCouId").getAsString().equals(call.param("stuCouId"))) {
                plan = p;
            }
        }
        if (plan == null) {
            throw new AppServer.Refusal("no lesson " + call.param("planId"));
        }
        return plan;
    }

    private static JsonObject taskInfo(String title, JsonArray tasks) {
        JsonObject info = new JsonObject();
        info.addProperty("title", title);
        info.add("list", tasks);
        return info;
    }

    /** The signed-in account's lessons, each with its unfinished tasks of the code given (all if empty); none left out if it has none. */
    private static List<JsonObject> unfinishedPlans(AppServer.Call call, String code) {
        JsonObject user = call.requireUser();
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement e : call.data.list("study-tasks")) {
            JsonObject plan = e.getAsJsonObject().deepCopy();
            if (!plan.remove("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                continue;
            }
            JsonArray tasks = new JsonArray();
            for (JsonElement t : plan.getAsJsonArray("task")) {
                JsonObject task = t.getAsJsonObject();
                if (!task.remove("finished").getAsBoolean() && (code.isEmpty() || code.equals(task.get("code").getAsString()))) {
                    tasks.add(task);
                }
            }
            if (tasks.size() > 0) {
                plan.add("task", tasks);
                plans.add(plan);
            }
        }
        return plans;
    }

    private static JsonObject choice(String idName, String id, String nameName, String name) {
        JsonObject choice = new JsonObject();
        choice.addProperty(idName, id);
        choice.addProperty(nameName, name);
        return choice;
    }

    private static boolean containsChoice(JsonArray choices, String idName, String id) {
        for (JsonElement choice : choices) {
            if (choice.getAsJsonObject().get(idName).getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject card(String id, String name) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("name", name);
        return card;
    }

    private static boolean containsCard(JsonArray cards, String id) {
        for (JsonElement card : cards) {
            if (card.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean all(String filter) {
        return filter.isEmpty() || "0".equals(filter);
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The signed-in account's course stuCouId of the older course page (study-course-detail), its lessons in "list". */
    private static JsonObject courseDetail(AppServer.Call call) {
        JsonObject user = call.requireUser();
        for (JsonElement e : call.data.list("study-course-detail")) {
            JsonObject course = e.getAsJsonObject();
            if (course.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && course.get("stuCouId").getAsString().equals(call.param("stuCouId"))) {
                return course;
            }
        }
        throw new AppServer.Refusal("no course " + call.param("stuCouId"));
    }

    /** acrossCourseStatus (1: the course may move to another difficulty) and the rule to do it with. */
    private static Object acrossCourse(AppServer.Call call) {
        JsonObject course = courseDetail(call);
        JsonObject answer = new JsonObject();
        answer.add("acrossCourseStatus", course.get("acrossCourseStatus"));
        answer.add("ruleId", course.get("ruleId"));
        return answer;
    }

    /** The signed-in account's to-do lessons of the type asked (study-undone), in "list". */
    private static Object undoneList(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("study-undone")) {
            JsonObject undone = e.getAsJsonObject().deepCopy();
            if (undone.remove("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && undone.remove("type").getAsString().equals(call.param("type"))) {
                list.add(undone);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** StudyOutOfCourseEntity: the signed-in account's expired courses by subject. */
    private static Object outOfDateCourses(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonArray groups = new JsonArray();
        for (JsonElement e : call.data.list("study-courses")) {
            JsonObject course = e.getAsJsonObject();
            if (!course.get("user_id").getAsString().equals(userId) || !"1".equals(course.get("isExpired").getAsString())) {
                continue;
            }
            String subjectId = course.get("subjectId").getAsString();
            JsonObject group = null;
            for (JsonElement g : groups) {
                if (g.getAsJsonObject().get("subjectId").getAsString().equals(subjectId)) {
                    group = g.getAsJsonObject();
                }
            }
            if (group == null) {
                JsonObject subject = call.data.find("study-subjects", "id", subjectId);
                group = new JsonObject();
                group.addProperty("subjectId", subjectId);
                group.addProperty("subjectName", subject == null ? subjectId : subject.get("name").getAsString());
                group.add("lstCourseTaskEntity", new JsonArray());
                groups.add(group);
            }
            JsonObject item = new JsonObject();
            item.add("courseId", course.get("courseId"));
            item.add("vStuCourseID", course.get("stuCouId"));
            item.add("courseName", course.get("courseName"));
            item.addProperty("subjectId", subjectId);
            item.addProperty("courseType", course.get("type").getAsInt());
            group.getAsJsonArray("lstCourseTaskEntity").add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", groups);
        return answer;
    }

    /**
     * NotificationEntity: the signed-in account's classes of the class bell that start today or
     * tomorrow, in seconds (nowTimeStamp the server's clock); courseStat 2 once the class is open
     * (countdown seconds before its start), else 1.
     */
    private static Object residentNotice(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject resident = call.data.object("study-resident");
        long countdown = resident.get("countdown").getAsLong();
        long now = System.currentTimeMillis() / 1000;
        LocalDate today = LocalDate.now();
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("HH:mm");
        JsonArray courses = new JsonArray();
        for (JsonElement e : call.data.list("study-notices")) {
            JsonObject notice = e.getAsJsonObject();
            JsonObject course = call.data.find("study-courses", "stuCouId", notice.get("stuCouId").getAsString());
            if (!notice.get("user_id").getAsString().equals(user.get("user_id").getAsString()) || course == null) {
                continue;
            }
            long start = now + notice.get("startsInMinutes").getAsLong() * 60;
            long end = start + notice.get("minutes").getAsLong() * 60;
            ZonedDateTime startAt = Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault());
            long days = startAt.toLocalDate().toEpochDay() - today.toEpochDay();
            if (end <= now || days > 1) {
                continue;
            }
            JsonObject subject = call.data.find("study-subjects", "id", course.get("subjectId").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("day", startAt.format(DateTimeFormatter.ofPattern("MM月dd日")));
            item.addProperty("showDay", days == 0 ? "今天" : "明天");
            item.addProperty("courseStat", now >= start - countdown ? 2 : 1);
            item.add("title", course.get("courseName"));
            item.add("subject", subject == null ? course.get("subjectId") : subject.get("name"));
            item.add("courseId", notice.get("courseId"));
            item.addProperty("startTime", startAt.format(clock));
            item.addProperty("endTime", Instant.ofEpochSecond(end).atZone(ZoneId.systemDefault()).format(clock));
            item.addProperty("startTimeStamp", start);
            item.addProperty("endTimeStamp", end);
            item.addProperty("countdown", countdown);
            item.addProperty("nowTimeStamp", now);
            JsonObject jump = new JsonObject();
            jump.add("href", planListAction(course).get("target"));
            jump.add("jumpKey", notice.get("planId"));
            item.add("jumpInfo", jump);
            courses.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("courseList", courses);
        answer.add("taskList", new JsonArray());
        answer.add("config", resident.get("config"));
        answer.add("randomTime", resident.get("randomTime"));
        return answer;
    }
}
