/*
 * Drives the change-plan page under Robolectric against the ServerRule's server. Each test signs a
 * student in, opens the page through its start method, and works the dialog the page shows. It
 * finds rows by their visible text, ticks their check boxes and presses next. Between steps,
 * settle runs the main looper and waits while the OkHttp dispatcher still has calls running, so
 * answers are in before the assertions read the views. The @After step waits for the app's
 * requests, signs out a signed-in session and resets the server's data, so a move made by one test
 * is undone before the next.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.parentsmeeting.modules.studycenter.R;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import server.ServerRule;

/**
 * Moving a lesson of a course to another session (CourseChangePlanActivity.start with the student
 * course): the dialog lists the lessons not started; next without a choice asks for one; a lesson
 * and one of its sessions move it on the stand-in, and the list shows the lesson at its new time;
 * next tapped twice before the answer sends the move once.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseChangePlanActivityTest {

    /**
     * One server serves every test in the class; only its data is reset between tests, not the
     * server itself.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void signOut() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Status 1 is the signed-in state here; logout runs only for a session in that state.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        // The first test moves the lesson on the server and the second expects it back at its
        // first session, so the data must be reset after each test.
        SERVER.server().data().reset();
    }

    @Test
    public void aLessonMovesToAnotherSession() throws Exception {
        // Frame callbacks now run 16 ms after they are posted; settle's idleFor of 500 ms moves
        // the clock past that delay, so the dialog's frame steps still run.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // Signing in starts the offline downloads, which bind the app's download service.
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        signIn();
        ActivityController<CourseChangePlanActivity> page = open();
        // The lessons and sessions are shown in a dialog, so every lookup goes through the latest
        // dialog's decor view rather than the activity's.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "07月20日 19:00-20:30"));
        assertNotNull(find(dialog, "第4讲 数的规律"));

        // Next with nothing ticked needs no network answer, so idling the looper is enough before
        // the toast is read.
        dialog.findViewById(R.id.bt_study_center_english_select_plan_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择一个场次", toast());

        // Step one picks the lesson through the row of its current session; after next, step two
        // lists that lesson's sessions, and the second time is ticked there.
        check(find(dialog, "07月20日 19:00-20:30"));
        dialog.findViewById(R.id.bt_study_center_english_select_plan_next).performClick();
        settle();
        check(find(dialog, "07月21日 09:00-10:30"));
        dialog.findViewById(R.id.bt_study_center_english_select_plan_next).performClick();
        settle();
        assertEquals("07月21日 09:00-10:30", ((TextView) dialog.findViewById(R.id.tv_study_center_english_select_plan_to_time)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_study_center_select_english_plan_step3).getVisibility());
        // Destroying the page and opening a new one makes it ask for the lessons again, so the
        // next checks see what the server now holds.
        page.pause().stop().destroy();

        page = open();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "07月21日 09:00-10:30"));
        // find returns null both for an absent text and for one in a view that is not shown.
        assertTrue(find(dialog, "07月20日 19:00-20:30") == null);
        page.pause().stop().destroy();
    }

    @Test
    public void nextTappedTwiceBeforeTheAnswerMovesTheLessonOnce() throws Exception {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        signIn();
        ActivityController<CourseChangePlanActivity> page = open();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        check(find(dialog, "07月20日 19:00-20:30"));
        // Moves to the session step the same way as the first test, so only the last next is
        // tapped twice.
        dialog.findViewById(R.id.bt_study_center_english_select_plan_next).performClick();
        settle();
        check(find(dialog, "07月21日 09:00-10:30"));
        // performClick would call the listener even on a disabled button; tap goes through touch
        // events, so a button the page disables after the first tap lets the second one pass
        // without a click.
        tap(dialog.findViewById(R.id.bt_study_center_english_select_plan_next));
        tap(dialog.findViewById(R.id.bt_study_center_english_select_plan_next));
        // Both taps happen before any answer is let in; settle then runs the request or requests
        // they sent.
        settle();
        // one move: a second answer would fail in the page, which shows a request failure
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_study_center_select_english_plan_step3).getVisibility());
        // Every toast shown so far is checked, not only the latest, so a failure toast followed by
        // another toast is still caught; toasts without the common text view are skipped.
        String failed = RuntimeEnvironment.getApplication().getString(com.evrirex.parentsmeeting.base.R.string.net_request_data_failed);
        for (Toast shown : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView text = shown.getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast);
            assertTrue(text == null || !failed.contentEquals(text.getText()));
        }
        page.pause().stop().destroy();
    }

    private static ActivityController<CourseChangePlanActivity> open() throws Exception {
        // A plain activity serves only as the caller of start; the intent it would have started is
        // read from its shadow and built into the page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CourseChangePlanActivity.start(from, "8101");
        Intent started = shadowOf(from).getNextStartedActivity();
        // setup runs the page through create, start and resume, as a real launch would.
        ActivityController<CourseChangePlanActivity> page = Robolectric.buildActivity(CourseChangePlanActivity.class, started).setup();
        // Lets the page's first requests answer before the caller looks for the dialog.
        settle();
        return page;
    }

    /** A finger's tap, which a disabled view takes without a click. */
    private static void tap(View view) {
        // Down and up share one down time; the up comes 50 ms later at the same point inside the
        // view, short enough to count as a tap and not a long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the check box of the row that shows the view. */
    private static void check(View view) {
        // Climbs from the text to the first ancestor that holds the row's check box, so the given
        // view must lie inside such a row.
        while (view.findViewById(R.id.cb_study_center_english_select_plan) == null) {
            view = (View) view.getParent();
        }
        ((CheckBox) view.findViewById(R.id.cb_study_center_english_select_plan)).setChecked(true);
        // Runs whatever the checked-change listener posted before the next step reads the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // The app's toasts carry their own view with the common text view, so the text is read
        // from there; at least one toast must have been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
    }

    private static void signIn() throws InterruptedException {
        // The account SDK is set up again before each sign-in.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        // onError stores the message instead of a token, so the assertion below prints why the
        // sign-in did not succeed.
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
        settle();
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // A single 30 s deadline covers all rounds, so the waits for running calls add up to at
        // most 30 s however many rounds see calls.
        long end = System.currentTimeMillis() + 30000;
        // Each of the 20 rounds sleeps 50 ms of real time so the network threads can post answers,
        // then moves the looper clock 500 ms, which is 10 s of app time in all. While any call
        // still runs, it idles without moving the clock; a callback posted during round 3 runs in
        // that inner loop or in the next round.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static TextView find(View v, String text) {
        // The isShown check keeps texts in hidden dialog steps from matching, and contentEquals
        // compares the text as a CharSequence without turning it into a String.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        // Searches depth first and returns the first match in child order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
