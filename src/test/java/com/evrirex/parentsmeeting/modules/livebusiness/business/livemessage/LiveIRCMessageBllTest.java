/*
 * Runs LiveIRCMessageBll in a room for lesson 3011 whose topic is in-class with chat open. The
 * driver is registered before the room's info arrives. The first test passes a teacher's line
 * through onMessage and requires a type 1 entry in the chat ListView. It then types and sends a
 * student line, which must appear as a type 0 entry and reach SendMessageReg's listener. The
 * second test holds 40 teacher lines while answering is on and requires the list to stay within 31
 * entries after release. Both tests sign in first, and closeRoom signs out after pending requests
 * finish.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.driver.LiveIRCMessageBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.SendMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The room's chat area: a teacher's line from the room's chat connection shows in the chat list
 * as the teacher's message, and the student's line typed in the input goes out as the room's
 * chat message (the senders' registry hears it) and shows as the student's own.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveIRCMessageBllTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Assigned in each test so closeRoom can destroy that test's activity; null if a test failed
     * before building it.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void teacherLineShowsAndTheStudentsLineGoesOut() {
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveTopic topic = new LiveTopic();
        topic.setMode("in-class");
        // Chat is opened on the main room status and the mode is set on both the topic and
        // LiveGetInfo, so the driver starts with chat enabled in class.
        topic.getMainRoomstatus().setOpenchat(true);
        LiveGetInfo getInfo = new LiveGetInfo(topic);
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setMode("in-class");
        getInfo.getStudentLiveInfo().setClassId("501");
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        LiveIRCMessageBll driver = new LiveIRCMessageBll(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        // CopyOnWriteArrayList lets the test read the list while the registry's listener adds to
        // it.
        List<String> sent = new CopyOnWriteArrayList<>();
        // The listener is registered under this activity in ProxUtil; closeRoom clears those
        // entries.
        ProxUtil.getProxUtil().get(activity, SendMessageReg.class).addOnSendMsg(sent::add);
        ListView list = content.findViewById(R.id.lv_livevideo_message);

        // The sender id marks a teacher's line, so the entry must show with type 1.
        driver.onMessage("#3011", "t_3_3011_1", "", "", "同学们好");
        waitFor(() -> shows(list, "同学们好", 1));

        EditText input = content.findViewById(R.id.et_livevideo_message_content);
        // The send button must read this text from the input and both show it as the student's own
        // (type 0) and pass it to the registry listener.
        input.setText("老师好");
        content.findViewById(R.id.bt_livevideo_message_send).performClick();
        waitFor(() -> shows(list, "老师好", 0));
        assertTrue(sent.contains("老师好"));
    }

    /** Lines held back while the student answers join the list at its cap when answering ends. */
    @Test
    public void linesHeldWhileAnsweringKeepTheListAtItsCap() {
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveTopic topic = new LiveTopic();
        topic.setMode("in-class");
        topic.getMainRoomstatus().setOpenchat(true);
        LiveGetInfo getInfo = new LiveGetInfo(topic);
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setMode("in-class");
        // Unlike the first test, no class id is set; only the message list's cap is under test.
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        LiveIRCMessageBll driver = new LiveIRCMessageBll(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        ListView list = content.findViewById(R.id.lv_livevideo_message);

        // Turns answering on, so the lines below are held back rather than shown.
        driver.autoDisableLiveMessage(true);
        for (int i = 0; i < 40; i++) {
            driver.onMessage("#3011", "t_3_3011_1", "", "", "第" + i + "句");
        }
        // One second of real time while the looper's clock advances in 100 ms steps, so any
        // delayed work runs while lines are still held.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Ending answering must release the held lines into the list.
        driver.autoDisableLiveMessage(false);
        // The last line sent (index 39) must be present, so release reached the newest line.
        waitFor(() -> shows(list, "第39句", 1));
        // Of 40 lines, at most 31 entries may remain, so at least nine of them are not in the
        // list. The count is printed on failure.
        assertTrue(String.valueOf(list.getAdapter().getCount()), list.getAdapter().getCount() <= 31);
    }

    /** The chat list holds a message of the type (1 teacher, 0 the student's own) with the text. */
    private static boolean shows(ListView list, String text, int type) {
        // The adapter may still be null before the driver fills the list; the loop guard then
        // returns false.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            LiveMessageEntity message = (LiveMessageEntity) adapter.getItem(i);
            // String.valueOf turns the text, whatever its CharSequence type, into a String, and
            // gives "null" for a null text, which fails the match.
            if (message.getType() == type && String.valueOf(message.getText()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls for at most 30 seconds. Each round advances the main looper's clock by 100 ms and
     * sleeps 10 ms of real time, then asserts the condition once more.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Initialises the TalAcc SDK, logs in by password and waits for the callback. The test fails
     * with the error text if no token came back.
     */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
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
    }
}
