/*
 * Each test opens a page through open(), which sets the frame delay, stores grade "1" and follows
 * an app-scheme link with StartPath from a plain activity. open() checks which activity the link
 * resolved to, builds that activity from the intent and settles it. Assertions locate text with
 * find(), and click() climbs to an ancestor that has a click listener. The first two tests open
 * contentList with frameId 31, the third rankList with rankId 7.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.activity.SubjectHomeActivity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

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
 * The ranking pages as a feed card's link opens them (the app's scheme through StartPath): the
 * content ranking of a column lists its pages and an item opens its link; the creator ranking
 * lists its creators with their rank.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void theContentRankingListsItsItemsAndOpensOne() throws Exception {
        // The param JSON becomes the value of "p", for example {"p":{"frameId":"31"}}, before it
        // is encoded into d.
        ActivityController<?> page = open("contentcenter/contentList", "{\"frameId\":\"31\"}", RankingListContentActivity.class);
        View root = page.get().getWindow().getDecorView();
        assertNotNull(find(root, "一周阅读榜"));
        assertNotNull(find(root, "分数加减的小窍门"));
        // the second page comes with the list's load-more
        assertNotNull(find(root, "英语自然拼读第一课"));

        // The matched text view usually has no listener itself, so click() presses the nearest
        // ancestor that does. settle() then lets the navigation run.
        click(find(root, "三步读懂一篇文言文"));
        settle();
        assertEquals(SubjectHomeActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        page.pause().stop().destroy();
    }

    /** After the first load, pulling the content ranking down loads its first page again. */
    @Test
    public void theContentRankingRefreshesOnPull() throws Exception {
        ActivityController<?> page = open("contentcenter/contentList", "{\"frameId\":\"31\"}", RankingListContentActivity.class);
        View root = page.get().getWindow().getDecorView();
        // autoRefresh() returns whether a refresh was started, so the assertion fails if the pull
        // could not begin.
        assertTrue(((SmartRefreshLayout) root.findViewById(R.id.srl_refresh_layout)).autoRefresh());
        settle();
        assertNotNull(find(root, "分数加减的小窍门"));
        page.pause().stop().destroy();
    }

    @Test
    public void theCreatorRankingListsItsCreatorsWithTheirRank() throws Exception {
        ActivityController<?> page = open("contentcenter/rankList", "{\"rankId\":\"7\"}", RankingListCreatorActivity.class);
        View root = page.get().getWindow().getDecorView();
        assertNotNull(find(root, "人气创作者榜"));
        assertNotNull(find(root, "王老师"));
        assertNotNull(find(root, "小学数学教师"));
        assertNotNull(find(root, "三步读懂一篇文言文"));
        assertNotNull(find(root, "赵老师"));
        // Because the match is exact, only a view whose whole text is "4" satisfies this, not any
        // text that contains a 4.
        assertNotNull(find(root, "4"));
        page.pause().stop().destroy();
    }

    private static ActivityController<?> open(String module, String param, Class<? extends Activity> expected) throws Exception {
        // With frame callbacks delayed by 16 ms, advancing the looper clock in settle() lets
        // frame-driven work run.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // Grade "1" is stored before the link is followed, so each page opens with the same
        // selected grade.
        XesGradeUtils.saveXesSelectGradId("1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StartPath.start(from, "xeswangxiao://xrsApp?m=" + module + "&en=0&d=" + Uri.encode("{\"p\":" + param + "}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        // This fails early if the link resolved to a different activity or to none, because
        // getNextStartedActivity would then return another intent or null.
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
        // The deadline is shared across rounds: at most 30 s of real waiting for requests, plus 20
        // clock advances of 500 ms each.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static void click(View view) {
        // If neither the view nor any ancestor has a listener, the climb reaches a parent that is
        // not a View or is null, and the test ends with an exception.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Exact-text, depth-first search that ignores visibility and returns null when nothing
     * matches.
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
}
