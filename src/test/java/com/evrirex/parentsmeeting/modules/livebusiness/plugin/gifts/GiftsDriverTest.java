package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver.GiftsDriver;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import host.AppHost;
import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GiftsDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void signOut() {
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * In a living lesson the room loads the gift plugin; the teacher's openGift topic shows the gift
     * button, the list comes from the stand-in for the lesson's subject and grade, and sending the
     * chosen gift takes its value from the student's gold on the stand-in, which the panel then shows.
     */
    @Test
    public void teacherOpensGiftsAndTheStudentSendsOne() {
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("liveParams", "{\"planId\":\"3011\",\"courseId\":\"c1\",\"stuCouId\":\"1001\",\"bizId\":\"3\",\"pattern\":\"1\"}");
        ActivityController<LiveActivity> activity = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        try {
            waitFor(() -> server.chat().members("x_3_3011_501").contains("s_3_3011_10001"));
            BaseLiveController room = ReflectionHelpers.getField(activity.get(), "mLiveController");
            waitFor(() -> room.getInitModuleMap() != null);
            String className = GiftsDriver.class.getName();
            PluginConfData conf = new Gson().fromJson("{\"className\":\"" + className + "\",\"moduleId\":\"gifts\","
                    + "\"viewLevel\":[{\"key\":\"giftview\",\"value\":\"3\"}]}", PluginConfData.class);
            Map<String, PluginConfData> confs = room.getPluginConfDataMap() == null ? new LinkedHashMap<>() : room.getPluginConfDataMap();
            confs.put(className, conf);
            ReflectionHelpers.setField(room, "mPluginConfMap", confs);
            room.getInitModuleMap().put("gifts", "{\"getGiftList\":\"" + server.server().url() + "/v1/student/gift/list\","
                    + "\"sendGift\":\"" + server.server().url() + "/v1/student/gift/send\"}");
            BaseLivePluginDriver driver = room.loadPlugin(className);
            assertNotNull(driver);

            driver.onMessage("openGift", "{\"openGift\":{\"open\":true,\"interactId\":\"gift-1\"}}");
            waitFor(() -> activity.get().findViewById(R.id.iv_live_business_bottom_gift_show_icon) != null);
            activity.get().findViewById(R.id.iv_live_business_bottom_gift_show_icon).performClick();
            RecyclerView list = activity.get().findViewById(R.id.rv_live_business_gifts_list_info);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
            // 三年级数学: the two flowers and the maths cup, not the upper grades' bookmark
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 1000);
            TextView gold = activity.get().findViewById(R.id.tv_live_business_gifts_gold_total);
            assertEquals("120", gold.getText().toString());

            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            idle();
            activity.get().findViewById(R.id.tv_live_business_gifts_send).performClick();
            waitFor(() -> server.server().data().list("pluginb-gift-sends").size() == 1);
            JsonObject sent = server.server().data().list("pluginb-gift-sends").get(0).getAsJsonObject();
            assertEquals(2, sent.get("giftId").getAsInt());
            assertEquals("gift-1", sent.get("interactionId").getAsString());
            waitFor(() -> room.getDataStorage().getRoomData().getGoldCount() == 70);
        } finally {
            activity.pause().stop().destroy();
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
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
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
