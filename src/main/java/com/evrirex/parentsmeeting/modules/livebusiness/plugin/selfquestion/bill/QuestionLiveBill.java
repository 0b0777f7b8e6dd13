/*
 * Drives one self-answered question in a live room. It builds a QuestionSelfPager for a question
 * entity, starts loading it, and posts the answer the pager hands back to the server. The pager
 * asks for a submit through the listener built in the constructor. That listener runs the login
 * checks, pulls the answer data from the pager and sends it. The HTTP callbacks end the loading
 * indicator and report the result back to the same pager. The pager reference is the shared state:
 * closeView and onDestroy clear it, and the later uses and callbacks check it for null first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.bill;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.pager.QuestionSelfPager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import org.json.JSONObject;

public class QuestionLiveBill {
    private QuestionSelfPager questionLivePager;
    /**
     * Taken once from the provider's weak reference at construction. submitQuestionAnswer casts it
     * to Activity whenever loading is shown, so it has to be an Activity then.
     */
    private Context mContext;
    private BaseLivePluginDriver baseLivePluginDriver;
    private ILiveRoomProvider liveRoomProvider;
    private String mInitModuleJsonStr;
    protected DataLoadEntity dataLoadEntity;
    /**
     * Set in the constructor. It ignores the loading flag it receives and always submits with the
     * loading indicator on.
     */
    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    private QuestionDestroySelfListener questionDestroySelfListener;
    /**
     * Kept from the last loaded entity so that the end notice in closeCourseWare carries the same
     * id as the preload notice.
     */
    protected String mInteractId;
    private static final String TAG = "QuestionLiveBill";

    public QuestionLiveBill(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String mInitModuleJsonStr) {
        mContext = liveRoomProvider.getWeakRefContext().get();
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        dataLoadEntity = new DataLoadEntity(mContext);
        questionAnswerSubmitNotifyListener = (mode, isLoading) -> {
            submitCourseData(mode);
        };
    }

    public void loadSelfCourse(QuestionEntity entity) {
        mInteractId = entity.getInteractId();
        //发送预加载广播，开始预加载
        InteractionNoticeBridge.sendInteractionNotice(this.getClass(),
                1, 0,
                3, mInteractId, "", "");
        // The pager must exist before the listener is attached and loading starts.
        // createQuestionLivePager overwrites any earlier pager reference.
        createQuestionLivePager(entity);
        questionLivePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionLivePager.loadSelfCourse();
    }

    /**
     * Passes the destroy listener held at this moment, so setQuestionDestroySelfListener must be
     * called before a pager is created for that listener to reach it.
     */
    public void createQuestionLivePager(QuestionEntity entity) {
        questionLivePager = new QuestionSelfPager(baseLivePluginDriver, liveRoomProvider, entity, mInitModuleJsonStr);
        questionLivePager.setQuestionDestroySelfListener(questionDestroySelfListener);
    }

    /**
     * Runs the submit checks in order. A forced submit (isForce == 1) by a user who is not logged
     * in only shows a toast. A true result from the visitor login alert stops here. A missing
     * pager or a null answer from the pager also ends silently. Only when every check passes is
     * the answer posted with the loading indicator on.
     */
    private void submitCourseData(int isForce) {
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && isForce == 1) {
            XesToastUtils.showToast("老师已结束作答");
            return;
        }
        boolean loginAndFooting = VistorLoginAlertUtils.loginAlertDialog(mContext);
        if (loginAndFooting) {
            return;
        }
        if (questionLivePager == null) {
            return;
        }
        FeatureAnswerRequestInfo answerData = questionLivePager.getSubmitAnswerData(isForce);
        if (answerData == null) {
            return;
        }
        this.submitQuestionAnswer(isForce, true, answerData);
    }

    /**
     * Posts the JSON body from info to the URL from info, falling back to the courseware submitV2
     * path on the live HTTP host when that URL is null or empty. Both info and its JSON object
     * must be non-null. When isLoading is set, each of the three callbacks ends the loading view,
     * including on failure and error, then passes the outcome and isForce to the pager if it still
     * exists.
     */
    public void submitQuestionAnswer(final int isForce, final boolean isLoading, final FeatureAnswerRequestInfo info) {
        String url = info.getUrl();
        final JSONObject jsonObject = info.getJsonObject();
        if (isLoading) {
            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        }
        if (TextUtils.isEmpty(url)) {
            url = LiveInterConfig.HTTP_HOST + "/v1/student/courseware/submitV2";
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson((jsonObject.toString()));
        liveRoomProvider.getHttpManager().sendJsonPostDefault(url, requestParams,
                new HttpCallBack(dataLoadEntity, false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (isLoading) {
                            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                        }
                        // Read from the request body, not the response. optInt yields 0 when the
                        // field is absent.
                        int answerTimeDuration = jsonObject.optInt("answerTimeDuration");
                        if (questionLivePager != null) {
                            questionLivePager.submitSuccess((JSONObject) responseEntity.getJsonObject(), answerTimeDuration, isForce);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (isLoading) {
                            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                        }
                        // The pager may have been closed or destroyed while the request was in
                        // flight, so it is checked again here.
                        if (questionLivePager != null) {
                            questionLivePager.submitFailure(isForce, msg);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (isLoading) {
                            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                        }
                        // Server-side errors are logged with their message before the pager is
                        // told.
                        UmsAgentManager.warningLog("livenew_tests_submit_fail", responseEntity.getErrorMsg());
                        if (questionLivePager != null) {
                            questionLivePager.submitError(isForce, responseEntity.getBusinessCode(), responseEntity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Sends the end notice for the id stored by the last loadSelfCourse call, then closes the
     * pager's courseware while keeping the pager reference.
     */
    public void closeCourseWare(String compatTemplateName) {
        //发送加载结束广播，预加载结束
        InteractionNoticeBridge.sendInteractionNotice(this.getClass(),
                1, 1, 3, mInteractId, "", "");
        if (questionLivePager != null) {
            questionLivePager.closeCourseWare();
        }
    }

    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    public void onModeChange() {
        if (questionLivePager != null) {
            questionLivePager.onModeChange();
        }
    }

    /**
     * Closes the pager with the reason "back" and drops it, so later submits and callbacks see
     * null and do nothing.
     */
    public void closeView() {
        if (questionLivePager != null) {
            questionLivePager.closeView("back");
            questionLivePager = null;
        }
    }

    /**
     * Destroys the pager rather than only closing its view, then drops the reference.
     */
    public void onDestroy() {
        if (questionLivePager != null) {
            questionLivePager.destroy("QuestionLiveBill onDestroy");
            questionLivePager = null;
        }
    }
}
