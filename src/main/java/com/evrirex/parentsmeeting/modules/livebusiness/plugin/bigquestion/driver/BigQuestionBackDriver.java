/*
 * Drives big-question interactions during playback, deciding from each message's time window
 * whether to show or close the question. onMessage compares the playback position in seconds with
 * beginTime and endTime. Inside the window it fetches question data, and outside it asks the bill
 * to close the courseware. Data comes from QuestionManager's cache when present, otherwise from an
 * HTTP request through QuestionBusiness. Both paths end in getQuestionInfoSuccessHandle, which
 * parses the entity, stamps the ids and passes it through showQuestion's checks to the bill.
 * Seeking out of range or the pager destroying itself tears the pager down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.bill.BigQuestionLiveBill;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BigQuestionBackDriver extends BaseLivePluginDriver {


    private BigQuestionLiveBill bigQuestionLiveBill;

    private int mLoadType;
    private String mInteractId;
    private QuestionBusiness mBusiness;
    private VideoQuestionEntity videoQuestionEntity;


    public BigQuestionBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);

        // mInitModuleJsonStr is set by the base driver's constructor, which has already run, so
        // the bill gets the module config.
        bigQuestionLiveBill = new BigQuestionLiveBill(this, liveRoomProvider, mInitModuleJsonStr);
        // When the pager destroys itself, this routes into onDestroy, which destroys and clears
        // the bill's pager.
        bigQuestionLiveBill.setQuestionDestroySelfListener(new QuestionDestroySelfListener() {
            @Override
            public void destroySelf() {
                onDestroy();
            }
        });

    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Loger.d("BigQuestionBackDriver onSeekRangeOut");

        // closeView destroys the pager directly, without the interaction notice that
        // closeCourseWare sends.
        if (bigQuestionLiveBill != null) {
            bigQuestionLiveBill.closeView();
        }
    }

    @Override
    public void onDestroy() {
        if (bigQuestionLiveBill != null) {
            bigQuestionLiveBill.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Loger.d("BigQuestionBackDriver：ircTypeKey： " + ircTypeKey + " message: " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            long beginTime = jsonObject.optLong("beginTime");
            long endTime = jsonObject.optLong("endTime");

            // The play time is divided by 1000, and the window is half-open. For example, 125400
            // gives 125, which is inside beginTime 120 and endTime 180. At 180 exactly, the
            // courseware is closed. If either key is missing, optLong gives 0, and a window of
            // [0,0) always closes.
            long position = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;

            if (position >= beginTime && position < endTime) {
                // Throws JSONException when "properties" is missing. The catch below swallows it,
                // so nothing is shown.
                JSONObject properties = jsonObject.getJSONObject("properties");
                requestTestInfo(properties, "");
            } else if (position < beginTime || position >= endTime) {
                if (bigQuestionLiveBill != null) {
                    bigQuestionLiveBill.closeCourseWare("");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestTestInfo(JSONObject properties, final String questionSegment) {
        final String interactId = properties.optString("interactionId");
        BigQuestionLog.start(mDLLogger, interactId, questionSegment, BigQuestionLog.BIGQUESTIONEVENTTYPE);//start

        final int loadType = properties.optInt("loadType");
        properties.optInt("category");
        mLoadType = loadType;
        mInteractId = interactId;
        // Created lazily once, then reused for every later request.
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(mLiveRoomProvider.getHttpManager());
        }
        final int coursewareId = properties.optInt("coursewareId");
        final int packageId = properties.optInt("packageId");
        final String pageId = getPageIdStr(properties);
        String planId = properties.optString("planId");
        final int dotId = properties.optInt("dotId");
        final int time = properties.optInt("time");
        final int gold = properties.optInt("gold");
        // The cache is keyed by plan, courseware, package, page and interact id. A non-empty hit
        // skips the network.
        String questionString = QuestionManager.getInstance().getQuestion(planId,
                String.valueOf(coursewareId), String.valueOf(packageId), String.valueOf(pageId), interactId);
        if (!TextUtils.isEmpty(questionString)) {
            try {
                final JSONObject json = new JSONObject(questionString);
                // The cached hit is handled on the main handler, not inside this call. The return
                // skips the network request. If the cached string is not valid JSON, the exception
                // falls through to the HTTP path.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, true, "");//弹出逻辑
                        getQuestionInfoSuccessHandle(json, coursewareId,
                                packageId, pageId, interactId, dotId, loadType, time, gold);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The request URL comes from the module config under the key "getCourseWare".
        String coursewareUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        mBusiness.getBigQuestionTestInfo(coursewareUrl, 1, mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), coursewareId, packageId, pageId
                , String.valueOf(dotId), interactId, loadType, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, true, "");//弹出逻辑
                        JSONObject object = (JSONObject) responseEntity.getJsonObject();
                        getQuestionInfoSuccessHandle(object, coursewareId, packageId, pageId, interactId, dotId, loadType, time, gold);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Failure and error both show a toast and log the popup as unsuccessful,
                        // and no question is shown.
                        XesToastUtils.showToast(msg);
                        BigQuestionLog.bigQuestionDebug(mDLLogger, interactId, "courseWarePage/get=" + msg);
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, false, msg);//弹出逻辑
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());//弹出逻辑
                    }
                });
    }

    /**
     * A null object shows nothing. Otherwise the ids from the message override any parsed values.
     */
    private void getQuestionInfoSuccessHandle(JSONObject object, int coursewareId, int packageId, String pageId, String interactId, int dotId,
                                              int loadType, int time, int gold) {
        CourseWarePageEntity mCourseWarePageEntity = null;
        if (object != null) {
            mCourseWarePageEntity = JSON.parseObject(object.toString(), CourseWarePageEntity.class);

            mCourseWarePageEntity.setPackageId(packageId);
            mCourseWarePageEntity.setCourseWareId(coursewareId);
            mCourseWarePageEntity.setPageIds(pageId);
            mCourseWarePageEntity.setInteractIds(interactId);
            mCourseWarePageEntity.setDotId(dotId);

            showQuestion(mCourseWarePageEntity, loadType);
        }
    }


    private void showQuestion(CourseWarePageEntity courseWarePageEntity, int loadType) {
        // Stops with a toast when the entity requires a newer app version.
        if (BusinessCourseUtil.isShowUpdateApp(courseWarePageEntity)) {
            XesToastUtils.showToast("该app不支持该互动，需要升级");
            mDLLoggerToDebug.d("app 需要升级, mInteractId: " + mInteractId);
            return;
        }

        CourseWarePageEntity mCourseWarePageEntity = BusinessCourseUtil.getBusinessQuestionAnswer(courseWarePageEntity);

        // Stops when the page list of the entity returned by getBusinessQuestionAnswer is empty.
        if (mCourseWarePageEntity.getPageList().isEmpty()) {
            mDLLoggerToDebug.d("互动题数据异常无法加载试题, mInteractId: " + mInteractId);
            return;
        }

        int mLoadType = 0;
        // The bill receives 0 for currentModel, loadType and course type, whatever loadType the
        // message carried.
        bigQuestionLiveBill.loadCourseWare2(0, 0, mCourseWarePageEntity, mLoadType);
    }

    /**
     * A non-empty "pageId" wins. Otherwise "pageIds" is used if present, else "". For example,
     * {"pageId":"","pageIds":"3,4"} gives "3,4".
     */
    private String getPageIdStr(JSONObject properties) {
        String pageId = "";
        if (properties.has("pageId")) {
            pageId = properties.optString("pageId");
            if (!TextUtils.isEmpty(pageId)) {
                return pageId;
            }
        }
        if (properties.has("pageIds")) {
            pageId = properties.optString("pageIds");
        }
        return pageId;
    }

    /**
     * Returns false for null input, a missing category, category 110, or missing properties, since
     * that exception is swallowed. It returns true only when properties.loadType is 0, for example
     * category 5 with loadType 0.
     */
    private boolean isCourseWare(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("category")) {
            int category = jsonObject.optInt("category");
            if (category == 110) {
                return false;
            }
            try {
                JSONObject propertiesObject = jsonObject.getJSONObject("properties");
                int loadType = propertiesObject.optInt("loadType");
                if (loadType == 0) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }
}
