/*
 * Checks the frameutils helpers at the xhdpi qualifier, where density is 2: dp and sp conversions
 * and their rounding, the top margin added for a picture under the status bar, and the time window
 * of OnUnDoubleClickListener. setUp gives FrameUtilsContext the application before each test.
 */
package com.evrirex.lib.frameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Screen units, the status bar and click guarding, which nearly every page uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class FrameUtilsTest {

    @Before
    public void setUp() {
        FrameUtilsContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dpAndSpFollowTheScreenDensity() {
        // The xhdpi qualifier gives density exactly 2.
        assertEquals(2f, XesDensityUtils.getDensity(), 0f);
        // 48.4 dp times 2 is 96.8 px, and 97 is expected, so dp2px rounds instead of truncating.
        assertEquals(97, XesDensityUtils.dp2px(48.4f));
        // 47 px over 2 is 23.5 dp: px2dp gives 24, rounding the half up, while px2dpF keeps 23.5.
        assertEquals(24, XesDensityUtils.px2dp(47));
        assertEquals(23.5f, XesDensityUtils.px2dpF(47), 0.001f);
        // 14 sp times 2 is 28 px at the default font scale of 1.
        assertEquals(28, XesDensityUtils.sp2px(14));
    }

    @Test
    public void aPictureUnderTheStatusBarMovesItsBarDownOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View toolbar = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(toolbar,
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Checked positive, so the margin assertion below cannot pass with a zero height.
        int statusBar = XesBarUtils.getStatusBarHeight(activity);
        assertTrue(statusBar > 0);
        // Called twice on purpose: the top margin must equal one status bar height, not two.
        XesBarUtils.setTransparentForImageView(activity, toolbar);
        XesBarUtils.setTransparentForImageView(activity, toolbar);
        assertEquals(statusBar, ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin);
    }

    @Test
    public void aSecondClickWithinTheDelayIsIgnored() throws Exception {
        final int[] clicks = {0};
        // A 300 ms window: clicks within it after a counted one are dropped.
        OnUnDoubleClickListener listener = new OnUnDoubleClickListener(300) {
            @Override
            public void onUnDoubleClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(listener);
        view.performClick();
        // Comes right after the first, inside 300 ms, so the count stays 1.
        view.performClick();
        assertEquals(1, clicks[0]);
        // 350 ms passes the 300 ms window, so the third click counts and the total becomes 2.
        Thread.sleep(350);
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
