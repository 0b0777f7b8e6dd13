/*
 * Heartbeat variant that reuses the base class's timer, flags and fields but builds its own
 * report. It skips the badge call and the hasStream flag, reads the student course id from course
 * info, and attaches an extra map once one has been set. firstSendUserOnline clears the entry flag
 * and reports at once, so that report carries duration 0 and then schedules the next one through
 * the shared task.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;

import java.util.Map;

public class MultiUserOnlineBll extends UserOnlineBll {

    private Map<String, Object> intimateInfoMap;

    public MultiUserOnlineBll(LiveHttpAction httpAction, String url, int interval, DataStorage dataStorage) {
        super(httpAction, url, interval, dataStorage);
    }

    public void firstSendUserOnline() {
        enterLiveSent = false;
        sendUserOnline();
    }

    @Override
    protected void sendUserOnline() {
        if (mLiveData != null) {
            String dottingTime = "" + mLiveData.getRoomData().getServeNowTime();
            int planStatus = getPlanStatus(mLiveData.getLiveStatus().getStreamMode());
            UserOnLineRequestParam param = new UserOnLineRequestParam();
            param.setBizId(mLiveData.getPlanInfo().getBizId());
            param.setClassId("" + mLiveData.getCourseInfo().getClassId());
            param.setDottingTime(dottingTime);
            param.setFromType(4);
            // 首次心跳上报时长为0，之后为间隔时长
            param.setDuration(enterLiveSent ? mInterval : 0);
            enterLiveSent = true;
            param.setLive(true);
            param.setPlanStatus(planStatus);
            param.setPlanId(mLiveData.getPlanInfo().getId());
            param.setSuspend(suspend);
            // Unlike the base class, the student course id comes from course info rather than plan
            // info.
            if (!TextUtils.isEmpty("" + mLiveData.getCourseInfo().getCourseId())) {
                param.setStuCouId("" + mLiveData.getCourseInfo().getCourseId());
            }
            // A null map leaves the field unset; otherwise the same map object goes out with every
            // later report until it is replaced.
            if (intimateInfoMap != null) {
                param.setIntimateInfoMap(intimateInfoMap);
            }
            mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity objResponse) throws Exception {

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                }
            });
            // Reposts the task that start() created, so the loop keeps running until stop() or a
            // null mLiveData ends it.
            postDelayedIfNotFinish(mUserOnlineTask, mInterval * 1000);
        }
    }

    public void setIntimateInfoMap(Map<String, Object> intimateInfoMap) {
        this.intimateInfoMap = intimateInfoMap;
    }

}
