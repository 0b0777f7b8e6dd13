package com.evrirex.parentsmeeting.modules.livevideo.http;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;

/**
 * 直播业务的请求，同直播框架的 {@link com.evrirex.base.live.framework.http.LiveHttpAction}
 */
public interface LiveHttpAction extends com.evrirex.base.live.framework.http.LiveHttpAction {

    /** 老直播间业务的接口地址 */
    LiveVideoSAConfig.Inner getLiveVideoSAConfigInner();
}
