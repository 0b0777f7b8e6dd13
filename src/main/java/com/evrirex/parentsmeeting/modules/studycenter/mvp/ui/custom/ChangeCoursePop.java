/*
 * Fills and drives a blurred popup that offers three ways to adjust a course: one lesson, time or
 * teacher, and difficulty or version. Construction looks up the child views inside the given root
 * view, registers this object as their click listener and renders the AdjustCourseOptionEntity.
 * For each option, a status of 1 enables it and shows its remaining-count text, while any other
 * value greys it out and shows the option's message. show wraps the same root view in a
 * BlurPopupWindow. Tapping an option opens a router module with the course ids and logs a tracking
 * event, and every tap, including the close button, dismisses the popup.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AdjustCourseOptionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

/**
 * @description 自定义调课弹框view
 */
public class ChangeCoursePop implements View.OnClickListener, BlurPopupWindow.OnPopupDismissListener {

    /**
     * Popup layout; every child view is looked up inside it, and show makes it the popup content.
     */
    private View mRootView;

    private ImageButton mIvCloseButton;

    // 换课选项Entity
    private AdjustCourseOptionEntity mAdjustCourseOptionEntity;

    //container
    private LinearLayout mLlAdjustOneLessonContainer;

    private RelativeLayout mRlAdjustTimeOrTeacherContainer;

    private RelativeLayout mRlAdjustDifficultyOrVersionContainer;

    //one lesson one container
    private TextView mTvAdjustOneLessonTitle;

    private ImageView mIvAdjustOnLessonImage;
    private TextView mTvAdjustOneLessonContentEnable;
    private TextView mTvAdjustOneLessonContentDisable;
    private TextView mTvAdjustOneLessonDisableReason;

    private ImageView mIvAdjustOneLessonArrow;
    //time or teacher container
    private TextView mTvAdjustCourseTitle;

    private ImageView mIvAdjustTimeOrTeacherImage;
    private TextView mTvAdjustTimeOrTeacherContent;

    private TextView mTvAdjsutTimeOrTeacherReason;

    private ImageView mIvAdjustTimeOrTeacherArrow;

    //difficulty or version container
    private ImageView mIvAdjustDifficultyOrVerisonImage;
    private TextView mTvAdjustDifficultyOrVerisonContent;
    private TextView mTvAdjustDifficultyOrVerisonReason;
    private ImageView mIvAdjustDifficultyOrVerisonArrow;


    /**
     * Chooses which of two tracking events each option tap reports; the opened modules receive
     * false in their bundles whatever this holds.
     */
    private boolean isFromPersonal;

    private Context mContext;

    private String mCourseId;

    /**
     * Student-course id, sent under a different bundle key by each option: "v_stu_course_id",
     * "stuCourseId" or "stuCouId".
     */
    private String vStuCourseID;

    /**
     * Stays null when the shorter constructor is used, so the one-lesson and cross-difficulty
     * modules then receive a null rule id.
     */
    private String mRuleId;

    /**
     * Forwarded only to the cross-difficulty module; the time-or-teacher route always sends -1
     * instead.
     */
    private int comeType;

    /**
     * Shorter form: mRuleId stays null and isFromPersonal stays false.
     */
    public ChangeCoursePop(Context context, View rootView, String courseId, String stuCourseId, AdjustCourseOptionEntity adjustCourseOptionEntity, int comeType) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mCourseId = courseId;
        this.vStuCourseID = stuCourseId;
        this.mAdjustCourseOptionEntity = adjustCourseOptionEntity;
        this.comeType = comeType;
        // The order matters: initListener and updateView call methods on the fields that initView
        // fills, so running them first would throw NullPointerException.
        initView();
        initListener();
        updateView();
    }

    /**
     * Full form, which also takes the rule id and the flag that picks the tracking events.
     */
    public ChangeCoursePop(Context context, View rootView, String courseId, String stuCourseId, String ruleId, AdjustCourseOptionEntity adjustCourseOptionEntity, boolean fromPersonal, int comeType) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mCourseId = courseId;
        this.vStuCourseID = stuCourseId;
        this.mRuleId = ruleId;
        this.mAdjustCourseOptionEntity = adjustCourseOptionEntity;
        this.isFromPersonal = fromPersonal;
        this.comeType = comeType;
        initView();
        initListener();
        updateView();
    }

    /**
     * Only replaces the entity; nothing is redrawn until updateView is called.
     */
    public void setData(AdjustCourseOptionEntity adjustCourseOptionEntity) {
        this.mAdjustCourseOptionEntity = adjustCourseOptionEntity;
    }

    private void initView() {
        mIvCloseButton = mRootView.findViewById(R.id.ib_change_course_close);
        //one lesson
        mLlAdjustOneLessonContainer = mRootView.findViewById(R.id.ll_change_one_lesson_container);
        mTvAdjustOneLessonTitle = mRootView.findViewById(R.id.ll_change_one_lesson_title);
        mIvAdjustOnLessonImage = mRootView.findViewById(R.id.iv_change_on_lesson_image);
        mTvAdjustOneLessonContentEnable = mRootView.findViewById(R.id.tv_change_one_lesson_content_enable);
        mTvAdjustOneLessonContentDisable = mRootView.findViewById(R.id.tv_change_one_lesson_content_disable);
        mTvAdjustOneLessonDisableReason = mRootView.findViewById(R.id.tv_change_one_lesson_disable_reason);
        mIvAdjustOneLessonArrow = mRootView.findViewById(R.id.iv_study_center_change_on_lesson_image_arrow);
        //change course
        mTvAdjustCourseTitle = mRootView.findViewById(R.id.tv_change_course_title);
        mRlAdjustTimeOrTeacherContainer = mRootView.findViewById(R.id.rl_change_time_or_teacher_container);

        mIvAdjustTimeOrTeacherImage = mRootView.findViewById(R.id.iv_change_time_or_teacher_image);
        mTvAdjustTimeOrTeacherContent = mRootView.findViewById(R.id.tv_change_time_or_teacher_content);
        mTvAdjsutTimeOrTeacherReason = mRootView.findViewById(R.id.tv_change_time_or_teacher_content_reason);
        mIvAdjustTimeOrTeacherArrow = mRootView.findViewById(R.id.iv_study_center_change_time_or_teacher_arrow);

        mRlAdjustDifficultyOrVersionContainer = mRootView.findViewById(R.id.rl_cross_difficulty_or_version_change_course_container);
        mIvAdjustDifficultyOrVerisonImage = mRootView.findViewById(R.id.iv_cross_difficulty_or_version_change_course_image);
        mTvAdjustDifficultyOrVerisonContent = mRootView.findViewById(R.id.tv_cross_difficulty_or_verison_change_course_content);
        mTvAdjustDifficultyOrVerisonReason = mRootView.findViewById(R.id.tv_cross_difficulty_or_verison_change_course_content_reason);
        mIvAdjustDifficultyOrVerisonArrow = mRootView.findViewById(R.id.iv_study_center_change_difficulty_or_verison_arrow);
        //字体颜色
        mTvAdjsutTimeOrTeacherReason.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
    }

    /**
     * Public so a caller can redraw after setData; each part returns early on a null entity or
     * bean and leaves those views unchanged.
     */
    public void updateView() {
        updateAdjustOneLessonView();
        updateCourseView();
    }

    private void updateAdjustOneLessonView() {
        if (mAdjustCourseOptionEntity == null) {
            return;
        }
        AdjustCourseOptionEntity.AdjustOneLessonBean bean = mAdjustCourseOptionEntity.getAdjustOneLessonBean();
        if (bean != null) {
            mTvAdjustOneLessonTitle.setText(bean.getHead());

            // The status string must be numeric, or parseInt throws NumberFormatException; only 1
            // enables, so "0" and "2" both take the disabled branch.
            int status = Integer.parseInt(bean.getStatus());
            boolean enable = (1 == status) ? true : false;
            // A disabled view does not deliver taps to its click listener, so a disabled row
            // cannot open the one-lesson module.
            mLlAdjustOneLessonContainer.setEnabled(enable);
            // Enabled and disabled states use separate title views; each branch shows one, hides
            // the other and toggles the reason and arrow, so a redraw after a status change leaves
            // no stale view visible.
            if (enable) {
                mIvAdjustOnLessonImage.setBackground(UIUtil.getDrawable(R.drawable.ic_studycenter_adjust_one_lesson_enable));
                mTvAdjustOneLessonContentEnable.setVisibility(View.VISIBLE);
                mTvAdjustOneLessonContentEnable.setText(bean.getTitle());
                //禁用情况下的默认情况
                mTvAdjustOneLessonContentDisable.setVisibility(View.GONE);
                mTvAdjustOneLessonDisableReason.setVisibility(View.GONE);

                mIvAdjustOneLessonArrow.setVisibility(View.VISIBLE);
            } else {
                mIvAdjustOnLessonImage.setBackground(UIUtil.getDrawable(R.drawable.ic_studycenter_adjust_one_lesson_disable));
                //启动情况下的默认情况
                mTvAdjustOneLessonContentEnable.setVisibility(View.GONE);

                mTvAdjustOneLessonContentDisable.setVisibility(View.VISIBLE);
                mTvAdjustOneLessonContentDisable.setText(bean.getTitle());
                mTvAdjustOneLessonDisableReason.setVisibility(View.VISIBLE);
                mTvAdjustOneLessonDisableReason.setText(bean.getMsg());

                mIvAdjustOneLessonArrow.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sets the shared heading, then the two sub-options; a null sub-bean is skipped by its helper,
     * and that row keeps its previous state.
     */
    private void updateCourseView() {
        if (mAdjustCourseOptionEntity == null) {
            return;
        }
        AdjustCourseOptionEntity.AdjustCourseBean bean = mAdjustCourseOptionEntity.getAdjustCourseBean();
        if (bean != null) {
            mTvAdjustCourseTitle.setText(bean.getHead());
            //时间
            AdjustCourseOptionEntity.AdjustTimeOrTeacherBean adjustTimeOrTeacherBean = bean.getAdjustTimeOrTeacherBean();
            updateAdjustTimeOrTeacherView(adjustTimeOrTeacherBean);
            //难度
            AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean adjustDifficultyOrVersionBean = bean.getAdjustDifficultyOrVersionBean();
            updateAdjustDifficultyOrVersionView(adjustDifficultyOrVersionBean);
        }
    }

    /**
     * Same status rule as the one-lesson row; the title text is set in both states and only its
     * color changes.
     */
    private void updateAdjustTimeOrTeacherView(AdjustCourseOptionEntity.AdjustTimeOrTeacherBean bean) {
        if (bean != null) {
            int status = Integer.parseInt(bean.getStatus());
            boolean enable = (1 == status) ? true : false;
            mRlAdjustTimeOrTeacherContainer.setEnabled(enable);

            mTvAdjustTimeOrTeacherContent.setText(bean.getTitle());
            if (enable) {
                mIvAdjustTimeOrTeacherImage.setBackground(UIUtil.getDrawable(R.drawable.ic_studycenter_adjust_course_time_or_teacher_enable));
                mTvAdjustTimeOrTeacherContent.setTextColor(UIUtil.getColor(R.color.COLOR_212831));
                // Resets the reason color because initView and the disabled branch make it red.
                mTvAdjsutTimeOrTeacherReason.setTextColor(UIUtil.getColor(R.color.studycenter_color_858c96));

                // Builds the two-part count text. For totalTimes "3" and remainingTimes "2" the
                // result is "共3次调课机会, 余2次". In each piece, indexOf finds the number right after
                // the one-character prefix, at index 1, so only "3" and "2" get the COLOR_EB002A
                // span.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                String totalTimes = bean.getTotalTimes();
                String remainingTimes = bean.getRemainingTimes();
                // Two span objects are needed: both pieces end up in one builder, and a single
                // span instance can hold only one range within the same text.
                ForegroundColorSpan totalcolor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_EB002A));
                ForegroundColorSpan remainingTimesColor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_EB002A));
                String totalContent = "共" + totalTimes + "次调课机会, ";
                SpannableString totalTimesSpannable = new SpannableString(totalContent);
                totalTimesSpannable.setSpan(totalcolor, totalContent.indexOf(totalTimes), totalContent.indexOf(totalTimes) + totalTimes.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                String remainingTimeContent = "余" + remainingTimes + "次";
                SpannableString remainingTimesSpannable = new SpannableString(remainingTimeContent);
                remainingTimesSpannable.setSpan(remainingTimesColor, remainingTimeContent.indexOf(remainingTimes), remainingTimeContent.indexOf(remainingTimes) + remainingTimes.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                spannableStringBuilder.append(totalTimesSpannable);
                spannableStringBuilder.append(remainingTimesSpannable);

                mTvAdjsutTimeOrTeacherReason.setText(spannableStringBuilder);
                mIvAdjustTimeOrTeacherArrow.setVisibility(View.VISIBLE);
            } else {
                mIvAdjustTimeOrTeacherImage.setBackground(UIUtil.getDrawable(R.drawable.ic_studycenter_adjust_course_time_or_teacher_disable));
                mTvAdjustTimeOrTeacherContent.setTextColor(UIUtil.getColor(R.color.studycenter_color_adb4be));
                // Disabled: the message replaces the count text and is shown in red.
                mTvAdjsutTimeOrTeacherReason.setText(bean.getMsg());
                mTvAdjsutTimeOrTeacherReason.setTextColor(UIUtil.getColor(R.color.COLOR_EB002A));
                mIvAdjustTimeOrTeacherArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors updateAdjustTimeOrTeacherView for the difficulty-or-version row, with the same
     * status parsing and the same red-number count text built from its own totals.
     */
    private void updateAdjustDifficultyOrVersionView(AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean bean) {
        if (bean != null) {
            mTvAdjustDifficultyOrVerisonContent.setText(bean.getTitle());
            int status = Integer.parseInt(bean.getStatus());
            boolean difficultyEnable = (1 == status) ? true : false;
            mRlAdjustDifficultyOrVersionContainer.setEnabled(difficultyEnable);

            if (difficultyEnable) {
                mIvAdjustDifficultyOrVerisonImage.setBackground(UIUtil.getDrawable(R.drawable.ic_studycenter_adjust_course_difficulty_or_version_enable));
                mTvAdjustDifficultyOrVerisonContent.setTextColor(UIUtil.getColor(R.color.COLOR_212831));
                mTvAdjustDifficultyOrVerisonReason.setTextColor(UIUtil.getColor(R.color.studycenter_color_858c96));

                String totalTimes = bean.getTotalTimes();
                String remainingTimes = bean.getRemainingTimes();
                ForegroundColorSpan totalTimesColorSpan = new ForegroundColorSpan(UIUtil.getColor(R.color.COLOR_EB002A));
                ForegroundColorSpan remainingTimesColorSpan = new ForegroundColorSpan(UIUtil.getColor(R.color.COLOR_EB002A));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                String totalTimesContent = "共" + totalTimes + "次调课机会, ";
                SpannableString totalTimesSpannable = new SpannableString(totalTimesContent);
                totalTimesSpannable.setSpan(totalTimesColorSpan, totalTimesContent.indexOf(totalTimes), totalTimesContent.indexOf(totalTimes) + totalTimes.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                String remainingTimesContent = "余" + remainingTimes + "次";
                SpannableString remainingTimeSpannable = new SpannableString(remainingTimesContent);
                remainingTimeSpannable.setSpan(remainingTimesColorSpan, remainingTimesContent.indexOf(remainingTimes), remainingTimesContent.indexOf(remainingTimes) + remainingTimes.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                spannableStringBuilder.append(totalTimesSpannable);
                spannableStringBuilder.append(remainingTimeSpannable);
                mTvAdjustDifficultyOrVerisonReason.setText(spannableStringBuilder);
                mIvAdjustDifficultyOrVerisonArrow.setVisibility(View.VISIBLE);
            } else {
                mIvAdjustDifficultyOrVerisonImage.setBackground(UIUtil.getDrawable(R.drawable.ic_studycenter_adjust_course_difficulty_or_verison_disable));
                mTvAdjustDifficultyOrVerisonContent.setTextColor(UIUtil.getColor(R.color.studycenter_color_adb4be));
                mTvAdjustDifficultyOrVerisonReason.setText(bean.getMsg());
                mTvAdjustDifficultyOrVerisonReason.setTextColor(UIUtil.getColor(R.color.COLOR_EB002A));
                mIvAdjustDifficultyOrVerisonArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All four views share this one listener; onClick tells them apart by view id.
     */
    private void initListener() {
        mIvCloseButton.setOnClickListener(this);
        mLlAdjustOneLessonContainer.setOnClickListener(this);
        mRlAdjustTimeOrTeacherContainer.setOnClickListener(this);
        mRlAdjustDifficultyOrVersionContainer.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the three option ids start a module; the close button, and any other id, go
        // straight to dismiss.
        int id = v.getId();
        // 关闭按钮只关闭弹窗
        if (id != R.id.ib_change_course_close) {
            if (id == R.id.ll_change_one_lesson_container) { // 单次调课
                // Hides the enabled label before leaving; the popup is dismissed right after.
                mTvAdjustOneLessonContentEnable.setVisibility(View.GONE);
                Bundle bundleAdjuest = new Bundle();
                bundleAdjuest.putString("v_stu_course_id", vStuCourseID);
                bundleAdjuest.putString("ruleId", mRuleId);
                bundleAdjuest.putString("courseId", mCourseId);
                bundleAdjuest.putBoolean("isFromPersonal", false);
                EvriRexRouter.startModule("/xesmall/adjustCoursePlan/xrsmodule", bundleAdjuest);
                // 埋点
                if (isFromPersonal) {
                    // The personal flag picks the tracking event id, and the course id is reported
                    // with it; the other two options follow the same pattern.
                    BuryUtil.click(R.string.click_05_100_005, mCourseId);
                } else {
                    BuryUtil.click(R.string.click_03_11_028, mCourseId);
                }
            } else if (id == R.id.rl_change_time_or_teacher_container) { // 同纲要调课
                Bundle bundle = new Bundle();
                bundle.putString("courseId", mCourseId);
                bundle.putString("stuCourseId", vStuCourseID);
                // The stored comeType is not used here; this route always receives -1.
                bundle.putInt("comeType", -1);
                EvriRexRouter.startModule("/xesmall/changeCourseSameOutline/xrsmodule", bundle);
                // 埋点
                if (isFromPersonal) {
                    BuryUtil.click(R.string.click_05_100_003, mCourseId);
                } else {
                    BuryUtil.click(R.string.click_03_11_029, mCourseId);
                }
            } else if (id == R.id.rl_cross_difficulty_or_version_change_course_container) { // 跨难度或版本调课
                goToCrossDifficultyAdjustCourseActivity(vStuCourseID, mRuleId);
                // 埋点
                if (isFromPersonal) {
                    BuryUtil.click(R.string.click_05_100_004, mCourseId);
                } else {
                    BuryUtil.click(R.string.click_03_11_030, mCourseId);
                }
            }
        }
        // Runs for every tap. mPopup is set only by show, so onClick depends on show having run
        // first.
        mPopup.dismiss();
        // Passes the tap to the Sensors Data SDK's click tracking after the popup is dismissed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * mContext must be an Activity because of the cast. FLAG_ACTIVITY_CLEAR_TOP makes an existing
     * instance of the target activity in the task come to the front, and the activities above it
     * are finished.
     */
    private void goToCrossDifficultyAdjustCourseActivity(String stuCourseId, String ruleId) {
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", stuCourseId);
        bundle.putString("ruleId", ruleId);
        bundle.putBoolean("isFromPersonal", false);
        bundle.putInt("comeType", comeType);
        EvriRexRouter.startModule((Activity) mContext, "/xesmall/changeCourse/xrsmodule", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Dismiss callback registered in show; it does nothing.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * Sets the alpha of the whole activity window, normally between 0 and 1, where lower values
     * make the window more transparent. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public void setBackgroundAlpha(float v, Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = v;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Package-private handle to the popup; it is null until show runs and is replaced on each
     * call.
     */
    BlurPopupWindow mPopup;

    /**
     * Each call builds a new popup with mRootView as its content and this object as the dismiss
     * listener; mContext must be an Activity.
     */
    public void show(View anchorView) {
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mRootView).setOnPopupDismissListener(this).show(anchorView);
    }
}
