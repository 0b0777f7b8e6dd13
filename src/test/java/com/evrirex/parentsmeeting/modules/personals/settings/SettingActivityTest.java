/*
 * Signs a fixed account in before each test, opens the settings page on a tall 400 by 1600 dp
 * screen, and drives its log-out row. Confirming the dialog signs the account out and finishes the
 * page; cancelling keeps both the login and the page. logoutDialog finds the row by its label,
 * clicks the label's parent, and returns the root of the newest dialog so the tests can click its
 * buttons by id. tearDown waits for pending requests and logs out only when the session is still
 * signed in, since the confirming test has already signed out.
 */
package com.evrirex.parentsmeeting.modules.personals.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.business.AppBll;
import com.evrirex.parentsmeeting.modules.personals.R;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The settings page (the Mine tab's settings icon): its rows, and logging out through the last row,
 * which asks first; cancelled, the account stays signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingActivityTest {

    /**
     * One server for the whole class, started before the first test and shared by both tests.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The login is checked through AppBll.isAlreadyLogin, the same flag the tests later assert on,
     * so a failed sign-in stops here rather than in a test.
     */
    @Before
    public void setUp() {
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
        // This waitFor does not assert on timeout; the assertion below is what fails, and its
        // message shows the response or the error message.
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), AppBll.getInstance().isAlreadyLogin());
    }

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // The logout is skipped when the status is no longer 1, as after logsOutAfterConfirming.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void logsOutAfterConfirming() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = texts(root);
        // texts only collects shown TextViews, so this checks that the three row titles are
        // visible, not merely inflated.
        assertTrue(texts.toString(), texts.contains("帐号与安全") && texts.contains("通用设置") && texts.contains("关于"));
        // tv_vcdialog_verify is the dialog's confirm button; tv_vcdialog_cancel in the other test
        // is its cancel button.
        logoutDialog(root).findViewById(R.id.tv_vcdialog_verify).performClick();
        // Idling lets any work the click posted to the main thread run before the login flag and
        // the finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppBll.getInstance().isAlreadyLogin());
        // A finishing activity shows the page closed itself after the sign-out.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingKeepsTheAccount() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        logoutDialog(activity.getWindow().getDecorView()).findViewById(R.id.tv_vcdialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppBll.getInstance().isAlreadyLogin());
        // After cancelling, the page stays open and the account stays signed in.
        assertFalse(activity.isFinishing());
    }

    private static View logoutDialog(View root) {
        // The match is the row's label; the click goes to its parent, the row that carries the
        // click listener.
        View exit = find(root, "退出当前帐号");
        ((View) exit.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog.getLatestDialog gives the most recently created dialog; the assertion makes
        // sure the click actually showed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The dialog's decor view is returned so callers can find its buttons with findViewById.
        return dialog.getWindow().getDecorView();
    }

    /**
     * Depth-first search returning the first TextView whose text equals `text` exactly, shown or
     * not; it returns null when nothing matches.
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

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s, idling the main looper and sleeping 5 ms each round; unlike the other
     * tests' versions, it does not assert at the end, so callers check the result themselves.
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

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only TextViews that are shown count, so hidden views in the page's layout do not satisfy
        // the title check.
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
