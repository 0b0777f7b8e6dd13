package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.download.DownloadService;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanDetailActivityV2;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * A lesson's 课堂标记点 task (plan detail, study tab → a course → its lesson) opens the replay's knowledge
 * points (/studycenter/livebackpoint) from the server; a locked point shows its prompt instead of
 * opening the replay, an unlocked one hands the replay to the livevideo module, which opens it at the point.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBackPointActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() throws ReflectiveOperationException {
        dropDownloadHelper();
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void lessonTaskOpensItsPointsALockedOneShowsItsPromptAnOpenOneTheReplayAtIt() throws ReflectiveOperationException {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanDetailActivityV2.class)
                .putExtra("stuCouId", "8101").putExtra("planId", "p102").putExtra("code", "1");
        FragmentActivity detail = Robolectric.buildActivity(PlanDetailActivityV2.class, intent).setup().get();
        waitFor(() -> find(detail.getWindow().getDecorView(), "课堂标记点") != null);
        View row = find(detail.getWindow().getDecorView(), "课堂标记点");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent opened = nextStarted(detail);
        assertEquals(LiveBackPointActivity.class.getName(), opened.getComponent().getClassName());

        LiveBackPointActivity points = Robolectric.buildActivity(LiveBackPointActivity.class, opened).setup().get();
        View root = points.getWindow().getDecorView();
        waitFor(() -> find(root, "加减混合的巧算") != null);
        List<View> buttons = new ArrayList<>();
        byId(root, R.id.btn_live_back_point, buttons);
        assertEquals(2, buttons.size());

        buttons.get(1).performClick();
        waitFor(() -> toastShown("完成课后作业后解锁"));
        assertTrue(toastShown("完成课后作业后解锁"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        bindDownloadService();
        XrsARouter.init();
        buttons.get(0).performClick();
        // The dispatcher's enter request, then AppInterceptor's module check (on the app's pool, its download
        // dialog over the running page) come before the start: wait for the started replay itself.
        AtomicReference<Intent> replay = new AtomicReference<>();
        List<String> seen = new ArrayList<>();
        waitFor(() -> replay.get() != null || started(points, "com.evrirex.base.live.framework.playback.LivePlaybackActivity", replay, seen), 60000);
        assertNotNull("no replay opened; started " + seen + ", last toast: " + ShadowToast.getTextOfLatestToast()
                + ", running page " + ActivityUtils.runActivity, replay.get());
        String params = replay.get().getStringExtra("liveParams");
        assertTrue(params, params.contains("\"offset\":\"300\"") && params.contains("\"planId\":\"3012\""));
    }

    @Test
    public void linkWithoutParamsStillOpensThePage() {
        signIn();
        // A link whose json has no "p" part starts the page with no extrakey_jsonparam (JumpBll).
        LiveBackPointActivity points = Robolectric.buildActivity(LiveBackPointActivity.class).setup().get();
        assertNotNull(find(points.getWindow().getDecorView(), "课堂标记点"));
    }

    /** A toast with the text was shown (XesToastUtils puts the text in the toast's own view). */
    private static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && find(toast.getView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The next activity started by the page or, through the router, by the application. */
    private static Intent nextStarted(FragmentActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Takes the activities started so far (the page's, or the application's through the router) until one of the class. */
    private static boolean started(FragmentActivity activity, String className, AtomicReference<Intent> found, List<String> seen) {
        for (Intent intent = nextStarted(activity); intent != null; intent = nextStarted(activity)) {
            seen.add(String.valueOf(intent.getComponent()));
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                found.set(intent);
                return true;
            }
        }
        return false;
    }

    /** The app's download service answers its binder (the room's entry preloads the course's files). */
    private static void bindDownloadService() throws ReflectiveOperationException {
        dropDownloadHelper();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(intent));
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
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        waitFor(condition, 30000);
    }

    /**
     * Lets the app's clock run with the waiting time, as a device's does: the paused looper's clock stands
     * still otherwise, so a delayed step of the app (the download helper's retry while the download service
     * has not yet loaded its package list, on the main or a background looper) would never come.
     */
    private static void waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void byId(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            byId(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
