/*
 * Checks that UnityControlerPreview shows a still picture when an action folder holds one PNG
 * frame. The test writes a folder named default with a frame list, webp.txt, naming 0.png, plus a
 * 40×20 red PNG. It then loads the folder's parent into the preview and polls for up to ten
 * seconds, running main-looper work between polls, until the preview has a drawable.
 */
package com.evrirex.ui.widget.unity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.evrirex.lib.framework.are.ContextManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The preview's animation view needs no app start: a plain Application and Activity host it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityControlerPreviewTest {
    /**
     * Gives each test a fresh folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStillFrameOfTheDefaultActionIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context manager is given the test Application before the preview is built.
        ContextManager.initContext(activity.getApplication());
        File action = folder.newFolder("unity", "default");
        FileOutputStream json = new FileOutputStream(new File(action, "webp.txt"));
        // A single-entry frame list naming 0.png with a time of 100.
        json.write("[{\"name\":\"0.png\",\"time\":100}]".getBytes("UTF-8"));
        json.close();
        // A 40×20 ARGB_8888 bitmap filled red and saved as a PNG at quality 100 becomes the frame
        // file the list names.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(new File(action, "0.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        UnityControlerPreview unity = new UnityControlerPreview(activity);
        activity.setContentView(unity);
        shadowOf(Looper.getMainLooper()).idle();
        // getParent gives the unity folder, so the preview receives the folder that contains
        // default rather than default itself.
        unity.loadActions(action.getParent());
        // The drawable may arrive after loadActions returns, so the loop sleeps 10 ms and runs
        // posted main-looper work until a drawable appears or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (unity.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a PNG decodes to no GifDrawable, and is shown as it is
        assertNotNull(unity.getDrawable());
    }
}
