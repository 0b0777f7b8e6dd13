/*
 * Hosts the Mine tab fragment, obtained through EvriRexRouter by path and class name, in a plain
 * FragmentActivity, and checks what it shows and which pages it starts. Each test waits until the
 * tools section's title is shown, then reads the text of every shown TextView. The signed-in test
 * first logs in through the account SDK against the ServerRule server and writes the profile into
 * the user store. Tear-down waits for outstanding requests, signs out and resets the server's
 * data, in that order.
 */
package com.evrirex.parentsmeeting.modules.personals.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list.ClassGroupListActivity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.MsgCollectActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;

import org.junit.After;
import org.junit.Before;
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
 * The Mine tab as the home screen gets it (EvriRexRouter.getSupportFragment with its path and class
 * name), hosted in an activity and selected: the signed-in account's name, grade and area in the
 * header and the page's list from the stand-in server; the navigation bar opens the settings and
 * the message page, and the tools section's 我的班级 row the class groups. Signed out, the header asks to sign in and the signed-in sections stay away.
 */
@RunWith(RobolectricTestRunner.class)
public class MineV2FragmentTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Initialises the account SDK before each test; signIn and the tear-down's session calls
        // go through it.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
    }

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Logs out only when the session reports status 1, as the signed-in test leaves it.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        // Resets the server's data so that one test's changes do not reach the next.
        server.server().data().reset();
    }

    @Test
    public void showsTheSignedInAccountAndItsList() {
        signIn();
        FragmentActivity activity = host();
        View root = activity.getWindow().getDecorView();
        // The tools section's title is the sign that the page's list has arrived from the server.
        waitFor(() -> texts(root).contains("学习工具"));
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("王小明") && texts.contains("三年级") && texts.contains("北京"));
        assertTrue(texts.toString(), texts.contains("客户服务") || texts.contains("礼品卡"));
        // The tools section (学习工具) lies below the screen's height; its first row, 我的班级, opens the class groups.
        assertTrue(texts.toString(), texts.contains("学习工具") && texts.contains("我的班级"));
        // Each click is checked against the next started intent, so each of the three clicks must
        // start exactly one activity, in this order.
        root.findViewById(R.id.tpb_nav_to_download).performClick();
        Intent groups = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(groups), groups.getComponent().getClassName().equals(ClassGroupListActivity.class.getName()));

        root.findViewById(R.id.iv_mine2_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(settings), settings.getComponent().getClassName().equals(SettingActivity.class.getName()));
        root.findViewById(R.id.iv_mine2_message).performClick();
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(messages), messages.getComponent().getClassName().equals(MsgCollectActivity.class.getName()));
    }

    @Test
    public void signedOutAsksToSignIn() {
        FragmentActivity activity = host();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("学习工具"));
        List<String> texts = texts(root);
        // Without a session, the header must show the sign-in text and must not show the profile's
        // name.
        assertTrue(texts.toString(), texts.contains("登录/注册"));
        assertFalse(texts.toString(), texts.contains("王小明"));
    }

    /**
     * Adds the routed fragment synchronously with commitNow, so its views exist on return, and
     * then marks its tab as selected. The cast fails if the routed fragment is not a HomeTab.
     */
    private static FragmentActivity host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = EvriRexRouter.getSupportFragment(activity, "/personals/mine_fragment",
                "com.evrirex.parentsmeeting.modules.personals.mine.MineV2Fragment");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((HomeTab) fragment).onTabSelect(true);
        return activity;
    }

    /**
     * Logs in with a phone number and password that the server accepts. If the callback reports an
     * error, the test fails with the server's message; otherwise the profile fields that the
     * header reads are stored.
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
                        // Storing the error message, rather than leaving the reference null, ends
                        // the wait at once and puts the reason into the assertion's message.
                        login.set(error.getMsg());
                    }
                });
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
        // The account's profile as the login module stores it after signing in.
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").setRealName("王小明")
                .setGradeName("三年级").setAreaName("北京").commit();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Idles the main looper and sleeps 5 ms per round so answers from other threads can arrive.
     * After 30 seconds it returns without failing, so the assertion that follows reports the
     * failure.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Collects, depth-first in child order, the text of each shown TextView. Because isShown also
     * requires every ancestor to be visible, text inside hidden groups is left out.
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
