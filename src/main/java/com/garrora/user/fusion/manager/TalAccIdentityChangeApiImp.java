/*
 * Sends identity changes through TalAccRequestApiImp.post, so the same init check, parameter
 * building and response parsing apply. The notice call hands the caller's callback over unchanged.
 * The switch call wraps it so that the session stores the new mode before the caller hears the
 * answer.
 */
package com.garrora.user.fusion.manager;

import android.app.Activity;

import com.garrora.user.fusion.config.TalAccConstant;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;

/**
 * 身份切换：切换成功（errcode 0）后保存新身份
 */
public class TalAccIdentityChangeApiImp implements ITalAccIdentityChangeApi {
    private static final TalAccIdentityChangeApiImp instance = new TalAccIdentityChangeApiImp();

    static TalAccIdentityChangeApiImp getInstance() {
        return instance;
    }

    @Override
    public void switchIdentityNotice(Activity activity, TalAccReq.ChangeIdentityReq req, TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack) {
        TalAccRequestApiImp.getInstance().post(TalAccConstant.GET_TAL_URL_IDENTITY_NOTICE(), req, TalAccResp.ChangeIdentityResp.class, callBack);
    }

    @Override
    public void switchIdentity(Activity activity, TalAccReq.ChangeIdentityReq req, final TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack) {
        TalAccRequestApiImp.getInstance().post(TalAccConstant.GET_TAL_URL_IDENTITY_SWITCH(), req, TalAccResp.ChangeIdentityResp.class,
                new TalAccApiCallBack<TalAccResp.ChangeIdentityResp>() {
                    @Override
                    public void onSuccess(TalAccResp.ChangeIdentityResp resp) {
                        // The mode is saved only for a parsed response with errCode 0. A null
                        // response or a nonzero code still reaches onSuccess as is, so the caller
                        // has to check errCode itself.
                        if (resp != null && resp.getErrCode() == 0) {
                            TalAccSessionApiImp.getInstance().saveIdentityMode(resp.getTalMode());
                        }
                        // Runs after the save, so the caller's onSuccess already reads the new
                        // mode through getIdentityMode.
                        callBack.onSuccess(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        callBack.onError(error);
                    }
                });
    }
}
