/*
 * Robolectric test of the room's quiz: QuestionLiveModule registered on LiveBll2 with quiz module
 * 3, whose test-info and submit URLs point at the local ServerRule server. Beyond signing in, the
 * test sets the student id and sets up the room's PageManager through create, start and resume
 * before the module's views. Each answer round sends a publish notice, waits for the four options,
 * lays out the list so its rows exist, taps one option and posts. The server's recorded submits
 * are then checked for the chosen option and the right or wrong flag, and the gold toast is found
 * among the content layout's children.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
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
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class QuestionLiveModuleTest {

    /**
     * One server for the class; its data records the quiz submits.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;

    /**
     * PageManager for the activity is released first, then ProxUtil is cleared, then the activity
     * is destroyed.
     */
    @After
    public void closeRoom() {
        if (room != null) {
            PageManager.destroyed(room.get());
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * The teacher's quiz notice (110) fetches the question from the lesson's module 3 on the stand-in
     * and shows its options; the submitted option is judged there (7 is right and earns the gold, 6
     * for the next quiz is wrong) and the judgement shows as the gold toast.
     */
    @Test
    public void teacherQuizTakesTheStudentsOptionRightOrWrong() {
        signIn();
        // the signed-in student's id, as the app's login keeps it
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").commit();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        // the lesson's quiz module (3), as initModule gives it
        LivePlugin quiz = new LivePlugin();
        quiz.moduleId = 3;
        quiz.properties = new HashMap<>();
        // Both the test-info and submit properties point at the local server.
        quiz.properties.put("suQuestionGetTestInfoURL", server.server().url() + "/v1/student/question/testInfo");
        quiz.properties.put("suQuestionSubmitURLV2", server.server().url() + "/v1/student/question/submit");
        getInfo.addLivePlugin(quiz);
        // LiveBll2 gets the activity, the lesson id "3011", 3, 0 and the same getInfo.
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        QuestionLiveModule module = new QuestionLiveModule(activity, liveBll);
        liveBll.addBusinessBllCreate(module);
        // One view action is shared by PageManager and the module.
        LiveViewActionIml viewAction = new LiveViewActionIml(activity, content, content);
        // the room's page manager, as the room fragment (LiveBusinessFragment) sets it up and resumes it
        PageManager.intialize(activity, viewAction);
        // Dispatched create, start, resume, before the module's views are set.
        PageManager.get().dispatchCreate();
        PageManager.get().dispatchStart();
        PageManager.get().dispatchResume();
        module.initViewF(viewAction, content, new AtomicBoolean(true), content);
        // Comes last, once the module is registered and its views are set.
        liveBll.onGetInfoSuccess(getInfo);

        // Read once before any answer; the waits below then poll its size, so they count on this
        // being the array that gets the later submits.
        JsonArray submits = server.server().data().list("pluginb-question-submits");
        // Taps the row at position 1; the asserts below expect that submit to carry "7" and
        // isRight 1.
        answer(liveBll, activity, "quiz-b-1", 1);
        waitFor(() -> submits.size() == 1);
        // the stand-in's judgement shows as the gold toast
        waitFor(() -> resultShown(content));
        // the teacher ends the first quiz before the next
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":110,\"pub\":false,\"interactId\":\"quiz-b-1\"}");
        // Waits for the option list to leave the activity after the end notice before the next
        // publish.
        waitFor(() -> activity.findViewById(R.id.rvQuestionOption) == null);
        // Position 0 this time: the asserts expect "6" and isRight 0.
        answer(liveBll, activity, "quiz-b-2", 0);
        waitFor(() -> submits.size() == 2);
        // In each submit's answer object, key "1" holds the chosen option's value.
        assertEquals("7", submits.get(0).getAsJsonObject().getAsJsonObject("answer").get("1").getAsString());
        assertEquals(1, submits.get(0).getAsJsonObject().get("isRight").getAsInt());
        assertEquals("6", submits.get(1).getAsJsonObject().getAsJsonObject("answer").get("1").getAsString());
        assertEquals(0, submits.get(1).getAsJsonObject().get("isRight").getAsInt());
    }

    /**
     * Sends a publish notice for interactId with test id 7001, gold 3 and time 60, then answers it
     * by tapping the option row at the given position and the post button.
     */
    private static void answer(LiveBll2 liveBll, FragmentActivity activity, String interactId, int option) {
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":110,\"pub\":true,\"interactId\":\"" + interactId + "\","
                + "\"testIds\":[\"7001\"],\"gold\":3,\"time\":60}");
        RecyclerView[] options = new RecyclerView[1];
        // The array keeps the list found by the last check; the wait ends only when its adapter
        // holds 4 options.
        waitFor(() -> (options[0] = activity.findViewById(R.id.rvQuestionOption)) != null
                && options[0].getAdapter() != null && options[0].getAdapter().getItemCount() == 4);
        // RecyclerView makes view holders only during layout, so without this measure and layout
        // findViewHolderForAdapterPosition would return null; 1000x200 gives the rows room.
        options[0].measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        options[0].layout(0, 0, 1000, 200);
        click(options[0].findViewHolderForAdapterPosition(option).itemView);
        // Runs the tap's queued work before the post button is tapped.
        idle();
        activity.findViewById(R.id.btQuestionPost).performClick();
    }

    /**
     * Checks only the direct children of content, comparing each tag by reference with the gold
     * toast level object.
     */
    private static boolean resultShown(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getTag() == LiveVideoLevel.LEVEL_GOLD_ENERGY_TOAST) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view that handles the click: the item itself or, where it has no listener, its children. */
    private static void click(View item) {
        // Descends only through groups that have children and no click listener of their own.
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 0 && !item.hasOnClickListeners()) {
            // Every child is tapped, not only the first.
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                click(((ViewGroup) item).getChildAt(i));
            }
        } else {
            item.performClick();
        }
    }

    /**
     * Polls up to 30 s of wall time with idle between checks; the final assertion runs the
     * condition once more.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs the main looper's due tasks, then sleeps 10 ms so background replies can post.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the account SDK and logs in, failing with the error message unless a token response
     * came back.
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
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
