/*
 * Covers the class group pages for a signed-in account whose profile carries student id 10001 and
 * chat credentials. The list test finds a group's row, taps its enter button, and checks the
 * started intent. The chat test opens a room, waits until the room's client has joined on the chat
 * server, and logs in a second ChatClient to the same room. Messages are then checked in both
 * directions, and a blank message must send nothing. The third test removes growthTowns from a
 * group and only checks that its room opens without an error. setUp signs in before each test;
 * tearDown waits for requests, signs out and resets the server data.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list.ClassGroupListActivity;
import com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room.ClassGroupRoomActivity;
import com.ixlatra.chatsdk.ChatClient;
import com.ixlatra.chatsdk.IChatClientListener;
import com.ixlatra.chatsdk.IRoomChatListener;
import com.ixlatra.chatsdk.PMDefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The class groups of the signed-in account (ClassGroupListActivity, from the stand-in server), a
 * group's room opened from its item (xrsApp?m=myClassRoom), and the room's chat over ChatClient and
 * the chat server stand-in: what the student sends reaches another member's client and shows in the
 * room's list, another member's message shows, an empty one is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Initialisation comes before signIn, whose login request goes through the SDK.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        signIn();
    }

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
        server.server().data().reset();
    }

    @Test
    public void listShowsTheAccountsGroupsAndAnItemOpensItsRoom() {
        Activity list = Robolectric.buildActivity(ClassGroupListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("三年级语文2班"));
        assertTrue(texts(root).toString(), texts(root).contains("三年级数学1班"));
        View row = find(root, "三年级数学1班");
        // Climbs from the matched title to the RecyclerView's direct child, the row itself, so the
        // lookup below finds the enter button of this row and not another's.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_cg_enter_room).performClick();
        Intent room = shadowOf(list).getNextStartedActivity();
        assertEquals(ClassGroupRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room intent carries its parameters as a JSON string, so a contains check on the
        // group id is enough.
        assertTrue(room.getExtras().toString(), room.getStringExtra("extrakey_jsonparam").contains("3001"));
    }

    @Test
    public void roomChatReachesTheOtherMemberAndShowsTheirs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassGroupRoomActivity.class);
        intent.putExtra("CLASS_ID", "3001");
        Activity room = Robolectric.buildActivity(ClassGroupRoomActivity.class, intent).setup().get();
        View root = room.getWindow().getDecorView();
        // Waits until the room's own client is a member of class_3001 on the chat server, so it is
        // listening before the other client joins and sends.
        waitFor(() -> server.chat().members("class_3001").contains("s_2_5001_10001_1"));

        // Copy-on-write because the chat listener may add messages on another thread while the
        // test thread reads the list.
        List<PMDefs.RoomChatMessage> received = new CopyOnWriteArrayList<>();
        ChatClient other = new ChatClient();
        AtomicReference<Integer> joined = new AtomicReference<>();
        // Listeners are added before init and login, so neither the login response nor the join
        // response can be missed.
        other.addListener(new IChatClientListener() {
            @Override
            public void onLoginResponse(PMDefs.LoginResp resp) {
                // The room is joined only after login has answered, and the join's result code is
                // kept for the wait below.
                other.getRoomManager().joinChatRooms(Collections.singletonList("class_3001"));
            }
        });
        other.getRoomManager().addListener(new IRoomChatListener() {
            @Override
            public void onJoinRoomResponse(PMDefs.JoinRoomResp resp) {
                joined.set(resp.code);
            }

            @Override
            public void onRecvRoomMessage(PMDefs.RoomChatMessage message) {
                received.add(message);
            }
        });
        other.init(RuntimeEnvironment.getApplication(), 2);
        PMDefs.LiveInfo info = new PMDefs.LiveInfo();
        info.nickname = "s_2_5001_10002_1";
        other.setLiveInfo(info);
        other.login("ps10002", "pwd");
        // A join code of 0 is what the test waits for before the student's client sends, so the
        // other member is in the room when the message goes out.
        waitFor(() -> Integer.valueOf(0).equals(joined.get()));

        EditText input = root.findViewById(R.id.et_class_group_im);
        input.setText("大家好");
        root.findViewById(R.id.tv_class_group_im_send).performClick();
        waitFor(() -> !received.isEmpty());
        // The message content is a JSON string; the sent message must carry the typed text in msg
        // and type 130.
        JSONObject sent = new JSONObject(received.get(0).content);
        assertEquals("大家好", sent.getString("msg"));
        assertEquals(130, sent.getInt("type"));
        waitFor(() -> texts(root).contains("大家好"));

        // Built with the same fields the room's messages carry, so the room treats it as a class
        // chat message and lists it.
        JSONObject reply = new JSONObject().put("type", 130).put("name", "李华").put("msg", "你好呀").put("chat_type", "class");
        other.getRoomManager().sendRoomMessage(Collections.singletonList("class_3001"), reply.toString(), 99);
        waitFor(() -> texts(root).contains("你好呀"));

        input.setText("   ");
        root.findViewById(R.id.tv_class_group_im_send).performClick();
        // A blank message would have no event to wait for, so the test idles for a fixed 300 ms
        // and then checks the count.
        idle(300);
        // Still one: only the first send reached the other client.
        assertEquals(1, received.size());
        // Shuts down the second client, which is not tied to any activity lifecycle.
        other.unInit();
    }

    @Test
    public void roomOpensWhenTheServerSendsNoGrowthTown() {
        // Drops the growthTowns field from the stored record of group 3002, so the room's data
        // arrives without it.
        server.server().data().find("chat-classgroups", "classId", "3002").remove("growthTowns");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassGroupRoomActivity.class);
        intent.putExtra("CLASS_ID", "3002");
        // There is no assertion after setup; an exception from main-thread work run during the
        // waits below fails the test.
        Robolectric.buildActivity(ClassGroupRoomActivity.class, intent).setup();
        waitFor(() -> server.chat().members("class_3002").contains("s_2_5002_10001_1"));
        // the window adapters are built 200ms after the room data
        idle(500);
    }

    /**
     * Logs in and then writes the profile fields the room pages read. The chat id and password are
     * set straight on the user info entity rather than through UserInfoEdit.
     */
    private static void signIn() {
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
        // The account's profile as the login module stores it after signing in (accounts.json's psim).
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").setRealName("王小明").commit();
        UserBll.getInstance().getMyUserInfoEntity().setPsimId("ps10001");
        UserBll.getInstance().getMyUserInfoEntity().setPsimPwd("im10001");
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Runs the main looper in 5 ms steps for the whole period whatever the state; an interrupt
     * ends it early without failing.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Polls in 5 ms idle slices for up to 30 seconds. Unlike the other files' waitFor, it fails
     * with timed out when the condition still does not hold.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            idle(5);
        }
        assertTrue("timed out", condition.met());
    }

    /**
     * Collects depth-first the text of each shown TextView, so views that are hidden or detached
     * never match.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first TextView whose text equals the string, searching depth-first with no
     * visibility check; null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
