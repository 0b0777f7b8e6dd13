/*
 * Supplies the Yw variant of the video-call driver: a token source, the business-logic object and
 * an RTC tag for the base driver. The token source branches on training mode. In training mode it
 * reads linkType from the module's init JSON and the interaction id from the current topic, then
 * requests a token through the helper. Otherwise it reads the token from the RTC config cached in
 * the room's data storage. Volume changes reach the base driver only in training mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallBllBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallBllYw;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.exception.BusinessException;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.CommonCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;

import io.reactivex.SingleOnSubscribe;

import org.json.JSONObject;

public class YwVideoCallDriver extends VideoCallDriver {

    public YwVideoCallDriver(ILiveRoomProvider liveRoomProvider, Bundle serviceManager) {
        super(liveRoomProvider, serviceManager);
        liveRoomProvider.getDataStorage();
    }

    @Override
    protected SingleOnSubscribe<String> createSingleOnSubscribe() {

        // The lambda runs once per subscription. An exception thrown inside it, such as a
        // JSONException from a malformed init string, is delivered to the subscriber as an error
        // by Single.create.
        return emitter -> {
            if (isInTrainingMode()) {
                String jsonData = getInitModuleJsonStr();
                JSONObject jsonObject = new JSONObject(jsonData);
                // optInt returns 0 when "linkType" is absent, so a missing field is requested as
                // link type 0.
                int linkType = jsonObject.optInt("linkType");
                // The topic is checked only after the JSON is parsed, so a bad init string fails
                // before a missing topic does.
                if (mVideoCallTopic == null) {
                    emitter.onError(new BusinessException(0, "interactId is null"));
                    return;
                }
                String interactionId = mVideoCallTopic.interactId;
                // The callback settles the Single asynchronously: onSuccess passes the token
                // through and onError forwards the failure unchanged.
                mVideoCallHelper.getRTCToken(linkType, interactionId, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        emitter.onSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }
                });
            } else {
                // Outside training mode no request is made. A missing extra-info object or a
                // missing RTC config both end in an error instead of a token.
                ExtraInfoProxy extraInfoProxy = mLiveRoomProvider.getDataStorage().getExtraInfo();
                if (extraInfoProxy != null) {
                    RtcConfig rtcConfig = extraInfoProxy.getRtcConfig();
                    if (rtcConfig != null) {
                        String token = rtcConfig.getToken();
                        emitter.onSuccess(token);
                    } else {
                        emitter.onError(null);
                    }
                } else {
                    emitter.onError(null);
                }
            }
        };
    }

    @Override
    protected VideoCallBllBase createVideoCallBll(BaseVideoCallView videoCallView) {
        // Builds the Yw business object from the fields set up by the base driver: this driver,
        // the stored view, the room's data storage, the helper and both logs.
        return new VideoCallBllYw(this, mVideoCallView, mLiveRoomProvider.getDataStorage(), mVideoCallHelper, mDebugLog, mBusinessLog);
    }

    @Override
    public void openRtmpVolume(boolean mute) {
        // Outside training mode this override does nothing, so the base volume handling is
        // skipped.
        if (isInTrainingMode()) {
            super.openRtmpVolume(mute);
        }
    }

    @Override
    protected String getRTCBusinessTag() {
        // Fixed tag that the base driver uses to label this driver's RTC business.
        return "yw_player";
    }
}
