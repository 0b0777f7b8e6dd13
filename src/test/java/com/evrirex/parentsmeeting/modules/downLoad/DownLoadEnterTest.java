package com.evrirex.parentsmeeting.modules.downLoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownLoadService;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownloadConstants;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownloadProvider;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.modules.downLoad.activity.DownLoadCourseActivity;
import com.evrirex.parentsmeeting.modules.downLoad.activity.DownLoadLivePlayBackActivity;
import com.evrirex.parentsmeeting.modules.downLoad.activity.DownManagerActivity;
import com.evrirex.parentsmeeting.modules.downLoad.activity.LocalCourseVideoActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.LocalCourseActivity;
import android.widget.ListView;
import android.widget.ProgressBar;
import com.evrirex.parentsmeeting.modules.downLoad.business.CourseInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.FilePlay;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.OfflineFlv;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.sharedata.db.DBManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import server.ServerRule;

/**
 * The offline downloads as the study center reaches them: a course's download button
 * (OtherModuleEnter → DownLoadEnter) opens the download page with the course's chapters and lessons
 * from the stand-in server, and the settings page's save-path choice (DownLoadEnter.selectSDCardSavePath,
 * by name) moves the download folder and tells the download service; the selected lessons are
 * downloaded from the stand-in by the download service (playlist and segments on the storage) and
 * the study center's local course page lists the course, whose deletion removes the lesson's files
 * and its download.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadEnterTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<DownLoadService> service;
    private Intent bind;

    /**
     * The download module (CourseInstance) is app-wide and hears the app's sign-out event, which the
     * app posts to the main looper: a test before this one may have ended before it arrived. The
     * app's sign-out event ends such a session, so that this test's sign-in starts the module anew.
     */
    @Before
    public void endAnEarlierSession() {
        EventBus.getDefault().post(new LoginActionEvent(false));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            // The system unbinds the service when the app goes: its binder stops its queue and
            // leaves EventBus (a later sign-out would otherwise end the download process). Then
            // the app's sign-out (LogOutBroadcast): the user's database goes, and the download
            // module's session ends with the sign-out event.
            service.get().onUnbind(bind);
            service.destroy();
            DBManager.getInstance().clear();
            EventBus.getDefault().post(new LoginActionEvent(false));
        }
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        server.server().data().reset();
    }

    @Test
    public void downloadButtonOpensTheCoursesLessons() {
        signIn();
        Activity host = start(Activity.class, null);
        OtherModuleEnter.openDownLoadCourseActivityRecord(host, "四年级数学思维录播课", "c3", 0, "8103", null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null
                && DownLoadCourseActivity.class.getName().equals(started.getComponent().getClassName()));
        // Each chapter with its lessons' numbered cells, and nothing downloaded yet.
        List<String> texts = awaitText(start(DownLoadCourseActivity.class, started), "01 第一章 数的认识");
        int first = indexOf(texts, "01 第一章 数的认识");
        int second = indexOf(texts, "02 第二章 图形");
        assertTrue(texts.toString(), first >= 0 && second > first && texts.subList(first, second).contains("1")
                && indexOf(texts, "查看下载课程(0)") >= 0);
    }

    @Test
    public void aResumedDownloadPageShowsItsListOnce() {
        signIn();
        Activity host = start(Activity.class, null);
        OtherModuleEnter.openDownLoadCourseActivityRecord(host, "四年级数学思维录播课", "c3", 0, "8103", null);
        DownLoadCourseActivity page = start(DownLoadCourseActivity.class, shadowOf(host).getNextStartedActivity());
        awaitText(page, "01 第一章 数的认识");
        // Each resume reloads the list, and its answer builds a new pager in place of the old one.
        com.evrirex.common.base.BasePager<?> pager = ReflectionHelpers.getField(page, "mDownLoadCoursePager");
        opened.get(0).pause().resume();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && ReflectionHelpers.getField(page, "mDownLoadCoursePager") == pager) {
            idle();
        }
        // the old pager's list has left the page, and the old pager the event bus
        assertTrue(pager.getRootView().getParent() == null && !EventBus.getDefault().isRegistered(pager));
    }

    @Test
    public void savePathChoiceMovesTheDownloadFolder() {
        String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdcard2").getPath();
        CourseInstance.getInstance().init(RuntimeEnvironment.getApplication());
        Object accepted = ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter",
                "selectSDCardSavePath", new Class[]{String.class}, new Object[]{dir});
        assertEquals(Boolean.TRUE, accepted);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent change = sent.get(sent.size() - 1);
        assertEquals(CourseInstance.DOWNLOAD_FILECHANGE, change.getAction());
        String moved = change.getStringExtra("dir");
        assertTrue(moved, moved.startsWith(dir) && new File(moved).isDirectory());
    }


    @Test
    public void selectedLessonsAreDownloadedFromTheServer() {
        SegmentSet lesson = downloadAll("c3-31-311", 4);
        // The lesson's playlist and its three segments from the stand-in are on the storage.
        File dir = new File(((SegmentSetM3u8) lesson).savepath);
        assertTrue(dir.getPath(), new File(dir, "evrirex").isFile());
        assertEquals(3760L, new File(dir, "311-2ts").length());
        // The study center's local course page lists the downloaded course.
        LocalCourseActivity local = start(LocalCourseActivity.class, null);
        List<String> texts = awaitText(local, "四年级数学思维录播课");
        assertTrue(texts.toString(), indexOf(texts, "已下载") >= 0);
        // Deleting: edit, select all, delete, confirm; the lesson's files go.
        local.findViewById(R.id.tv_download_manager_edit).performClick();
        local.findViewById(R.id.ll_layout_botton_select_all).performClick();
        local.findViewById(R.id.tv_layout_bottom_delete).performClick();
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_warning_verify).performClick();
        long gone = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < gone && dir.exists()) {
            idle();
        }
        assertTrue(dir.getPath(), !dir.exists() && DownLoadInstance.getInstance().getCurrentDown("c3-31-311") == null);
    }

    @Test
    public void theDownloadManagerShowsEachLessonsProgressAndAFailingServersError() {
        // The stand-in holds only the first of lesson 331's three segments: its download fails.
        SegmentSet lesson = downloadAll("c3-33-331", 5);
        LocalCourseActivity local = start(LocalCourseActivity.class, null);
        awaitText(local, "正在下载（");
        DownManagerActivity manager = start(DownManagerActivity.class, tapRow(local, "正在下载（"));
        View row = rowOf(manager, "第4讲 条形统计图");
        assertTrue(texts(row).toString(), texts(row).contains("连接失败"));
        // Its bar shows how far it came (a failing segment ends the lesson, so that varies).
        ProgressBar bar = row.findViewById(R.id.probar_localcourse_alldown_progress);
        assertTrue(!bar.isIndeterminate() && bar.getProgress() == lesson.getProgress());
    }

    @Test
    public void aDownloadedLessonOpensInItsPlayer() throws Exception {
        SegmentSet lesson = downloadAll("c3-31-311", 4);
        LocalCourseActivity local = start(LocalCourseActivity.class, null);
        awaitText(local, "四年级数学思维录播课");
        // The student's course c3 has expired since (the download is still valid: its row opens).
        for (com.google.gson.JsonElement c : server.server().data().list("study-courses")) {
            if ("c3".equals(c.getAsJsonObject().get("courseId").getAsString())) {
                c.getAsJsonObject().addProperty("isExpired", "1");
            }
        }
        // The course's row: the server confirms the course is still valid, its own local page opens.
        com.evrirex.parentsmeeting.modules.downLoad.activity.LocalCourseActivity course = start(
                com.evrirex.parentsmeeting.modules.downLoad.activity.LocalCourseActivity.class, tapRow(local, "四年级数学思维录播课"));
        // It checks the downloaded course against the student's courses: c3, expired now, is locked (2).
        com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll courses =
                new com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll(course);
        long checked = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < checked && courses.chkCourseIsOutofDate("c3").getvIsCourseOutOfDate() != 2) {
            idle();
        }
        assertEquals(2, courses.chkCourseIsOutofDate("c3").getvIsCourseOutOfDate());
        // The first chapter's first lesson cell.
        View cell = rowOf(course, "01 第一章 数的认识");
        cell = textView(cell, "1");
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Intent play = started(course);
        assertEquals(LocalCourseVideoActivity.class.getName(), play.getComponent().getClassName());
        LocalCourseVideoActivity video = start(LocalCourseVideoActivity.class, play);
        // The player is handed a playlist of the lesson's segments on the storage.
        String playlist = new String(java.nio.file.Files.readAllBytes(new File(video.getCacheDir(), "keys/urlpath.m3u8").toPath()));
        assertTrue(playlist, playlist.contains(new File(((SegmentSetM3u8) lesson).savepath, "311-2ts").getPath()));
    }

    @Test
    public void aLessonsPlaylistPointsAtItsKeyAndSegments() throws Exception {
        // A key folder left by an earlier player, and a key line whose URI is followed by its IV.
        Context app = RuntimeEnvironment.getApplication();
        File keys = new File(app.getCacheDir(), "keys");
        keys.mkdirs();
        File dir = new File(app.getFilesDir(), "lesson");
        dir.mkdirs();
        File m3u8 = new File(dir, "evrirex");
        java.nio.file.Files.write(m3u8.toPath(), "#EXT-X-KEY:METHOD=AES-128,URI=\"segmentSetkey\",IV=0x1\n1-0ts\n".getBytes());
        FilePlay play = new FilePlay(app, dir, m3u8, "MDEyMzQ1Njc4OWFiY2RlZg==");
        String playlist = new String(java.nio.file.Files.readAllBytes(new File(play.getPath()).toPath()));
        assertEquals("#EXT-X-KEY:METHOD=AES-128,URI=\"" + new File(keys, "evrirex") + "\",IV=0x1\n" + new File(dir, "1-0ts") + "\n", playlist);
        play.close();
    }

    @Test
    public void aReplayIsDownloadedFromTheServer() {
        // A live course's replay page (OtherModuleEnter → DownLoadEnter): its ended lessons from the
        // stand-in; select all and download: the video path, entering, the events, the whiteboard
        // history and the video file.
        Activity host = serviceReady();
        OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive(host, "三年级数学直播课", "c1", 1, "1001", null);
        DownLoadLivePlayBackActivity page = start(DownLoadLivePlayBackActivity.class, shadowOf(host).getNextStartedActivity());
        awaitText(page, "第2讲 速算与巧算");
        page.findViewById(R.id.ll_layout_botton_select_all).performClick();
        page.findViewById(R.id.tv_layout_bottom_delete).performClick();
        SegmentSet replay = awaitState("lpbc1-chap3012-3012", 4);
        File video = new File(((SegmentSetFlv) replay).savepath, ((SegmentSetFlv) replay).fileName);
        assertEquals(3760L, video.length());
        awaitText(page, "已下载");
        // select all took the other ended lesson too: its download (and its enter request) ends
        // here, before the sign-out, whose stale session would sign out the next test's student
        awaitState("lpbc1-chap3019-3019", 4);
    }

    @Test
    public void aReplayWhoseStepKeepsFailingEndsInAnError() throws Exception {
        // The lesson's kept enter answer names a metadata address this server does not answer
        // (404): every try fails, and with no try left the download ends in an error.
        Activity host = serviceReady();
        File enter = new File(com.evrirex.common.util.CourseResourceUtil.getEnterFilePath("3012"));
        enter.getParentFile().mkdirs();
        java.nio.file.Files.write(enter.toPath(), ("{\"configs\":{\"urls\":{\"getMetadataUrl\":\""
                + server.server().url() + "/gone\"}}}").getBytes());
        OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive(host, "三年级数学直播课", "c1", 1, "1001", null);
        DownLoadLivePlayBackActivity page = start(DownLoadLivePlayBackActivity.class, shadowOf(host).getNextStartedActivity());
        awaitText(page, "第2讲 速算与巧算");
        page.findViewById(R.id.ll_layout_botton_select_all).performClick();
        page.findViewById(R.id.tv_layout_bottom_delete).performClick();
        awaitState("lpbc1-chap3012-3012", 5);
        awaitState("lpbc1-chap3019-3019", 4);
    }

    @Test
    public void aSmallReplaysProgressAndEndInOneMillisecondAreNoCrash() {
        // The start's speed baseline, then the first progress and the end within one millisecond.
        OfflineFlv offline = new OfflineFlv(new SegmentSetFlv());
        offline.getSpeed(0);
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
        }
        offline.getSpeed(1880);
        offline.getSpeed(3760);
    }

    @Test
    public void signingOutEndsTheDownloadProcessAndTheAppGoesOn() {
        // The manifest runs the download service in a process of its own, which its binder ends
        // (System.exit) when the student signs out: the service ends with it, the app goes on, and
        // the next sign-in's binding starts the service again.
        signIn();
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        Bundle user = new Bundle();
        user.putString("userName", "13800000001");
        DownLoadInstance.getInstance().bindService(user);
        idle();
        Object binder = ReflectionHelpers.getField(DownLoadInstance.getInstance(), "binder");
        assertTrue(EventBus.getDefault().isRegistered(binder));
        // the app's sign-out: the session ends, and LogOutBroadcast posts the sign-out event
        TalAccApiFactory.getTalAccSession().logout(0);
        EventBus.getDefault().post(new LoginActionEvent(false));
        assertFalse("the download process ended", EventBus.getDefault().isRegistered(binder));
        signIn();
        DownLoadInstance.getInstance().bindService(user);
        idle();
        Object again = ReflectionHelpers.getField(DownLoadInstance.getInstance(), "binder");
        assertTrue(again != binder && EventBus.getDefault().isRegistered(again));
    }

    /**
     * Android's part: binding the download service hands over its binder, the download records'
     * provider is registered, the storage has 2 GB free (the downloads keep 501 MB free) and the
     * network is WIFI (the app downloads on WIFI only unless told otherwise). Signed in, the download
     * module starts as the app's launch task starts it; the course's download page selects all its
     * lessons and downloads them, until the lesson reaches the state.
     */
    private SegmentSet downloadAll(String unique, int state) {
        Activity host = serviceReady();
        OtherModuleEnter.openDownLoadCourseActivityRecord(host, "四年级数学思维录播课", "c3", 0, "8103", null);
        DownLoadCourseActivity page = start(DownLoadCourseActivity.class, shadowOf(host).getNextStartedActivity());
        awaitText(page, "01 第一章 数的认识");
        page.findViewById(R.id.ll_layout_botton_select_all).performClick();
        page.findViewById(R.id.tv_layout_bottom_delete).performClick();
        return awaitState(unique, state);
    }

    private Activity serviceReady() {
        signIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        bind = new Intent(app, DownLoadService.class).setAction("com.evrirex.parentsmeeting.downm3u8")
                .setPackage(AppConfig.APPLICATION_ID);
        service = Robolectric.buildService(DownLoadService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownLoadService.class), service.get().onBind(bind));
        Robolectric.setupContentProvider(DownloadProvider.class, DownloadConstants.DatebaseProvider.AUTOHORITY);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, 1024 * 1024, 512 * 1024, 512 * 1024);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CourseInstance.getInstance().init(app);
        // The module registers the user's downloads with DownLoadInstance from its own thread, as
        // on a device long before the user reaches a download page; a download asked for before
        // that finds no one to bind the service.
        List<?> sessions = ReflectionHelpers.getField(DownLoadInstance.getInstance(), "localactions");
        long end = System.currentTimeMillis() + 30000;
        while (sessions.isEmpty() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("the download module's session", !sessions.isEmpty());
        return start(Activity.class, null);
    }

    private SegmentSet awaitState(String unique, int state) {
        SegmentSet lesson = null;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (lesson == null || lesson.getDownstate() != state)) {
            idle();
            lesson = DownLoadInstance.getInstance().getCurrentDown(unique);
        }
        assertTrue(String.valueOf(lesson), lesson != null && lesson.getDownstate() == state);
        return lesson;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(0, controller);
        return controller.get();
    }

    /** Taps the list row that shows the text; the page it starts. */
    private static Intent tapRow(Activity activity, String text) {
        View row = rowOf(activity, text);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return started(activity);
    }

    /** The page the activity starts next. */
    private static Intent started(Activity activity) {
        Intent started = null;
        long end = System.currentTimeMillis() + 30000;
        while (started == null && System.currentTimeMillis() < end) {
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(activity.toString(), started != null);
        return started;
    }

    private static View textView(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a list that shows the text. */
    private static View rowOf(Activity activity, String text) {
        awaitText(activity, text);
        return rowOf(activity.getWindow().getDecorView(), text);
    }

    private static View rowOf(View view, String text) {
        if (view.getParent() instanceof ListView && indexOf(texts(view), text) >= 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = rowOf(((ViewGroup) view).getChildAt(i), text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        login.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login.set(error.getMsg());
                    }
                });
        long end = System.currentTimeMillis() + 30000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private static List<String> awaitText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 30000;
        List<String> texts = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            idle();
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            texts.clear();
            collect(decor, texts);
            if (indexOf(texts, text) >= 0) {
                return texts;
            }
        }
        throw new AssertionError("\"" + text + "\" not shown in " + texts);
    }

    private static int indexOf(List<String> texts, String text) {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
