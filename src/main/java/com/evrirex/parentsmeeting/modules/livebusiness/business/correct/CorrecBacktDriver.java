/*
 * Playback driver that, in onCreate, builds a CorrectBll and a VideoTitleBll from the playback's
 * liveGetInfo and registers each with ProxUtil under its class for this activity. It mirrors the
 * live CorrectDriver, except that VideoTitleBll receives 1 instead of 0 as its last argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.correct;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.VideoTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

public class CorrecBacktDriver extends LiveBackBaseBll {

    public CorrecBacktDriver(Activity context, LiveBackBll bll) {
        super(context, bll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity playBackEntity, LiveGetInfo getInfo, HashMap<String, Object> objectHashMap) {
        initCorrect();
        initLeiDui();
    }
    private void initCorrect() {
        // Creation and registration happen together, so a repeated onCreate neither rebuilds nor
        // re-registers the CorrectBll.
        if (mCorrectBll == null) {
            mCorrectBll = new CorrectBll(mContext, getLiveViewAction(), getLiveHttpAction(), liveGetInfo);
            ProxUtil.getProxUtil().put(mContext, CorrectBll.class, mCorrectBll);
        }
    }

    private void initLeiDui() {
        if (videoTitleBll == null) {
            videoTitleBll = new VideoTitleBll(mContext, getLiveViewAction(), getLiveHttpAction(), liveGetInfo,1);
        }
        // Unlike initCorrect, registration runs on every call and re-puts the existing instance.
        ProxUtil.getProxUtil().put(mContext, VideoTitleBll.class, videoTitleBll);
    }

    private CorrectBll mCorrectBll;
    private VideoTitleBll videoTitleBll;
}
