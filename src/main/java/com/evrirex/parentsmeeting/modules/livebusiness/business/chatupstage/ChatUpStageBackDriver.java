/*
 * Playback-side driver for the on-stage chat feature. onCreate reads classId and registers
 * mListener with the RoomBinaryMsgListenerMgr singleton. It builds ChatUpStagePager either right
 * away, if the playback graffiti view has already inflated, or later from the listener's inflate
 * callback. Page-state and message callbacks are forwarded to the pager once it exists. onDestroy
 * destroys the pager before removing the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.page.ChatUpStagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.List;

public class ChatUpStageBackDriver extends LiveBackBaseBll {

    private Context mContext;
    private FrameLayout flDisplay;
    /**
     * Stays null until initChatMsgPage runs. Each listener callback checks for null, so events
     * that arrive earlier are dropped.
     */
    private ChatUpStagePager mPaper;//上台
    private String classId;

    public ChatUpStageBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        this.mContext = activity;
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity playBackEntity,
                         LiveGetInfo getInfo, HashMap<String, Object> liveHashMap) {
        super.onCreate(playBackEntity, getInfo, liveHashMap);

        // If the info or the student info is missing, classId stays null and is passed to the
        // pager as null.
        if (getInfo != null && getInfo.getStudentLiveInfo() != null) {
            classId = getInfo.getStudentLiveInfo().getClassId();
        }

        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        // The page is built here only if the playback graffiti view has already inflated. Otherwise
        // the listener builds it once that view inflates.
        if (RoomBinaryMsgListenerMgr.getInstance().isBackGraffitiHasFinishInflate()) {
            initChatMsgPage();
        }
    }

    /**
     * Views are looked up from the activity. The stub inflates only on the first call, and later
     * calls reuse flDisplay. If the stub is gone and flDisplay was never set, the new pager is
     * left uninitialized.
     */
    private void initChatMsgPage() {
        mPaper = new ChatUpStagePager(mContext, contextLiveAndBackDebug);
        ViewStub viewStub = activity.findViewById(R.id.live_business_vb_up_stage);
        ViewGroup liveVideoFrag = activity.findViewById(R.id.rl_live_video_frag);
        if (viewStub == null) {
            if (flDisplay != null) {
                mPaper.initialize(liveVideoFrag, flDisplay, classId);
            }
            return;
        }
        flDisplay = (FrameLayout) viewStub.inflate();
        mPaper.initialize(liveVideoFrag, flDisplay, classId);
        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
    }

    /**
     * Only the playback callbacks are overridden. Each one calls super first so the base listener
     * behaviour is kept.
     */
    RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr
            .OnRoomBinaryMessageListener() {

        @Override
        public void onBackGraffitiFinishInflate() {
            super.onBackGraffitiFinishInflate();
            initChatMsgPage();
        }

        @Override
        public void onBackPageStateChange(String pageName, int stateCode) {
            super.onBackPageStateChange(pageName, stateCode);
            if (mPaper != null) {
                mPaper.onPageStateChange(pageName, stateCode);
            }
        }

        @Override
        public void onBackMessage(List<WXWBAction> actionList) {
            super.onBackMessage(actionList);
            if (mPaper != null) {
                // The list is passed on as is; unlike the live driver, there is no null or empty
                // check.
                mPaper.onRoomMessage(actionList);
            }
        }

    };

    @Override
    public void onDestroy() {
        // The pager is destroyed before the listener is removed, and super.onDestroy runs last.
        if (mPaper != null) {
            mPaper.onDestroy();
        }
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        super.onDestroy();
    }

}
