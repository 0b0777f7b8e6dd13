package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitForTime;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
