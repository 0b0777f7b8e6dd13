/*
 * Drives HidedCoursePresenter through one hide-and-restore round, using a view callback that
 * records each answer in one of two AtomicReferences. The test signs in, loads the hidden list,
 * restores its only course, then refreshes and expects empty lists. await runs the main looper
 * until the awaited reference is filled. tearDown waits for pending app requests, signs out and
 * resets the server's data, which undoes the restore for any later test.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.HidedCourseContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The hidden courses page's presenter (HidedCourseActivity, from the study tab's menu) against the
 * stand-in server: it lists the account's hidden course, and restoring it (op "2" with the course's
 * stuCouId and type) takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class HidedCoursePresenterTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Holds the last list answer or failure message; JUnit makes a new instance for each test, so
     * it starts empty each time.
     */
    private final AtomicReference<Object> loaded = new AtomicReference<>();

    /**
     * Holds the restored course id, or the failure text prefixed with "failure ".
     */
    private final AtomicReference<String> restored = new AtomicReference<>();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        // The restore changed the server's store, and resetting it brings the hidden course back
        // for later tests.
        server.server().data().reset();
    }

    @Test
    public void restoringTheHiddenCourseTakesItOffTheList() {
        signIn();
        HidedCoursePresenter presenter = new HidedCoursePresenter(new HidedCourseContract.ViewCallBack() {
            @Override
            public void onLoadSuccess(StudyCenterResponse response) {
                loaded.set(response);
            }

            @Override
            public void onLoadFailure(String message) {
                loaded.set(String.valueOf(message));
            }

            @Override
            public void onRestoreSuccess(String courseId) {
                restored.set(courseId);
            }

            @Override
            public void onRestoreFailure(String message) {
                restored.set("failure " + message);
            }
        });
        presenter.getHidedCourseList();
        StudyCenterResponse hidden = (StudyCenterResponse) await(loaded);
        // The hidden course arrives in the response's ended list, so that list is the one
        // compared; toString gives "[name]" for a single course.
        assertEquals("[一年级数学思维训练]", names(hidden.getEndedCourses()).toString());
        CourseInfo course = hidden.getEndedCourses().get(0);

        // The restore call needs the course's id, stuCouId and type; on success the view gets the
        // course id back, here "c5".
        presenter.restoreCourseRequest(course.getCourseId(), course.getStuCouId(), course.getType());
        assertEquals("c5", await(restored));
        // Clearing the earlier answer makes await wait for the refresh; without it, await would
        // return the old list at once.
        loaded.set(null);
        presenter.refreshData();
        StudyCenterResponse after = (StudyCenterResponse) await(loaded);
        // Both lists must be empty, so the restored course appears in neither.
        assertTrue(names(after.getEndedCourses()).isEmpty() && names(after.getLearningCourses()).isEmpty());
    }

    private static List<String> names(List<CourseInfo> courses) {
        List<String> names = new ArrayList<>();
        for (CourseInfo course : courses) {
            names.add(course.getCourseName());
        }
        return names;
    }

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
        // await(login) runs while the message is built, so the instanceof check sees the login's
        // answer, unless the timeout's AssertionError is thrown first.
        assertTrue(String.valueOf(await(login)), login.get() instanceof TalAccResp.TokenResp);
    }

    private static Object await(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 30000;
        // Polls every 5 ms, running the main looper's queued tasks each time, for up to 30
        // seconds.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (result.get() == null) {
            throw new AssertionError("no answer");
        }
        return result.get();
    }
}
