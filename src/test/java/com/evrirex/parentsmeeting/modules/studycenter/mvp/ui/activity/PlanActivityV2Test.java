/*
 * Opens the plan list page for a signed-in student from intent extras and checks two things
 * against the ServerRule's data. The encouragement entry becomes visible and its dialog fills with
 * boxes, and a type 13 lesson whose scheme lacks a parameter starts nothing when tapped. waitFor
 * polls: it idles the main looper and sleeps in real time until a condition holds or 30 s pass. It
 * returns either way, so the assertion after each wait is the step that fails on a timeout. After
 * each test the app's requests are awaited, the session is signed out and the server data reset,
 * which undoes the second test's edits.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * A course's plan list (study tab → the course) asks for the course's encouragement boxes beside its lessons and
 * shows their entry once both answers are in; the entry opens the boxes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityV2Test {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        // The reset also drops the type and prompt given to p102 by the link-lesson test.
        server.server().data().reset();
    }

    @Test
    public void planListShowsTheCoursesEncouragementBoxes() {
        signIn();
        // Student course, course and code extras are the same in both tests, so both pages ask for
        // the same course.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanActivityV2.class)
                .putExtra("stuCouId", "8101").putExtra("courseId", "c1").putExtra("code", "1");
        ActivityController<PlanActivityV2> controller = Robolectric.buildActivity(PlanActivityV2.class, intent).setup();
        View entry = controller.get().findViewById(R.id.encourage_layout);
        // The visibility is read again after each idle, so the wait ends as soon as the page
        // reveals the entry.
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, entry.getVisibility());
        // The entry opens the boxes, one a level: the course's two, with two places that fill the row of four.
        controller.get().findViewById(R.id.encourage_con_layout).performClick();
        // Idling commits the dialog fragment's transaction, so the tag lookup below finds it with
        // its view created.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("encourageDialog");
        RecyclerView boxes = dialog.getView().findViewById(R.id.recycler);
        // The count is polled because the boxes can arrive after the dialog is already on screen.
        waitFor(() -> boxes.getAdapter().getItemCount() == 4);
        assertEquals(4, boxes.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aLinkLessonWhoseSchemeHasNoParametersIsLeftAloneWhenTapped() {
        signIn();
        // Lesson p102 as a type 13 lesson (a link), its prompt's scheme without the d parameter.
        JsonObject prompt = new JsonObject();
        prompt.addProperty("scheme", "xeswangxiao://xrsApp?m=browser");
        // The edit is made before the page is built, so the page's first request for the lessons
        // already returns the link lesson.
        for (JsonElement plan : server.server().data().list("study-tasks")) {
            // Only the entry whose planId is p102 changes; every other lesson keeps its data.
            if ("p102".equals(plan.getAsJsonObject().get("planId").getAsString())) {
                plan.getAsJsonObject().addProperty("type", "13");
                plan.getAsJsonObject().add("prompt", prompt);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanActivityV2.class)
                .putExtra("stuCouId", "8101").putExtra("courseId", "c1").putExtra("code", "1");
        ActivityController<PlanActivityV2> controller = Robolectric.buildActivity(PlanActivityV2.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        // Waits until the list has bound a row holding the lesson's title.
        waitFor(() -> row(root, "速算与巧算") != null);
        row(root, "速算与巧算").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's shadow recorded no started intent, so the tap led nowhere.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    /** The list row (the RecyclerView's child) that shows a text holding the given one, or null. */
    private static View row(View view, String text) {
        // contains rather than equality, so a title within a longer text still matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            // Climbs until the parent is the RecyclerView; if it reaches the top without one, the
            // text was not in a list row and null is returned.
            while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view.getParent() instanceof RecyclerView ? view : null;
        }
        // The loop condition checks for a ViewGroup each round, so a leaf view ends the search for
        // that branch; the first match in depth-first order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
        // Either callback ends the wait, since both store a value.
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * The deadline is 30 s of real time; on timeout the method just returns and leaves the check
     * to the caller.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            // idle runs only what is due now without moving the looper clock, and the real sleep
            // gives network threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Turns the interrupt into an AssertionError, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }
}
