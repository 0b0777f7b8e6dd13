/*
 * Runs the gift flow end to end. signIn logs a student into the TalAcc SDK, then the test builds a
 * room for lesson 3011 whose gift plugin points at the ServerRule server, and registers
 * GiftsDriver before the room's info arrives. A notice opens gifting and the bottom icon opens the
 * list. Choosing the second gift and pressing send must record one send request and lower the
 * room's gold. Each step polls with waitFor, because replies come back on other threads while UI
 * work is posted to the main looper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.driver.GiftsDriver;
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
 * The room's gifts (business line): the teacher's notice 106 opens gifting, the gift button shows
 * the list the stand-in offers for the lesson's subject and grade, and the chosen gift's value is
 * taken from the student's gold on the stand-in, which the room then keeps as the student's gold.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Assigned by the test so closeRoom can destroy the activity; null if the test failed before
     * building it.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void teacherOpensGiftsAndTheStudentSendsOne() {
        // Sign-in comes first so the room's requests go out for a logged-in student.
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        // Subject 2 and grade 3 decide which gifts the list offers. 120 is the starting gold,
        // checked on the gold label and in the final subtraction.
        getInfo.setSubjectIds(new String[]{"2"});
        getInfo.setGradeIds("3");
        getInfo.setGoldCount(120);
        getInfo.getStudentLiveInfo().setClassId("501");
        // the lesson's gift module (6), as initModule gives it
        LivePlugin gifts = new LivePlugin();
        gifts.moduleId = 6;
        gifts.properties = new HashMap<>();
        // The plugin's properties carry the list and send URLs, both on the ServerRule server, so
        // the driver's requests land where the test can read them.
        gifts.properties.put("getGiftList", server.server().url() + "/v1/student/gift/list");
        gifts.properties.put("sendGift", server.server().url() + "/v1/student/gift/send");
        getInfo.addLivePlugin(gifts);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        GiftsDriver driver = new GiftsDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // The notice's interactId, gift-1, must come back as interactionId in the send request
        // checked below.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":106,\"open\":true,\"interactId\":\"gift-1\"}");
        waitFor(() -> activity.findViewById(R.id.iv_live_business_bottom_gift_show_icon) != null);
        activity.findViewById(R.id.iv_live_business_bottom_gift_show_icon).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_live_business_gifts_list_info);
        // 三年级数学: the two flowers and the maths cup, not the upper grades' bookmark
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // RecyclerView only creates holders for rows it has laid out, so an exact 1000 by 1000
        // measure and layout must run before findViewHolderForAdapterPosition can return a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        // Before any gift is sent, the gold label shows the room's 120.
        assertEquals("120", ((TextView) activity.findViewById(R.id.tv_live_business_gifts_gold_total)).getText().toString());

        // Adapter position 1 is the second row; the send request must name giftId 2 for it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // One idle round lets the work posted by the selection run before send is pressed.
        idle();
        activity.findViewById(R.id.tv_live_business_gifts_send).performClick();
        // The server appends each send body to this list, so a size of exactly 1 means one press
        // sent one request.
        waitFor(() -> server.server().data().list("pluginb-gift-sends").size() == 1);
        JsonObject sent = server.server().data().list("pluginb-gift-sends").get(0).getAsJsonObject();
        assertEquals(2, sent.get("giftId").getAsInt());
        assertEquals("gift-1", sent.get("interactionId").getAsString());
        // 120 - 70 = 50, the chosen gift's value. The room's LiveGetInfo must come to hold the
        // reduced balance.
        waitFor(() -> getInfo.getGoldCount() == 70);
    }

    /**
     * Polls for at most 30 seconds of wall time and then asserts the condition once more, so a
     * timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs the main looper's due tasks, then sleeps 10 ms of real time so background replies can
     * arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Initialises the TalAcc SDK on the Robolectric application, logs in by password and blocks
     * until the callback answers. It fails the test unless a token came back.
     */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds the token response on success or the error text on failure; a non-null value is
        // also the signal that the callback ran.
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
        // The message argument puts the error text into the failure report when login was refused.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
