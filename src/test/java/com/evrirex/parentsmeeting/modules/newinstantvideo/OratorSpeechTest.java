package com.evrirex.parentsmeeting.modules.newinstantvideo;

import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.DownloadService;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.LectureParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OrationLectureActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OrationSampleActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OrationTasksActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorGrowthArchiveActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorMainActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorOlderMainActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorVideoPreviewActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorVideoRecordActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorVersionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo.ExoPlayView;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
        // the record controls' guard against fast taps keeps the time of the last one
        OratorVersionUtils.lastClickTime = 0;
        // the course page shows the sample video on a student's first visit
        ShareDataManager.getInstance().put("orator_show_sample_video", false, 2);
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
    public void recordingWithoutTheCameraShowsTheAppsMessage() throws InterruptedException {
        OratorMainActivity plan = openPlan();
        awaitText(plan, "第2讲 我的暑假");
        plan.findViewById(R.id.orator_layout_plan_unrecorded_record_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请开启相机及录音权限", toast());
        assertEquals(null, shadowOf(plan).getNextStartedActivity());

        // allowed (a second tap, past the button's double-tap guard): the record page opens, and
        // once its surface is there it finds no camera here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(600);
        OratorVideoRecordActivity record = openRecordPage(plan);
        SurfaceView surface = findSurface(record.findViewById(R.id.orator_activity_record_recordview));
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有可用的摄像头或没有开启相机权限", toast());
    }

    /**
     * A video of the device's gallery, picked on the record page (本地上传), previewed (publishing
     * waits until 4 seconds have played) and published: OratorUploadService puts the file and its
     * first frame on the cloud host and submits the urls, the stand-in keeps the video, and the
     * lesson page shows it as recorded.
     */
    @Test
    public void galleryVideoIsPublishedUploadedAndShownAsTheLessonsVideo() throws Exception {
        OratorMainActivity plan = openPlan();
        awaitText(plan, "第2讲 我的暑假");
        OratorVideoRecordActivity record = openRecordPage(plan);
        record.findViewById(R.id.orator_layout_record_control_preview_nd_local).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(1002, gallery.requestCode);
        // the gallery's video: 16 s (its length as the media store reads it), here a silent WAV the player can play
        File video = silence("talk.mp4", 16);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "16000");
        // as the picker gives it on this Android: the media store's uri, the file as its real path
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/video/media/1");
        media.setRealPath(video.getAbsolutePath());
        shadowOf(record).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));

        ActivityController<OratorVideoPreviewActivity> controller = Robolectric.buildActivity(OratorVideoPreviewActivity.class,
                started(record, OratorVideoPreviewActivity.class)).setup();
        opened.add(controller);
        OratorVideoPreviewActivity preview = controller.get();
        View publish = preview.findViewById(R.id.orator_activity_preview_publish);
        waitFor(publish::isSelected);
        publish.performClick();
        Intent[] upload = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (upload[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                upload[0] = OratorUploadService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return upload[0] != null;
        });
        service = Robolectric.buildService(OratorUploadService.class, upload[0]).create().startCommand(0, 1);
        waitFor(() -> server.server().data().list("speech-videos").size() == 1 && !OratorUploadCacheUtils.hasUnfinishedTask());

        JsonObject kept = server.server().data().list("speech-videos").get(0).getAsJsonObject();
        assertEquals("p102", kept.get("plan_id").getAsString());
        String url = kept.get("video_url").getAsString();
        assertTrue(url, url.contains("/cloud/orator/"));
        assertEquals(video.length(), server.server().data().files().get(url.substring(url.indexOf("/cloud/"))).length);

        OratorMainActivity again = openPlan();
        // both pages are shown until the lesson's data comes: wait for the page the data picks
        waitFor(() -> again.findViewById(R.id.orator_layout_plan_record_root).isShown()
                && !again.findViewById(R.id.orator_layout_plan_unrecorded_root).isShown());
        assertTrue(again.findViewById(R.id.orator_layout_plan_record_root).isShown());
        assertFalse(again.findViewById(R.id.orator_layout_plan_unrecorded_root).isShown());
    }

    @Test
    public void tasksListShowsTheCoursesLessonsAndAnUnrecordedOnesTopic() {
        OratorOlderMainActivity course = openCourse();
        awaitText(course, "已录制 0/2");
        // the button opens the list once the course's tasks have loaded: tap again until it does
        Intent[] tasksIntent = new Intent[1];
        waitFor(() -> {
            course.findViewById(R.id.orator_main_task_all_tv).performClick();
            Intent next;
            while (tasksIntent[0] == null && (next = shadowOf(course).getNextStartedActivity()) != null) {
                tasksIntent[0] = OrationTasksActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return tasksIntent[0] != null;
        });
        assertTrue("the task list was not started", tasksIntent[0] != null);
        ActivityController<OrationTasksActivity> controller = Robolectric.buildActivity(OrationTasksActivity.class,
                tasksIntent[0]).setup();
        opened.add(controller);
        OrationTasksActivity tasks = controller.get();
        List<String> texts = awaitText(tasks, "第2讲 我的暑假");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已录制 0/2", "第3讲 我最喜欢的动物", "去录制")));

        RecyclerView list = tasks.findViewById(R.id.orator_lecture_rv);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用一分钟讲讲你暑假里最难忘的一件事，说清楚时间、地点和经过。"));
    }

    /** Back from the lesson's sample video, the lecture page records with its own course. */
    @Test
    public void lecturePageRecordsWithItsCourseAfterTheSampleVideo() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OratorParams params = new OratorParams();
        params.setStuCouId("8101");
        params.setCourseId("c1");
        LectureParams lecture = new LectureParams();
        lecture.setPlanId("p102");
        lecture.setTaskId("4602");
        OrationLectureActivity.startActivity(host, params, JsonUtil.toJson(lecture));
        ActivityController<OrationLectureActivity> controller = Robolectric.buildActivity(OrationLectureActivity.class,
                started(host, OrationLectureActivity.class)).setup();
        opened.add(controller);
        OrationLectureActivity page = controller.get();
        waitFor(() -> page.findViewById(R.id.orator_lecture_record_ll).isShown());
        page.findViewById(R.id.orator_lecture_sample_video_tv).performClick();
        controller.pause();
        Robolectric.buildActivity(OrationSampleActivity.class, started(page, OrationSampleActivity.class)).setup().pause().stop().destroy();
        controller.resume();
        // past the page's double-tap guard
        Thread.sleep(600);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.orator_lecture_record_iv).performClick();
        OratorParams recorded = (OratorParams) started(page, OratorVideoRecordActivity.class).getSerializableExtra("ORATOR_COMMON_ARGS_KEY");
        assertEquals("c1", recorded == null ? null : recorded.getCourseId());
    }

    @Test
    public void uploadedVideoIsShownInTheGrowthArchive() throws Exception {
        startUpload(file("talk.mp4"), file("cover.jpg"), "4602");
        waitFor(() -> server.server().data().list("speech-videos").size() == 1 && !OratorUploadCacheUtils.hasUnfinishedTask());

        // the course page's archive button
        OratorOlderMainActivity course = openCourse();
        awaitText(course, "已录制 1/2");
        // the button opens the archive once the course's tasks have loaded (a tap before that does nothing): tap again
        View archiveButton = course.findViewById(R.id.orator_main_archive_root);
        Intent[] archiveIntent = new Intent[1];
        waitFor(() -> {
            archiveButton.performClick();
            Intent next;
            while (archiveIntent[0] == null && (next = shadowOf(course).getNextStartedActivity()) != null) {
                archiveIntent[0] = OratorGrowthArchiveActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return archiveIntent[0] != null;
        });
        assertTrue("the archive was not started", archiveIntent[0] != null);
        ActivityController<OratorGrowthArchiveActivity> controller = Robolectric.buildActivity(OratorGrowthArchiveActivity.class,
                archiveIntent[0]).setup();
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

    /** The stand-in refuses the submit of a task that is not the lesson's: the lesson page reports it. */
    @Test
    public void refusedUploadIsReportedOnTheLessonPage() throws Exception {
        OratorMainActivity plan = openPlan();
        awaitText(plan, "第2讲 我的暑假");
        startUpload(file("talk.mp4"), file("cover.jpg"), "4699");
        waitFor(() -> "没有这一讲的演讲任务".equals(toast()));
        assertEquals("没有这一讲的演讲任务", toast());
        assertEquals("上传失败，请重试", ((TextView) plan.findViewById(R.id.orator_video_item_error_message_tv)).getText().toString());
        // The task stays for a new try.
        assertTrue(OratorUploadCacheUtils.hasUnfinishedTask());
        assertEquals(0, server.server().data().list("speech-videos").size());
    }

    /** The course page lists the course's kept videos, each with its student's name. */
    @Test
    public void coursePageListsTheKeptVideos() {
        JsonObject video = new JsonObject();
        video.addProperty("id", 1);
        video.addProperty("stu_id", "s9");
        video.addProperty("stu_name", "王小明");
        video.addProperty("plan_id", "p103");
        video.addProperty("video_url", "");
        video.addProperty("img_url", "");
        video.addProperty("video_type", "GALLERY");
        video.add("likers", new JsonArray());
        server.server().data().list("speech-videos").add(video);
        awaitText(openCourse(), "王小明");
    }

    /** On the first visit the course page opens the sample video, which plays. */
    @Test
    public void coursePageShowsTheSampleVideoWhichPlays() {
        OratorOlderMainActivity course = openCourse();
        Intent sample = started(course, OrationSampleActivity.class);
        assertEquals(server.server().url() + "/creative/speech/sample.wav", sample.getStringExtra("VIDEO_URL"));
        ActivityController<OrationSampleActivity> controller = Robolectric.buildActivity(OrationSampleActivity.class, sample).setup();
        opened.add(controller);
        OrationSampleActivity page = controller.get();
        // played to its end, the page closes itself and tells the course page
        waitFor(page::isFinishing);
        assertEquals(6, ((ExoPlayView) page.findViewById(R.id.orator_activity_sample_play_view)).getPlayState());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /**
     * The course's speech page, as the home's quick link 小小演说家 opens it: module instantvideo with
     * the course and no lesson (its resource packages preloaded from the stand-in first).
     */
    private OratorOlderMainActivity openCourse() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StartPath.start(host, "xeswangxiao://xrsApp?m=instantvideo&d={\"p\":{\"stuCouId\":\"8101\",\"courseId\":\"c1\"}}");
        ActivityController<OratorOlderMainActivity> controller = Robolectric.buildActivity(OratorOlderMainActivity.class,
                started(host, OratorOlderMainActivity.class)).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The plan page's record button, the camera, microphone and storage allowed. */
    private OratorVideoRecordActivity openRecordPage(OratorMainActivity plan) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        plan.findViewById(R.id.orator_layout_plan_unrecorded_record_ll).performClick();
        ActivityController<OratorVideoRecordActivity> controller = Robolectric.buildActivity(OratorVideoRecordActivity.class,
                started(plan, OratorVideoRecordActivity.class)).setup();
        opened.add(controller);
        return controller.get();
    }

    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A silent mono 16-bit WAV of the given seconds at 8 kHz. */
    private static File silence(String name, int seconds) throws Exception {
        int size = 8000 * 2 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + size).put("WAVEfmt ".getBytes("US-ASCII"))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(size);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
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
        bundle.putString("stuCouId", "8101");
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
    private void startUpload(File video, File cover, String taskId) {
        PreviewParams params = new PreviewParams();
        params.setStuId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.setPlanId("p102");
        params.setCourseId("c1");
        params.setStuCourseId("8101");
        params.setClassId("k1");
        params.setTaskId(taskId);
        params.setVideoType("GALLERY");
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
