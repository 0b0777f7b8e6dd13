/*
 * Drives the creator page the way another screen reaches it, by starting its router link, and
 * checks what it shows against the test server's data. Every test goes through open, which starts
 * the link from a blank activity, asserts that the router resolved it to CreatorDetailNewActivity,
 * builds that page from the captured intent and settles it. settle pumps the main looper and waits
 * on the shared OkHttp dispatcher, so loaded data is on screen before find searches the view tree
 * for text. The sign-in test signs in while the page is stopped, and tearDown waits for
 * outstanding app requests before signing out.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity.CreatorDetailNewActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorIntroduceLayout;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The creator page as a teacher's link opens it (the public lecture's and the live room's
 * contentcenter/creatorDetail link): the header and the creator's feed from the stand-in; an
 * unknown creator shows the server's message on the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatorDetailNewActivityTest {

    /**
     * The class rule keeps one test server for all tests in the class, and the page's requests are
     * answered by it.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void theCreatorShowsHisHeaderAndFeed() throws Exception {
        // open wraps these parameters as the router's {"p": ...} payload; creator 101 is one the
        // server has data for.
        ActivityController<?> page = open("{\"creatorId\":101,\"teacherId\":9001,\"destination\":2}");
        View root = page.get().getWindow().getDecorView();
        // find matches by containment, starting at the decor view, so the name can sit anywhere in
        // the header.
        assertNotNull(find(root, "王老师"));
        // the creator's introduction stands above the feed, which the list shows once scrolled to
        RecyclerView list = page.get().findViewById(R.id.mall_teacher_detail_recycler);
        // scrollToPosition only asks for a layout, and settle afterwards lets the list lay out and
        // bind the rows before the search.
        list.scrollToPosition(1);
        settle();
        assertNotNull(find(root, "三步读懂一篇文言文"));
        page.pause().stop().destroy();
    }

    @Test
    public void anUnknownCreatorShowsTheServersMessage() throws Exception {
        // Creator 999 has no record on the server, so the page ends on its empty state showing the
        // server's message text.
        ActivityController<?> page = open("{\"creatorId\":999,\"teacherId\":1,\"destination\":1}");
        assertNotNull(find(page.get().getWindow().getDecorView(), "该老师主页不存在"));
        page.pause().stop().destroy();
    }

    @After
    public void tearDown() {
        // The wait comes before the sign-out so that the page's late requests are answered under
        // the session they were sent with.
        ServerRule.awaitAppRequests();
        // Only a signed-in session (status 1) is logged out, and in this class only the sign-in
        // test leaves one.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    /**
     * Signs in while the page is in the background, then brings it back. The reload must replace
     * the introduction header rather than add a second one, and the fresh header must be first in
     * the adapter's header layout with the server's text in it.
     */
    @Test
    public void aSignInWhileAwayReloadsOneIntroductionAtTheTop() throws Exception {
        ActivityController<?> page = open("{\"creatorId\":101,\"teacherId\":9001,\"destination\":1}");
        // The page is stopped before signIn, so the sign-in happens while it is away and the
        // reload runs on restart.
        page.pause().stop();
        signIn();
        page.restart().resume();
        settle();
        RecyclerView list = page.get().findViewById(R.id.mall_teacher_detail_recycler);
        LinearLayout headers = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout();
        // Counts every introduction among the headers, so a duplicate left by the reload would
        // make this 2 and fail the assert below.
        int introductions = 0;
        for (int i = 0; i < headers.getChildCount(); i++) {
            if (headers.getChildAt(i) instanceof CreatorIntroduceLayout) {
                introductions++;
            }
        }
        assertEquals(1, introductions);
        assertTrue(headers.getChildAt(0) instanceof CreatorIntroduceLayout);
        assertNotNull(find(headers.getChildAt(0), "北京师范大学中文系毕业"));
        assertNotNull(find(headers.getChildAt(0), "孩子说王老师的课最有意思"));
        page.pause().stop().destroy();
    }

    /**
     * Initialises the account SDK and logs in the test account by password. Either callback stores
     * its outcome in the same reference, the token on success and the error text on failure, so
     * the loop below stops on either.
     */
    private static void signIn() throws Exception {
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
        // Polls for up to 30 s, idling the main looper every 5 ms so that the SDK's callback,
        // posted there, gets to run.
        for (long end = System.currentTimeMillis() + 30000; login.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // When the login failed, the stored error text becomes the assertion message instead of a
        // token.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private static ActivityController<?> open(String param) throws Exception {
        // A 16 ms frame delay makes frame callbacks run as the looper's clock advances, about one
        // display frame apart.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The parameters become {"p": param}, URI-encoded into the link's d query value, while m
        // picks the creator page module path.
        StartPath.start(from, "xeswangxiao://xrsApp?m=contentcenter/creatorDetail&d=" + Uri.encode("{\"p\":" + param + "}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric the router's start is only recorded on the launching activity, so the
        // intent is taken from there and checked.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CreatorDetailNewActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the page through create, start and resume and makes it visible.
        ActivityController<?> page = Robolectric.buildActivity(CreatorDetailNewActivity.class, started).setup();
        settle();
        return page;
    }

    private static void settle() throws Exception {
        // the page's steps on the main looper; while a request is on its way, the clock waits for its
        // answer (at most 30 s), so that a slow machine sees what a fast one does
        long end = System.currentTimeMillis() + 30000;
        // Twenty rounds, each moving the looper's clock by 500 ms, let delayed work up to about 10
        // s of looper time run. The 30 s wall-clock end is shared by all rounds, so it caps the
        // total wait for requests.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text contains the given text, or
     * null if none does.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
