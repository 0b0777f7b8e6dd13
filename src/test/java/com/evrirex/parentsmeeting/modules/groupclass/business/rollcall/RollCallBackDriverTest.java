package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.RollCallConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver.RollCallBackDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The 1v2 group class replay's roll call (BusinessBackConfig's RollCallBackDriver): with the roll call
 * package already on the device, the replay reaching the teacher's roll call (event 2002) hands it to
 * the driver through the replay's action listener, and the roll call page comes on.
 */
@RunWith(RobolectricTestRunner.class)
public class RollCallBackDriverTest {

    private final File packageDir = new File(RollCallConfig.LIVE_UNITI_NET_PATH_L, "english");
    private ActivityController<FragmentActivity> replay;
    private LiveBackBll liveBackBll;

    @After
    public void closeReplay() {
        if (liveBackBll != null) {
            liveBackBll.onDestroy();
        }
        if (replay != null) {
            replay.pause().stop().destroy();
        }
        packageDir.delete();
    }

    @Test
    public void replaysRollCallShowsTheRollCallPage() {
        assertTrue(packageDir.mkdirs() || packageDir.isDirectory());
        // the roll call's clips play, as on a device, and end on the main looper: a clip that can't be
        // loaded reports its end on the audio's worker thread, which then takes the page off while the
        // main thread does too (the two removals broke the content's child list now and then)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        replay = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = replay.get();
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
        VideoQuestionEntity rollCall = new VideoQuestionEntity();
        rollCall.setvCategory(2002);
        rollCall.setvQuestionInsretTime(10);
        rollCall.setvEndTime(20);
        VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
        entity.setLiveId("3020");
        entity.setStuCourseId("1001");
        entity.setLstVideoQuestion(Collections.singletonList(rollCall));
        liveBackBll = new LiveBackBll(activity, entity);
        liveBackBll.setRommInitData(getInfo);
        RollCallBackDriver driver = new RollCallBackDriver(activity, liveBackBll);
        liveBackBll.addBusinessBll(driver);
        liveBackBll.onCreate();
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, content, new AtomicBoolean(true));

        liveBackBll.scanQuestion(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shown.get());
        liveBackBll.scanQuestion(15000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.get());
    }
}
