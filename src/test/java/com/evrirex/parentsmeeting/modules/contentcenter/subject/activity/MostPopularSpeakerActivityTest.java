/*
 * Opens the most popular speaker page through the app's route URL, as a link would, and checks
 * what it renders from data served by the ServerRule. open() starts the route from a plain
 * activity, checks which page the router chose, and builds that page from the router's intent.
 * settle() then drives the main looper and waits out HTTP calls so the list can fill. find()
 * searches the resulting view tree for exact texts. The paging test edits the server's data object
 * in place, so its order of removing, scrolling and restoring decides which request fails.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import server.ServerRule;

/**
 * The speakers' ranking as a section's link opens it: its title and the subject's teachers with
 * their reviews from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MostPopularSpeakerActivityTest {

    /**
     * A class rule, so the server is set up once for the whole class rather than once per test.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsTheSubjectsSpeakersWithTheirReviews() throws Exception {
        // Subject 2 is the page parameter; open() wraps it as {"p":...} before encoding it into
        // the route.
        ActivityController<?> page = open("contentcenter/mostpopularspeaker", "{\"subjectId\":\"2\"}", MostPopularSpeakerActivity.class);
        View root = page.get().getWindow().getDecorView();
        assertNotNull(find(root, "最热名师榜"));
        assertNotNull(find(root, "讲得清楚，孩子爱听"));
        assertNotNull(find(root, "李老师"));
        // This text must not appear among subject 2's entries, so the page is checked for
        // filtering as well as content.
        assertNull(find(root, "张老师"));
        // Runs the page through pause, stop and destroy so it is torn down before the next test.
        page.pause().stop().destroy();
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        // eleven speakers of a subject: one more than a page
        JsonObject rank = SERVER.server().data().object("homestudy-content").getAsJsonObject("popularSpeakers");
        JsonArray speakers = rank.getAsJsonArray("list");
        for (int i = 1; i <= 11; i++) {
            // deepCopy keeps entry 0 intact. Without it, the same object would be added eleven
            // times, each addProperty would rewrite it, and every copy would end up titled with
            // the last value.
            JsonObject speaker = speakers.get(0).deepCopy().getAsJsonObject();
            speaker.addProperty("subjectId", "9");
            speaker.addProperty("title", "老师" + i);
            speakers.add(speaker);
        }
        ActivityController<?> page = open("contentcenter/mostpopularspeaker", "{\"subjectId\":\"9\"}", MostPopularSpeakerActivity.class);
        RecyclerView list = page.get().findViewById(R.id.rv_content);
        // without its speakers the stand-in fails the second page; the next pull asks for it again
        rank.remove("list");
        // Scrolling far past the end reaches the bottom and asks for page two, which fails while
        // the list is removed; settle() lets that failure reach the page.
        list.scrollBy(0, 100000);
        settle();
        // Putting back the same array makes all eleven subject-9 entries available to the retry.
        rank.add("list", speakers);
        // Moving up 200 px first lets the next scroll actually travel down to the end again; a
        // further downward scroll from the bottom would not move the list.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        settle();
        // find() only sees rows that are laid out, so the list is moved to its last position
        // before looking for the eleventh title.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertNotNull(find(page.get().getWindow().getDecorView(), "老师11"));
        page.pause().stop().destroy();
    }

    private static ActivityController<?> open(String module, String param, Class<? extends Activity> expected) throws Exception {
        // A 16 ms frame delay lets frame callbacks run as settle() advances the looper clock.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // Stores grade 1 as the selected grade before the page is built.
        XesGradeUtils.saveXesSelectGradId("1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // For example, param {"subjectId":"2"} travels in d as the encoded
        // {"p":{"subjectId":"2"}}.
        StartPath.start(from, "xeswangxiao://xrsApp?m=" + module + "&en=0&d=" + Uri.encode("{\"p\":" + param + "}"));
        // Drains the main looper so any work StartPath posted has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails at once if the route opened any page other than the expected one.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        ActivityController<?> page = Robolectric.buildActivity(expected, started).setup();
        settle();
        return page;
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // One deadline covers the whole call: the 30 s bound is shared by all 20 rounds, not given
        // to each.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            // Each round moves the looper clock 500 ms, so 20 rounds cover 10 s of delayed posts
            // and frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // While OkHttp's default dispatcher still has calls running, the looper keeps draining
            // so their callbacks are delivered. The deadline ends this wait even if a call never
            // finishes.
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text exactly, or null if
     * there is none. Rows that a RecyclerView has not laid out are not in the tree, so they cannot
     * be found.
     */
    private static TextView find(View v, String text) {
        // contentEquals compares characters of any CharSequence, so styled text still matches.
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
}
