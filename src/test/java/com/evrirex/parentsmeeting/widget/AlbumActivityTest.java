package com.evrirex.parentsmeeting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Picking a picture from the phone's album (AlbumActivity over XesAlbumPager): the pictures of the
 * media store, by album; a tap returns the picture's path to the page that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** The phone's media store: two pictures in two albums, newest first. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg", "Camera", 200L});
            cursor.addRow(new Object[]{"/sdcard/Pictures/a.png", "Pictures", 100L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aTappedPictureGoesBackToTheCaller() {
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumActivity.openAlbumActivityForResult(caller);
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);

        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, asked.intent).setup();
        AlbumActivity album = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = findGrid(album.getWindow().getDecorView());
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        assertTrue(album.isFinishing());
        assertEquals(1, shadowOf(album).getResultCode());
        Intent result = shadowOf(album).getResultIntent();
        assertEquals("/sdcard/Pictures/a.png", result.getStringExtra("imageUrl"));
    }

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
