/*
 * Checks that ChatUpStageDriver and ChatUpStageBackDriver build the on-stage page when the
 * whiteboard's inflate event comes after the room's info. openRoom puts a ViewStub with the page's
 * id as the content's only child, with an inflater that returns a ChatUpStageFrameLayout. Each
 * test delivers the info first, fires the finish-inflate event on the shared
 * RoomBinaryMsgListenerMgr, and then checks that child 0 has become the page. closeRoom destroys
 * the driver through the stored runnable and resets both graffiti states on the shared manager
 * before closing the activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.widget.ChatUpStageFrameLayout;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

import server.ServerRule;

/**
 * The whiteboard's on-stage page: when the room's (or the replay's) info comes before the
 * whiteboard has inflated, the page is built as soon as the whiteboard reports it inflated.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUpStageDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    private RelativeLayout content;
    private Runnable destroy;

    @After
    public void closeRoom() {
        if (destroy != null) {
            destroy.run();
        }
        // Both destroy calls run on the shared manager, so neither the live nor the replay
        // graffiti state carries into the next test.
        RoomBinaryMsgListenerMgr.getInstance().onGraffitiDestroy();
        RoomBinaryMsgListenerMgr.getInstance().onBackGraffitiDestroy();
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        ServerRule.awaitAppRequests();
    }

    @Test
    public void stagePageIsBuiltWhenTheBoardInflatesAfterTheLiveInfo() {
        FragmentActivity activity = openRoom();
        LiveGetInfo getInfo = getInfo();
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        ChatUpStageDriver driver = new ChatUpStageDriver(activity, liveBll);
        destroy = driver::onDestroy;
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        // The info is delivered before the inflate event is fired, which is the order this test
        // covers.
        liveBll.onGetInfoSuccess(getInfo);

        RoomBinaryMsgListenerMgr.getInstance().executeOnGraffitiFinishInflate();
        // ViewStub replaces itself in its parent at its own index, so child 0 turning from the
        // stub into a ChatUpStageFrameLayout shows the stub was inflated.
        assertTrue(content.getChildAt(0) instanceof ChatUpStageFrameLayout);
    }

    @Test
    public void replayStagePageIsBuiltWhenTheBoardInflatesAfterTheReplayInfo() {
        FragmentActivity activity = openRoom();
        VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
        entity.setLiveId("3011");
        LiveBackBll liveBackBll = new LiveBackBll(activity, entity);
        // The replay path takes its room info through setRommInitData, and onCreate below starts
        // the registered driver with it before the inflate event.
        liveBackBll.setRommInitData(getInfo());
        ChatUpStageBackDriver driver = new ChatUpStageBackDriver(activity, liveBackBll);
        destroy = driver::onDestroy;
        liveBackBll.addBusinessBll(driver);
        liveBackBll.onCreate();

        // The replay whiteboard has its own inflate event, separate from the live one.
        RoomBinaryMsgListenerMgr.getInstance().executeOnBackGraffitiFinishInflate();
        assertTrue(content.getChildAt(0) instanceof ChatUpStageFrameLayout);
    }

    /** The room's content with the on-stage page's stub, which inflates the page's display area. */
    private FragmentActivity openRoom() {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        content = new RelativeLayout(activity);
        activity.setContentView(content);
        // The stub carries the page's layout and the id that the drivers look up.
        ViewStub stub = new ViewStub(activity, R.layout.live_business_chat_up_stage_new);
        stub.setId(R.id.live_business_vb_up_stage);
        stub.setLayoutInflater(new LayoutInflater(activity) {
            // cloneInContext is abstract in LayoutInflater, so it must be implemented; returning
            // this keeps the inflation override in effect.
            @Override
            public LayoutInflater cloneInContext(android.content.Context newContext) {
                return this;
            }

            @Override
            public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
                // Ignores the resource and returns the page view directly, so the check only
                // depends on the stub being inflated.
                return new ChatUpStageFrameLayout(activity);
            }
        });
        content.addView(stub);
        return activity;
    }

    /**
     * Both tests share this info, with the same ids as the live room constructor.
     */
    private static LiveGetInfo getInfo() {
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        return getInfo;
    }
}
