package com.evrirex.parentsmeeting.modules.livevideo.http;

import android.content.Context;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.http.param.BigLiveEnterParam;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;

/**
 * 直播业务的请求：直播框架的默认参数，加上大班直播和回放的进入接口
 */
public class LiveHttpManager extends com.evrirex.base.live.framework.http.LiveHttpManager implements LiveHttpAction {

    private final LiveVideoSAConfig liveVideoSAConfig = new LiveVideoSAConfig(LiveHttpConfig.LIVE_HOST);

    public LiveHttpManager(Context context) {
        super(context);
    }

    @Override
    public LiveVideoSAConfig.Inner getLiveVideoSAConfigInner() {
        return liveVideoSAConfig.inner;
    }

    /**
     * 进入直播
     */
    public void bigLiveEnter(int planId, int bizId, long stuCouId, int acceptPlanVersion, int userType, HttpCallBack callBack) {
        BigLiveEnterParam param = new BigLiveEnterParam();
        param.setPlanId(planId);
        param.setBizId(bizId);
        param.setStuCouId(stuCouId);
        param.setAcceptPlanVersion(acceptPlanVersion);
        param.setUserType(userType);
        addHeaderParams("planId", "" + planId);
        addHeaderParams("bizId", "" + bizId);
        sendJsonPost(LiveInterConfig.getLiveEnter(bizId), param, callBack);
    }

    /**
     * 进入回放
     */
    public void bigLivePlayBackEnter(int planId, int bizId, long stuCouId, int acceptPlanVersion, HttpCallBack callBack) {
        BigLiveEnterParam param = new BigLiveEnterParam();
        param.setPlanId(planId);
        param.setBizId(bizId);
        param.setStuCouId(stuCouId);
        param.setAcceptPlanVersion(acceptPlanVersion);
        addHeaderParams("planId", "" + planId);
        addHeaderParams("bizId", "" + bizId);
        sendJsonPost(LiveInterConfig.getLiveBackEnter(bizId), param, callBack);
    }
}
