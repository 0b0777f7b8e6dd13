/*
 * Shows a set of courseware pages in a web view with a native answer bar pinned to the bottom of a
 * control container, stores each page's answer and submits all answers together. The answer view
 * reports each user action through a listener with a type code. Codes 1 and 2 step back or forward
 * a page. Code 3 checks every page for an answer, then either asks the user to confirm or submits.
 * Code 4 submits at once, and any other code reloads the current page. initView must run before
 * loadCourseWare, submitDataForce and the answer callbacks, because they use the answer view built
 * there without a null check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.QuestionNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleQuestionAnswerPager extends H5FeatureCourseNativeBasePager implements QuestionAnswerPager {
    private static final String TAG = "SimpleQuestionAnswerPager";

    /**
     * Index of the first page found without an answer by the last pre-submit scan. It is reset to
     * 0 on every scan and read by the dialog's continue button to jump back to that page.
     */
    private int noAnswerIndex = 0;
    /**
     * Root view returned by the answer view's initView, kept so submitSuccess can remove it from
     * rlCourseControl.
     */
    private View simpleQuestionNativeAnswerView;
    private QuestionNativeAnswerView questionNativeAnswerView;

    public SimpleQuestionAnswerPager(Context context,
                                     LiveGetInfo getInfo,
                                     CourseWarePageEntity courseWarePageEntity,
                                     boolean isPlayBack,
                                     LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, courseWarePageEntity, isPlayBack, liveAndBackDebug);
        mLogtf.d("创建 简洁模板答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * 页面的初始化操作都放在这里
     */
    @Override
    public void initView() {
        //加载父类的容器
        view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native2, null);
        rlCourseContent = view.findViewById(R.id.rl_livevideo_subject_web);
        rlCourseControl = view.findViewById(R.id.rl_livevideo_new_course_control);

        // 初始化 Webview等
        initWebView(rlCourseContent);
        // Size checks run after the web view is placed in rlCourseContent and before the answer
        // bar is added to rlCourseControl.
        courseSizeUpdate();
        checkCourseSize4_3();

        // State 5 marks the first load. switchQuestion later overwrites it with the state it is
        // given, and onLoadComplete only logs for states 1, 2 and 5.
        getAnswerType = 5;
        initSwitchQuestionContent(interactId);
        mLogtf.d("创建 简洁模板答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    public void initSwitchQuestionContent(final String interactId) {
        Loger.d(TAG, "简洁模板答题器开始创建 答题View");
        // The answer view is told the total page count from the entity's page list, and it gets
        // rlCourseControl as the container it works in.
        questionNativeAnswerView
                = new QuestionNativeAnswerView(mContext, courseWarePageEntity.getPageList().size()
                , mGetInfo, rlCourseControl, isPlayBack, true, interactId, mLogtf);
        questionNativeAnswerView.setQuestionNativeAnswerListener(new QuestionNativeAnswerListener() {
            @Override
            public void getQuestionAnswer(int type, JSONObject userAnswer) {
                // The answer is stored on the page at currentIndex before any navigation, so it
                // belongs to the page being left. The id is 1-based: currentIndex 0 gives id 1. If
                // a put fails, the partly filled object is still stored.
                if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                    JSONObject answerObj = new JSONObject();
                    try {
                        answerObj.put("id", currentIndex + 1);
                        answerObj.put("pageId", pageListInfo.get(currentIndex).getId());
                        answerObj.put("userAnswer", userAnswer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SimpleQuestionAnswerPager.this.pageListInfo.get(currentIndex).setUserAnswerObj(answerObj);
                }

                // Type 3 runs the unanswered-page check before submitting. Type 4 skips the check
                // and submits with type 1 instead of 0.
                if (type == 3) {
                    submitLog();
                    h5CourseSubmitByNative();
                } else if (type == 4) {
                    submitLog();
                    questionNativeAnswerSubmit(1);
                } else {
                    // currentIndex moves first, and logIndex is reset so each page gets a fresh
                    // log allowance. The new index then goes to switchQuestion, which only acts
                    // when it lies within pageListInfo.
                    if (type == 1) {
                        logIndex = 1;
                        currentIndex--;
                    } else if (type == 2) {
                        logIndex = 1;
                        currentIndex++;
                    }
                    switchQuestion(currentIndex, type);
                }

            }
        });

        // Both keyboard animators go to BusinessLiveUtil.setMarginAnimation on rlCourseControl,
        // with last arguments 1 and 0 respectively.
        questionNativeAnswerView.setKeyboardListener(new KeyboardListener() {
            @Override
            public void change(ValueAnimator animator, ValueAnimator animator1) {
                BusinessLiveUtil.setMarginAnimation(animator, rlCourseControl, 1);
                BusinessLiveUtil.setMarginAnimation(animator1, rlCourseControl, 0);
            }
        });
        rlCourseControl.setVisibility(View.VISIBLE);
        // The answer bar takes the full width and its own height, and is pinned to the bottom of
        // rlCourseControl.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        simpleQuestionNativeAnswerView = questionNativeAnswerView.initView();
        rlCourseControl.addView(simpleQuestionNativeAnswerView, layoutParams);
    }

    /**
     * 准备提交数据 判断是否存在未作答的题，存在 则弹出弹窗，提示用户存在题目未作答
     */
    private void h5CourseSubmitByNative() {
        // A page counts as unanswered if it has no stored object, no userAnswer JSONObject, or an
        // empty one. Only the first such page is kept. Example: pages 0 and 2 answered and page 1
        // holding {} gives noAnswerIndex 1 and the dialog.
        noAnswerIndex = 0;
        boolean isNoAnswer = false;
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONObject userAnswerObj = pageListInfo.get(i).getUserAnswerObj();
            if (userAnswerObj == null) {
                isNoAnswer = true;
                noAnswerIndex = i;
                break;
            } else {
                JSONObject userAnswer = userAnswerObj.optJSONObject("userAnswer");
                if (userAnswer == null || userAnswer.keys() == null) {
                    isNoAnswer = true;
                    noAnswerIndex = i;
                    break;
                } else if (!userAnswer.keys().hasNext()) {
                    isNoAnswer = true;
                    noAnswerIndex = i;
                    break;
                }
            }
        }
        // When every page has a non-empty answer, the submit goes through with type 0 and no
        // dialog.
        if (isNoAnswer) {
            showVerifyDialog();
        } else {
            questionNativeAnswerSubmit(0);
        }

    }

    /**
     * 定制模板答题器判断完成问题后发现存在用户未作答的题目
     */
    private void showVerifyDialog() {
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        // The dialog is created once and reused. Its text and both listeners are set again on
        // every call, after it is shown.
        if (alertDialog == null) {
            Context context = mContext;
            alertDialog = new ConfirmAlertDialog(
                    context, (Application) (context).getApplicationContext(),
                    false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");

        alertDialog.showDialog();
        // The cancel button, labelled to confirm submission, submits with type 0 even though some
        // pages are unanswered.
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                questionNativeAnswerSubmit(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The continue button closes the dialog and jumps to the first unanswered page with state
        // 5, unless that page is already shown. The click is tracked on both paths.
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
                alertDialog.cancelDialog();
                if (currentIndex == noAnswerIndex) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentIndex = noAnswerIndex;
                switchQuestion(noAnswerIndex, 5);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void questionNativeAnswerSubmit(int type) {
        // The type is passed on together with true. Nothing happens if no notify listener has been
        // set.
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(type, true);
        }
    }

    @Override
    public void submitDataForce() {
        // Forced submission is delegated to the answer view.
        questionNativeAnswerView.submitDataForce();
    }

    /**
     * 切换题目
     *
     * @param index
     * @param state
     */
    private void switchQuestion(int index, int state) {
        // 如果 是在 开始和结束的位置 滑动 则不处理操作
        if (index < 0 || index >= pageListInfo.size()) {
            return;
        }
        // loadUrl is given no index. Both callers set currentIndex to index before calling this
        // method, and the answer view is then moved to the same index.
        getAnswerType = state;
        h5CourseLoadPageView.setBackgroundLoading(false);
        loadUrl();
        questionNativeAnswerView.updateIndex(index);
    }

    @Override
    public void loadCourseWare() {
        // The answer view is built last, after the parent load and load(), from the current index
        // and the page list.
        super.loadCourseWare();
        load();
        questionNativeAnswerView.createView(currentIndex, pageListInfo);
    }

    @Override
    public void closeView() {
        // Overrides closeView with no action, so the parent's close behaviour does not run for
        // this pager.
        return;
    }

    @Override
    public void postCourseMessageFromJsBrage(String where, JSONObject message, int type) {
        try {
            Loger.d(TAG, "简洁模板 H5 课件交互返回信息 : " + message);
            // getString throws if "type" is missing. That exception is caught below and reported.
            // Message types other than the two handled here are ignored.
            String msgType = message.getString("type");
            if (TextUtils.equals(msgType, "loadComplete")) {
                isLoadComplete = true;
                onLoadComplete(where, message);
            } else if ("sendH5TemplateLog".equals(msgType)) {
                // Template logs are forwarded only while logIndex is below 21. Since a page turn
                // resets it to 1, at most 20 logs go out per page turn (indexes 1 to 20).
                if (logIndex < 21) {
                    snoCoursewareLog(message.optString("data"));
                    logIndex++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 对父类中方法的重写
     * 已渲染且存在加载完成信息时，补发加载完成处理
     */
    @Override
    public void preLoadCompleted() {
        // Replays a load-complete message already received once the page is rendered.
        if (isRender && completeEntity != null) {
            onLoadComplete(completeEntity.getWhere(), completeEntity.getMessage());
        }
    }

    protected void onLoadComplete(String where, JSONObject message) {
        // The work is posted to mainHandler because it updates views. It only acts for a
        // "postMessage" source without a "data" field, and it reads the page at currentIndex,
        // which must be in range.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isLoadComplete = true;
                if ("postMessage".equals(where) && !message.has("data")) {
                    loadCompleteLog(currentIndex, pageListInfo.get(currentIndex).getPreviewPath(), h5CourseLoadPageView.isPreload(), h5CourseLoadPageView.getResourceNum(), h5CourseLoadPageView.getUnResourceNum());
                    h5CourseLoadPageView.loadComplete(isSubmitSuccess());
                    if (getAnswerType == 1) {
                        mLogtf.d("简洁模板 H5 加载成功 mInteractId: "
                                + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                    } else if (getAnswerType == 2) {
                        mLogtf.d("简洁模板 H5 加载成功 mInteractId: "
                                + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                    } else if (getAnswerType == 5) {
                        mLogtf.d("简洁模板 H5 加载成功 mInteractId: "
                                + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                    }
                }
            }
        });
    }

    /**
     * 获取 自定义模板 简洁模板 答题器 的提交答案
     *
     * @param type
     * @return
     */
    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int type) {

        // The array has one entry per page, in page order. Pages never answered get {id: i+1,
        // pageId, userAnswer: {}}, while pages holding an empty answer keep what was stored.
        JSONArray allAnswerArray = new JSONArray();
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONObject userAnswerObj = pageListInfo.get(i).getUserAnswerObj();
            // 未作答的题目补一个空答案
            if (userAnswerObj == null) {
                userAnswerObj = new JSONObject();
                if (AppConfig.DEBUG) {
                    Loger.d(TAG, "未来课件 简洁模板 补齐空缺答案,index: " + i);
                }
                try {
                    userAnswerObj.put("id", i + 1);
                    userAnswerObj.put("pageId", pageListInfo.get(i).getId());
                    userAnswerObj.put("userAnswer", new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            allAnswerArray.put(userAnswerObj);
        }

        requestStartTime = System.currentTimeMillis();

        // The input mode is hidden before the request data is handed back.
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }

        JSONObject submitFutureCourseInfo = getSubmitFutureCourseInfo(type, allAnswerArray);
        // The submit URL comes from the live info properties. The body is saved with
        // saveAnswerState before the request info is returned.
        String url = mGetInfo.getProperties(59, "submitCourseWareV2");
        saveAnswerState(url, submitFutureCourseInfo);

        snoSubmitRequestLog(type);

        mLogtf.d("简洁模板答题器 获取答案成功 准备提交  mInteractId: "
                + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(url, submitFutureCourseInfo);
    }

    private JSONObject getSubmitFutureCourseInfo(int type, JSONArray jsonArray) {
        JSONObject baseJson = getBaseJson(type);
        try {
            // testAnswer holds the answer array serialized as a string, not a nested array. If the
            // put fails, the base JSON is returned without it and the exception is reported.
            baseJson.put("testAnswer", jsonArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return baseJson;
    }

    /**
     * 切换到指定页的课件
     */
    @Override
    public void switchQuestionByIndex(int page) {
        // Delegates to the parent's switchUrl. It does not change currentIndex or the answer
        // view's index here, unlike switchQuestion.
        switchUrl(page);
    }

    @Override
    public void submitSuccess(JSONObject message, int type, boolean isFinish) {
        super.submitSuccess(message, type, isFinish);
        // After the parent handles success, the answer bar is removed and its container hidden.
        // This only happens when both views exist.
        if (simpleQuestionNativeAnswerView != null && rlCourseControl != null) {
            rlCourseControl.removeView(simpleQuestionNativeAnswerView);
            rlCourseControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModeChange(String tag, String stateMsg, boolean change) {
        super.onModeChange(tag, stateMsg, change);
        Loger.d(TAG, "简洁模板 切流");
        // On a stream mode change, the answer view's input mode is hidden.
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The answer view is destroyed after the parent's teardown.
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.onDestroy();
        }
    }
}
