/*
 * Step that is given a fetched LiveGetInfo together with a callback, and hands the result on
 * through that callback.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core.interceptor;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public interface IGetInfoSuccessInterceptor {
    void intercept(LiveGetInfo liveGetInfo, IInterceptorCallback iInterceptorCallback);
}
