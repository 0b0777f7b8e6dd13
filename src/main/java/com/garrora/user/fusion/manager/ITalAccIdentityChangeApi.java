/*
 * Both methods take the same request type and report through the same ChangeIdentityResp callback,
 * so one callback type serves both steps.
 */
package com.garrora.user.fusion.manager;

import android.app.Activity;

import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;

/**
 * 身份切换：先查提示（如设备数已达上限），再切换
 */
public interface ITalAccIdentityChangeApi {
    void switchIdentityNotice(Activity activity, TalAccReq.ChangeIdentityReq req, TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack);

    void switchIdentity(Activity activity, TalAccReq.ChangeIdentityReq req, TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack);
}
