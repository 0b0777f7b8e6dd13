/*
 * Drives the message list MsgCollectActivity and the pages it opens, with the ServerRule server
 * answering. Signed in, the list must show the conversations. A private conversation opens
 * MsgSingleMessageActivity, where the messages load, the list loses the unread count and a typed
 * reply appears; another kind opens MsgInteractionMixActivity. Signed out, the list shows the
 * expired-login text, and MsgStackActivity only forwards to the list and finishes. Setup resets
 * the server's data before initialising the account SDK; tear-down waits for outstanding requests
 * and then signs out.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.center.MsgStackActivity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.MsgInteractionMixActivity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.MsgSingleMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The message page (the Mine tab's message icon): the signed-in account's conversations from the
 * stand-in server, each opening its conversation page; signed out, the page shows the server's refusal and no
 * conversation. The old message centre only opens this page.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCollectActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Resetting before each test makes a conversation read in one test unread again in the
        // next.
        server.server().data().reset();
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
    }

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Logs out whatever the state, including after tests that never signed in.
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void showsTheAccountsConversations() {
        signIn();

        MsgCollectActivity activity = Robolectric.buildActivity(MsgCollectActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The first conversation's title is the sign that the list has loaded.
        waitFor(() -> texts(root).contains("王老师"));
        List<String> texts = texts(root);
        // The "2" is an unread count shown as text; the next test expects it to disappear once the
        // conversation is read.
        assertTrue(texts.toString(), texts.contains("今天的作业记得按时提交") && texts.contains("学习服务") && texts.contains("2"));
    }

    /**
     * A private conversation opens the chat page, which shows its messages and reads it (the list comes
     * back without its unread count); a reply typed there is sent and shown. Another kind opens the
     * interaction page with its notice card.
     */
    @Test
    public void aConversationOpensReadsAndTakesAReply() {
        signIn();
        ActivityController<MsgCollectActivity> list = Robolectric.buildActivity(MsgCollectActivity.class).setup();
        View root = list.get().getWindow().getDecorView();
        waitFor(() -> texts(root).contains("王老师"));
        // clickRow climbs from the title text up to the row that handles clicks.
        clickRow(find(root, "王老师"));
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(MsgSingleMessageActivity.class.getName(), opened.getComponent().getClassName());

        // The chat page is built from the very intent the list started, extras included.
        ActivityController<MsgSingleMessageActivity> chat = Robolectric.buildActivity(MsgSingleMessageActivity.class, opened).setup();
        View chatRoot = chat.get().getWindow().getDecorView();
        waitFor(() -> texts(chatRoot).contains("王小明同学，这周的课后作业完成了吗？"));
        assertTrue(texts(chatRoot).toString(), texts(chatRoot).contains("今天的作业记得按时提交"));
        // The list page is still alive behind the chat, so its tree can be watched for the count
        // to vanish.
        waitFor(() -> !texts(root).contains("2"));
        assertFalse(texts(root).toString(), texts(root).contains("2"));

        ((EditText) chatRoot.findViewById(R.id.etInput)).setText("已经完成了");
        chatRoot.findViewById(R.id.tvSend).performClick();
        waitFor(() -> texts(chatRoot).contains("已经完成了"));
        assertTrue(texts(chatRoot).toString(), texts(chatRoot).contains("已经完成了"));
        // The chat page is closed in lifecycle order before the next row is opened.
        chat.pause().stop().destroy();

        // A conversation of another kind, found by its title, must open the interaction page.
        clickRow(find(root, "班主任"));
        opened = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(MsgInteractionMixActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<MsgInteractionMixActivity> mix = Robolectric.buildActivity(MsgInteractionMixActivity.class, opened).setup();
        View mixRoot = mix.get().getWindow().getDecorView();
        waitFor(() -> texts(mixRoot).contains("本周完成3讲直播课和2次课后作业"));
        assertTrue(texts(mixRoot).toString(), texts(mixRoot).contains("本周学习报告已生成"));
        mix.pause().stop().destroy();
        list.pause().stop().destroy();
    }

    /**
     * Pictures picked while the chat page has no first page yet (here the page was refused, its
     * account signed out in the meantime) leave the page up.
     */
    @Test
    public void picturesBeforeTheFirstPageLeaveTheChatUp() {
        signIn();
        ActivityController<MsgCollectActivity> list = Robolectric.buildActivity(MsgCollectActivity.class).setup();
        View root = list.get().getWindow().getDecorView();
        waitFor(() -> texts(root).contains("王老师"));
        clickRow(find(root, "王老师"));
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        // Waits for the list's requests before signing out, so they are answered while still
        // signed in.
        ServerRule.awaitAppRequests();
        // Signing out before the chat page is built makes the server refuse its first page.
        TalAccApiFactory.getTalAccSession().logout(0);

        ActivityController<MsgSingleMessageActivity> chat = Robolectric.buildActivity(MsgSingleMessageActivity.class, opened).setup();
        // Lets the refused first-page request come back first, so the chat page has no first page
        // when the pictures arrive.
        ServerRule.awaitAppRequests();
        // An OK result with an empty intent under request code 188 plays the picked pictures; the
        // page must stay up.
        shadowOf(chat.get()).callOnActivityResult(188, Activity.RESULT_OK, new Intent());
        assertFalse(chat.get().isFinishing());
        chat.pause().stop().destroy();
        list.pause().stop().destroy();
    }

    /**
     * Climbs the parents until one has a click listener. A view with no clickable ancestor would
     * end in an exception once the climb leaves the view tree.
     */
    private static void clickRow(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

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
    }

    @Test
    public void signedOutShowsNoConversation() {
        MsgCollectActivity activity = Robolectric.buildActivity(MsgCollectActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Without a session, the list shows the server's refusal text.
        waitFor(() -> texts(root).contains("登录已过期，请重新登录"), 30000);
        assertTrue(texts(root).toString(), texts(root).contains("登录已过期，请重新登录"));
        assertFalse(texts(root).contains("王老师"));
    }

    @Test
    public void theOldMessageCentreOpensThisPage() {
        // Just setting the old centre up must start the list page and finish the old centre.
        MsgStackActivity old = Robolectric.buildActivity(MsgStackActivity.class).setup().get();
        assertEquals(MsgCollectActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        assertTrue(old.isFinishing());
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        waitFor(condition, 30000);
    }

    /**
     * Idles the main looper in 5 ms steps until the condition holds or the time runs out. It never
     * fails by itself, so each call is followed by an assertion.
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
     * Collects the text of each shown TextView, depth-first; text in a hidden group is skipped
     * because isShown checks the ancestors too.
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
