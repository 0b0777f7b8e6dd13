/*
 * Connects the live room's notice and topic callbacks to the tutor video mic logic. It declares
 * the notice types listed in getNoticeFilter. It creates TutorVideoMicBll lazily on the first
 * notice or topic, then forwards notices, topics, mode changes and destroy to it. Mode changes and
 * destroy are dropped while no notice or topic has arrived yet.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll.TutorVideoMicAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll.TutorVideoMicBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public class TutorVideoMicDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Stays null until the first onNotice or onTopic call, so every other callback must null-check
     * it.
     */
    private TutorVideoMicAction mTutorVideoMicBll;

    public TutorVideoMicDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    @Override
    public void onNotice(String courseId, String type, JSONObject data, int delayTime) {
        if (mTutorVideoMicBll == null) {
            mTutorVideoMicBll = new TutorVideoMicBll(mContext, getLiveViewAction(), mGetInfo, mLiveBll, getLiveHttpAction());
        }
        mTutorVideoMicBll.onNotice(courseId, type, data, delayTime);
    }

    @Override
    public void onModeChange(String mode, String lastMode, boolean isPlayBack) {
        super.onModeChange(mode, lastMode, isPlayBack);
        if (mTutorVideoMicBll != null) {
            mTutorVideoMicBll.onModeChange(mode, lastMode, isPlayBack);
        }
    }

    /**
     * Notice type codes this driver declares through NoticeAction; the bll is still created only
     * when onNotice is actually called.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{167,
                127,
                136,
                146,
                135,
                129,
                131,
                148,
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base teardown runs first, then the bll's, and the bll's only if one was ever
        // created.
        if (mTutorVideoMicBll != null) {
            mTutorVideoMicBll.onDestroy();
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject mData, boolean isPlayBack) {
        if (mTutorVideoMicBll == null) {
            mTutorVideoMicBll = new TutorVideoMicBll(mContext, getLiveViewAction(), mGetInfo, mLiveBll, getLiveHttpAction());
        }
        mTutorVideoMicBll.onTopic(liveTopic, mData, isPlayBack);
    }
}
