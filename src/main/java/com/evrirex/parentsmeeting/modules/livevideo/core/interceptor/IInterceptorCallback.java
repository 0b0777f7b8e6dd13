/*
 * Receives the LiveGetInfo once an interceptor has finished with it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core.interceptor;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public interface IInterceptorCallback {
    void onComplete(LiveGetInfo liveGetInfo);
}
