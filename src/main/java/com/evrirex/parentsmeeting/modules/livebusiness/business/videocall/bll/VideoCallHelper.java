/*
 * Builds link-mic requests from the live session info and sends them through VideoCallHttp: a mic
 * request, an RTC token fetch, and the start and stop of RTC recording. Each method fills a
 * VideoCallRequestParams with the same course identifiers, adds its own fields, and turns the HTTP
 * outcome into Callback onSuccess or onFail. The mic request also forwards the response counts to
 * the VideoCallDriver. Room ids are read once from the RTC config at construction, and each call
 * picks one according to the driver's training mode. The record-retry counter is state shared
 * across calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity.VideoCallRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.http.VideoCallHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONObject;

/**
 * 连麦相关接口控制
 */
public class VideoCallHelper {
    private VideoCallDriver mVideoCallDriver;
    private VideoCallHttp mVideoCallHttp;
    private LiveGetInfo mGetInfo;

    private Logger logger = LoggerFactory.getLogger("VideoCall");
    /**
     * The handler is bound to the main looper, so delayed record retries run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 录制失败后的重试次数
     */
    private int rtcRecordRequestRetryTime;
    /**
     * Room ids are kept as strings and parsed to long only when a request is sent. Both stay null
     * when the live info has no RTC config, and getRoomId then yields 0.
     */
    private String teacherRoomId;
    private String tutorRoomId;

    public VideoCallHelper(LiveGetInfo liveGetInfo, LiveHttpAction liveHttpAction, VideoCallDriver videoCallDriver) {
        this.mGetInfo = liveGetInfo;
        // The RTC config is read only here, so later changes to it are not seen by this helper.
        RtcConfigEngity rtcConfig = mGetInfo.getRtcConfig();
        if (rtcConfig != null) {
            this.teacherRoomId = rtcConfig.getTeacherRoomId();
            this.tutorRoomId = rtcConfig.getTutorRoomId();
        }
        this.mVideoCallDriver = videoCallDriver;
        mVideoCallHttp = new VideoCallHttp(liveHttpAction, liveGetInfo);
    }

    /**
     * Vertical live rooms get the black toast, and other rooms pass the primary-school flag along
     * with the text.
     */
    public void toast(String str) {
        if (mGetInfo.isVerticalLive()) {
            BigLiveToast.showBlackToast(str);
        } else {
            BigLiveToast.showToast(str, mGetInfo.isBigLivePrimarySchool());
        }
    }

    /**
     * 是否为半身UI状态
     */
    public boolean isHalfBodyState() {
        // Returns false when no live info was given, instead of throwing.
        return mGetInfo != null && mGetInfo.isHalfBodyUI();
    }

    /**
     * 请求连麦
     */
    public void linkMicRequest(final String interactId, final String from, final int networkQuality,//网络状况
                               final int linkType, final Callback<Pair<String, String>> callback) {
        //重置重试次数
        rtcRecordRequestRetryTime = 0;
        final VideoCallRequestParams videoCallRequestParams = new VideoCallRequestParams();
        // An exception while filling fields is only printed. The request is still sent, carrying
        // whatever fields were set before the throw.
        try {
            videoCallRequestParams.setSourceId(1);
            // Non-numeric ids become 0 through safeParseInt instead of aborting the request.
            videoCallRequestParams.setPlanId(safeParseInt(mGetInfo.getId()));
            if (mGetInfo.getStudentLiveInfo() != null) {
                videoCallRequestParams.setClassId(safeParseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                videoCallRequestParams.setTeamId(safeParseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                videoCallRequestParams.setCourseId(safeParseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
            }
            videoCallRequestParams.setStuCouId(mGetInfo.getStuCouId());
            videoCallRequestParams.setBizId(mGetInfo.getBizId());
            videoCallRequestParams.setPsId(mGetInfo.getPsId());
            videoCallRequestParams.setLinkType(linkType);
            videoCallRequestParams.setStuId(safeParseInt(mGetInfo.getStuId()));
            videoCallRequestParams.setInteractionId(interactId);
            //linkType 为 3 时不传 roomId
            videoCallRequestParams.setRoomId(linkType == 3 ? null : getRoomId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.d("linkMicRequest start : " + videoCallRequestParams);
        mVideoCallHttp.linkMicRequest(videoCallRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The cast expects the payload to be a JSONObject. Any other type throws out of
                // onPmSuccess, which is declared to throw.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                logger.d("linkMicRequest连麦请求成功：" + jsonObject.toString());
                jsonObject.optBoolean("planLinkFlag", false);
                String token = jsonObject.optString("token");
                int linkNum = jsonObject.optInt("linkNum", 0);
                int applyNum = jsonObject.optInt("applyNum", 0);
                // Response booleans reach the driver as 1 or 0, and a missing key counts as false,
                // which gives 0.
                int isRecommend = jsonObject.optBoolean("isRecommend", false) ? 1 : 0;
                int isNew = jsonObject.optBoolean("isNew", false) ? 1 : 0;
                int isRenewal = jsonObject.optBoolean("isRenewal", false) ? 1 : 0;
                String className = jsonObject.optString("className");
                // The driver is told the counts and flags first. The caller's callback then gets
                // the token paired with the class name.
                mVideoCallDriver.requestMicro(applyNum, linkNum, networkQuality, from, isNew, isRenewal, isRecommend, mGetInfo.getTeacherName(), className, interactId);
                if (callback != null) {
                    callback.onSuccess(new Pair<>(token, className));
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.d("linkMicRequest onPmFailure：" + error);
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logger.d("linkMicRequest onPmError：" + responseEntity);
                if (callback != null) {
                    // A server error response has no throwable, so callers of this method must
                    // accept a null error in onFail.
                    callback.onFail(null);
                }
            }

            @Override
            public void onFailure(String postUrl, Exception error, String msg) {
                super.onFailure(postUrl, error, msg);
                logger.d("linkMicRequest连麦请求失败：postUrl=" + postUrl + ", error=" + error.getMessage() + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * 获取RTC Token
     */
    public void getRTCToken(String interactId, int from, Callback<String> callback) {
        String stuId = mGetInfo.getStuId();
        // This overload sends userType 0 and the current student's id, and its from argument is
        // used as the link type.
        getRTCToken(interactId, 0, stuId, from, callback);
    }

    /**
     * 获取RTC Token
     */
    public void getRTCToken(String interactId, int userType, String stuId, int linkType, Callback<String> callback) {
        mVideoCallDriver.log("开始获取rtc token");
        final VideoCallRequestParams videoCallRequestParams = new VideoCallRequestParams();
        try {
            videoCallRequestParams.setSourceId(1);
            videoCallRequestParams.setPlanId(safeParseInt(mGetInfo.getId()));
            if (mGetInfo.getStudentLiveInfo() != null) {
                videoCallRequestParams.setClassId(safeParseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                videoCallRequestParams.setTeamId(safeParseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                videoCallRequestParams.setCourseId(safeParseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
            }
            videoCallRequestParams.setStuCouId(mGetInfo.getStuCouId());
            videoCallRequestParams.setBizId(mGetInfo.getBizId());
            videoCallRequestParams.setPsId(mGetInfo.getPsId());
            videoCallRequestParams.setLinkType(linkType);
            // getLiveStatus is dereferenced inside the try, so a null status stops the filling at
            // this step. The error is logged and the partly filled params are still sent.
            videoCallRequestParams.setStreamMode(mGetInfo.getLiveStatus().getStreamMode());
            videoCallRequestParams.setStuId(safeParseInt(stuId));
            videoCallRequestParams.setInteractionId(interactId);
            videoCallRequestParams.setUserType(userType);
        } catch (Exception e) {
            e.printStackTrace();
            mVideoCallDriver.loge("获取rtc token错误", e);
        }
        mVideoCallHttp.getRTCToken(videoCallRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                logger.d("get rtc token = " + jsonObject.toString());
                String token = jsonObject.optString("token");
                mVideoCallDriver.log("获取rtc token成功");
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callback != null) {
                    callback.onFail(error);
                }
                mVideoCallDriver.log("获取rtc token错误, onPmFailure: " + msg);
                // Only this failure path records a join-RTC event; the server-error path below
                // only writes a log line.
                VideoCallLog.snoJoinRTC(mVideoCallDriver.getLiveAndBackDebug(), interactId, false, "get rtc token fail, " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (callback != null) {
                    // Server errors reach the caller as a ServerErrorException that carries the
                    // business code and the error message.
                    callback.onFail(new ServerErrorException(responseEntity.getBusinessCode(), responseEntity.getErrorMsg()));
                }
                mVideoCallDriver.log("获取rtc token错误, onPmError: " + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 请求RTC录制
     */
    public void requestRTCRecord(final String interactId, final String onMicName, final String className, final int linkType, final Callback<ResponseEntity> callback) {
        final VideoCallRequestParams videoCallRequestParams = new VideoCallRequestParams();
        try {
            videoCallRequestParams.setSourceId(1);
            videoCallRequestParams.setPlanId(safeParseInt(mGetInfo.getId()));
            if (mGetInfo.getStudentLiveInfo() != null) {
                videoCallRequestParams.setClassId(safeParseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                videoCallRequestParams.setTeamId(safeParseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                videoCallRequestParams.setCourseId(safeParseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
            }
            videoCallRequestParams.setStuCouId(mGetInfo.getStuCouId());
            videoCallRequestParams.setBizId(mGetInfo.getBizId());
            videoCallRequestParams.setPsId(mGetInfo.getPsId());
            videoCallRequestParams.setLinkType(linkType);
            videoCallRequestParams.setStreamMode(mGetInfo.getLiveStatus().getStreamMode());
            videoCallRequestParams.setStuId(safeParseInt(mGetInfo.getStuId()));
            videoCallRequestParams.setInteractionId(interactId);
            videoCallRequestParams.setStuName(onMicName);
            videoCallRequestParams.setClassName(className);
            videoCallRequestParams.setRoomId(linkType == 3 ? null : getRoomId());
            // Vertical rooms ask for the portrait recording size. Other rooms leave the start
            // config unset.
            if (mGetInfo.isVerticalLive()) {
                videoCallRequestParams.setStartConfig(VideoCallRequestParams.PORTRAIT_SIZE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mVideoCallDriver.loge("请求rtc录制接口错误", e);
        }
        mVideoCallHttp.startRecord(videoCallRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mVideoCallDriver.log("请求rtc录制接口成功");
                // A success clears the counter, so a later failure starts the retry ladder again
                // at one second.
                rtcRecordRequestRetryTime = 0;
                if (callback != null) {
                    callback.onSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mVideoCallDriver.log("请求rtc录制接口失败：" + msg);
                // Retry ladder: the 1st failure retries after 1 s and the 2nd after 2 s. The 3rd
                // through 6th report onFail. Past six, the failure is only logged.
                // linkMicRequest and a successful record request reset the counter, so record
                // requests share it only between those points.
                rtcRecordRequestRetryTime += 1;
                if (rtcRecordRequestRetryTime > 6) {
                    return;
                }
                // In one chain of retries, the third failure calls onFail and schedules nothing
                // more. Counts 4 to 6 arise only when outside callers start new record requests
                // and no success or linkMicRequest resets the counter in between.
                if (rtcRecordRequestRetryTime >= 3) {
                    if (callback != null) {
                        callback.onFail(error);
                    }
                    return;
                }
                mVideoCallDriver.log("请求rtc录制接口失败，重试第" + rtcRecordRequestRetryTime + "次");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry rebuilds its params from the current live info and room mode
                        // instead of reusing the failed request's object.
                        requestRTCRecord(interactId, onMicName, className, linkType, callback);
                    }
                }, rtcRecordRequestRetryTime * 1000);
            }
        });
    }

    /**
     * 停止rtc录制
     */
    public void stopRTCRecord(String interactId, int linkType, final Callback<ResponseEntity> callback) {
        final VideoCallRequestParams videoCallRequestParams = new VideoCallRequestParams();
        try {
            videoCallRequestParams.setSourceId(1);
            videoCallRequestParams.setPlanId(safeParseInt(mGetInfo.getId()));
            if (mGetInfo.getStudentLiveInfo() != null) {
                videoCallRequestParams.setClassId(safeParseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                videoCallRequestParams.setTeamId(safeParseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                videoCallRequestParams.setCourseId(safeParseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
            }
            videoCallRequestParams.setStuCouId(mGetInfo.getStuCouId());
            videoCallRequestParams.setBizId(mGetInfo.getBizId());
            videoCallRequestParams.setPsId(mGetInfo.getPsId());
            videoCallRequestParams.setLinkType(linkType);
            videoCallRequestParams.setStreamMode(mGetInfo.getLiveStatus().getStreamMode());
            videoCallRequestParams.setStuId(safeParseInt(mGetInfo.getStuId()));
            videoCallRequestParams.setInteractionId(interactId);
            videoCallRequestParams.setRoomId(linkType == 3 ? null : getRoomId());
        } catch (Exception e) {
            e.printStackTrace();
            mVideoCallDriver.loge("请求rtc停止录制接口错误", e);
        }
        // A failed stop is reported once through onFail and is not retried, unlike the record
        // request.
        mVideoCallHttp.stopRecord(videoCallRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mVideoCallDriver.log("请求rtc停止录制接口成功");
                if (callback != null) {
                    callback.onSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mVideoCallDriver.log("请求rtc停止录制接口失败：" + msg);
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * onFail may get a null error, as linkMicRequest passes for server error responses, so
     * implementations must handle null.
     */
    public interface Callback<T> {
        void onSuccess(T t);

        void onFail(Throwable error);
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range text; for example "12a" and
     * "3000000000" both give 0.
     */
    public int safeParseInt(String str) {
        int num = 0;
        try {
            num = Integer.parseInt(str);
        } catch (Throwable e) {
        }
        return num;
    }

    /**
     * Same rule for long: any parse failure, null included, gives 0.
     */
    public long safeParseLong(String str) {
        long num = 0;
        try {
            num = Long.parseLong(str);
        } catch (Throwable e) {
        }
        return num;
    }

    /**
     * As an inner class, each instance holds a reference to its VideoCallHelper. The code and
     * message live in public fields and are not passed to Exception, so getMessage returns null.
     */
    public class ServerErrorException extends Exception {
        public int mCode;
        public String mMessage;

        public ServerErrorException(int code, String msg) {
            mCode = code;
            mMessage = msg;
        }
    }

    private long getRoomId() {
        // In training mode the tutor room is used, otherwise the teacher room. For example,
        // tutorRoomId "1024" gives 1024, and a null or non-numeric id gives 0.
        return safeParseLong(mVideoCallDriver.isInTraningMode() ? tutorRoomId : teacherRoomId);
    }
}
