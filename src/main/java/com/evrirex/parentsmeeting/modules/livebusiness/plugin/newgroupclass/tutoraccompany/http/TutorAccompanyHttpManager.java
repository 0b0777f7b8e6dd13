package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.RaiseHandParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.UpdateQueueParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 辅导及陪学对接的 http 请求管理类
 **/
public class TutorAccompanyHttpManager {

    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public TutorAccompanyHttpManager(LiveHttpAction liveHttpManager, LiveGetInfo getInfo) {
        mLiveHttpManager = liveHttpManager;
        mGetInfo = getInfo;
    }

    /**
     * Posts params as JSON and returns at once. Any result arrives only through callBack.
     */
    public void getRtcToken(RtcTokenParams params, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(218, "gropuingGetRtcToken");
        mLiveHttpManager.sendJsonPost(url, params, callBack);
    }

    public void raiseHand(RaiseHandParams params, HttpCallBack callBack) {
        // raiseHand and updateQueue read their URLs from the same property group 234 and differ
        // only by key.
        String url = mGetInfo.getProperties(234, "reportApply");
        mLiveHttpManager.sendJsonPost(url, params, callBack);
    }

    public void updateQueue(UpdateQueueParams params, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(234, "getReportRecord");
        mLiveHttpManager.sendJsonPost(url, params, callBack);
    }

    /**
     * The pattern decides the id: 3v3 gives 101, 1v6 gives 218, and any other pattern gives 0. 3v3
     * is checked first, so it wins if both match.
     */
    public int getModuleId() {
        int moduleId = 0;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            return 101;
        } else if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            return 218;
        }
        return moduleId;
    }
}
