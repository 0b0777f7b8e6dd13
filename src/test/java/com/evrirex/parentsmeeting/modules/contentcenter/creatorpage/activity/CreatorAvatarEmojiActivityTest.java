/*
 * Tests the creator's sticker list: a signed-in user taps add on a sticker, the row turns to its
 * added state, and a new page opened from a fresh intent shows that the server kept the change.
 * open launches the page through CreatorAvatarEmojiActivity.startActivity from a blank activity
 * and builds it from the recorded intent. waitFor pumps the main looper until a condition holds or
 * 30 s pass. signIn has to run before open so that the list loads as the signed-in user. tearDown
 * waits for outstanding requests, signs out and resets the server data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The creator's stickers, as the creator page's avatar opens them: a signed-in user adds one, the
 * stand-in keeps it, and the list opened again shows it added.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatorAvatarEmojiActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        // Resetting the server data makes a sticker added here start out not added in the next
        // test.
        SERVER.server().data().reset();
    }

    @Test
    public void anAddedStickerIsKept() {
        signIn();
        ActivityController<?> page = open();
        RecyclerView list = page.get().findViewById(R.id.rv_activity_avatar_emoji_list);
        // waitFor returns without failing on timeout, so rows that never came would first show up
        // below as a null child.
        waitFor(() -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        // The tap sends the add request to the server for the first sticker.
        first.findViewById(R.id.tv_item_creator_avatar_emoji_add).performClick();
        // The added button turns visible only after the server's answer has come back and the row
        // has been rebound.
        waitFor(() -> first.findViewById(R.id.bt_item_creator_avatar_emoji_added).getVisibility() == View.VISIBLE);
        page.pause().stop().destroy();

        // A second page loads the list from the server again, so the added state can only come
        // from what the server kept.
        ActivityController<?> again = open();
        RecyclerView listAgain = again.get().findViewById(R.id.rv_activity_avatar_emoji_list);
        waitFor(() -> listAgain.getChildCount() > 0);
        assertEquals(View.VISIBLE, listAgain.getChildAt(0).findViewById(R.id.bt_item_creator_avatar_emoji_added).getVisibility());
        // The second row still offers add, which shows that the kept change belongs to the tapped
        // sticker alone.
        assertEquals(View.VISIBLE, listAgain.getChildAt(1).findViewById(R.id.tv_item_creator_avatar_emoji_add).getVisibility());
        again.pause().stop().destroy();
    }

    @Test
    public void theTappedStickerWaitsOnItsOwnRow() {
        signIn();
        ActivityController<?> page = open();
        RecyclerView list = page.get().findViewById(R.id.rv_activity_avatar_emoji_list);
        // Waits for at least two rows so that the row after the tapped one can be checked.
        waitFor(() -> list.getChildCount() > 1);
        View first = list.getChildAt(0);
        // The asserts that follow run without idling the looper, so the add request's answer has
        // not been delivered to the row yet.
        first.findViewById(R.id.tv_item_creator_avatar_emoji_add).performClick();
        // the answer is not in yet: the tapped row spins, the row bound after it keeps its add button
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_item_creator_avatar_emoji_loading).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_item_creator_avatar_emoji_add).getVisibility());
        page.pause().stop().destroy();
    }

    private static ActivityController<?> open() {
        Activity creatorPage = Robolectric.buildActivity(Activity.class).setup().get();
        // startActivity records its intent on the blank activity instead of opening a page; a
        // fresh ImageView stands in the avatar's place.
        CreatorAvatarEmojiActivity.startActivity(creatorPage, 101, "", new ImageView(creatorPage), "101", "1");
        Intent started = shadowOf(creatorPage).getNextStartedActivity();
        return Robolectric.buildActivity(CreatorAvatarEmojiActivity.class, started).setup();
    }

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
        // The reference is set in both callbacks, so the wait also ends on a failed login, and the
        // assert then carries the error text.
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /**
     * Alternates idling the main looper with 5 ms sleeps until the condition holds or 30 s of wall
     * time pass. It returns quietly on timeout, and the caller's next assertion reports the
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test stops instead of polling on
                // with the interrupt lost.
                throw new AssertionError(e);
            }
        }
    }
}
