/*
 * Drives questions during recorded playback by listening to three sources: whiteboard messages
 * from GraffitiMsgListenerMgr, plugin messages with mode "110", and player progress ticks. A "110"
 * message opens a question when CheckPlayBackTimeUtils reports that the message has started, and
 * ends it otherwise. Each tick is handed to ShowQuestionBackBll so it can close questions that
 * playback has left. The constructor registers the listener and the time callback, and onDestroy
 * unregisters both and drops the business object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.os.Bundle;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.List;

/**
 * 录播题目推送
 */
public class ShowQuestionBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack {

    /**
     * Each callback copies the volatile field into a local before its null check, so onDestroy
     * clearing the field between the check and the call cannot cause a null dereference.
     */
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        @Override
        public void onBackBinaryMessage(List<WXWBAction> list) {
            super.onBackBinaryMessage(list);
            ShowQuestionBackBll showQuestionBackBll = mShowQuestionBackBll;
            if (showQuestionBackBll != null && XesEmptyUtils.isNotEmpty(list)) {
                showQuestionBackBll.acceptWBAction(list);
            }
        }

        @Override
        public void onBackSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onBackSwitchCourseSuccess(courseWareBean);
            ShowQuestionBackBll showQuestionBackBll = mShowQuestionBackBll;
            if (showQuestionBackBll != null) {
                showQuestionBackBll.acceptCourseWareBean(courseWareBean);
                // Called after the courseware is handed over, so the pager on the new course is
                // closed when no question is active.
                showQuestionBackBll.repairEnd();
            }
        }
    };

    /**
     * Volatile because the listener and player callbacks read it while onDestroy and onMessage
     * write it. It becomes null after destroy.
     */
    private volatile ShowQuestionBackBll mShowQuestionBackBll;


    public ShowQuestionBackDriver(ILiveRoomProvider provider, Bundle enterParam) {
        super(provider, enterParam);
        mShowQuestionBackBll = new ShowQuestionBackBll(this, provider);
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
        provider.getPlaybackProvider().registerPlayerTimeCallback(this);
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        if (mShowQuestionBackBll != null) {
            mShowQuestionBackBll.onQuestionEnd();
        }
    }

    @Override
    public void onDestroy() {
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        getLiveRoomProvider().getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        if (mShowQuestionBackBll != null) {
            mShowQuestionBackBll.onDestroy();
            mShowQuestionBackBll = null;
        }
    }

    @Override
    public void onMessage(String modeId, String message) {
        if ("110".equals(modeId)) {
            //题目在消息时间内
            boolean isStartTime = CheckPlayBackTimeUtils.isPlayBackMessageStart(getLiveRoomProvider(), message);
            // Builds a fresh business object if onDestroy has already cleared the field, so a late
            // "110" message still has a target.
            if (mShowQuestionBackBll == null) {
                mShowQuestionBackBll = new ShowQuestionBackBll(this, mLiveRoomProvider);
            }
            if (isStartTime) {
                mShowQuestionBackBll.showQuestion(message);
            } else {
                mShowQuestionBackBll.onQuestionEnd();
            }
        }
    }

    @Override
    public void onPlaying(long current, long duration) {
        ShowQuestionBackBll showQuestionBackBll = mShowQuestionBackBll;
        if (showQuestionBackBll != null) {
            showQuestionBackBll.onPlayerPositionChanged(current);
        }
    }

    @Override
    public void onSeiCurrent(long seiTime) {

    }
}
