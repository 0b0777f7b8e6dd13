/*
 * Tests the home tab and the home screen's helpers under Robolectric against ServerRule's server:
 * the feed and the grade change, a quick link, a search hot word, the popup queue and a section
 * countdown. The feed tests set a 16 ms post-frame-callback delay and grade "1", then add
 * HomeFragment from the router to a plain FragmentActivity and settle. Sections are checked by
 * template id through templateIds, and texts through shows and find. The server data is reset
 * before each test, and the shared PopupMgr queue is cleared after each one.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.login.UpdateUserGradeProvinceEvent;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchBannerPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.activity.SubjectHomeActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.CourseSearchIndexActivity;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PopupPriority;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.parentsmeeting.modules.contentcenter.task.AddressNoticeTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/**
 * The home screen's home tab, obtained as HomeNavigationHelper obtains it, under the app's own
 * Application, against the stand-in server; as a tourist.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * One server for the class; the reset before each test undoes edits such as the pageSize
     * change in the countdown test.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * The container's id; setId and the add transaction must use the same value.
     */
    private static final int CONTAINER_ID = 0x7f0f0001;

    @Before
    public void freshServerData() {
        SERVER.server().data().reset();
    }

    /** The popup queue is app-wide: the home's popups must not stay queued for later tests. */
    @After
    public void clearPopups() {
        PopupMgr.getInstance().clear();
    }

    /** Lets the main looper and the HTTP threads run. */
    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Drains the looper without moving its clock while HTTP calls are running, so answers
            // land before timers fire; the 30 s deadline caps the total wait.
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * True if any TextView below v contains text as a substring; the walk is depth-first and stops
     * at the first hit.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * First TextView whose whole text equals text, or null; contentEquals also accepts styled
     * text.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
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

    /** The template ids of the feed's sections, in order. */
    private static List<Integer> templateIds(View view) {
        // Reads the adapter's entities rather than views, so sections that are scrolled out of
        // sight still count.
        HomeListAdapter adapter = (HomeListAdapter) ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (TemplateEntity entity : adapter.getTemplateEntities()) {
            ids.add(entity.getTemplateId());
        }
        return ids;
    }

    /** A quick link of the feed opens its target, the subject page, through the app's router. */
    @Test
    public void feedCardOpensItsTarget() throws Exception {
        // Frame callbacks get a 16 ms delay, so they run as settle moves the looper clock forward.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        XesGradeUtils.saveXesSelectGradId("1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        Fragment tab = EvriRexRouter.getSupportFragment(activity, "/contentcenter/home_fragment",
                "com.evrirex.parentsmeeting.modules.contentcenter.home.HomeFragment");
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, tab, "home").commitNow();
        settle();
        // The matching text view may have no click listener, so the walk climbs to the first
        // ancestor that has one and taps that, as a finger on the card would.
        View card = find(tab.getView(), "数学");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectHomeActivity.class.getName(), started.getComponent().getClassName());
        // The subject page receives its parameters as a JSON string extra, which must carry
        // channelId "2".
        assertTrue(started.getStringExtra("extrakey_jsonparam").contains("\"channelId\":\"2\""));
    }

    /** A tapped hot word reaches the search page whole, a plus sign in it too. */
    @Test
    public void hotWordOpensTheSearchWithThatWord() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeSearchWordViewModel.WordContent word = new HomeSearchWordViewModel.WordContent();
        word.setName("C++编程");
        // The presenter is built with null for its second argument and clickWord is called
        // directly, which tests the intent without any feed.
        new HomeSearchBannerPresenter(activity, null).clickWord(activity, word, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseSearchIndexActivity.class.getName(), started.getComponent().getClassName());
        // The extra is parsed and its homeSearchWord compared, so the decoded word must keep both
        // plus signs.
        assertEquals("C++编程", new JSONObject(started.getStringExtra("extrakey_jsonparam")).getString("homeSearchWord"));
    }

    /** A tourist's address notice asks nothing, and the popups queued after it (HomeBll's commit) still show. */
    @Test
    public void popupsAfterATouristsAddressNoticeStillShow() {
        // A one-element array lets the anonymous task record that it ran.
        final boolean[] shown = {false};
        // The address notice is queued first and the notification-priority task after it; for a
        // tourist the notice asks nothing, and the later task must still run.
        PopupMgr.getInstance().addLazyPriorityTask(new AddressNoticeTask());
        PopupMgr.getInstance().addLazyPriorityTask(new PriorityTask(PopupPriority.POPUP_PRIORITY_2_1_NOTIFICATION) {
            @Override
            public void run() {
                shown[0] = true;
            }

            @Override
            public void onPostRun() {
            }
        });
        // commit runs the queue synchronously, as the assertion right after it, with no looper
        // idling, requires.
        PopupMgr.getInstance().commit();
        assertTrue(shown[0]);
    }

    /** The special-training section's countdown goes on counting after its card is bound again. */
    @Test
    public void aReboundCountdownKeepsCounting() throws Exception {
        // the whole feed on its first page, the section among it
        SERVER.server().data().object("content-home").addProperty("pageSize", 10);
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        XesGradeUtils.saveXesSelectGradId("1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        Fragment tab = EvriRexRouter.getSupportFragment(activity, "/contentcenter/home_fragment",
                "com.evrirex.parentsmeeting.modules.contentcenter.home.HomeFragment");
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, tab, "home").commitNow();
        settle();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // indexOf finds the section with template 503; the pageSize of 10 puts it on the first
        // page.
        int at = templateIds(tab.getView()).indexOf(503);
        list.scrollToPosition(at);
        settle();
        // notifyItemChanged makes the adapter bind that holder again, and the second scroll and
        // settle let the rebind happen.
        list.getAdapter().notifyItemChanged(at);
        list.scrollToPosition(at);
        settle();
        View countdown = list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.cv_countdown);
        String shown = ((TextView) countdown.findViewById(R.id.tv_seconds)).getText().toString();
        // Moves both the wall clock and the looper clock by about a second, so the seconds text
        // must change whichever clock the countdown reads.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotEquals(shown, ((TextView) countdown.findViewById(R.id.tv_seconds)).getText().toString());
    }

    /** The feed shows the sections the stand-in gives the chosen grade, and follows a grade change. */
    @Test
    public void feedShowsTheGradesSectionsAndReloadsOnGradeChange() throws Exception {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        XesGradeUtils.saveXesSelectGradId("1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        Fragment tab = EvriRexRouter.getSupportFragment(activity, "/contentcenter/home_fragment",
                "com.evrirex.parentsmeeting.modules.contentcenter.home.HomeFragment");
        assertTrue(tab instanceof HomeFragment);
        tab.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, tab, "home").commitNow();
        settle();
        View view = tab.getView();
        assertTrue(shows(view, "选课中心"));
        assertTrue(shows(view, "精品好课"));
        assertTrue(templateIds(view).contains(512));

        // A grade change to "7" posted on the default EventBus must reload the feed, bringing in
        // section 515 and dropping 512.
        EventBus.getDefault().post(new UpdateUserGradeProvinceEvent("7", "", ""));
        settle();
        assertTrue(templateIds(view).contains(515));
        assertFalse(templateIds(view).contains(512));
    }
}
