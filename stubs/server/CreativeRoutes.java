package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in endpoints (stubs/) of the speech video module (newinstantvideo, "小小演说家") under
 * /icenter/App/Speecher/Speecher/: the plans and their recording tasks come from
 * data/creative-speech.json; a submitted video (the cloud urls the upload service sends) is kept in
 * the list "speech-videos", one per student and plan, and read back by the plan's status, the plan's
 * video list and the video details; likes are kept on the video. The sample video of the plans is a
 * tone the route writes (WAV, the seconds data/creative-speech.json gives), so the player has a file
 * it can play here. The module's resource package is served at /creative/res/newinstantvideo.zip.
 */
final class CreativeRoutes {
    private static final String SPEECHER = "/icenter/App/Speecher/Speecher/";

    private CreativeRoutes() {
    }

    static void register(AppServer server) {
        // The module's resource package, which AppInterceptor has the download service fetch before
        // a page of the module opens (as PracticeRoutes serves the practice modules').
        byte[] text = "newinstantvideo resources\n".getBytes(StandardCharsets.UTF_8);
        byte[] zip = PracticeRoutes.storedZip("newinstantvideo/module.txt", text);
        server.route("/creative/res/newinstantvideo.zip", call -> new AppServer.Raw(200, zip, "application/zip"));
        JsonObject file = new JsonObject();
        file.addProperty("f", "module.txt");
        file.addProperty("m", PracticeRoutes.md5(text));
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject item = new JsonObject();
        item.addProperty("project", "newinstantvideo");
        item.addProperty("url", "/creative/res/newinstantvideo.zip");
        item.addProperty("md5", PracticeRoutes.md5(zip));
        item.addProperty("len", zip.length);
        item.add("files", files);
        server.data().list("resource-packages").add(item);
        server.route(SPEECHER + "speecherTaskStatus", CreativeRoutes::planStatus);
        server.route(SPEECHER + "getPlanRecordTopic", call -> plan(call, call.param("task_id")).get("task_info"));
        server.route(SPEECHER + "submitRecordVideo", CreativeRoutes::submit);
        server.route("/icenter-go/Speecher/submit", CreativeRoutes::submit);
        server.route(SPEECHER + "getPlanVideoList", CreativeRoutes::planVideos);
        server.route(SPEECHER + "videoDetails", CreativeRoutes::videoDetails);
        server.route(SPEECHER + "stuThumbup", CreativeRoutes::thumbUp);
        server.route(SPEECHER + "deleteVideo", call -> {
            JsonObject video = video(call, call.param("stu_id"), call.param("plan_id"));
            if (video == null) {
                throw new AppServer.Refusal("视频不存在");
            }
            call.data.list("speech-videos").remove(video);
            return "";
        });
        server.route(SPEECHER + "AIRejudge", call -> {
            throw new AppServer.Refusal("暂时不能评分，请稍后再试");
        });
        server.route(SPEECHER + "incrShareGold", call -> "0");
        server.route(SPEECHER + "getStuGrowUpArchives", CreativeRoutes::growthArchive);
        server.route(SPEECHER + "getPlanRecordVideoStatus", CreativeRoutes::planTasks);
        // The course page's resource packages: the base package (Aqiu's frames) and the Aqiu voice
        // package, each unpacked into a folder named by its md5.
        byte[] base = PracticeRoutes.storedZip("aqiu_frame/readme.txt", "aqiu frames\n".getBytes(StandardCharsets.UTF_8));
        byte[] voice = PracticeRoutes.storedZip("aqiu.wav", tone(1));
        server.route("/creative/speech/base.zip", call -> new AppServer.Raw(200, base, "application/zip"));
        server.route("/creative/speech/voice.zip", call -> new AppServer.Raw(200, voice, "application/zip"));
        server.route(SPEECHER + "/preload", call -> {
            JsonObject baseRes = new JsonObject();
            baseRes.addProperty("url", StartRoutes.absolute(call, "/creative/speech/base.zip"));
            baseRes.addProperty("md5", PracticeRoutes.md5(base));
            JsonObject audioRes = new JsonObject();
            audioRes.addProperty("url", StartRoutes.absolute(call, "/creative/speech/voice.zip"));
            audioRes.addProperty("md5", PracticeRoutes.md5(voice));
            JsonArray touch = new JsonArray();
            touch.add("aqiu.wav");
            audioRes.add("touch", touch);
            JsonObject behaviors = new JsonObject();
            for (String id : new String[]{"1", "2", "3"}) {
                behaviors.addProperty(id, "aqiu.wav");
            }
            audioRes.add("behaviors", behaviors);
            JsonObject answer = new JsonObject();
            answer.add("base_res", baseRes);
            answer.add("audio_res", audioRes);
            return answer;
        });
        // Aqiu's guide behaviours a student has seen in a course ("speech-aqiu").
        server.route(SPEECHER + "getAqiuBehaviorInfo", call -> {
            JsonArray seen = new JsonArray();
            for (JsonElement e : call.data.list("speech-aqiu")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("stu_id").getAsString().equals(call.param("stu_id")) && b.get("course_id").getAsString().equals(call.param("course_id"))) {
                    JsonObject behavior = new JsonObject();
                    behavior.add("behavior_id", b.get("behavior_id"));
                    behavior.addProperty("value", "1");
                    seen.add(behavior);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("record", seen.size() > 0 ? 1 : 0);
            answer.add("behaviours", seen);
            return answer;
        });
        server.route(SPEECHER + "addAqiuBehavior", call -> {
            JsonObject b = new JsonObject();
            b.addProperty("stu_id", call.param("stu_id"));
            b.addProperty("course_id", call.param("course_id"));
            b.addProperty("behavior_id", call.param("behavior_id"));
            call.data.list("speech-aqiu").add(b);
            return "";
        });
        server.route("/creative/speech/sample.wav", call -> new AppServer.Raw(200,
                tone(call.data.object("creative-speech").getAsJsonObject("sample").get("seconds").getAsInt()), "audio/wav"));
    }

    /** A plan by plan_id, or (for a task id) the plan whose task_id it is. */
    private static JsonObject plan(AppServer.Call call, String taskId) {
        JsonObject plans = call.data.object("creative-speech").getAsJsonObject("plans");
        JsonElement plan = plans.get(call.param("plan_id"));
        if (plan == null) {
            for (String id : plans.keySet()) {
                if (plans.getAsJsonObject(id).get("task_id").getAsString().equals(taskId)) {
                    plan = plans.get(id);
                }
            }
        }
        if (plan == null) {
            throw new AppServer.Refusal("没有这一讲的演讲任务");
        }
        return plan.getAsJsonObject();
    }

    private static JsonObject video(AppServer.Call call, String stuId, String planId) {
        for (JsonElement e : call.data.list("speech-videos")) {
            JsonObject video = e.getAsJsonObject();
            if (video.get("stu_id").getAsString().equals(stuId) && video.get("plan_id").getAsString().equals(planId)) {
                return video;
            }
        }
        return null;
    }

    private static Object planStatus(AppServer.Call call) {
        JsonObject plan = plan(call, call.param("task_id")).deepCopy();
        String planId = call.param("plan_id");
        plan.addProperty("plan_id", planId);
        plan.addProperty("stu_id", call.param("stu_id"));
        JsonObject user = call.user();
        plan.addProperty("stu_name", user == null ? "" : user.get("nickname").getAsString());
        plan.addProperty("is_active", "0");
        plan.addProperty("is_can_submit", "1");
        JsonObject video = video(call, call.param("stu_id"), planId);
        plan.addProperty("has_submit", video == null ? 0 : 1);
        plan.addProperty("submit_count", String.valueOf(count(call, planId)));
        plan.add("submit_info", score(video));
        return plan;
    }

    /**
     * What the plan page and the player read of a kept video (none yet: only the rules): no scorer
     * here, so "not yet scored" (3).
     */
    private static JsonObject score(JsonObject video) {
        JsonObject score = new JsonObject();
        if (video != null) {
            score.add("video_url", video.get("video_url"));
            score.add("img_url", video.get("img_url"));
        }
        score.addProperty("gold_tips", "每讲第一次发布演讲视频可得5金币");
        score.addProperty("star_tips", "老师会根据表达、内容和逻辑给出星级");
        score.addProperty("ai_return", 3);
        score.addProperty("total_score", 0);
        score.add("score", new JsonArray());
        JsonObject ai = new JsonObject();
        ai.addProperty("show", "0");
        score.add("ai_result", ai);
        return score;
    }

    private static int count(AppServer.Call call, String planId) {
        int count = 0;
        for (JsonElement e : call.data.list("speech-videos")) {
            if (e.getAsJsonObject().get("plan_id").getAsString().equals(planId)) {
                count++;
            }
        }
        return count;
    }

    private static Object submit(AppServer.Call call) {
        if (call.param("video_url").isEmpty()) {
            throw new AppServer.Refusal("视频地址为空，请重新上传");
        }
        String stuId = call.param("stu_id");
        String planId = call.param("plan_id");
        // the lesson (refused if unknown); a task that is not the lesson's is refused too
        String taskId = call.param("task_id");
        JsonObject lesson = plan(call, taskId);
        if (!taskId.isEmpty() && !lesson.get("task_id").getAsString().equals(taskId)) {
            throw new AppServer.Refusal("没有这一讲的演讲任务");
        }
        JsonObject video = video(call, stuId, planId);
        boolean first = video == null;
        if (first) {
            video = new JsonObject();
            video.addProperty("id", call.data.nextId("speech-videos", "id"));
            video.add("likers", new JsonArray());
            call.data.list("speech-videos").add(video);
        }
        JsonObject user = call.data.find("accounts", "user_id", stuId);
        video.addProperty("stu_id", stuId);
        video.addProperty("stu_name", user == null ? "" : user.get("nickname").getAsString());
        video.addProperty("plan_id", planId);
        video.addProperty("course_id", call.param("course_id"));
        video.addProperty("video_type", call.param("video_type"));
        video.addProperty("video_url", call.param("video_url"));
        video.addProperty("img_url", call.param("img_url"));
        JsonObject answer = new JsonObject();
        answer.addProperty("target", "");
        // The first video of a plan earns gold; a new recording of it does not again.
        answer.addProperty("gold", first ? "5" : "-1");
        return answer;
    }

    private static JsonObject card(AppServer.Call call, JsonObject video, String viewer) {
        JsonObject card = new JsonObject();
        card.add("id", video.get("id"));
        card.add("stu_id", video.get("stu_id"));
        card.add("stu_name", video.get("stu_name"));
        card.add("plan_id", video.get("plan_id"));
        card.add("video_url", video.get("video_url"));
        card.add("img_url", video.get("img_url"));
        JsonObject plan = call.data.object("creative-speech").getAsJsonObject("plans").getAsJsonObject(video.get("plan_id").getAsString());
        if (plan != null) {
            card.add("plan_name", plan.get("plan_name"));
            card.add("plan_sort_name", plan.get("plan_sort_name"));
            card.add("plan_sort_id", plan.get("plan_sort"));
            card.add("task_id", plan.get("task_id"));
        }
        card.addProperty("me", video.get("stu_id").getAsString().equals(viewer) ? 1 : 0);
        card.addProperty("thumb_up", likedBy(video, viewer) ? 1 : 0);
        card.addProperty("thumb_up_num", video.getAsJsonArray("likers").size());
        return card;
    }

    private static boolean likedBy(JsonObject video, String stuId) {
        for (JsonElement liker : video.getAsJsonArray("likers")) {
            if (liker.getAsString().equals(stuId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A plan's videos, or (without a plan: the course page, whose missing plan id comes as "null") the
     * videos of every plan.
     */
    private static Object planVideos(AppServer.Call call) {
        String planId = call.param("plan_id");
        String stuId = call.param("stu_id");
        JsonObject plan = planId.isEmpty() || "null".equals(planId) ? null : plan(call, "");
        int page = call.param("cur_page").isEmpty() ? 1 : Integer.parseInt(call.param("cur_page"));
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement e : call.data.list("speech-videos")) {
            JsonObject video = e.getAsJsonObject();
            if ((plan == null || video.get("plan_id").getAsString().equals(planId)) && index++ / 10 == page - 1) {
                list.add(card(call, video, stuId));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page_title", plan == null ? "小小演说家"
                : plan.get("plan_sort_name").getAsString() + " " + plan.get("plan_name").getAsString());
        answer.addProperty("none_video_desc", "还没有同学录制，快来做第一个吧");
        answer.addProperty("teaching_video", StartRoutes.absolute(call, "/creative/speech/sample.wav"));
        answer.addProperty("stu_plan_submit_num", String.valueOf(count(call, planId)));
        answer.addProperty("self_plan_id", video(call, stuId, planId) == null ? "" : planId);
        answer.addProperty("record_status", video(call, stuId, planId) == null ? 0 : 1);
        answer.add("list", list);
        return answer;
    }

    private static Object videoDetails(AppServer.Call call) {
        JsonObject video = video(call, call.param("stu_id"), call.param("plan_id"));
        JsonObject like = new JsonObject();
        JsonObject answer = new JsonObject();
        if (video == null) {
            like.addProperty("deleted", 1);
        } else {
            like.addProperty("deleted", 0);
            like.addProperty("thumbup_num", video.getAsJsonArray("likers").size());
            answer.add("score", score(video));
        }
        answer.add("video_like_desc", like);
        JsonArray inform = new JsonArray();
        inform.add("内容不适宜");
        inform.add("视频无法播放");
        answer.add("inform_dimension", inform);
        return answer;
    }

    private static Object thumbUp(AppServer.Call call) {
        JsonObject video = video(call, call.param("video_stu_id"), call.param("plan_id"));
        if (video == null) {
            throw new AppServer.Refusal("视频已被删除");
        }
        if (likedBy(video, call.param("thumbup_stu_id"))) {
            throw new AppServer.Refusal("已经点过赞了");
        }
        video.getAsJsonArray("likers").add(call.param("thumbup_stu_id"));
        return "";
    }

    private static List<String> planIds(JsonObject plans) {
        List<String> ids = new ArrayList<>(plans.keySet());
        ids.sort(Comparator.comparingInt(id -> plans.getAsJsonObject(id).get("plan_sort").getAsInt()));
        return ids;
    }

    /** The course's recording tasks, one per plan in order, recorded (1) when the student kept a video. */
    private static Object planTasks(AppServer.Call call) {
        String stuId = call.param("stu_id");
        JsonObject plans = call.data.object("creative-speech").getAsJsonObject("plans");
        JsonArray list = new JsonArray();
        int finished = 0;
        for (String id : planIds(plans)) {
            JsonObject plan = plans.getAsJsonObject(id);
            JsonObject video = video(call, stuId, id);
            JsonObject task = video == null ? new JsonObject() : card(call, video, stuId);
            task.addProperty("plan_id", id);
            task.add("plan_name", plan.get("plan_name"));
            task.add("plan_sort", plan.get("plan_sort"));
            task.add("plan_sort_name", plan.get("plan_sort_name"));
            task.add("task_id", plan.get("task_id"));
            task.addProperty("recorde_status", video == null ? 2 : 1);
            if (video != null) {
                finished++;
                task.add("video_id", video.get("id"));
            }
            list.add(task);
        }
        // The box shown on the course page: the next one to earn, or the last once all are earned.
        JsonObject box = null;
        for (JsonElement e : call.data.object("creative-speech").getAsJsonArray("boxes")) {
            box = e.getAsJsonObject().deepCopy();
            if (box.get("plan_num").getAsInt() > finished) {
                break;
            }
        }
        box.addProperty("box_status", box.get("plan_num").getAsInt() > finished ? 0 : 1);
        box.addProperty("show_box", 1);
        JsonObject answer = new JsonObject();
        answer.add("box_detail", box);
        answer.addProperty("course_id", call.param("course_id"));
        answer.addProperty("title_status", "我的录制任务");
        answer.addProperty("task_num", list.size());
        answer.addProperty("finished_task_num", finished);
        answer.addProperty("max_plan_num", String.valueOf(list.size()));
        answer.add("list", list);
        return answer;
    }

    /**
     * The student's growth archive: each plan in order with the student's kept video (status 1, or 2
     * when none), not scored here (ai_return 3; 4 for a video from the gallery), and the boxes of
     * data/creative-speech.json, open to a student who has recorded their plan count.
     */
    private static Object growthArchive(AppServer.Call call) {
        String stuId = call.param("stu_id");
        JsonObject plans = call.data.object("creative-speech").getAsJsonObject("plans");
        List<String> ids = planIds(plans);
        JsonArray list = new JsonArray();
        int recorded = 0;
        for (String id : ids) {
            JsonObject plan = plans.getAsJsonObject(id);
            JsonObject video = video(call, stuId, id);
            JsonObject record = new JsonObject();
            record.addProperty("plan_id", id);
            record.add("plan_name", plan.get("plan_name"));
            record.add("plan_sort_name", plan.get("plan_sort_name"));
            record.add("task_id", plan.get("task_id"));
            record.addProperty("status", video == null ? 2 : 1);
            if (video != null) {
                recorded++;
                record.add("video_id", video.get("id"));
                record.add("video_url", video.get("video_url"));
                record.add("img_url", video.get("img_url"));
                record.add("stu_name", video.get("stu_name"));
                record.addProperty("ai_return", "GALLERY".equals(video.get("video_type").getAsString()) ? 4 : 3);
                record.addProperty("thumbup", likedBy(video, stuId) ? 1 : 0);
                record.addProperty("thumbup_num", video.getAsJsonArray("likers").size());
                record.add("scores", new JsonArray());
            }
            list.add(record);
        }
        JsonArray boxes = new JsonArray();
        for (JsonElement e : call.data.object("creative-speech").getAsJsonArray("boxes")) {
            JsonObject box = e.getAsJsonObject().deepCopy();
            box.addProperty("box_status", recorded >= box.get("plan_num").getAsInt() ? 1 : 0);
            box.addProperty("show_box", 1);
            boxes.add(box);
        }
        JsonObject treasure = new JsonObject();
        treasure.addProperty("plan_video_num", ids.size());
        treasure.addProperty("record_video_num", recorded);
        treasure.add("box_details", boxes);
        JsonObject user = call.data.find("accounts", "user_id", stuId);
        JsonObject answer = new JsonObject();
        answer.addProperty("stu_name", user == null ? "" : user.get("nickname").getAsString());
        answer.add("speech_list", list);
        answer.add("treasure_info", treasure);
        return answer;
    }

    /** A mono 16-bit 8 kHz WAV of a 440 Hz tone. */
    static byte[] tone(int seconds) {
        int rate = 8000;
        int size = rate * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        for (int i = 0; i < rate * seconds; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return b.array();
    }
}
