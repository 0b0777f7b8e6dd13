package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitForTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SignInDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Before a lesson starts the room loads its sign-in plugin (module 1 of the lesson), which asks
     * the stand-in whether the student has signed in; the sign-in popup shows, and its button signs
     * the student in on the stand-in. The student taps once the popup's intro has brought its button
     * in (8% of the animation): before that, the intro would show the button again over the success.
     */
    @Test
    public void studentSignsInBeforeTheLesson() {
        try (PluginRoom room = new PluginRoom(server, "3015")) {
            waitFor(() -> room.activity.get().findViewById(R.id.iv_signin_button) != null);
            View button = room.activity.get().findViewById(R.id.iv_signin_button);
            View success = room.activity.get().findViewById(R.id.class_sign_in_success);
            LottieAnimationView intro = room.activity.get().findViewById(R.id.lav_sign_in);
            waitForTime(() -> intro.getProgress() >= 0.08f);
            button.performClick();
            waitFor(() -> server.server().data().list("plugina-signins").size() == 1);
            JsonObject signIn = server.server().data().list("plugina-signins").get(0).getAsJsonObject();
            assertEquals("3015", signIn.get("planId").getAsString());
            assertEquals("10001", signIn.get("stuId").getAsString());
            waitFor(() -> button.getVisibility() == View.INVISIBLE);
            assertEquals(View.VISIBLE, success.getVisibility());
        }
    }

    /**
     * The popup's time (the ten minutes until lesson 3015 starts) runs out while its sign-in
     * request is on its way: the sign-in is missed, and the stand-in's answer, coming after, shows
     * no success over it.
     */
    @Test
    public void answerAfterTheTimeRanOutShowsNoSuccess() {
        clearSignIns();
        try (PluginRoom room = new PluginRoom(server, "3015")) {
            waitFor(() -> room.activity.get().findViewById(R.id.iv_signin_button) != null);
            View button = room.activity.get().findViewById(R.id.iv_signin_button);
            View success = room.activity.get().findViewById(R.id.class_sign_in_success);
            LottieAnimationView intro = room.activity.get().findViewById(R.id.lav_sign_in);
            waitForTime(() -> intro.getProgress() >= 0.08f);
            button.performClick();
            ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> server.server().data().list("plugina-signins").size() == 1);
            for (int i = 0; i < 50; i++) {
                PluginRoom.idle();
            }
            assertNotEquals(View.VISIBLE, success.getVisibility());
        } finally {
            clearSignIns();
        }
    }

    /** The stand-in keeps the class's sign-ins; a student signed in sees no popup. */
    private static void clearSignIns() {
        JsonArray signIns = server.server().data().list("plugina-signins");
        while (signIns.size() > 0) {
            signIns.remove(0);
        }
    }
}
