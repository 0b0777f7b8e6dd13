/*
 * Walks a signed-in student from a course's plan list to the AQiu practice page, then plays the
 * courseware by calling the xesApp object that the page registered on its web view. openFirstGame
 * builds each page from the intent the previous one started: PlanActivityV2, then
 * AQiuHomeActivity, then AQiuPracticeActivity. The two tests differ only in the answer handed to
 * onFinished, and both check the screen and the server's aq-submissions list. tearDown waits for
 * requests, signs out and resets the server's data, so each test counts submissions from zero.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.AQWebInjector;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivityV2;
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

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The AQiu practice of a lesson (/studycenter/aqiuPractice, the course plan list's study plan entry): the lesson's games and the account's
 * coins; a game opens in the practice page, whose courseware hands its answer to xesApp.onFinished:
 * the answer is sent and the first one's gold shows; an empty answer is refused and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AQiuPracticeActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        // With the data reset here, the first test can expect exactly one aq-submissions entry and
        // the second none.
        server.server().data().reset();
    }

    @Test
    public void aGamesAnswerIsSentAndItsGoldShows() {
        AQiuPracticeActivity practice = openFirstGame();
        // The plan id carried from the home page's game card into the practice page's intent.
        assertEquals("p102", practice.getIntent().getStringExtra("a_qiu_plan_id"));
        // Called directly, as the courseware's script would call xesApp.onFinished; the reply
        // lands on the main looper, hence the wait below.
        courseware(practice).onFinished("{\"answers\":[3,5]}", 42);
        View root = practice.getWindow().getDecorView();
        // waitFor returns quietly after 30 s, so the assertion on the next line is what fails the
        // test.
        waitFor(() -> find(root, "+10 金币") != null);
        assertTrue(find(root, "+10 金币") != null);
        assertEquals(1, server.server().data().list("aq-submissions").size());
        // The json field of the recorded submission holds the answer string exactly as it was
        // handed over.
        assertEquals("{\"answers\":[3,5]}", server.server().data().list("aq-submissions").get(0).getAsJsonObject().get("json").getAsString());
    }

    @Test
    public void anEmptyAnswerIsRefusedAndThePageCloses() {
        AQiuPracticeActivity practice = openFirstGame();
        // An empty answer string: the page must finish without posting anything.
        courseware(practice).onFinished("", 5);
        waitFor(practice::isFinishing);
        assertTrue(practice.isFinishing());
        assertEquals(0, server.server().data().list("aq-submissions").size());
    }

    /**
     * Returns the practice page for the home page's first game card, with a student signed in.
     * Robolectric records startActivity calls instead of launching them, so each step reads the
     * next started intent from the page's shadow and builds that activity itself.
     */
    private static AQiuPracticeActivity openFirstGame() {
        signIn();
        // The course's plan list (study tab → the course) shows the server's study plan entry, whose
        // jumpUrl names the practice's route through the app's scheme.
        Intent plans = new Intent(RuntimeEnvironment.getApplication(), PlanActivityV2.class)
                .putExtra("stuCouId", "8101").putExtra("code", "1");
        PlanActivityV2 list = Robolectric.buildActivity(PlanActivityV2.class, plans).setup().get();
        View entry = list.findViewById(R.id.study_plan_layout);
        // The entry becomes visible only after the plan list's data has arrived, hence the wait
        // before clicking.
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        // The plan list is registered with BaseApplication only around the click and is removed
        // before its started intent is read.
        BaseApplication.getInstance().addActivty(list);
        list.findViewById(R.id.study_plan_con_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseApplication.getInstance().removeActivty(list);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AQiuHomeActivity.class.getName(), intent.getComponent().getClassName());
        AQiuHomeActivity home = Robolectric.buildActivity(AQiuHomeActivity.class, intent).setup().get();
        View root = home.getWindow().getDecorView();
        // Both the game title and the coin count 120 must show before the list is counted, so the
        // count is taken only after the data has arrived.
        waitFor(() -> find(root, "数字连连看") != null && find(root, "120") != null);
        // The header, the two games and the report card.
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.rv_aqiu_home_list)).getAdapter().getItemCount());
        // The game card's background is the tap target; the intent it starts is the game's
        // practice page.
        home.findViewById(R.id.iv_aq_card_bg).performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(AQiuPracticeActivity.class.getName(), game.getComponent().getClassName());
        return Robolectric.buildActivity(AQiuPracticeActivity.class, game).setup().get();
    }

    /** The object the practice page hands its courseware as xesApp. */
    private static AQWebInjector courseware(AQiuPracticeActivity practice) {
        // The X5 web view hands its scripts to the system web view it holds.
        WebView web = systemWebView(practice.findViewById(R.id.wv_aq_web));
        // getJavascriptInterface returns the object the page added under the name xesApp; the cast
        // fails if some other object was registered there.
        return (AQWebInjector) shadowOf(web).getJavascriptInterface("xesApp");
    }

    /**
     * Depth-first search for the first android.webkit.WebView at or below view; returns null when
     * there is none.
     */
    private static WebView systemWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition gives a view that is not a group zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same password login as in the other tests, awaited through waitFor; a refused login
     * stores its message, which the assertion then prints.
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

    /**
     * A small functional interface, so that the lambdas passed to waitFor can be evaluated again
     * on every poll.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 5 ms between checks, for at most
     * 30 s. It returns without failing on timeout, which leaves the failure to the caller's
     * assertion. An interruption becomes an AssertionError, so the helper needs no throws clause.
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
     * Depth-first search for a TextView whose text equals the string exactly; isShown rules out a
     * view that is hidden itself or sits under a hidden parent.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
