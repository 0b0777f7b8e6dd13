/*
 * Drives teacher question display in a live room by forwarding whiteboard binary batches from
 * GraffitiMsgListenerMgr and "slide_bigtest" topic messages to one ShowQuestionBll. A successful
 * course switch passes the courseware on and then dismisses any shown question. The constructor
 * registers the listener, and onDestroy removes it and destroys and clears the business object;
 * after that, messages are ignored because the field is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.List;

public class ShowQuestionDriver extends BaseLivePluginDriver {

    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        @Override
        public void onBinaryMessage(List<WXWBAction> list) {
            super.onBinaryMessage(list);
            ShowQuestionBll showQuestionBll = mShowQuestionBll;
            if (showQuestionBll != null && XesEmptyUtils.isNotEmpty(list)) {
                showQuestionBll.acceptWBAction(list);
            }
        }

        @Override
        public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onSwitchCourseSuccess(courseWareBean);
            ShowQuestionBll showQuestionBll = mShowQuestionBll;
            if (showQuestionBll != null) {
                showQuestionBll.acceptCourseWareBean(courseWareBean);
                // The dismissal follows the courseware handoff, so a question from the previous
                // course does not stay on the new one.
                showQuestionBll.dismissQuestion();
            }
        }
    };

    /**
     * Volatile because listener callbacks and onMessage read it while onDestroy sets it to null;
     * readers copy it to a local first.
     */
    private volatile ShowQuestionBll mShowQuestionBll;

    public ShowQuestionDriver(ILiveRoomProvider provider, Bundle enterParam) {
        super(provider, enterParam);
        mShowQuestionBll = new ShowQuestionBll(this, provider);
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    @Override
    public void onDestroy() {
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (mShowQuestionBll != null) {
            mShowQuestionBll.onDestroy();
            mShowQuestionBll = null;
        }
    }

    @Override
    public void onMessage(String messageId, String message) {
        ShowQuestionBll showQuestionBll = mShowQuestionBll;
        // The id match ignores case, so "SLIDE_BIGTEST" is routed the same way.
        if ("slide_bigtest".equalsIgnoreCase(messageId) && showQuestionBll != null) {
            showQuestionBll.onIrcMessage(message);
        }
    }

}
