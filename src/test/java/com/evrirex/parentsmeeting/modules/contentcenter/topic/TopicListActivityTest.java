/*
 * Opens the topic page by route, as a card's link does, and checks it against the ServerRule's
 * data. Topic 41 should show its header and contents, and topic 42 should show the page's empty
 * tip. open() resolves the route and builds the page from the router's intent. settle() waits
 * until the main looper and HTTP calls have finished. find() then matches exact texts in the view
 * tree.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
 * The topic page as a card's link opens it: the topic's header and contents from the stand-in; a
 * topic without contents shows the page's empty tip.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    /**
     * The server is shared by both tests in this class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void theTopicShowsItsHeaderAndContents() throws Exception {
        // Topic 41 is expected to have a header and contents in the server's data.
        ActivityController<?> page = open("contentcenter/topicdetail", "{\"topicId\":\"41\"}", TopicListActivity.class);
        View root = page.get().getWindow().getDecorView();
        assertNotNull(find(root, "晒出你这个暑假读过的书"));
        assertNotNull(find(root, "我读完了《西游记》"));
        assertNotNull(find(root, "给孩子的暑假书单"));
        page.pause().stop().destroy();
    }

    @Test
    public void aTopicWithoutContentsShowsTheEmptyTip() throws Exception {
        // Topic 42 is the one expected to have no contents.
        ActivityController<?> page = open("contentcenter/topicdetail", "{\"topicId\":\"42\"}", TopicListActivity.class);
        View root = page.get().getWindow().getDecorView();
        // The tip is read from the string resource, so the check follows the resource text instead
        // of a copied literal.
        assertNotNull(find(root, page.get().getString(R.string.content_center_top_list_no_topic)));
        page.pause().stop().destroy();
    }

    private static ActivityController<?> open(String module, String param, Class<? extends Activity> expected) throws Exception {
        // Frame callbacks get a 16 ms delay so they run as the looper clock moves forward.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // Grade 1 is saved as the selected grade before the page starts.
        XesGradeUtils.saveXesSelectGradId("1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The topic id travels inside {"p":...}, encoded into the route's d parameter.
        StartPath.start(from, "xeswangxiao://xrsApp?m=" + module + "&en=0&d=" + Uri.encode("{\"p\":" + param + "}"));
        // Lets any work StartPath posted run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        // Stops the test early if the router chose another page.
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
        // A single 30 s deadline for all rounds together.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            // 500 ms of looper time per round, 10 s in total.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Waits on running OkHttp calls while draining the looper; it gives up at the
            // deadline.
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * First exact text match in depth-first order, or null; only views currently in the tree are
     * searched.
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
