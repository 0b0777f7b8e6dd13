/*
 * Builds the preview gallery on two one-colour PNG files written to a temporary folder and waits
 * until the page in view has its picture. It long-presses that picture so the save control shows,
 * then moves the pager to the second page and expects the control to be gone. shownPicture picks
 * the page in view from the pager's children, and picture writes each file whose path the entity's
 * image list carries.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The gallery that saves a picture (ImagePreviewAndSaveActivity): a long press on the picture shown
 * hands it to the save button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewAndSaveActivityTest {

    /**
     * Holds the PNG files for one test; JUnit creates the folder before each test and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** After a swipe the save button no longer saves the picture left behind. */
    @Test
    public void swipingOnDropsTheSaveOfThePictureLeftBehind() throws Exception {
        ImageGalleryEntity entity = new ImageGalleryEntity();
        entity.setType(ImageGalleryEntity.TYPE_IMAGE);
        entity.setNormalImgUrls(new ArrayList<>(Arrays.asList(picture("first.png", Color.RED), picture("second.png", Color.BLUE))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewAndSaveActivity.class)
                .putExtra(ImagePreviewAndSaveActivity.KEY_ENTITY, entity);
        ImagePreviewAndSaveActivity gallery = Robolectric.buildActivity(ImagePreviewAndSaveActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.vp_image_gallery_content);
        View save = gallery.findViewById(R.id.cons_save_photo);
        // Waits up to 30 s of real time for the first picture; each pass sleeps 10 ms of real time
        // before the looper step below.
        long end = System.currentTimeMillis() + 30000;
        while (shownPicture(pager) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // the clock moves on too, so that the frames which lay the pages out run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails here with an assertion when no picture arrived in time, instead of with a null
        // pointer at the long press.
        assertNotNull(shownPicture(pager));
        shownPicture(pager).performLongClick();
        assertEquals(View.VISIBLE, save.getVisibility());

        // Index 1 is the second, blue picture; idling the main looper runs whatever the page
        // change posted before the visibility is read.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, save.getVisibility());
    }

    /** The page on screen, once its picture is loaded. */
    private static ImageView shownPicture(ViewPager pager) {
        // The pager keeps neighbouring pages as children too, so the page in view is the one with
        // a width whose left edge equals the scroll offset. With pages w wide, page 0 sits at left
        // 0 and matches scroll 0, while page 1 sits at left w and matches only once scrolled
        // there. Every child is cast to ImageView.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX() && page.getDrawable() != null) {
                return page;
            }
        }
        return null;
    }

    private String picture(String name, int color) throws Exception {
        // A 40 by 20 pixel bitmap filled with one colour is written as PNG into a new file in the
        // temporary folder, and the file's path is returned. newFile fails when the name already
        // exists, so each call needs its own name.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }
}
