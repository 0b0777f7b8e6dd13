/*
 * Walks the feedback page's add-picture flow end to end. A content provider registered under the
 * MediaStore authority supplies the pictures, and the add button must start AlbumActivity for a
 * result. The album grid is tapped, and its result is handed back to the feedback page by hand.
 * The page must then show the picture and submit text plus picture, which the test reads from the
 * server's stored feedbacks list.
 */
package com.evrirex.parentsmeeting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.FeedBackActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import host.AppHost;
import server.ServerRule;

/**
 * Picking a picture from the phone's album (AlbumActivity over XesAlbumPager) for the feedback page's
 * 添加图片: the pictures of the media store, by album; a tap returns the picture's path to the feedback
 * page, which shows it and sends it with the feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /**
     * One ServerRule serves the class, and its data store receives the submitted feedback.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // Resets the server's stored data after each test, so the feedbacks list starts empty for
        // the next one.
        server.server().data().reset();
    }

    @Test
    public void aTappedPictureGoesBackToTheFeedbackPageAndIsSent() {
        // Registers AppHost.MediaPictures to answer MediaStore queries, and it must be in place
        // before the album page queries pictures.
        Robolectric.setupContentProvider(AppHost.MediaPictures.class, MediaStore.AUTHORITY);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_feedback_add_image).performClick();
        // The started intent is kept so the album can be built from it and its result can be
        // delivered against the same request.
        ShadowActivity.IntentForResult asked = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), asked.intent.getComponent().getClassName());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first grid in the tree that already has an adapter, and two entries are
        // expected from the provider's pictures.
        GridView grid = findGrid(album.getWindow().getDecorView());
        assertEquals(2, grid.getAdapter().getCount());
        // Taps the second entry, position 1 with id 1, without passing a view.
        grid.performItemClick(null, 1, 1);
        assertTrue(album.isFinishing());
        // The album's result code and intent are delivered to the feedback page by receiveResult,
        // matched to the original request intent.
        shadowOf(feedback).receiveResult(asked.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        LinearLayout images = feedback.findViewById(R.id.ll_feedback_images);
        // The returned picture must show up as an ImageView in the first slot of the images row.
        assertTrue(images.getChildAt(0) instanceof ImageView);
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("截图里的按钮点不动");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        JsonArray kept = server.server().data().list("feedbacks");
        // Drains the main looper for up to 30 seconds until the submitted feedback appears in the
        // list that was read above.
        long end = System.currentTimeMillis() + 30000;
        while (kept.size() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, kept.size());
        assertEquals("截图里的按钮点不动", kept.get(0).getAsJsonObject().get("content").getAsString());
        // The stored pictures field is a one-element JSON array holding only the file name a.png.
        assertEquals("[\"a.png\"]", kept.get(0).getAsJsonObject().get("pictures").toString());
    }

    /**
     * Depth-first search for the first GridView that already has an adapter, returning null if the
     * tree has none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = findGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
