package com.evrirex.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.framework.are.ContextManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The guardian mode's watch over a signed-in child: the server's reminder and forbid minutes reach
 * the manager, and counting the minutes of use tells the page's listener first to remind, then to
 * stop. Plain Application (the app's start is not run): the test gives BaseApplication its instance
 * and runs its onCreate, and signs in through the account SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiAddictionBllTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BaseApplication base = new BaseApplication(app, 0, false, 0, 0, new Intent());
        instance.set(null, base);
        base.onCreate();
        TalAccSdk.getInstance().init("test-client", app, new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // the stand-in's data: the account's mode on, reminded after 1 minute, stopped after 2
        JsonObject guardian = server.server().data().object("guardian");
        guardian.getAsJsonObject("start").addProperty("isOpen", true);
        guardian.getAsJsonObject("config").addProperty("remindMins", 1);
        guardian.getAsJsonObject("config").addProperty("forbidMins", 2);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void signedInChildIsRemindedThenStopped() throws Exception {
        final Object[] login = new Object[1];
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp tokenResp) {
                        login[0] = tokenResp;
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login[0] = error;
                    }
                });
        idleUntil(() -> login[0] != null);
        assertTrue(String.valueOf(login[0]), login[0] instanceof TalAccResp.TokenResp);

        List<Integer> statuses = new ArrayList<>();
        AntiAddictionBll bll = new AntiAddictionBll(RuntimeEnvironment.getApplication());
        bll.init(statuses::add);
        idleUntil(() -> AntiAddictionManager.getInstance().getConfig().getLevel2Time() == 2);
        assertEquals(2, AntiAddictionManager.getInstance().getConfig().getLevel2Time());

        ShareDataManager.getInstance().put(AntiAddictionManager.SP_KEY_DAY_OF_MONTH, -1, 2);
        AntiAddictionManager.getInstance().countUpOneMinute();
        AntiAddictionManager.getInstance().countUpOneMinute();
        assertEquals(2, statuses.size());
        assertEquals(AntiAddictionManager.STATUS_LEVEL1, (int) statuses.get(0));
        assertEquals(AntiAddictionManager.STATUS_LEVEL2, (int) statuses.get(1));
        bll.release();

        // requests on their way answer before the sign-out: answered after it, the stand-in's
        // refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }
}
