/*
 * Drives ShowQuestionBll through both of its entry points on a bare FrameLayout board in a
 * Robolectric activity. The live path pushes whiteboard actions through the shared
 * RoomBinaryMsgListenerMgr, and the replay path hands a question entity to ShowQuestionBackBll and
 * then moves the play position. Each test first registers the picture file on the class-wide
 * server, opens the board, initialises the bll and only then sends the event. waitFor pumps the
 * main looper until the view with id iv_show_question_pic is shown or no longer shown. The @After
 * step unregisters the bll's listener from the shared manager and destroys the bll before tearing
 * the activity down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The whiteboard's question picture (business canvastriplescreen showquestions, which the room's and
 * the replay's whiteboard drivers hold): the teacher's big-test message (business type 5) shows the
 * question's picture from the stand-in over the board and one with show off takes it away; in a
 * replay, the question event of category 110 shows it and playing past its end closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowQuestionBllTest {

    /**
     * One server for the whole class; the picture URL in every event is built from its url(), so
     * events and the registered file agree on host and port.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    /**
     * Held in a field so closeRoom can unregister and destroy whichever bll the test created,
     * including the one taken out of the replay wrapper.
     */
    private ShowQuestionBll live;

    @After
    public void closeRoom() {
        if (live != null) {
            // RoomBinaryMsgListenerMgr is reached through getInstance, so it is shared across
            // tests; a listener left in it would stay registered into the next test.
            RoomBinaryMsgListenerMgr.getInstance().removeListener(live.messageListener);
            live.onDestroy();
        }
        if (room != null) {
            // Walks the activity through the rest of its lifecycle in order, after the bll has
            // been torn down.
            room.pause().stop().destroy();
        }
    }

    @Test
    public void teachersBigTestMessageShowsAndHidesTheQuestion() throws Exception {
        FrameLayout board = openBoard();
        live = new ShowQuestionBll();
        // The board must be attached before any message arrives, because the picture is looked up
        // as a child of this board.
        live.initView(board);

        // The action goes through the shared manager rather than to the bll directly, which is the
        // same route a room message takes.
        RoomBinaryMsgListenerMgr.getInstance().executeOnRoomBinaryMessage(Collections.singletonList(bigTest(true)));
        // The view reference is kept, so the later check watches this very view; isShown turns
        // false whether it is hidden or detached from the board.
        View picture = waitForPicture(board);
        RoomBinaryMsgListenerMgr.getInstance().executeOnRoomBinaryMessage(Collections.singletonList(bigTest(false)));
        waitFor(() -> !picture.isShown());
    }

    @Test
    public void hideMessageWithoutADotIdStillHidesTheQuestion() throws Exception {
        FrameLayout board = openBoard();
        live = new ShowQuestionBll();
        live.initView(board);

        RoomBinaryMsgListenerMgr.getInstance().executeOnRoomBinaryMessage(Collections.singletonList(bigTest(true)));
        View picture = waitForPicture(board);
        // The show used dotId "12" and the hide sends an empty dotId, so the hide must not depend
        // on matching the show's dotId.
        RoomBinaryMsgListenerMgr.getInstance().executeOnRoomBinaryMessage(Collections.singletonList(bigTest(false, "")));
        waitFor(() -> !picture.isShown());
    }

    @Test
    public void replaysQuestionEventShowsTheQuestionUntilItsEnd() throws Exception {
        FrameLayout board = openBoard();
        ShowQuestionBackBll replay = new ShowQuestionBackBll();
        // The replay wrapper keeps its ShowQuestionBll in a private field; reading it by
        // reflection lets closeRoom clean it up like the live one.
        live = ReflectionHelpers.getField(replay, "showQuestionBll");
        replay.initView(board);
        VideoQuestionEntity question = new VideoQuestionEntity();
        // Category 110 selects the show-question event; dotId "12" and imgUrl sit under
        // properties, and the image path matches the file that openBoard registers.
        question.setOrgDataStr("{\"category\":110,\"beginTime\":10,\"endTime\":40,\"properties\":{\"dotId\":\"12\",\"imgUrl\":\""
                + server.server().url() + "/cloud/showquestion/q1.png\"}}");

        // Only the question entity is needed here, so the other two arguments are passed as null.
        replay.showQuestion(null, question, null);
        View picture = waitForPicture(board);
        // The test relies on 41000 lying past the event's endTime of 40; read as milliseconds
        // against seconds, it is one second after the end.
        replay.onPlayerPositionChanged(41000);
        waitFor(() -> !picture.isShown());
    }

    private FrameLayout openBoard() throws Exception {
        // The path is relative to the working directory, so the test has to run from the module's
        // root for these placeholder bytes to be found.
        server.server().data().files().put("/cloud/showquestion/q1.png",
                Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/placeholder_image_0.png")));
        // setup() takes the activity through create, start and resume, so setContentView below
        // attaches the board to a live window and isShown can become true.
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout board = new FrameLayout(room.get());
        room.get().setContentView(board);
        return board;
    }

    private static View waitForPicture(FrameLayout board) {
        // The null check comes first because the picture view does not exist until the bll has
        // handled the show event.
        waitFor(() -> board.findViewById(R.id.iv_show_question_pic) != null && board.findViewById(R.id.iv_show_question_pic).isShown());
        return board.findViewById(R.id.iv_show_question_pic);
    }

    /** The whiteboard's business action 1000 of type 5 with its big-test data, as the room decodes it. */
    private static WXWBAction bigTest(boolean show) {
        // The default dotId "12" is the same one the replay test puts in its event properties.
        return bigTest(show, "12");
    }

    private static WXWBAction bigTest(boolean show, String dotId) {
        // The constructor does not take the business fields, so they are set by reflection below.
        WXWBAction action = new WXWBAction(1000, 0, "t_3011", 0, 0, 0, 0, 0, false, new ArrayList<>());
        ReflectionHelpers.setField(action, "businessType", 5);
        // The big-test data is serialised with toByteArray into the bytes that the bll decodes
        // from the action's business field.
        ReflectionHelpers.setField(action, "business", WXBigTestDataOuterClass.WXBigTestData.newBuilder()
                .setUrl(server.server().url() + "/cloud/showquestion/q1.png").setShow(show).setDotId(dotId)
                .setX(0.1f).setY(0.1f).setWidth(0.5f).setHeight(0.5f).build().toByteArray());
        return action;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // Each pass runs the main looper's due tasks and sleeps 10 ms so work on other threads,
        // such as the image download, can advance; the loop gives up after 30 s.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition still false at the deadline fails the
        // test here.
        assertTrue(condition.getAsBoolean());
    }
}
