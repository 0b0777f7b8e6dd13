/*
 * Live-side counterpart of the on-stage chat driver. onLiveInited reads classId and registers
 * mListener with the RoomBinaryMsgListenerMgr singleton. It builds ChatUpStagePager inside
 * mContentView either right away, if the live graffiti view has already inflated, or later when
 * the listener hears of that inflation. Room messages and page-state changes are forwarded to the
 * pager once it exists. onDestroy releases the pager and removes the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.page.ChatUpStagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.List;

public class ChatUpStageDriver extends LiveBaseBll {

    public static final int BUSINESS_TYPE_CHAT_UP_STAGE = 2;
    private FrameLayout flDisplay;
    private ChatUpStagePager mPaper;//上台
    private String classId;

    public ChatUpStageDriver(Activity activity, LiveBll2 liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);

        // A missing info or student info leaves classId null, and the pager receives null.
        if (getInfo != null && getInfo.getStudentLiveInfo() != null) {
            classId = getInfo.getStudentLiveInfo().getClassId();
        }

        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        // The page is built here only if the live graffiti view has already inflated. Otherwise
        // the listener builds it once that view inflates.
        if (RoomBinaryMsgListenerMgr.getInstance().isGraffitiHasFinishInflate()) {
            initChatMsgPage();
        }
    }

    /**
     * The stub inflates once. Later calls find no stub and reuse flDisplay. A fresh pager is still
     * created each time.
     */
    private void initChatMsgPage() {
        mPaper = new ChatUpStagePager(mContext, contextLiveAndBackDebug);
        // The lookup is limited to mContentView. Once inflated, the stub is replaced in the
        // hierarchy, so this returns null on later calls.
        ViewStub viewStub = mContentView.findViewById(R.id.live_business_vb_up_stage);
        if (viewStub == null) {
            // If the stub is gone but flDisplay was never set, the fresh pager stays
            // uninitialized.
            if (flDisplay != null) {
                mPaper.initialize(mContentView, flDisplay, classId);
            }
            return;
        }
        flDisplay = (FrameLayout) viewStub.inflate();
        mPaper.initialize(mContentView, flDisplay, classId);
        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
    }

    RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr
            .OnRoomBinaryMessageListener() {

        @Override
        public void onGraffitiFinishInflate() {
            super.onGraffitiFinishInflate();
            initChatMsgPage();
        }

        @Override
        public void onRoomBinaryMessage(List<WXWBAction> actionList) {
            super.onRoomBinaryMessage(actionList);
            // Null and empty lists are filtered out here, so the pager sees only non-empty
            // batches.
            if (mPaper != null && actionList != null && !actionList.isEmpty()) {
                mPaper.onRoomMessage(actionList);
            }
        }

        @Override
        public void onPageStateChange(String pageName, int stateCode) {
            super.onPageStateChange(pageName, stateCode);
            // Page-state changes that arrive before the pager is built are ignored.
            if (mPaper == null) {
                return;
            }
            mPaper.onPageStateChange(pageName, stateCode);
        }
    };

    @Override
    public void onDestroy() {
        // The pager is torn down first, then the listener is removed so the singleton stops
        // calling this driver, and base cleanup runs last.
        if (mPaper != null) {
            mPaper.onDestroy();
        }
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        super.onDestroy();
    }

}
