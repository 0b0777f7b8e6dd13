/*
 * Covers the blur popup in three ways. NewTaskPopupWindow shown over a visible activity must be a
 * BlurPopupWindow whose background's first layer is a bitmap, and it must close itself after five
 * seconds of looper time. A popup built with BlurPopupWindow.Builder must close on a touch outside
 * its content but not inside it. FastBlur must soften a black-to-white edge without changing the
 * bitmap it is given.
 */
package com.evrirex.parentsmeeting.widget.blurpopupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.common.toast.NewTaskPopupWindow;
import com.evrirex.common.toast.entity.NewTaskSnackbarEntity;
import com.evrirex.parentsmeeting.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The app's start chain is not needed here, so a plain Application runs these tests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlurPopupWindowTest {

    /**
     * The activity is made visible and given a solid red page, and idling runs the pending layout
     * so there is a drawn window for the popup to cover.
     */
    private Activity visibleActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        View page = new View(activity);
        page.setBackgroundColor(Color.RED);
        activity.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void newTaskPopupShowsOverBlurredWindowAndDismissesAfterFiveSeconds() {
        Activity activity = visibleActivity();
        NewTaskSnackbarEntity entity = new NewTaskSnackbarEntity();
        entity.setLevelText("Level 2");
        // A one-element array lets the anonymous listener count calls, since a local captured by
        // it must be effectively final.
        final int[] dismissed = {0};
        NewTaskPopupWindow toast = new NewTaskPopupWindow(activity, entity, new NewTaskPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0]++;
            }
        });
        toast.show(activity.findViewById(android.R.id.content), null, 1, 65);

        // The application's shadow records the most recent popup shown, which is the one this
        // toast just opened.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof BlurPopupWindow);
        assertTrue(popup.isShowing());
        ViewGroup root = (ViewGroup) popup.getContentView();
        assertEquals("Level 2", ((TextView) root.findViewById(R.id.tv_common_new_task_level)).getText().toString());
        // Layer 0 of the root's background must be a BitmapDrawable, the bitmap layer drawn behind
        // the popup's content.
        assertTrue(((LayerDrawable) root.getBackground()).getDrawable(0) instanceof BitmapDrawable);

        // Advancing the looper clock by 5 seconds must run the timed dismiss, and the listener
        // must then have fired exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(popup.isShowing());
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void touchOnBackgroundDismissesButTouchOnContentDoesNot() {
        Activity activity = visibleActivity();
        View content = new View(activity);
        final int[] dismissed = {0};
        BlurPopupWindow.Builder builder = new BlurPopupWindow.Builder(activity).setShowAtLocationType(3, 40)
                .setContentView(content);
        BlurPopupWindow popup = builder.show(content);
        // The listener is attached only after show(), and the count of 1 below requires it to be
        // called anyway.
        builder.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0]++;
            }
        });
        ViewGroup root = (ViewGroup) popup.getContentView();
        // Measuring the root at 300×400 and placing the content at y 40 to 100 gives touch points
        // fixed positions without a real screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 400);
        content.layout(0, 40, 300, 100);

        // (10, 50) falls inside the content's 40–100 band, so the popup stays. (10, 300) lies
        // below it on the background and closes the popup.
        root.dispatchTouchEvent(down(10, 50));
        assertTrue(popup.isShowing());
        root.dispatchTouchEvent(down(10, 300));
        assertFalse(popup.isShowing());
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void fastBlurSpreadsAnEdgeAndLeavesTheSourceAlone() {
        // An 8×1 row of four black pixels then four white, so the edge lies between x 3 and 4.
        Bitmap source = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            source.setPixel(x, 0, x < 4 ? Color.BLACK : Color.WHITE);
        }
        // With radius 1, pixel 3 mixes with its white neighbour, so its red channel must fall
        // strictly between 0 and 255. Pixels 0 and 7, farther from the edge, keep their colours.
        Bitmap blurred = FastBlur.fastBlur(source, 1f);
        int edge = Color.red(blurred.getPixel(3, 0));
        assertTrue(edge > 0 && edge < 255);
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(7, 0));
        // The source's pixel 3 is still black, so the blur did not write into its input.
        assertEquals(Color.BLACK, source.getPixel(3, 0));
        // At radius 0.4, pixel 3 stays black, so a radius below one leaves the edge untouched.
        assertEquals(Color.BLACK, FastBlur.fastBlur(source, 0.4f).getPixel(3, 0));
    }

    /**
     * Builds a lone ACTION_DOWN at the given point, and the popup must decide on that event alone
     * whether to close.
     */
    private static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
