/*
 * Checks the English name page against data from the test server. The first test signs in, sets
 * student id 10001 and sex 1, waits for the names, and picks one. The pick must reach the activity
 * result, the local user info and the server's user record. The second test types a search and
 * checks which characters of a result are coloured. The third replaces the server's list for key 1
 * with a single name and taps the second recommendation slot. signIn, waitFor, texts and find are
 * shared helpers, and tearDown resets the session and server data after each test.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.google.gson.JsonArray;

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
 * The English name page (/personals/englishname): the names for the account's sex from the
 * stand-in server, sorted under their letters; a chosen name is saved through the account service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingEnglishNameActivityTest {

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
    public void choosesANameForTheAccountsSex() {
        // Calls signIn first, because the profile edit below and the save at the end act on the
        // signed-in account.
        signIn();

        // Student id 10001 and sex 1 are committed before the page opens, because the page reads
        // them when it starts its request.
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").setSex(1).commit();

        SettingEnglishNameActivity activity = Robolectric.buildActivity(SettingEnglishNameActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Adam"));
        List<String> texts = texts(root);
        // The boys' names, the first of each letter marked with it; no girls' names.
        assertTrue(texts.toString(), texts.contains("Alex") && texts.contains("B") && !texts.contains("Alice"));

        // find returns the first TextView that matches depth-first, whether or not it is visible.
        find(root, "Adam").performClick();
        // The page finishes only after the save succeeds, so waiting for isFinishing orders the
        // three checks below after the save.
        waitFor(activity::isFinishing);
        assertEquals("Adam", shadowOf(activity).getResultIntent().getStringExtra("englishName"));
        assertEquals("Adam", UserBll.getInstance().getMyUserInfoEntity().getEnglishName());
        // Looks up the server's record by the current session token and reads its en_name field.
        assertEquals("Adam", server.server().data().userByToken(TalAccApiFactory.getTalAccSession().getToken()).get("en_name").getAsString());
    }

    /** A search typed with a capital letter highlights it in the matching names. */
    @Test
    public void searchHighlightsAKeywordTypedInCapitals() {
        signIn();
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").setSex(1).commit();

        SettingEnglishNameActivity activity = Robolectric.buildActivity(SettingEnglishNameActivity.class).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Adam"));
        ((EditText) activity.findViewById(R.id.et_groupclass_setting_english_name_search)).setText("Ad");
        View results = activity.findViewById(R.id.rv_setting_english_name_search_list);
        // find is used here rather than texts, so the match is looked for in the results list
        // only.
        waitFor(() -> find(results, "Adam") != null);
        Spanned name = (Spanned) ((TextView) find(results, "Adam")).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        // One span from 0 to 2 means exactly the two matched characters are coloured. With keyword
        // Ad and name Adam, the match starts at index 0 and ends at 0 + 2.
        assertEquals(1, spans.length);
        assertEquals(0, name.getSpanStart(spans[0]));
        assertEquals(2, name.getSpanEnd(spans[0]));
    }

    @Test
    public void anEmptyRecommendationSlotDoesNothingOnTap() {
        // Only the SDK is initialised here, with no sign-in; the page still loads names for the
        // sex set below.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        JsonArray oneName = new JsonArray();
        oneName.add("Adam");
        // JsonObject.add replaces any existing member named 1, so the server returns just this one
        // name.
        server.server().data().object("mine-english-names").add("1", oneName);
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setSex(1).commit();

        SettingEnglishNameActivity activity = Robolectric.buildActivity(SettingEnglishNameActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Adam"));
        // one name gives one recommendation; the second slot stays empty
        root.findViewById(R.id.tv_setting_english_name_2).performClick();
        // Runs posted main-thread work, so a finish triggered by the tap would already show in
        // isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; it returns
     * null when none does, and visibility is not checked.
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

    /**
     * Initialises the SDK and logs in with fixed credentials. It blocks until a callback arrives,
     * then fails with the error message if the result is not a token.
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

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        waitFor(condition, 30000);
    }

    /**
     * Runs the main looper in 5 ms steps until the condition holds or the given number of
     * milliseconds has passed. It returns silently on timeout, so the caller's next assertion
     * reports the failure.
     */
    private static void waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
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
     * Collects depth-first the text of each shown TextView; hidden or detached views are skipped.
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
