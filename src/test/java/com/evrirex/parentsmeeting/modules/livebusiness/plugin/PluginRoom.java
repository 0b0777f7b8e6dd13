package com.evrirex.parentsmeeting.modules.livebusiness.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import host.AppHost;
import server.ServerRule;

/**
 * A signed-in student in a live lesson's room on the stand-in servers (account 13800000001; plan 3011
 * unless a test names another), for the plugin tests: the room is entered through LiveActivity as the
 * app enters it and joins its channel on the chat stand-in; a plugin is loaded with its configuration
 * and modules, as the room loads it from its plugin list and initModule answer, and the teacher's
 * messages go through the chat stand-in to the room's dispatcher.
 */
public final class PluginRoom implements AutoCloseable {
    public static final String ROOM = "x_3_3011_501";
    public static final String STUDENT = "s_3_3011_10001";

    private final ServerRule server;
    private final String planId;
    public final ActivityController<? extends BaseLiveActivity<?>> activity;
    public final BaseLiveController room;

    public PluginRoom(ServerRule server) {
        this(server, "3011");
    }

    public PluginRoom(ServerRule server, String planId) {
        this(server, planId, LiveActivity.class);
    }

    /** The lesson entered through the given room page (LiveActivity, or AuditLiveActivity for a parent's sit-in). */
    public PluginRoom(ServerRule server, String planId, Class<? extends BaseLiveActivity<?>> page) {
        this.server = server;
        this.planId = planId;
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        awaitRequests();
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("liveParams", "{\"planId\":\"" + planId + "\",\"courseId\":\"c1\",\"stuCouId\":\"1001\",\"bizId\":\"3\",\"pattern\":\"1\"}");
        activity = Robolectric.buildActivity(page, intent).setup();
        waitFor(() -> server.chat().members("x_3_" + planId + "_501").contains("s_3_" + planId + "_10001"));
        room = ReflectionHelpers.getField(activity.get(), "mLiveController");
        waitFor(() -> room.getInitModuleMap() != null);
    }

    /** Loads the driver of the given class with its plugin configuration (a JSON object without the class name) and the lesson's modules (id, JSON). */
    public BaseLivePluginDriver load(Class<?> driver, String confJson, String... modules) {
        configure(driver.getName(), new Gson().fromJson("{\"className\":\"" + driver.getName() + "\"," + confJson.substring(1), PluginConfData.class));
        for (int i = 0; i + 1 < modules.length; i += 2) {
            room.getInitModuleMap().put(modules[i], modules[i + 1]);
        }
        return room.loadPlugin(driver.getName());
    }

    /**
     * Puts a plugin's configuration in the room's map; a driver the room already loaded from its
     * plugin list, without this test's configuration and modules, is dropped so that it loads anew.
     */
    private Map<String, PluginConfData> configure(String className, PluginConfData conf) {
        Map<String, PluginConfData> confs = room.getPluginConfDataMap() == null ? new LinkedHashMap<>() : room.getPluginConfDataMap();
        confs.put(className, conf);
        ReflectionHelpers.setField(room, "mPluginConfMap", confs);
        BaseLivePluginDriver loaded = room.getActivePluginMap().get(className);
        if (loaded != null) {
            room.destroyPlugin(loaded);
        }
        return confs;
    }

    /**
     * Hands the room a plugin's configuration (its class, module, view level and the message types
     * it takes) and its module's settings, pairs of a key and a value (a value starting with "/" is a
     * path of the stand-in server).
     */
    public void install(String className, String moduleId, String viewKey, String[] ircTypes, String... settings) {
        JsonObject conf = new JsonObject();
        conf.addProperty("className", className);
        conf.addProperty("moduleId", moduleId);
        JsonArray level = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("key", viewKey);
        entry.addProperty("value", "3");
        level.add(entry);
        conf.add("viewLevel", level);
        JsonArray types = new JsonArray();
        for (String type : ircTypes) {
            types.add(type);
        }
        conf.add("ircType", types);
        Map<String, PluginConfData> confs = configure(className, new Gson().fromJson(conf, PluginConfData.class));
        ReflectionHelpers.callInstanceMethod(BaseLiveController.class, room, "buildIrcDataMap",
                ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<>(confs.values())));
        JsonObject module = new JsonObject();
        for (int i = 0; i + 1 < settings.length; i += 2) {
            module.addProperty(settings[i], settings[i + 1].startsWith("/") ? server.server().url() + settings[i + 1] : settings[i + 1]);
        }
        room.getInitModuleMap().put(moduleId, module.toString());
    }

    /** The teacher's notice (priority 2, its "type" names the plugin's message) on the room's channel. */
    public void teacher(String message) {
        server.chat().sendRoomMessage("x_3_" + planId + "_501", "t_" + planId, message, 2);
    }

    /** The teacher's topic: the room data under key, as the teacher's console saves it. */
    public void topic(String key, String value) {
        server.chat().setRoomData("x_3_" + planId + "_501", "t_" + planId, key, value, true);
    }

    /** Whether a text view of the lesson's window shows text (within its text). */
    public boolean shows(String text) {
        return shows(activity.get().getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public <T extends View> T view(int id) {
        return activity.get().findViewById(id);
    }

    @Override
    public void close() {
        activity.pause().stop().destroy();
        awaitRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * Until the app's requests on their way have answered on the main looper: answered after a
     * sign-out, the stand-in's refusal (stat 9) signs out whoever is signed in by then, so the
     * room waits for them before its student signs in and before signing out.
     */
    private static void awaitRequests() {
        long end = System.currentTimeMillis() + 30000;
        while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** As waitFor, with the main looper's clock moved on 50 ms a step, so delayed steps and animations go on. */
    public static void waitForTime(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
