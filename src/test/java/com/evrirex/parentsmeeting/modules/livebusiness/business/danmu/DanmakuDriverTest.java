/*
 * Checks that bullet comments from teacher notices fly over the lesson and that the student's own
 * bullet is skipped. A signed-in student opens the room. The test waits for the barrage view,
 * hooks its child-added callback to record each bullet's text, and then feeds notices through
 * liveBll.onNotice. Teardown closes the room, waits out pending app requests and only then signs
 * out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver.DanmakuDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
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

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DanmakuDriverTest {

    /**
     * The class-wide server answers both the sign-in and the room's requests.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            // Clears this activity's ProxUtil entries before destroying the activity.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Runs after awaitAppRequests, never before it, so no pending request can be answered
        // after the sign-out.
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * The room's bullet comments: the teacher's reward bullet (10117) and a classmate's courseware
     * bullet (10118) fly over the lesson; the student's own 10118 is not shown again.
     */
    @Test
    public void bulletCommentsFlyOverTheLesson() {
        // Signs in before the room exists, so every request the room sends already carries the
        // session.
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        // The student id 10001 matches the stuId of the first 10118 notice below, which marks that
        // bullet as the student's own.
        getInfo.setStuId("10001");
        getInfo.getStudentLiveInfo().setClassId("501");
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        DanmakuDriver driver = new DanmakuDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // The barrage view appears only after the room has started, and the listener can only be
        // attached once it exists.
        waitFor(() -> activity.findViewById(R.id.bv_business_barrage) != null);
        // Collects the tv_name_msg text of each bullet view in the order the views are added to
        // the barrage.
        List<String> flown = new CopyOnWriteArrayList<>();
        ViewGroup barrage = activity.findViewById(R.id.bv_business_barrage);
        barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Assumes every child added to the barrage holds a tv_name_msg TextView. Any other
                // child would throw here.
                flown.add(((TextView) child.findViewById(R.id.tv_name_msg)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // A 10117 bullet from stuId 0 is the teacher's reward bullet. The test waits for it alone
        // so it is known to sit at index 0.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":10117,\"stuId\":0,\"message\":\"同学们好\"}");
        waitFor(() -> flown.size() == 1);
        // The student's own bullet is sent before the classmate's. Had it been shown, it would sit
        // at index 1, and the check that index 1 holds the classmate's message would fail.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":10118,\"stuId\":10001,\"stuName\":\"我\",\"message\":\"我自己的弹幕\"}");
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":10118,\"stuId\":10002,\"stuName\":\"小明\",\"message\":\"老师好\"}");
        waitFor(() -> flown.size() == 2);
        // The bullet's text serves as the failure message, so a mismatch shows what actually flew.
        assertTrue(flown.get(0), flown.get(0).contains("同学们好"));
        assertTrue(flown.get(1), flown.get(1).contains("老师好"));
    }

    /**
     * Waits up to 30 s of wall time, stepping the main looper between checks, then asserts the
     * condition.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs every task due on the main looper, then sleeps 10 ms so background work can post its
     * results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Initializes the account SDK with the application context, then logs in by password. The
     * callback stores either the token response or the error's message.
     */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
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
        // The callback is delivered through the main looper, which waitFor keeps stepping.
        waitFor(() -> login.get() != null);
        // Fails with the stored value as the message, so a login error shows its text.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
