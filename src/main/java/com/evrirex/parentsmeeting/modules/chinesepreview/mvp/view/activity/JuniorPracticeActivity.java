/*
 * Shows a set of junior practice questions as swipeable pages, either answerable or as a read-only
 * review. Questions come from intent JSON, or are fetched through JuniorPresenter when the screen
 * opens from a result card. Either way they are flattened into mQuestionList and turned into pages
 * by buildPager. Page changes, answer-sheet taps and SwitchQuestionManager callbacks all move the
 * same ViewPager. Submitting needs every question answered; the presenter's result then finishes
 * the screen and posts a JuniorQuestionEvent.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorPaperContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.JuniorQuestionEvent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.manager.SwitchQuestionManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.SubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.JuniorPracticePresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.JuniorPresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.adapter.PaperAdapter;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.CustomViewPager;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.JuniorAnswerSheetDialog;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice.JuniorPaperBll;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice.JuniorQuestionPager;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice.JuniorSelectQuestionPager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own page listener, answer-sheet listener and presenter view, so all navigation and
 * network results come back to this one instance.
 */
public class JuniorPracticeActivity extends JuniorBaseActivity implements JuniorAnswerSheetDialog.OnVisibilityCallback,
        JuniorAnswerSheetDialog.OnAnswerSheetCallback,
        ViewPager.OnPageChangeListener,
        JuniorPaperContract.ViewCallback,
        JuniorMainContract.ViewCallback {

    private static final String EXTRA_JUNIOR_PREPARATION_DATA = "junior_preparation_data";
    private static final String EXTRA_JUNIOR_FROM_RESULT_CARD = "junior_fromResultCard";
    private static final String EXTRA_JUNIOR_ERROR_TIPS = "junior_errorTips";
    private static final String EXTRA_JUNIOR_VIEW_POSITION = "junior_view_position";
    private static final String EXTRA_JUNIOR_PARAMS = "extrakey_jsonparam";
    /**
     * Message shown before closing when the requested start page does not exist; it may be null.
     */
    private String errorTips;
    /**
     * Start page index taken from the intent, 0 when absent.
     */
    private int position;
    private View rootView;
    private CustomViewPager mViewPager;
    /**
     * Created on the first buildPager and reused on later builds.
     */
    private PaperAdapter myPagerAdapter;
    /**
     * Replaced wholesale by convert2QE on each build rather than edited in place.
     */
    private List<QuestionEntity> mQuestionList = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so buildPager clears and refills it in
     * place.
     */
    private List<JuniorQuestionPager> mListPager = new ArrayList<>();
    private JuniorAnswerSheetDialog answerSheetDialog;
    private ConfirmAlertDialog exitAlertDialog;
    /**
     * Set from the intent, then overwritten with isReview on the local-data path. After that it
     * means "read-only", which hides the answer card, lets back finish without asking and reports
     * is_analysis as 1.
     */
    private boolean fromResultCard;
    private String practiceJson;
    private JuniorPreload.PracticeBean practiceBean;
    private JuniorPresenter juniorPresenter;
    private SwitchQuestionManager switchQuestionManager;
    /**
     * Only set from intent data; it stays false on the result-card path.
     */
    private boolean isLastPreContent;
    private String type;

    /**
     * Moves the pager when the manager allows a step and otherwise toasts its message. A
     * successful submit opens the answer sheet rather than submitting directly.
     */
    private SwitchQuestionManager.Callback switchCallback = new SwitchQuestionManager.Callback() {
        @Override
        public void onNext(int curPosition, boolean suc, String msg) {
            if (suc) {
                mViewPager.setCurrentItem(curPosition);
            } else {
                XesToastUtils.showToast(msg);
            }
        }

        @Override
        public void onPre(int curPosition, boolean suc, String msg) {
            if (suc) {
                mViewPager.setCurrentItem(curPosition);
            } else {
                XesToastUtils.showToast(msg);
            }
        }

        @Override
        public void onSubmit(boolean suc, String msg) {
            if (suc) {
                // Reads the flag from practiceBean directly, not from the isLastPreContent field.
                answerSheetDialog.showAnswerSheet(mReqBody.getPlanId(), mQuestionList, practiceBean.isLastPreContent());
            } else {
                XesToastUtils.showToast(msg);
            }
        }
    };

    /**
     * Leaves the position and error-tip extras unset, so the screen opens on page 0 with no error
     * tip.
     */
    public static void start(Activity activity, String json, String param, boolean fromResultCard) {
        Intent intent = new Intent(activity, JuniorPracticeActivity.class);
        intent.putExtra(EXTRA_JUNIOR_PREPARATION_DATA, json);
        intent.putExtra(EXTRA_JUNIOR_FROM_RESULT_CARD, fromResultCard);
        intent.putExtra(EXTRA_JUNIOR_PARAMS, param);
        activity.startActivity(intent);
    }

    /**
     * Also passes a start page and a message to show if that page is out of range.
     */
    public static void start(Activity activity, String json, String param, boolean fromResultCard, int position,
                             String errorTips) {
        Intent intent = new Intent(activity, JuniorPracticeActivity.class);
        intent.putExtra(EXTRA_JUNIOR_PREPARATION_DATA, json);
        intent.putExtra(EXTRA_JUNIOR_FROM_RESULT_CARD, fromResultCard);
        intent.putExtra(EXTRA_JUNIOR_ERROR_TIPS, errorTips);
        intent.putExtra(EXTRA_JUNIOR_VIEW_POSITION, position);
        intent.putExtra(EXTRA_JUNIOR_PARAMS, param);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        rootView = findViewById(R.id.ll_paper_content);
        mViewPager = findViewById(R.id.cvp_paper);
        answerSheetDialog = new JuniorAnswerSheetDialog(this);
        answerSheetDialog.setVisibilityCallback(this);
        answerSheetDialog.setCallback(this);

        // The shared loading view shows the submitting text, including while preparation data
        // loads.
        mDataLoadEntity.setLoadingTip(R.string.junior_answer_submitting);

    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        practiceJson = mBundleIntent.getStringExtra(EXTRA_JUNIOR_PREPARATION_DATA);
        fromResultCard = mBundleIntent.getBooleanExtra(EXTRA_JUNIOR_FROM_RESULT_CARD, false);
        position = mBundleIntent.getIntExtra(EXTRA_JUNIOR_VIEW_POSITION, 0);
        errorTips = mBundleIntent.getStringExtra(EXTRA_JUNIOR_ERROR_TIPS);
        boolean isReview = false;
        // Intent JSON is parsed only when not coming from a result card. A parse that yields null
        // leaves both isReview and isLastPreContent false.
        if (!fromResultCard) {
            practiceBean = JsonUtil.jsonToObject(practiceJson, JuniorPreload.PracticeBean.class);
            // A button type of "15" makes isReview true, and the screen then behaves as if opened
            // from a result card.
            isReview = practiceBean != null && TextUtils.equals(practiceBean.getButtonType(), "15");
            isLastPreContent = practiceBean != null && practiceBean.isLastPreContent();
        }
        // switch mode 3 shows a read-only review, 1 an answerable practice
        switchQuestionManager = SwitchQuestionManager.getInstance(rootView, fromResultCard || isReview ? 3 : 1);
        switchQuestionManager.setCallback(switchCallback);
        // Hidden until buildPager has pages to switch between.
        switchQuestionManager.show(false);
        if (mModuleParams != null) {
            type = mModuleParams.getType();
        }
        // The result-card path waits for onPreparationSuccess to build the pages. The local path
        // builds them at once.
        if (fromResultCard) {
            juniorPresenter = new JuniorPresenter(this);
            startLoading();
            juniorPresenter.getJuniorPreparation(mReqBody);
        } else {
            fromResultCard = isReview;
            buildPager();
        }
    }

    @Override
    protected int getLoadingId() {
        return R.id.ll_paper_content;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_junior_practice_layout;
    }

    @Override
    protected BasePresenter getPresenter() {
        return new JuniorPracticePresenter(this);
    }

    @Override
    public void onQuestionItemClicked(QuestionEntity entity, int position) {
        // Jumps without the scroll animation.
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onSubmitButtonClicked() {
        // Returns without submitting and without closing the answer sheet.
        if (!allQuestionFinished()) {
            return;
        }
        answerSheetDialog.cancelDialog();
        // submitAnswer's outcome arrives in onSubmitSuccess or onSubmitFailure, and both stop this
        // loading view.
        startLoading();
        ((JuniorPracticePresenter) mPresenter).submitAnswer(mReqBody, mQuestionList, type);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void goBack() {
        if (fromResultCard) {
            finish();
        } else {
            showExitDialog();
        }
    }

    @SuppressLint("DefaultLocale")
    private void buildPager() {
        if (practiceBean != null) {
            // With a null practiceBean the previous mQuestionList is kept.
            mQuestionList = practiceBean.convert2QE(fromResultCard);
        }

        mListPager.clear();
        for (int i = 0; i < mQuestionList.size(); i++) {
            JuniorSelectQuestionPager bllQuestionPager = new JuniorSelectQuestionPager(mContext, mQuestionList.get(i));
            mListPager.add(bllQuestionPager);
        }

        if (myPagerAdapter == null) {
            myPagerAdapter = new PaperAdapter(mListPager);
            mViewPager.setAdapter(myPagerAdapter);
        } else {
            myPagerAdapter.setListPager(mListPager);
        }

        // Uses the pager's current item before the start position is applied, e.g. "1/5" for five
        // questions on first build.
        mTvTitle.setText(String.format("%d/%d", mViewPager.getCurrentItem() + 1, myPagerAdapter.getCount()));

        if (fromResultCard) {
            // Read-only mode has no answer sheet to open.
            mllAnswerCard.setVisibility(View.GONE);
        } else {
            mllAnswerCard.setVisibility(View.VISIBLE);
            mllAnswerCard.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    answerSheetDialog.showAnswerSheet(mReqBody.getPlanId(), mQuestionList, isLastPreContent);
                }
            });
        }
        switchQuestionManager.show(true);
        // For example, with three pages, position 5 and a non-empty errorTips, the screen toasts
        // the tip and closes. With empty errorTips it carries on and asks the pager for page 5.
        if (position >= mListPager.size() && !TextUtils.isEmpty(errorTips)) {
            XesToastUtils.showToast(errorTips);
            finish();
        } else {
            // The manager is told about the start page directly, because setting the pager to the
            // page it is already on fires no onPageSelected. The listener is attached only after
            // this.
            switchQuestionManager.onPageSelected(position, mListPager.size());
            mViewPager.addOnPageChangeListener(this);
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Stops at the first question whose answer check fails. An empty list counts as finished.
     */
    private boolean allQuestionFinished() {
        for (QuestionEntity entity : mQuestionList) {
            if (!JuniorPaperBll.getInstance().checkAnswer(mReqBody.getPlanId(), entity)) {
                return false;
            }
        }
        return true;
    }

    private void showExitDialog() {
        // A new dialog is built on each back press. Verify quits the practice and cancel only
        // dismisses the dialog.
        exitAlertDialog = new ConfirmAlertDialog(this, getApplication(), false, 2);
        exitAlertDialog.setCancelShowText(getResources().getString(R.string.continue_practice));
        exitAlertDialog.setVerifyShowText(getResources().getString(R.string.quite_practice));
        String title = getResources().getString(R.string.dialog_quite_practice_title);
        String content = getResources().getString(R.string.dialog_quite_practice_content);
        exitAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exitAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAlertDialog.cancelDialog();
            }
        });
        exitAlertDialog.initInfo(title, content, 2);
        exitAlertDialog.showDialog();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onPageSelected(int position) {
        int curPosition = mViewPager.getCurrentItem();
        // The total comes from mListPager, which equals the adapter count after buildPager.
        mTvTitle.setText(String.format("%d/%d", curPosition + 1, mListPager.size()));
        tvTitleCount.setVisibility(View.VISIBLE);

        // Lets the manager update its previous/next state for the new page.
        switchQuestionManager.onPageSelected(position, mListPager.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onSubmitSuccess(SubmitResult data) {
        stopLoading();
        // After the last pre-content, a report screen is opened with a practice bean whose
        // question list is empty.
        if (isLastPreContent) {
            JuniorPreload.PracticeBean emptyPracticeBean = new JuniorPreload.PracticeBean();
            emptyPracticeBean.setList(new LinkedList<JuniorPreload.PracticeBean.ListBeanX>());
            JuniorReportActivity.start(this, JsonUtil.objectToJson(emptyPracticeBean), mExtraParams);
        }
        // Posted before finish so listeners learn the practice was submitted even when no report
        // opens.
        EventBus.getDefault().post(new JuniorQuestionEvent(true));
        UmsAgentManager.systemLog(this, "juniorDispatch", "send_event_bus");
        finish();
    }

    @Override
    public void onSubmitFailure(String errorMsg) {
        stopLoading();
        // An empty error message only stops loading, with no toast.
        if (!TextUtils.isEmpty(errorMsg))
            XesToastUtils.showToast(errorMsg);
    }

    @Override
    public void onPreparationSuccess(JuniorPreload juniorPreload) {
        stopLoading();
        // Collects the question lists of every practice-module entry into one flat list. Null or
        // empty lists are skipped. A null content list yields zero pages.
        List<JuniorPreload.PreContentBean> allContent = juniorPreload.getPreContentList();
        List<JuniorPreload.PracticeBean.ListBeanX> allQuestionList = new ArrayList<>();
        JuniorPreload.PracticeBean practiceBean = new JuniorPreload.PracticeBean();
        if (allContent != null)
            for (JuniorPreload.PreContentBean preContent : allContent) {
                if (preContent.isPracticeModule()) {
                    List<JuniorPreload.PracticeBean.ListBeanX> questionList = preContent.getList();
                    if (questionList != null && !questionList.isEmpty())
                        allQuestionList.addAll(questionList);
                }
            }
        practiceBean.setList(allQuestionList);
        // The local bean shadows the field until this assignment, which buildPager then reads.
        this.practiceBean = practiceBean;
        buildPager();
    }

    @Override
    public void onPreparationFailure(String errorMsg) {
        webError(errorMsg);
    }

    @Override
    protected void onRetry() {
        // Only the result-card path creates juniorPresenter, so a retry on the local path does
        // nothing.
        if (juniorPresenter != null) {
            juniorPresenter.getJuniorPreparation(mReqBody);
        }
    }

    @Override
    protected Object getPvBuryParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each id falls back to an empty string when no module params were supplied.
            jsonObject.put("grade_id", mModuleParams == null ? "" : mModuleParams.getGradeId());
            jsonObject.put("subject_id", mModuleParams == null ? "" : mModuleParams.getSubjectId());
            jsonObject.put("course_id", mModuleParams == null ? "" : mModuleParams.getCourseId());
            jsonObject.put("class_id", mModuleParams == null ? "" : mModuleParams.getClassId());
            jsonObject.put("plan_id", mModuleParams == null ? "" : mModuleParams.getPlanId());
            jsonObject.put("is_analysis", fromResultCard ? "1" : "0");
            return jsonObject.toString();
        } catch (JSONException e) {
            XrsCrashReport.d(getLocalClassName(), e.getMessage());
            // If building the JSON throws, the error is logged and the base activity's parameters
            // are used instead.
            return super.getPvBuryParams();
        }
    }
}
