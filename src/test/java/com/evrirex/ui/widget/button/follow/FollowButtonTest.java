/*
 * Checks that FollowButton sends follow and unfollow requests through its registered
 * BaseFollowProvider only when the provider reports a login, and that an unfollow also needs
 * cancelling to be allowed. The test provider records each request and flips the button's state
 * and style. The test clicks four times, changing login and cancel permission between clicks, and
 * checks the requests, the click listener calls, the follow state and the label.
 */
package com.evrirex.ui.widget.button.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FollowButtonTest {

    /** 记下请求，成功时像App的实现一样翻转按钮 */
    private static class RecordingProvider extends BaseFollowProvider {
        /**
         * Read by checkLogin; it stays false until the test sets it, so the first click happens
         * while logged out.
         */
        boolean loggedIn;
        /**
         * Holds each request as creatorId:type:followChannel; the asserts expect type 1 for a
         * follow and 2 for an unfollow.
         */
        final List<String> requests = new ArrayList<>();

        @Override
        public boolean checkLogin() {
            return loggedIn;
        }

        @Override
        public void updateFollowStatus(String creatorId, String type, String followChannel) {
            requests.add(creatorId + ":" + type + ":" + followChannel);
            // getFollowSate and the button label read back the result of these two calls.
            followView.reverseFollowStatus();
            followView.changeStyle();
        }

        @Override
        public void buryUnFollow(String creatorId) {
        }
    }

    @Test
    public void followNeedsLoginAndCancelNeedsPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FollowButton button = new FollowButton(activity);
        RecordingProvider provider = new RecordingProvider();
        button.registerFollowProvider(provider);
        final List<Boolean> clicks = new ArrayList<>();
        button.setFollowClickListener(new FollowClickListener() {
            @Override
            public void onClick(String creatorId, boolean followed) {
                clicks.add(followed);
            }
        });
        // Starts unfollowed for creator t1 on channel 7; these two values appear in every recorded
        // request.
        button.setFollowed(false, "t1", "7");

        // While logged out, the click sends no request and does not reach the click listener
        // either.
        button.performClick();
        assertTrue(provider.requests.isEmpty());
        assertTrue(clicks.isEmpty());

        provider.loggedIn = true;
        button.performClick();
        assertEquals("t1:1:7", provider.requests.get(0));
        assertTrue(button.getFollowSate());
        assertEquals("已关注", button.getText().toString());

        // With cancelling not allowed, a click on the followed button sends no request, yet the
        // listener is still called, which makes two listener calls in all.
        button.setAllowCancelFollow(false);
        button.performClick();
        assertEquals(1, provider.requests.size());
        assertEquals(2, clicks.size());

        // Once cancelling is allowed, the click sends the unfollow as type 2 and the button
        // returns to unfollowed.
        button.setAllowCancelFollow(true);
        button.performClick();
        assertEquals("t1:2:7", provider.requests.get(1));
        assertFalse(button.getFollowSate());
    }
}
