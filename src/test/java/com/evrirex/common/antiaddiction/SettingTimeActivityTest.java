package com.evrirex.common.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.base.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * Setting the trigger time: the durations come from the server, the one the caller passed is
 * checked, and picking another reports it with the lock on; the check then follows the server's
 * answer. Plain Application (the app's start is not run): the test gives BaseApplication its
 * instance and runs its onCreate, which GuardianBll and the app's HTTP layer read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingTimeActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final List<Map<String, String>> reports = new ArrayList<>();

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
        List<Map<String, Object>> times = new ArrayList<>();
        for (int minutes : new int[]{30, 60}) {
            Map<String, Object> time = new HashMap<>();
            time.put("name", minutes + "分钟");
            time.put("value", minutes);
            times.add(time);
        }
        server.server().route("/guardian/locktime", call -> times);
        server.server().route("/guardian/lock", call -> {
            reports.add(new HashMap<>(call.params));
            return Collections.singletonMap("lockTime", Integer.parseInt(call.param("time")));
        });
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static int checkedRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    @Test
    public void pickingADurationReportsItAndTheCheckFollowsTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingTimeActivity.class)
                .putExtra("IS_LOCK", true).putExtra("HAD_SELECTED", 30);
        SettingTimeActivity activity = Robolectric.buildActivity(SettingTimeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_setting_time);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, checkedRow(list));

        list.getChildAt(1).performClick();
        idleUntil(() -> !reports.isEmpty() && checkedRow(list) == 1);
        assertEquals(Arrays.asList("1", "60"), Arrays.asList(reports.get(0).get("lockStatus"), reports.get(0).get("time")));
        assertEquals(1, checkedRow(list));
    }
}
