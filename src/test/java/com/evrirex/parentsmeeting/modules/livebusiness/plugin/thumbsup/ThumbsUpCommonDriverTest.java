/*
 * Checks that loading the thumbs-up plugin leads to a request to the URL in its module's
 * publicConfigUrl property, with the room's plan id in the body. A route on the shared server
 * captures the request JSON before the room exists, and the test waits with time passing until
 * that capture is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.thumbsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ThumbsUpCommonDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * A second after the room loads the thumbs-up plugin, it asks its module's publicConfigUrl for the
     * lesson's praise and encourage copy.
     */
    @Test
    public void pluginAsksTheModulesConfigUrlForTheLessonsCopy() {
        AtomicReference<JsonObject> asked = new AtomicReference<>();
        // Registered before the room is built so the delayed request cannot miss it; the handler
        // keeps the request body and answers with an empty object.
        server.server().route("/v1/student/thumbsup/config", call -> {
            asked.set(call.json);
            return new JsonObject();
        });
        try (PluginRoom room = new PluginRoom(server)) {
            // The module JSON gives the plugin's view level, and the properties JSON points
            // publicConfigUrl at the route above.
            assertNotNull(room.load(ThumbsUpCommonDriver.class, "{\"moduleId\":\"thumbsup\",\"viewLevel\":[{\"key\":\"thumbsup_view\",\"value\":\"3\"}]}",
                    "thumbsup", "{\"publicConfigUrl\":\"" + server.server().url() + "/v1/student/thumbsup/config\"}"));
            // The request goes out only after a delay, which is why this uses the time-based wait.
            PluginRoom.waitForTime(() -> asked.get() != null);
            // The room was built without a lesson id, and the request carries plan 3011.
            assertEquals("3011", asked.get().get("planId").getAsString());
        }
    }
}
