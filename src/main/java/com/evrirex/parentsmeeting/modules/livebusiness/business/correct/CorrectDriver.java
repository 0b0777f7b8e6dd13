/*
 * Live-class driver that, once onLiveInited has passed the info to the base class, builds a
 * CorrectBll and a VideoTitleBll from mGetInfo and registers each with ProxUtil under its class
 * for this activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.correct;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.VideoTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class CorrectDriver extends LiveBaseBll {

    public CorrectDriver(Activity context, LiveBll2 bll2) {
        super(context, bll2);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // The base call comes first; the helpers below are given mGetInfo rather than the getInfo
        // parameter.
        super.onLiveInited(getInfo);
        initCorrect();
        initLeiDui();
    }

    private void initCorrect() {
        if (mCorrectBll == null) {
            mCorrectBll = new CorrectBll(mContext, getLiveViewAction(), getLiveHttpAction(), mGetInfo);
            ProxUtil.getProxUtil().put(mContext, CorrectBll.class, mCorrectBll);
        }
    }

    private void initLeiDui() {
        if (videoTitleBll == null) {
            // Passes 0 as the last argument, where the playback driver passes 1.
            videoTitleBll = new VideoTitleBll(mContext, getLiveViewAction(), getLiveHttpAction(), mGetInfo,0);
        }
        // Registration repeats on every call, even when the instance already existed.
        ProxUtil.getProxUtil().put(mContext, VideoTitleBll.class, videoTitleBll);
    }

    private CorrectBll mCorrectBll;
    private VideoTitleBll videoTitleBll;
}
