/*
 * Robolectric tests of the live room's photo wall, driven by teacher notices sent straight to
 * LiveBll2. openRoom signs in, builds the room on a bare FragmentActivity and registers
 * PhotoWallImmediacyDriver with an upload URL on the local ServerRule server. One test feeds the
 * camera's saved file to the page through CameraxManager's private listener, taps submit and
 * checks the upload the server recorded and the shown picture. The other sends a second notice
 * while the first page is open and drives the fake clock to check the countdown text. closeRoom
 * clears the activity from ProxUtil, destroys it, waits for pending requests and signs out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallImmediacyDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager.CameraxManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The room's photo wall: the teacher's notice 183 opens the photo page, the camera's picture goes up
 * through the cloud stand-in and its url to the photo wall's upload url; the stand-in keeps it and
 * the first upload of the interaction earns its gold, and the page shows the submitted picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallImmediacyDriverTest {

    /**
     * Started once for the class; each test reads its URL and recorded data through
     * server.server().
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set by openRoom; closeRoom uses it to tear the room down.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            // ProxUtil is cleared for this activity before the activity is destroyed.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void teacherPhotoWallTakesTheStudentsPhoto() throws Exception {
        LiveBll2 liveBll = openRoom();
        FragmentActivity activity = room.get();
        // Photo wall notice for interaction photo-3011-1 with time 60 and gold 4; the test later
        // expects that same id and gold in the recorded upload.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":183,\"interactId\":\"photo-3011-1\",\"state\":true,\"time\":60,\"gold\":4}");
        // One-element array so the lambda can hand back the submit view it found.
        View[] submit = new View[1];
        // The assignment runs on each poll, so submit[0] holds the view found by the last check.
        waitFor(() -> (submit[0] = activity.getWindow().getDecorView().findViewById(R.id.tv_submit_photo)) != null);
        // the student starts the camera; it hands its picture to the page that listens to it, as CameraX does once saved
        activity.getWindow().getDecorView().findViewById(R.id.tv_start).performClick();
        // Reads CameraxManager's private cameraxListener by reflection; it is set only once the
        // page starts listening, so the poll below waits for that.
        Field listener = CameraxManager.class.getDeclaredField("cameraxListener");
        listener.setAccessible(true);
        waitFor(() -> {
            try {
                return listener.get(CameraxManager.getInstance()) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // A real 8x8 PNG in the cache dir, so the page gets an existing image file as the saved
        // picture.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((CameraxManager.CameraxListener) listener.get(CameraxManager.getInstance())).onImageSaved(photo);
        // Runs the main looper once so the page handles the saved picture before the checks below.
        idle();
        View submitted = activity.getWindow().getDecorView().findViewById(R.id.cl_show_picture_parent);
        // Hidden before submit, so the final wait for VISIBLE shows that submitting made the
        // picture appear.
        assertEquals(View.GONE, submitted.getVisibility());
        submit[0].performClick();

        // Polls the server's business-photowall-uploads record until exactly one upload has
        // arrived.
        waitFor(() -> server.server().data().list("business-photowall-uploads").size() == 1);
        JsonObject upload = server.server().data().list("business-photowall-uploads").get(0).getAsJsonObject();
        assertEquals("photo-3011-1", upload.get("interactionId").getAsString());
        // Only the URL's scheme is checked.
        assertTrue(upload.get("imgPath").getAsString().startsWith("http"));
        assertEquals(4, upload.get("gold").getAsInt());
        // the page shows the submitted picture
        waitFor(() -> submitted.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewPhotoWallWhileOneIsOpenCountsDownOnceASecond() {
        LiveBll2 liveBll = openRoom();
        View decor = room.get().getWindow().getDecorView();
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":183,\"interactId\":\"photo-3011-1\",\"state\":true,\"time\":60,\"gold\":4}");
        // The countdown view exists once the first page is open.
        waitFor(() -> decor.findViewById(R.id.tv_cutdown_time) != null);
        // the teacher opens the next photo wall before the first is closed: the new page counts its
        // 60 seconds down once a second from its start, a second after the notice
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":183,\"interactId\":\"photo-3011-2\",\"state\":true,\"time\":60,\"gold\":4}");
        // idleFor moves Robolectric's clock, not the wall clock. Over 11 one-second steps the
        // first second passes before the new page starts counting and the next ten each take one
        // off: 60 - 10 = 50.
        for (int i = 0; i < 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The expected text shows 00 minutes and 50 seconds left.
        assertEquals("00分50秒", ((TextView) decor.findViewById(R.id.tv_cutdown_time)).getText().toString());
    }

    /**
     * Builds the room for lesson 3011, class 501, with the photo wall driver registered and the
     * room data already delivered.
     */
    private LiveBll2 openRoom() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        // Live plugin with module id 719 whose upload property points at the local server's photo
        // wall upload path, where the first test finds the recorded upload.
        LivePlugin photoWall = new LivePlugin();
        photoWall.moduleId = 719;
        photoWall.properties = new HashMap<>();
        photoWall.properties.put("upload", server.server().url() + "/v1/student/photowall/upload");
        getInfo.addLivePlugin(photoWall);
        // LiveBll2 gets the activity, the lesson id "3011", 3, 0 and the same getInfo.
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        PhotoWallImmediacyDriver driver = new PhotoWallImmediacyDriver(activity, liveBll);
        // Registered before onGetInfoSuccess, which comes last once the driver's views are set.
        liveBll.addBusinessBllCreate(driver);
        // Content is passed as both parents to LiveViewActionIml and again to initViewF.
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        return liveBll;
    }

    /**
     * Polls up to 30 s, idling the main looper between checks, then asserts on one last
     * evaluation.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs tasks due on the main looper, then sleeps 10 ms for background threads.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the account SDK, logs in and fails unless a token came back; an error message becomes
     * the failure text.
     */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Null until a callback arrives; then either the token response or the error message
        // string.
        AtomicReference<Object> login = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        login.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login.set(error.getMsg());
                    }
                });
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
