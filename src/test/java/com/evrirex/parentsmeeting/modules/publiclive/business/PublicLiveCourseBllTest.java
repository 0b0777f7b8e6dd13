package com.evrirex.parentsmeeting.modules.publiclive.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import server.ServerRule;

/**
 * The public lectures' list as the mall's lecture page loads it: the grades and subjects to filter by,
 * then the lectures of the chosen grade, subject and live type (the series from their own list).
 */
@RunWith(RobolectricTestRunner.class)
public class PublicLiveCourseBllTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private final List<Object> events = new ArrayList<>();

    private final AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            events.add(objData[0]);
        }
    };

    @Test
    public void loadsTheFiltersThenTheChosenLectures() throws Exception {
        // the signed-in app's download module binds its service, as on a device
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        PublicLiveCourseBll bll = new PublicLiveCourseBll(page.get(), false, android.R.id.content);
        bll.setBusinessDataCallBack(callBack);

        bll.getPublicLiveCourseSift(4, callBack);
        settle();
        PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent sift = (PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent) events.get(0);
        assertEquals(1, sift.getPosition());
        assertEquals("三年级", sift.getData().get(0).getTitle());
        assertEquals("语文", sift.getData().get(0).getLstFilterEntity().get(1).getTitle());

        bll.changeQueryFilter("3", "2", "0");
        settle();
        assertEquals("[9001, 9002]", courseIds(events.get(1)));

        bll.changeQueryFilter("3", "2", "2");
        settle();
        assertEquals("[9005]", courseIds(events.get(2)));
        page.pause().stop().destroy();
    }

    @Test
    public void aNewSubjectDropsTheListOfTheOldOne() throws Exception {
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        PublicLiveCourseBll bll = new PublicLiveCourseBll(page.get(), false, android.R.id.content);
        bll.setBusinessDataCallBack(callBack);

        // the subject changes while the first subject's lectures are on their way
        bll.changeQueryFilter("3", "2", "0");
        bll.changeQueryFilter("3", "1", "0");
        settle();
        assertEquals("[9003]", courseIds(events.get(events.size() - 1)));
        page.pause().stop().destroy();
    }

    private static String courseIds(Object event) {
        List<String> ids = new ArrayList<>();
        for (PublicLiveCourseTwoEntity line : ((PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent) event).getData()) {
            ids.add(line.getPublicLiveCourseEntities().get(0).getCourseId());
        }
        return ids.toString();
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
