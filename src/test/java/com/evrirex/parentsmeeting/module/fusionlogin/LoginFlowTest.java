/*
 * Runs the login screens as the app does. Each test starts at SplashActivity and builds every
 * following page from the intent its predecessor recorded. Text goes into the EditText found
 * inside each custom field. Login requests are answered on other threads, so waitFor pumps the
 * main looper until the expected state appears. The server's data store is read both to fetch SMS
 * codes (under "sms_codes", keyed by phone) and to check the accounts it updated. Because
 * LoginProcessController is a singleton, a @Before step points it at each test's Application.
 */
package com.evrirex.parentsmeeting.module.fusionlogin;

import host.AppHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.module.fusionlogin.activity.AreaGradeActivity;
import com.evrirex.parentsmeeting.module.fusionlogin.activity.InvitePersonActivity;
import com.evrirex.parentsmeeting.module.fusionlogin.activity.ResetPwdActivity;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.view.impl.LoginActivity;
import com.evrirex.parentsmeeting.module.home.HomeV2Activity;
import com.evrirex.parentsmeeting.module.home.SplashActivity;
import com.garrora.user.fusion.manager.TalAccApiFactory;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The login job as the app runs it: the manifest's Application, SplashActivity's login button,
 * LoginActivity with its SMS and password fragments and LoginProcessController, against the
 * stand-in account service; and the tourist entry of SplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * The account of this phone signs in as student 10001, as assertLoggedIn expects.
     */
    private static final String PHONE = "13800000001";
    /** No account of accounts.json has it: the SMS sign-in registers it. */
    private static final String NEW_PHONE = "13900000009";

    /**
     * Account, SMS and user requests all go to the server this rule runs around the class.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /** The controller is a singleton that outlives Robolectric's Application of each test; it gets this test's one. */
    @Before
    public void pointControllerAtThisApplication() throws Exception {
        // mContext is private, so it is set by reflection; without this the controller would keep
        // the Application of an earlier test.
        Field context = LoginProcessController.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(LoginProcessController.getInstance(), RuntimeEnvironment.getApplication());
        // Android's part: signed in, the app's download module binds its offline download service.
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void passwordLoginEndsLoggedIn() throws Exception {
        LoginActivity login = openLoginFromSplash();
        // The title bar switches from SMS-code login to password login; the agreement is ticked.
        login.findViewById(R.id.fast_login_title_bar).findViewById(R.id.tv_login_skip).performClick();
        // Lets the fragment switch commit before its fields are looked up.
        idle(Duration.ofMillis(10));
        login.findViewById(R.id.pwd_login_agreement_brn).performClick();
        // The field is a custom view; editText finds the EditText inside it.
        editText(login.findViewById(R.id.spw_user_name)).setText(PHONE);
        editText(login.findViewById(R.id.spw_user_pwd)).setText("abc123");
        login.findViewById(R.id.tv_login_btn).performClick();
        assertLoggedIn(login);
        // The token's backup is kept in the app's private cache, which other apps cannot read.
        Method backupPath = BackUpTokenUtil.class.getDeclaredMethod("getFilePath");
        backupPath.setAccessible(true);
        // The trailing "/" keeps a sibling folder whose name only starts with the cache path from
        // passing.
        assertTrue(((String) backupPath.invoke(null)).startsWith(ContextManager.getApplication().getCacheDir().getPath() + "/"));
    }

    @Test
    public void smsCodeLoginEndsLoggedIn() throws InterruptedException {
        LoginActivity login = openLoginFromSplash();
        // Shows the SMS-code fragment on the page.
        login.showFastLogin("", true);
        idle(Duration.ofMillis(10));
        View codeLayout = login.findViewById(R.id.fast_login_auto_code);
        editText(login.findViewById(R.id.fast_login_phone_input)).setText(PHONE);
        // Asking for a code makes the server store one for the phone, which the test then reads
        // back instead of receiving an SMS.
        getCodeView(codeLayout).performClick();
        waitFor(() -> server.server().data().object("sms_codes").has(PHONE));
        String code = server.server().data().object("sms_codes").getAsJsonObject(PHONE).get("code").getAsString();
        // A wrong code is refused with the account service's message, and the page stays.
        editText(codeLayout).setText((code.startsWith("0") ? "1" : "0") + code.substring(1));
        login.findViewById(R.id.fast_login_btn).performClick();
        // The service's refusal appears in a popup, not a toast.
        waitFor(() -> popupShows("验证码错误，请重新输入"));
        assertFalse(login.isFinishing());
        // The login button ignores a second tap within OnUnDoubleClickListener's delay.
        Thread.sleep(OnUnDoubleClickListener.DEFAULT_DELAY + 100);
        // After the delay the right code is entered and the same button is tapped again.
        editText(codeLayout).setText(code);
        login.findViewById(R.id.fast_login_btn).performClick();
        assertLoggedIn(login);
        // The code signed in, and only once.
        assertFalse(server.server().data().object("sms_codes").has(PHONE));
    }

    @Test
    public void newAccountSetsItsGradeAfterLogin() {
        LoginActivity login = openLoginFromSplash();
        login.showFastLogin("", true);
        idle(Duration.ofMillis(10));
        View codeLayout = login.findViewById(R.id.fast_login_auto_code);
        // A phone with no account, so the SMS sign-in creates one.
        editText(login.findViewById(R.id.fast_login_phone_input)).setText(NEW_PHONE);
        getCodeView(codeLayout).performClick();
        waitFor(() -> server.server().data().object("sms_codes").has(NEW_PHONE));
        editText(codeLayout).setText(server.server().data().object("sms_codes").getAsJsonObject(NEW_PHONE).get("code").getAsString());
        login.findViewById(R.id.fast_login_btn).performClick();
        // The account has no password yet: the flow asks for one first, then for the grade.
        waitForStart(RuntimeEnvironment.getApplication(), "com.evrirex.parentsmeeting.module.fusionlogin.activity.SettingPwdActivity");
        // Moving the controller on stands in for finishing the password step, which leads to the
        // grade page.
        LoginProcessController.getInstance().next();
        Intent gradePage = waitForStart(RuntimeEnvironment.getApplication(), AreaGradeActivity.class.getName());

        // The grade page is built from the intent the flow started.
        AreaGradeActivity grade = Robolectric.buildActivity(AreaGradeActivity.class, gradePage).setup().get();
        // The grade list is filled by a request, so the test waits for the grade's text to appear
        // before tapping it.
        waitFor(() -> findText(grade.getWindow().getDecorView(), "五年级") != null);
        findText(grade.getWindow().getDecorView(), "五年级").performClick();
        grade.findViewById(R.id.tv_next_setp).performClick();
        // The chosen grade reaches the new account's record on the server.
        waitFor(() -> "5".equals(server.server().data().find("accounts", "name", NEW_PHONE).get("grade_id").getAsString()));
        // It also reaches the app's own user store.
        waitFor(() -> "5".equals(UserBll.getInstance().getMyUserInfoEntity().getGradeCode()));
        // The registration ends with the inviter page (its phone field takes the login's +86); skipped, the home opens.
        Intent invitePage = waitForStart(RuntimeEnvironment.getApplication(), InvitePersonActivity.class.getName());
        InvitePersonActivity invite = Robolectric.buildActivity(InvitePersonActivity.class, invitePage).setup().get();
        // Skipping the inviter page must lead on to the home screen.
        invite.findViewById(R.id.tv_invite_skip).performClick();
        waitForStart(RuntimeEnvironment.getApplication(), HomeV2Activity.class.getName());
    }

    @Test
    public void wrongPasswordAndEmptyPhoneShowTheAppsMessages() {
        LoginActivity login = openLoginFromSplash();
        login.showFastLogin("", true);
        idle(Duration.ofMillis(10));
        // Asking for a code with an empty phone field is refused with a toast.
        getCodeView(login.findViewById(R.id.fast_login_auto_code)).performClick();
        waitFor(() -> toastShows("请输入手机号"));

        // Switches the same page to password login.
        login.showPasswordLogin("", true);
        idle(Duration.ofMillis(10));
        editText(login.findViewById(R.id.spw_user_name)).setText(PHONE);
        editText(login.findViewById(R.id.spw_user_pwd)).setText("wrong123");
        login.findViewById(R.id.tv_login_btn).performClick();
        // A wrong password is answered by the service's message in a popup, and the page stays
        // open.
        waitFor(() -> popupShows("账号或密码错误"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void touristEntryOpensHomeOnTheCourseTab() {
        // A saved tourist grade lets the tourist entry open the home screen directly.
        com.evrirex.common.business.grade.XesGradeUtils.saveTouristGradeId("3");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(com.evrirex.parentsmeeting.module.home.R.id.rl_splash_tourist).performClick();
        Intent home = waitForStart(splash, HomeV2Activity.class.getName());
        // The home screen is asked to open on its course tab.
        assertEquals(HomeV2Activity.TAB_TAG_SEL_COURSE, home.getStringExtra("tabTip"));
    }

    @Test
    public void resetPasswordStaysOpenWhenTheServiceIsUnreachable() {
        // The current server URL is kept so it can be restored in finally.
        String url = System.getProperty("xes.server.url");
        // Nothing listens on port 1 of this machine, so every request of this test fails to
        // connect.
        System.setProperty("xes.server.url", "http://127.0.0.1:1");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class);
            intent.putExtra("phoneNumber", PHONE);
            intent.putExtra("phoneCode", "86");
            intent.putExtra("keyTag", "tag");
            // The extras the reset page reads at start: phone, country code, tag and the page it
            // was opened from.
            intent.putExtra("from", 6);
            ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
            editText(reset.findViewById(R.id.spv_reset_pwd)).setText("abc12345");
            reset.findViewById(R.id.tv_reset_pwd_btn).performClick();
            // The sharing lookup fails, then the password request does: the page keeps the input.
            waitFor(() -> reset.isFinishing() || ShadowToast.shownToastCount() >= 2);
            assertFalse(reset.isFinishing());
            assertEquals("abc12345", editText(reset.findViewById(R.id.spv_reset_pwd)).getText().toString());
        } finally {
            System.setProperty("xes.server.url", url);
        }
    }

    /** Signed in at the account service and in the app's own user store; the login page has closed. */
    private static void assertLoggedIn(LoginActivity login) {
        // waitFor fails with "timed out" if the login page never finishes.
        waitFor(login::isFinishing);
        assertTrue(AppBll.getInstance().isAlreadyLogin());
        assertEquals("10001", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        // The server's own token lookup must resolve the session's token to the same user.
        assertEquals("10001", server.server().data().userByToken(TalAccApiFactory.getTalAccSession().getToken()).get("user_id").getAsString());
        // The finished login process opens the home screen.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Takes the next intent the Application started and expects it to be the home screen.
        assertEquals("com.evrirex.parentsmeeting.module.home.HomeV2Activity", home.getComponent().getClassName());
    }

    /**
     * Taps the splash screen's login button and builds LoginActivity from the intent it started.
     */
    private LoginActivity openLoginFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 400 ms of looper time lets the splash page's delayed work run before the button is
        // tapped.
        idle(Duration.ofMillis(400));
        splash.findViewById(com.evrirex.parentsmeeting.module.home.R.id.tv_splash_login).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search returning the first EditText at or under the view, or null if there is
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** AuthCodeLayout's "获取验证码" view, beside its code field. */
    private static View getCodeView(View codeLayout) {
        // The get-code view is the layout's last child, after the code field.
        ViewGroup group = (ViewGroup) codeLayout;
        return group.getChildAt(group.getChildCount() - 1);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Like findText, but only reports whether a match exists.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The latest popup (LoginActivity's XesToast) shows the text. */
    private static boolean popupShows(String text) {
        // The popup most recently shown in the test Application; false when none has been shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && hasText(popup.getContentView(), text);
    }

    /** The latest toast shows the text (XesToastUtils puts it in the toast's own view). */
    private static boolean toastShows(String text) {
        Toast toast = ShadowToast.getLatestToast();
        // Matches either the plain text of the latest toast or a TextView inside its custom view,
        // since the app may show its text either way.
        return toast != null && (text.equals(ShadowToast.getTextOfLatestToast())
                || toast.getView() != null && hasText(toast.getView(), text));
    }

    /**
     * Advances the main looper's clock by d and runs everything that falls due.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Runs the main looper (the HTTP answers arrive on other threads) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Unlike the address test's helper, this one fails with "timed out" once 30 s pass without
        // the condition holding.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Drains every activity start recorded so far on an Activity or on the Application, keeping
     * the last one whose class matches; the starts of other classes are dropped along the way.
     */
    private static Intent waitForStart(android.content.Context from, String className) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = (from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                    : shadowOf((android.app.Application) from).getNextStartedActivity())) != null) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // Redundant after waitFor succeeds, but it makes the return non-null for callers.
        assertNotNull(found[0]);
        return found[0];
    }
}
