/*
 * Declares starting and stopping the SDK, binding and unbinding a user, and reading the client id
 * and SDK version; the control calls answer with a ResultCode.
 */
package com.ixlatra.pushsdk.method;

import android.content.Context;

import com.ixlatra.pushsdk.PushDefs;
import com.ixlatra.pushsdk.model.ResultCode;

/**
 * API of the push SDK (MixPush).
 */
public interface IPushSdkAPI {

    ResultCode startPushSdk(Context context, IPushCallback pushListener, String configFilePath,
                            PushDefs.PushSdkPropertyEntity entity0, PushDefs.PushSdkPropertyEntity entity1);

    /**
     * Same as the overload above, with an extra int resourceId before the two entities.
     */
    ResultCode startPushSdk(Context context, IPushCallback pushListener, String configFilePath, int resourceId,
                            PushDefs.PushSdkPropertyEntity entity0, PushDefs.PushSdkPropertyEntity entity1);

    ResultCode stopPushSdk();

    ResultCode bindUser(String appId, String appKey, String userId, String clientId, String appVersion);

    ResultCode unBindUser();

    String getClientId();

    String getSdkVersion();
}
