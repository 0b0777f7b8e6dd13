/*
 * Runs LiveController's IRC start-up under Robolectric against the chat server reached through
 * server.chat(). Parsed enter data is stored before initIrc. The test waits until the student's
 * IRC id is a member of the configured room, then sends a teacher message into that room. It
 * checks that the controller's dispatcher receives the message with the sender added, and that
 * destroying the IRC manager removes the student.
 */
package com.evrirex.base.live.framework.irc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.live.LiveController;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.util.GsonUtils;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ServerRule;

/**
 * The live room's IRC as LiveController starts it from the enter data (initIrc → IRCControllerManager
 * → IrcController over ChatClient): the student joins the room's channel on the chat server
 * stand-in, and a teacher's message there reaches the controller's dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class IrcControllerTest {

    /**
     * As a class rule the server wraps the whole class, and the test reaches it through
     * server.chat().
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The waits below rely on stuIrcId s_2_9001_10001 and the single room live_9001 given here.
     */
    private static final String ENTER = "{\"nowTime\":1765000000,\"planInfo\":{\"id\":\"9001\",\"liveTypeId\":\"2\"},"
            + "\"stuLiveInfo\":{\"classId\":3001},\"stuInfo\":{\"id\":\"10001\",\"psim\":{\"psId\":\"ps10001\",\"psPwd\":\"im10001\"}},"
            + "\"configs\":{\"appId\":\"app\",\"appKey\":\"key\",\"stuIrcId\":\"s_2_9001_10001\",\"ircRooms\":[\"live_9001\"]}}";

    /** The part of LiveActivity the controller uses here: its context and lifecycle. */
    private static final class Host implements ILiveActivityProvider {
        /**
         * A set-up Robolectric activity that supplies the context, fragment manager and lifecycle
         * the controller registers observers on.
         */
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        @Override
        public int getPattern() {
            return 1;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public void addView(BaseLivePluginView pluginView, int level, ConstraintLayout.LayoutParams layoutParams, LiveViewRegion region) {
        }

        @Override
        public void removeView(View view) {
        }

        @Override
        public void finishActivity() {
            activity.finish();
        }

        @Override
        public void showActivityLoading(boolean show) {
        }

        @Override
        public <T extends View> T findViewById4Activity(int id) {
            return activity.findViewById(id);
        }

        @Override
        public void requestRecodeEventsData(String s) {
        }

        @Override
        public void onInitModuleStartProcessComplete() {
        }

        @Override
        public void onInitModuleSuccessProcessComplete() {
        }

        @Override
        public LiveRoomData getLiveRoomData() {
            return null;
        }

        @Override
        public FragmentManager getActivityFragmentManager() {
            return activity.getSupportFragmentManager();
        }

        @Override
        public void onEnterProcessComplete() {
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            activity.getLifecycle().addObserver(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            activity.getLifecycle().removeObserver(observer);
        }

        @Override
        public Lifecycle getLifecycleOwner() {
            return activity.getLifecycle();
        }
    }

    @Test
    public void joinsTheRoomsChannelAndHandsTheTeachersMessageToTheDispatcher() throws Exception {
        // A copy-on-write list, so waitFor can stream over it while dispatches keep adding
        // entries.
        List<String> dispatched = new CopyOnWriteArrayList<>();
        Host host = new Host();
        // Each type and message is recorded before calling super, so dispatch is observed without
        // changing what the controller does with it.
        LiveController controller = new LiveController(false, host) {
            @Override
            public void dispatchIrcMessage(String type, String message, String from) {
                dispatched.add(type + " " + message);
                super.dispatchIrcMessage(type, message, from);
            }
        };
        // Enter data goes into storage before initIrc, and the test depends on that order.
        controller.getDataStorage().setEnterResp(GsonUtils.fromJson(ENTER, EnterEntity.class), false);
        controller.initIrc();
        waitFor(() -> server.chat().members("live_9001").contains("s_2_9001_10001"));
        // Waiting for the self-join event as well keeps the teacher message from being sent before
        // the controller has joined.
        waitFor(() -> dispatched.stream().anyMatch(d -> d.startsWith("local_self_joinRoom")));

        // Sent from t_9001 with type 10127 in the body, which is the prefix the dispatched entry
        // is matched on.
        server.chat().sendRoomMessage("live_9001", "t_9001", "{\"type\":10127,\"status\":\"on\"}", 99);
        waitFor(() -> dispatched.stream().anyMatch(d -> d.startsWith("10127 ")));
        String message = dispatched.stream().filter(d -> d.startsWith("10127 ")).findFirst().get();
        // Entries read "type message"; "10127 " is 6 characters, so substring(6) leaves only the
        // JSON body.
        JSONObject json = new JSONObject(message.substring(6));
        // local_sender must equal the sending id, while status must arrive unchanged.
        assertEquals("t_9001", json.getString("local_sender"));
        assertEquals("on", json.getString("status"));
        // Tears down the manager for this activity; the final wait shows the student left the
        // channel.
        IRCControllerManager.getInstance().destroy(host.activity);
        waitFor(() -> !server.chat().members("live_9001").contains("s_2_9001_10001"));
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s, idling the main looper each round so posted callbacks run, then
     * sleeping 5 ms. An interrupt ends the wait early, and the final assertion then fails with
     * "timed out" unless the condition holds.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue("timed out", condition.met());
    }
}
