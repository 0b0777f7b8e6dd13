/*
 * Checks that a reward push handed to TaskRewardManager, once the main looper has run, starts
 * TaskRewardDialog from the application context.
 */
package com.evrirex.common.dialog.taskreward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reward push (custom message 7, RewardTask): its config opens TaskRewardDialog from the
 * application context.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRewardPushTest {

    @Test
    public void rewardPushOpensTheRewardDialog() {
        TaskRewardManager.getInstance().handlePush("{\"tips\":\"任务完成\",\"gold\":5,\"positiveText\":\"好的\"}");
        // Runs what was posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity returns the application's earliest started intent not yet read.
        assertEquals(TaskRewardDialog.class.getName(), next.getComponent().getClassName());
    }
}
