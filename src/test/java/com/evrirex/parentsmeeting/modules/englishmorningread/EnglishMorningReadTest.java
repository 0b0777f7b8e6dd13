/*
 * Exercises the English morning-reading module under Robolectric, against the class's ServerRule
 * server. It covers three flows: a task opened by router link and listened to, uploaded listening
 * time shown on the task and achievement pages, and a follow-read sentence whose speech evaluation
 * fails. Before each test, four app services are created and their binders are registered, so
 * pages that bind them connect in-process. Audio recording is also granted before each test.
 * EnglishMorningReadBll results arrive through callbacks into lists, which the tests poll with
 * waitFor before going on.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread;

import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.bindSpeechService;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.clickText;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.toastShown;
import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.texts;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.download.DownloadService;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorListenActivity;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorReadActivity;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorReadMyAchActivity;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorReadPageNewActivity;
import com.evrirex.parentsmeeting.modules.englishmorningread.bussiness.EnglishMorningReadBll;
import com.evrirex.parentsmeeting.modules.englishmorningread.callback.EnglishMorReadAbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadPagerInfoEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.service.KillNotificationsService;
import com.evrirex.parentsmeeting.modules.englishmorningread.service.LockService;
import com.evrirex.parentsmeeting.modules.englishmorningread.service.NoticeService;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.garrora.speechonline.service.SpeechService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerRule;

/**
 * English morning reading (englishmorningread), opened by its module name as a study-tab task row
 * or a link does, against the stand-in server's tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishMorningReadTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /** The app's services answer their binders, as on a device. */
    @Before
    public void bindServices() throws ReflectiveOperationException {
        // The download helper is dropped before DownloadService's new binder is registered, which
        // matches the englishbook test's setup order.
        dropDownloadHelper();
        bind(DownloadService.class);
        bind(NoticeService.class);
        bind(LockService.class);
        bind(KillNotificationsService.class);
        // RECORD_AUDIO is granted on the shadow application before any page asks for it, since the
        // follow-read test records speech.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Each call creates a new service instance through Robolectric and registers its onBind result
     * for an explicit intent. A bindService call with an equal intent then connects to that
     * binder.
     */
    private static void bind(Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(intent));
    }

    @Test
    public void moduleLinkOpensTheTaskAndItsListeningPlaysWithTheNotice() {
        // The router must be initialised before StartPath can resolve the module link.
        XrsARouter.init();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The d parameter carries URL-encoded JSON whose p object holds the student course id
        // 8101, course c1, origin plan p1 and the task name. en=0 is passed as it stands.
        StartPath.start(from, "xeswangxiao://xrsApp?m=englishmorningread&en=0&d=" + Uri.encode(
                "{\"p\":{\"stuCouId\":\"8101\",\"courseId\":\"c1\",\"originPlanId\":\"p1\",\"name\":\"英语晨读\"}}"));
        // The intent is taken with no wait, because the router is expected to start
        // EnMorReadActivity before StartPath.start returns.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EnMorReadActivity.class.getName(), started.getComponent().getClassName());

        EnMorReadActivity task = Robolectric.buildActivity(EnMorReadActivity.class, started).setup().get();
        View root = task.getWindow().getDecorView();
        // The task title with its lecture number appears only once the task data has loaded.
        waitFor(() -> texts(root).contains("英语晨读 第1讲"));

        task.findViewById(R.id.rl_listen).performClick();
        // the page waits (AppInterceptor) for the module's resource package
        waitFor(() -> shadowOf(task).peekNextStartedActivity() != null);
        // This is the intent that the wait above left queued.
        Intent listen = shadowOf(task).getNextStartedActivity();
        assertEquals(EnMorListenActivity.class.getName(), listen.getComponent().getClassName());
        ActivityController<EnMorListenActivity> controller = Robolectric.buildActivity(EnMorListenActivity.class, listen).setup();
        EnMorListenActivity page = controller.get();
        View pageRoot = page.getWindow().getDecorView();
        waitFor(() -> texts(pageRoot).contains("Hello!"));
        // The listening text puts each sentence of the dialogue on its own line, joined by newline
        // characters.
        assertTrue(texts(pageRoot).toString(), texts(pageRoot).contains("Hello, I am Tom. Nice to meet you.\nHello, Tom. I am Amy."));
        // the page's player loads the text's audio (one second on the stand-in)
        waitFor(() -> ReflectionHelpers.getField(page, "mPlayer") != null
                && ((SimpleExoPlayer) ReflectionHelpers.getField(page, "mPlayer")).getDuration() == 1000);
        // mPlayer is a private field read by reflection, which is why the wait checks for null
        // before casting.
        assertEquals(1000, ((SimpleExoPlayer) ReflectionHelpers.getField(page, "mPlayer")).getDuration());

        // leaving the page hands playback to the notice service's notification
        controller.pause().stop();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test polls for the notification posted under id 100, since the service posts it some
        // time after stop.
        waitFor(() -> shadowOf(notices).getNotification(100) != null);
        assertTrue(shadowOf(notices).getAllNotifications().toString(), shadowOf(notices).getNotification(100) != null);
        controller.destroy();
    }

    @Test
    public void keptListeningCountsOnTheTaskAndSignsTheAchievementCalendar() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The business class is used directly, with the host activity as its context, so that
        // listening time is stored before the task page is opened.
        EnglishMorningReadBll bll = new EnglishMorningReadBll(from);
        List<Object> done = new ArrayList<>();
        // This uploads 150 listened seconds with ids s1, p1, m1 and c1, and a null first argument.
        // The first callback value goes into done, so the test waits for the upload to finish.
        bll.uploadEnglishMorningReadListenPageHttpManager(null, "s1", "p1", "m1", "c1", 150,
                new EnglishMorReadAbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        done.add(objData[0]);
                    }
                });
        waitFor(() -> !done.isEmpty());

        // The task page is opened from a plain intent that uses the same course, plan and student
        // course ids as the link test.
        Intent intent = new Intent().putExtra("courseId", "c1").putExtra("planId", "p1").putExtra("stuCourseId", "8101");
        EnMorReadActivity task = Robolectric.buildActivity(EnMorReadActivity.class, intent).setup().get();
        View root = task.getWindow().getDecorView();
        // 150 seconds listened show as three started minutes
        waitFor(() -> texts(root).contains("3"));
        assertTrue(texts(root).toString(), texts(root).contains("英语晨读 第1讲"));

        List<EnglishReadPagerInfoEntity> result = new ArrayList<>();
        // This result entity is what openEnglishMorningMyAchievementActivity needs. The boolean
        // false and the null argument are passed as they stand.
        bll.getEnglishMorningReadResultHttpManager(false, null, "c1", "p1", "s1", "m1", "8101", new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                result.add((EnglishReadPagerInfoEntity) objData[0]);
            }
        });
        waitFor(() -> !result.isEmpty());
        // This helper only records a started intent, so the achievement activity is built from
        // that intent on the next line.
        EnMorReadMyAchActivity.openEnglishMorningMyAchievementActivity(from, result.get(0), "s1", "m1");
        EnMorReadMyAchActivity achievement = Robolectric.buildActivity(EnMorReadMyAchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View achRoot = achievement.getWindow().getDecorView();
        // The achievement page must show a count of 1, the one-day text and a star.
        assertTrue(texts(achRoot).toString(), texts(achRoot).containsAll(Arrays.asList("1", "坚持晨读1天", "★")));
    }

    @Test
    public void aFollowReadSentenceEndsAtTheSpeechEnginesRefusal() {
        // bindSpeechService registers SpeechService's binder, in the same way that bind does for
        // the app services.
        bindSpeechService(SpeechService.class);
        Intent intent = new Intent().putExtra("courseId", "c1").putExtra("planId", "p1").putExtra("taskId", "m1");
        EnMorReadPageNewActivity page = Robolectric.buildActivity(EnMorReadPageNewActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("hello"));
        // 1/2 is the sentence counter, meaning the first of two, and the sentence's Chinese gloss
        // must show next to it.
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("1/2", "你好")));

        // Pressing the follow-read label starts recording and evaluation of the shown sentence.
        clickText(root, "跟读");
        // the licence is refused, so the sentence gets no score: the page shows the evaluator's error number
        waitFor(() -> toastShown("1111"));
        assertTrue(toastShown("1111"));
        // finish is enough here because no controller is kept for this page.
        page.finish();
    }
}
