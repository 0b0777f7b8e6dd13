package com.evrirex.parentsmeeting.modules.contentcenter.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment.SearchEditFragment;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment.SearchResultFragment;

import com.evrirex.common.manager.PopupMgr;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import server.ServerRule;

/**
 * The search page (/contentcenter/searchList) against the stand-in server: its hot words, the
 * results of a word and the page a word without match gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchIndexActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The popup queue is app-wide: the home's popups must not stay queued for later tests. */
    @After
    public void clearPopups() {
        PopupMgr.getInstance().clear();
    }

    /** Lets the main looper and the HTTP threads run. */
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

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static SearchEditFragment editPage(SearchIndexActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchEditFragment) {
                return (SearchEditFragment) fragment;
            }
        }
        throw new AssertionError("no edit page");
    }

    /** A link of the app's scheme, queued as JumpActivity queues it, opens the search page with its word. */
    @Test
    public void appLinkOpensTheSearchPage() {
        XrsARouter.init();
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseApplication.getInstance().addActivty(home);
        JumpBll jumpBll = JumpBll.getInstance(home);
        jumpBll.addJumpTask(jumpBll.createJumpEntity(Uri.parse("xeswangxiao://xrsApp?m=contentcenter%2FsearchList&d="
                + Uri.encode("{\"p\":{\"keyword\":\"数学\"}}"))));
        jumpBll.jump2TargetActivity();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchIndexActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("extrakey_jsonparam").contains("数学"));
    }

    @Test
    public void hotWordsThenResultsThenTheNoMatchPage() throws Exception {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        SearchIndexActivity activity = Robolectric.buildActivity(SearchIndexActivity.class).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "英语阅读"));

        editPage(activity).search("数学");
        settle();
        assertTrue(shows(root, "三年级数学思维提升"));
        assertFalse(shows(root, "没有找到相关内容"));

        SearchIndexActivity another = Robolectric.buildActivity(SearchIndexActivity.class).setup().get();
        settle();
        editPage(another).search("火星");
        settle();
        assertTrue(shows(another.getWindow().getDecorView(), "没有找到相关内容"));
    }

    /** The result page's retry puts its answer in place of the page that already shows, with no error over it. */
    @Test
    public void theResultPageSearchedAgainShowsItsResults() throws Exception {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        SearchIndexActivity activity = Robolectric.buildActivity(SearchIndexActivity.class).setup().get();
        settle();
        editPage(activity).search("数学");
        settle();
        SearchResultFragment result = (SearchResultFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        result.search("数学", result.getView());
        settle();
        assertTrue(shows(result.getView(), "三年级数学思维提升"));
        assertFalse(shows(result.getView().findViewById(R.id.xesmall_search_result_merge_loading_view), ""));
    }
}
