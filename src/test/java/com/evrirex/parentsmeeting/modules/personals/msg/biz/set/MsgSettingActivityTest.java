/*
 * Signs a fixed account in through the account SDK, opens the message settings page under
 * Robolectric, and checks two things: the list shows three message types, and clicking one row's
 * switch writes 0 under key "2" of entry "10001" in the server's no_disturb data. It also checks
 * that the switch is then tagged MsgDisturbConfig.DISTURB_CLOSE. The static class rule keeps one
 * server for the whole class, so tearDown waits for pending app requests, logs out and resets the
 * server's data. waitFor keeps draining the main looper while polling, and rowWith forces a layout
 * before searching the list.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;
import com.evrirex.parentsmeeting.modules.personals.R;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The message settings page: the account's message types and switches from the stand-in server,
 * and a tap on a switch turns that type off on the server and on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingActivityTest {

    /**
     * Class-level rule: a single server serves every test in the class, so its data carries over
     * between tests unless tearDown resets it.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
        // Resetting after the logout puts the no_disturb changes back, so a later run again finds
        // "10001" absent before the click.
        server.server().data().reset();
    }

    @Test
    public void showsTheTypesAndTurnsOneOff() {
        // The SDK must be initialised before loginByPwd; here it is done inside the test rather
        // than in a @Before method.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        // The callback stores either the token response or the error's message string, so either
        // outcome ends the wait; the assertion below then prints that message when the login
        // failed.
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

        // setup() drives the page through create, start and resume, which starts its request for
        // the message types.
        MsgSettingActivity activity = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_msg_setting_content);
        // The RecyclerView is itself a ViewGroup, so texts(list) gathers the titles of its bound
        // rows; waiting on one title means the server's answer has been shown.
        waitFor(() -> texts(list).contains("互动消息"));
        // rowWith throws an AssertionError when no row carries the title, so these two calls are
        // assertions in themselves.
        rowWith(list, "课程提醒");
        rowWith(list, "活动通知");

        View row = rowWith(list, "互动消息");
        row.findViewById(R.id.iv_msg_setting_resident_switch).performClick();
        // The object is fetched once and then polled, so the wait below sees the click's write
        // only as a change to this same JsonObject.
        JsonObject changed = server.server().data().object("no_disturb");
        waitFor(() -> changed.has("10001"));
        assertEquals(0, changed.getAsJsonObject("10001").get("2").getAsInt());
        // The row is looked up again instead of reusing `row`, because RecyclerView may rebind a
        // different view after the data changes; the tag is compared as an Integer because getTag
        // returns an Object.
        waitFor(() -> Integer.valueOf(MsgDisturbConfig.DISTURB_CLOSE).equals(rowWith(list, "互动消息").findViewById(R.id.iv_msg_setting_resident_switch).getTag()));
    }

    /**
     * Single-method interface so the tests can pass lambdas to waitFor.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s, idling the main looper each round so posted callbacks run, and
     * sleeping 5 ms so background threads can answer; it fails with "timed out" if the condition
     * still does not hold.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.met());
    }

    private static View rowWith(RecyclerView list, String title) {
        // Measuring and laying out at an exact 1080 by 4000 pixels before each search makes the
        // RecyclerView create children for its current data; only rows that fit in that height
        // become children that can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first walk collecting the text of every TextView, whether shown or not, in child
     * order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
