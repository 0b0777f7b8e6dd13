/*
 * Runs the photo wall plugin end to end in a Robolectric room backed by the class's test server.
 * The test publishes a photo_wall topic, taps start, hands a bitmap straight to the PhotoWallPager
 * found in the window, and submits it. It then checks the upload the server recorded and that the
 * picture panel is shown. The steps must run in this order: the pager only exists after start is
 * tapped and queued work has run, and the submit button only shows once a picture has arrived.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver.PhotoWallImmediacyDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view.PhotoWallPager;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class PhotoWallImmediacyDriverTest {

    /**
     * A JUnit class rule, so one server is started before and stopped after all tests of this
     * class.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's photo_wall topic opens the photo page; the student starts the camera and takes a
     * picture (the test hands the frame as the camera's display does once drawn, since no GL frame is
     * drawn here); it goes up through the cloud stand-in and its url to the lesson's upload, and the
     * page shows the submitted picture.
     */
    @Test
    public void teacherPhotoWallTakesTheStudentsPhoto() {
        // Robolectric denies dangerous permissions until they are granted, so the camera and
        // storage are allowed before the room opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Try-with-resources closes the room even when an assertion or wait fails.
        try (PluginRoom room = new PluginRoom(server)) {
            String className = PhotoWallImmediacyDriver.class.getName();
            // The topic list includes photo_wall, which the topic below publishes.
            room.install(className, "719", "photo_wall_view", new String[]{"photo_wall", "mode"},
                    "upload", "/v1/student/photowall/upload");
            // A null result would mean the room could not load a driver under this class name.
            assertNotNull(room.room.loadPlugin(className));

            // The interactId sent here is the one the recorded upload must carry.
            room.topic("photo_wall", "{\"photo_wall\":{\"state\":true,\"interactId\":\"photo-p-1\",\"time\":60,\"gold\":4}}");
            // Topics are handled asynchronously, so the start button is polled for rather than
            // looked up once.
            PluginRoom.waitFor(() -> room.view(R.id.tv_start) != null);
            room.view(R.id.tv_start).performClick();
            // Runs the main looper's queued work so the pager is attached before the view tree is
            // searched.
            PluginRoom.idle();
            // If no pager is in the window, find returns null and the next line fails the test.
            PhotoWallPager pager = find(room.activity.get().getWindow().getDecorView());
            // An 8 by 8 ARGB bitmap, with its width and height passed alongside.
            pager.onComplete(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 8, 8);
            PluginRoom.waitFor(() -> room.view(R.id.tv_submit_photo).isShown());
            room.view(R.id.tv_submit_photo).performClick();

            // Waits until the server's upload list holds exactly one entry, so a duplicate upload
            // would also keep this waiting.
            PluginRoom.waitFor(() -> server.server().data().list("business-photowall-uploads").size() == 1);
            JsonObject upload = server.server().data().list("business-photowall-uploads").get(0).getAsJsonObject();
            assertEquals("photo-p-1", upload.get("interactionId").getAsString());
            assertTrue(upload.get("imgPath").getAsString().startsWith("http"));
            PluginRoom.waitFor(() -> room.view(R.id.cl_show_picture_parent).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Depth-first search in child order that returns the first PhotoWallPager found, or null when
     * the tree has none.
     */
    private static PhotoWallPager find(View view) {
        if (view instanceof PhotoWallPager) {
            return (PhotoWallPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PhotoWallPager found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
