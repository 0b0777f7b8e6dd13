/*
 * Plays a replay through LiveBackBll with LiveCommonH5BackDriver and two category-137 questions on
 * the replay entity. The back bll takes the room info and the driver before onCreate, and the
 * driver's views come after. scanQuestion then moves the position through both questions: inside
 * the exam it must start ExamVerticalActivity with isPlayBack set, and the property-less question
 * is entered and passed with no assertion, so the test only requires that this does not throw.
 * closeReplay destroys the back bll before the activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ServerRule;

/**
 * H5 interactions of a replay (category 137): an exam opens its page as a replay, and a question
 * whose data has no properties ends without stopping the replay.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCommonH5BackDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> replay;
    private LiveBackBll liveBackBll;

    @After
    public void closeReplay() {
        if (liveBackBll != null) {
            // The back bll is destroyed first, while the activity it was created with is still
            // alive.
            liveBackBll.onDestroy();
        }
        if (replay != null) {
            replay.pause().stop().destroy();
        }
    }

    @Test
    public void examOpensAsReplayAndQuestionWithoutPropertiesEnds() {
        replay = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = replay.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3019");
        getInfo.setBizId(3);
        // The exam runs from 10 to 40 and carries h5Type 1, an interaction id and an H5 URL on the
        // test server.
        VideoQuestionEntity exam = question(10, 40, "{\"endTime\":40,\"properties\":{\"h5Type\":1,"
                + "\"interactionId\":\"exam-3019\",\"h5Url\":\"" + server.server().url() + "/h5/interact.html\"}}");
        // The second question's data has only endTime, with no properties object.
        VideoQuestionEntity bare = question(50, 80, "{\"endTime\":80}");
        VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
        entity.setLiveId("3019");
        entity.setStuCourseId("1001");
        // scanQuestion finds questions from this list, so both must be set before the back bll is
        // built.
        entity.setLstVideoQuestion(Arrays.asList(exam, bare));
        liveBackBll = new LiveBackBll(activity, entity);
        liveBackBll.setRommInitData(getInfo);
        LiveCommonH5BackDriver driver = new LiveCommonH5BackDriver(activity, liveBackBll);
        liveBackBll.addBusinessBll(driver);
        // onCreate runs after the room info and the driver are in place, so the driver starts with
        // that info.
        liveBackBll.onCreate();
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, content, new AtomicBoolean(true));

        // 15000 is paired with the exam's window of 10 to 40; the exam opening its own page is
        // what the next lines check.
        liveBackBll.scanQuestion(15000);
        // getNextStartedActivity also removes the intent, so a later check would not see it again.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamVerticalActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("isPlayBack", false));
        // 60000 falls in the bare question's 50 to 80 window and 90000 lies after it; the test
        // passes if neither call throws.
        liveBackBll.scanQuestion(60000);
        liveBackBll.scanQuestion(90000);
    }

    /**
     * Every question made here is category 137; start and end set the window that scanQuestion
     * checks, and data is the raw JSON.
     */
    private static VideoQuestionEntity question(int start, int end, String data) {
        VideoQuestionEntity question = new VideoQuestionEntity();
        question.setvCategory(137);
        question.setvQuestionInsretTime(start);
        question.setvEndTime(end);
        question.setOrgDataStr(data);
        return question;
    }
}
