/*
 * Checks that the emergency-notice driver answers notice 10133 with a dialog and ignores other
 * notice types. Each test builds a room and registers the driver with a new LiveBll2, without
 * views or onGetInfoSuccess. It then feeds notices through onNotice. Idling the main looper lets
 * the dialog appear or close, and Robolectric's ShadowDialog exposes the most recent dialog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emergencynotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.ui.component.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's emergency notice: a teacher's notice 10133 on the room's channel reaches the driver
 * through LiveBll2's notice dispatch and shows the notice's title and content; its confirm button
 * closes the room, its cancel button only the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyNoticeDriverTest {

    private ActivityController<FragmentActivity> room;

    /**
     * Hands the LiveBll2 back through a one-element array, so the caller gets both it and the
     * activity.
     */
    private FragmentActivity openRoomWithDriver(LiveBll2[] liveBll) {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        liveBll[0] = new LiveBll2(activity, "9001", 3, 0, new LiveGetInfo(new LiveTopic()));
        liveBll[0].addBusinessBllCreate(new EmergencyNoticeDriver(activity, liveBll[0]));
        return activity;
    }

    @After
    public void closeRoom() {
        if (room != null) {
            // Only paused, stopped and destroyed here; nothing is cleared from ProxUtil for this
            // room.
            room.pause().stop().destroy();
        }
    }

    @Test
    public void teacherNoticeShowsTheDialogAndConfirmClosesTheRoom() {
        LiveBll2[] liveBll = new LiveBll2[1];
        FragmentActivity activity = openRoomWithDriver(liveBll);

        liveBll[0].onNotice("t_2_9001_1", "#live_9001", "{\"type\":10133,\"title\":\"紧急通知\",\"content\":\"老师网络异常，请稍候\","
                + "\"cancelable\":true,\"verifyText\":\"退出教室\",\"cancelText\":\"继续等待\"}");
        // Runs the work the notice posted, so the dialog is showing before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("紧急通知", ((TextView) dialog.findViewById(R.id.tv_vcdialog_title)).getText().toString());
        assertEquals("老师网络异常，请稍候", ((TextView) dialog.findViewById(R.id.tv_vcdialog_message)).getText().toString());
        // The button texts come from the notice's verifyText and cancelText fields, so the verify
        // button reads the notice's own text.
        assertEquals("退出教室", ((TextView) dialog.findViewById(R.id.tv_vcdialog_verify)).getText().toString());

        dialog.findViewById(R.id.tv_vcdialog_verify).performClick();
        // Runs the click's posted work before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherNoticesAreIgnoredAndCancelKeepsTheRoom() {
        LiveBll2[] liveBll = new LiveBll2[1];
        FragmentActivity activity = openRoomWithDriver(liveBll);
        // Captures the latest dialog before any notice arrives. It may be null, and only its
        // identity is compared later.
        Dialog before = ShadowDialog.getLatestDialog();

        liveBll[0].onNotice("t_2_9001_1", "#live_9001", "{\"type\":10132,\"title\":\"别的通知\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog object, or null both times, means notice 10132 opened no dialog.
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // This notice carries no button texts, and the test only uses the cancel button.
        liveBll[0].onNotice("t_2_9001_1", "#live_9001", "{\"type\":10133,\"title\":\"紧急通知\",\"content\":\"请检查网络\",\"cancelable\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_vcdialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel closes the dialog, but the activity is not finishing.
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
