/*
 * Shows a question rendered as an H5 web page inside an ExamCoursewarePager, and moves that page
 * between the main content area and a top full-screen layer. initView builds a one-entry test list
 * from the topic's H5 URL and cache location, wires the pager's submit callback and the refresh,
 * back and switch buttons, and places the pager view beneath those buttons. onShow reparents mView
 * according to the inherited isFullScreen flag, and on its first call resumes the pager and calls
 * switchScreen(true) after 100 ms. A submit from the web page leaves full screen and posts the
 * answer through the topic controller; on success the switch and refresh buttons are hidden and
 * the controls are shown.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.courseware.ExamCoursewarePager;
import com.evrirex.parentsmeeting.modules.chinesepreview.courseware.OnQuestionOperation;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.ModuleParams;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestInfo;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestRecord;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

import java.util.ArrayList;
import java.util.List;

public class QuestionH5Topic extends BaseTopicPage {
    /**
     * Hosts the web question; created in initView, and the lifecycle forwards below each check it
     * for null in case initView has not run.
     */
    ExamCoursewarePager mPager;
    private ImageView ivBack;

    private ImageView ivSwitch;
    private View ivRefresh;

    public QuestionH5Topic(Context context, ChiPreviewContainer viewContainer, TopicContent dataInfo, UnityControlerPreview unityController, TopicController topicController) {
        super(context, viewContainer, dataInfo, unityController, topicController);
    }

    @Override
    View initView() {
        // The pager takes a list of tests, but this page always passes exactly one entry that
        // carries only the topic's H5 URL; the cache path and zip name are set on the pager
        // itself.
        TestInfo testInfo = new TestInfo();
        testInfo.setH5Url(mDataInfo.getH5Url());
        List<TestInfo> infoList = new ArrayList<>();
        infoList.add(testInfo);
        mPager = new ExamCoursewarePager(mContext, infoList, false, null, false);
        mPager.setH5CachePath(mDataInfo.getH5Path());
        mPager.setH5CacheName(mDataInfo.getZipName());
        mPager.setOnQuestionOperation(new OnQuestionOperation() {

            @Override
            public void onAnswer(TestRecord answer) {
                super.onAnswer(answer);
            }

            @Override
            public void onSubmit(TestRecord answer) {
                // Leaving full screen first puts the page back in the windowed layout before the
                // answer is posted and any analysis is shown.
                super.onSubmit(answer);
                switchScreen(false);
                submitAnswer(answer);
            }

            @Override
            public void onRecording(boolean isRecording) {
                super.onRecording(isRecording);
            }
        });
        // The layout root is cast to FrameLayout when the pager view is added at index 0, so
        // page_question_h5 must have a FrameLayout root, and the pager sits underneath the
        // refresh, back and switch buttons already in it.
        mView = View.inflate(mContext, R.layout.page_question_h5, null);
        ivRefresh = mView.findViewById(R.id.iv_page_question_h5_refresh);
        ivRefresh.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Refresh only reloads the pager's content; layout and full-screen state are
                // untouched.
                if (mPager != null) {
                    mPager.reFresh();
                }
            }
        });
        ivBack = (ImageView) mView.findViewById(R.id.iv_page_question_h5_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Back only leaves full screen; ivBack is made visible at the end of the enlarge
                // animation and hidden in the windowed branch of onShow.
                switchScreen(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivSwitch = (ImageView) mView.findViewById(R.id.iv_page_question_h5_switch);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sends a click event built from the module's class, subject, course and plan ids
                // plus the current user's grade code before toggling.
                ModuleParams moduleParams = mTopicController.getModuleParam();
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_80_012,
                        moduleParams.getClassId(),
                        moduleParams.getSubjectId(),
                        moduleParams.getCourseId(),
                        moduleParams.getPlanId(),
                        UserBll.getInstance().getMyUserInfoEntity().getGradeCode()));
                // Toggling the flag and calling onShow again is how the switch button moves the
                // page; onShow compares mView's parent with the target container, so a repeat call
                // with an unchanged flag does not reparent anything.
                isFullScreen = !isFullScreen;
                onShow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((FrameLayout) mView).addView(mPager.getRootView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mView;
    }

    @Override
    public void onShow() {
        super.onShow();
        mUnityController.playDefault();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Full screen uses 16dp switch margins and the shrink icon, windowed mode uses 8dp margins
        // and the enlarge icon; for example, toggling from windowed changes the switch margins
        // from 8dp to 16dp.
        if (isFullScreen) {
            ivSwitch.setVisibility(View.GONE);
            // When mView already has a parent, enlargeView is run with it and the refresh button
            // is moved to 70dp left and 18dp top only when the animation ends, clearing room for
            // the back button; with no parent the view is added directly to the top full-screen
            // layer.
            if (mView.getParent() != mViewContainer.getFlTopFullScreen()) {

                ((FrameLayout.LayoutParams) ivSwitch.getLayoutParams()).rightMargin = XesDensityUtils.dp2px(16);
                ((FrameLayout.LayoutParams) ivSwitch.getLayoutParams()).bottomMargin = XesDensityUtils.dp2px(16);
                ivSwitch.setImageResource(R.drawable.wlyx_icon_h5_suoxiao_nor);
                if (mView.getParent() != null) {
                    enlargeView(mView, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ivBack.setVisibility(View.VISIBLE);
                            ((FrameLayout.LayoutParams) ivRefresh.getLayoutParams()).leftMargin = XesDensityUtils.dp2px(70);
                            ((FrameLayout.LayoutParams) ivRefresh.getLayoutParams()).topMargin = XesDensityUtils.dp2px(18);

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    mViewContainer.getFlTopFullScreen().addView(mView, layoutParams);
                }
            }
        } else {
            ivSwitch.setVisibility(View.VISIBLE);
            // Unlike the full-screen branch, the margins are reset and ivBack is hidden at once,
            // before shrinkView runs, so the back button disappears as soon as windowed mode
            // begins.
            if (mView.getParent() != mViewContainer.getFlMainContent()) {
                ((FrameLayout.LayoutParams) ivSwitch.getLayoutParams()).rightMargin = XesDensityUtils.dp2px(8);
                ((FrameLayout.LayoutParams) ivSwitch.getLayoutParams()).bottomMargin = XesDensityUtils.dp2px(8);
                ((FrameLayout.LayoutParams) ivRefresh.getLayoutParams()).leftMargin = XesDensityUtils.dp2px(8);
                ((FrameLayout.LayoutParams) ivRefresh.getLayoutParams()).topMargin = XesDensityUtils.dp2px(8);
                ivSwitch.setImageResource(R.drawable.wlyx_icon_h5_fangda_nor);
                ivBack.setVisibility(View.GONE);
                if (mView.getParent() != null) {
                    shrinkView(mView, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    mViewContainer.getFlMainContent().addView(mView, layoutParams);
                }
            }
        }
        // hasShow limits this to the first showing of the page: 100 ms later the pager is resumed
        // and switchScreen(true) is called, while later onShow calls only redo the layout work
        // above.
        if (!hasShow) {
            hasShow = true;
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPager.onResume();
                    switchScreen(true);
                }
            }, 100);
        }
    }


    /**
     * Builds the submission from the record's raw student answer and the topic's id, step (turned
     * into a string by concatenation), source and question type; only a successful result moves on
     * to showAnalysis.
     */
    private void submitAnswer(TestRecord answer) {
        mUnityController.playDefault();
        TopicSubmitData topicSubmitData = new TopicSubmitData();
        topicSubmitData.setAnswer(answer.getRawStuAnswer());
        topicSubmitData.setTestId(mDataInfo.getId());
        topicSubmitData.setStep("" + mDataInfo.getStep());
        topicSubmitData.setSource(mDataInfo.getSource());
        topicSubmitData.setQuestionType(mDataInfo.getQuestionType());
        mTopicController.submitAnswer(0,topicSubmitData, new TopicSubmitCallback() {
            @Override
            public void onSuccess(TopicSubmitResult result) {
                showAnalysis(result);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Hiding switch and refresh after a submit keeps the answered page from being toggled or
     * reloaded while the controls are shown.
     */
    private void showAnalysis(TopicSubmitResult result) {
        ivSwitch.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.GONE);
        showControlInterface();
    }

    /**
     * While full screen, a back press is consumed and returns the page to windowed mode; otherwise
     * false lets the caller handle back normally.
     */
    @Override
    public boolean interceptBack() {
        if (isFullScreen) {
            switchScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPager != null) {
            mPager.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPager != null) {
            mPager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPager != null) {
            mPager.onResume();
        }
    }
}
