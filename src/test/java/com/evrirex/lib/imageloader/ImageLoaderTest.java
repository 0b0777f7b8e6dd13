/*
 * Writes a red PNG to a temporary folder and loads it into an ImageView through ImageLoader, once
 * with a data-length listener and once into a CENTER_CROP view, then checks the drawable's size.
 * Glide delivers the result on the main looper, so each test idles that looper every 10 ms for up
 * to 30 seconds until the listener fires or a drawable appears. ContextManager.initContext runs
 * before any load in both tests.
 */
package com.evrirex.lib.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.DataLengthListener;
import com.evrirex.lib.framework.are.ContextManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pages load pictures with ImageLoader.with(context).load(..).into(view); Glide does the work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPictureFileIsShownInTheViewAndItsSizeReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        // A 40x20 bitmap of one solid colour, saved losslessly so the decoded size matches.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = folder.newFile("teacher.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // One-element arrays let the anonymous listener write values that the test reads after the
        // loop; -1 marks that no call has come yet.
        final int[] length = {-1};
        final DataSource[] source = {null};
        ImageView view = new ImageView(app);
        // override fixes the target size at the picture's own 40x20, so no scaling is applied.
        ImageLoader.with(app).load(file).override(40, 20).setDataLengthListener(new DataLengthListener() {
            @Override
            public void onGetDataLength(int dataLength, DataSource dataSource) {
                length[0] = dataLength;
                source[0] = dataSource;
            }
        }).into(view);
        long end = System.currentTimeMillis() + 30000;
        // Stops as soon as the listener has reported a length.
        while (length[0] < 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = view.getDrawable();
        assertNotNull(drawable);
        assertEquals(40, drawable.getIntrinsicWidth());
        assertEquals(20, drawable.getIntrinsicHeight());
        // 40 x 20 pixels at 4 bytes each in ARGB_8888 gives 3200, so the reported length is the
        // decoded bitmap's byte count, not the PNG file size.
        assertEquals(40 * 20 * 4, length[0]);
        // The file is read from local storage, so the source must be anything other than REMOTE.
        assertTrue(source[0] != DataSource.REMOTE);
    }

    @Test
    public void aCenterCropViewGetsThePictureCroppedToItsSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = folder.newFile("cover.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ImageView view = new ImageView(app);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // To fill a 20x20 target, the picture needs a scale of max(20/40, 20/20) = 1 with 20 px
        // cut from the width. Fitting inside the target would instead scale by 0.5 to 20x10.
        ImageLoader.with(app).load(file).override(20, 20).into(view);
        long end = System.currentTimeMillis() + 30000;
        // There is no listener here, so the loop waits for the drawable itself.
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = view.getDrawable();
        assertNotNull(drawable);
        // Cropped to fill 20x20, not shrunk to 20x10 inside it.
        assertEquals(20, drawable.getIntrinsicWidth());
        assertEquals(20, drawable.getIntrinsicHeight());
    }
}
