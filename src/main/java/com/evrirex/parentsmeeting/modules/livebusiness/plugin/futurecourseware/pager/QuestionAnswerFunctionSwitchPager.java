/*
 * Drives a multi-page H5 courseware answer panel with previous, next and submit buttons. initView
 * creates the native H5 pager and adds a hidden switch control, which is shown once the courseware
 * reports "loadComplete". Each button asks the H5 pager for the current answer with a type code (1
 * previous, 2 next, 3 submit, 4 forced submit). The reply comes back through
 * postCourseMessageFromJsBrage, and onAnswer then steps currentIndex or starts submission.
 * Submission checks every page for blank answers, may show a prompt dialog, then notifies the
 * submit listener; the request is built in getSubmitAnswerData and its result returns through
 * submitSuccess or submitError.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.QuestionSwitchContentView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswerFunctionSwitchPager extends QuestionAnswerBasePager implements H5JsBrageListener {

    /**
     * Created by initNativeBasePager, which subclasses may override. It owns the web page, answer
     * fetching, page switching and result display for this pager.
     */
    protected H5FeatureCourseNativeBasePager h5FeatureCourseNativeBasePager;
    /**
     * 没有作答的额index
     */
    private int noAnswerIndex = 0;
    /**
     * 最近一次提交的请求数据
     */
    private FeatureAnswerRequestInfo featureAnswerRequestInfo;
    private static final String TAG = "QuestionAnswerFunctionSwitchPager";
    /**
     * Kept so that submitSuccess can remove the control from rlCourseControl after a successful
     * submit.
     */
    private View questionSwitchContentSwitchView;
    protected RelativeLayout rlCourseControl;
    protected QuestionSwitchContentView questionSwitchContentView;

    public QuestionAnswerFunctionSwitchPager(BaseLivePluginDriver baseLivePluginDriver,
                                             ILiveRoomProvider liveRoomProvider,
                                             CourseWarePageEntity courseWarePageEntity, String mInitModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, mInitModuleJsonStr);
        mLogtf.d("创建 切题答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        // The order matters: the H5 pager must exist before this is registered as its bridge
        // listener and before the control container is looked up in its layout. rlCourseControl
        // must be found before initSwitchQuestionContent adds views to it.
        initNativeBasePager();
        h5FeatureCourseNativeBasePager.setH5JsBrageListener(this);
        rlCourseControl = h5FeatureCourseNativeBasePager.getInflateView().findViewById(R.id.rl_livevideo_new_course_control);
        initSwitchQuestionContent();
        mLogtf.d("创建 切题答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    protected void initNativeBasePager() {
        h5FeatureCourseNativeBasePager = new H5FeatureCourseNativeBasePager(
                baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, getInitModuleJsonStr(),
                mCloseViewPagerListener);
    }


    public void initSwitchQuestionContent() {
        // The control is sized by the page count. The buttons do not switch or submit themselves;
        // they only request the current page's answer, and onAnswer acts once that answer comes
        // back.
        questionSwitchContentView = new QuestionSwitchContentView(mContext, pageListInfo.size(),
                new QuestionSwitchListener() {
                    @Override
                    public void switchPreQuestion() {
                        // Resetting logIndex to 1 reopens the template-log quota that
                        // postCourseMessageFromJsBrage counts.
                        QuestionAnswerFunctionSwitchPager.this.logIndex=1;
                        mLogtf.d("切题答题器切换上一题:currentIndex: " + currentIndex);
                        h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(1);
                    }

                    @Override
                    public void switchNextQuestion() {
                        QuestionAnswerFunctionSwitchPager.this.logIndex=1;
                        mLogtf.d("切题答题器切换下一题:currentIndex: " + currentIndex);
                        h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(2);
                    }

                    @Override
                    public void submit() {
                        submitLog();
                        mLogtf.d("切题答题器点击提交:currentIndex: " + currentIndex);
                        h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(3);
                    }
                });
        // The container stays invisible until onLoadComplete shows it, so the buttons cannot be
        // pressed before the courseware has loaded.
        rlCourseControl.setVisibility(View.INVISIBLE);
        questionSwitchContentSwitchView = questionSwitchContentView.initView();
        rlCourseControl.addView(questionSwitchContentSwitchView);
    }


    @Override
    public void loadCourseWare() {
        // Loads the page at currentIndex and adds the H5 pager to the live room as
        // "course_ware_view" in the pager's own region. loadSuccessTime is stamped even when no H5
        // pager exists.
        super.loadCourseWare();
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.load(currentIndex);
            liveRoomProvider.addView(baseLivePluginDriver, h5FeatureCourseNativeBasePager, "course_ware_view",
                    h5FeatureCourseNativeBasePager.getLiveViewRegion());
        }
        loadSuccessTime = System.currentTimeMillis();
    }

    @Override
    public void closeH5View() {
        // After a successful submit, back closes the whole action view through the listener.
        // Otherwise back is passed to the H5 pager.
        if (isSubmitSuccess()) {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
                mLogtf.d("大班未来课件_点击返回键");
            }
        } else {
            h5FeatureCourseNativeBasePager.closeH5View();
        }
    }

    @Override
    public void postCourseMessageFromJsBrage(String where, JSONObject jsonObject, int answerType) {
        try {
            Loger.d(TAG, "切题答题器 H5 课件交互返回信息 : " + jsonObject);
            // getString throws when "type" is missing, and the catch below reports the error, so
            // such a message is dropped. Unknown types are ignored.
            String type = jsonObject.getString("type");
            if (TextUtils.equals(type, "answer")) {
                onAnswer(answerType, jsonObject);
            } else if (TextUtils.equals(type, "loadComplete")) {
                isLoadComplete = true;
                onLoadComplete(where, jsonObject);
            }else if ("sendH5TemplateLog".equals(type)){
                // After a switch or submit press resets logIndex to 1, at most 20 template logs
                // (values 1 to 20) are forwarded before the counter blocks any more.
                if (logIndex<21){
                    snoCoursewareLog(jsonObject.optString("data"));
                    logIndex++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 获取到答案
     */
    protected void onAnswer(int answerType, JSONObject jsonObject) {
        // The work is posted to mainHandler, so view updates and changes to currentIndex run on
        // that handler's thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("切题答题器 获取答案成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);

                // The answer is stored before any branch runs, so the answer of a page being left
                // is kept when switching away from it.
                h5FeatureCourseNativeBasePager.setUserAnswer(jsonObject);
                if (answerType == 3) {
                    //主动提交
                    h5CourseSubmitByNative();
                } else if (answerType == 4) {
                    //强制提交
                    h5CourseLoadSubmit(1);
                } else {

                    if (answerType == 1) {
                        currentIndex--;
                    } else if (answerType == 2) {
                        currentIndex++;
                    }
                    // The index is stepped before the bounds check. At the first or last page the
                    // step lands out of range, no page is switched and the index is put back.
                    if (currentIndex < 0 || currentIndex >= pageListInfo.size()) {
                        mLogtf.d("切题答题器 切页获取失败 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                        // Example: with 3 pages at index 2, next gives 3; min(3, 2) = 2 and max(0,
                        // 2) = 2, so the index returns to 2. At index 0, previous gives -1, which
                        // is clamped back to 0.
                        currentIndex = Math.max(0, Math.min(currentIndex, pageListInfo.size() - 1));
                        return;
                    }
                    // The counter, the H5 page and the button states change only when the new
                    // index is in range.
                    updateNum(currentIndex);
                    h5FeatureCourseNativeBasePager.switchUrl(currentIndex);
                    setViewEnable();
                }
            }
        });
    }

    /**
     * Every loadComplete message marks loading done and shows the controls. Only a message from
     * "postMessage" that has no "data" key also logs the load and finishes the page setup.
     */
    protected void onLoadComplete(String where, JSONObject jsonObject) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isLoadComplete = true;
                rlCourseControl.setVisibility(View.VISIBLE);

                if ("postMessage".equals(where)) {

                    if (!jsonObject.has("data")) {
                        mLogtf.d("切题答题器 课件加载成功 mInteractId: " + courseWarePageEntity.getInteractIds()
                                + " ,currentIndex: " + currentIndex);
                        // An out-of-range index is set to the last page, and the load is logged
                        // with an empty path. With an empty page list this leaves currentIndex at
                        // -1.
                        if (currentIndex < 0 || currentIndex >= pageListInfo.size()) {
                            currentIndex = pageListInfo.size() - 1;
                            h5FeatureCourseNativeBasePager.loadCompleteLog(currentIndex, "", h5FeatureCourseNativeBasePager.isPreload(), h5FeatureCourseNativeBasePager.getResourceNum(), h5FeatureCourseNativeBasePager.getUnResourceNum());
                            mLogtf.d("切题答题器 数组越界，sno获取地址失败 mInteractId: " + courseWarePageEntity.getInteractIds()
                                    + " ,currentIndex: " + currentIndex);
                        } else {
                            h5FeatureCourseNativeBasePager.loadCompleteLog(currentIndex, pageListInfo.get(currentIndex).getPreviewPath(), h5FeatureCourseNativeBasePager.isPreload(), h5FeatureCourseNativeBasePager.getResourceNum(), h5FeatureCourseNativeBasePager.getUnResourceNum());
                        }
                        // The H5 pager is told whether the submit already succeeded, and then it
                        // sends the question answers.
                        h5FeatureCourseNativeBasePager.loadComplete(isSubmitSuccess());
                        h5FeatureCourseNativeBasePager.onLoadCompleteSendQuestionAnswer();
                    }

                }
            }
        });
    }


    //通知提交答案
    private void h5CourseLoadSubmit(int loadSubmit) {
        // The flag is 0 for a user submit, whether direct or confirmed in the dialog. It is 1 for
        // a forced submit or a submit while the courseware is still loading. Nothing happens when
        // no listener is set.
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(loadSubmit, true);
        }
    }

    /**
     * 获取主动提交答案
     */
    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int index) {
        // A null base JSON ends the call with null before anything is saved, logged or stored in
        // featureAnswerRequestInfo.
        if (getBaseJson(index) == null) {
            return null;
        }

        // getBaseJson is called again here to build the submit body. The URL is read from the init
        // module JSON key "submitCourseWareV2", and the answer state is saved with that URL before
        // the request info is returned.
        JSONObject submitObjData = h5FeatureCourseNativeBasePager.getSubmitFutureCourseInfo(getBaseJson(index), index);

        requestStartTime = System.currentTimeMillis();
        //提交
        String submitQuestionAnswerUrl = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(),
                "submitCourseWareV2");
        saveAnswerState(submitQuestionAnswerUrl, submitObjData);

        FutureCourseWareSnoLog.snoSubmitRequest(getDlLogger(), interactId, index);

        mLogtf.d("切题答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        // Stored in the field so that submitSuccess and submitError judge the same data that was
        // sent.
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(submitQuestionAnswerUrl, submitObjData);
        return featureAnswerRequestInfo;
    }


    private void updateNum(int currentIndex) {
        if (questionSwitchContentView != null) {
            questionSwitchContentView.updateNum(currentIndex);
        }
    }

    private void setViewEnable() {
        if (questionSwitchContentView != null) {
            questionSwitchContentView.setViewEnable();
        }

    }


    /**
     * 切题答题器主动提交，遇到第一道未作答的题时停止检查
     */
    private void h5CourseSubmitByNative() {
        // Pages are scanned in order. A page is incomplete when its answer array is null, when any
        // item has an empty "userAnswerContent" array, or when any answer has an empty "text".
        // Example: page 0 is complete and page 1 has one blank text, so noAnswerIndex becomes 1
        // and the scan stops.
        Loger.d(TAG,"切题答题器，主动提交答案");
        noAnswerIndex = 0;
        boolean isNOTFinished = false;
        pages:
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONArray pagerAnswers = pageListInfo.get(i).getUserAnswerContent();

            if (pagerAnswers == null) {
                isNOTFinished = true;
                noAnswerIndex = i;
                break;
            }
            for (int j = 0; j < pagerAnswers.length(); j++) {
                // A JSONException on one item is reported and the scan goes on with the next item,
                // so a malformed item does not by itself mark its page incomplete.
                try {

                    JSONObject itemAnswer = pagerAnswers.getJSONObject(j);
                    JSONArray answerArray = itemAnswer.getJSONArray("userAnswerContent");
                    if (answerArray.length() == 0) {
                        isNOTFinished = true;
                        noAnswerIndex = i;
                        break pages;
                    }

                    for (int k = 0; k < answerArray.length(); k++) {
                        JSONObject answer = answerArray.getJSONObject(k);
                        String text = answer.optString("text");
                        if (XesStringUtils.isEmpty(text)) {
                            isNOTFinished = true;
                            noAnswerIndex = i;
                            break pages;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                    mLogtf.e("onAnswer", e);
                }
            }
        }
        // A complete set submits at once with flag 0. An incomplete set shows the dialog, whose
        // confirm button also submits with flag 0.
        if (isNOTFinished) {
            showVerifyDialog();
        } else {
            h5CourseLoadSubmit(0);
        }
    }


    @Override
    public void submitDataForce() {
        // Any open dialog is dismissed first, so a forced submit does not leave the
        // unanswered-question prompt on screen.
        if (null != alertDialog && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        // 课件未加载完成时，按是否已有作答决定提交或关闭
        if (!isLoadComplete) {
            isLoadingToSubmit();
            return;
        }
        // Nothing happens if the submit already succeeded. Otherwise answer type 4 requests the
        // current answer, and onAnswer then submits with flag 1.
        if (!isSubmitSuccess()) {
            mLogtf.d("切题答题器_强制提交 mInteractId: " + courseWarePageEntity.getInteractIds());
            submitLog();
            h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(4);

        }
    }

    /**
     * A page with a non-null answer array counts as answered, even if the answer is partial. With
     * any such page the pager submits with flag 1; with none it closes the action view.
     */
    private void isLoadingToSubmit() {
        boolean hadAnswerd = false;
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONArray pagerAnswers = pageListInfo.get(i).getUserAnswerContent();
            if (pagerAnswers != null) {
                hadAnswerd = true;
            }
        }
        if (hadAnswerd) {
            h5CourseLoadSubmit(1);
        } else {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
            }
        }
    }

    /**
     * 提示没有作答弹框
     */
    private void showVerifyDialog() {
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        // The dialog is created once and reused. Its text and listeners are set again each time it
        // is shown.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }

        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        // The cancel button, labelled "确认提交", submits anyway with flag 0. The verify button,
        // labelled "继续作答", closes the dialog and moves to the first unanswered page.
        alertDialog.setCancelBtnListener(view -> {
            h5CourseLoadSubmit(0);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        alertDialog.setVerifyBtnListener(view -> {
            mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
            alertDialog.cancelDialog();
            // No switch is needed when the unanswered page is already showing. Otherwise the
            // counter, currentIndex, the H5 page and the button states move there together.
            if (currentIndex == noAnswerIndex) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            updateNum(noAnswerIndex);
            currentIndex = noAnswerIndex;
            h5FeatureCourseNativeBasePager.switchUrl(currentIndex);
            setViewEnable();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int requestType, int index) {
        super.submitSuccess(jsonObject, requestType, index);
        //课件评估需要返回判断是否是对的        是否回答        索引
        boolean answer = checkIsAnswerQuestion(featureAnswerRequestInfo, jsonObject);
        boolean isRight = checkH5PagerRightAnswer(featureAnswerRequestInfo);
        h5FeatureCourseNativeBasePager.submitSuccess(index, answer, isRight);
        if (questionSwitchContentSwitchView != null) {
            if (rlCourseControl != null) {
                rlCourseControl.removeView(questionSwitchContentSwitchView);
                rlCourseControl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void submitError(int errorCode, int requestCode, String errorMessage) {
        super.submitError(errorCode, requestCode, errorMessage);
        // Request code 60902, or a message containing "重复提交", is handled as a success with
        // answered and right both true, and errorCode is passed as the index argument. Other
        // errors are judged from the saved request alone, without a response.
        if (requestCode == 60902 || errorMessage.contains("重复提交")) {
            //重复提交做成功处理
            h5FeatureCourseNativeBasePager.submitSuccess(errorCode, true, true);
            mLogtf.d("重复提交，不再保存sno日志Error");
        } else {

            boolean answer = checkIsAnswerQuestion(featureAnswerRequestInfo);
            boolean isRight = checkH5PagerRightAnswer(featureAnswerRequestInfo);
            h5FeatureCourseNativeBasePager.submitError(errorMessage, errorCode, answer, isRight);
        }
    }

    @Override
    public void switchQuestionByIndex(int index) {
        // Only the H5 page changes here; currentIndex and the counter are not updated.
        h5FeatureCourseNativeBasePager.switchUrl(index);
    }

    @Override
    public void closeView() {
    }


    @Override
    public void loadH5Error(boolean isError, String data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The H5 pager is destroyed and removed from the live room only if it was created.
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.destroy();
            liveRoomProvider.removeView(h5FeatureCourseNativeBasePager);
        }
    }

    @Override
    public void setViewConfigSizeEntity() {
        // Uses the default future-courseware size for this pager.
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    @Override
    public LiveViewRegion getLiveViewRegion() {
        // Uses the H5 pager's region when it exists, so the live room places the view where
        // loadCourseWare added it.
        if (h5FeatureCourseNativeBasePager != null) {
            return h5FeatureCourseNativeBasePager.getLiveViewRegion();
        }
        return super.getLiveViewRegion();
    }
}
