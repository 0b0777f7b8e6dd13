/*
 * View model that sends the live and playback enter requests, the plugin module init request and
 * the events-data request through a LiveHttpManager, publishing the enter result through
 * mEnterLiveData. Both enter flows parse the response into an EnterEntity and then call
 * initHeaderParams, which writes grade, subject, plan, session, device and course values onto the
 * manager for later requests. setHttpManager has to be called before any request, since the
 * request methods use the manager without a null check. Observers get either success, error code 1
 * when the body can't be parsed, failure code 2 on transport failure, or the server's own status
 * and message.
 */
package com.evrirex.base.live.framework.live;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.http.gson.GsonStore;
import com.evrirex.base.live.framework.http.param.BigLiveEnterParam;
import com.evrirex.base.live.framework.http.param.EventDataParam;
import com.evrirex.base.live.framework.http.param.LivePluginRequestParam;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.common.base.BaseViewModel;
import com.evrirex.common.base.StateLiveData;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

public class LiveViewModel extends BaseViewModel {
    private LiveHttpManager mHttpManager;
    /**
     * Observed by the screen for the enter outcome of either the live or the playback flow.
     */
    public StateLiveData<EnterEntity> mEnterLiveData = new StateLiveData<>();


    public void setHttpManager(LiveHttpManager httpManager) {
        mHttpManager = httpManager;
    }

    public void requestEnter(String planId, final String stuCouId, int bizId, int userType) {
        // Unparsable ids become 0 and are still sent; for example, planId "abc" yields 0.
        final int livePlandId = XesConvertUtils.tryParseInt(planId, 0);
        final long stuCouIdL = XesConvertUtils.tryParseLong(stuCouId, 0);
        // Used to stamp the entity with how long the enter request took.
        final long enterStartTime = System.currentTimeMillis();
        bigLiveEnter(livePlandId, bizId, stuCouIdL, BigLiveConfig.getPlanVersion(), userType, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                EnterEntity enterEntity = null;
                if (responseEntity.getJsonObject() != null) {
                    // The live path parses with GsonStore's Gson instance, while the playback path
                    // uses GsonUtils' own default.
                    enterEntity = GsonUtils.fromJson(GsonStore.getGson(), responseEntity.getJsonObject().toString(),
                            EnterEntity.class);
                }
                if (enterEntity != null) {
                    // The plan info is expected to be present, and it stores the caller's original
                    // stuCouId string.
                    enterEntity.getPlanInfo().setStuCouId(stuCouId);
                    // Headers are set before postSuccess, so requests that observers send on
                    // success already carry the new plan and course values.
                    initHeaderParams(enterEntity, false);
                    enterEntity.setRequestDuration(System.currentTimeMillis() - enterStartTime);
                    // Keeps the raw response JSON alongside the parsed entity.
                    enterEntity.setEnterJson(responseEntity.getJsonObject().toString());
                    mEnterLiveData.postSuccess(enterEntity);
                } else {
                    mEnterLiveData.postError(1, "信息解析失败");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // The base handling runs first, then observers get failure code 2 with the
                // message.
                mEnterLiveData.postFailure(2, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Passes the server's own status code and error message through to observers.
                mEnterLiveData.postError(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 获取插件的配置信息
     *
     * @param params
     */
    public void requestInitModule(LivePluginRequestParam params, HttpCallBack callBack) {
        String url = params.url;
        // A null or empty url falls back to the default module-init address.
        if (TextUtils.isEmpty(url)) {
            url = LiveInterConfig.URL_MODULE_INIT;
        }
        mHttpManager.sendJsonPost(url, params, callBack);
    }

    public void bigLiveEnter(int livePlanId, int bizId, long stuCouIdL, int planVersion, int userType,
            HttpCallBack callBack) {
        BigLiveEnterParam bigLiveEnterParam = new BigLiveEnterParam();
        bigLiveEnterParam.setBizId(bizId);
        bigLiveEnterParam.setPlanId(livePlanId);
        bigLiveEnterParam.setAcceptPlanVersion(planVersion);
        bigLiveEnterParam.setUserType(userType);
        bigLiveEnterParam.setStuCouId(stuCouIdL);
        // planId and bizId are also set as headers on the manager itself, so they are added there
        // as well as in the request body.
        mHttpManager.addHeaderParams("planId", livePlanId + "");
        mHttpManager.addHeaderParams("bizId", bizId + "");
        mHttpManager.sendJsonPost(LiveInterConfig.getLiveEnter(bizId), bigLiveEnterParam, callBack);
    }

    public void bigLiveEnterAfterLogin(int livePlanId, int bizId, long stuCouIdL, int planVersion,
            HttpCallBack callBack) {
        BigLiveEnterParam bigLiveEnterParam = new BigLiveEnterParam();
        bigLiveEnterParam.setBizId(bizId);
        bigLiveEnterParam.setPlanId(livePlanId);
        bigLiveEnterParam.setAcceptPlanVersion(planVersion);
        // The student course id is sent only when it is positive, so a 0 from a failed parse is
        // left out; no user type is set on this path.
        if (stuCouIdL > 0) {
            bigLiveEnterParam.setStuCouId(stuCouIdL);
        }
        mHttpManager.addHeaderParams("planId", livePlanId + "");
        mHttpManager.addHeaderParams("bizId", bizId + "");
        mHttpManager.sendJsonPost(LiveInterConfig.getLiveEnterAfterLogin(bizId), bigLiveEnterParam, callBack);
    }

    public void requestPlayBackEnter(String planId, final String stuCouId, int bizId) {
        final int livePlandId = XesConvertUtils.tryParseInt(planId, 0);
        final long stuCouIdL = XesConvertUtils.tryParseLong(stuCouId, 0);
        final long enterStartTime = System.currentTimeMillis();
        bigLivePlayBackEnter(livePlandId, bizId, stuCouIdL, BigLiveConfig.getPlanVersion(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                EnterEntity enterEntity = null;
                if (responseEntity.getJsonObject() != null) {
                    enterEntity = GsonUtils.fromJson(responseEntity.getJsonObject().toString(), EnterEntity.class);
                }
                if (enterEntity != null) {
                    // Only the duration is stamped here; the remaining setup happens in
                    // onPlayBackEnterSuccess.
                    enterEntity.setRequestDuration(System.currentTimeMillis() - enterStartTime);
                }
                // A null entity is passed on as well, and onPlayBackEnterSuccess turns it into
                // error 1.
                onPlayBackEnterSuccess(enterEntity, stuCouId);

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mEnterLiveData.postFailure(2, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mEnterLiveData.postError(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }


    public void onPlayBackEnterSuccess(final EnterEntity enterEntity, String stuCouId) {
        if (enterEntity != null) {
            enterEntity.getPlanInfo().setStuCouId(stuCouId);
            // Passing true makes initHeaderParams set isPlayback to 1.
            initHeaderParams(enterEntity, true);
            mEnterLiveData.postSuccess(enterEntity);
        } else {
            mEnterLiveData.postError(1, "信息解析失败");
        }
    }

    public void bigLivePlayBackEnter(int livePlanId, int bizId, long stuCouIdL, int planVersion,
            HttpCallBack callBack) {
        BigLiveEnterParam bigLiveEnterParam = new BigLiveEnterParam();
        bigLiveEnterParam.setBizId(bizId);
        bigLiveEnterParam.setPlanId(livePlanId);
        bigLiveEnterParam.setStuCouId(stuCouIdL);
        bigLiveEnterParam.setAcceptPlanVersion(planVersion);
        // The headers go onto this request's HttpRequestParams instead of going through
        // addHeaderParams on the manager.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String json = JsonUtil.toJson(bigLiveEnterParam);
        httpRequestParams.setJson(json);
        httpRequestParams.getHeaderParams().put("planId", livePlanId + "");
        httpRequestParams.getHeaderParams().put("bizId", bizId + "");
        mHttpManager.sendJsonPost(LiveInterConfig.getLiveBackEnter(bizId), httpRequestParams, callBack);
    }


    public void getEventsData(String url, int livePlanId, int bizId, int playbackStatus, HttpCallBack callBack) {
        EventDataParam eventDataParam = new EventDataParam();
        eventDataParam.setBizId(bizId);
        eventDataParam.setPlanId(livePlanId);
        eventDataParam.setPlaybackStatus(playbackStatus);
        // The caller supplies the full url; there is no default here, unlike requestInitModule.
        mHttpManager.sendJsonPost(url, eventDataParam, callBack);
    }


    private void initHeaderParams(EnterEntity enterEntity, boolean isPlayBack) {
        // Does nothing at all when no manager has been set.
        if (mHttpManager != null) {
            int classId = 0;
            int teamId = 0;
            //设置年级参数
            if (enterEntity != null && enterEntity.getPlanInfo() != null
                    && enterEntity.getPlanInfo().getGradeIds() != null) {
                // Only the first comma-separated id is sent; for example, "3,5" yields
                // switch-grade "3".
                String[] split = enterEntity.getPlanInfo().getGradeIds().split(",");
                if (split.length > 0) {
                    mHttpManager.addHeaderParams("switch-grade", split[0]);
                }
            }

            if (enterEntity != null && enterEntity.getPlanInfo() != null
                    && enterEntity.getPlanInfo().getSubjectIds() != null) {
                String[] split = enterEntity.getPlanInfo().getSubjectIds().split(",");
                if (split.length > 0) {
                    mHttpManager.addHeaderParams("switch-subject", split[0]);
                }
            }

            // These values from the plan info replace the bizId and planId headers set when the
            // request was sent.
            mHttpManager.addHeaderParams("bizId", enterEntity.getPlanInfo().getLiveTypeId());
            mHttpManager.addHeaderParams("planId", enterEntity.getPlanInfo().getId());
            mHttpManager.addHeaderParams("SESSIONID", AppBll.getInstance().getLiveSessionId());
            mHttpManager.addHeaderParams("imei", DeviceInfo.getDeviceIMEI());
            mHttpManager.addHeaderParams("imsi", DeviceInfo.getIMSI());
            // classId and teamId stay 0 when the response has no course info.
            classId = (enterEntity.getCourseInfo() != null ? enterEntity.getCourseInfo().getClassId() : 0);
            teamId = (enterEntity.getCourseInfo() != null ? enterEntity.getCourseInfo().getTeamId() : 0);
            mHttpManager.addBusinessParams("stuCouId", String.valueOf(enterEntity.getPlanInfo().getStuCouId()));
            mHttpManager.addBusinessParams("classId", classId);
            mHttpManager.addBusinessParams("teamId", teamId);
            // Live enter sends 0 and playback enter sends 1.
            mHttpManager.addBusinessParams("isPlayback", isPlayBack ? 1 : 0);
            mHttpManager.addHeaderParams("subPattern", String.valueOf(enterEntity.getPlanInfo().getSubPattern()));
        }
    }
}
