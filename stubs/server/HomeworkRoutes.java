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
        server.route("/quize/StuHomework/getHomeworkInfo", HomeworkRoutes::homeworkInfo);
        server.route("/quize/stuhomework/objecttestinfo", HomeworkRoutes::paper);
        server.route("/quize/stuhomework/objectcommithomework", HomeworkRoutes::commit);
        server.route("/quize/stuhomework/objectrevisehomework", HomeworkRoutes::revise);
        server.route("/quize/stuhomework/objectcorrectedinfo", HomeworkRoutes::corrected);
        server.route("/quize/stuhomework/backLiveInfo", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("jumpUrl", "");
            return answer;
        });
        server.route("/quize/stuhomework/awardrule", call -> call.data.object("homework-rewards").get("rule"));
        server.route("/quize/stuhomework/awardrecord", HomeworkRoutes::awardRecord);
        server.route("/libarts/App/Word/getWordPaperInfo", HomeworkRoutes::wordPaper);
        server.route("/libarts/App/Word/wordStudyRecord", HomeworkRoutes::wordRecord);
    }

    // ---- paper tests: papers by planId in homework-papers, commits kept in "homework-commits" by commit id ----

    /** HomeWorkApis.getDataInfo: the plan's homework state, nested under stuCouId and planId. */
    private static Object homeworkInfo(AppServer.Call call) {
        JsonObject user = call.requireUser();
        String planId = call.param("stuCouPlan[0][planId]");
        String stuCouId = call.param("stuCouPlan[0][stuCouId]");
        JsonObject paper = paper(call, planId);
        JsonObject info = new JsonObject();
        String commitId = commitId(user, stuCouId, planId);
        JsonObject commit = call.data.object("homework-commits").getAsJsonObject(commitId);
        info.addProperty("status", commit == null ? 0 : commit.get("status").getAsInt());
        info.addProperty("commitId", commit == null ? "" : commitId);
        info.addProperty("homeworkId", paper.get("homeworkId").getAsString());
        info.addProperty("homeworkName", paper.get("homeworkName").getAsString());
        info.addProperty("token", user.get("user_id").getAsString());
        info.addProperty("teacherName", paper.get("teacherName").getAsString());
        info.addProperty("teacherImg", paper.get("teacherImg").getAsString());
        info.addProperty("objectiveStatus", commit == null ? 0 : 1);
        info.addProperty("goldNum", commit == null ? 0 : commit.get("gold").getAsInt());
        JsonObject byPlan = new JsonObject();
        byPlan.add(planId, info);
        JsonObject answer = new JsonObject();
        answer.add(stuCouId, byPlan);
        return answer;
    }

    /** The questions to answer (objecttestinfo), with the kept answers when the work was committed before. */
    private static Object paper(AppServer.Call call) {
        call.requireUser();
        JsonObject paper = paperByWork(call, call.param("work_id"));
        JsonObject commit = call.data.object("homework-commits").getAsJsonObject(call.param("commit_id"));
        return commit == null ? result(paper, null) : result(paper, commit);
    }

    /** objectcommithomework: the answers kept and corrected against the paper's; the work is corrected at once unless a question waits for the teacher. */
    private static Object commit(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject paper = paper(call, call.param("plan_id"));
        JsonArray answers = answers(call);
        String commitId = commitId(user, call.param("stu_cou_id"), call.param("plan_id"));
        JsonObject commit = new JsonObject();
        commit.addProperty("userId", user.get("user_id").getAsString());
        commit.addProperty("planId", call.param("plan_id"));
        commit.addProperty("time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        commit.add("answers", correct(paper, answers, null));
        commit.addProperty("status", status(commit));
        int times = 1;
        for (java.util.Map.Entry<String, JsonElement> e : call.data.object("homework-commits").entrySet()) {
            times += user.get("user_id").getAsString().equals(e.getValue().getAsJsonObject().get("userId").getAsString()) ? 1 : 0;
        }
        commit.addProperty("gold", 3);
        call.data.object("homework-commits").add(commitId, commit);
        JsonObject gold = new JsonObject();
        gold.addProperty("ontime_gold", 3);
        gold.addProperty("total_gold", 3);
        gold.addProperty("total_times", times);
        JsonObject answer = new JsonObject();
        answer.addProperty("commit_id", commitId);
        answer.addProperty("status", commit.get("status").getAsInt());
        answer.addProperty("objective_status", 1);
        answer.addProperty("award", 0);
        answer.addProperty("msg", "已累计提交" + times + "次");
        answer.add("gold", gold);
        return answer;
    }

    /** objectrevisehomework: the answers of the questions sent again replace the kept ones and are corrected again. */
    private static Object revise(AppServer.Call call) {
        call.requireUser();
        JsonObject commit = call.data.object("homework-commits").getAsJsonObject(call.param("commit_id"));
        if (commit == null) {
            throw new AppServer.Refusal("作业还没有提交");
        }
        JsonObject paper = paper(call, commit.get("planId").getAsString());
        int wrongBefore = wrong(commit.getAsJsonArray("answers"));
        commit.add("answers", correct(paper, answers(call), commit.getAsJsonArray("answers")));
        commit.addProperty("status", status(commit));
        int goldNum = Math.max(0, wrongBefore - wrong(commit.getAsJsonArray("answers")));
        commit.addProperty("gold", commit.get("gold").getAsInt() + goldNum);
        JsonObject answer = new JsonObject();
        answer.addProperty("commit_id", call.param("commit_id"));
        answer.addProperty("status", commit.get("status").getAsInt());
        answer.addProperty("objective_status", 1);
        answer.addProperty("gold_num", goldNum);
        return answer;
    }

    /** objectcorrectedinfo: the committed work with each question's answer and correction, its score and the plan's ranking. */
    private static Object corrected(AppServer.Call call) {
        call.requireUser();
        JsonObject commit = call.data.object("homework-commits").getAsJsonObject(call.param("commit_id"));
        if (commit == null) {
            throw new AppServer.Refusal("作业还没有提交");
        }
        JsonObject result = result(paper(call, commit.get("planId").getAsString()), commit);
        java.util.List<JsonObject> ranked = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, JsonElement> e : call.data.object("homework-commits").entrySet()) {
            if (commit.get("planId").equals(e.getValue().getAsJsonObject().get("planId"))) {
                ranked.add(e.getValue().getAsJsonObject());
            }
        }
        ranked.sort((a, b) -> score(b) - score(a));
        JsonArray top = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject user = call.data.find("accounts", "user_id", ranked.get(i).get("userId").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("rankingPositon", i);
            row.addProperty("stuName", user == null ? "" : user.get("nickname").getAsString());
            row.addProperty("stuHeadimg", "");
            row.addProperty("score", String.valueOf(score(ranked.get(i))));
            row.addProperty("commitTime", ranked.get(i).get("time").getAsString());
            top.add(row);
        }
        int rank = ranked.indexOf(commit) + 1;
        result.addProperty("rank", "第" + rank + "名");
        result.addProperty("rank_num", rank);
        result.addProperty("score_msg", "得分" + score(commit));
        result.addProperty("homeworkScore", score(commit));
        result.addProperty("homeworkState", commit.get("status").getAsInt());
        result.addProperty("goldNum", commit.get("gold").getAsInt());
        result.add("topRankList", top);
        return result;
    }

    /** awardrecord: the account's gold of each committed plan. */
    private static Object awardRecord(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonArray plans = new JsonArray();
        int times = 0;
        for (java.util.Map.Entry<String, JsonElement> e : call.data.object("homework-commits").entrySet()) {
            JsonObject commit = e.getValue().getAsJsonObject();
            if (user.get("user_id").getAsString().equals(commit.get("userId").getAsString())) {
                times++;
                JsonObject plan = new JsonObject();
                plan.addProperty("plan", paper(call, commit.get("planId").getAsString()).get("homeworkName").getAsString());
                plan.addProperty("commit_time", commit.get("time").getAsString());
                plan.addProperty("total", commit.get("gold").getAsInt());
                plan.addProperty("commited", 1);
                plan.addProperty("commit", 3);
                plan.addProperty("correct", commit.get("gold").getAsInt() - 3);
                plan.addProperty("accumulative", 0);
                plans.add(plan);
            }
        }
        JsonObject award = new JsonObject();
        award.addProperty("accumulative_num", times);
        award.addProperty("award", 0);
        award.addProperty("next_award", Math.max(0, 5 - times));
        award.addProperty("gold_num", 10);
        award.add("num_info", new JsonArray());
        JsonArray accumulative = new JsonArray();
        accumulative.add(award);
        JsonObject answer = new JsonObject();
        answer.add("accumulative_award", accumulative);
        answer.add("plan_award", plans);
        return answer;
    }

    private static JsonObject paper(AppServer.Call call, String planId) {
        JsonElement paper = call.data.object("homework-papers").get(planId);
        if (paper == null) {
            throw new AppServer.Refusal("当前随堂练习不存在");
        }
        return paper.getAsJsonObject();
    }

    private static JsonObject paperByWork(AppServer.Call call, String workId) {
        for (java.util.Map.Entry<String, JsonElement> e : call.data.object("homework-papers").entrySet()) {
            if (workId.equals(e.getValue().getAsJsonObject().get("homeworkId").getAsString())) {
                return e.getValue().getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("当前随堂练习不存在");
    }

    private static String commitId(JsonObject user, String stuCouId, String planId) {
        return user.get("user_id").getAsString() + "_" + stuCouId + "_" + planId;
    }

    /** test_info: one answer a question (test_id, stu_answer, img_url, stu_audio_url); none is refused. */
    private static JsonArray answers(AppServer.Call call) {
        JsonArray answers = call.param("test_info").isEmpty() ? new JsonArray() : JsonParser.parseString(call.param("test_info")).getAsJsonArray();
        if (answers.size() == 0) {
            throw new AppServer.Refusal("没有作答");
        }
        return answers;
    }

    /**
     * Each question's kept answer and status: an objective one (is_correct "0") is right (0) when its answers
     * equal the paper's right answers in order, else wrong (1); a subjective one waits for the teacher (2) once
     * it has a photo or recording, else it is wrong. Questions not sent keep their earlier answer.
     */
    private static JsonArray correct(JsonObject paper, JsonArray sent, JsonArray before) {
        JsonArray kept = new JsonArray();
        for (JsonElement q : paper.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            String id = question.get("questionId").getAsString();
            JsonObject answer = byTest(sent, id);
            if (answer == null) {
                JsonObject old = before == null ? null : byTest(before, id);
                kept.add(old != null ? old : mark(new JsonObject(), id, 1));
                continue;
            }
            if ("0".equals(question.get("is_correct").getAsString())) {
                JsonArray right = new JsonArray();
                for (JsonElement r : question.getAsJsonArray("rightAnswer")) {
                    right.add(r.getAsJsonObject().get("text").getAsString());
                }
                JsonElement given = answer.get("stu_answer");
                boolean isRight = given != null && given.isJsonArray() && trimmed(given.getAsJsonArray()).equals(right);
                kept.add(mark(answer, id, isRight ? 0 : 1));
            } else {
                boolean done = !text(answer, "img_url").isEmpty() || !text(answer, "stu_audio_url").isEmpty();
                kept.add(mark(answer, id, done ? 2 : 1));
            }
        }
        return kept;
    }

    private static JsonObject mark(JsonObject answer, String id, int status) {
        JsonObject kept = answer.deepCopy();
        kept.addProperty("test_id", id);
        kept.addProperty("status", status);
        return kept;
    }

    private static JsonArray trimmed(JsonArray given) {
        JsonArray trimmed = new JsonArray();
        for (JsonElement e : given) {
            trimmed.add(e.isJsonNull() ? "" : e.getAsString().trim());
        }
        return trimmed;
    }

    private static JsonObject byTest(JsonArray answers, String id) {
        for (JsonElement e : answers) {
            if (id.equals(text(e.getAsJsonObject(), "test_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** The work's status: 1 while a question waits for the teacher, else 3 (corrected). */
    private static int status(JsonObject commit) {
        for (JsonElement e : commit.getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("status").getAsInt() == 2) {
                return 1;
            }
        }
        return 3;
    }

    private static int wrong(JsonArray answers) {
        int wrong = 0;
        for (JsonElement e : answers) {
            wrong += e.getAsJsonObject().get("status").getAsInt() == 1 ? 1 : 0;
        }
        return wrong;
    }

    /** The share of right answers among the corrected ones, in percent. */
    private static int score(JsonObject commit) {
        int right = 0;
        int corrected = 0;
        for (JsonElement e : commit.getAsJsonArray("answers")) {
            int status = e.getAsJsonObject().get("status").getAsInt();
            right += status == 0 ? 1 : 0;
            corrected += status == 2 ? 0 : 1;
        }
        return corrected == 0 ? 0 : right * 100 / corrected;
    }

    /** The paper in the parser's shape; with a commit, each question carries its answer, status and analysis. */
    private static JsonObject result(JsonObject paper, JsonObject commit) {
        JsonObject result = new JsonObject();
        result.addProperty("homeworkID", paper.get("homeworkId").getAsString());
        result.addProperty("homeworkName", paper.get("homeworkName").getAsString());
        result.addProperty("teacherName", paper.get("teacherName").getAsString());
        result.addProperty("teacherImgUrl", paper.get("teacherImg").getAsString());
        JsonArray questions = new JsonArray();
        int done = 0;
        for (JsonElement q : paper.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject().deepCopy();
            JsonObject answer = commit == null ? null : byTest(commit.getAsJsonArray("answers"), question.get("questionId").getAsString());
            int status = answer == null ? 10 : answer.get("status").getAsInt();
            question.addProperty("status", status);
            question.addProperty("statusName", status == 0 ? "正确" : status == 1 ? "错误" : status == 2 ? "待批改" : "");
            question.addProperty("is_wrong", status == 1 ? "1" : "0");
            question.addProperty("analysisVisible", answer != null);
            question.addProperty("showStatusTitle", answer != null);
            question.addProperty("enableEdit", answer == null || status == 1);
            if (answer != null && answer.has("stu_answer") && answer.get("stu_answer").isJsonArray()) {
                question.add("userAnswer", answer.get("stu_answer"));
            }
            if (answer != null && !text(answer, "img_url").isEmpty()) {
                question.addProperty("homeworkUrl", text(answer, "img_url"));
            }
            done += status == 0 || status == 3 ? 1 : 0;
            questions.add(question);
        }
        result.addProperty("totalWorkNum", questions.size());
        result.addProperty("accuracy", questions.size() == 0 ? "0%" : done * 100 / questions.size() + "%");
        result.add("questionEntityList", questions);
        return result;
    }

    // ---- English word tests: papers by missionPaperId in homework-word-papers, records kept in "homework-word-records" ----

    private static Object wordPaper(AppServer.Call call) {
        call.requireUser();
        JsonElement paper = call.data.object("homework-word-papers").get(call.param("missionPaperId"));
        if (paper == null) {
            throw new AppServer.Refusal("没有这份单词测试");
        }
        return paper;
    }

    /** wordStudyRecord: the test's record kept; the answer counts the account's days of study and words tested. */
    private static Object wordRecord(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.param("stuAnswer").isEmpty() || call.param("paperId").isEmpty()) {
            throw new AppServer.Refusal("没有作答");
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.get("user_id").getAsString());
        record.addProperty("paperId", call.param("paperId"));
        record.addProperty("type", call.param("type"));
        record.addProperty("paperScore", call.param("paperScore"));
        record.addProperty("questionCount", call.param("questionCount"));
        record.addProperty("day", java.time.LocalDate.now().toString());
        call.data.list("homework-word-records").add(record);
        java.util.Set<String> days = new java.util.HashSet<>();
        int words = 0;
        for (JsonElement e : call.data.list("homework-word-records")) {
            JsonObject r = e.getAsJsonObject();
            if (user.get("user_id").getAsString().equals(r.get("userId").getAsString())) {
                days.add(r.get("day").getAsString());
                words += Integer.parseInt(r.get("questionCount").getAsString());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("shareUrl", StartRoutes.absolute(call, "/libarts/App/Word/share?paperId=" + call.param("paperId")));
        answer.addProperty("title", call.param("chapterName") + " 单词闯关");
        answer.addProperty("describe", "闯关得分" + call.param("paperScore"));
        answer.addProperty("studyDays", String.valueOf(days.size()));
        answer.addProperty("studyWordNum", String.valueOf(words));
        return answer;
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
