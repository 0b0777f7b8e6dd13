/*
 * Each test builds LaunchActivity through setup, so it runs create, start and resume before the
 * test reads the consent views, a dialog or the next started activity. The first three tests begin
 * from empty preferences and walk the consent flow: the consent is shown, it is refused into the
 * quit dialog, or it is accepted twice into SplashActivity. The last test writes two preference
 * keys before the launch, and the start then opens SplashActivity after the main looper idles,
 * with no click at all.
 */
package com.evrirex.parentsmeeting.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.sharedata.ShareDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start screen as the app runs it: the manifest's application (Tinker, XesApplicationLike and
 * its launch tasks) is created for each test, then LaunchActivity on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void consentScreenShowsOnFirstStart() {
        LaunchActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stub_launch_privacy_layout).getVisibility());
        String message = ((TextView) activity.findViewById(com.evrirex.parentsmeeting.base.R.id.tv_spash_privacy_message)).getText().toString();
        assertTrue(message.contains("《用户个人信息保护政策》"));
        assertTrue(message.contains("《儿童个人信息保护规则》"));
    }

    @Test
    public void refusingShowsTheQuitDialog() {
        LaunchActivity activity = launch();
        // The cancel click opens the quit dialog, which is read back as the latest dialog
        // Robolectric recorded. No other dialog may be shown between the click and the lookup, or
        // the wrong one is checked.
        activity.findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView quit = dialog.findViewById(com.evrirex.ui.component.R.id.tv_vcdialog_cancel);
        assertEquals("退出APP", quit.getText().toString());
        quit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptingOpensSplashWhenNobodyIsLoggedIn() {
        LaunchActivity activity = launch();
        activity.findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_verify).performClick();
        Dialog younger = ShadowDialog.getLatestDialog();
        // Accepting takes two clicks: the first verify view opens a second dialog, and that
        // dialog's own verify view is the one clicked here.
        younger.findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_seconde_privacy_verify).performClick();
        // Runs any work the clicks posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void returningUserWithAPickedGradeOpensSplash() {
        // The grade pages keep their tip flag as a boolean; the start reads its ad flag as an int.
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
        ShareDataManager.getInstance().put("xes_home_grade_jump_tips_show", true, 2);
        LaunchActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
