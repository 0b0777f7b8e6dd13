/*
 * Tests the photo up-stage plugin through the whiteboard's listener manager. The server is given a
 * PNG under a cloud path, and a course switch to board type 3 with that image is dispatched.
 * Binary business messages built by photoMessage are then dispatched. turned reads the photo
 * view's support matrix to check rotation and scale, and the plain image view's visibility shows
 * which view is up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Matrix;
import android.view.View;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.google.protobuf.CodedOutputStream;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class PhotoUpStageDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The whiteboard's page of a photo up-stage (board type 3) lays out the student's photo (from the
     * stand-in) in its place; the teacher's photo message (business type 3: show, rotation, scale)
     * then turns it, and one with show off swaps it for the plain picture.
     */
    @Test
    public void aPhotoPageShowsThePhotoAndTheTeachersMessageTurnsIt() throws Exception {
        // The bytes come from the module's placeholder drawable; the relative path resolves
        // against the working directory, which must be the module's.
        server.server().data().files().put("/cloud/photoupstage/p1.png",
                Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/placeholder_image_0.png")));
        try (PluginRoom room = new PluginRoom(server)) {
            // Loaded with only the mode type and the photo_up_stage view level 3.
            assertNotNull(room.load(PhotoUpStageDriver.class,
                    "{\"ircType\":[\"mode\"],\"viewLevel\":[{\"key\":\"photo_up_stage\",\"value\":\"3\"}]}"));
            GraffitiMsgListenerMgr.getInstance().executeOnSwitchCourseSuccess(CourseWareBean.parse(new JSONObject(
                    "{\"blackBoardType\":3,\"subImgUrl\":\"" + server.server().url() + "/cloud/photoupstage/p1.png\","
                            + "\"subImgLocation\":[[0.1,0.1],[0.6,0.9]]}")));
            // The photo view is looked up on each check because it is absent until the course
            // switch is handled.
            PluginRoom.waitForTime(() -> room.view(R.id.pv_photo_up_stage) != null
                    && room.view(R.id.pv_photo_up_stage).isShown());

            // Show on, a quarter turn and scale 2; turned waits for both.
            GraffitiMsgListenerMgr.getInstance().executeOnBinaryMessage(Collections.singletonList(photoMessage(true, 90f, 2f)));
            PluginRoom.waitForTime(() -> turned(room.view(R.id.pv_photo_up_stage)));
            assertEquals(View.GONE, room.view(R.id.iv_photo_up_stage).getVisibility());
            // Show off must hide the photo view and bring back the plain picture.
            GraffitiMsgListenerMgr.getInstance().executeOnBinaryMessage(Collections.singletonList(photoMessage(false, 90f, 2f)));
            PluginRoom.waitForTime(() -> room.view(R.id.iv_photo_up_stage).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, room.view(R.id.pv_photo_up_stage).getVisibility());
        }
    }

    /** Whether the photo is turned a quarter at the teacher's scale 2: its zoom matrix's x scale is then 0. */
    private static boolean turned(PhotoView photo) {
        // A rotation by θ at scale s gives a matrix x scale of s·cos θ. For 90° at scale 2 that is
        // 2·cos 90°, close to 0 in floating point, so a tolerance of 0.01 is used, and the
        // attacher's scale must be 2.
        float[] values = new float[9];
        ((Matrix) ReflectionHelpers.getField(photo.getAttacher(), "suppMatrix")).getValues(values);
        return Math.abs(values[Matrix.MSCALE_X]) < 0.01f && Math.abs(photo.getAttacher().getScale() - 2f) < 0.01f;
    }

    /** The whiteboard's business action 1000 of type 3 with its protobuf data, as the room decodes it. */
    private static WXWBAction photoMessage(boolean show, float rotation, float scale) throws Exception {
        // Fields 1, 2 and 3 hold show, rotation and scale in protobuf wire format.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeBool(1, show);
        out.writeFloat(2, rotation);
        out.writeFloat(3, scale);
        // CodedOutputStream buffers, so without the flush the byte array would come out empty.
        out.flush();
        WXWBAction action = new WXWBAction(1000, 0, "t_3011", 0, 0, 0, 0, 0, false, new ArrayList<>());
        // Business type 3 and the encoded bytes are set on the action's fields by reflection, so
        // the listener receives a photo message.
        ReflectionHelpers.setField(action, "businessType", 3);
        ReflectionHelpers.setField(action, "business", bytes.toByteArray());
        return action;
    }
}
