package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the practice modules' endpoints.
 * Listen and speak (listenread, ListenReadConfig, under /libarts/App/ListenSpreaking/): the papers
 * of practice-listenread by grade and paper type. index: each type's completed and total counts for
 * the grade, and the grades; paperIndexNew: a type's papers, a page at a time, each with the
 * student's last score and whether it is unlocked; unlock: spends one of the student's unlock
 * chances on a locked paper; getPaperInfo: the paper's questions (isRetry 1 once it was done);
 * singleSubmit ("ok"), submitAfterListenAnswer and submitAfterListenRecord: the student's answers are kept
 * ("listenread_answers": stuId → paperId → answers and score), each question scored against the
 * paper's answer; reAnswer clears them; result and newListenResult: the kept answers beside the
 * right ones with the score; getImprovement: the paper type's other papers. The H5 result page the
 * app opens after a paper (paperH5Url) is /libarts/h5/listenResult, the kept score as a page.
 * <p>
 * Chinese recitation (chineserecite, ChineseReciteConfig, under /libarts/App/ChineseRecite/): the
 * grades, collections and poems of practice-chineserecite. collections: the signed-in student's
 * name, days and poems recited, and the grade's collections with how many of each were recited;
 * poems: a collection's poems with the best score, a poem locked until the one before it has 80;
 * detail: a poem with its notes and translation; submit: a recitation (score, time, wrong and
 * hinted places, audio url) is kept ("chineserecite_records": user → records); result: the latest
 * recitation of a poem and the growth road; growRoad: the latest recitation, the road (poems recited,
 * days, poems with 80 or more, the first and the most recited) and the student; shareInfo.
 * <p>
 * English morning reading (englishmorningread, EnglishMorningReadConfig, under
 * /libarts/App/EnglishMorningRead/): the tasks of practice-englishmorningread by plan. task: the
 * plan's task with the student's listening seconds, follow-reads and the days signed (a day with a
 * listening kept); hearDetail: the text and its audio (served under /practice/res/englishmorningread/: a
 * one-second tone); submitListen: the seconds listened are kept
 * ("englishmorningread_listens": user → taskId, seconds, day); result: the task's sentences, the
 * follow-reads, stars from the days signed, the calendar and the share text.
 * <p>
 * English picture books (englishbook, EnglishBookConfig, under /icenter-go/App/PictureBookLibrary/
 * and, for a lesson's book, /icenter-go/App/PictureBooks/): the catalogues and books of
 * practice-englishbook. getRecommendList, getCatsList, getOxfordList, getReList: the categories
 * (isReading: whether the student reads with a course); getPicBooksList: a category's books, six a
 * page; getBookStatus: stat 1 when the book has a quiz; getBookInfo and readBookInfos: the book with
 * its quiz and package; the package /practice/englishbook/&lt;bookId&gt;.zip is made from the book's
 * pages (lrc.json with each page's text and sentence, pic/n.p a picture, mp3/n.m a one-second tone,
 * the cover pic/cover.p); saveLibrarySubmitStatus and saveSubmitStatus keep the steps the student
 * finished ("englishbook_status": user → bookId → listening, reading, test), which
 * getLibrarySubmitStatus, getSubmitStatus and getStuReadInfo (the books read) answer;
 * librarySingleTestEvaluation and singleTestEvaluation keep the option chosen for a question
 * ("englishbook_answers": user/bookId → quizId → option), which getLibrarySingleTestEvaluation gives
 * back; getToast: the library's rule.
 * <p>
 * Chinese preview (chinesepreview, ChipvApiManager, under /libarts/App/ChinesePreview/): the lessons of
 * practice-chinesepreview. juniorPreparation: a lesson's modules (reading audio, video, practice), done (15) once each
 * of its questions was studied or answered, open (10) once the modules its "after" names are done, else locked (5);
 * studySubmit keeps a studied audio or video, practiceSubmit the practice's answers ("chinesepreview_records": user/plan
 * → studied, answers; an empty answer is refused); juniorReport: each practice question right or wrong against the
 * kept answer, the count and rate, and the share card's pictures (the student's avatar, else avatar.png, and the logo,
 * QR code and medal: /practice/chinesepreview/NAME.png, one colour each from "reportImages"). The older preview ("previews"): reloadDocument (its tips and the animation package
 * /practice/chinesepreview/unity.zip), preloadRes (its steps without their answers), topicProgress (the steps, done once
 * answered), submitTopic (a step's answer kept, a choice right (15) when it is the step's answer), statistics (the
 * choices right or wrong, the count and rate) and shareGold (once per student and lesson).
 * <p>
 * The resource package each practice module's pages wait for (AppInterceptor asks the download
 * service for it before a page of the module opens): listed in the set "resource-packages" that
 * /appbaseapi/v1/app/resources answers, served from /practice/res/&lt;module&gt;.zip, a stored zip
 * holding the module's folder with one file that names it.
 */
final class PracticeRoutes {

    private static final String LR = "/libarts/App/ListenSpreaking/";
    private static final String CR = "/libarts/App/ChineseRecite/";
    private static final String EM = "/libarts/App/EnglishMorningRead/";
    private static final int PAGE_SIZE = 10;

    private PracticeRoutes() {
    }

    static final String[] MODULES = {"listenread", "englishmorningread", "englishbook", "chinesepreview", "chineserecite", "homeworkpapertest"};

    static void register(AppServer server) {
        for (String module : MODULES) {
            byte[] text = (module + " resources\n").getBytes(StandardCharsets.UTF_8);
            byte[] zip = storedZip(module + "/module.txt", text);
            server.route("/practice/res/" + module + ".zip", call -> new AppServer.Raw(200, zip, "application/zip"));
            JsonObject file = new JsonObject();
            file.addProperty("f", "module.txt");
            file.addProperty("m", md5(text));
            JsonArray files = new JsonArray();
            files.add(file);
            JsonObject item = new JsonObject();
            item.addProperty("project", module);
            item.addProperty("url", "/practice/res/" + module + ".zip");
            item.addProperty("md5", md5(zip));
            item.addProperty("len", zip.length);
            item.add("files", files);
            server.data().list("resource-packages").add(item);
        }
        server.route(LR + "index", PracticeRoutes::lrIndex);
        server.route(LR + "paperIndexNew", PracticeRoutes::lrPapers);
        server.route(LR + "unlock", PracticeRoutes::lrUnlock);
        server.route(LR + "getPaperInfo", PracticeRoutes::lrPaperInfo);
        // singleSubmit's pages (choice, read-aloud) take the reply "ok" and open the H5 result, which shows the kept score
        server.route(LR + "singleSubmit", call -> {
            lrSubmit(call);
            return "ok";
        });
        server.route(LR + "submitAfterListenAnswer", PracticeRoutes::lrSubmit);
        server.route(LR + "submitAfterListenRecord", PracticeRoutes::lrSubmit);
        server.route(LR + "reAnswer", PracticeRoutes::lrReAnswer);
        server.route(LR + "result", PracticeRoutes::lrResult);
        server.route(LR + "newListenResult", PracticeRoutes::lrResult);
        server.route(LR + "getImprovement", PracticeRoutes::lrImprovement);
        server.route("/libarts/h5/listenResult", PracticeRoutes::lrResultPage);
        server.route(CR + "grades", call -> call.data.object("practice-chineserecite").getAsJsonArray("gradeGroups"));
        server.route(CR + "collections", PracticeRoutes::crCollections);
        server.route(CR + "poems", PracticeRoutes::crPoems);
        server.route(CR + "detail", PracticeRoutes::crDetail);
        server.route(CR + "submit", PracticeRoutes::crSubmit);
        server.route(EM + "task", PracticeRoutes::emTask);
        server.route(EM + "hearDetail", PracticeRoutes::emHearDetail);
        server.route(EM + "submitListen", PracticeRoutes::emSubmitListen);
        server.route(EM + "result", PracticeRoutes::emResult);
        server.route(CP + "juniorPreparation", PracticeRoutes::cpPreparation);
        server.route(CP + "studySubmit", PracticeRoutes::cpStudySubmit);
        server.route(CP + "practiceSubmit", PracticeRoutes::cpPracticeSubmit);
        server.route(CP + "juniorReport", PracticeRoutes::cpReport);
        JsonObject reportImages = server.data().object("practice-chinesepreview").getAsJsonObject("reportImages");
        for (String name : reportImages.keySet()) {
            int argb = (int) Long.parseLong(reportImages.get(name).getAsString(), 16);
            server.route("/practice/chinesepreview/" + name + ".png", call -> new AppServer.Raw(200, ebPicture(argb), "image/png"));
        }
        server.route("/practice/chinesepreview/tone.wav", call -> new AppServer.Raw(200, CreativeRoutes.tone(1), "audio/wav"));
        server.route("/practice/res/englishmorningread/", call -> new AppServer.Raw(200, CreativeRoutes.tone(1), "audio/wav"));
        byte[] unity = storedZip("unity/KCJS.mp3", CreativeRoutes.tone(1));
        server.route("/practice/chinesepreview/unity.zip", call -> new AppServer.Raw(200, unity, "application/zip"));
        server.route(CP + "reloadDocument", call -> {
            JsonObject document = new JsonObject();
            document.add("tips", cpPreview(call).get("tips"));
            document.addProperty("unityUrl", StartRoutes.absolute(call, "/practice/chinesepreview/unity.zip"));
            document.addProperty("unityMd5", md5(unity));
            return document;
        });
        server.route(CP + "preloadRes", PracticeRoutes::cpPreloadRes);
        server.route(CP + "topicProgress", PracticeRoutes::cpTopicProgress);
        server.route(CP + "submitTopic", PracticeRoutes::cpSubmitTopic);
        server.route(CP + "statistics", PracticeRoutes::cpStatistics);
        server.route(CP + "shareGold", PracticeRoutes::cpShareGold);
        server.route(CR + "result", PracticeRoutes::crResult);
        server.route(CR + "growRoad", PracticeRoutes::crGrowRoad);
        server.route(CR + "shareInfo", PracticeRoutes::crShare);
        for (String base : new String[]{EB, EBS}) {
            server.route(base + "getBookStatus", PracticeRoutes::ebStatus);
            server.route(base + "getSubmitStatus", PracticeRoutes::ebSubmitStatus);
            server.route(base + "saveSubmitStatus", PracticeRoutes::ebSaveSubmitStatus);
        }
        server.route(EB + "getStuReadInfo", PracticeRoutes::ebReadInfo);
        server.route(EB + "getToast", call -> {
            JsonObject toast = new JsonObject();
            toast.addProperty("show", "1");
            toast.addProperty("content", call.data.object("practice-englishbook").get("rule").getAsString());
            return toast;
        });
        server.route(EB + "getRecommendList", call -> ebCatalogue(call, "recommend"));
        server.route(EB + "getCatsList", call -> ebCatalogue(call, "az"));
        server.route(EB + "getOxfordList", call -> ebCatalogue(call, "oxford"));
        server.route(EB + "getReList", call -> ebCatalogue(call, "re"));
        server.route(EB + "getPicBooksList", PracticeRoutes::ebBooks);
        server.route(EB + "getBookInfo", PracticeRoutes::ebBookInfo);
        server.route(EBS + "readBookInfos", PracticeRoutes::ebBookInfo);
        server.route(EB + "getLibrarySubmitStatus", PracticeRoutes::ebSubmitStatus);
        server.route(EB + "librarySingleTestEvaluation", PracticeRoutes::ebAnswer);
        server.route(EBS + "singleTestEvaluation", PracticeRoutes::ebAnswer);
        server.route(EB + "getLibrarySingleTestEvaluation", PracticeRoutes::ebAnswers);
        server.route(EB + "saveLibrarySubmitStatus", PracticeRoutes::ebSaveSubmitStatus);
        for (JsonElement e : server.data().object("practice-englishbook").getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            String bookId = book.get("bookId").getAsString();
            server.route("/practice/englishbook/" + bookId + ".zip", call -> new AppServer.Raw(200, ebPackage(book), "application/zip"));
            server.route("/practice/englishbook/" + bookId + ".png", call -> new AppServer.Raw(200, ebPicture(0xFF8FC1E3), "image/png"));
        }
    }

    private static final String CP = "/libarts/App/ChinesePreview/";

    /** The plan's modules of practice-chinesepreview; an unknown plan is refused. */
    private static JsonArray cpModules(AppServer.Call call) {
        JsonObject plan = call.data.object("practice-chinesepreview").getAsJsonObject("plans").getAsJsonObject(call.param("planId"));
        if (plan == null) {
            throw new AppServer.Refusal("讲次不存在");
        }
        return plan.getAsJsonArray("modules");
    }

    /** What the signed-in student did in the plan: "studied" test ids, "answers" test id → answer. */
    private static JsonObject cpKept(AppServer.Call call) {
        JsonObject all = call.data.object("chinesepreview_records");
        JsonObject user = call.user();
        String key = (user == null ? "" : user.get("user_id").getAsString()) + "/" + call.param("planId");
        if (!all.has(key)) {
            JsonObject kept = new JsonObject();
            kept.add("studied", new JsonArray());
            kept.add("answers", new JsonObject());
            all.add(key, kept);
        }
        return all.getAsJsonObject(key);
    }

    private static boolean cpDone(JsonObject kept, JsonObject module) {
        for (JsonElement e : module.getAsJsonArray("list")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (!kept.getAsJsonArray("studied").contains(new com.google.gson.JsonPrimitive(id))
                    && !kept.getAsJsonObject("answers").has(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The modules in order: done 15, open 10, locked 5 while a module its "after" names is not done;
     * done practice carries the student's answers and whether each is right (15).
     */
    private static JsonObject cpPreparation(AppServer.Call call) {
        JsonArray modules = cpModules(call);
        JsonObject kept = cpKept(call);
        JsonArray list = new JsonArray();
        for (int i = 0; i < modules.size(); i++) {
            JsonObject module = modules.get(i).getAsJsonObject().deepCopy();
            boolean done = cpDone(kept, module);
            boolean open = true;
            for (JsonElement after : module.has("after") ? module.getAsJsonArray("after") : new JsonArray()) {
                open = open && cpDone(kept, modules.get(after.getAsInt()).getAsJsonObject());
            }
            module.remove("after");
            module.addProperty("buttonType", done ? "15" : open ? "10" : "5");
            module.addProperty("buttonText", done ? "已完成" : open ? "去学习" : "未解锁");
            module.addProperty("lastPreContent", i == modules.size() - 1);
            for (JsonElement e : module.getAsJsonArray("list")) {
                JsonObject question = e.getAsJsonObject();
                String id = question.get("id").getAsString();
                for (JsonElement c : question.has("content") ? question.getAsJsonArray("content") : new JsonArray()) {
                    for (String url : new String[]{"audioUrl", "videoUrl"}) {
                        if (c.getAsJsonObject().has(url)) {
                            c.getAsJsonObject().addProperty(url, StartRoutes.absolute(call, c.getAsJsonObject().get(url).getAsString()));
                        }
                    }
                }
                if (kept.getAsJsonObject("answers").has(id)) {
                    String answer = kept.getAsJsonObject("answers").get(id).getAsString();
                    JsonArray userAnswer = new JsonArray();
                    for (char option : answer.toCharArray()) {
                        userAnswer.add(String.valueOf(option));
                    }
                    question.add("userAnswer", userAnswer);
                    question.addProperty("isRight", answer.equals(cpRight(question)) ? "15" : "0");
                }
            }
            list.add(module);
        }
        JsonObject data = new JsonObject();
        data.add("preContentList", list);
        return data;
    }

    /** The lesson's preview of practice-chinesepreview ("previews" by planId, or by the task's originPlanId). */
    private static JsonObject cpPreview(AppServer.Call call) {
        JsonObject previews = call.data.object("practice-chinesepreview").getAsJsonObject("previews");
        String planId = call.param("planId").isEmpty() ? call.param("originPlanId") : call.param("planId");
        if (!previews.has(planId)) {
            throw new AppServer.Refusal("讲次不存在");
        }
        return previews.getAsJsonObject(planId);
    }

    /** The preview's steps; the answers a student kept are not sent with them. */
    private static JsonObject cpPreloadRes(AppServer.Call call) {
        JsonObject preview = cpPreview(call).deepCopy();
        preview.remove("tips");
        for (JsonElement e : preview.getAsJsonArray("topicContents")) {
            e.getAsJsonObject().remove("answer");
        }
        return preview;
    }

    /** The steps in order with status 1 once answered; the current step is the first not answered. */
    private static JsonObject cpTopicProgress(AppServer.Call call) {
        JsonObject kept = cpKept(call).getAsJsonObject("answers");
        JsonArray steps = new JsonArray();
        int current = 0;
        for (JsonElement e : cpPreview(call).getAsJsonArray("topicContents")) {
            JsonObject topic = e.getAsJsonObject();
            boolean done = kept.has(topic.get("id").getAsString());
            JsonObject step = new JsonObject();
            step.addProperty("step", topic.get("step").getAsInt());
            step.addProperty("status", done ? 1 : 0);
            steps.add(step);
            if (!done && current == 0) {
                current = topic.get("step").getAsInt();
            }
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("currentStep", current);
        progress.add("stepMessage", steps);
        return progress;
    }

    /** A step's answer kept; a choice is right (15) when it is the step's answer, any other step is kept as done. */
    private static JsonObject cpSubmitTopic(AppServer.Call call) {
        if (call.param("answer").isEmpty()) {
            throw new AppServer.Refusal("请先作答");
        }
        for (JsonElement e : cpPreview(call).getAsJsonArray("topicContents")) {
            JsonObject topic = e.getAsJsonObject();
            if (topic.get("id").getAsString().equals(call.param("testId"))) {
                cpKept(call).getAsJsonObject("answers").addProperty(call.param("testId"), call.param("answer"));
                JsonObject result = new JsonObject();
                String right = topic.has("answer") ? topic.get("answer").getAsString() : "";
                result.addProperty("status", right.isEmpty() || right.equals(call.param("answer")) ? "15" : "0");
                result.addProperty("answer", right);
                return result;
            }
        }
        throw new AppServer.Refusal("题目不存在");
    }

    /** The older preview's result from the kept answers of its choice steps. */
    private static JsonObject cpStatistics(AppServer.Call call) {
        JsonObject kept = cpKept(call).getAsJsonObject("answers");
        JsonArray answers = new JsonArray();
        int right = 0;
        for (JsonElement e : cpPreview(call).getAsJsonArray("topicContents")) {
            JsonObject topic = e.getAsJsonObject();
            if (!topic.has("answer")) {
                continue;
            }
            String id = topic.get("id").getAsString();
            boolean isRight = kept.has(id) && kept.get(id).getAsString().equals(topic.get("answer").getAsString());
            right += isRight ? 1 : 0;
            JsonObject answer = new JsonObject();
            answer.addProperty("indexNum", String.valueOf(answers.size() + 1));
            answer.addProperty("text", topic.getAsJsonArray("topicStems").get(0).getAsJsonObject().get("content").getAsString());
            answer.addProperty("isRight", isRight ? 15 : 0);
            answers.add(answer);
        }
        JsonObject result = new JsonObject();
        result.addProperty("rightNum", String.valueOf(right));
        result.addProperty("rightRage", (answers.size() == 0 ? 0 : right * 100 / answers.size()) + "%");
        result.addProperty("rank", "1");
        result.addProperty("encourageWords", right == answers.size() ? "全部答对，真棒！" : "继续加油！");
        JsonObject data = new JsonObject();
        data.add("result", result);
        data.add("answers", answers);
        data.add("images", new JsonObject());
        data.add("stuInfo", new JsonObject());
        data.addProperty("finishNum", String.valueOf(kept.size()));
        data.addProperty("getShareAction", cpKept(call).has("shared") ? 0 : 1);
        data.addProperty("getShareNum", 5);
        return data;
    }

    /** A share's gold, once per student and lesson. */
    private static JsonObject cpShareGold(AppServer.Call call) {
        JsonObject kept = cpKept(call);
        if (kept.has("shared")) {
            throw new AppServer.Refusal("已领取过");
        }
        kept.addProperty("shared", true);
        JsonObject gold = new JsonObject();
        gold.addProperty("shareNum", "5");
        return gold;
    }

    private static String cpRight(JsonObject question) {
        StringBuilder right = new StringBuilder();
        for (JsonElement e : question.getAsJsonArray("rightAnswer")) {
            right.append(e.getAsString());
        }
        return right.toString();
    }

    private static JsonObject cpQuestion(AppServer.Call call, String testId) {
        for (JsonElement m : cpModules(call)) {
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray("list")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(testId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AppServer.Refusal("题目不存在");
    }

    private static JsonObject cpStudySubmit(AppServer.Call call) {
        String testId = cpQuestion(call, call.param("testId")).get("id").getAsString();
        JsonArray studied = cpKept(call).getAsJsonArray("studied");
        if (!studied.contains(new com.google.gson.JsonPrimitive(testId))) {
            studied.add(testId);
        }
        return new JsonObject();
    }

    /** answers: [{testId, answer}]; an empty answer is refused, so nothing is kept. */
    private static JsonObject cpPracticeSubmit(AppServer.Call call) {
        JsonArray answers = call.param("answers").isEmpty() ? new JsonArray() : JsonParser.parseString(call.param("answers")).getAsJsonArray();
        for (JsonElement e : answers) {
            cpQuestion(call, e.getAsJsonObject().get("testId").getAsString());
            if (e.getAsJsonObject().get("answer").getAsString().isEmpty()) {
                throw new AppServer.Refusal("还有题目未完成");
            }
        }
        if (answers.size() == 0) {
            throw new AppServer.Refusal("还有题目未完成");
        }
        JsonObject kept = cpKept(call).getAsJsonObject("answers");
        for (JsonElement e : answers) {
            kept.addProperty(e.getAsJsonObject().get("testId").getAsString(), e.getAsJsonObject().get("answer").getAsString());
        }
        return new JsonObject();
    }

    /** The report from the kept answers: each practice question right (15) or wrong, the count and rate. */
    private static JsonObject cpReport(AppServer.Call call) {
        JsonObject kept = cpKept(call).getAsJsonObject("answers");
        JsonArray answers = new JsonArray();
        int right = 0;
        int index = 0;
        for (JsonElement m : cpModules(call)) {
            if (!m.getAsJsonObject().has("practiceModule")) {
                continue;
            }
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject question = e.getAsJsonObject();
                String id = question.get("id").getAsString();
                boolean isRight = kept.has(id) && kept.get(id).getAsString().equals(cpRight(question));
                right += isRight ? 1 : 0;
                JsonObject answer = new JsonObject();
                answer.addProperty("indexNum", String.valueOf(++index));
                answer.addProperty("text", question.get("title").getAsString());
                answer.addProperty("isRight", isRight ? 15 : 0);
                answers.add(answer);
            }
        }
        JsonObject user = call.user();
        JsonObject stuInfo = new JsonObject();
        stuInfo.addProperty("name", user == null ? "" : user.get("nickname").getAsString());
        String avatar = user == null ? "" : user.get("avatar_path").getAsString();
        stuInfo.addProperty("avatar", StartRoutes.absolute(call, avatar.isEmpty() ? "/practice/chinesepreview/avatar.png" : avatar));
        JsonObject result = new JsonObject();
        result.addProperty("rank", "1");
        result.addProperty("rightNum", String.valueOf(right));
        result.addProperty("rightRage", (index == 0 ? 0 : right * 100 / index) + "%");
        result.addProperty("encourageWords", right == index ? "全部答对，真棒！" : "继续加油！");
        result.addProperty("subject", call.data.object("practice-chinesepreview").getAsJsonObject("plans")
                .getAsJsonObject(call.param("planId")).get("subject").getAsString());
        result.addProperty("shareText", "分享领金币");
        result.addProperty("errorTips", "没有错题");
        JsonObject data = new JsonObject();
        data.add("stuInfo", stuInfo);
        data.add("result", result);
        data.add("answers", answers);
        JsonObject images = new JsonObject();
        for (String name : new String[]{"logo", "qrcode", "newImage"}) {
            images.addProperty(name, StartRoutes.absolute(call, "/practice/chinesepreview/" + name + ".png"));
        }
        data.add("images", images);
        data.addProperty("finishNum", "1");
        data.addProperty("shareAction", "0");
        return data;
    }

    private static final String EB = "/icenter-go/App/PictureBookLibrary/";
    private static final String EBS = "/icenter-go/App/PictureBooks/";
    private static final int EB_PAGE_SIZE = 6;

    private static JsonObject ebBook(AppServer.Call call) {
        for (JsonElement e : call.data.object("practice-englishbook").getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("bookId").getAsString().equals(call.param("bookId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("绘本不存在");
    }

    /** The book as the lists and the book info give it; withQuiz adds the quiz (a JSON text). */
    private static JsonObject ebItem(AppServer.Call call, JsonObject book, boolean withQuiz) {
        String bookId = book.get("bookId").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("bookId", bookId);
        item.addProperty("bookName", book.get("bookName").getAsString());
        item.addProperty("picUrl", StartRoutes.absolute(call, "/practice/englishbook/" + bookId + ".png"));
        item.addProperty("bookZipfile", StartRoutes.absolute(call, "/practice/englishbook/" + bookId + ".zip"));
        item.addProperty("orientation", book.get("orientation").getAsInt());
        item.addProperty("wordNum", book.get("wordNum").getAsInt());
        item.addProperty("catalogId", book.getAsJsonArray("catIds").get(0).getAsInt());
        item.addProperty("isLock", book.has("isLock") ? book.get("isLock").getAsInt() : 0);
        if (book.has("englishCourse")) {
            item.addProperty("englishCourse", book.get("englishCourse").getAsString());
        }
        if (book.has("leapStage")) {
            item.addProperty("leapStage", book.get("leapStage").getAsString());
        }
        JsonObject status = ebStudentStatus(call).getAsJsonObject(bookId);
        item.addProperty("isComplete", status != null && status.has("listening") && status.has("reading") ? 1 : 0);
        if (withQuiz) {
            item.addProperty("quiz", book.getAsJsonArray("quiz").toString());
        }
        return item;
    }

    private static JsonObject ebCatalogue(AppServer.Call call, String name) {
        JsonObject data = call.data.object("practice-englishbook");
        JsonObject catalogue = new JsonObject();
        catalogue.addProperty("isReading", data.get("readingCourse").getAsInt());
        catalogue.add("list", data.getAsJsonArray(name));
        if ("recommend".equals(name)) {
            catalogue.add("catsList", data.getAsJsonArray("recommendGroups"));
        }
        return catalogue;
    }

    private static JsonObject ebBooks(AppServer.Call call) {
        int catId = intParam(call, "catId", 0);
        int page = Math.max(1, intParam(call, "page", 1));
        JsonArray books = new JsonArray();
        for (JsonElement e : call.data.object("practice-englishbook").getAsJsonArray("books")) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("catIds")) {
                if (id.getAsInt() == catId) {
                    books.add(ebItem(call, e.getAsJsonObject(), false));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * EB_PAGE_SIZE; i < books.size() && i < page * EB_PAGE_SIZE; i++) {
            list.add(books.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("currentPage", page);
        answer.addProperty("lastPage", Math.max(1, (books.size() + EB_PAGE_SIZE - 1) / EB_PAGE_SIZE));
        answer.add("list", list);
        return answer;
    }

    private static JsonObject ebStatus(AppServer.Call call) {
        JsonObject status = new JsonObject();
        status.addProperty("stat", ebBook(call).getAsJsonArray("quiz").size() > 0 ? 1 : 0);
        return status;
    }

    private static JsonObject ebBookInfo(AppServer.Call call) {
        return ebItem(call, ebBook(call), true);
    }

    /** The signed-in student's finished steps, bookId → listening / reading / test. */
    private static JsonObject ebStudentStatus(AppServer.Call call) {
        JsonObject all = call.data.object("englishbook_status");
        JsonObject user = call.user();
        String userId = user == null ? "" : user.get("user_id").getAsString();
        if (!all.has(userId)) {
            all.add(userId, new JsonObject());
        }
        return all.getAsJsonObject(userId);
    }

    private static JsonObject ebSubmitStatus(AppServer.Call call) {
        JsonObject kept = ebStudentStatus(call).getAsJsonObject(ebBook(call).get("bookId").getAsString());
        JsonObject status = new JsonObject();
        for (String step : new String[]{"listening", "reading", "test"}) {
            status.addProperty(step, kept != null && kept.has(step) ? kept.get(step).getAsInt() : 0);
        }
        return status;
    }

    private static JsonObject ebSaveSubmitStatus(AppServer.Call call) {
        String bookId = ebBook(call).get("bookId").getAsString();
        String[] steps = {"listening", "reading", "test"};
        int type = intParam(call, "type", -1);
        if (type < 0 || type >= steps.length) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject student = ebStudentStatus(call);
        if (!student.has(bookId)) {
            student.add(bookId, new JsonObject());
        }
        student.getAsJsonObject(bookId).addProperty(steps[type], intParam(call, "status", 0));
        return new JsonObject();
    }

    /** The signed-in student's answers to a book's quiz, quizId → the chosen option. */
    private static JsonObject ebStudentAnswers(AppServer.Call call, String bookId) {
        JsonObject all = call.data.object("englishbook_answers");
        JsonObject user = call.user();
        String key = (user == null ? "" : user.get("user_id").getAsString()) + "/" + bookId;
        if (!all.has(key)) {
            all.add(key, new JsonObject());
        }
        return all.getAsJsonObject(key);
    }

    private static JsonObject ebAnswer(AppServer.Call call) {
        JsonObject book = ebBook(call);
        int quizId = intParam(call, "quizId", -1);
        JsonArray quiz = book.getAsJsonArray("quiz");
        if (quizId < 0 || quizId >= quiz.size()) {
            throw new AppServer.Refusal("题目不存在");
        }
        int answer = intParam(call, "answer", -1);
        if (answer < 0 || answer >= quiz.get(quizId).getAsJsonObject().getAsJsonArray("tdata").size()) {
            throw new AppServer.Refusal("选项不存在");
        }
        ebStudentAnswers(call, book.get("bookId").getAsString()).addProperty(String.valueOf(quizId), String.valueOf(answer));
        return new JsonObject();
    }

    private static JsonArray ebAnswers(AppServer.Call call) {
        JsonArray answers = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> e : ebStudentAnswers(call, ebBook(call).get("bookId").getAsString()).entrySet()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("quizId", e.getKey());
            answer.addProperty("answer", e.getValue().getAsString());
            answers.add(answer);
        }
        return answers;
    }

    private static JsonObject ebReadInfo(AppServer.Call call) {
        int read = 0;
        for (java.util.Map.Entry<String, JsonElement> e : ebStudentStatus(call).entrySet()) {
            JsonObject steps = e.getValue().getAsJsonObject();
            if (steps.has("listening") || steps.has("reading")) {
                read++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalReadBooks", read);
        info.addProperty("totalSpeakTime", 0);
        return info;
    }

    /** The book's package: lrc.json, the cover and each page's picture and audio. */
    private static byte[] ebPackage(JsonObject book) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes)) {
                String dir = book.get("bookId").getAsString() + "/";
                JsonArray pages = book.getAsJsonArray("pages");
                ebEntry(out, dir + "lrc.json", pages.toString().getBytes(StandardCharsets.UTF_8));
                ebEntry(out, dir + "pic/cover.p", ebPicture(0xFF8FC1E3));
                byte[] tone = CreativeRoutes.tone(1);
                for (int n = 1; n <= pages.size(); n++) {
                    ebEntry(out, dir + "pic/" + n + ".p", ebPicture(n % 2 == 0 ? 0xFFF6D365 : 0xFF9AD0A0));
                    ebEntry(out, dir + "mp3/" + n + ".m", tone);
                }
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static void ebEntry(java.util.zip.ZipOutputStream out, String name, byte[] data) throws java.io.IOException {
        out.putNextEntry(new java.util.zip.ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    /** A 64x64 PNG of one colour. */
    private static byte[] ebPicture(int argb) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, argb);
                }
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static byte[] storedZip(String name, byte[] data) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes)) {
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(data);
                entry.setMethod(java.util.zip.ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
                entry.setTime(0);
                out.putNextEntry(entry);
                out.write(data);
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intParam(AppServer.Call call, String name, int otherwise) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String stuId(AppServer.Call call) {
        if (!call.param("stuId").isEmpty() && !"null".equals(call.param("stuId"))) {
            return call.param("stuId");
        }
        JsonObject user = call.user();
        return user == null ? "" : user.get("user_id").getAsString();
    }

    private static JsonArray lrPaperSet(AppServer.Call call) {
        return call.data.object("practice-listenread").getAsJsonArray("papers");
    }

    private static JsonObject lrPaper(AppServer.Call call) {
        for (JsonElement e : lrPaperSet(call)) {
            if (e.getAsJsonObject().get("paperId").getAsString().equals(call.param("paperId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("试卷不存在");
    }

    /** The student's kept state: "answers" (paperId → submission) and "unlocked" (paperId → time). */
    private static JsonObject lrStudent(AppServer.Call call) {
        JsonObject all = call.data.object("listenread_answers");
        String stuId = stuId(call);
        if (!all.has(stuId)) {
            JsonObject student = new JsonObject();
            student.add("answers", new JsonObject());
            student.add("unlocked", new JsonObject());
            student.addProperty("chances", call.data.object("practice-listenread").get("unlockChances").getAsInt());
            all.add(stuId, student);
        }
        return all.getAsJsonObject(stuId);
    }

    private static int totalScore(JsonObject paper) {
        int questions = 0;
        for (JsonElement m : paper.getAsJsonArray("paperList")) {
            questions += m.getAsJsonObject().getAsJsonArray("questionInfo").size();
        }
        return questions * paper.get("questionScore").getAsInt();
    }

    private static JsonObject lrItem(JsonObject paper, JsonObject student) {
        JsonObject item = new JsonObject();
        String paperId = paper.get("paperId").getAsString();
        JsonObject done = student.getAsJsonObject("answers").getAsJsonObject(paperId);
        boolean unlocked = !paper.get("locked").getAsBoolean() || student.getAsJsonObject("unlocked").has(paperId);
        item.addProperty("paperId", paperId);
        item.addProperty("paperIdx", paper.get("paperIdx").getAsString());
        item.addProperty("paperName", paper.get("paperName").getAsString());
        item.addProperty("graId", paper.get("graId").getAsInt());
        item.addProperty("use", 1);
        item.addProperty("isSpecial", 0);
        item.addProperty("hasUnlock", unlocked ? 1 : 0);
        item.addProperty("unlockTime", unlocked && student.getAsJsonObject("unlocked").has(paperId)
                ? student.getAsJsonObject("unlocked").get(paperId).getAsString() : "");
        item.addProperty("unlockChances", student.get("chances").getAsString());
        item.addProperty("totalScore", String.valueOf(totalScore(paper)));
        item.addProperty("lastScore", done == null ? "" : done.get("score").getAsString());
        item.addProperty("isCompleted", done == null ? "0" : "1");
        item.addProperty("isRetry", done == null ? 0 : 1);
        return item;
    }

    private static Object lrIndex(AppServer.Call call) {
        int graId = intParam(call, "graId", 3);
        JsonObject student = lrStudent(call);
        JsonArray tasks = new JsonArray();
        for (int type = 1; type <= 4; type++) {
            int total = 0;
            int complete = 0;
            for (JsonElement e : lrPaperSet(call)) {
                JsonObject paper = e.getAsJsonObject();
                if (paper.get("paperType").getAsInt() == type && paper.get("graId").getAsInt() == graId) {
                    total++;
                    complete += student.getAsJsonObject("answers").has(paper.get("paperId").getAsString()) ? 1 : 0;
                }
            }
            JsonObject task = new JsonObject();
            task.addProperty("paperType", type);
            task.addProperty("completeCount", complete);
            task.addProperty("totalCount", total);
            tasks.add(task);
        }
        JsonObject answer = new JsonObject();
        answer.add("taskList", tasks);
        answer.add("graInfo", call.data.object("practice-listenread").getAsJsonArray("grades"));
        return answer;
    }

    private static Object lrPapers(AppServer.Call call) {
        int type = intParam(call, "paperType", 1);
        int graId = intParam(call, "graId", -1);
        int page = Math.max(1, intParam(call, "page", 1));
        JsonObject student = lrStudent(call);
        JsonArray all = new JsonArray();
        int completed = 0;
        for (JsonElement e : lrPaperSet(call)) {
            JsonObject paper = e.getAsJsonObject();
            if (paper.get("paperType").getAsInt() == type && (graId <= 0 || paper.get("graId").getAsInt() == graId)) {
                JsonObject item = lrItem(paper, student);
                completed += "1".equals(item.get("isCompleted").getAsString()) ? 1 : 0;
                all.add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", String.valueOf(page));
        answer.addProperty("totalPages", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        answer.addProperty("completedNum", completed);
        answer.addProperty("totalCount", all.size());
        answer.addProperty("unlockChances", student.get("chances").getAsString());
        answer.addProperty("unlockUrl", "");
        answer.addProperty("isAvailLive", 1);
        answer.addProperty("paperH5Url", "http://" + call.header("Host") + "/libarts/h5/listenResult");
        answer.add("paperList", list);
        return answer;
    }

    private static Object lrUnlock(AppServer.Call call) {
        JsonObject paper = lrPaper(call);
        JsonObject student = lrStudent(call);
        String paperId = paper.get("paperId").getAsString();
        if (paper.get("locked").getAsBoolean() && !student.getAsJsonObject("unlocked").has(paperId)) {
            if (student.get("chances").getAsInt() <= 0) {
                throw new AppServer.Refusal("解锁次数已用完");
            }
            student.addProperty("chances", student.get("chances").getAsInt() - 1);
            student.getAsJsonObject("unlocked").addProperty(paperId,
                    new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        }
        return lrItem(paper, student);
    }

    private static Object lrPaperInfo(AppServer.Call call) {
        JsonObject paper = lrPaper(call);
        JsonObject student = lrStudent(call);
        JsonObject item = lrItem(paper, student);
        if (item.get("hasUnlock").getAsInt() != 1) {
            throw new AppServer.Refusal("试卷未解锁");
        }
        JsonObject answer = paper.deepCopy();
        answer.remove("locked");
        answer.addProperty("questionNum", totalScore(paper) / paper.get("questionScore").getAsInt());
        answer.addProperty("totalScore", String.valueOf(totalScore(paper)));
        answer.addProperty("isRetry", item.get("isRetry").getAsInt());
        answer.addProperty("paperH5Url", "http://" + call.header("Host") + "/libarts/h5/listenResult");
        answer.add("ext", item);
        return answer;
    }

    /** stuAnswer: [{materialId, questionInfo: [{questionId, answer}]}]; each answer equal to the kept one scores questionScore. */
    private static Object lrSubmit(AppServer.Call call) {
        JsonObject paper = lrPaper(call);
        JsonObject student = lrStudent(call);
        if (!call.param("isReAnswer").isEmpty() && call.param("stuAnswer").isEmpty()) {
            return lrReAnswer(call);
        }
        JsonObject given = new JsonObject();
        if (!call.param("stuAnswer").isEmpty()) {
            for (JsonElement m : JsonParser.parseString(call.param("stuAnswer")).getAsJsonArray()) {
                for (JsonElement q : m.getAsJsonObject().getAsJsonArray("questionInfo")) {
                    JsonObject question = q.getAsJsonObject();
                    given.addProperty(question.get("questionId").getAsString(),
                            question.has("answer") ? question.get("answer").getAsString() : "");
                }
            }
        }
        JsonObject kept = student.getAsJsonObject("answers").getAsJsonObject(paper.get("paperId").getAsString());
        if (kept != null) {
            for (String questionId : kept.getAsJsonObject("given").keySet()) {
                if (!given.has(questionId)) {
                    given.add(questionId, kept.getAsJsonObject("given").get(questionId));
                }
            }
        }
        int score = 0;
        int right = 0;
        for (JsonElement m : paper.getAsJsonArray("paperList")) {
            for (JsonElement q : m.getAsJsonObject().getAsJsonArray("questionInfo")) {
                JsonObject question = q.getAsJsonObject();
                String id = question.get("questionId").getAsString();
                if (given.has(id) && given.get(id).getAsString().trim()
                        .equalsIgnoreCase(question.getAsJsonArray("answer").get(0).getAsString())) {
                    score += paper.get("questionScore").getAsInt();
                    right++;
                }
            }
        }
        JsonObject submission = new JsonObject();
        submission.add("given", given);
        submission.addProperty("score", score);
        submission.addProperty("right", right);
        student.getAsJsonObject("answers").add(paper.get("paperId").getAsString(), submission);
        JsonObject answer = new JsonObject();
        answer.addProperty("paperId", paper.get("paperId").getAsString());
        answer.addProperty("stuScore", String.valueOf(score));
        answer.addProperty("totalScore", String.valueOf(totalScore(paper)));
        answer.addProperty("msg", "ok");
        return answer;
    }

    private static Object lrReAnswer(AppServer.Call call) {
        JsonObject paper = lrPaper(call);
        JsonObject student = lrStudent(call);
        student.getAsJsonObject("answers").remove(paper.get("paperId").getAsString());
        return lrPaperInfo(call);
    }

    /** LisChoResPageEntity / LisWriRepResPageEntity: the kept answers beside the right ones. */
    private static Object lrResult(AppServer.Call call) {
        JsonObject paper = lrPaper(call);
        JsonObject kept = lrStudent(call).getAsJsonObject("answers").getAsJsonObject(paper.get("paperId").getAsString());
        if (kept == null) {
            throw new AppServer.Refusal("还没有作答");
        }
        JsonArray answerList = new JsonArray();
        JsonArray detail = new JsonArray();
        for (JsonElement m : paper.getAsJsonArray("paperList")) {
            JsonObject material = m.getAsJsonObject().deepCopy();
            for (JsonElement q : material.getAsJsonArray("questionInfo")) {
                JsonObject question = q.getAsJsonObject();
                String id = question.get("questionId").getAsString();
                String mine = kept.getAsJsonObject("given").has(id) ? kept.getAsJsonObject("given").get(id).getAsString() : "";
                boolean right = mine.trim().equalsIgnoreCase(question.getAsJsonArray("answer").get(0).getAsString());
                question.addProperty("textAnswer", mine);
                question.addProperty("message", "");
                question.addProperty("questionScore", paper.get("questionScore").getAsString());
                question.addProperty("stuQuestionScore", right ? paper.get("questionScore").getAsString() : "0");
                JsonObject row = new JsonObject();
                row.addProperty("questionIndex", question.get("questionIndex").getAsInt());
                row.add("answer", question.getAsJsonArray("answer"));
                row.addProperty("textAnswer", mine);
                row.addProperty("questionScore", paper.get("questionScore").getAsString());
                row.addProperty("stuQuestionScore", right ? paper.get("questionScore").getAsString() : "0");
                answerList.add(row);
            }
            detail.add(material);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("paperIdx", paper.get("paperIdx").getAsString());
        answer.addProperty("totalScore", String.valueOf(totalScore(paper)));
        answer.addProperty("stuScore", kept.get("score").getAsString());
        answer.add("answerList", answerList);
        answer.add("detail", detail);
        return answer;
    }

    /** ImproveMoreEntity: a tip for the score and the paper type's papers as courses. */
    private static Object lrImprovement(AppServer.Call call) {
        int type = intParam(call, "paperType", 1);
        JsonArray courses = new JsonArray();
        for (JsonElement e : lrPaperSet(call)) {
            JsonObject paper = e.getAsJsonObject();
            if (paper.get("paperType").getAsInt() == type) {
                JsonObject course = new JsonObject();
                course.addProperty("courseId", paper.get("paperId").getAsString());
                course.addProperty("img", "");
                course.addProperty("url", "http://" + call.header("Host") + "/libarts/h5/listenResult?paperId=" + paper.get("paperId").getAsString());
                courses.add(course);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("improvementText", "得分 " + call.param("stuScore") + "，多听多练可以提高听说能力。");
        answer.addProperty("improvementVideo", "");
        answer.add("courses", courses);
        return answer;
    }

    private static Object lrResultPage(AppServer.Call call) {
        JsonObject paper = lrPaper(call);
        JsonObject kept = lrStudent(call).getAsJsonObject("answers").getAsJsonObject(paper.get("paperId").getAsString());
        String html = "<html><head><meta charset=\"utf-8\"><title>" + paper.get("paperName").getAsString() + "</title></head><body>"
                + "<h1>" + paper.get("paperName").getAsString() + "</h1><p>得分 "
                + (kept == null ? "-" : kept.get("score").getAsString()) + " / " + totalScore(paper) + "</p></body></html>";
        return new AppServer.Raw(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---- Chinese recitation ----

    private static String userKey(AppServer.Call call) {
        JsonObject user = call.user();
        return user == null ? "" : user.get("user_id").getAsString();
    }

    private static JsonArray crRecords(AppServer.Call call) {
        JsonObject all = call.data.object("chineserecite_records");
        String key = userKey(call);
        if (!all.has(key)) {
            all.add(key, new JsonArray());
        }
        return all.getAsJsonArray(key);
    }

    private static JsonObject crPoem(AppServer.Call call, String id) {
        for (JsonElement e : call.data.object("practice-chineserecite").getAsJsonArray("poems")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("篇目不存在");
    }

    /** The best score of a poem, or -1 when it was not recited. */
    private static int crBest(JsonArray records, String taskId) {
        int best = -1;
        for (JsonElement r : records) {
            if (r.getAsJsonObject().get("taskId").getAsString().equals(taskId)) {
                best = Math.max(best, r.getAsJsonObject().get("score").getAsInt());
            }
        }
        return best;
    }

    private static Object crCollections(AppServer.Call call) {
        JsonArray records = crRecords(call);
        JsonObject user = call.user();
        JsonObject stuinfo = new JsonObject();
        stuinfo.addProperty("nickname", user == null ? "" : user.get("nickname").getAsString());
        stuinfo.addProperty("img", user == null ? "" : user.get("avatar_path").getAsString());
        JsonObject road = crRoad(call, records);
        JsonObject sign = new JsonObject();
        sign.addProperty("sign", Integer.parseInt(road.get("sign").getAsString()));
        sign.addProperty("read", Integer.parseInt(road.get("read").getAsString()));
        JsonArray sets = new JsonArray();
        for (JsonElement e : call.data.object("practice-chineserecite").getAsJsonArray("collections")) {
            JsonObject collection = e.getAsJsonObject();
            if (!collection.get("gradeId").getAsString().equals(call.param("gradeId"))) {
                continue;
            }
            int read = 0;
            for (JsonElement t : collection.getAsJsonArray("tasks")) {
                read += crBest(records, t.getAsString()) >= 0 ? 1 : 0;
            }
            JsonObject set = new JsonObject();
            set.addProperty("id", collection.get("id").getAsString());
            set.addProperty("title", collection.get("title").getAsString());
            set.addProperty("desc", collection.get("desc").getAsString());
            set.addProperty("img", collection.get("img").getAsString());
            set.addProperty("read", read);
            set.addProperty("total", collection.getAsJsonArray("tasks").size());
            sets.add(set);
        }
        JsonObject answer = new JsonObject();
        answer.add("stuinfo", stuinfo);
        answer.add("sign", sign);
        answer.add("setinfo", sets);
        return answer;
    }

    private static Object crPoems(AppServer.Call call) {
        JsonArray records = crRecords(call);
        for (JsonElement e : call.data.object("practice-chineserecite").getAsJsonArray("collections")) {
            JsonObject collection = e.getAsJsonObject();
            if (!collection.get("id").getAsString().equals(call.param("setId"))) {
                continue;
            }
            JsonArray tasks = new JsonArray();
            int before = 100;
            for (JsonElement t : collection.getAsJsonArray("tasks")) {
                JsonObject poem = crPoem(call, t.getAsString());
                int best = crBest(records, t.getAsString());
                JsonObject task = new JsonObject();
                for (String field : new String[]{"id", "name", "author", "dynasty", "rhesis"}) {
                    task.add(field, poem.get(field));
                }
                task.addProperty("score", best < 0 ? "" : String.valueOf(best));
                task.addProperty("islock", before >= 80 ? 0 : 1);
                tasks.add(task);
                before = best;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("desc", collection.get("desc").getAsString());
            answer.add("taskList", tasks);
            return answer;
        }
        throw new AppServer.Refusal("诗集不存在");
    }

    private static Object crDetail(AppServer.Call call) {
        JsonObject detail = crPoem(call, call.param("taskId")).deepCopy();
        detail.remove("rhesis");
        int best = crBest(crRecords(call), call.param("taskId"));
        detail.addProperty("score", best < 0 ? "" : String.valueOf(best));
        detail.addProperty("url", "http://" + call.header("Host") + "/practice/res/chineserecite/" + call.param("taskId") + ".mp3");
        return detail;
    }

    private static Object crSubmit(AppServer.Call call) {
        JsonObject poem = crPoem(call, call.param("taskId"));
        JsonObject record = new JsonObject();
        record.addProperty("taskId", poem.get("id").getAsString());
        record.addProperty("score", Integer.parseInt(call.param("score")));
        record.addProperty("time", call.param("time").isEmpty() ? 0 : Integer.parseInt(call.param("time")));
        record.add("wrong", call.param("wrong").isEmpty() ? new JsonArray() : JsonParser.parseString(call.param("wrong")));
        record.add("note", call.param("note").isEmpty() ? new JsonArray() : JsonParser.parseString(call.param("note")));
        record.addProperty("url", call.param("url"));
        record.addProperty("day", java.time.LocalDate.now().toString());
        crRecords(call).add(record);
        return new JsonObject();
    }

    private static JsonObject crResultOf(AppServer.Call call, JsonObject record) {
        JsonObject poem = crPoem(call, record.get("taskId").getAsString());
        JsonObject result = record.deepCopy();
        result.remove("day");
        for (String field : new String[]{"name", "author", "dynasty", "content", "center"}) {
            result.add(field, poem.get(field));
        }
        return result;
    }

    private static JsonObject crRoad(AppServer.Call call, JsonArray records) {
        java.util.Set<String> days = new java.util.HashSet<>();
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        java.util.Set<String> good = new java.util.HashSet<>();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            String taskId = r.get("taskId").getAsString();
            days.add(r.get("day").getAsString());
            counts.merge(taskId, 1, Integer::sum);
            if (r.get("score").getAsInt() >= 80) {
                good.add(taskId);
            }
        }
        String most = "";
        int mostCount = 0;
        for (java.util.Map.Entry<String, Integer> c : counts.entrySet()) {
            if (c.getValue() > mostCount) {
                most = crPoem(call, c.getKey()).get("name").getAsString();
                mostCount = c.getValue();
            }
        }
        JsonObject road = new JsonObject();
        road.addProperty("read", String.valueOf(counts.size()));
        road.addProperty("sign", String.valueOf(days.size()));
        road.addProperty("good", String.valueOf(good.size()));
        road.addProperty("first", counts.isEmpty() ? "" : crPoem(call, counts.keySet().iterator().next()).get("name").getAsString());
        road.addProperty("most", most);
        return road;
    }

    private static Object crResult(AppServer.Call call) {
        JsonArray records = crRecords(call);
        JsonObject latest = null;
        for (JsonElement e : records) {
            if (e.getAsJsonObject().get("taskId").getAsString().equals(call.param("taskId"))) {
                latest = e.getAsJsonObject();
            }
        }
        if (latest == null) {
            throw new AppServer.Refusal("还没有背诵这一篇");
        }
        JsonObject answer = new JsonObject();
        answer.add("result", crResultOf(call, latest));
        answer.add("road", crRoad(call, records));
        return answer;
    }

    private static Object crGrowRoad(AppServer.Call call) {
        JsonArray records = crRecords(call);
        JsonObject user = call.user();
        JsonObject answer = new JsonObject();
        if (records.size() > 0) {
            answer.add("recent", crResultOf(call, records.get(records.size() - 1).getAsJsonObject()));
        }
        answer.add("road", crRoad(call, records));
        answer.addProperty("nickname", user == null ? "" : user.get("nickname").getAsString());
        answer.addProperty("img", user == null ? "" : user.get("avatar_path").getAsString());
        return answer;
    }

    private static Object crShare(AppServer.Call call) {
        JsonObject answer = new JsonObject();
        JsonObject road = crRoad(call, crRecords(call));
        answer.addProperty("title", call.param("taskId").isEmpty() ? "我的诗词成长之路"
                : "我背诵了《" + crPoem(call, call.param("taskId")).get("name").getAsString() + "》");
        answer.addProperty("desc", "已背诵" + road.get("read").getAsString() + "篇，打卡" + road.get("sign").getAsString() + "天");
        answer.addProperty("url", "http://" + call.header("Host") + "/practice/share/chineserecite?taskId=" + call.param("taskId"));
        return answer;
    }

    private static JsonObject emTask(AppServer.Call call, String key, String value) {
        for (JsonElement e : call.data.object("practice-englishmorningread").getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return call.data.object("practice-englishmorningread").getAsJsonArray("tasks").get(0).getAsJsonObject();
    }

    private static JsonArray emListens(AppServer.Call call) {
        JsonObject all = call.data.object("englishmorningread_listens");
        String key = userKey(call);
        if (!all.has(key)) {
            all.add(key, new JsonArray());
        }
        return all.getAsJsonArray(key);
    }

    /** The days with a listening kept, as the calendar reads them (yyyy-M-d). */
    private static JsonArray emDays(AppServer.Call call) {
        java.util.Set<String> days = new java.util.LinkedHashSet<>();
        for (JsonElement e : emListens(call)) {
            java.time.LocalDate day = java.time.LocalDate.parse(e.getAsJsonObject().get("day").getAsString());
            days.add(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth());
        }
        JsonArray list = new JsonArray();
        days.forEach(list::add);
        return list;
    }

    private static Object emTask(AppServer.Call call) {
        JsonObject task = emTask(call, "planId", call.param("planId"));
        int seconds = 0;
        for (JsonElement e : emListens(call)) {
            if (e.getAsJsonObject().get("taskId").getAsString().equals(task.get("taskId").getAsString())) {
                seconds += e.getAsJsonObject().get("seconds").getAsInt();
            }
        }
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"taskId", "planName", "unitName"}) {
            answer.add(field, task.get(field));
        }
        answer.addProperty("status", 0);
        answer.addProperty("totalRepeat", 0);
        answer.addProperty("listeningTime", String.valueOf(seconds));
        answer.addProperty("repeatTime", "0");
        JsonArray days = emDays(call);
        answer.addProperty("calendarTip", "已打卡" + days.size() + "天");
        answer.add("calendarList", days);
        JsonObject show = new JsonObject();
        show.add("listeningShow", task.get("listeningShow"));
        show.add("repeatShow", task.get("repeatShow"));
        answer.add("followReadTask", show);
        return answer;
    }

    private static Object emHearDetail(AppServer.Call call) {
        JsonObject task = emTask(call, "taskId", call.param("taskId"));
        JsonObject answer = new JsonObject();
        answer.add("title", task.get("title"));
        answer.add("body", task.get("body"));
        answer.addProperty("audio", "http://" + call.header("Host") + "/practice/res/englishmorningread/" + task.get("taskId").getAsString() + ".mp3");
        return answer;
    }

    private static Object emSubmitListen(AppServer.Call call) {
        JsonObject listen = new JsonObject();
        listen.addProperty("taskId", emTask(call, "taskId", call.param("taskId")).get("taskId").getAsString());
        listen.addProperty("seconds", Integer.parseInt(call.param("listeningTime")));
        listen.addProperty("day", java.time.LocalDate.now().toString());
        emListens(call).add(listen);
        return new JsonObject();
    }

    private static Object emResult(AppServer.Call call) {
        JsonObject task = emTask(call, "taskId", call.param("taskId"));
        JsonArray materials = new JsonArray();
        for (JsonElement e : task.getAsJsonArray("materials")) {
            JsonObject material = e.getAsJsonObject().deepCopy();
            material.addProperty("score", 0);
            materials.add(material);
        }
        JsonArray days = emDays(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("repeat", "0");
        answer.addProperty("endSubmitTime", "");
        answer.addProperty("starNum", Math.min(5, days.size()));
        answer.addProperty("couSign", String.valueOf(days.size()));
        answer.addProperty("signTip", "坚持晨读" + days.size() + "天");
        answer.add("canlendarList", days);
        answer.add("materialInfoEntityList", materials);
        answer.addProperty("shareTitle", task.get("planName").getAsString());
        answer.addProperty("shareDescirbe", task.get("unitName").getAsString());
        answer.addProperty("shareUrl", "");
        return answer;
    }
}
