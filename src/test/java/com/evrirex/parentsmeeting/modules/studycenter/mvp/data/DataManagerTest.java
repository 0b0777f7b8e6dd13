/*
 * Checks DataManager's study-tab requests against the server that ServerRule starts, signing in
 * through the account SDK before each signed-in request. Every request gets an anonymous callback
 * that writes its answer into an AtomicReference. await then runs the main looper until that
 * reference is filled, so callbacks posted to the main thread run on the test's own thread.
 * Failures are stored as strings, so a failed call ends in a failed cast or instanceof check
 * rather than a hang. tearDown waits for pending app requests, then signs out, then resets the
 * server's data, in that order.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyConfigEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyCenterContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfigsBean;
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
 * The study tab's requests through DataManager against the stand-in server: the tab config and
 * entry row, the signed-in account's course list split into learning and ended courses (a subject
 * filter keeps only that subject), and a signed-out request reported as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Logout is skipped when nobody is signed in (any status other than 1), as after
        // signedOutCourseListFails.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        // Resetting the server's data store undoes whatever a test changed, so each test starts
        // from the same courses and config.
        server.server().data().reset();
    }

    @Test
    public void configAndEntriesComeFromTheServer() {
        signIn();
        // A failed call stores a "fail ..." string, so this cast throws ClassCastException instead
        // of reaching the asserts.
        StudyConfigEntity config = (StudyConfigEntity) await(request(callBack -> DataManager.getInstance().getConfig(callBack)));
        assertEquals(1, config.getDefaultTab());
        // get(1) reads the second tag and the second entry, so each list needs at least two items
        // or get throws IndexOutOfBoundsException.
        assertEquals("直播课", config.getTags().get(1).getName());
        EntryConfigsBean entries = (EntryConfigsBean) await(request(callBack -> DataManager.getInstance().getEntryConfig(callBack)));
        assertEquals("错题本", entries.getEntryConfigs().get(1).getName());
        assertEquals(2, entries.getEntryConfigs().get(1).getType());
    }

    @Test
    public void courseListSplitsLearningAndEndedCourses() {
        signIn();
        StudyCenterResponse all = (StudyCenterResponse) await(courses("1", ""));
        // List.toString joins the names as "[a, b, c]", so the comparison also checks order: the
        // three learning courses in the order returned, then the single ended one.
        assertEquals("[三年级数学暑期培优, 三年级语文阅读写作, 英语自然拼读（录播）]", names(all.getLearningCourses()).toString());
        assertEquals("[二年级数学春季班]", names(all.getEndedCourses()).toString());
        assertEquals("0", all.getHasMore());
        // Course rows (type 2) by default, with their teachers.
        assertEquals(2, all.getLearningCourses().get(0).getItemType());
        assertEquals("李老师", all.getLearningCourses().get(0).getTeachers().get(0).getContent());

        // Tab "2" with subject "2" narrows both lists to maths: one learning course is left, and
        // the ended maths course is still listed.
        StudyCenterResponse maths = (StudyCenterResponse) await(courses("2", "2"));
        assertEquals("[三年级数学暑期培优]", names(maths.getLearningCourses()).toString());
        assertEquals("[二年级数学春季班]", names(maths.getEndedCourses()).toString());
    }

    @Test
    public void signedOutCourseListFails() {
        // The account SDK is running, as after the app's start, but nobody is signed in.
        initSdk();
        // initSdk alone leaves the session without a login, so the course request goes to
        // onStudyFailure and the answer is its message.
        Object answer = await(courses("1", ""));
        assertTrue(String.valueOf(answer), answer instanceof String);
    }

    /** onStudySuccess's response, or onStudyFailure's message. */
    private static AtomicReference<Object> courses(String tab, String subject) {
        // couType is parsed from the tab string, so a non-numeric tab throws NumberFormatException
        // before any request is sent; an empty subjectId returns every subject, as the first call
        // in courseListSplitsLearningAndEndedCourses shows.
        CourseInfoRequest request = new CourseInfoRequest();
        request.setCouType(Integer.parseInt(tab));
        request.setSubjectId(subject);
        request.setCouStatus("");
        request.setZone("1");
        request.setPosition("1");
        AtomicReference<Object> result = new AtomicReference<>();
        DataManager.getInstance().getStuCourseList(request, new StudyCenterContract.DataCallBack() {
            @Override
            public void onStudySuccess(StudyCenterResponse response) {
                result.set(response);
            }

            @Override
            public void onStudyFailure(String message) {
                // String.valueOf turns a null message into "null", so a failure always fills the
                // reference and await returns instead of waiting out its 30 seconds.
                result.set(String.valueOf(message));
            }
        });
        return result;
    }

    /**
     * A single-method interface, so a test can pass a DataManager call as a lambda that receives
     * the shared callback.
     */
    private interface Request {
        void send(AbstractBusinessDataCallBack callBack);
    }

    private static AtomicReference<Object> request(Request request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.send(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Only the first delivered value is kept; if it is null the reference stays empty
                // and await fails with "no answer".
                result.set(objects[0]);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                result.set("fail " + failMsg);
            }
        });
        return result;
    }

    private static List<String> names(List<CourseInfo> courses) {
        List<String> names = new ArrayList<>();
        for (CourseInfo course : courses) {
            names.add(course.getCourseName());
        }
        return names;
    }

    private static void initSdk() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
    }

    private static void signIn() {
        initSdk();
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
        // await(login) runs while the assert's message argument is built, before instanceof is
        // checked, so the login has had up to 30 seconds to answer.
        assertTrue(String.valueOf(await(login)), login.get() instanceof TalAccResp.TokenResp);
    }

    private static Object await(AtomicReference<?> result) {
        // Each pass runs the main looper's queued tasks, then sleeps 5 ms so network threads can
        // post their answers; with a 30000 ms limit that is no more than about 6000 passes.
        long end = System.currentTimeMillis() + 30000;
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
