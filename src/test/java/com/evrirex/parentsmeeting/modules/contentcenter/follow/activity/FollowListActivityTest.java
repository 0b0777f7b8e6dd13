/*
 * Checks that a teacher followed from the all-recommended list then appears in my follows, with
 * both pages loading from the test server while signed in. The test resets the server data and
 * signs in, opens FollowListActivity to see its empty state, follows the second recommended
 * teacher, then opens a fresh follows page to see the result. names reads the adapter's data
 * rather than views and marks followed entries with a plus, so list contents and follow state
 * compare as one list of strings. settle pumps the looper and waits for running requests, and
 * signOut waits for outstanding requests before logging out.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.model.FollowModelBean;
import com.evrirex.ui.widget.button.follow.FollowButton;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * "My follows" (/contentcenter/myAttentionList) and "all recommended" (the recommended teachers'
 * "see all"), signed in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void signOut() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // The only test here signs in, so the session is logged out after it without checking its
        // status.
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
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
     * Waits through settle rather than a condition loop: settle's waits on running calls let the
     * login answer arrive, and the assert carries the error text if it failed.
     */
    private static void signIn() throws InterruptedException {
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
        settle();
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /**
     * A followed teacher named X yields "X+", and an unfollowed one yields "X".
     */
    private static List<String> names(BaseFollowListActivity activity) {
        List<String> names = new ArrayList<>();
        for (FollowModelBean.ListBean bean : activity.adapter.getData()) {
            names.add(bean.getCreatorName() + (bean.isFollowed() ? "+" : ""));
        }
        return names;
    }

    @Test
    public void aTeacherFollowedFromTheRecommendedListShowsInMyFollows() throws Exception {
        // The reset comes first so that no follow kept from an earlier test spoils the expected
        // empty list.
        SERVER.server().data().reset();
        signIn();
        FollowListActivity mine = Robolectric.buildActivity(FollowListActivity.class).setup().get();
        // Settles at most 10 times, until the empty-state tip view exists inside the list
        // container.
        for (int i = 0; i < 10 && mine.findViewById(R.id.dlv_follow_list).findViewById(R.id.tv_error_center_refresh_tip) == null; i++) {
            settle();
        }
        assertTrue("nobody followed yet", names(mine).isEmpty());
        assertEquals("关注里还是空的哦",
                ((TextView) mine.findViewById(R.id.dlv_follow_list).findViewById(R.id.tv_error_center_refresh_tip)).getText().toString());

        AllRecommendListActivity all = Robolectric.buildActivity(AllRecommendListActivity.class).setup().get();
        // Settles until the adapter holds data, at most 10 times.
        for (int i = 0; i < 10 && names(all).isEmpty(); i++) {
            settle();
        }
        assertEquals(java.util.Arrays.asList("王老师", "李老师", "张老师"), names(all));
        // Position 1 is the second recommended teacher; findViewByPosition needs that row laid
        // out, which setup and the settles provide.
        View row = all.rvFollow.getLayoutManager().findViewByPosition(1);
        FollowButton follow = row.findViewById(R.id.bt_item_follow);
        follow.performClick();
        // The follow state turns true once the follow request has succeeded, so the loop settles
        // until it does or 10 rounds pass.
        for (int i = 0; i < 10 && !follow.getFollowSate(); i++) {
            settle();
        }
        assertTrue(follow.getFollowSate());
        // Only the tapped teacher carries the plus, so the follow updated that one entry in the
        // adapter's data.
        assertEquals(java.util.Arrays.asList("王老师", "李老师+", "张老师"), names(all));

        // A new follows page loads from the server again, so the teacher is listed only if the
        // server kept the follow.
        mine = Robolectric.buildActivity(FollowListActivity.class).setup().get();
        for (int i = 0; i < 10 && names(mine).isEmpty(); i++) {
            settle();
        }
        assertEquals(java.util.Arrays.asList("李老师+"), names(mine));
    }
}
