/*
 * Runs a multi-page courseware with previous, next and submit controls placed under the web
 * content. Each control calls getAnswerWithAnswerType with a code: 1 for previous, 2 for next, 3
 * for submit and 4 for a forced submit. Answer messages reach onAnswer with that answerType, which
 * stores the answer and then either moves currentIndex or starts a submit. The control bar stays
 * invisible until a loadComplete message arrives and is removed after a successful submit. A
 * manual submit first scans every page for blank answers and offers a confirm dialog, while a
 * forced submit skips that check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.QuestionSwitchContentView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:切题答题器
 */
public class QuestionAnswerFunctionSwitchPager extends H5FeatureCourseNativeBasePager {
    private static final String TAG = "QuestionAnswerFunctionSwitchPager";
    /**
     * 上一题，下一题，提交控件
     */
    protected QuestionSwitchContentView questionSwitchContentView;
    /**
     * View returned by questionSwitchContentView.initView(); it is kept so submitSuccess can
     * remove it from rlCourseControl.
     */
    private View questionSwitchContentSwitchView;
    /**
     * 题目未填写的索引
     */
    private int noAnswerIndex = 0;

    public QuestionAnswerFunctionSwitchPager(Context context, LiveGetInfo mGetInfo, CourseWarePageEntity courseWarePageEntity, boolean isHaveDownload, LiveAndBackDebug liveAndBackDebug) {
        super(context, mGetInfo, courseWarePageEntity, isHaveDownload, liveAndBackDebug);
        mLogtf.d("创建 切题答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        // Order matters: rlCourseControl must be looked up before initSwitchQuestionContent, which
        // adds the switch view to it.
        view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native2,
                null);
        rlCourseContent = (RelativeLayout) view.findViewById(R.id.rl_livevideo_subject_web);
        rlCourseControl = (RelativeLayout) view.findViewById(R.id.rl_livevideo_new_course_control);
        initWebView(rlCourseContent);
        courseSizeUpdate();
        checkCourseSize4_3();
        initSwitchQuestionContent();
        mLogtf.d("创建 切题答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());

    }

    @Override
    public void loadCourseWare() {
        super.loadCourseWare();

        load();
    }

    /**
     * 初始化，上一题，下一题，提交控件
     */
    public void initSwitchQuestionContent() {
        // The control is built with the page count, so the number of pages it shows comes from
        // getPageList().size().
        List<CourseWarePageEntity.PageListBean> pageListBeans = courseWarePageEntity.getPageList();
        questionSwitchContentView = new QuestionSwitchContentView(mContext, pageListBeans.size(),
                new QuestionSwitchListener() {
                    @Override
                    public void switchPreQuestion() {
                        // Resetting logIndex to 1 on each switch lets the next page send up to 20
                        // template logs, logIndex values 1 to 20, before the limit of 21 stops
                        // them.
                        logIndex = 1;
                        mLogtf.d("切题答题器切换上一题:currentIndex: " + currentIndex);
                        getAnswerWithAnswerType(1);
                    }

                    @Override
                    public void switchNextQuestion() {
                        logIndex = 1;
                        mLogtf.d("切题答题器切换下一题:currentIndex: " + currentIndex);
                        getAnswerWithAnswerType(2);
                    }

                    @Override
                    public void submit() {
                        // The submit button logs first and then asks for the answer with code 3,
                        // so the real submit only starts once onAnswer receives it.
                        submitLog();
                        mLogtf.d("切题答题器点击提交:currentIndex: " + currentIndex);
                        getAnswerWithAnswerType(3);
                    }
                });
        // INVISIBLE keeps the bar's layout space but hides it until onLoadComplete sets it to
        // VISIBLE.
        rlCourseControl.setVisibility(View.INVISIBLE);
        questionSwitchContentSwitchView = questionSwitchContentView.initView();
        rlCourseControl.addView(questionSwitchContentSwitchView);
    }

    @Override
    public void postCourseMessageFromJsBrage(String where, JSONObject jsonObject, int answerType) {
        try {
            Loger.d(TAG, "切题答题器 H5 课件交互返回信息 : " + jsonObject);
            // getString throws JSONException when type is missing; the catch reports it and the
            // message is dropped.
            String type = jsonObject.getString("type");
            if (TextUtils.equals(type, "answer")) {
                onAnswer(answerType, jsonObject);
            } else if (TextUtils.equals(type, "loadComplete")) {
                // isLoadComplete is set here right away and again in the posted runnable, so
                // submitDataForce sees the loaded state even before the main thread runs it.
                isLoadComplete = true;
                onLoadComplete(where, jsonObject);
            } else if ("sendH5TemplateLog".equals(type)) {
                // Template logs past the limit are silently ignored until a page switch resets
                // logIndex.
                if (logIndex < 21) {
                    snoCoursewareLog(jsonObject.optString("data"));
                    logIndex++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void preLoadCompleted() {
        // Replays a kept loadComplete message only when isRender is set and completeEntity holds
        // one.
        if (isRender) {
            if (completeEntity != null) {
                onLoadComplete(completeEntity.getWhere(), completeEntity.getMessage());
            }
        }
    }

    protected void onAnswer(final int answerType, final JSONObject jsonObject) {
        // All view and currentIndex changes run on the main thread through mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("切题答题器 获取答案成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                setUserAnswer(jsonObject);
                // 如果需要提交，直接提交
                if (answerType == 3) {
                    h5CourseSubmitByNative();
                } else if (answerType == 4) {
                    // 强制提交
                    h5CourseLoadSubmit(1);
                } else {
                    // 否则通过currentIndex切题
                    if (answerType == 1) {
                        currentIndex--;
                    } else if (answerType == 2) {
                        currentIndex++;
                    }
                    // With 3 pages and currentIndex 2, a next request makes it 3, which fails this
                    // range check, so no page is loaded and only a log line is written.
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        updateNum(currentIndex);

                        // The page number is updated before loadUrl, which takes no index and so
                        // relies on currentIndex already holding the new page; the buttons'
                        // enabled state is refreshed afterwards.
                        h5CourseLoadPageView.setBackgroundLoading(false);
                        loadUrl();
                        setViewEnable();
                    } else {
                        mLogtf.d("切题答题器 切页获取失败 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                    }
                }
            }
        });
    }

    protected void onLoadComplete(final String where, final JSONObject jsonObject) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isLoadComplete = true;
                rlCourseControl.setVisibility(View.VISIBLE);
                // Only postMessage events without a data field count as a finished page load, but
                // the control bar is made visible for every load event.
                if ("postMessage".equals(where) && !jsonObject.has("data")) {
                    mLogtf.d("切题答题器 课件加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        loadCompleteLog(currentIndex, pageListInfo.get(currentIndex).getPreviewPath(), h5CourseLoadPageView.isPreload(), h5CourseLoadPageView.getResourceNum(), h5CourseLoadPageView.getUnResourceNum());
                    } else {
                        // An out-of-range index is set to the last page and logged with an empty
                        // preview path; with an empty page list this sets currentIndex to -1.
                        currentIndex = pageListInfo.size() - 1;
                        loadCompleteLog(currentIndex, "", h5CourseLoadPageView.isPreload(), h5CourseLoadPageView.getResourceNum(), h5CourseLoadPageView.getUnResourceNum());
                        mLogtf.d("切题答题器 数组越界，sno获取地址失败 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                    }
                    // isSubmitSuccess() is passed in so the load view can reflect whether the
                    // answer was already submitted.
                    h5CourseLoadPageView.loadComplete(isSubmitSuccess());
                    onLoadCompleteSendQuestionAnswer();
                }
            }
        });
    }

    private void h5CourseLoadSubmit(int reason) {
        // Nothing happens when no listener is set; the reason code (0 for a user submit, 1 for a
        // forced submit) and the true flag are passed on unchanged.
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(reason, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int answerType) {
        JSONObject entityAnswer = getSubmitFutureCourseInfo(answerType);

        // requestStartTime is stamped here, before the request info is built and returned to the
        // caller that sends it.
        requestStartTime = System.currentTimeMillis();

        // The submit address comes from property 59 under the key submitCourseWareV2, resolved
        // through BusinessLiveUtil.
        String url = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(59, "submitCourseWareV2"), mGetInfo);
        // 增加答案内容到缓存
        saveAnswerState(url, entityAnswer);

        snoSubmitRequestLog(answerType);

        mLogtf.d("切题答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(url, entityAnswer);
    }

    /**
     * 更新提交控件uI
     *
     * @param currentIndex
     */
    private void updateNum(int currentIndex) {
        // The field is null until initSwitchQuestionContent has run.
        if (questionSwitchContentView != null) {
            questionSwitchContentView.updateNum(currentIndex);
        }
    }

    /**
     * 更新切题控件可用状态
     */
    private void setViewEnable() {
        if (questionSwitchContentView != null) {
            questionSwitchContentView.setViewEnable();
        }
    }

    /**
     * 切题判断题目中用户答案是否完整，最后提交
     */
    private void h5CourseSubmitByNative() {
        Loger.d(TAG, "切题答题器，主动提交答案");
        // Reset so the dialog points at the first blank page found in this scan, not one found by
        // an earlier scan.
        noAnswerIndex = 0;
        // 默认题目没有作答不弹窗
        boolean isAnswer = false;
        pageLoop:
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONArray jsonArray = pageListInfo.get(i).getUserAnswerContent();
            // A page with no stored answer counts as blank and ends the scan at once.
            if (jsonArray == null) {
                noAnswerIndex = i;
                isAnswer = true;
                break;
            }
            // 找到第一道没作答的题目，需要弹窗
            for (int j = 0; j < jsonArray.length(); j++) {
                // A malformed entry is reported and skipped; the scan goes on with the next item
                // and does not mark the page blank.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    JSONArray userAnswerContent = jsonObject.getJSONArray("userAnswerContent");
                    if (userAnswerContent.length() == 0) {
                        noAnswerIndex = i;
                        isAnswer = true;
                        break pageLoop;
                    }
                    for (int k = 0; k < userAnswerContent.length(); k++) {
                        JSONObject answerObject = userAnswerContent.getJSONObject(k);
                        String answer = answerObject.optString("text");
                        // For example, if page 0 is fully filled and page 1 has an item whose text
                        // is empty, noAnswerIndex becomes 1 and the dialog is shown.
                        if (XesStringUtils.isEmpty(answer)) {
                            noAnswerIndex = i;
                            isAnswer = true;
                            break pageLoop;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                    mLogtf.e("onAnswer", e);
                }
            }
        }
        // 所有题目有作答，答案完了，直接提交
        if (!isAnswer) {
            h5CourseLoadSubmit(0);
        } else {
            // 有题目没作答，需要弹窗
            showVerifyDialog();
        }
    }

    @Override
    public void submitDataForce() {
        // An open confirm dialog is closed first so it cannot trigger a second submit after the
        // forced one.
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        // Before the courseware has loaded, isLoadingToSubmit either submits or closes the view.
        // The forced answer fetch below only runs once the courseware has loaded.
        if (!isLoadComplete) {//未加载完成直接提交
            isLoadingToSubmit();
            return;
        }
        // Once the answer has been submitted, a forced call does nothing.
        if (!isSubmitSuccess()) {
            mLogtf.d("切题答题器_强制提交 mInteractId: " + courseWarePageEntity.getInteractIds());
            submitLog();
            getAnswerWithAnswerType(4);
        }
    }

    /**
     * Submits with reason 1 if any page has a stored answer, even a partial one; when no page has
     * any answer, it closes the view through mCloseViewPagerListener instead.
     */
    private void isLoadingToSubmit() {
        boolean isAnswer = false;
        for (int i = 0; i < pageListInfo.size(); i++) {
            if (pageListInfo.get(i).getUserAnswerContent() != null) {
                isAnswer = true;
            }
        }
        if (isAnswer) {
            h5CourseLoadSubmit(1);
        } else {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
            }
        }
    }

    /**
     * 提交弹窗
     */
    private void showVerifyDialog() {// 有题目没有作答
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        // The dialog is created once and then reused, and each call only resets its text, its
        // buttons and their listeners.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                    1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        // Here the cancel button means confirm: it submits with reason 0 even though some answers
        // are blank.
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认提交
                h5CourseLoadSubmit(0);
            }
        });
        // The verify button means keep answering: it closes the dialog and jumps to the first
        // blank page found by the scan.
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
                alertDialog.cancelDialog();
                // 如果当前索引就是未作答的题目，不切换
                if (currentIndex == noAnswerIndex) {
                    return;
                }
                // 否则通过switchUrl(noAnswerIndex)方法切换到未作答的题目
                updateNum(noAnswerIndex);
                switchUrl(noAnswerIndex);
                setViewEnable();
            }
        });
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int errStatus, boolean endAction) {
        // After the base handling, the switch controls are removed and hidden, so no more
        // switching or submitting is offered.
        super.submitSuccess(jsonObject, errStatus, endAction);
        if (questionSwitchContentSwitchView != null && rlCourseControl != null) {
            rlCourseControl.removeView(questionSwitchContentSwitchView);
            rlCourseControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeView() {

    }

    @Override
    public void switchQuestionByIndex(int index) {
        // Jumps straight to the given page without first fetching the current answer, unlike the
        // previous and next buttons.
        switchUrl(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
