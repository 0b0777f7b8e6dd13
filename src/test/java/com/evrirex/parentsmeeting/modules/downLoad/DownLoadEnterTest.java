package com.evrirex.parentsmeeting.modules.downLoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownLoadService;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownloadConstants;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownloadProvider;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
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
import com.evrirex.parentsmeeting.modules.downLoad.business.CourseInstance;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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

    @After
    public void tearDown() {
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        server.server().data().reset();
    }

    @Test
    public void downloadButtonOpensTheCoursesLessons() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OtherModuleEnter.openDownLoadCourseActivityRecord(host, "四年级数学思维录播课", "c3", 0, "sc3", null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null
                && DownLoadCourseActivity.class.getName().equals(started.getComponent().getClassName()));
        ActivityController<DownLoadCourseActivity> controller = Robolectric.buildActivity(DownLoadCourseActivity.class, started).setup();
        try {
            // Each chapter with its lessons' numbered cells, and nothing downloaded yet.
            List<String> texts = awaitText(controller.get(), "01 第一章 数的认识");
            int first = indexOf(texts, "01 第一章 数的认识");
            int second = indexOf(texts, "02 第二章 图形");
            assertTrue(texts.toString(), first >= 0 && second > first && texts.subList(first, second).contains("1")
                    && indexOf(texts, "查看下载课程(0)") >= 0);
        } finally {
            controller.pause().stop().destroy();
        }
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
        signIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Android's part: binding the download service hands over its binder, the download
        // records' provider is registered, the storage has 2 GB free (the downloads keep 501 MB
        // free) and the network is WIFI (the app downloads on WIFI only unless told otherwise).
        Intent bind = new Intent(app, DownLoadService.class).setAction("com.evrirex.parentsmeeting.downm3u8")
                .setPackage(AppConfig.APPLICATION_ID);
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownLoadService.class), service.get().onBind(bind));
        Robolectric.setupContentProvider(DownloadProvider.class, DownloadConstants.DatebaseProvider.AUTOHORITY);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, 1024 * 1024, 512 * 1024, 512 * 1024);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Signed in, the download module starts as the app's launch task starts it.
        CourseInstance.getInstance().init(app);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OtherModuleEnter.openDownLoadCourseActivityRecord(host, "四年级数学思维录播课", "c3", 0, "sc3", null);
        ActivityController<DownLoadCourseActivity> controller = Robolectric.buildActivity(DownLoadCourseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        try {
            awaitText(controller.get(), "01 第一章 数的认识");
            // Select all, then download.
            controller.get().findViewById(R.id.ll_layout_botton_select_all).performClick();
            controller.get().findViewById(R.id.tv_layout_bottom_delete).performClick();
            SegmentSet lesson = null;
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end && (lesson == null || !lesson.isSuccess())) {
                idle();
                lesson = DownLoadInstance.getInstance().getCurrentDown("c3-31-311");
            }
            assertTrue(String.valueOf(lesson), lesson != null && lesson.isSuccess() && lesson.getDownstate() == 4);
            // The lesson's playlist and its three segments from the stand-in are on the storage.
            File dir = new File(((SegmentSetM3u8) lesson).savepath);
            assertTrue(dir.getPath(), new File(dir, "evrirex").isFile());
            assertEquals(3760L, new File(dir, "311-2ts").length());
            // The study center's local course page lists the downloaded course.
            ActivityController<com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.LocalCourseActivity> local =
                    Robolectric.buildActivity(com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.LocalCourseActivity.class).setup();
            try {
                List<String> texts = awaitText(local.get(), "四年级数学思维录播课");
                assertTrue(texts.toString(), indexOf(texts, "已下载") >= 0);
                // Deleting: edit, select all, delete, confirm; the lesson's files go.
                local.get().findViewById(R.id.tv_download_manager_edit).performClick();
                local.get().findViewById(R.id.ll_layout_botton_select_all).performClick();
                local.get().findViewById(R.id.tv_layout_bottom_delete).performClick();
                idle();
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_warning_verify).performClick();
                long gone = System.currentTimeMillis() + 10000;
                while (System.currentTimeMillis() < gone && dir.exists()) {
                    idle();
                }
                assertTrue(dir.getPath(), !dir.exists() && DownLoadInstance.getInstance().getCurrentDown("c3-31-311") == null);
            } finally {
                local.pause().stop().destroy();
            }
        } finally {
            controller.pause().stop().destroy();
            // The system unbinds the service when the app goes: its binder stops its queue and
            // leaves EventBus (a later sign-out would otherwise end the download process).
            service.get().onUnbind(bind);
            service.destroy();
        }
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
        long end = System.currentTimeMillis() + 10000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private static List<String> awaitText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 10000;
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
