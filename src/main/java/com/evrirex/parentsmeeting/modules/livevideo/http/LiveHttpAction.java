package com.evrirex.parentsmeeting.modules.livevideo.http;

/**
 * 直播业务的请求，同直播框架的 {@link com.evrirex.base.live.framework.http.LiveHttpAction}
 */
public interface LiveHttpAction extends com.evrirex.base.live.framework.http.LiveHttpAction {
}
