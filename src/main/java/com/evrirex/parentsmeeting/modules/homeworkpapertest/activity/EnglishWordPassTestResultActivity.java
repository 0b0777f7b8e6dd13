/*
 * Shows the result of an English word pass test. A static launcher packs the course, chapter,
 * paper, share and study-progress values and the answered question list into an Intent. onCreate
 * unpacks them to fill a progress arc, right and wrong counts, a correct-rate percentage and a
 * pass or fail message. Both counts come from the objective business singleton's error count over
 * that list. From here the user can review wrong questions, share (shown only on a pass) or retry,
 * which clears stored answer state before reopening the answer screen. Leaving through the title
 * back button or the back key posts a chapter refresh event.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.listener.OnAlphaTouchListener;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.DrawCircleArcProgressView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.HomeworkTitleView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义title的结果页
 */
public class EnglishWordPassTestResultActivity extends XesActivity {

    private DrawCircleArcProgressView drawCircleArcProgressView;
    private TextView tvRightNum;
    private TextView tvErrorNum;
    private TextView tvCheckErrorExercise;
    private TextView tvStudyDay;
    private TextView tvTotalWordNum;
    private ImageView ivShare;
    private TextView tvAgainButton;
    private String shareUrl;
    private String shareTitle;
    private String shareDescribe;
    private HomeworkTitleView titleView;
    private TextView tvTotalQuestionNum;
    private String studyWordNum;
    private String studyDay;
    /**
     * Correct answers: the list size minus the error count. It sets the arc progress and decides
     * whether the wrong-question entry is shown.
     */
    private int rightNum;
    private String stuCourseID;
    private String voicePaperId;
    private String paperId;
    private String chapterId;
    private String courseId;
    private String chapterName;
    /**
     * Read from the Intent in initData. It must be non-null there, because size() is called on it
     * without a check.
     */
    private List<QuestionEntity> questionEntityList;
    //题的正确率
    private TextView tvQuestionRightRate;
    private TextView tvPassTestTip;
    /**
     * Whole-number percentage, truncated toward zero; 60 or more counts as a pass.
     */
    private int rightRateNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_word_result);
        XesBarUtils.setColor(this, Color.WHITE, 0);
        XesBarUtils.setLightStatusBar(this);
        // Registered here and unregistered in onDestroy, so the subscription lasts exactly as long
        // as the activity.
        EventBus.getDefault().register(this);
        // initView must run first, because initData and initEvent write into and attach listeners
        // to the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        drawCircleArcProgressView = findViewById(R.id.draw_circle_arcprogressview);
        tvRightNum = findViewById(R.id.tv_activity_english_word_result_right_num);
        tvErrorNum = findViewById(R.id.tv_activity_english_word_result_error_num);
        tvCheckErrorExercise = findViewById(R.id.tv_activity_english_word_result_check_error_exercise);
        tvStudyDay = findViewById(R.id.tv_activity_english_word_result_study_day);
        tvTotalWordNum = findViewById(R.id.tv_activity_english_word_result_study_word_num);
        tvTotalQuestionNum = findViewById(R.id.tv_activity_english_word_result_total_num);
        tvQuestionRightRate = (TextView) findViewById(R.id.tv_activity_english_word_result_right_rate);
        tvPassTestTip = (TextView) findViewById(R.id.tv_activity_english_word_result_tip);
        ivShare = findViewById(R.id.iv_activity_english_word_result_share);
        tvAgainButton = findViewById(R.id.tv_activity_english_word_result_again);
        titleView = findViewById(R.id.titleView_homework);
    }

    private void initData() {
        stuCourseID = getIntent().getStringExtra("stuCourseID");
        voicePaperId = getIntent().getStringExtra("voicePaperId");
        paperId = getIntent().getStringExtra("paperId");
        courseId = getIntent().getStringExtra("courseId");
        chapterId = getIntent().getStringExtra("chapterId");
        chapterName = getIntent().getStringExtra("chapterName");
        shareUrl = getIntent().getStringExtra("shareUrl");
        shareTitle= getIntent().getStringExtra("shareTitle");
        shareDescribe = getIntent().getStringExtra("shareDescribe");
        studyDay = getIntent().getStringExtra("studyDay");
        studyWordNum = getIntent().getStringExtra("studyWordNum");
        questionEntityList = (List<QuestionEntity>) getIntent().getSerializableExtra("questionEntityList");
        // The error count comes from the business singleton and is asked for again when the error
        // text is set.
        rightNum = questionEntityList.size() - PaperTestObjectiveBll.getInstance(mContext).getErrorQuestionNum(questionEntityList);
        drawCircleArcProgressView.setMax(questionEntityList.size());
        drawCircleArcProgressView.setProgress(rightNum);
        // Dividing by a float avoids integer division, which would give 0 for any score below full
        // marks. For example, 7 right of 9 gives 0.777… × 100 = 77.7, which the cast truncates to
        // 77. An empty list gives 0/0f = NaN, which casts to 0.
        rightRateNum = (int) ((rightNum/(float)questionEntityList.size())*100);
        SpannableString spannableString = new SpannableString(rightRateNum + "%");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333));
        // Both spans cover only the digits: for "77%" they span 0..2, so the number is large
        // (40dp) and dark while the percent sign keeps the TextView's own style.
        spannableString.setSpan(foregroundColorSpan, 0, String.valueOf(rightRateNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(40, true), 0, String.valueOf(rightRateNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvQuestionRightRate.setText(spannableString);
        tvRightNum.setText("" + rightNum);
        tvErrorNum.setText("" + PaperTestObjectiveBll.getInstance(mContext).getErrorQuestionNum(questionEntityList));
        tvTotalQuestionNum.setText("共作答" + questionEntityList.size() + "题");
        // A score of 59% fails and hides the share icon; a score of 60% passes and shows it.
        if (rightRateNum < 60) {
            tvPassTestTip.setText("很遗憾，闯关失败！");
            ivShare.setVisibility(View.GONE);
        } else {
            tvPassTestTip.setText("恭喜您，闯关成功！");
            ivShare.setVisibility(View.VISIBLE);
        }
        // With every answer correct there is nothing to review, so the entry to the wrong-question
        // list is hidden.
        if (rightNum == questionEntityList.size()) {
            tvCheckErrorExercise.setVisibility(View.GONE);
        } else {
            tvCheckErrorExercise.setVisibility(View.VISIBLE);
        }
        setStudyDayStyle();
        setStudyWordNumStyle();
    }


    private void initEvent() {
        titleView.setLeftClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Posts the same refresh event as the back key, with the student course and
                // chapter ids, so both exit paths notify listeners before finishing.
                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(stuCourseID, chapterId));
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCheckErrorExercise.setOnTouchListener(new OnAlphaTouchListener());
        tvCheckErrorExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the answer screen with only the questions the singleton reports as wrong,
                // plus a true flag. This uses the overload that takes a question list rather than
                // voicePaperId.
                if (null != questionEntityList && questionEntityList.size() > 0) {
                    EnglishWordTestAnswerActivity.openEnglishWordAnswerActivity
                            (mContext, stuCourseID, paperId, courseId, chapterId, chapterName,
                                    PaperTestObjectiveBll.getInstance(mContext).getErrorQuestionList(questionEntityList), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivShare.setOnTouchListener(new OnAlphaTouchListener());
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ShareEntity entity = new ShareEntity();
                entity.setTitle(shareTitle);
                // When no share URL was passed, whether null or empty, the link falls back to
                // AppConfig.HOST_TOUCH.
                if (TextUtils.isEmpty(shareUrl)) {
                    entity.setUrl(AppConfig.HOST_TOUCH);
                } else {
                    entity.setUrl(shareUrl);
                }
                entity.setDescription(shareDescribe);
                entity.setShareType(1);
                entity.setAgentKey("EnglishWordPassTestResultActivity");
                // The share sheet is given the WeChat and QQ app ids from the SDK config.
                XesShare.openXesShare(EnglishWordPassTestResultActivity.this, entity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAgainButton.setOnTouchListener(new OnAlphaTouchListener());
        tvAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry order: log the analytics event, clear the per-question records, then the
                // result-page state, finish this screen, and open a fresh answer screen with
                // voicePaperId and a false flag.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.englishword_1104002));
                removeQuestionRecord();
                removeReaultPage();
                finish();
                EnglishWordTestAnswerActivity.openEnglishWordAnswerActivity
                        (mContext, stuCourseID, voicePaperId, paperId, courseId, chapterId, chapterName, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Requires a non-null studyDay extra, since its length is read. For example, "12" becomes a
     * white, 25dp "12" followed by the plain suffix "天".
     */
    private void setStudyDayStyle() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        SpannableString spannableString1 = new SpannableString(studyDay);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.white));
        spannableString1.setSpan(foregroundColorSpan, 0, studyDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new AbsoluteSizeSpan(25, true), 0, studyDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(spannableString1);
        spannableString.append("天");
        tvStudyDay.setText(spannableString);
    }

    /**
     * Requires a non-null studyWordNum extra. The output is "共学习", then the number in white 25dp
     * text, then "个单词".
     */
    private void setStudyWordNumStyle() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("共学习");
        SpannableString spannableString1 = new SpannableString(studyWordNum);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.white));
        spannableString1.setSpan(foregroundColorSpan, 0, studyWordNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new AbsoluteSizeSpan(25, true), 0, studyWordNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(spannableString1);
        spannableString.append("个单词");
        tvTotalWordNum.setText(spannableString);
    }

    /**
     * 进入答题页前先清除本地存储的作答记录
     */
    private void removeQuestionRecord() {
        // Removes one stored answer per question, keyed by paperId and the question's id. Because
        // onDestroy also calls this, a retry runs it twice, which only repeats the same removals.
        for (int i = 0; i < questionEntityList.size(); i++) {
            PaperTestObjectiveBll.getInstance(mContext).removeAnswerPassTestRecord(paperId, questionEntityList.get(i).getId());
        }
    }

    /**
     * 打开答题页时，需要清除本地之前存储的答完页面状态
     */
    private void removeReaultPage() {
        // Uses the three-argument overload keyed by chapter, course and paper ids. This clears the
        // saved finished-page state rather than per-question answers.
        PaperTestObjectiveBll.getInstance(mContext).removeAnswerPassTestRecord(chapterId, courseId, paperId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this paper's per-question answer records on every exit path, including back,
        // title back and retry.
        removeQuestionRecord();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted: it posts the refresh event, sets the exit animation
        // and finishes. The event still goes on to super, as every other key does unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(stuCourseID, chapterId));
            overridePendingTransition(0, R.anim.anim_set_photo_out);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Launches the result screen. Each key written here must match the one initData reads back;
     * note that stuCouresId is stored under "stuCourseID". The list is cast to Serializable, so
     * passing a List implementation that is not Serializable throws ClassCastException here.
     */
    public static void openEnglishWordResultActivity(Context context, String stuCouresId, String voicePaperId, String paperId,
                                                     String courseId, String chapterId, String chapterName,
                                                     String shareUrl, String shareTitle, String shareDescribe,
                                                     String studyDay, String studyWordNum, List<QuestionEntity> questionEntityList) {
        Intent intent = new Intent(context, EnglishWordPassTestResultActivity.class);
        intent.putExtra("stuCourseID", stuCouresId);
        intent.putExtra("voicePaperId", voicePaperId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("chapterName", chapterName);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareDescribe", shareDescribe);
        intent.putExtra("studyDay", studyDay);
        intent.putExtra("studyWordNum", studyWordNum);
        intent.putExtra("questionEntityList", (Serializable) questionEntityList);
        context.startActivity(intent);
    }

}
