package com.evrirex.parentsmeeting.modules.newinstantvideo;

import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.DownloadService;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OrationSampleActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OrationTasksActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorGrowthArchiveActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorMainActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorOlderMainActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo.ExoPlayView;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;
import server.ServerRule;

/**
 * The speech video module ("instantvideo", 小小演说家) from the study center's entry
 * (OtherModuleEnter.openRecordVideoActivity → its dispatcher → OratorMainActivity, the lesson's speech
 * task): the task from the stand-in server, recording without the camera, the upload of a local video
 * by OratorUploadService (files to the cloud host, the urls to the speecher endpoint, kept and shown
 * as the lesson's recorded video and in the growth archive), a failed upload, and the sample video of
 * the lesson's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class OratorSpeechTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<OratorUploadService> service;

    /** The app's download service answers its binder (the module's pages wait for its resource package). */
    @Before
    public void setUp() throws ReflectiveOperationException {
        dropDownloadHelper();
        AppHost.bindOnFirstUse(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), DownloadService.class), DownloadService.class);
        OratorUploadCacheUtils.clearCache();
        while (server.server().data().list("speech-videos").size() > 0) {
            server.server().data().list("speech-videos").remove(0);
        }
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        dropDownloadHelper();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        OratorUploadCacheUtils.clearCache();
    }

    @Test
    public void studyEntryOpensTheLessonsSpeechTask() {
        OratorMainActivity plan = openPlan();
        List<String> texts = awaitText(plan, "用一分钟讲讲你暑假里最难忘的一件事，说清楚时间、地点和经过。");
        assertTrue(texts.toString(), texts.contains("第2讲 我的暑假"));
    }

    @Test
    public void recordingWithoutTheCameraShowsTheAppsMessage() {
        OratorMainActivity plan = openPlan();
        awaitText(plan, "第2讲 我的暑假");
        plan.findViewById(R.id.orator_layout_plan_unrecorded_record_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请开启相机及录音权限", toast());
        assertEquals(null, shadowOf(plan).getNextStartedActivity());
    }

    @Test
    public void localVideoIsUploadedKeptAndShownAsTheLessonsVideo() throws Exception {
        startUpload(file("talk.mp4"), file("cover.jpg"));
        waitFor(() -> server.server().data().list("speech-videos").size() == 1 && !OratorUploadCacheUtils.hasUnfinishedTask());
        JsonObject video = server.server().data().list("speech-videos").get(0).getAsJsonObject();
        assertEquals("p102", video.get("plan_id").getAsString());
        assertTrue(video.get("video_url").getAsString(), video.get("video_url").getAsString().contains("/cloud/orator/"));
        byte[] kept = server.server().data().files().get(video.get("video_url").getAsString()
                .substring(video.get("video_url").getAsString().indexOf("/cloud/")));
        assertEquals("talk.mp4", new String(kept, "UTF-8"));

        OratorMainActivity plan = openPlan();
        waitFor(() -> plan.findViewById(R.id.orator_layout_plan_record_root).isShown()
                && !plan.findViewById(R.id.orator_layout_plan_unrecorded_root).isShown());
        assertTrue(plan.findViewById(R.id.orator_layout_plan_record_root).isShown());
        assertFalse(plan.findViewById(R.id.orator_layout_plan_unrecorded_root).isShown());
    }

    @Test
    public void tasksListShowsTheCoursesLessonsAndAnUnrecordedOnesTopic() {
        OratorOlderMainActivity course = openCourse();
        awaitText(course, "已录制 0/2");
        course.findViewById(R.id.orator_main_task_all_tv).performClick();
        ActivityController<OrationTasksActivity> controller = Robolectric.buildActivity(OrationTasksActivity.class,
                started(course, OrationTasksActivity.class)).setup();
        opened.add(controller);
        OrationTasksActivity tasks = controller.get();
        List<String> texts = awaitText(tasks, "第2讲 我的暑假");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已录制 0/2", "第3讲 我最喜欢的动物", "去录制")));

        RecyclerView list = tasks.findViewById(R.id.orator_lecture_rv);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用一分钟讲讲你暑假里最难忘的一件事，说清楚时间、地点和经过。"));
    }

    @Test
    public void uploadedVideoIsShownInTheGrowthArchive() throws Exception {
        startUpload(file("talk.mp4"), file("cover.jpg"));
        waitFor(() -> server.server().data().list("speech-videos").size() == 1 && !OratorUploadCacheUtils.hasUnfinishedTask());

        // as the course page's archive button opens it, with the course's parameters
        OratorParams params = new OratorParams();
        params.setCourseId("c1");
        params.setStuCouId("sc1");
        params.setMaxPlanNum("2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OratorGrowthArchiveActivity.startActivity(host, params);
        ActivityController<OratorGrowthArchiveActivity> controller = Robolectric.buildActivity(OratorGrowthArchiveActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        opened.add(controller);
        OratorGrowthArchiveActivity archive = controller.get();
        // the newest recorded lesson is selected: its card shows, unscored as a gallery video
        awaitText(archive, "本地相册上传的视频暂不支持进行AI评分");
        assertEquals("第2讲我的暑假", ((TextView) archive.findViewById(R.id.orator_video_item_title)).getText().toString());
        assertTrue(archive.findViewById(R.id.orator_layout_main_rv_item_video).isShown());
        assertEquals("已录制1讲", ((TextView) archive.findViewById(R.id.orator_layout_archive_treasure_finish_num)).getText().toString());

        // an unrecorded lesson picked in the lesson tabs hides the card and says so
        RecyclerView tabs = archive.findViewById(R.id.orator_activity_growth_archive_tab);
        tabs.scrollToPosition(1);
        waitFor(() -> tabs.findViewHolderForAdapterPosition(1) != null);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitText(archive, "当前讲次暂未录制或已删除");
        assertFalse(archive.findViewById(R.id.orator_layout_main_rv_item_video).isShown());
    }

    @Test
    public void failedUploadIsReportedOnTheLessonPage() throws Exception {
        OratorMainActivity plan = openPlan();
        awaitText(plan, "第2讲 我的暑假");
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4");
        startUpload(missing, file("cover.jpg"));
        waitFor(() -> "视频上传失败，请重试".equals(toast()));
        assertEquals("视频上传失败，请重试", toast());
        assertEquals("上传失败，请重试", ((TextView) plan.findViewById(R.id.orator_video_item_error_message_tv)).getText().toString());
        // The task stays for a new try.
        assertTrue(OratorUploadCacheUtils.hasUnfinishedTask());
        assertEquals(0, server.server().data().list("speech-videos").size());
    }

    @Test
    public void lessonsSampleVideoPlays() {
        String url = server.server().url() + "/creative/speech/sample.wav";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrationSampleActivity.class).putExtra("VIDEO_URL", url);
        ActivityController<OrationSampleActivity> controller = Robolectric.buildActivity(OrationSampleActivity.class, intent).setup();
        opened.add(controller);
        ExoPlayView view = controller.get().findViewById(R.id.orator_activity_sample_play_view);
        waitFor(() -> view.getPlayState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, view.getPlayState());
    }

    /**
     * The older course page of the speech course (its resource packages preloaded from the stand-in
     * first); nothing in the app opens it, so it is started as its own startActivity does.
     */
    private OratorOlderMainActivity openCourse() {
        OratorParams params = new OratorParams();
        params.setStuId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.setCourseId("c1");
        params.setStuCouId("sc1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OratorOlderMainActivity.startActivity(host, JsonUtil.toJson(params));
        ActivityController<OratorOlderMainActivity> controller = Robolectric.buildActivity(OratorOlderMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The activity of the given class among those the page starts (after the module's resource check). */
    private static Intent started(Activity from, Class<?> page) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(page.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        assertTrue(page.getName() + " was not started", found[0] != null);
        return found[0];
    }

    private OratorMainActivity openPlan() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", "sc1");
        bundle.putString("courseId", "c1");
        bundle.putString("originPlanId", "p102");
        bundle.putString("classId", "k1");
        bundle.putString("taskId", "4602");
        OtherModuleEnter.openRecordVideoActivity(host, bundle);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OratorMainActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<OratorMainActivity> controller = Robolectric.buildActivity(OratorMainActivity.class, started).setup();
        opened.add(controller);
        return controller.get();
    }

    /** What the preview page hands the service for a video picked from the gallery. */
    private void startUpload(File video, File cover) {
        PreviewParams params = new PreviewParams();
        params.setStuId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.setPlanId("p102");
        params.setCourseId("c1");
        params.setStuCourseId("sc1");
        params.setClassId("k1");
        params.setTaskId("4602");
        params.setVideoType("LOCAL");
        params.setLocalVideoUpload(true);
        params.setVideoUrl(video.getAbsolutePath());
        params.setImgUrl(cover.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OratorUploadService.class)
                .putExtra("ORATOR_JSON_ARGS_KEY", JsonUtil.objectToJson(params));
        service = Robolectric.buildService(OratorUploadService.class, intent).create().startCommand(0, 1);
    }

    private static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return file;
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast);
        return text.getText().toString();
    }

    private static List<String> awaitText(Activity activity, String text) {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
