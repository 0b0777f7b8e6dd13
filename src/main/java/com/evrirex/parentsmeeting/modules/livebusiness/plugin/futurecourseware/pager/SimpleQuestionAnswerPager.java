/*
 * Pairs an H5 courseware pager, which renders the questions, with a native answer view that
 * captures input and page navigation, and submits the answers. initView creates both views, and
 * loadCourseWare loads them, adds them to the live room and takes pageListInfo from the entity.
 * The native view's callbacks save each page's answer into pageListInfo, move currentIndex and
 * keep both views on the same page. A submit request goes out through
 * questionAnswerSubmitNotifyListener, and getSubmitAnswerData builds the payload from
 * pageListInfo. submitSuccess and submitError report the result back to the H5 pager using the
 * stored featureAnswerRequestInfo.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.app.Application;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.QuestionNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班未来课件 简洁模板
 */

public class SimpleQuestionAnswerPager extends QuestionAnswerBasePager implements H5JsBrageListener {

    private final static String TAG = "SimpleQuestionAnswerPager";
    /**
     * Protected so a subclass can put its own variant here in initNativeBasePager. It stays null
     * until initView runs.
     */
    protected H5FeatureCourseNativeBasePager h5FeatureCourseNativeBasePager;
    /**
     * 首个未作答题目的index
     */
    private int noAnswerIndex = 0;
    /**
     * 未来课件提交时 ，用的数据
     */
    private FeatureAnswerRequestInfo featureAnswerRequestInfo;
    /**
     * 原生答题View
     */
    private QuestionNativeAnswerView questionNativeAnswerView;

    public SimpleQuestionAnswerPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                     CourseWarePageEntity courseWarePageEntity, String interactId) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, interactId);
        mLogtf.d("创建 简洁模板答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * The order matters here: the next step dereferences the H5 pager field, so
     * initNativeBasePager must run first.
     */
    @Override
    public void initView() {
        // 初始化H5答题View(设置base参数)
        initNativeBasePager();
        // 设置课件交互信息返回监听
        h5FeatureCourseNativeBasePager.setH5JsBrageListener(this);
        // 创建原生答题View
        initSwitchQuestionContent(interactId);
        mLogtf.d("创建 简洁模板答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * This is an overridable hook, and the 1v6 subclass replaces it to build a different H5 pager
     * class.
     */
    protected void initNativeBasePager() {
        h5FeatureCourseNativeBasePager = new H5FeatureCourseNativeBasePager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity,
                getInitModuleJsonStr(), mCloseViewPagerListener);
    }

    /**
     * 创建原生答题View 并监听答题操作
     */
    public void initSwitchQuestionContent(String interactId) {
        Loger.d(TAG, "简洁模板答题器开始创建 答题View");
        questionNativeAnswerView =
                new QuestionNativeAnswerView(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity.getPageList(),
                        getViewConfigSizeEntity(), true, interactId, mLogtf);
        // State 1 goes to the previous page, 2 to the next, 3 submits after checking for empty
        // answers, and 4 submits directly with state 1. Any other value re-syncs both views
        // without moving the index. The answer is saved before the index moves, so it lands on the
        // page being left. For example, with currentIndex 0 and state 2, the answer is stored on
        // page 0 with id 1, and the views then switch to index 1.
        questionNativeAnswerView.setQuestionNativeAnswerListener((state, object) -> {

            // 这里保存答案
            if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                JSONObject object1 = new JSONObject();
                try {
                    // The id is the 1-based page position, the same numbering that
                    // getSubmitAnswerData uses for placeholders.
                    object1.put("id", currentIndex + 1);
                    object1.put("pageId", pageListInfo.get(currentIndex).getId());
                    object1.put("userAnswer", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pageListInfo.get(currentIndex).setUserAnswerObj(object1);
            }
            if (state == 3) {
                submitLog();
                h5CourseSubmitByNative();
            } else if (state == 4) {
                //提交
                submitLog();
                questionNativeAnswerSubmit(1);
            } else {
                if (state == 1) {
                    // Resetting logIndex to 1 on each page move allows up to 20 more H5 template
                    // logs, since postCourseMessageFromJsBrage forwards them only while logIndex
                    // is below 21.
                    logIndex = 1;
                    currentIndex--;
                } else if (state == 2) {
                    logIndex = 1;
                    currentIndex++;
                }
                // The H5 pager receives the new index together with the raw state code.
                h5FeatureCourseNativeBasePager.switchQuestion(currentIndex, state);
                questionNativeAnswerView.updateIndex(currentIndex);
            }

        });
    }

    /**
     * Scans the pages in order and stops at the first one whose saved answer is missing, has no
     * userAnswer object, or has a userAnswer with no keys. That page becomes noAnswerIndex. For
     * example, if page 0 is answered and page 1 holds an empty userAnswer, noAnswerIndex is 1 and
     * the dialog opens. An empty list, or one where every page is answered, submits with state 0.
     */
    private void h5CourseSubmitByNative() {
        // Reset before the scan so a result from an earlier submit attempt is not reused.
        noAnswerIndex = 0;
        //全部遍历，查看是否存在空题型
        boolean hasEmptyOperation = false;
        for (int i = 0, len = pageListInfo.size(); i < len; i++) {
            JSONObject obj = pageListInfo.get(i).getUserAnswerObj();
            if (obj == null) {
                hasEmptyOperation = true;
                noAnswerIndex = i;
                break;
            }
            JSONObject userAnswer = obj.optJSONObject("userAnswer");
            if (userAnswer == null || userAnswer.keys() == null) {
                hasEmptyOperation = true;
                noAnswerIndex = i;
                break;
            }
            boolean next = userAnswer.keys().hasNext();
            if (!next) {
                hasEmptyOperation = true;
                noAnswerIndex = i;
                break;
            }
        }

        if (hasEmptyOperation) {
            showVerifyDialog();
        } else {
            questionNativeAnswerSubmit(0);
        }
    }

    /**
     * The dialog is created once and reused, and its text and listeners are set again on every
     * show. The cancel button, labelled as confirming the submit, submits with state 0 even though
     * some questions are unanswered. The verify button, labelled as continuing to answer, closes
     * the dialog and jumps to the first unanswered page.
     */
    private void showVerifyDialog() {
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();

        alertDialog.setCancelBtnListener(v -> {
            questionNativeAnswerSubmit(0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        alertDialog.setVerifyBtnListener(v -> {
            mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
            alertDialog.cancelDialog();
            // If the learner is already on the first unanswered page, the dialog is only
            // dismissed.
            if (currentIndex == noAnswerIndex) { //当前页是空题目才需要不切页
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            currentIndex = noAnswerIndex;
            // Switch state 5 marks a jump to a target page, unlike the previous (1) and next (2)
            // moves.
            h5FeatureCourseNativeBasePager.switchQuestion(noAnswerIndex, 5);
            questionNativeAnswerView.updateIndex(currentIndex);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }


    /**
     * Does nothing when no listener is set. The state is 0 from the checked submit path and 1 from
     * native state 4.
     */
    public void questionNativeAnswerSubmit(int state) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(state, true);
        }
    }

    /**
     * Builds one entry per page in page order, so the array length always equals pageListInfo's
     * size. A page that was never answered gets a placeholder with its 1-based id, its pageId and
     * an empty userAnswer. For example, with three pages and only page 2 answered, the entries are
     * a placeholder with id 1, page 2's saved object, and a placeholder with id 3.
     */
    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int state) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONObject obj = pageListInfo.get(i).getUserAnswerObj();
            if (obj == null) {
                obj = new JSONObject();
                if (AppConfig.DEBUG) {
                    Loger.d(TAG, "未来课件 简洁模板 补齐空缺答案,index: " + i);
                }
                try {
                    obj.put("id", i + 1);
                    obj.put("pageId", pageListInfo.get(i).getId());
                    obj.put("userAnswer", new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonArray.put(obj);
        }
        // The request start time is recorded here, at payload build time.
        requestStartTime = System.currentTimeMillis();
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
        // The payload can be null if getBaseJson returns null. It is still saved and wrapped in
        // the request info.
        JSONObject answerObj = getSubmitFutureCourseInfo(state, jsonArray);
        // The submit URL is read from the init module config under the key submitCourseWareV2.
        String url = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");
        saveAnswerState(url, answerObj);
        FutureCourseWareSnoLog.snoSubmitRequest(getDlLogger(), interactId, state);
        mLogtf.d("简洁模板答题器 获取答案成功 准备提交  mInteractId: " + courseWarePageEntity.getInteractIds());
        // The request info is kept so that submitSuccess and submitError can check answered and
        // correct status against what was sent.
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(url, answerObj);
        return featureAnswerRequestInfo;
    }

    /**
     * 加载课件内容
     */
    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        FutureCourseWareSnoLog.snoLoad(getDlLogger(), courseWarePageEntity.getInteractIds(), "Y",
                h5FeatureCourseNativeBasePager.isPreload(), h5FeatureCourseNativeBasePager.getResourceNum(),
                h5FeatureCourseNativeBasePager.getUnResourceNum(), 0L, "", "", 0,
                courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), "");
        // Loads the H5 courseware at currentIndex and adds it under the key course_ware_view in
        // its own region.
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.load(currentIndex);
            liveRoomProvider.addView(baseLivePluginDriver, h5FeatureCourseNativeBasePager,
                    "course_ware_view", h5FeatureCourseNativeBasePager.getLiveViewRegion());
        }
        // pageListInfo is assigned from the entity here. The native answer callbacks and the
        // submit code read this list.
        pageListInfo = courseWarePageEntity.getPageList();

        if (questionNativeAnswerView != null) {
            // The native input view opens on the same index as the H5 page and is added under the
            // key course_ware_view_input.
            questionNativeAnswerView.createView(currentIndex, courseWarePageEntity, false);
            liveRoomProvider.addView(baseLivePluginDriver, questionNativeAnswerView,
                    "course_ware_view_input", questionNativeAnswerView.getLiveViewRegion());
        }

        loadSuccessTime = System.currentTimeMillis();

    }

    @Override
    public void closeView() {

    }

    /**
     * After a successful submit, back closes the whole pager through the close listener. Otherwise
     * the H5 pager handles the close itself.
     */
    @Override
    public void closeH5View() {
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
    public void loadH5Error(boolean isTimeOut, String url) {
        //pager 不需要响应
    }

    /**
     * Only the loadComplete and sendH5TemplateLog types are acted on, and any other type is
     * ignored. A message without a type key throws JSONException, which is caught and reported.
     */
    @Override
    public void postCourseMessageFromJsBrage(String url, JSONObject jsonObject, int type) {
        try {
            Loger.d(TAG, "简洁模板 H5 课件交互返回信息 : " + jsonObject);
            String msg_type = jsonObject.getString("type");
            if (TextUtils.equals(msg_type, "loadComplete")) {
                isLoadComplete = true;
                onLoadComplete(url, jsonObject);
            } else if ("sendH5TemplateLog".equals(msg_type)) {
                // Each forwarded log increments logIndex, so the count stops once it reaches 21
                // until a page move resets it.
                if (logIndex < 21) {
                    String data = jsonObject.optString("data");
                    snoCoursewareLog(data);
                    logIndex++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }

    }

    /**
     * The work is posted to mainHandler so the H5 pager is called on that handler's thread. It
     * acts only when the url is postMessage and the message has no data field.
     */
    protected void onLoadComplete(String url, JSONObject jsonObject) {
        mainHandler.post(() -> {
            isLoadComplete = true;
            if ("postMessage".equals(url) && !jsonObject.has("data")) {
                if (pageListInfo.get(currentIndex) != null) {
                    h5FeatureCourseNativeBasePager.loadCompleteLog(currentIndex,
                            pageListInfo.get(currentIndex).getPreviewPath(), h5FeatureCourseNativeBasePager.isPreload(),
                            h5FeatureCourseNativeBasePager.getResourceNum(),
                            h5FeatureCourseNativeBasePager.getUnResourceNum());
                }
                // The H5 pager is told whether the submission has already succeeded.
                h5FeatureCourseNativeBasePager.loadComplete(isSubmitSuccess());
                // Answer types 1, 2 and 5 are checked in that order and each logs the same line.
                // Other types log nothing.
                if (h5FeatureCourseNativeBasePager.checkGetAnswerType(1)) {
                    mLogtf.d("简洁模板 H5 加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                } else if (h5FeatureCourseNativeBasePager.checkGetAnswerType(2)) {
                    mLogtf.d("简洁模板 H5 加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                } else if (h5FeatureCourseNativeBasePager.checkGetAnswerType(5)) {
                    mLogtf.d("简洁模板 H5 加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                }
            }
        });
    }

    /**
     * The answers go into the base JSON as a string under testAnswer, not as a nested array. A
     * failed put is only reported, and the object is still returned.
     */
    private JSONObject getSubmitFutureCourseInfo(int state, JSONArray jsonArray) {
        JSONObject answerObj = getBaseJson(state);
        if (answerObj == null) {
            return null;
        }
        try {
            answerObj.put("testAnswer", jsonArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return answerObj;
    }

    @Override
    public void onModeChange() {
        // On a stream switch, the native input mode is hidden after the base handling.
        super.onModeChange();
        Loger.d(TAG, "简洁模板 切流");
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
    }

    @Override
    public void switchQuestionByIndex(int i) {
        // Only the H5 pager's URL changes. currentIndex and the native view are not updated here.
        h5FeatureCourseNativeBasePager.switchUrl(i);
    }

    @Override
    public void submitDataForce() {
        // Requires initView to have created the native view.
        questionNativeAnswerView.submitDataForce();
    }

    /**
     * After the base handling, answered and correct status is derived from the stored request info
     * and the response. The H5 pager is told the grade, and then the native input view is removed.
     */
    @Override
    public void submitSuccess(JSONObject jsonObject, int triesCount, int grade) {
        super.submitSuccess(jsonObject, triesCount, grade);
        boolean isAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo, jsonObject);
        boolean rightAnswer = checkH5PagerRightAnswer(featureAnswerRequestInfo);
        h5FeatureCourseNativeBasePager.submitSuccess(grade, isAnswerQuestion, rightAnswer);
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.removeRootView();
        }
    }

    @Override
    public void submitError(int error, int status, String msg) {
        super.submitError(error, status, msg);
        // Status 60902, or a message mentioning a repeated submit, is treated as success. The
        // error code is passed in the grade position, with both flags set to true.
        if (status == 60902 || msg.contains("重复提交")) {
            //重复提交 视为提交成功处理
            h5FeatureCourseNativeBasePager.submitSuccess(error, true, true);
            mLogtf.d("重复提交，不再保存sno日志Error");
        } else {
            boolean isAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo);
            boolean rightAnswer = checkH5PagerRightAnswer(featureAnswerRequestInfo);
            h5FeatureCourseNativeBasePager.submitError(msg, error, isAnswerQuestion, rightAnswer);
        }
    }

    @Override
    public void setViewConfigSizeEntity() {
        // The size comes from the default future-courseware configuration.
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    @Override
    public void onDestroy() {
        // Each view is destroyed and then removed from the live room. The null checks cover the
        // case where a view was never created.
        super.onDestroy();
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.onDestroy();
            liveRoomProvider.removeView(questionNativeAnswerView);
        }
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.destroy();
            liveRoomProvider.removeView(h5FeatureCourseNativeBasePager);
        }
    }

    @Override
    public LiveViewRegion getLiveViewRegion() {
        // The region follows the H5 pager when there is one, and otherwise falls back to the base
        // pager's region.
        if (h5FeatureCourseNativeBasePager != null) {
            return h5FeatureCourseNativeBasePager.getLiveViewRegion();
        }
        return super.getLiveViewRegion();
    }
}
