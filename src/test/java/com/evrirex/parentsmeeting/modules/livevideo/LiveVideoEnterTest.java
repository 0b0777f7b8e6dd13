package com.evrirex.parentsmeeting.modules.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.xesrouter.route.ReflexCenter;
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

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * Entering a lesson's live room from the other modules' reflective call of LiveVideoEnter, through
 * the "livevideo" module's dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoEnterTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /** Robolectric keeps the account SDK's session between test classes: sign out again. */
    @After
    public void signOut() {
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /** The call OtherModuleEnter.intentToLiveVideoActivity makes, by class name and signature. */
    @Test
    public void liveVideoEnterOpensTheLiveRoomOfALessonInProgress() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToLiveVideoActivity",
                    new Class[]{Activity.class, String.class, String.class, String.class, int.class},
                    new Object[]{controller.get(), "1001", "c1", "3011", 2});
            assertLiveRoom();
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The next page the app started (from whichever of its activities) is the live room of lesson 3011. */
    private static void assertLiveRoom() {
        Intent next = null;
        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started", next);
        assertEquals("com.evrirex.base.live.framework.live.LiveActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("liveParams"), next.getStringExtra("liveParams").contains("\"planId\":\"3011\""));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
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
        long end = System.currentTimeMillis() + 10000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
