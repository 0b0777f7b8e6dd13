/*
 * Runs speech-assessment questions in a live class, driven by notices of type "slide_voice" or
 * "slide_voice_f". A notice with pub true fetches the courseware pages, starts a SpeechAssessBll
 * with the notice's time limit and publishes a question event. A notice with pub false stops the
 * assessment and sends a close event. "111" urges the active assessment. "mode" stops it, and each
 * stop also destroys the driver through destroySelf. initDefaultPluginParam is static, and the
 * playback driver uses it to share the same default settings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.driver;

import android.app.Activity;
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
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超好课进行互动题
 *
 */
public class SpeechAssessDriver extends BaseLivePluginDriver {

    /**
     * The question publish and close events always use this key, even when the notice came in as
     * TOPIC_KEY_WORD_F.
     */
    private static final String TOPIC_KEY_WORD_T = "slide_voice";

    private static final String TOPIC_KEY_WORD_F = "slide_voice_f";

    /**
     * Id of the current interaction; a notice repeating it is ignored, and only a "mode" message
     * resets it to null.
     */
    String mInteractId;
    /**
     * At most one assessment is alive; getQuestionInfoSuccessHandle destroys the old one before
     * creating the next.
     */
    SpeechAssessBll assessBll;

    private SpeechAssessHttpManager mSpeechHttpManager;

    public SpeechAssessDriver(ILiveRoomProvider provider, Bundle args) {
        super(provider, args);
        mSpeechHttpManager = new SpeechAssessHttpManager(provider.getHttpManager());
        mInitModuleJsonStr = initDefaultPluginParam(mInitModuleJsonStr);
    }

    /**
     * Writes four display settings into the plugin config JSON, overwriting keys that already
     * exist, e.g. "{}" becomes an object with just those four entries. If the input does not
     * parse, it is returned unchanged.
     */
    public static String initDefaultPluginParam(String mInitModuleJsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
            jsonObject.put(SpeechAssessConfig.lineCount, 10);
            jsonObject.put(SpeechAssessConfig.normal, R.drawable.live_business_audio_record_icon_normal);
            jsonObject.put(SpeechAssessConfig.disable, R.drawable.live_business_audio_record_icon_disable);
            jsonObject.put(SpeechAssessConfig.speech_main_bottom, 16);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return mInitModuleJsonStr;
        }
    }

    /**
     * 拉取答题信息
     *
     * @param testJson   题目信息
     * @param source     消息来源，用于日志
     * @param ircTypeKey 消息类型
     */
    private void requestTestInfo(final JSONObject testJson, final String source, final String ircTypeKey) {
        // The live notice names the id "interactId", while the playback properties use
        // "interactionId".
        final String interactId = testJson.optString("interactId");
        if (mInteractId != null && mInteractId.equals(interactId)) {
            return;
        }
        // The start is logged only for a new id, after the duplicate check.
        SpeechAssessLog.start(mDLLogger, interactId, source);
        mInteractId = interactId;

        String getCourseWareUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        final int coursewareId = testJson.optInt("coursewareId");
        final int packageId = testJson.optInt("packageId");
        final String pageIds = testJson.optString("pageIds");
        final int interactType = testJson.optInt("interactType");
        // Seconds passed on to startRequestAssess as the answer time limit; optInt gives 0 when
        // the key is absent.
        final int time = testJson.optInt("time");
        QuestionManager.getInstance().getQuestion(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), String.valueOf(coursewareId), String.valueOf(packageId), pageIds, interactId);
        String courseWareQuestionData = "";
        if (!TextUtils.isEmpty(courseWareQuestionData)) {
            try {
                final JSONObject json = new JSONObject(courseWareQuestionData);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechAssessLog.popup(mDLLogger, interactId, true, true, "");
                        getQuestionInfoSuccessHandle(json, interactId, coursewareId, packageId, pageIds, interactType, time, ircTypeKey);
                    }
                });

                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long time1 = System.currentTimeMillis();
        // Unlike the playback driver, this passes the plan's bizId as the second argument and 0
        // instead of 1 for the later flag. Failure and error callbacks only toast and log, and
        // mInteractId stays set.
        mSpeechHttpManager.getQuestionInfo(getCourseWareUrl, mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), coursewareId, packageId, pageIds, null, interactId, 0, 0, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, final String message) {

                XesToastUtils.showToast(message);
                SpeechAssessLog.speechDebug(mDLLogger, interactId, "courseWarePage/get=" + message);
                SpeechAssessLog.popup(mDLLogger, interactId, false, false, message);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                SpeechAssessLog.popup(mDLLogger, interactId, false, false, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                // Success is logged before parsing, so it is recorded even if the handler then
                // finds no usable page.
                SpeechAssessLog.popup(mDLLogger, interactId, false, true, "");
                getQuestionInfoSuccessHandle(responseObj, interactId, coursewareId, packageId, pageIds, interactType, time, ircTypeKey);
            }
        });
    }

    /**
     * Turns the page response into an entity, stamps it with the notice's ids and type, and starts
     * a new assessment when the first page has speech text. Otherwise it toasts and leaves any
     * current assessment running.
     */
    private void getQuestionInfoSuccessHandle(JSONObject responseObj, String interactId, int coursewareId, int packageId, String pageIds, int interactType, int time, String ircTypeKey) {
        CourseWarePageResponseEntity responseEntity1 = JSON.parseObject(responseObj.toString(), CourseWarePageResponseEntity.class);
        responseEntity1.setPackageId(packageId);
        responseEntity1.setCourseWareId(coursewareId);
        responseEntity1.setPageIds(pageIds);
        responseEntity1.setInteractIds(interactId);
        responseEntity1.setInteractType(interactType);
        if (responseEntity1.getPageList().size() > 0) {
            if (TextUtils.isEmpty(responseEntity1.getPageList().get(0).getSpeechContent())) {
                XesToastUtils.showToast("服务端返回的测试文本是空");
                return;
            }
            if (assessBll != null) {
                assessBll.onDestroy();
                assessBll = null;
            }
            assessBll = new SpeechAssessBll(SpeechAssessDriver.this, mLiveRoomProvider, mInitModuleJsonStr, false, ircTypeKey);
            assessBll.startRequestAssess(responseEntity1, time);
        } else {
            XesToastUtils.showToast("服务端返回的测试文本是空");
        }
    }


    /**
     * canceled is passed through to the assessment. destroySelf runs even when no assessment is
     * active, so every stop also ends this driver.
     */
    private void questionStop(boolean canceled) {
        if (assessBll != null) {
            assessBll.stopRequestAssess(canceled);
            assessBll.onDestroy();
            assessBll = null;
            SpeechAssessLog.end(mDLLogger, mInteractId);
        }
        destroySelf();
    }

    @Override
    public void onDestroy() {
        if (assessBll != null) {
            assessBll.onDestroy();
            assessBll = null;
        }
    }

    /**
     * The toast appears only when LiveBussUtil does not report the room data as primary.
     */
    private void showNewToast(String content) {
        if (!isPrimary()) {
            XesToastUtils.showToast(content);
        }
    }

    private boolean isPrimary() {
        return LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
    }

    /**
     * Posts a close event for questionId under TOPIC_KEY_WORD_T with the given isBroadcast;
     * onMessage passes its local_init_topic flag here.
     */
    private void notifyRolePlay(String questionId, Boolean close, boolean finalLocalInitTopic, boolean isBroadcast) {
        QuestionActionBridge.questionCloseEvent(SpeechAssessDriver.this.getClass(), TOPIC_KEY_WORD_T,
                questionId, false, isBroadcast);
    }

    /**
     * 超好课发布事件
     *
     * @param questionId
     * @param type
     */
    public void questionPubEvent(String questionId, int type, boolean localInitTopic) {
        // onMessage passes the notice's roundNum as type.
        QuestionActionBridge.questionPublishEvent(SpeechAssessDriver.this.getClass(), TOPIC_KEY_WORD_T,
                questionId, type, localInitTopic);
    }

    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            case TOPIC_KEY_WORD_F:
            case TOPIC_KEY_WORD_T:
                JSONObject notice = null;
                boolean localInitTopic = false;
                try {
                    // The notice is nested under a key equal to the message type, e.g. a
                    // "slide_voice" message reads object.slide_voice, and local_init_topic sits at
                    // the top level.
                    JSONObject object = new JSONObject(message);
                    notice = object.optJSONObject(type);
                    localInitTopic = object.optBoolean("local_init_topic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A message that does not parse, or that has no object under its type key, is
                // ignored.
                if (notice == null) {
                    break;
                }
                String roomMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
                // Whether to act depends on the room mode and the notice's "from" field; a refused
                // notice is only written to the debug log.
                if (LiveBussUtil.noticePermissionCheck(roomMode, notice.optString("from"))) {
                    if (notice != null) {
                        if (notice.optBoolean("pub")) {
                            // Hides the soft keyboard first; the weak context is cast to Activity
                            // and must still be held.
                            KeyboardUtils.hideSoftInput((Activity) mLiveRoomProvider.getWeakRefContext().get());
                            requestTestInfo(notice, "notice", type);
                            questionPubEvent(notice.optString("interactId"), notice.optInt("roundNum"), localInitTopic);
                        } else {
                            // Stops only if an interaction has started. mInteractId is not cleared
                            // by questionStop, so the close event still carries the stopped id.
                            if (!TextUtils.isEmpty(mInteractId)) {
                                showNewToast("老师已结束作答");
                                questionStop(true);
                                notifyRolePlay(mInteractId, false, true, localInitTopic);
                            }
                        }
                    }
                } else {
                    String from = notice.optString("from");
                    mDLLoggerToDebug.d("SpeechAssessDriver_onNotice_permission refuse:from=" + from +
                            ":mode=" + mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
            case "111":
                // The urge is dropped when no assessment is active.
                if (assessBll != null) {
                    assessBll.urge();
                }
                break;
            default:
                break;
            case "mode":
                // Stops with canceled false, which also destroys the driver, and then forgets the
                // id.
                if (mInteractId != null) {
                    questionStop(false);
                }
                mInteractId = null;
                break;

        }
    }
}
