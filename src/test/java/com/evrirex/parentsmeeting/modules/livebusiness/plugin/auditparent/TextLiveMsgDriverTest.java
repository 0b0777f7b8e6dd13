package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.base.live.framework.live.AuditLiveActivity;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.bll.TextLiveMsgDriver;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TextLiveMsgDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * A parent sits in on lesson 3013: the parents' text live of the sit-in room shows the lesson's
     * welcome and the events that have happened so far from the stand-in, the student's minutes in
     * the lesson, and an event the counselor's console sends the parent (10154) as it comes; the
     * parent's time in the room goes to the stand-in.
     */
    @Test
    public void parentSeesTheLessonsTextLiveAndANewEvent() {
        try (PluginRoom room = new PluginRoom(server, "3013", AuditLiveActivity.class)) {
            assertNotNull(room.load(TextLiveMsgDriver.class, "{\"moduleId\":\"audit_text_live\",\"ircType\":[\"local_userList\",\"10154\",\"mode\"],"
                    + "\"viewLevel\":[{\"key\":\"audit_status_pager\",\"value\":\"3\"},{\"key\":\"audit_msg_pager\",\"value\":\"3\"}]}"));
            // the room hands the driver the message types of its configuration
            ReflectionHelpers.callInstanceMethod(BaseLiveController.class, room.room, "buildIrcDataMap",
                    ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<>(room.room.getPluginConfDataMap().values())));
            PluginRoom.waitFor(() -> room.shows("王小明进入了教室"));
            PluginRoom.waitFor(() -> room.shows("欢迎王小明的家长来旁听"));
            PluginRoom.waitFor(() -> room.shows("已学习5分钟"));
            PluginRoom.waitFor(() -> server.server().data().object("inter-audit-durations").has("10001_3013"));

            String event = "{\"type\":\"10154\",\"data\":\"{\\\"eventType\\\":1,\\\"viewType\\\":1,\\\"interactId\\\":\\\"tl-9\\\","
                    + "\\\"timestamp\\\":" + System.currentTimeMillis() / 1000 + ",\\\"params\\\":{\\\"text\\\":\\\"{stuName}答对了一道题\\\"}}\"}";
            PluginRoom.waitFor(() -> server.chat().sendPeerMessage("s_3_3013_10001", "f_3013", event, 99));
            PluginRoom.waitFor(() -> room.shows("王小明答对了一道题"));
        }
    }

    /**
     * The parent opens the student's study details, closes them and opens them again without
     * scrolling: the page shown anew stops at the visible edge, as the first did.
     */
    @Test
    public void reopenedDetailsStopAtTheVisibleEdge() {
        try (PluginRoom room = new PluginRoom(server, "3013", AuditLiveActivity.class)) {
            assertNotNull(room.load(TextLiveMsgDriver.class, "{\"moduleId\":\"audit_text_live\",\"ircType\":[\"mode\"],"
                    + "\"viewLevel\":[{\"key\":\"audit_status_pager\",\"value\":\"3\"}]}"));
            PluginRoom.waitFor(() -> room.view(R.id.tv_audit_class_status_detail) != null && room.view(R.id.tv_audit_class_status_detail).isShown());
            View detail = room.view(R.id.tv_audit_class_status_detail);
            FrameLayout container = room.view(R.id.fl_audit_class_status_detail_container);
            detail.performClick();
            PluginRoom.waitFor(() -> container.getChildCount() > 0 && bottomMargin(container) != 0);
            int first = bottomMargin(container);
            room.view(R.id.iv_audit_class_status_close).performClick();
            PluginRoom.idle();

            detail.performClick();
            PluginRoom.waitFor(() -> container.getChildCount() > 0);
            PluginRoom.idle();
            assertEquals(first, bottomMargin(container));
        }
    }

    private static int bottomMargin(FrameLayout container) {
        return ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).bottomMargin;
    }
}
