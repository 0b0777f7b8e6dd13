/*
 * Shows a question image with four answer buttons, keeps the chosen answer, and on submit shows
 * the correct or wrong panel and reports the answer to a listener after 2000 ms. The selection is
 * the clicked button's text, stored in the static mAnswer; the constructor resets it to "A" to
 * match prebtn, which starts at btnA. The listener is reached only through CustomHandler, which
 * addOnSubmitListener rebuilds. Because mAnswer and mOnSubmitListener are static, every instance
 * of this pager shares them.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseBll;
import com.evrirex.ui.widget.button.progressbutton.CircularProgressButton;

public class VideoCourseQuestionPager extends BasePager {
    VideoSectionEntity mSectionEntity;
    private RelativeLayout mRlAnswerCorrect;
    private RelativeLayout mRlAnswerError;
    /**
     * Static, so a listener set on one pager stays in place for pagers created later.
     */
    private static OnSubmitListener mOnSubmitListener;
    private VideoQuestionEntity mQuestionEntity;
    private static String mAnswer = "A";
    private ImageView mIvQuestion;
    /**
     * The field initializer wraps whatever listener the static field holds when this instance is
     * built, which may be one set on an earlier pager.
     */
    private CustomHandler mHandler = new CustomHandler(mOnSubmitListener);
    private CircularProgressButton btnSubmit;
    private Button btnA, btnB, btnC, btnD, prebtn;

    public VideoCourseQuestionPager(Context context, VideoQuestionEntity mVideoQuestionEntity, VideoSectionEntity
            sectionEntity) {
        super(context);
        mSectionEntity = sectionEntity;
        mQuestionEntity = mVideoQuestionEntity;
        mAnswer = "A";
        // initListener and initData use the buttons and image view from initView, so these must
        // already be set up.
        initListener();
        initData();

    }

    public void addOnSubmitListener(OnSubmitListener onSubmitListener) {
        VideoCourseQuestionPager.mOnSubmitListener = onSubmitListener;
        // The handler is rebuilt so delayed submit messages reach the new listener.
        mHandler = new CustomHandler(onSubmitListener);

    }

    private static class CustomHandler extends AppUtils.AvoidLeakHandler<OnSubmitListener> {

        public CustomHandler(OnSubmitListener onSubmitListener) {
            super(onSubmitListener);
        }

        @Override
        public void handleMessage(Message msg, OnSubmitListener mQuestionActivity) {
            if (mQuestionActivity != null) {
                mQuestionActivity.onSubmit(mAnswer);
            }
        }
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_course_question_select_record, null);
        btnA = (Button) mView.findViewById(R.id.tv_page_course_question_select_record_answer_a);
        btnB = (Button) mView.findViewById(R.id.tv_page_course_question_select_record_answer_b);
        btnC = (Button) mView.findViewById(R.id.tv_page_course_question_select_record_answer_c);
        btnD = (Button) mView.findViewById(R.id.tv_page_course_question_select_record_answer_d);
        prebtn = btnA;
        mIvQuestion = (ImageView) mView.findViewById(R.id.ic_page_course_question_select_record_question);
        btnSubmit = (CircularProgressButton) mView.findViewById(R.id.btn_page_course_question_select_record_submit);
        mRlAnswerCorrect = (RelativeLayout) mView.findViewById(R.id.rl_page_course_question_select_record_right);
        mRlAnswerError = (RelativeLayout) mView.findViewById(R.id.rl_page_course_question_select_record_wrong);
        return mView;
    }

    @Override
    public void initListener() {
        btnA.setOnClickListener(new AnswerOnClickListener());
        btnB.setOnClickListener(new AnswerOnClickListener());
        btnC.setOnClickListener(new AnswerOnClickListener());
        btnD.setOnClickListener(new AnswerOnClickListener());
        btnSubmit.setOnClickListener(new SubmitAnswerOnClickListener());
    }

    @Override
    public void initData() {
        ImageLoader.with(mContext).load(mQuestionEntity.getvQuestionResourcesURL()).into(mIvQuestion);
    }

    private class AnswerOnClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Restores the previously selected button to its normal style, highlights the clicked
            // one, and takes its text as the answer.
            prebtn.setBackgroundResource(R.drawable.shape_question_answer_normal);
            prebtn.setTextColor(Color.parseColor("#666666"));
            prebtn = (Button) v;
            prebtn.setBackgroundResource(R.drawable.shape_question_answer_selected);
            prebtn.setTextColor(Color.WHITE);
            mAnswer = prebtn.getText().toString();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private class SubmitAnswerOnClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Compares the correct answer with the chosen button text without regard to case.
            if (mQuestionEntity.getvQuestionAnswer().toUpperCase().equals(mAnswer.toUpperCase())) {
                mRlAnswerCorrect.setVisibility(View.VISIBLE);
            } else {
                mRlAnswerError.setVisibility(View.VISIBLE);
            }

            // The answer is sent through CourseBll only for sections with isCheckOnLocal set.
            if (mSectionEntity.isCheckOnLocal()) {
                CourseBll courseBll = new CourseBll(mContext);
                courseBll.submitQuestion(mQuestionEntity, mAnswer, mSectionEntity);
            }
            // Each click schedules its own message, so repeated submits call onSubmit once per
            // click.
            mHandler.sendEmptyMessageDelayed(0, 2000);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Called 2000 ms after submit with the chosen answer text.
     */
    public interface OnSubmitListener {
        void onSubmit(String answer);
    }
}
