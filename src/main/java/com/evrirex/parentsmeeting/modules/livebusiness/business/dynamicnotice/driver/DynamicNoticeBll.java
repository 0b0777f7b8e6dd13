/*
 * Exposes a public entry for sending a behavior notice of any type through the inherited
 * pushIRCMsg. It registers itself in ProxUtil under its own class once the live session is
 * initialised, so other code can look it up there. Responses are handed to
 * DyNoticeHttpResponseParser.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver;

import android.app.Activity;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.http.DyNoticeHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class DynamicNoticeBll extends IRCMsgPushBaseBll {
    public DynamicNoticeBll(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Runs after super.onLiveInited, so the HTTP manager and isAllowed are ready before other
        // code can find this instance through ProxUtil.
        ProxUtil.getProxUtil().put(mContext, DynamicNoticeBll.class, this);

    }

    /**
     * Wraps the type in a part with empty ext and content and sends it. Whether anything goes out
     * depends on the module flag and the per-type switch checked in pushIRCMsg. Failure and error
     * only defer to HttpCallBack.
     */
    public void dyPushIRCMsg(int type) {

        HttpCallBack httpCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A null response is ignored so that the cast and parse below do not fail.
                if (responseEntity == null) {
                    return;
                }
                DyNoticeHttpResponseParser.parseMsgPushResponse((JSONObject) responseEntity.getJsonObject());
            }


            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        };
        MsgPushEntityPart msgPushEntityPart = new MsgPushEntityPart();
        msgPushEntityPart.setBehaviorType(type);
        pushIRCMsg(msgPushEntityPart, httpCallBack);
    }

}
