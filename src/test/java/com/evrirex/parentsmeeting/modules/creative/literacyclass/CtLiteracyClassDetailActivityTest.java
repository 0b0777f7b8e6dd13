/*
 * Opens the literacy class page through the module router with a course's ids, then checks the
 * page against data from the ServerRule. It covers chapters, comments, the section handed to the
 * player, a like stored on the server and seen on a second visit, and the share flow up to a
 * failed channel. open() initialises the router, starts the module from a bare activity and builds
 * the page from the resulting intent. idle() moves the main looper forward between steps. texts()
 * collects every visible text, both for checks and for failure messages.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.share.XesShareActivity;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.activity.CtLiteracyClassDetailActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/**
 * The literacy class as the study centre's light-class item opens it (module studiousworld with the
 * course's ids): the course, its chapters and comments from the stand-in, the lesson's first section
 * handed to the player with its play address; a like of the course is kept by the stand-in and counted
 * on the next visit; the share button opens the share panel, whose channels answer through the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CtLiteracyClassDetailActivityTest {

    /**
     * Class rule, so the like stored in the first visit is still on the server for the second
     * visit in the same test.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void theClassListsItsChaptersAndAStoredLikeIsCounted() throws Exception {
        ActivityController<CtLiteracyClassDetailActivity> page = open();
        View root = page.get().getWindow().getDecorView();
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("第1讲 树叶的秘密"));
        // 52 is the like count the page shows before the like; the second visit must show 53.
        assertTrue(texts.toString(), texts.contains("52"));
        // The lesson's first section is handed to the player with its play address from the stand-in.
        assertEquals("树叶为什么是绿色的", page.get().getPlayerControlHelper().getCurSectionItemInfo().name);
        // The section id in the play address begins with 9101, the planId passed in open().
        assertTrue(page.get().getPlayerControlHelper().getCurPlayUrl(), page.get().getPlayerControlHelper().getCurPlayUrl().endsWith("/ability/section/video.wav?sectionId=9101-1"));
        RecyclerView comments = page.get().findViewById(R.id.rv_comment);
        // Comments are rows of a RecyclerView, so the last one must be scrolled into view before
        // its text is in the tree.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        idle();
        assertTrue(texts(root).toString(), texts(root).contains("孩子每天都要看，讲得特别生动"));

        comments.scrollToPosition(0);
        idle();
        // Taps the like button; idle() then lets the request reach the server.
        page.get().findViewById(R.id.like_inner_rl).performClick();
        idle();
        // Exactly one like must be stored after a single tap.
        assertEquals(1, SERVER.server().data().list("literacy-likes").size());
        page.pause().stop().destroy();

        // A fresh page reads the stored like from the server, so the count must now be 53.
        ActivityController<CtLiteracyClassDetailActivity> again = open();
        assertTrue(texts(again.get().getWindow().getDecorView()).contains("53"));
        again.pause().stop().destroy();
    }

    @Test
    public void shareOpensThePanelAndWeChatAnswersThroughThePage() throws Exception {
        ActivityController<CtLiteracyClassDetailActivity> page = open();
        // the course's share item (its share params) lets the share button open the share panel
        page.get().findViewById(R.id.shae_inner_rl).performClick();
        idle();
        // The share panel is started as its own activity; its intent is built into a real activity
        // below.
        Intent panel = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(XesShareActivity.class.getName(), panel.getComponent().getClassName());
        ActivityController<XesShareActivity> share = Robolectric.buildActivity(XesShareActivity.class, panel).setup();
        GridView channels = share.get().findViewById(com.evrirex.lib.share.R.id.gv_xes_share_content);
        // WeChat, moments, QQ, QZone and the link
        assertEquals(5, channels.getAdapter().getCount());
        // Clicks position 0, the first channel in the grid.
        channels.performItemClick(null, 0, 0);
        // Confirms the alert dialog that the channel click raises, which lets the share go ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // no WeChat app on this device: the share fails and the page's listener says so
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("还未安装微信哦"));
        assertTrue(ShadowToast.showedToast(page.get().getString(R.string.ct_literacy_share_fail)));
        share.pause().stop().destroy();
        page.pause().stop().destroy();
    }

    @Test
    public void itsOwnStartWithoutExtrasOpensThePage() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page's own start helper, called without extras, must still open a working page.
        CtLiteracyClassDetailActivity.start(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        ActivityController<CtLiteracyClassDetailActivity> page = Robolectric.buildActivity(CtLiteracyClassDetailActivity.class, started).setup();
        idle();
        // isShown is true only if the page's window view is visible, so a page that finished or
        // failed at start does not pass.
        assertTrue(page.get().getWindow().getDecorView().isShown());
        page.pause().stop().destroy();
    }

    private static ActivityController<CtLiteracyClassDetailActivity> open() throws Exception {
        // The router is initialised before the module is started, so the module name can be
        // resolved.
        XrsARouter.init();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Module module = new Module();
        module.moduleName = "studiousworld";
        Bundle bundle = new Bundle();
        // The page's ids go as one JSON string under extrakey_jsonparam; planId 9101 reappears in
        // the expected play address.
        bundle.putString("extrakey_jsonparam", "{\"stuCouId\":\"1\",\"courseId\":\"8801\",\"planId\":\"9101\",\"planName\":\"第1讲 树叶的秘密\"}");
        ModuleHandler.start(from, new ModuleData(module, bundle));
        idle();
        // Reads the intent the module handler started and checks that it targets the literacy
        // class page.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CtLiteracyClassDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CtLiteracyClassDetailActivity> page = Robolectric.buildActivity(CtLiteracyClassDetailActivity.class, started).setup();
        idle();
        return page;
    }

    /**
     * Does not wait on HTTP calls: 20 rounds give 1 s of real sleep and 10 s of looper time, so
     * responses have to arrive within that real time.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Collects every TextView's text in depth-first order; String.valueOf turns a null text into
     * "null" instead of failing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
