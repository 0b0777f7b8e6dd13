/*
 * Creates a ChatUpStageView in the "ppt" region, drives it through a ChatUpStageBll, and feeds
 * that logic from the GraffitiMsgListenerMgr singleton. Only the non-back callbacks are handled,
 * binary action lists and course-ware switches, and each is forwarded to the bll. The listener is
 * registered inside `initChatMsgPage`, after the bll is created. `onDestroy` releases the bll and
 * removes the listener. `onMessage` does nothing.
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

public class ChatUpStageDriver extends BaseLivePluginDriver {
    public static final int BUSINESS_TYPE_CHAT_UP_STAGE = 2;
    private Context mContext;
    private ChatUpStageBll mBll;

    private int classId;

    public ChatUpStageDriver(ILiveRoomProvider iLiveRoomProvider, Bundle bundle) {
        super(iLiveRoomProvider, bundle);
        // Read before `initChatMsgPage`, because `initialize` needs the class ID.
        this.classId = iLiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
        this.mContext = iLiveRoomProvider.getWeakRefContext().get();
        initChatMsgPage();
    }

    private void initChatMsgPage() {
        ChatUpStageView rollCallView = new ChatUpStageView(mContext);
        getLiveRoomProvider().addView(this, rollCallView, "chat_up_stage", new LiveViewRegion("ppt"));
        mBll = new ChatUpStageBll(rollCallView, getDLLogger());
        mBll.initialize(classId);
        // Registering only after `mBll` is assigned means callbacks reach a bll that is already
        // initialized, and `mListener` is already set by its field initializer.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    @Override
    public void onDestroy() {
        if (mBll != null) {
            mBll.onDestroy();
        }
        // Removes the listener so the singleton stops calling this driver once it is destroyed.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
    }

    @Override
    public void onMessage(String message, String msgBody) {

    }

    /**
     * An anonymous inner class, so it keeps this driver referenced until it is removed from the
     * manager.
     */
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        @Override
        public void onBinaryMessage(List<WXWBAction> list) {
            super.onBinaryMessage(list);
            // Null or empty action lists are dropped before they reach the bll.
            if (mBll != null && list != null && !list.isEmpty()) {
                mBll.onRoomMessage(list);
            }
        }

        @Override
        public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onSwitchCourseSuccess(courseWareBean);
            // Course switches that arrive without a bll are ignored.
            if (mBll == null) {
                return;
            }
            mBll.switchCourseWare(courseWareBean);
        }

    };
}
