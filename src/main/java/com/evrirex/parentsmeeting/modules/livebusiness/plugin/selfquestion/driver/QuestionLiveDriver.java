/*
 * Handles live-room messages for a self-test question and shows or closes it. Question content
 * comes either from a locally cached courseware record or from a server request, and is then
 * handed to QuestionLiveBill. onMessage parses the JSON, sends "mode" to the bill and passes
 * "interact_test" payloads to showQuestion. showQuestion drops messages in training mode and
 * ignores a repeated publish for the same interactId. Otherwise it builds a QuestionEntity from
 * the first test id and calls requestTestInfo, which tries the cache first and falls back to HTTP.
 * mPub and mInteractId are shared between the publish and close paths.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.bill.QuestionLiveBill;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网校\1v6小班课自测题
 */
@PatternPath(paths = "live/1v6小班课配置.json")
public class QuestionLiveDriver extends BaseLivePluginDriver {

    /**
     * Copied into each QuestionEntity as its play mode.
     */
    public int LIVE_MODE = 1;
    /**
     * Set on a publish and cleared on the next close, so the close event fires at most once per
     * publish.
     */
    private boolean mPub;
    /**
     * Last published interactId, used to skip repeated publishes and to key the cache,
     * answer-state lookup and close event.
     */
    String mInteractId;
    /**
     * Created lazily on the first network fallback in requestTestInfo.
     */
    private QuestionBusiness mBusiness;
    private QuestionLiveBill questionLiveBill;

    public QuestionLiveDriver(ILiveRoomProvider provider, Bundle config) {
        super(provider, config);
        // The bill gets this driver, the room provider and the module config string; the listener
        // lets the bill tear down this driver itself.
        questionLiveBill = new QuestionLiveBill(this, provider, mInitModuleJsonStr);
        questionLiveBill.setQuestionDestroySelfListener(this::destroySelf);

    }

    @Override
    public void onMessage(String ircTypeKey, String msgJson) {
        Loger.d("QuestionLiveDriver：ircTypeKey： " + ircTypeKey + " ， message: " + msgJson);
        try {
            JSONObject jsonObject = new JSONObject(msgJson);
            // Read from the outer message and copied into the inner question at 64 so showQuestion
            // sees it; it is false when absent.
            boolean isInitTopic = jsonObject.optBoolean("local_init_topic");
            // Keys other than these two are ignored.
            switch (ircTypeKey) {
                case "mode":
                    questionLiveBill.onModeChange();
                    break;
                case "interact_test":
                    JSONObject question = jsonObject.optJSONObject("interact_test");
                    if (null != question) {
                        question.put("local_init_topic", isInitTopic);
                        showQuestion(ircTypeKey,question);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuestion(String ircTypeKey,JSONObject jsonObject){
        if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            Loger.d("QuestionLiveDriver：当前是辅导，不处理主讲消息");
            return;
        }
        final boolean pub = jsonObject.optBoolean("pub");
        boolean isInitTopic = jsonObject.optBoolean("local_init_topic");
        if (pub) {
            mPub=true;
            // The cast assumes the provider's weak context is still a live Activity.
            KeyboardUtils.hideSoftInput( (Activity) mLiveRoomProvider.getWeakRefContext().get());
            final String interactId = jsonObject.optString("interactId");
            int roundNum=jsonObject.optInt("roundNum");
            // A re-sent publish with the same interactId returns here, after mPub is set and the
            // keyboard is hidden but before any event or request.
            if (null != mInteractId && mInteractId.equals(interactId)) {
                return;
            }
            // Stored before the testIds check, so a publish with no test ids still counts as seen
            // and its repeats are ignored.
            mInteractId =  interactId;
            JSONArray testIds = jsonObject.optJSONArray("testIds");
            int testSize = (testIds == null) ? 0 : testIds.length();

            if (testSize <= 0) {
                SelfQuestionLog.questionDebug(mDLLogger,interactId,"testIds==null");
                return;
            }
            // Only the first id is used; for testIds ["a","b"] the entity gets "a".
            String testId = testIds.optString(0);
            QuestionActionBridge.questionPublishEvent(QuestionLiveDriver.class, ircTypeKey, interactId,roundNum,isInitTopic);
            SelfQuestionLog.start(mDLLogger,mInteractId,"",SelfQuestionLog.QUESTIONEVENTTYPE);
            // gold and time default to 0 when missing from the message.
            final int gold = jsonObject.optInt("gold");
            final int time = jsonObject.optInt("time");
            QuestionEntity entity = new QuestionEntity();
            entity.setPlayMode(LIVE_MODE);
            entity.setTestId(testId);
            entity.setInteractId(interactId);
            entity.setGold(gold);
            entity.setTime(time);
            entity.setPlanId(mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
            entity.setBizid(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            requestTestInfo(entity);
        } else {
            if (null != questionLiveBill) {
                // The courseware is closed on every non-pub message, even if nothing was
                // published.
                questionLiveBill.closeCourseWare("onNotice");
            }
            // The close event is broadcast only if a publish was seen since the last close.
            if(mPub){
                mPub=false;
                QuestionActionBridge.questionCloseEvent(QuestionLiveDriver.class,ircTypeKey,mInteractId,false,isInitTopic);

            }
        }
    }

    private void requestTestInfo(final QuestionEntity entity) {
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(mLiveRoomProvider.getHttpManager());
        }
        // The cached record is keyed by plan id, test id and the current interactId.
        String questionJson = QuestionManager.getInstance().getSelfCourseWare(entity.getPlanId(), entity.getTestId(),mInteractId);
        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  questionJson =" + questionJson);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(mInteractId);
        // A record already marked submitted ends here, with nothing shown and no request made.
        if (answerState != null && 1 == answerState.getIsSubmit()) {
            return;
        }
        if (!TextUtils.isEmpty(questionJson)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(questionJson);
                final JSONObject finalJsonObject = jsonObject;
                // Parsing and loading run on the main handler because loadSelfCourse drives the
                // UI.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommenFunction.parseQuestionJson(entity,finalJsonObject);
                            SelfQuestionLog.popup(mDLLogger,entity.getInteractId(),SelfQuestionLog.QUESTIONEVENTTYPE,true,true,"");
                            // The course is loaded only when the parsed entity reports it as not
                            // yet answered.
                            if (entity.getIsAnswerd() == 0){
                                questionLiveBill.loadSelfCourse(entity);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }

                    }
                });
                // A successful parse skips the network. If the JSONObject constructor throws, the
                // catch below logs it and the method falls through to the server request.
                return;
            } catch (Exception e) {
                mDLLoggerToDebug.d("mInteractId = " + mInteractId+   "  form_database_error, parser_error =" + e.getMessage());
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        // No usable cached question, fetch it from the server
        mDLLoggerToDebug.d("mInteractId = " + mInteractId+   "  getQuestionTestInfo");
        String stuId = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
        // The endpoint is read from the module config under the "suQuestionGetTestInfoURL" key.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "suQuestionGetTestInfoURL");
        mBusiness.getQuestionTestInfo(entity.getInteractId(), entity.getPlanId(), entity.getTestId(), entity.getBizid(),stuId, url, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                // On transport failure the user is told to re-enter the room, and the popup is
                // logged as failed.
                XesToastUtils.showToast( "获取试题信息失败，请重进直播间");
                mDLLoggerToDebug.d("mInteractId = " + mInteractId +  "  getQuestionTestInfo  error= " + msg);
                SelfQuestionLog.popup(mDLLogger,entity.getInteractId(),SelfQuestionLog.QUESTIONEVENTTYPE,false,false,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // A server-side error is handled like a failure, using the response's error
                // message.
                XesToastUtils.showToast( "获取试题信息错误，请重进直播间");
                mDLLoggerToDebug.d("mInteractId = " + mInteractId +  "  getQuestionTestInfo  error= " + responseEntity.getErrorMsg());
                SelfQuestionLog.popup(mDLLogger,entity.getInteractId(),SelfQuestionLog.QUESTIONEVENTTYPE,false,false,responseEntity.getErrorMsg());
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The cast assumes the response body is a JSON object; any exception here or in
                // parsing is thrown out of onPmSuccess.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                CommenFunction.parseQuestionJson(entity,jsonObject);
                // Logged with the cache flag false to separate this path from the cached one at
                // 143.
                SelfQuestionLog.popup(mDLLogger,entity.getInteractId(),SelfQuestionLog.QUESTIONEVENTTYPE,false,true,"");
                if (entity.getIsAnswerd() == 0) {
                    mDLLoggerToDebug.d("mInteractId = " + mInteractId +  "  showQuestion");
                    questionLiveBill.loadSelfCourse(entity);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Only the bill is released; mBusiness and the stored interact state are left as they are.
        if (null != questionLiveBill) {
            questionLiveBill.onDestroy();
        }
    }

}
