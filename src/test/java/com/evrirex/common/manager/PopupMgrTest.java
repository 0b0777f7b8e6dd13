/*
 * Each test drives the PopupMgr singleton with tasks that append their priority to shown when run,
 * so the list records the order in which popups actually ran. The tasks never finish themselves,
 * so the test calls executeNextTask or posts a finish message to stand for the current popup
 * closing. Because the singleton outlives each test, reset empties it on both sides of every test.
 */
package com.evrirex.common.manager;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.task.TTPriorityTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home page's popup queue: one popup at a time, smallest priority first, and in a lazy batch the
 * upgrade prompt (400) covers the custom popup (180).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupMgrTest {
    /**
     * Order in which tasks ran. JUnit makes a new test object per test, so the list starts empty
     * each time.
     */
    private final List<Integer> shown = new ArrayList<>();

    /**
     * Builds a task that only records its priority. onPostRun does nothing, so one popup stays
     * current until the test advances the queue.
     */
    private PriorityTask task(final int priority) {
        return new PriorityTask(priority) {
            @Override
            public void run() {
                shown.add(priority);
            }

            @Override
            public void onPostRun() {
            }
        };
    }

    /**
     * Marked both Before and After, so the queue is empty when a test starts, even if an earlier
     * test failed midway.
     */
    @org.junit.Before
    @After
    public void reset() {
        PopupMgr.getInstance().clear();
    }

    @Test
    public void popupsShowOneAtATimeInPriorityOrder() {
        PopupMgr mgr = PopupMgr.getInstance();
        // The batch is opened for two commits. After the first commit nothing has run; after the
        // second, only the smallest priority (PRIORITY_1) has run, out of the two lazy tasks.
        mgr.beginTransaction(2);
        mgr.addLazyPriorityTask(task(PopupPriority.POPUP_PRIORITY_3));
        mgr.commit();
        assertEquals(0, shown.size());
        mgr.addLazyPriorityTask(task(PopupPriority.POPUP_PRIORITY_1));
        mgr.commit();
        assertEquals(Arrays.asList(PopupPriority.POPUP_PRIORITY_1), shown);

        // PRIORITY_1 is still current, so this task only queues and shown stays at size 1.
        mgr.addPriorityTask(task(PopupPriority.POPUP_PRIORITY_2));
        assertEquals(1, shown.size());
        // Each call ends the current popup and starts the next smallest: first PRIORITY_2, then
        // PRIORITY_3.
        mgr.executeNextTask();
        mgr.executeNextTask();
        assertEquals(Arrays.asList(PopupPriority.POPUP_PRIORITY_1, PopupPriority.POPUP_PRIORITY_2,
                PopupPriority.POPUP_PRIORITY_3), shown);
    }

    @Test
    public void aFinishedNineYuanPopupStartsOnlyTheNextOne() {
        PopupMgr mgr = PopupMgr.getInstance();
        // Two ad tasks are queued ahead of PRIORITY_4. Each TT_TAG_FINISH message sent through
        // EventBus ends exactly one popup.
        mgr.addPriorityTask(new TTPriorityTask(RuntimeEnvironment.getApplication(), new AdvertEntity(), 0));
        mgr.addPriorityTask(new TTPriorityTask(RuntimeEnvironment.getApplication(), new AdvertEntity(), 0));
        mgr.addPriorityTask(task(PopupPriority.POPUP_PRIORITY_4));
        Message finish = new Message();
        finish.what = TTPriorityTask.TT_TAG_FINISH;
        EventBus.getDefault().post(finish);
        // The first finish only starts the second ad task, which records nothing here.
        assertEquals(0, shown.size());
        EventBus.getDefault().post(finish);
        assertEquals(Arrays.asList(PopupPriority.POPUP_PRIORITY_4), shown);
    }

    @Test
    public void upgradePromptCoversTheCustomPopupInALazyBatch() {
        PopupMgr mgr = PopupMgr.getInstance();
        // PRIORITY_5 is added first. Even after two advances, only PRIORITY_4 is recorded, so this
        // batch never runs PRIORITY_5.
        mgr.addLazyPriorityTask(task(PopupPriority.POPUP_PRIORITY_5));
        mgr.addLazyPriorityTask(task(PopupPriority.POPUP_PRIORITY_4));
        mgr.commit();
        mgr.executeNextTask();
        mgr.executeNextTask();
        assertEquals(Arrays.asList(PopupPriority.POPUP_PRIORITY_4), shown);
    }
}
