/*
 * Builds an old-style live room around a CardGameDriver in a Robolectric activity and checks the
 * path from the teacher's card notice to the student's receive request. A signed-in session comes
 * first, and the room's LiveGetInfo carries a module-13 plugin whose cardReceive property points
 * at the test server. The driver is registered with LiveBll2, its views are initialised on a plain
 * RelativeLayout, and only then does onGetInfoSuccess hand it the info. The notice then goes
 * through liveBll.onNotice, the small card is clicked, and the server's recorded receives are
 * checked. closeRoom waits for outstanding requests before signing out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver.CardGameDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old room's card game (module 13): the teacher's notice 163 shows the card, which waits in
 * the corner to be opened; the student's tap receives it from the stand-in, which hands the student's next card once per
 * interaction.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            // Clears whatever ProxUtil holds for this activity before the activity is destroyed.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void teacherNoticeShowsTheCardAndTheTapReceivesIt() {
        // Signing in comes before the room opens, so the receive request that the tap triggers is
        // sent with a session.
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        // The id 3011 and biz id 3 match the notice's channel "t_3_3011_1" and room "#3011" used
        // below.
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        LivePlugin cards = new LivePlugin();
        cards.moduleId = 13;
        cards.properties = new HashMap<>();
        // The driver reads the receive endpoint from this plugin property, which points the tap's
        // request at the test server.
        cards.properties.put("cardReceive", server.server().url() + "/v1/student/card/receive");
        getInfo.addLivePlugin(cards);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        CardGameDriver driver = new CardGameDriver(activity, liveBll);
        // The driver is registered before onGetInfoSuccess, so it is among the business objects
        // that receive the room info.
        liveBll.addBusinessBllCreate(driver);
        // Views are set up before the info arrives, so the card has a container when the notice
        // comes.
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // Type 163 with interactId "card-3011-1" is the teacher's card notice; the same id is
        // expected back in the receive request.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":163,\"interactId\":\"card-3011-1\"}");
        // the card shows, then waits in the corner as the small card to open
        waitFor(() -> content.findViewById(R.id.rl_small_parent) != null
                && content.findViewById(R.id.rl_small_parent).isShown());
        // Clicking the small card is what sends the receive request.
        content.findViewById(R.id.iv_small_card).performClick();
        // The server records each receive under "busa-card-receives"; waiting for a size of
        // exactly 1 also catches a duplicate request.
        waitFor(() -> server.server().data().list("busa-card-receives").size() == 1);
        JsonObject receive = server.server().data().list("busa-card-receives").get(0).getAsJsonObject();
        assertEquals("card-3011-1", receive.get("interactionId").getAsString());
        // 301 is the card id that the check expects the test server to return for this
        // interaction.
        assertEquals(301, receive.get("cardId").getAsInt());
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // Pumps the main looper and sleeps 10 ms per pass for up to 30 s, then asserts once more,
        // so a timeout fails with that assertion.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void signIn() {
        // The account SDK must be initialised before its request API and session are used.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        // Login runs asynchronously; each callback stores its outcome in login, a response on
        // success or the error message on failure.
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
        // On failure the stored error message becomes the assertion's message, so a failed login
        // shows why.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
