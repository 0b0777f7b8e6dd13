package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.RollCallConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver.RollCallDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ServerRule;

/**
 * The 1v2 group class's roll call needs its animation package, which the driver fetches from the
 * address the code names and accepts only with the package's fixed MD5: that host is not on this
 * machine, so each download fails, the driver gives up after its retries, nothing is unpacked and
 * the teacher's roll call (notice -10004) shows no roll call page; with the package already on the
 * device, it does.
 */
@RunWith(RobolectricTestRunner.class)
public class RollCallDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        new File(RollCallConfig.LIVE_UNITI_NET_PATH_L, "english").delete();
    }

    /** With the package already on the device, the teacher's roll call (-10004) brings the roll call page on. */
    @Test
    public void rollCallWithItsPackageShowsTheRollCallPage() {
        File packageDir = new File(RollCallConfig.LIVE_UNITI_NET_PATH_L, "english");
        assertTrue(packageDir.mkdirs() || packageDir.isDirectory());
        // the roll call's clips play, as on a device, and end on the main looper: a clip that can't be
        // loaded reports its end on the audio's worker thread, which then takes the page off while the
        // main thread does too (the two removals broke the content's child list now and then)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        AtomicBoolean shown = new AtomicBoolean();
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.compareAndSet(false, child.findViewById(R.id.uc_groupclass_live_roll_call_view) != null);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3020");
        getInfo.setBizId(3);
        getInfo.setStuId("10001");
        getInfo.setMode("in-class");
        LiveBll2 liveBll = new LiveBll2(activity, "3020", 3, 0, getInfo);
        RollCallDriver driver = new RollCallDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        liveBll.onNotice("t_3_3020_1", "#3020", "{\"type\":-10004}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown.get());
    }

    @Test
    public void rollCallWithoutItsPackageShowsNothing() throws InterruptedException {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3020");
        getInfo.setBizId(3);
        getInfo.setStuId("10001");
        getInfo.setMode("in-class");
        LiveBll2 liveBll = new LiveBll2(activity, "3020", 3, 0, getInfo);
        RollCallDriver driver = new RollCallDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // the download and its retries fail on this machine
        File packageDir = new File(RollCallConfig.LIVE_UNITI_NET_PATH_L);
        long end = System.currentTimeMillis() + 30000;
        while (!packageDir.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(packageDir.exists());
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(new File(packageDir, "english").exists());

        liveBll.onNotice("t_3_3020_1", "#3020", "{\"type\":-10004}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.findViewById(R.id.uc_groupclass_live_roll_call_view));
    }
}
