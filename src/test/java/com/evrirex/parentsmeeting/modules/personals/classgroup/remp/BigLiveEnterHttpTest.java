/*
 * Checks the JSON body that BigLiveEnterHttp.sendReceiveGold posts. A route on the ServerRule
 * server captures the body, and the test idles the main looper until the body arrives or 30
 * seconds pass. It then compares planId, interactionId and stuCouId with the arguments it passed.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The class group's red package claim (sendReceiveGold) as the server gets it: the plan, class and
 * interaction of the package and the student's course.
 */
@RunWith(RobolectricTestRunner.class)
public class BigLiveEnterHttpTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void goldClaimCarriesTheStudentCourseAndTheInteraction() {
        AtomicReference<JsonObject> sent = new AtomicReference<>();
        // The handler keeps the parsed request body and answers with an empty JSON object, so the
        // assertions rest only on what was sent.
        server.server().route("/v1/student/lucky/receive", call -> {
            sent.set(call.json);
            return new JsonObject();
        });
        // The string "3011" must come back as the number planId 3011, "77" as interactionId and
        // 20001 as stuCouId; the arguments 3 and "1" are not checked.
        new BigLiveEnterHttp(RuntimeEnvironment.getApplication()).sendReceiveGold(server.server().url() + "/v1/student/lucky/receive",
                3, "3011", "1", "77", 20001L, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                    }
                });
        // Idling the main looper lets posted callbacks run. The deadline stops a request that
        // never arrives from hanging the test; the test then fails at assertNotNull.
        long end = System.currentTimeMillis() + 30000;
        while (sent.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(sent.get());
        assertEquals(3011, sent.get().get("planId").getAsInt());
        assertEquals("77", sent.get().get("interactionId").getAsString());
        assertEquals(20001L, sent.get().get("stuCouId").getAsLong());
        // Lets the app's outstanding requests finish before the test ends, as the other tests of
        // this module do in their tear-down.
        ServerRule.awaitAppRequests();
    }
}
