package com.evrirex.parentsmeeting.modules.downLoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
 * by name) moves the download folder and tells the download service.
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
