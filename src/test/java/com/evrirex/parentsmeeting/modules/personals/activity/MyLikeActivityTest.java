/*
 * Signs in with a fixed phone number and password through the account SDK and opens the likes
 * page. It checks that both liked titles are shown, then long-presses the first row and confirms
 * in the dialog. It then checks that this title is gone from the screen and from the server's
 * stored likes. waitFor runs Robolectric's main looper while asynchronous requests finish, and
 * texts collects what the window shows for the assertions. tearDown waits for outstanding app
 * requests before signing out and resetting the server data, so each test starts signed out on
 * fresh data.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.evrirex.parentsmeeting.modules.personals.R;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * My likes (/personals/mylike): the signed-in account's liked contents from the stand-in server; a
 * long press takes one back after asking.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLikeActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
        server.server().data().reset();
    }

    @Test
    public void showsTheAccountsLikesAndTakesOneBack() {
        // The SDK must be initialised before loginByPwd, because that request goes through it.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds either the token response or the error message, so the assertion below prints the
        // message when login fails; null means no callback has arrived yet.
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

        // setup() takes the activity through create, start and resume, so its list request has
        // already been sent by the next line.
        MyLikeActivity activity = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("三年级数学：巧算加减法"));
        assertTrue(texts(root).toString(), texts(root).contains("如何培养孩子的阅读习惯"));

        // A long press on a row asks, then takes that like back.
        RecyclerView list = root.findViewById(R.id.rv_course_cart_list);
        // Child 0 is the first row laid out; the test expects it to carry the title whose removal
        // is checked below.
        list.getChildAt(0).performLongClick();
        // Runs the queued main-thread work so the confirmation dialog is showing before
        // getLatestDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_vcdialog_verify).performClick();
        waitFor(() -> !texts(root).contains("三年级数学：巧算加减法"));
        assertFalse(texts(root).toString(), texts(root).contains("三年级数学：巧算加减法"));
        assertTrue(texts(root).toString(), texts(root).contains("如何培养孩子的阅读习惯"));
        // Reads the server's stored data for key 10001, so the removal is shown to have reached
        // the server and not only the list on screen.
        assertEquals(2, server.server().data().object("mine-likes").getAsJsonArray("10001").size());
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 seconds, running the main looper every 5 ms so posted callbacks are
     * delivered. On timeout it returns without failing, and the next assertion then fails with the
     * texts dump as its message.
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
    }

    /**
     * Collects depth-first the text of each TextView that isShown, so hidden or detached views
     * never satisfy a contains check.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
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
