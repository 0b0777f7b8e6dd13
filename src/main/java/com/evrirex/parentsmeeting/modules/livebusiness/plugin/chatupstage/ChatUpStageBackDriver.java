/*
 * Creates a ChatUpStageView in the "ppt" region, drives it through a ChatUpStageBll, and feeds
 * that logic from the GraffitiMsgListenerMgr singleton. Only the back-prefixed callbacks are
 * handled, course-ware switches and non-empty binary action lists, and each is forwarded to the
 * bll. `onDestroy` releases the bll and removes the listener. Plain room messages are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.bll.ChatUpStageBll;

import java.util.List;

public class ChatUpStageBackDriver extends BaseLivePluginDriver {

    private Context mContext;
    private ChatUpStageBll mBll;

    private int classId;

    public ChatUpStageBackDriver(ILiveRoomProvider iLiveRoomProvider, Bundle bundle) {
        super(iLiveRoomProvider, bundle);
        this.mContext = iLiveRoomProvider.getWeakRefContext().get();
        // Read before `initChatMsgPage`, because `initialize` is called with this class ID.
        this.classId = iLiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
        initChatMsgPage();
        // Registered after the bll exists, and `mListener` is already set here because field
        // initializers run before the rest of the constructor body.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);

    }

    private void initChatMsgPage() {
        ChatUpStageView rollCallView = new ChatUpStageView(mContext);
        // The view is attached under the key "chat_up_stage" in the "ppt" region.
        getLiveRoomProvider().addView(this, rollCallView, "chat_up_stage", new LiveViewRegion("ppt"));
        mBll = new ChatUpStageBll(rollCallView, getDLLogger());
        mBll.initialize(classId);

    }

    @Override
    public void onDestroy() {
        if (mBll != null) {
            mBll.onDestroy();
        }
        // Removes the listener so the singleton stops calling back into this driver after it is
        // destroyed.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
    }

    /**
     * Left empty because this driver reacts only to graffiti callbacks.
     */
    @Override
    public void onMessage(String message, String msgBody) {

    }

    /**
     * An anonymous inner class, so it holds a reference to this driver until it is removed from
     * the manager.
     */
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        @Override
        public void onBackSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onBackSwitchCourseSuccess(courseWareBean);
            if (mBll == null) {
                return;
            }
            mBll.switchCourseWare(courseWareBean);
        }

        @Override
        public void onBackBinaryMessage(List<WXWBAction> list) {
            super.onBackBinaryMessage(list);
            // Null or empty action lists are dropped before they reach the bll.
            if (mBll != null && list != null && !list.isEmpty()) {
                mBll.onRoomBackMessage(list);
            }
        }
    };
}
