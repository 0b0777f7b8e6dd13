/*
 * Opens the replay page through its intentTo helper from a plain host activity and taps the play
 * area at once, before the server's section list has come back. It then checks that no activity
 * was started, and has the server rule wait out the app's pending requests.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.studycenter.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/**
 * A course's live replays (LivePlayBackActivity, which the course's video page opens): the play
 * area plays the last section once the sections have come.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayBackActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void aTapBeforeTheSectionsComeOpensNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LivePlayBackActivity.intentTo(host, "数学思维", "c1", "8101", "");
        // intentTo only records a start on the host; that recorded intent is built into the page
        // under test.
        LivePlayBackActivity page = Robolectric.buildActivity(LivePlayBackActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.rl_liveplayback_video_play).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        ServerRule.awaitAppRequests();
    }
}
