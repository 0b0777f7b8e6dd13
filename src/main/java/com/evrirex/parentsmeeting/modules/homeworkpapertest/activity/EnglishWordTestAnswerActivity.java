/*
 * Runs a paged English-word test screen. It reads paper, course and chapter ids from the Intent.
 * It then takes the question list either from the Intent (error-book entry) or from a
 * PaperTestObjectiveBll request, and builds one EnglishWordAggregationPager per question in
 * MyPagerAdapter. Those pages sit in a CustomViewPager with swiping turned off, so only
 * setCurrentItem calls move between them. After every page change, showBottomTitle rebuilds the
 * arrows and submit bar from the question type (1 fill-in, 2 select, 4 voice) and the answers
 * stored in PaperTestObjectiveBll. Submissions go through the presenter with a type code (1 voice
 * record, 2 pass test); the success callback cleans up or parses share data, then closes the
 * dialog and finishes after a delay.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page.EnglishWordAggregationPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page.EnglishWordVoicePager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.EnglishWordTestAnswerContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.CustomViewPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog.HomeWorkPaperTestUploadingDialog;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.EnglishWordPagerEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.EnglishWordResultEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.EnglishWordTestAnswerPresenter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.FillQuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.HomeworkTitleView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.SelectQuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the contract View, so the presenter reports upload results back through
 * uploadEnglishWordRecordSuccess and uploadEnglishWordRecordFailure.
 */
public class EnglishWordTestAnswerActivity extends XesActivity implements EnglishWordTestAnswerContract.View {

    /**
     * One page wrapper per question, appended in MyPagerAdapter's constructor and read elsewhere
     * by the pager's current position. Nothing here clears it, so each new adapter appends to the
     * existing entries.
     */
    private List<EnglishWordAggregationPager> mLstPager = new ArrayList<>();
    private CustomViewPager vpPager;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Comes from the Intent extra and is replaced by the network result when not entering from the
     * error book. Each entry's type (1, 2 or 4) picks the page view and the bottom-bar logic.
     */
    private List<QuestionEntity> mQuestionEntityList;
    /**
     * 跳转字段
     */
    private String stuCourseId;
    private String mPaperId;
    private String mChapterId;
    private String mChapterName;
    private String voicePaperId;
    private String mCourseId;
    /**
     * Arms a two-tap submit in submitSelectQuestion: when validation fails, the first tap only
     * sets it and the second tap uploads and clears it. submitFillQuestion also clears it.
     */
    private boolean clickSubmitFlag;
    private RelativeLayout rlBottomLayout;
    private RelativeLayout rlPrePageLeftCrow;
    private RelativeLayout rlNextPageRightCrow;
    private RelativeLayout rlPaperTestSubmit;
    private TextView tvSubmitTip;
    private HomeworkTitleView titleView;
    private HomeWorkPaperTestUploadingDialog mUpLoadingDialog;
    private EnglishWordTestAnswerContract.Presenter mPresenter;
    private EnglishWordPagerEntity englishWordPagerEntity;
    /**
     * Last stored select and fill answers read for the current page; they are refreshed before
     * each use in the bottom-bar and autoNextPage logic.
     */
    private List<String> selectUserAnswer;
    private Map<String, String> fillUserAnswer;
    /**
     * True when opened from the error book. It skips the network fetch and the jump back to the
     * saved page, and it lets the next arrow show on unanswered questions.
     */
    private boolean forwardError;
    /**
     * These five share and result fields are filled by getPassTestResultPage from the pass-test
     * response, then copied into the saved result entity and passed to the result activity.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDescribe;
    private String studyDays;
    private String studyWordNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_word_test_answer);
        XesBarUtils.setColor(this, Color.WHITE, 0);
        XesBarUtils.setLightStatusBar(this);
        // Registration is needed for the @Subscribe handler below and is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Views must be bound before initData, because on the error-book path initData calls
        // fillData straight away, and fillData uses vpPager and titleView.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        vpPager = (CustomViewPager) findViewById(R.id.vp_activity_english_word_answer);
        rlBottomLayout = (RelativeLayout) findViewById(R.id.rl_activity_english_word_answer_bottom);
        rlPrePageLeftCrow = (RelativeLayout) findViewById(R.id.rl_activity_english_word_answer_left);
        rlNextPageRightCrow = (RelativeLayout) findViewById(R.id.rl_activity_english_word_answer_right);
        rlPaperTestSubmit = (RelativeLayout) findViewById(R.id.rl_activity_english_word_upload_bottom);
        tvSubmitTip = (TextView) findViewById(R.id.tv_activity_english_word_upload_tip);
        titleView = (HomeworkTitleView) findViewById(R.id.titleView_homework);
    }

    private void initData() {
        mPresenter = new EnglishWordTestAnswerPresenter(this);
        stuCourseId = getIntent().getStringExtra("stuCourseID");//课程id
        mChapterId = getIntent().getStringExtra("chapterId");//单元id
        // Stores the chapter id in the shared PaperTestObjectiveBll singleton before any request
        // or stored-answer lookup runs.
        PaperTestObjectiveBll.getInstance(mContext).setPlanId(mChapterId);
        mPaperId = getIntent().getStringExtra("paperId");//试卷id
        mChapterName = getIntent().getStringExtra("chapterName");//单元名字
        voicePaperId = getIntent().getStringExtra("voicePaperId");//朗读测评id
        // Only the second openEnglishWordAnswerActivity overload puts this extra. With the first
        // one the field is null here, and fillData then does nothing unless the network result
        // replaces it.
        mQuestionEntityList = (List<QuestionEntity>) getIntent().getSerializableExtra("questionEntityList");//设置passTest回来的数据
        mCourseId = getIntent().getStringExtra("courseId");
        forwardError = getIntent().getBooleanExtra("forwardError", false);//默认为false，true：错题本进入等不到请求网络
        mUpLoadingDialog = new HomeWorkPaperTestUploadingDialog(this.mContext, XesScreenUtils.getSuggestWidth(this));
        // Loading and error display are placed over the answer container, with the
        // homework-specific web error tip.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(R.id.rl_activity_english_word_answer, 1);
        dataLoadEntity.setWebErrorTip(R.string.web_error_tip_homework);
        dataLoadEntity.setOverrideBackgroundColor();
        if (forwardError) {//从错题本进入
            fillData();
        } else {//其他情况进入
            PaperTestObjectiveBll.getInstance(mContext).getEnglishWordTestAnswerHttpManager(dataLoadEntity, voicePaperId, mPaperId, mCourseId, mChapterId, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    // The callback delivers the EnglishWordPagerEntity as its first argument, and
                    // its mission list replaces any list from the Intent.
                    englishWordPagerEntity = (EnglishWordPagerEntity) objData[0];
                    mQuestionEntityList = englishWordPagerEntity.getMissionPagerInfoList();
                    for (int i = 0; i < mQuestionEntityList.size(); i++) {
                        // Fill-in and select questions are reset to editable with analysis hidden,
                        // so the test starts as a fresh attempt; voice questions keep whatever
                        // flags they arrived with.
                        if (mQuestionEntityList.get(i).getType() == 1 || mQuestionEntityList.get(i).getType() == 2) {
                            mQuestionEntityList.get(i).setEnableEdit(true);
                            mQuestionEntityList.get(i).setAnalysisVisible(false);
                        }
                    }
                    fillData();
                }
            });
        }
    }

    private void initEvent() {
        rlPrePageLeftCrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The arrow bars are hidden at the ends by the bottom-bar logic, and ViewPager
                // also clamps an out-of-range index, so no bounds check is done here.
                vpPager.setCurrentItem(vpPager.getCurrentItem() - 1, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        rlNextPageRightCrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                vpPager.setCurrentItem(vpPager.getCurrentItem() + 1, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        rlPaperTestSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sends the analytics event before upload runs, whatever the outcome of the
                // upload.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.englishword_1104003));
                upload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only the last page actually submits. On earlier pages, a fill-in question just has its
     * answer checked and the keyboard hidden, and select or voice questions do nothing. Example:
     * with 5 questions, a tap on page index 2 of type 1 only checks; a tap on index 4 calls
     * uploadEnglishWordRecord.
     */
    public void upload() {
        if (vpPager.getCurrentItem() == vpPager.getAdapter().getCount() - 1) {
            uploadEnglishWordRecord();
        } else if (mQuestionEntityList.get(vpPager.getCurrentItem()).getType() == 1) {
            mLstPager.get(vpPager.getCurrentItem()).checkFillUserAnswer();
            hideSoftView();
        }
    }

    public void uploadEnglishWordRecord() {
        // Dispatches on the current question's type. Voice questions upload with code 1, and
        // fill-in and select questions upload with code 2, which later decides the success
        // handling.
        switch (mQuestionEntityList.get(vpPager.getCurrentItem()).getType()) {
            case 4://英语单词朗读
                mUpLoadingDialog.creatLoadingProgress();
                mPresenter.uploadEnglishWordRecordHttpManager(EnglishWordTestAnswerActivity.this, mUpLoadingDialog, 1, mPaperId, stuCourseId, mQuestionEntityList, mCourseId, mChapterId, mChapterName);
                break;
            case 1://填空题
                // An editable fill-in question must have an answer that passes checkFillUserAnswer
                // before it is submitted; if the check fails, only the submit label changes. A
                // question that is no longer editable is submitted directly.
                if (mQuestionEntityList.get(vpPager.getCurrentItem()).getEnableEdit()) {
                    if (mLstPager.get(vpPager.getCurrentItem()).isFillUserAnswer()) {
                        if (mLstPager.get(vpPager.getCurrentItem()).checkFillUserAnswer()) {
                            submitFillQuestion();
                        } else {
                            tvSubmitTip.setText("完成闯关");
                        }
                    }
                } else {
                    submitFillQuestion();
                }
                // Runs for every fill-in outcome, including when nothing was uploaded.
                hideSoftView();
                break;
            case 2://选择题
                submitSelectQuestion();
                break;
            default:
                break;
        }
    }

    private void submitFillQuestion() {
        // Both branches upload. When fill validation fails, the submit bar is also forced visible
        // and the select two-tap flag is cleared.
        if (!PaperTestObjectiveBll.getInstance(mContext).getValidationFillAnswer(mPaperId)) {
            rlPaperTestSubmit.setVisibility(View.VISIBLE);
            mUpLoadingDialog.creatLoadingProgress();
            mPresenter.uploadEnglishWordRecordHttpManager(EnglishWordTestAnswerActivity.this, mUpLoadingDialog, 2, mPaperId, stuCourseId, mQuestionEntityList, mCourseId, mChapterId, mChapterName);
            clickSubmitFlag = false;
        } else {
            mUpLoadingDialog.creatLoadingProgress();
            mPresenter.uploadEnglishWordRecordHttpManager(EnglishWordTestAnswerActivity.this, mUpLoadingDialog, 2, mPaperId, stuCourseId, mQuestionEntityList, mCourseId, mChapterId, mChapterName);
        }
    }

    private void submitSelectQuestion() {
        // When select validation fails, the first tap switches the label and arms clickSubmitFlag,
        // and a second tap uploads. Trace: tap 1 takes the flag from false to true with no upload;
        // tap 2 uploads and sets it back to false. When validation passes, it uploads at once.
        if (!PaperTestObjectiveBll.getInstance(mContext).getValidationSelectAnswer(mPaperId)) {
            rlPaperTestSubmit.setVisibility(View.VISIBLE);
            tvSubmitTip.setText("完成闯关");
            if (clickSubmitFlag) {
                mUpLoadingDialog.creatLoadingProgress();
                mPresenter.uploadEnglishWordRecordHttpManager(EnglishWordTestAnswerActivity.this, mUpLoadingDialog, 2, mPaperId, stuCourseId, mQuestionEntityList, mCourseId, mChapterId, mChapterName);
                clickSubmitFlag = false;
            } else {
                clickSubmitFlag = true;
            }
        } else {
            mUpLoadingDialog.creatLoadingProgress();
            mPresenter.uploadEnglishWordRecordHttpManager(EnglishWordTestAnswerActivity.this, mUpLoadingDialog, 2, mPaperId, stuCourseId, mQuestionEntityList, mCourseId, mChapterId, mChapterName);
        }
    }

    /**
     * Builds the adapter, which also fills mLstPager, then sets up the bar and loads the first
     * page. Outside the error book, it jumps to the saved index plus one, capped at the last page.
     * Example: saved index 2 of 5 questions goes to page 3; saved index 4 gives 5, which is over
     * 4, so it goes to page 4.
     */
    private void fillData() {
        if (mQuestionEntityList != null) {
            // Called before the adapter is set, when getCurrentItem is still 0, so the title
            // starts at question 1.
            titleTextChange(vpPager.getCurrentItem() + 1, mQuestionEntityList.size());
            myPagerAdapter = new MyPagerAdapter(mQuestionEntityList);
            vpPager.setAdapter(myPagerAdapter);
            vpPager.setOnPageChangeListener(new GuidePageChangeListener());
            // With paging off, pages change only through setCurrentItem from the arrows,
            // autoNextPage and this restore step.
            vpPager.setPagingEnabled(false);
            showBottomTitle();//设置跳转page
            mLstPager.get(vpPager.getCurrentItem()).getQuestionOnPageSelect();//设置各个Page的加载
            if (!forwardError) {//非错题本进入时，需要跳转回原始位置
                int nextPage = PaperTestObjectiveBll.getInstance(mContext).getIndexPage(mPaperId);
                nextPage = nextPage + 1;
                // The check against size minus one keeps the jump inside the list when the saved
                // index is already the last question.
                if (nextPage <= mQuestionEntityList.size() - 1) {
                    vpPager.setCurrentItem(nextPage);
                    mLstPager.get(vpPager.getCurrentItem()).getQuestionOnPageSelect();//设置各个Page的加载
                } else {
                    vpPager.setCurrentItem(mQuestionEntityList.size() - 1);
                    mLstPager.get(vpPager.getCurrentItem()).getQuestionOnPageSelect();//设置各个Page的加载
                }
            }
        }
    }

    public void showBottomTitle() {
        // The guard skips empty lists. Types other than 1, 2 and 4 leave the bottom bar unchanged.
        if (mQuestionEntityList != null && mQuestionEntityList.size() > 0) {
            int current = mQuestionEntityList.get(vpPager.getCurrentItem()).getType();
            switch (current) {
                case 1://填空题紧跟上方
                    changeFillBlankBottomTitle();
                    break;
                case 2://选择题
                    changeSelectBottomTitle();
                    break;
                case 4://英语单词朗读
                    changeVoiceBottomTitle();
                    break;
            }
        }
    }

    /**
     * The next arrow needs a stored voice score above 60 or the Bll's counted flag. Example: a
     * score of 75 shows it, while 60 hides it unless the flag is set. On the last page the arrow
     * is always hidden, and the submit bar with the evaluation-complete label appears only under
     * the same pass condition.
     */
    private void changeVoiceBottomTitle() {
        rlBottomLayout.setVisibility(View.VISIBLE);
        int correctCount = mPresenter.getVoiceScore(mPaperId, mQuestionEntityList.get(vpPager.getCurrentItem()).getId());
        boolean isVoiceRightCount = PaperTestObjectiveBll.getInstance(mContext).getIsVoiceCount(mPaperId, mQuestionEntityList.get(vpPager.getCurrentItem()).getId());
        if (correctCount > 60 || isVoiceRightCount) {
            rlNextPageRightCrow.setVisibility(View.VISIBLE);
        } else {
            rlNextPageRightCrow.setVisibility(View.GONE);
        }
        if (vpPager.getCurrentItem() == 0) {
            rlPrePageLeftCrow.setVisibility(View.GONE);
        } else {
            rlPrePageLeftCrow.setVisibility(View.VISIBLE);
        }
        if (vpPager.getCurrentItem() == vpPager.getAdapter().getCount() - 1) {
            rlNextPageRightCrow.setVisibility(View.GONE);
            if (correctCount > 60 || isVoiceRightCount) {
                rlPaperTestSubmit.setVisibility(View.VISIBLE);
                tvSubmitTip.setText("完成测评");
            } else {
                rlPaperTestSubmit.setVisibility(View.GONE);
            }
        } else {
            rlPaperTestSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * On a page before the last, the next arrow shows when a select answer is stored or when
     * coming from the error book. On the last page, the submit bar with the completion label
     * appears only outside the error book and once the question is no longer editable.
     */
    public void changeSelectBottomTitle() {
        rlBottomLayout.setVisibility(View.VISIBLE);
        selectUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getWordSelectUserAnswer(mPaperId, mQuestionEntityList.get(vpPager.getCurrentItem()).getId());
        //Not final page
        if (vpPager.getCurrentItem() != vpPager.getAdapter().getCount() - 1) {
            if (selectUserAnswer != null && selectUserAnswer.size() > 0) {//选择了答案
                rlPaperTestSubmit.setVisibility(View.GONE);
                rlNextPageRightCrow.setVisibility(View.VISIBLE);
            } else if (forwardError) {//从错题本进入且没有作答直接跳转下一个
                rlNextPageRightCrow.setVisibility(View.VISIBLE);
                rlPaperTestSubmit.setVisibility(View.GONE);
            } else {//隐藏
                rlNextPageRightCrow.setVisibility(View.GONE);
                rlPaperTestSubmit.setVisibility(View.GONE);
            }
            //上一页
            if (vpPager.getCurrentItem() == 0) {
                rlPrePageLeftCrow.setVisibility(View.GONE);
            } else {
                rlPrePageLeftCrow.setVisibility(View.VISIBLE);
            }
        } else {//final page
            //错题本进入显示跳转
            if (forwardError) {
                rlPaperTestSubmit.setVisibility(View.GONE);
                rlNextPageRightCrow.setVisibility(View.GONE);
                rlPrePageLeftCrow.setVisibility(View.VISIBLE);
            } else {
                if (!mQuestionEntityList.get(vpPager.getCurrentItem()).getEnableEdit()) {//不可编辑显示完成闯关
                    tvSubmitTip.setText("完成闯关");
                    rlPaperTestSubmit.setVisibility(View.VISIBLE);
                } else {
                    rlPaperTestSubmit.setVisibility(View.GONE);
                }
                rlNextPageRightCrow.setVisibility(View.GONE);
                rlPrePageLeftCrow.setVisibility(View.VISIBLE);
            }
        }
        // A one-question paper hides both arrows, overriding whatever the branches above set.
        if (vpPager.getAdapter().getCount() == 1) {
            rlNextPageRightCrow.setVisibility(View.GONE);
            rlPrePageLeftCrow.setVisibility(View.GONE);
        }
    }

    /**
     * The submit bar starts visible with the submit label and is then narrowed. Before the last
     * page it is hidden only for answered questions that are not editable, or in the error book.
     * On the last page, an editable question keeps the submit label, while a non-editable one
     * switches to the completion label.
     */
    private void changeFillBlankBottomTitle() {
        rlBottomLayout.setVisibility(View.VISIBLE);
        rlPaperTestSubmit.setVisibility(View.VISIBLE);
        tvSubmitTip.setText("提交");
        fillUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getWordFillUserAnswer(mPaperId, mQuestionEntityList.get(vpPager.getCurrentItem()).getId());
        //Not Final page
        if (vpPager.getCurrentItem() != vpPager.getAdapter().getCount() - 1) {
            if (fillUserAnswer != null && fillUserAnswer.size() > 0) {//填空题有作答
                if (mQuestionEntityList.get(vpPager.getCurrentItem()).getEnableEdit()) {//可编辑
                    rlPaperTestSubmit.setVisibility(View.VISIBLE);
                } else {//不可以编辑，无法提交
                    rlPaperTestSubmit.setVisibility(View.GONE);
                }
                rlNextPageRightCrow.setVisibility(View.VISIBLE);
            } else if (forwardError) {//错题本进入，且无作答直接跳转
                rlNextPageRightCrow.setVisibility(View.VISIBLE);
                rlPaperTestSubmit.setVisibility(View.GONE);
            } else {//无作答不显示下一页
                rlNextPageRightCrow.setVisibility(View.GONE);
            }
            //上一页
            if (vpPager.getCurrentItem() == 0) {
                rlPrePageLeftCrow.setVisibility(View.GONE);
            } else {
                rlPrePageLeftCrow.setVisibility(View.VISIBLE);
            }
        } else {//final page
            if (forwardError) {//错题本进入显示跳转
                rlPaperTestSubmit.setVisibility(View.GONE);
                rlNextPageRightCrow.setVisibility(View.GONE);
                rlPrePageLeftCrow.setVisibility(View.VISIBLE);
            } else {
                if (!mQuestionEntityList.get(vpPager.getCurrentItem()).getEnableEdit()) {//不可编辑显示完成闯关
                    tvSubmitTip.setText("完成闯关");
                    rlPaperTestSubmit.setVisibility(View.VISIBLE);
                }
                rlNextPageRightCrow.setVisibility(View.GONE);
                rlPrePageLeftCrow.setVisibility(View.VISIBLE);
            }
        }
        // As in the select case, a one-question paper hides both arrows.
        if (vpPager.getAdapter().getCount() == 1) {
            rlNextPageRightCrow.setVisibility(View.GONE);
            rlPrePageLeftCrow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any upload dialog still showing before the activity goes away, then drops the
        // EventBus registration and releases the shared question audio player.
        if (mUpLoadingDialog != null) {
            if (mUpLoadingDialog.getAlertDialog() != null && mUpLoadingDialog.getAlertDialog().isShowing()) {
                mUpLoadingDialog.getAlertDialog().dismiss();
            }
        }
        EventBus.getDefault().unregister(this);
        QuestionAudioBusiness.getInstance(mContext).releasePlayVoice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mLstPager stays empty until fillData runs, for example while the network fetch is still
        // pending, so the guard avoids indexing into it.
        if (mLstPager.size() > 0) {
            mLstPager.get(vpPager.getCurrentItem()).getOnPause();
            mLstPager.get(vpPager.getCurrentItem()).getCancelVoice();
        }
    }

    /**
     * Builds text such as "12/共20题" for index 12 of 20. Only the leading index digits, characters
     * 0 to 2 in that example, get the dark colour and a size of 25, where the true flag makes the
     * unit dip.
     */
    private void titleTextChange(int index, int totalSize) {
        SpannableString spannableString = new SpannableString("" + index + "/" + "共" + totalSize + "题");
        //个数
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333));
        spannableString.setSpan(foregroundSpan, 0, String.valueOf(index).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan recordSpan = new AbsoluteSizeSpan(25, true);
        spannableString.setSpan(recordSpan, 0, String.valueOf(index).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setTitle(spannableString);
    }


    @Override
    public void showToast(String msg) {

    }

    @Override
    public void uploadEnglishWordRecordSuccess(int type, ResponseEntity responseEntity) {
        // These codes match the ones passed to uploadEnglishWordRecordHttpManager: 1 for the voice
        // record upload and 2 for the pass-test upload.
        if (type == 1) {
            scuessVoiceDo();
        } else if (type == 2) {
            // Assumes the response body for a pass test is a JSONObject holding the share and
            // study fields.
            scuessPassTestDo((JSONObject) responseEntity.getJsonObject());
        }
    }

    @Override
    public void uploadEnglishWordRecordFailure(int type, String errorMsg) {
        showToast(errorMsg);
        // The dialog is dismissed straight away only if it exists and is showing, so a failure
        // leaves the activity open on the current page.
        if (mUpLoadingDialog != null) {
            if (mUpLoadingDialog.getAlertDialog() != null && mUpLoadingDialog.getAlertDialog().isShowing()) {
                mUpLoadingDialog.getAlertDialog().dismiss();
            }
        }
    }


    /**
     * POSTING delivers on whatever thread posts the event. The handler dismisses the dialog
     * carried in the event itself, not this activity's field, and shows the event's message.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void OnUploadEnglishWordPassTestRecordFailEvent(QuestionEvent.OnUploadEnglishWordPassTestRecordFailEvent onUploadEnglishWordPassTestRecordFailEvent) {
        onUploadEnglishWordPassTestRecordFailEvent.getmUpLoadingDialog().getAlertDialog().dismiss();
        XesToastUtils.showToast(onUploadEnglishWordPassTestRecordFailEvent.getmMessage());
    }


    /**
     * After a successful voice upload, clears each question's stored voice answer record and its
     * local recording, then marks the dialog as succeeded and closes the screen after the delay.
     */
    private void scuessVoiceDo() {
        for (QuestionEntity questionEntity : mQuestionEntityList) {
            PaperTestObjectiveBll.getInstance(mContext).removeAnswerVoiceRecord(mPaperId,questionEntity.getId());
            PaperTestObjectiveBll.getInstance(mContext).removeLocalVoice(questionEntity,mPaperId);
        }
        mUpLoadingDialog.setProgressScuess();
        goneDialog(true);
    }

    private void scuessPassTestDo(JSONObject jsonObject) {
        mUpLoadingDialog.setProgressScuess();
        goneDialog(jsonObject,true,mUpLoadingDialog);
    }

    /**
     * Leaves the success state on screen for 2000 ms before dismissing. With true it also finishes
     * the activity.
     */
    private void goneDialog(boolean isLastPager) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUpLoadingDialog.getAlertDialog().dismiss();
                if (isLastPager) {
                    finish();
                }
            }
        }, 2000);
    }

    /**
     * Inside the delayed task, finish() does not stop the remaining lines. The share fields must
     * be parsed before getEntityData and the result-activity call read them, which is why
     * getPassTestResultPage comes first.
     */
    private void goneDialog(JSONObject jsonObject, boolean isLastPager, HomeWorkPaperTestUploadingDialog mUpLoadingDialog) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUpLoadingDialog.getAlertDialog().dismiss();
                if (isLastPager) {
                    finish();
                    getPassTestResultPage(jsonObject);
                    PaperTestObjectiveBll.getInstance(mContext).saveEnglishWordResultEntity(getEntityData(),mChapterId,mCourseId,mPaperId);
                    EnglishWordPassTestResultActivity.openEnglishWordResultActivity(mContext, stuCourseId, voicePaperId, mPaperId, mCourseId, mChapterId, mChapterName, shareUrl, shareTitle, shareDescribe, studyDays, studyWordNum,mQuestionEntityList);
                }
            }
        }, 2000);
    }

    /**
     * Gathers the parsed share and study fields plus the current question list into the entity
     * that the Bll saves for this chapter, course and paper.
     */
    private EnglishWordResultEntity getEntityData() {
        EnglishWordResultEntity englishWordResultEntity=new EnglishWordResultEntity();
        englishWordResultEntity.setShareUrl(shareUrl);
        englishWordResultEntity.setShareTitle(shareTitle);
        englishWordResultEntity.setShareDescribe(shareDescribe);
        englishWordResultEntity.setStudyDays(studyDays);
        englishWordResultEntity.setStudyWordNum(studyWordNum);
        englishWordResultEntity.setQuestionEntityList(mQuestionEntityList);
        return  englishWordResultEntity;
    }

    /**
     * On a right answer it jumps to the Bll's saved index plus one, not to current plus one, and
     * loads that page. Example: saved index 3 moves to page 4. Otherwise it only refreshes the
     * bar. For types 1 and 2 the next arrow is then re-decided for the page now showing: visible
     * only if an answer is stored and it is not the last page.
     */
    public void autoNextPage(int type, boolean isRight) {
        if (isRight) {
            rlNextPageRightCrow.setVisibility(View.VISIBLE);
            int nextPage = PaperTestObjectiveBll.getInstance(mContext).getIndexPage(mPaperId);
            nextPage = nextPage + 1;
            vpPager.setCurrentItem(nextPage, true);
            mLstPager.get(vpPager.getCurrentItem()).getQuestionOnPageSelect();//设置各个Page的加载
        } else {
            rlNextPageRightCrow.setVisibility(View.VISIBLE);
            showBottomTitle();
        }
        switch (type) {
            case 1:
                fillUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getWordFillUserAnswer(mPaperId, mQuestionEntityList.get(vpPager.getCurrentItem()).getId());
                if (fillUserAnswer != null && fillUserAnswer.size() > 0 && vpPager.getCurrentItem() != vpPager.getAdapter().getCount() - 1) {
                    rlNextPageRightCrow.setVisibility(View.VISIBLE);
                } else {
                    rlNextPageRightCrow.setVisibility(View.GONE);
                }
                break;
            case 2:
                selectUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getWordSelectUserAnswer(mPaperId, mQuestionEntityList.get(vpPager.getCurrentItem()).getId());
                if (selectUserAnswer != null && selectUserAnswer.size() > 0 && vpPager.getCurrentItem() != vpPager.getAdapter().getCount() - 1) {
                    rlNextPageRightCrow.setVisibility(View.VISIBLE);
                } else {
                    rlNextPageRightCrow.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public void hideSoftView() {
        // Hides the keyboard only when the current page has an edit blank attached to a window; a
        // null token means the view is not attached and there is nothing to hide.
        if (mLstPager.get(vpPager.getCurrentItem()).getEditBlank() != null && mLstPager.get(vpPager.getCurrentItem()).getEditBlank().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLstPager.get(vpPager.getCurrentItem()).getEditBlank().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs on every page selection, whether from the arrows, autoNextPage or the restore in
     * fillData.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            //view页面切换时
            titleTextChange(vpPager.getCurrentItem() + 1, mQuestionEntityList.size());//设置title显示
            showBottomTitle();//设置跳转栏显示
            hideSoftView();//隐藏软键盘
            mLstPager.get(i).getQuestionOnPageSelect();//设置各个Page的加载
            mLstPager.get(i).getOnPause();
            mLstPager.get(vpPager.getCurrentItem()).getQuestionOnPageSelect();//设置各个Page的加载
        }

        @Override
        public void onPageScrollStateChanged(int i) {//滚动时的状态改变，i代表滑动时的位置状态。
        }
    }

    /**
     * Page views are built once in the constructor and reused, not created lazily in
     * instantiateItem.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<QuestionEntity> mQuestionEntityList;
        /**
         * getItemPosition returns POSITION_NONE while this is positive and decrements it each
         * time. It starts at 0 and nothing in this class raises it, so the default position result
         * is used.
         */
        private int mChildCount = 0;

        public MyPagerAdapter(List<QuestionEntity> questionEntities) {
            mQuestionEntityList = questionEntities;
            for (int i = 0; i < mQuestionEntityList.size(); i++) {
                QuestionEntity questionEntity = mQuestionEntityList.get(i);
                EnglishWordAggregationPager aggregationPager = new EnglishWordAggregationPager(mContext, mPaperId, questionEntity, EnglishWordTestAnswerActivity.this);
                // Each known type adds its specific view into the wrapper and appends the wrapper
                // to mLstPager. An unknown type shows a toast and appends nothing.
                switch (questionEntity.getType()) {
                    case 1:
                        aggregationPager.addView(new FillQuestionPager(mContext, questionEntity), i);
                        mLstPager.add(aggregationPager);
                        break;
                    case 2:
                        aggregationPager.addView(new SelectQuestionPager(mContext, questionEntity), i);
                        mLstPager.add(aggregationPager);
                        break;
                    case 4:
                        aggregationPager.addView(new EnglishWordVoicePager(mContext, EnglishWordTestAnswerActivity.this, mPaperId, questionEntity, mBaseApplication, i), i);
                        mLstPager.add(aggregationPager);
                        break;
                    default:
                        XesToastUtils.showToast("试题类型错误");
                        break;
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Casts the question entity at the position to CharSequence.
            return (CharSequence) mQuestionEntityList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return mQuestionEntityList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A View can have only one parent, and addView throws IllegalStateException otherwise,
            // so a reused root view is detached from its old container first.
            if (mLstPager.get(position).getRootView().getParent() != null) {
                ((ViewGroup) mLstPager.get(position).getRootView().getParent()).removeView(mLstPager.get(position).getRootView());
            }
            container.addView(mLstPager.get(position).getRootView());

            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the wrapper and its state stay in mLstPager and are reused
            // when the page comes back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned from instantiateItem is the root view itself, so identity
            // comparison is enough.
            return view == object;
        }
    }

    /**
     * optString returns an empty string for missing keys, so absent fields never throw here.
     */
    private void getPassTestResultPage(JSONObject jsonObject) {
        shareUrl = jsonObject.optString("shareUrl");
        shareTitle = jsonObject.optString("title");
        shareDescribe = jsonObject.optString("describe");
        studyDays = jsonObject.optString("studyDays");
        studyWordNum = jsonObject.optString("studyWordNum");
    }


    /**
     * Entry point that passes voicePaperId but no question list. The extra keys must match the
     * ones initData reads.
     */
    public static void openEnglishWordAnswerActivity(Context activity, String userCourseId, String voiceReportId, String paperId, String courseId, String sectionId, String chapterName, boolean fromErrorBook) {
        Intent intent = new Intent(activity, EnglishWordTestAnswerActivity.class);
        intent.putExtra("stuCourseID", userCourseId);
        intent.putExtra("voicePaperId", voiceReportId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("chapterId", sectionId);
        intent.putExtra("chapterName", chapterName);
        intent.putExtra("forwardError", fromErrorBook);
        activity.startActivity(intent);
    }


    /**
     * Entry point that passes the question list as a Serializable but no voicePaperId, which
     * initData then reads as null.
     */
    public static void openEnglishWordAnswerActivity(Context activity, String userCourseId, String paperId, String courseId, String sectionId, String chapterName, List<QuestionEntity> questionEntityList, boolean forwardError) {
        Intent intent = new Intent(activity, EnglishWordTestAnswerActivity.class);
        intent.putExtra("stuCourseID", userCourseId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("chapterId", sectionId);
        intent.putExtra("chapterName", chapterName);
        intent.putExtra("questionEntityList", (Serializable) questionEntityList);
        intent.putExtra("forwardError", forwardError);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back plays the exit animation and finishes, and super.onKeyDown still runs afterwards
        // for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                overridePendingTransition(0, R.anim.anim_set_photo_out);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
