/*
 * Drives the image-text comment page end to end under Robolectric against the ServerRule server.
 * open() routes to the page through EvriRexRouter, builds it from the intent the router started
 * and fires the web view's onPageFinished so the comment list loads; signIn() logs a user in first
 * so posting has a session. Checks read the visible texts through texts() and the server's stored
 * comments through comments(), polling with waitFor() because answers arrive off the main thread.
 * The server data and the login session outlive a test, so tearDown waits for pending requests,
 * signs out and resets the data, in that order.
 */
package com.evrirex.contentcommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.contentcommon.R;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

import org.junit.After;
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
 * An image-text content's comments (/imageText/commentContainer with its url and itemId): once the
 * page has loaded, its comments show from the stand-in server; a signed-in user's comment shows at
 * the top and stays after a reload; an empty comment cannot be sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ImageTextCommentActivityTest {

    /**
     * A class rule, so both tests share one server; its comment data is what comments() reads and
     * tearDown resets.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The itemId 9001 here is the same key comments() reads under comment-topics, and this URL is
     * also the one handed to onPageFinished in open().
     */
    private static final String URL = "https://www.site-alpha.example/h5/article.html?itemId=9001";

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Runs only after awaitAppRequests has returned, so no answer to this test's page lands
        // after the session is gone.
        TalAccApiFactory.getTalAccSession().logout(0);
        // Restores the seeded data, so the comment posted by the first test and the 20 replies
        // added by the second do not carry over; the first test counts on exactly 2 stored
        // comments when it starts.
        server.server().data().reset();
    }

    @Test
    public void listsCommentsPostsOneThatAReloadKeepsAndRefusesAnEmptyOne() throws Exception {
        // Signed in before the page opens, so the first load and the later send both run with a
        // session.
        signIn();
        ImageTextCommentActivity page = open();
        View root = page.getWindow().getDecorView();
        // The first wait absorbs the server round trip; once one seeded text shows, the other two
        // are expected to be on screen already.
        waitFor(() -> texts(root).contains("每天坚持阅读二十分钟效果很好"));
        assertTrue(texts(root).toString(), texts(root).contains("这篇文章讲得很清楚，孩子一看就懂了"));
        assertTrue(texts(root).toString(), texts(root).contains("乐乐妈妈"));

        // The comment box: send stays off while the input is empty.
        root.findViewById(R.id.tv_browser_write_comment).performClick();
        // Runs the work the click posted, so the comment dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView send = dialog.findViewById(R.id.tv_send_comment);
        TextView input = dialog.findViewById(R.id.et_write_comment);
        // Whitespace only: send must stay disabled, and the forced click below must store nothing,
        // leaving the server's count at its seeded 2.
        input.setText("   ");
        assertFalse(send.isEnabled());
        send.performClick();
        // Reads the server's store, not the screen, so it shows that no request added a comment.
        assertEquals(2, comments().size());

        input.setText("我家孩子也很喜欢");
        assertTrue(send.isEnabled());
        // After this send the new text must appear and the stored count go from 2 to 3.
        send.performClick();
        waitFor(() -> texts(root).contains("我家孩子也很喜欢"));
        assertEquals(3, comments().size());

        // A new page of the same content lists it again, from the server.
        ImageTextCommentActivity again = open();
        // A fresh page instance loads its list from the server again, so finding the posted text
        // here shows it was stored and not only added to the first page's list.
        View root2 = again.getWindow().getDecorView();
        waitFor(() -> texts(root2).contains("我家孩子也很喜欢"));
        assertTrue(texts(root2).toString(), texts(root2).contains("小明"));
    }

    @Test
    public void aCommentsRepliesShowToTheLastPastAFullPage() throws Exception {
        // 20 more replies to the first comment: its first reply, the oldest, is the 21st, on the
        // second page of 20
        com.google.gson.JsonArray replies = comments().get(0).getAsJsonObject().getAsJsonArray("replies");
        // Appends 20 deep copies of the first existing reply, with commentId 101 to 120 and
        // numbered contents, so the comment has 21 replies; each copy is a separate object, so
        // changing its properties leaves the original reply as it was.
        for (int i = 1; i <= 20; i++) {
            com.google.gson.JsonObject reply = replies.get(0).getAsJsonObject().deepCopy();
            reply.addProperty("commentId", 100 + i);
            reply.addProperty("content", "回复" + i);
            // Each copy is one minute later than the last: i = 20 gives 1765703600000 + 1200000 =
            // 1765704800000.
            reply.addProperty("createTime", 1765703600000L + i * 60000L);
            replies.add(reply);
        }
        // The data is edited before the page opens, so its first load already reports 21 replies.
        signIn();
        View root = open().getWindow().getDecorView();
        // Waits for the label that carries the reply count 21, which only shows once the count
        // from the edited data reached the page.
        waitFor(() -> texts(root).contains("查看全部21条回复"));
        View more = find(root, "查看全部21条回复");
        // The label itself may have no listener, so this climbs the parents to the nearest view
        // that has one and clicks that.
        while (!more.hasOnClickListeners()) {
            more = (View) more.getParent();
        }
        more.performClick();
        // The reply detail view is looked up under the page's root after the click.
        View detail = root.findViewById(R.id.rl_video_comment_detail);
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(R.id.rv_comment_detail);
        // scrolled to its end, the list asks for its next page
        waitFor(() -> {
            // The item count is read again every round, so after page 2 arrives the next pass
            // scrolls to the new end.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(detail).toString().contains("同感，收藏了");
        });
        // waitFor gives up silently after 30 s, so this assertion is what fails, printing the
        // detail's texts.
        assertTrue(texts(detail).toString(), texts(detail).toString().contains("同感，收藏了"));
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; returns the
     * first match in child order, or null. Unlike texts(), it does not check visibility.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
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
     * Path comment-topics, then 9001, then comments in the server's data; the second test edits
     * the arrays it returns before the page opens.
     */
    private static com.google.gson.JsonArray comments() {
        return server.server().data().object("comment-topics").getAsJsonObject("9001").getAsJsonArray("comments");
    }

    /**
     * Goes through EvriRexRouter as the app does, then builds the page from the intent the router
     * started, since Robolectric only records that start and does not launch the activity.
     */
    private static ImageTextCommentActivity open() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", URL);
        EvriRexRouter.startModule(host, "/imageText/commentContainer", bundle);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Fails early if the route name does not resolve to this page.
        assertEquals(ImageTextCommentActivity.class.getName(), started.getComponent().getClassName());
        ImageTextCommentActivity page = Robolectric.buildActivity(ImageTextCommentActivity.class, started).setup().get();
        // Runs what the page posted while it was being set up, before the load callback is fired.
        shadowOf(Looper.getMainLooper()).idle();
        // The web engine reports the article loaded, as a device's would.
        // (the header with the article is a row of the comment list, so it is reached through the page)
        java.lang.reflect.Field field = ImageTextCommentActivity.class.getDeclaredField("wvBrowser");
        field.setAccessible(true);
        WebView web = (WebView) ((com.evrirex.lib.corebrowser.view.XesWebView) field.get(page)).getView();
        // Calls the installed client's onPageFinished directly; the idle after it runs what that
        // callback posts.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Initialises the account SDK, then logs in by password and waits for either callback; an
     * error is stored as its message string, so the assertion below fails showing that message.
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
        // If neither callback comes within 30 s, the value stays null and the instanceof check
        // fails with the text null.
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /**
     * Lets the tests pass a lambda that returns true once the awaited state is reached.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s: each round idles the main looper so posted callbacks run, then sleeps
     * 5 ms to let background answers arrive. On timeout it returns without failing, so callers
     * assert after it.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Collects the text of every TextView that isShown, depth first; isShown is false inside a
     * hidden ancestor, so the list holds what a user sees. Callers use contains on the list for an
     * exact text, or on its toString for a substring.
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
