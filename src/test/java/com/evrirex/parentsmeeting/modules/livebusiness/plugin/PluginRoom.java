package com.evrirex.parentsmeeting.modules.livebusiness.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import host.AppHost;
import server.ServerRule;

/**
 * A signed-in student in a live lesson's room on the stand-in servers, for the tests of the
 * plugins (first half): the room is entered as the app enters it, then a plugin is loaded with
 * its configuration and modules, as the room loads it from its plugin list and initModule answer.
 */
public final class PluginRoom implements AutoCloseable {

    public final ActivityController<LiveActivity> activity;
    public final BaseLiveController room;

    public PluginRoom(ServerRule server, String planId) {
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("liveParams", "{\"planId\":\"" + planId + "\",\"courseId\":\"c1\",\"stuCouId\":\"1001\",\"bizId\":\"3\",\"pattern\":\"1\"}");
        activity = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        waitFor(() -> server.chat().members("x_3_" + planId + "_501").contains("s_3_" + planId + "_10001"));
        room = ReflectionHelpers.getField(activity.get(), "mLiveController");
        waitFor(() -> room.getInitModuleMap() != null);
    }

    /** Loads the driver of the given class with its plugin configuration (a JSON object without the class name) and the lesson's modules (id, JSON). */
    public BaseLivePluginDriver load(Class<?> driver, String confJson, String... modules) {
        PluginConfData conf = new Gson().fromJson("{\"className\":\"" + driver.getName() + "\"," + confJson.substring(1), PluginConfData.class);
        Map<String, PluginConfData> confs = room.getPluginConfDataMap() == null ? new LinkedHashMap<>() : room.getPluginConfDataMap();
        confs.put(driver.getName(), conf);
        ReflectionHelpers.setField(room, "mPluginConfMap", confs);
        for (int i = 0; i + 1 < modules.length; i += 2) {
            room.getInitModuleMap().put(modules[i], modules[i + 1]);
        }
        return room.loadPlugin(driver.getName());
    }

    @Override
    public void close() {
        activity.pause().stop().destroy();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper with the clock moved on 50 ms, so the plugins' delayed steps and animations go on. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
