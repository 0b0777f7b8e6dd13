/*
 * Checks how ImageBusinessUtils builds server-side resize links for cloud pictures, which inputs
 * it leaves unchanged, and how BitmapFillet turns drawables into bitmaps.
 */
package com.evrirex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Thumbnail links for cloud pictures and drawable-to-bitmap conversion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageBusinessUtilsTest {

    /**
     * The resize query joins with "?" for a bare URL and with "&" after an existing query such as
     * v=2; width and height appear in that order.
     */
    @Test
    public void cloudUrlAsksTheServerForTheSize() {
        assertEquals("https://img.example/a.jpg?x-oss-process=image/resize,m_lfit,w_200,h_100",
                ImageBusinessUtils.getCloudUrl("https://img.example/a.jpg", 200, 100));
        assertEquals("https://img.example/a.jpg?v=2&x-oss-process=image/resize,m_lfit,w_20,h_10",
                ImageBusinessUtils.getCloudUrl("https://img.example/a.jpg?v=2", 20, 10));
    }

    @Test
    public void localPathsBadSizesAndProcessedLinksAreLeftAlone() {
        // Returned unchanged: a local path, a zero width, a link that already carries a process
        // parameter, and null.
        assertEquals("/sdcard/a.jpg", ImageBusinessUtils.getCloudUrl("/sdcard/a.jpg", 200, 100));
        assertEquals("https://img.example/a.jpg", ImageBusinessUtils.getCloudUrl("https://img.example/a.jpg", 0, 100));
        String done = "https://img.example/a.jpg?x-oss-process=image/resize,w_1";
        assertEquals(done, ImageBusinessUtils.getCloudUrl(done, 200, 100));
        assertEquals(null, ImageBusinessUtils.getCloudUrl(null, 200, 100));
    }

    @Test
    public void drawableBecomesBitmap() {
        Bitmap own = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // assertSame shows that a BitmapDrawable yields its own bitmap, not a copy.
        assertSame(own, BitmapFillet.drawableToBitmap(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), own)));
        // A ColorDrawable has no intrinsic size, so the conversion falls back to a 1 by 1 bitmap.
        Bitmap drawn = BitmapFillet.drawableToBitmap(new ColorDrawable(0xffff0000));
        assertEquals(1, drawn.getWidth());
        assertEquals(1, drawn.getHeight());
    }
}
