/*
 * Checks that a student entrance effect which cannot play still ends. Plugin 1025 is switched on
 * in the room info before LiveBll2 is built. The test posts EnterDynamicEvent on the default
 * EventBus, then waits for a sticky EnterDynamicEndEvent and checks that the player view is gone
 * from the content layout. The looper is advanced in steps of simulated time, so delayed tasks in
 * the effect's path also run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.driver.EnterDynamicEffectDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The student's entrance effect (module 1025): an effect that cannot play still ends, so its view
 * leaves the room and the end events that the barrage and H5 pages wait for go out.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterDynamicEffectDriverTest {

    /**
     * The class-wide ServerRule runs for the whole class.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            // Clears this activity's ProxUtil entries before destroying the activity.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
    }

    @Test
    public void effectThatFailsToPlayStillEnds() {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        // Module 1025 with switchOn "1" is added to getInfo before LiveBll2 and the driver are
        // built from it.
        LivePlugin enter = new LivePlugin();
        enter.moduleId = 1025;
        enter.properties = new HashMap<>();
        enter.properties.put("switchOn", "1");
        getInfo.addLivePlugin(enter);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        EnterDynamicEffectDriver driver = new EnterDynamicEffectDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        // Removes any earlier sticky end event, so the wait below can only be satisfied by an end
        // event posted after this point.
        EventBus.getDefault().removeStickyEvent(EnterDynamicEndEvent.class);

        // the stand-in player has no alpha video decoder, so the effect reports a failure
        EventBus.getDefault().post(new EnterDynamicEvent(true));
        // A sticky event stays on EventBus after posting, so getStickyEvent still finds it however
        // late the check runs.
        waitFor(() -> EventBus.getDefault().getStickyEvent(EnterDynamicEndEvent.class) != null);
        // The effect's playerView no longer sits anywhere under content once the effect has ended.
        assertNull(content.findViewById(R.id.playerView));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock forward by 100 ms per round and runs what falls due.
            // Over the 30 s wall-time limit this reaches delayed tasks that idle() alone would
            // never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the end event has not appeared by the deadline.
        assertTrue(condition.getAsBoolean());
    }
}
