/*
 * Turns big-question room messages into displayed courseware. onMessage takes publish or close
 * notices from the main channel (slide_bigtest) or the tutoring channel (slide_bigtest_f),
 * dropping each one when the room is in the other mode, and it also tracks mode changes. A publish
 * hides the keyboard, broadcasts a publish event and calls requestTestInfo, which first tries a
 * locally stored question JSON and then falls back to a network fetch. Both sources go through
 * getQuestionInfoSuccessHandle, then showQuestion, into BigQuestionLiveBill. A close shuts the
 * bill's courseware and sends a close event, but only after a publish. mInteractId, mPub and mode
 * hold the state these paths share.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.bill.BigQuestionLiveBill;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONObject;

/**
 * 1v6小组课，大题
 */
@PatternPath(paths = "live/1v6小组课配置.json")
public class BigQuestionLiveDriver extends BaseLivePluginDriver {
    /**
     * Room mode that incoming "mode" messages are compared against; it starts from the room data
     * read in the constructor.
     */
    private String mode;
    /**
     * Interaction id of the last question requested; requestTestInfo uses it to drop repeats, and
     * a mode change resets it to "".
     */
    String mInteractId;
    private BigQuestionLiveBill bigQuestionLiveBill;//大题出题模版
    /**
     * Created lazily on the first request that gets past the duplicate check, then reused.
     */
    private QuestionBusiness mBusiness;
    /**
     * Set when a publish is handled and cleared when the close event is sent, so each publish
     * yields at most one close event.
     */
    private boolean mPub;

    public BigQuestionLiveDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mode = provider.getDataStorage().getRoomData().getMode();
        // The bill receives the plugin's init module JSON, and the bill's destroy-self listener is
        // wired back to this driver's destroySelf.
        bigQuestionLiveBill = new BigQuestionLiveBill(this, provider, mInitModuleJsonStr);
        bigQuestionLiveBill.setQuestionDestroySelfListener(this::destroySelf);
    }

    /**
     * 获取课件信息
     *
     * @param From 来源，如 notice
     */
    private void requestTestInfo(JSONObject jsonObject, final String From) {
        String interactId = jsonObject.optString("interactId");
        // A notice carrying the same interactId as the last request returns here without
        // reloading.
        if (mInteractId != null && mInteractId.equals(interactId)) {
            return;
        }
        int loadType = jsonObject.optInt("loadType");
        BigQuestionLog.start(mDLLogger, interactId, From, BigQuestionLog.BIGQUESTIONEVENTTYPE);
        // The id is recorded before any loading starts, so later notices with this id are ignored
        // even while the load is still running or after it fails.
        mInteractId = interactId;
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(mLiveRoomProvider.getHttpManager());
        }
        // The courseware endpoint comes from the "getCourseWare" key of the plugin config.
        String CourseWareUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        int courseWareId = jsonObject.optInt("coursewareId");
        final int packageId = jsonObject.optInt("packageId");
        final String pageId = getPageIdStr(jsonObject);
        int dotId = jsonObject.optInt("dotId");
        int time = jsonObject.optInt("time");
        // Local lookup is keyed by plan id, courseware id, package id, page id and interact id; a
        // non-empty result skips the network.
        String questionJson = QuestionManager.getInstance().getQuestion(mLiveRoomProvider.getDataStorage().getPlanInfo()
                .getId(), String.valueOf(courseWareId), String.valueOf(packageId), String.valueOf(pageId), interactId);
        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  questionJson =" + questionJson);
        if (!TextUtils.isEmpty(questionJson)) {
            try {
                JSONObject json = new JSONObject(questionJson);
                // The stored question is handed to the main handler, and its popup log passes true
                // as the third argument where the network path passes false.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, true, true, "");
                        getQuestionInfoSuccessHandle(json, courseWareId, packageId, pageId, interactId, dotId, loadType, time);
                    }
                });
                return;
            } catch (Exception e) {
                // A stored JSON that fails to parse is reported, then the code falls through to
                // the network request below.
                mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  form_database_error, parser_error =" + e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo");
        // The request sends the plan's biz id and plan id, the notice fields, and dotId converted
        // to a string.
        mBusiness.getBigQuestionTestInfo(CourseWareUrl, 0, mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                courseWareId, packageId, pageId, String.valueOf(dotId), interactId, loadType, new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // On failure the error message is shown as a toast; mInteractId stays set,
                        // so the same id is not requested again until a mode change.
                        XesToastUtils.showToast(msg);
                        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo  error= " + msg);
                        BigQuestionLog.bigQuestionDebug(mDLLogger, interactId, "courseWarePage/get=" + msg);
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, false, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo  error2= " + responseEntity.getErrorMsg());
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        mDLLoggerToDebug.d("网络拉题数据  " + responseEntity.toString());
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, true, "");
                        // Parses the response body with the same handler as the stored question,
                        // so both sources take the same path.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        getQuestionInfoSuccessHandle(jsonObject, courseWareId, packageId, pageId, interactId, dotId, loadType, time);
                    }
                });
    }

    /**
     * Prefers a non-empty "pageId" and otherwise uses "pageIds": {"pageId":"12"} gives "12",
     * {"pageId":"","pageIds":"3,4"} gives "3,4", and a notice with neither key gives "".
     */
    private String getPageIdStr(JSONObject jsonObject) {
        String page;
        if (jsonObject.has("pageId")) {
            page = jsonObject.optString("pageId");
            if (!TextUtils.isEmpty(page)) {
                return page;
            }
        } else {
            page = "";
        }
        if (jsonObject.has("pageIds")) {
            page = jsonObject.optString("pageIds");
        }
        return page;
    }

    private void getQuestionInfoSuccessHandle(JSONObject jsonObject, int courseWareId, int packageId, final String pageId, String interactId, int dotId, int loadType, int time) {
        Log.e("BigTrac", "======>getQuestionInfoSuccessHandle_00000");
        mDLLoggerToDebug.d("mInteractId = " + interactId + " getQuestionInfoSuccessHandle");
        // optInt returns 0 when "isAnswer" is missing, so such a question is shown; a null JSON or
        // an answered question falls to the toast, unless isRecordedLive is true.
        if (jsonObject != null && (jsonObject.optInt("isAnswer") == 0 || isRecordedLive())) {
            // After fastjson parsing, the ids from the notice overwrite whatever the response
            // carried.
            CourseWarePageEntity questions = JSON.parseObject(jsonObject.toString(), CourseWarePageEntity.class);
            questions.setPackageId(packageId);
            questions.setCourseWareId(courseWareId);
            questions.setPageIds(pageId);
            questions.setInteractIds(interactId);
            questions.setDotId(dotId);
            Log.e("BigTrac", "======>getQuestionInfoSuccessHandle_1111:dotId=" + dotId);
            showQuestion(questions);
        } else {
            // The same "already answered" toast is shown either way; only the boolean flag
            // changes, set by whether the room counts as primary.
            if (LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage())) {
                BigLiveToast.showToast("本题已作答", true);
            } else {
                BigLiveToast.showToast("本题已作答", false);

            }
        }
    }

    private void showQuestion(CourseWarePageEntity questions) {
        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  showQuestion");
        // Courseware this app version cannot render stops here with an upgrade toast.
        if (BusinessCourseUtil.isShowUpdateApp(questions)) {
            XesToastUtils.showToast("该app不支持该互动，需要升级");
            mDLLoggerToDebug.d("app 需要升级, mInteractId: " + mInteractId);
            return;
        }
        // Loading uses the entity returned by getBusinessQuestionAnswer; if its page list is
        // empty, nothing is loaded and only a debug line is written.
        CourseWarePageEntity questions1 = BusinessCourseUtil.getBusinessQuestionAnswer(questions);
        if (questions1.getPageList().isEmpty()) {
            mDLLoggerToDebug.d("互动题数据异常无法加载试题, mInteractId: " + mInteractId);
            return;
        }
        // The interaction notice is sent only once the data has passed both checks, right before
        // the bill loads the courseware.
        InteractionNoticeBridge.sendInteractionNotice(getClass(), 1, 0, 62, mInteractId, "", "");
        bigQuestionLiveBill.loadCourseWare2(0, 0, questions1, 0);
    }

    @Override
    public void onDestroy() {
        // Cleanup is delegated to the bill; the driver holds nothing else that needs releasing.
        if (bigQuestionLiveBill != null) {
            bigQuestionLiveBill.onDestroy();
        }
    }

    @Override
    public void onMessage(String circType, String message) {
        Loger.d("BigQuestionLiveDriver：ircTypeKey： " + circType + " ， message: " + message);
        // Any exception is caught and printed, including a message that is not JSON or a "mode"
        // message without the key, which getString rejects.
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (circType) {
                case "slide_bigtest":
                    // Main-teacher questions are dropped while the room is in training mode.
                    if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("BigQuestionLiveDriver：当前是辅导，不处理主讲消息");
                        return;
                    }
                    JSONObject courseWare = jsonObject.optJSONObject("slide_bigtest");
                    if (courseWare != null) {
                        // "local_init_topic" from the outer message is passed on as localPubClose
                        // in the publish or close event.
                        showQuestion(circType, jsonObject.optBoolean("local_init_topic"), courseWare);
                    }
                    break;
                case "slide_bigtest_f":
                    // Tutor questions are dropped while the room is in class mode.
                    if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("BigQuestionLiveDriver：当前是主讲，不处理辅导消息");
                        return;
                    }
                    JSONObject slideBigTest_F = jsonObject.optJSONObject("slide_bigtest_f");
                    if (slideBigTest_F != null) {
                        showQuestion(circType, jsonObject.optBoolean("local_init_topic"), slideBigTest_F);
                    }
                    break;
                case "mode":
                    String mode = jsonObject.getString("mode");
                    // The concatenation with "" turns a null stored mode into the text "null", so
                    // the comparison cannot throw.
                    if (!("" + this.mode).equals(mode)) {
                        this.mode = mode;
                        if (bigQuestionLiveBill != null) {
                            bigQuestionLiveBill.onModeChange();
                        }
                        // Clearing the id lets the same question be requested again under the new
                        // mode.
                        mInteractId = "";
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuestion(String circType, boolean localPubClose, JSONObject courseWare) {
        // "pub" true means publish; false or missing means close.
        boolean pub = courseWare.optBoolean("pub");
        if (pub) {
            mPub = true;
            // The weakly held context is cast to Activity before the keyboard is hidden.
            KeyboardUtils.hideSoftInput((Activity) mLiveRoomProvider.getWeakRefContext().get());
            QuestionActionBridge.questionPublishEvent(BigQuestionLiveDriver.class, circType, courseWare.optString("interactId"),
                    courseWare.optInt("roundNum"), localPubClose);
            // The whole courseware object from the notice is passed along, and requestTestInfo
            // reads its interactId, ids, loadType, dotId and time.
            requestTestInfo(courseWare, "notice");
        } else {
            if (bigQuestionLiveBill != null) {
                // The bill's courseware is closed on every close notice, even when no publish was
                // seen before.
                bigQuestionLiveBill.closeCourseWare("");
            }
            if (mPub) {
                mPub = false;
                // The close event carries mInteractId, the last requested id, not the id in the
                // closing notice.
                QuestionActionBridge.questionCloseEvent(BigQuestionLiveDriver.class, circType, mInteractId, false, localPubClose);
            }
        }
    }

    /**
     * Returns false here, so an answered question is never shown again; a subclass that returns
     * true shows it regardless of "isAnswer".
     */
    protected boolean isRecordedLive() {
        return false;
    }
}
