/*
 * Wraps InviteReferrerHttpManager for two requests and reads fields from the reply's JSON object
 * with org.json. One request returns the offer text and group id, the other a bind result message.
 * Both use the same failure codes for onDataFail: 0 for a server error reply, 1 for a failed
 * request.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.InviteReferrerHttpManager;

import org.json.JSONObject;

/**
 * Inviter page: the referral offer text and binding the inviter's phone.
 */
public class InviteReferrerBll extends BaseBll {
    private InviteReferrerHttpManager mHttpManager;

    public InviteReferrerBll(Context context) {
        super(context);
        mHttpManager = new InviteReferrerHttpManager(context);
    }

    /**
     * Success gives the offer text and the group id.
     */
    public void getRegReferrer(final AbstractBusinessDataCallBack callBack) {
        // Unlike getInviteAppBind, this treats a reply without a data object as failure code 0,
        // passing the response's error message.
        mHttpManager.getRegReferrer(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                if (data != null) {
                    // optString returns an empty string for a missing key, so the callback may get
                    // "" rather than null for either value.
                    callBack.onDataSucess(data.optString("message"), data.optString("groupId"));
                } else {
                    callBack.onDataFail(0, responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // This is the same code 0 used above for a reply without data, so callers cannot
                // tell those two cases apart by code.
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onDataFail(1, msg);
            }
        });
    }

    /**
     * Success gives the server's message.
     */
    public void getInviteAppBind(String phone, String groupId, final AbstractBusinessDataCallBack callBack) {
        mHttpManager.getInviteAppBind(phone, groupId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                // A missing data object still counts as success and passes an empty message.
                callBack.onDataSucess(data == null ? "" : data.optString("message"));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onDataFail(1, msg);
            }
        });
    }
}
