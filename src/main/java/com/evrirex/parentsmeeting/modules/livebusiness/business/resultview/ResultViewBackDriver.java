/*
 * Plugs the result overlay into lesson playback. On create it builds one ResultViewBll in playback
 * mode, which listens for result events. On destroy it tears that instance down before the base
 * class cleans up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

public class ResultViewBackDriver extends LiveBackBaseBll {

    private ResultViewBll resultViewBll;

    public ResultViewBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity liveGetPlayBackInfo, LiveGetInfo liveGetInfo, HashMap<String, Object> modeSet) {
        super.onCreate(liveGetPlayBackInfo, liveGetInfo, modeSet);
        // Guards against a second onCreate making another instance, which would register a second
        // subscriber for the same events.
        if (resultViewBll == null) {
            resultViewBll = new ResultViewBll(mContext, liveGetInfo, getLiveViewAction(), true);
        }
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, so the overlay and its EventBus registration go before
        // the base class's own cleanup.
        if (resultViewBll != null) {
            resultViewBll.onDestroy();
            resultViewBll = null;
        }
        super.onDestroy();
    }

}
