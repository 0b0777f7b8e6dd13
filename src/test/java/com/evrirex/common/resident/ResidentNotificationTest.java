/*
 * Checks that a signed-in start leads the resident service to post the notification of the
 * account's coming class, and that starting the service twice still leaves a single receiver for
 * its control action. The first test signs in through the account SDK and waits for the callback.
 * It then lets ResidentNotificationManager request the service, builds the service by hand from
 * the recorded intent, and waits for the notification so it can inflate and inspect the collapsed
 * card. Both tests share the service field, which tearDown destroys before signing out and
 * resetting the server data.
 */
package com.evrirex.common.resident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.business.NotificationHelper;
import com.evrirex.common.resident.alarm.ResidentService;
import com.evrirex.parentsmeeting.base.R;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The resident notice: a signed-in start (HomeV2Activity) starts ResidentService, which posts the
 * notification of the account's coming classes from the stand-in's class bell.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationTest {

    /**
     * Class rule, so one server runs for all tests in the class and each test resets its data in
     * tearDown.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set by whichever test builds the service, so tearDown can destroy it; it stays null if a
     * test fails before that point.
     */
    private ServiceController<ResidentService> service;

    @After
    public void tearDown() {
        // Lets requests the app has already sent finish before the service is destroyed and the
        // server data is reset under them.
        ServerRule.awaitAppRequests();
        if (service != null) {
            service.destroy();
        }
        TalAccApiFactory.getTalAccSession().logout(0);
        server.server().data().reset();
    }

    @Test
    public void aSignedInStartPostsTheComingClass() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is set up before the login call, which relies on the session that the init
        // builds.
        TalAccSdk.getInstance().init("test-client", app, new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        // Login is asynchronous: the callback stores either the token response or the error
        // message, so a failed login ends the wait too and its message becomes the assertion text.
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        login.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login.set(error.getMsg());
                    }
                });
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits here rather than in the callback because the response is delivered through the
        // main looper, which only runs while waitFor idles it.
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);

        ResidentNotificationManager.getInstance().initResidentNotify();
        // Robolectric records startService calls without running them, so the recorded intent is
        // taken and the service is built from it by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ResidentService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1 reproduce a first start by the system.
        service = Robolectric.buildService(ResidentService.class, start).create().startCommand(0, 1);

        // The notification is posted after the service has fetched the classes, so the test polls
        // until the shadow manager holds that id.
        waitFor(() -> shadowOf(manager).getNotification(NotificationHelper.mResidentNotificationId) != null);
        Notification notice = shadowOf(manager).getNotification(NotificationHelper.mResidentNotificationId);
        assertTrue(String.valueOf(notice), notice != null);
        // The collapsed card: the class bell's course 8101, in class within ten minutes.
        View card = notice.contentView.apply(app, null);
        // The expected title keeps its leading spaces exactly, so the text is compared unchanged.
        assertEquals("        三年级数学暑期培优", ((TextView) card.findViewById(R.id.tvTitleSmall)).getText().toString());
        assertEquals("数学", ((TextView) card.findViewById(R.id.tvSubjectSmall)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvToCourseSmall).getVisibility());
    }

    @Test
    public void aSecondStartKeepsOneControlReceiver() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(),
                TalAccTouristConfig.getDefault());
        // The two startCommand calls, with ids 1 and 2, reach the same service instance, just as a
        // repeated start would.
        service = Robolectric.buildService(ResidentService.class).create().startCommand(0, 1).startCommand(0, 2);
        Intent command = new Intent(ResidentNotificationManager.ACTION_RESIDENT);
        // Exactly one receiver must match the control action, so a repeated start must not
        // register the receiver again.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(command).size());
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls the condition about every 5 ms for at most 30 seconds, idling the main looper on each
     * pass so posted callbacks run; on timeout it returns quietly and leaves the failure to the
     * caller's next assertion.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
