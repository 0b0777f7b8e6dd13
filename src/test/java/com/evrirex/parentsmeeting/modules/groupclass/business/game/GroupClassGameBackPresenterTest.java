/*
 * Drives GroupClassGameBackPresenter through a LiveBackBll replay that is built by hand on a plain
 * FragmentActivity, with no server. The replay holds a single question, of category 2000, placed
 * from 10 to 40 seconds, whose JSON properties describe the game. openReplayAtTheGame registers
 * the presenter, creates the replay and gives the presenter the content layout. It then scans at
 * 15000 ms, which is 15 s and inside the game's span, and runs the main looper so the prompt
 * dialog appears. closeReplay releases whichever objects a test created.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.GroupClassGameBackPresenter;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.ui.component.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The 1v2 group class replay's game (category 2000, BusinessBackConfig's GroupClassGameBackPresenter):
 * when the replay reaches a game the teacher published (the hot air balloon, packageAttr 15), the
 * replay asks whether the student joins in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClassGameBackPresenterTest {

    /**
     * These are fields so that closeReplay can release them even when a test fails midway. Either
     * one stays null if setup stopped before it was assigned.
     */
    private ActivityController<FragmentActivity> replay;
    private LiveBackBll liveBackBll;

    @After
    public void closeReplay() {
        if (liveBackBll != null) {
            liveBackBll.onDestroy();
        }
        if (replay != null) {
            // The activity is taken down through pause, stop and destroy in lifecycle order.
            replay.pause().stop().destroy();
        }
    }

    @Test
    public void replaysGameAsksTheStudentToJoin() {
        openReplayAtTheGame();
        // getLatestDialog returns the most recent dialog shown in this test, which is the
        // presenter's prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "老师发布了课件，是否参与互动？"));
    }

    /** Joining the game turns the sound down to 30% of its maximum, and never up from a lower level. */
    @Test
    public void joiningTheGameKeepsALowVolume() {
        openReplayAtTheGame();
        // The volume is read from the activity's AudioManager, the same service the presenter
        // works through.
        AudioManager audio = (AudioManager) replay.get().getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 1 before joining. With a maximum of 15, for example, 30% is 4.5,
        // which is above 1, so the volume must stay at 1.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // This clicks the dialog's verify view, which is the join choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_vcdialog_verify).performClick();
        // Work posted by the click runs only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void openReplayAtTheGame() {
        replay = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = replay.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // The room info's id matches the replay entity's live id 3020, with business id 3.
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3020");
        getInfo.setBizId(3);
        VideoQuestionEntity game = new VideoQuestionEntity();
        game.setvCategory(2000);
        game.setvQuestionInsretTime(10);
        game.setvEndTime(40);
        // orgDataStr holds the game's properties as JSON, including the courseware, package and
        // test page ids.
        game.setOrgDataStr("{\"properties\":{\"packageAttr\":15,\"interactionId\":\"game-3020-1\",\"coursewareId\":601,"
                + "\"packageId\":501,\"interactType\":1,\"testUIds\":[{\"pageId\":9001,\"testId\":7001}]}}");
        VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
        entity.setLiveId("3020");
        entity.setStuCourseId("1001");
        entity.setLstVideoQuestion(Collections.singletonList(game));
        liveBackBll = new LiveBackBll(activity, entity);
        // The room data is set before the presenter is added and before onCreate, so it is in
        // place when the presenter is created.
        liveBackBll.setRommInitData(getInfo);
        GroupClassGameBackPresenter presenter = new GroupClassGameBackPresenter(activity, liveBackBll);
        liveBackBll.addBusinessBll(presenter);
        liveBackBll.onCreate();
        // The same layout serves as both containers, and the flag passed in is already true.
        presenter.initViewF(new LiveViewActionIml(activity, content, content), content, content, new AtomicBoolean(true));

        // scanQuestion takes milliseconds: 15000 is 15 s, which lies between the game's 10 and 40.
        liveBackBll.scanQuestion(15000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first through the view tree and returns true on the first TextView whose
     * whole text equals the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
