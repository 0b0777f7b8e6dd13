/*
 * Drives the short-video guide page under Robolectric, with the ServerRule class rule answering
 * its requests. Each test signs a student in through the account SDK, opens the page from an
 * intent carrying a JSON param, and polls the main looper until the lecture title shows. The first
 * test reaches the page through its router path, clicks the order button, and expects it to read
 * "已预约" and a started activity whose "url" extra is the lecture's page. The second sets a
 * connected mobile network first, then reads the page's private player field. tearDown destroys
 * the page, drains pending app requests and only then signs out.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.google.android.exoplayer2.Player;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The short-video guide page (/liveVideo/shortVideo, a link with the diversion's id): the lecture of the
 * video from the stand-in, and its button reserves the lecture for the signed-in account, which the page
 * then shows as reserved and opens the lecture's page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideShortVideoActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set by each test once the page is built; it stays null if a test fails before that, which
     * tearDown checks.
     */
    private ActivityController<GuideShortVideoActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Only a session whose status reads 1 is logged out; a test that never signed in skips the
        // call.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void reservesTheLectureOfTheVideo() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // The page takes its arguments as a JSON string under extrakey_jsonparam; diversionId d1
        // names the diversion whose lecture the page loads.
        bundle.putString("extrakey_jsonparam", "{\"diversionId\":\"d1\",\"videoUrl\":\"\"}");
        EvriRexRouter.startModule(host, "/liveVideo/shortVideo/xrsmodule", bundle);
        // Routing from a plain host activity records the start instead of launching it, so the
        // page is built from exactly the intent the router produced.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GuideShortVideoActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the page through create, start and resume; answers to its requests are
        // handled only as waitFor idles the main looper.
        controller = Robolectric.buildActivity(GuideShortVideoActivity.class, intent).setup();
        GuideShortVideoActivity page = controller.get();
        // The title is matched with endsWith, so a text view that shows something before the title
        // still counts.
        waitFor(() -> find(page.getWindow().getDecorView(), "三年级数学：巧算二十四点") != null);
        TextView order = page.findViewById(R.id.tv_activity_guide_short_video_order);
        assertEquals("立即预约", order.getText().toString());

        // The click reserves for the account signed in above; the button's text turning to "已预约"
        // marks the answer as handled, and only then is the started intent read.
        order.performClick();
        waitFor(() -> "已预约".equals(order.getText().toString()));
        Intent lecture = shadowOf(page).getNextStartedActivity();
        assertNotNull(lecture);
        // getNextStartedActivity removes the intent it returns, so this is the lecture page
        // started after the reservation, with the lecture's address in its "url" extra.
        assertEquals("https://www.example.com/lecture/801", lecture.getExtras().getString("url"));
    }

    /** On a mobile network the video waits for the 3G/4G alert's answer: the lecture's arrival does not start it. */
    @Test
    public void onAMobileNetworkTheVideoWaitsForTheAlert() throws Exception {
        // The mobile network is set before the page is built, so any check the page makes during
        // setup or later sees a connected TYPE_MOBILE network.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        signIn();
        // Built directly rather than through the router, with the same JSON extra the router test
        // passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideShortVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", "{\"diversionId\":\"d1\",\"videoUrl\":\"\"}");
        intent.putExtras(bundle);
        controller = Robolectric.buildActivity(GuideShortVideoActivity.class, intent).setup();
        GuideShortVideoActivity page = controller.get();
        waitFor(() -> find(page.getWindow().getDecorView(), "三年级数学：巧算二十四点") != null);
        // mPlayer is private, so it is read by reflection; renaming the field makes
        // getDeclaredField throw NoSuchFieldException. A false getPlayWhenReady means nothing
        // asked the player to start when the lecture arrived.
        Field player = GuideShortVideoActivity.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        assertFalse(((Player) player.get(page)).getPlayWhenReady());
    }

    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // The callback stores either the token response or the error's message; AtomicReference
        // makes the value written from the callback's thread visible to the polling loop.
        AtomicReference<Object> login = new AtomicReference<>();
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
        waitFor(() -> login.get() != null);
        // On failure the assertion's message is the stored error text.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        // The deadline is 30000 ms after the call: started at time t, polling stops at t + 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            // Idling runs whatever is posted to the main looper, and the 5 ms sleep lets other
            // threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one met on the last pass passes
        // and a reached deadline fails the test.
        assertTrue("timed out", condition.met());
    }

    /** A shown text view whose text ends with the given text. */
    private static View find(View view, String text) {
        // Search is depth first in child order and returns the first match; text views that are
        // not shown never match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
