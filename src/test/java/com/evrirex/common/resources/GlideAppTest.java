/*
 * Checks that the generated Glide entry loads a picture from disk as a bitmap. The test writes a
 * 12 by 8 red PNG into the cache directory and requests it through GlideApp. It then polls until
 * the target receives the bitmap, and checks that the decoded size matches the source.
 */
package com.evrirex.common.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's Glide entry as the message picture item uses it: GlideApp hands out GlideRequests, whose
 * requests are GlideRequest, and a bitmap request delivers the decoded picture to its target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideAppTest {

    @Test
    public void bitmapRequestDeliversTheDecodedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "pic.png");
        Bitmap source = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG at quality 100 is lossless, so the decoded file keeps the source's exact 12 by 8
            // size.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        GlideRequests requests = GlideApp.with(app);
        // Confirms that asBitmap yields the generated request type and not a plain Glide builder.
        assertTrue(requests.asBitmap() instanceof GlideRequest);
        final Bitmap[] loaded = new Bitmap[1];
        // override(12, 8) asks for the source size, so the size assertions at the end check
        // decoding and do not depend on a target or view size.
        requests.asBitmap().load(png)
                .apply(new RequestOptions().override(12, 8))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        loaded[0] = resource;
                    }
                });
        long end = System.currentTimeMillis() + 30000;
        // Glide decodes off the main thread and posts the result back to it, so the loop sleeps
        // and then idles the main looper until the target is filled or 30 seconds pass.
        while (loaded[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(loaded[0]);
        assertEquals(12, loaded[0].getWidth());
        assertEquals(8, loaded[0].getHeight());
    }
}
