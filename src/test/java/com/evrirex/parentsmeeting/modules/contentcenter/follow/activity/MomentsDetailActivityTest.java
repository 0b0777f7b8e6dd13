/*
 * Opens a moment's detail page through its router link and checks its content, its error page, the
 * unfolding of its learning card, and the fan count's response to follow events. open builds a
 * blank activity, starts the link, asserts that it resolved to MomentsDetailActivity, builds the
 * page from the captured intent and settles it before returning. find looks up views by text, and
 * points counts the card's entries through their adapter. The card test edits the server's moment
 * data before opening and resets it in finally. The fan-count test posts FollowEvent on the
 * default EventBus.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.activity;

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

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;

import org.greenrobot.eventbus.EventBus;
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
 * A moment's detail page as the discover tab's moments card opens it (its contentcenter/momentsDetail
 * link): the author, the text and the learning card from the stand-in; an offline moment shows the
 * server's message on the error page.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsDetailActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void theMomentShowsItsAuthorTextAndCard() throws Exception {
        // Moment r102 is one the server holds with an author, a text and a learning card.
        ActivityController<?> page = open("{\"itemId\":\"r102\"}");
        View root = page.get().getWindow().getDecorView();
        assertNotNull(find(root, "李老师"));
        assertNotNull(find(root, "今天的课堂小结：分数的加减"));
        assertNotNull(find(root, "晨读打卡"));
        page.pause().stop().destroy();
    }

    @Test
    public void anOfflineMomentShowsTheServersMessage() throws Exception {
        // For moment r104 the server answers with its offline message, which the page shows on its
        // error page.
        ActivityController<?> page = open("{\"itemId\":\"r104\"}");
        assertNotNull(find(page.get().getWindow().getDecorView(), "该动态已下线"));
        page.pause().stop().destroy();
    }

    @Test
    public void theLearningCardUnfoldsAtTheFirstTap() throws Exception {
        // five points of one unit: four show folded, the fifth once the card is unfolded
        SERVER.server().data().object("follow-moments").getAsJsonObject("r102").add("knowledgeNebulaBean",
                com.google.gson.JsonParser.parseString("{\"lesson_title\":\"分数\",\"lists\":[{\"header_title\":\"第一单元\",\"items\":"
                        + "[{\"title\":\"点一\"},{\"title\":\"点二\"},{\"title\":\"点三\"},{\"title\":\"点四\"},{\"title\":\"点五\"}]}]}"));
        try {
            ActivityController<?> page = open("{\"itemId\":\"r102\"}");
            View root = page.get().getWindow().getDecorView();
            assertEquals(4, points(root));
            // Taps the card's more view; half a second of looper time lets the unfold run before
            // the points are counted again.
            root.findViewById(com.evrirex.contentcommon.R.id.ll_list_moment_knowledge_nebula_more).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(5, points(root));
            page.pause().stop().destroy();
        } finally {
            // The reset sits in finally so the edited card is gone for the other tests even when
            // an assertion above fails.
            SERVER.server().data().reset();
        }
    }

    @Test
    public void unfollowingTheAuthorTakesBackTheFanAddedByTheFollow() throws Exception {
        ActivityController<?> page = open("{\"itemId\":\"r102\"}");
        TextView fans = page.get().findViewById(com.evrirex.parentsmeeting.modules.contentcenter.R.id.tv_normal_follow_number);
        // The author's fan count starts at 860; a follow event for author "102" should raise it to
        // 861 and an unfollow should bring it back, 860 to 861 to 860.
        assertEquals("860", fans.getText().toString());
        EventBus.getDefault().post(new FollowEvent(true, "102"));
        // Idling runs the page's update that the event causes on the main looper before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("861", fans.getText().toString());
        EventBus.getDefault().post(new FollowEvent(false, "102"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("860", fans.getText().toString());
        page.pause().stop().destroy();
    }

    private static ActivityController<?> open(String param) throws Exception {
        // A 16 ms frame delay makes frame callbacks run as the looper's clock advances, about one
        // display frame apart.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StartPath.start(from, "xeswangxiao://xrsApp?m=contentcenter/momentsDetail&d=" + Uri.encode("{\"p\":" + param + "}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MomentsDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<?> page = Robolectric.buildActivity(MomentsDetailActivity.class, started).setup();
        // the page's steps on the main looper; while a request is on its way, the clock waits for its
        // answer (at most 30 s), so that a slow machine sees what a fast one does
        long end = System.currentTimeMillis() + 30000;
        // Twenty rounds of 500 ms looper time run the page's delayed work, and the shared 30 s end
        // caps the total wait for requests.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return page;
    }

    private static int points(View root) {
        androidx.recyclerview.widget.RecyclerView unit = root.findViewById(com.evrirex.contentcommon.R.id.rv_list_child_moment_knowledge_nebula_list);
        // The count comes from the adapter, so points that are not laid out on screen count too.
        return unit.getAdapter().getItemCount();
    }

    /**
     * Depth-first search returning the first TextView whose text contains the given text, or null
     * if none does.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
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
