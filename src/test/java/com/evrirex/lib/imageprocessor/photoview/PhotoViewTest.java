/*
 * Puts a PhotoView in a 400x400 frame inside a started activity, gives it a 200x200 bitmap, and
 * sends raw touch events to check double-tap zoom and the photo point a single tap reports. All
 * touch times are set from one start time, so the gaps between taps decide whether they pair as a
 * double tap.
 */
package com.evrirex.lib.imageprocessor.photoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoViewTest {

    /**
     * A press and release 50 ms apart at one point, with no meta state.
     */
    private void tap(View view, long time, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void doubleTapZoomsInAndOutAndSingleTapReportsThePhotoPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView photoView = new PhotoView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(photoView, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        photoView.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        final float[] photoTap = new float[2];
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                photoTap[0] = x;
                photoTap[1] = y;
            }
        });

        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at the centre zoom to 2x; the next pair, a second later, zooms
        // back to 1x.
        tap(photoView, t, 200, 200);
        tap(photoView, t + 100, 200, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2f, photoView.getAttacher().getScale(), 0.01f);
        tap(photoView, t + 1000, 200, 200);
        tap(photoView, t + 1100, 200, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, photoView.getAttacher().getScale(), 0.01f);

        // Taps at (100,300) of the 400 px view while the image fills it at scale 1, so 100/400 =
        // 0.25 and 300/400 = 0.75.
        tap(photoView, t + 3000, 100, 300);
        // Moves the looper clock on by one second so that delayed tap messages run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0.25f, photoTap[0], 0.01f);
        assertEquals(0.75f, photoTap[1], 0.01f);
    }
}
