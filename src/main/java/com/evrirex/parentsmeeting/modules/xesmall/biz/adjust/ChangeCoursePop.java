/*
 * Shows a blurred popup with three ways to change a course: one lesson, time or teacher, and
 * difficulty or version. The construction order matters: the constructor binds views from the
 * given root view, attaches itself as click listener, and then fills each section from the option
 * entity. In each section a status of exactly 1 enables the row, and any other value greys it out
 * and shows the entity's message. A tap opens the matching screen, logs an analytics click chosen
 * by whether the user came from the personal center, and dismisses the popup, so show must have
 * run first.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseOptionEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

/**
 * 重新选择课程的浮层弹窗
 */
public class ChangeCoursePop implements View.OnClickListener, BlurPopupWindow.OnPopupDismissListener {

    /**
     * The inflated layout. Every view lookup searches inside it, and show uses it as the popup
     * content.
     */
    private View mRootView;//根布局

    private ImageButton mIvCloseButton;
    private String mCourseId;//课程id
    private String vStuCourseID;//学生的课程id
    private String mRuleId;//规则id
    //调整一节课模块
    private LinearLayout mLlAdjustOneLessonContainer;
    private TextView mTvAdjustOneLessonTitle;
    private ImageView mIvAdjustOnLessonImage;
    private TextView mTvAdjustOneLessonContentEnable;
    private TextView mTvAdjustOneLessonDisableReason;
    private TextView mTvAdjustOneLessonContentDisable;
    private ImageView mIvAdjustOneLessonArrow;

    // 调整课程模块
    private TextView mTvAdjustCourseTitle;

    // 调整调整时间和老师
    private RelativeLayout mRlAdjustTimeOrTeacherContainer;
    private ImageView mIvAdjustTimeOrTeacherImage;
    private TextView mTvAdjustTimeOrTeacherContent;
    private TextView mTvAdjsutTimeOrTeacherReason;
    private ImageView mIvAdjustTimeOrTeacherArrow;

    // 跨难度/版本
    private RelativeLayout mRlAdjustDifficultyOrVersionContainer;
    private ImageView mIvAdjustDifficultyOrVerisonImage;
    private TextView mTvAdjustDifficultyOrVerisonContent;
    private TextView mTvAdjustDifficultyOrVerisonReason;
    private ImageView mIvAdjustDifficultyOrVerisonArrow;
    /**
     * This stays null until show runs. onClick dereferences it on every tap.
     */
    BlurPopupWindow mPopup;
    private Context mContext;

    // 调课选项数据
    private AdjustCourseOptionEntity mAdjustCourseOptionEntity;

    /**
     * Picks which analytics click id each row logs. It is also forwarded to the one-lesson screen.
     */
    private boolean isFromPersonal;// 是否从个人中心跳过来的

    /**
     * Forwarded unchanged to the time-or-teacher screen and the cross-difficulty screen.
     */
    private int comeType;

    /**
     * The calls run in order because initListener and updateView both use the view fields that
     * initView fills.
     */
    public ChangeCoursePop(Context c, View rootView, String courseId, String vStuCourseID, String ruleId,
                           AdjustCourseOptionEntity adjustCourseOptionEntity, boolean isFromPersonal, int comeType) {
        this.mContext = c;
        this.mRootView = rootView;
        this.mCourseId = courseId;
        this.vStuCourseID = vStuCourseID;
        this.mRuleId = ruleId;
        this.mAdjustCourseOptionEntity = adjustCourseOptionEntity;
        this.isFromPersonal = isFromPersonal;
        this.comeType = comeType;
        initView();
        initListener();
        updateView();
    }

    /**
     * This shorter form leaves mRuleId null and isFromPersonal false, so taps log the non-personal
     * click ids and forward a null rule id.
     */
    public ChangeCoursePop(Context c, View rootView, String courseId, String vStuCourseID, AdjustCourseOptionEntity adjustCourseOptionEntity, int comeType) {
        this.mContext = c;
        this.mRootView = rootView;
        this.mCourseId = courseId;
        this.vStuCourseID = vStuCourseID;
        this.mAdjustCourseOptionEntity = adjustCourseOptionEntity;
        this.comeType = comeType;
        initView();
        initListener();
        updateView();
    }

    /**
     * 重置数据源
     *
     * @param adjustCourseOptionEntity
     */
    public void setData(AdjustCourseOptionEntity adjustCourseOptionEntity) {
        // Only stores the entity. Call updateView afterwards to redraw the rows.
        this.mAdjustCourseOptionEntity = adjustCourseOptionEntity;
    }


    /**
     * Each lookup runs against mRootView. If the layout lacks one of these ids, the field stays
     * null and a later setText or setOnClickListener throws NullPointerException.
     */
    private void initView() {
        mIvCloseButton = mRootView.findViewById(R.id.ib_change_course_close);
        mLlAdjustOneLessonContainer = mRootView.findViewById(R.id.ll_change_one_lesson_container);
        mTvAdjustOneLessonTitle = mRootView.findViewById(R.id.ll_change_one_lesson_title);
        mIvAdjustOnLessonImage = mRootView.findViewById(R.id.iv_change_on_lesson_image);
        mTvAdjustOneLessonContentEnable = mRootView.findViewById(R.id.tv_change_one_lesson_content_enable);
        mTvAdjustOneLessonContentDisable = mRootView.findViewById(R.id.tv_change_one_lesson_content_disable);
        mTvAdjustOneLessonDisableReason = mRootView.findViewById(R.id.tv_change_one_lesson_disable_reason);
        mIvAdjustOneLessonArrow = mRootView.findViewById(R.id.iv_study_center_change_on_lesson_image_arrow);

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
        //默认设置红色通知消息
        mTvAdjsutTimeOrTeacherReason.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
    }


    /**
     * Redraws the one-lesson section first, then the course section. It can run again after
     * setData because each branch sets the visibility and colours it depends on.
     */
    public void updateView() {
        updateAdjustOneLessonView();
        updateCourseView();
    }

    /**
     * 更新调整一节课目模块
     */
    private void updateAdjustOneLessonView() {
        // With no entity every row keeps its layout defaults, and nothing gets disabled.
        if (mAdjustCourseOptionEntity == null) {
            return;
        }
        AdjustCourseOptionEntity.AdjustOneLessonBean adjustOneLessonBean = mAdjustCourseOptionEntity.getAdjustOneLessonBean();
        if (adjustOneLessonBean != null) {
            // The status is parsed with Integer.parseInt on the next lines, so a null or
            // non-numeric status throws NumberFormatException. Only exactly 1 enables the row: "1"
            // enables it, while "0" or "2" disable it.
            mTvAdjustOneLessonTitle.setText(adjustOneLessonBean.getHead());
            //当前的内容
            int curStatus = Integer.parseInt(adjustOneLessonBean.getStatus());
            //是否可点击调课1，可以，非1不可以
            final boolean visibility = 1 == curStatus ? true : false;
            // A disabled container takes no clicks, so onClick never runs for this row while the
            // status is not 1.
            mLlAdjustOneLessonContainer.setEnabled(visibility);
            // Enabled and disabled text live in separate views. Each branch shows one and hides
            // the other, so a redraw that flips the status leaves no stale text visible.
            if (visibility) {
                //可以点击调课
                mIvAdjustOnLessonImage.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mall_adjust_one_lesson_enable));
                mTvAdjustOneLessonContentEnable.setVisibility(View.VISIBLE);
                mTvAdjustOneLessonContentEnable.setText(adjustOneLessonBean.getTitle());
                mTvAdjustOneLessonContentDisable.setVisibility(View.GONE);
                mTvAdjustOneLessonDisableReason.setVisibility(View.GONE);
                mIvAdjustOneLessonArrow.setVisibility(View.VISIBLE);
            } else {
                //不可点击调课
                mIvAdjustOnLessonImage.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mall_adjust_one_lesson_disable));
                mTvAdjustOneLessonContentEnable.setVisibility(View.GONE);
                mTvAdjustOneLessonContentDisable.setVisibility(View.VISIBLE);
                mTvAdjustOneLessonContentDisable.setText(adjustOneLessonBean.getTitle());
                mTvAdjustOneLessonDisableReason.setVisibility(View.VISIBLE);
                mTvAdjustOneLessonDisableReason.setText(adjustOneLessonBean.getMsg());
                mIvAdjustOneLessonArrow.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 更新调整课程模块
     */
    private void updateCourseView() {
        // A null entity or a null course bean leaves the section header and both sub-rows
        // untouched.
        if (mAdjustCourseOptionEntity == null) {
            return;
        }
        AdjustCourseOptionEntity.AdjustCourseBean adjustCourseBean = mAdjustCourseOptionEntity.getAdjustCourseBean();
        if (adjustCourseBean != null) {
            mTvAdjustCourseTitle.setText(adjustCourseBean.getHead());
            //    调整调课时间和调课老师模块
            updateAdjustTimeOrTeacherView(adjustCourseBean.getAdjustTimeOrTeacherBean());
            //调整跨难度和版本
            updateAdjustDifficultyOrVersionView(adjustCourseBean.getAdjustDifficultyOrVersionBean());
        }
    }

    /**
     * 更新调整调课时间和调课老师模块
     */
    private void updateAdjustTimeOrTeacherView(AdjustCourseOptionEntity.AdjustTimeOrTeacherBean adjustTimeOrTeacherBean) {
        // A null bean skips the row entirely, keeping whatever an earlier render set.
        if (adjustTimeOrTeacherBean != null) {
            //当前的内容
            int curStatus = Integer.parseInt(adjustTimeOrTeacherBean.getStatus());
            //是否可点击调课1，可以，非1不可以
            final boolean visibility = 1 == curStatus ? true : false;
            // This uses the same status rule as the one-lesson row: only 1 enables it and lets its
            // taps reach onClick.
            mRlAdjustTimeOrTeacherContainer.setEnabled(visibility);
            mTvAdjustTimeOrTeacherContent.setText(adjustTimeOrTeacherBean.getTitle());
            if (visibility) {
                //可以点击调课
                mIvAdjustTimeOrTeacherImage.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mall_adjust_course_time_or_teacher_enable));
                mTvAdjustTimeOrTeacherContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                // The reason text goes back to grey here. initView set it to red, and an earlier
                // disabled render may also have left it red.
                mTvAdjsutTimeOrTeacherReason.setTextColor(mContext.getResources().getColor(R.color.COLOR_858C96));
                //构造成功的文案
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Builds the reason text from two counts. With total "3" and remaining "2" it
                // reads "共3次调课机会, 余2次", and each number is coloured red. A null count becomes
                // "null" in the string, and then indexOf and length on it throw
                // NullPointerException.
                String courseAllCount = adjustTimeOrTeacherBean.getTotalTimes();
                String courseRemainCount = adjustTimeOrTeacherBean.getRemainingTimes();
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_EB002A));
                ForegroundColorSpan span2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_EB002A));
                String allCountInfo;
                allCountInfo = "共" + courseAllCount + "次调课机会, ";
                SpannableString spannableString = new SpannableString(allCountInfo);
                // indexOf finds the number right after the one-character prefix, at index 1, so
                // the span covers exactly the digits. For "12" it covers indices 1 to 3.
                spannableString.setSpan(span, allCountInfo.indexOf(courseAllCount),
                        allCountInfo.indexOf(courseAllCount) + courseAllCount.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                String curCountInfo = "余" + courseRemainCount + "次";
                SpannableString spannableString2 = new SpannableString(curCountInfo);
                spannableString2.setSpan(span2, curCountInfo.indexOf(courseRemainCount),
                        curCountInfo.indexOf(courseRemainCount) + courseRemainCount.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                builder.append(spannableString);
                builder.append(spannableString2);
                mTvAdjsutTimeOrTeacherReason.setText(builder);
                mIvAdjustTimeOrTeacherArrow.setVisibility(View.VISIBLE);
            } else {
                // The disabled look shows the server message in red instead of the counts and
                // hides the arrow.
                mIvAdjustTimeOrTeacherImage.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mall_adjust_course_time_or_teacher_disable));
                mTvAdjustTimeOrTeacherContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_ADB4BE));
                mTvAdjsutTimeOrTeacherReason.setText(adjustTimeOrTeacherBean.getMsg());
                mTvAdjsutTimeOrTeacherReason.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                mIvAdjustTimeOrTeacherArrow.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 更新调整跨难度和版本模块
     */
    private void updateAdjustDifficultyOrVersionView(AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean bean) {
        // Mirrors the time-or-teacher row: status 1 enables the row and builds red-highlighted
        // count text, and any other status shows the message in red.
        if (bean != null) {
            mTvAdjustDifficultyOrVerisonContent.setText(bean.getTitle());
            int curStatus = Integer.parseInt(bean.getStatus());
            //是否可点击调课1，可以，非1不可以
            final boolean visibility = 1 == curStatus ? true : false;
            mRlAdjustDifficultyOrVersionContainer.setEnabled(visibility);
            if (visibility) {
                //可以点击调课
                mIvAdjustDifficultyOrVerisonImage.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mall_adjust_course_difficulty_or_version_enable));
                mTvAdjustDifficultyOrVerisonContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                // Resets the reason colour to grey, because a prior disabled render sets it red.
                mTvAdjustDifficultyOrVerisonReason.setTextColor(mContext.getResources().getColor(R.color.COLOR_858C96));

                //构造成功的文案
                String courseAllCount = bean.getTotalTimes();
                String courseRemainCount = bean.getRemainingTimes();
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_EB002A));
                ForegroundColorSpan span2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_EB002A));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String allCountInfo;
                allCountInfo = "共" + courseAllCount + "次调课机会, ";
                SpannableString spannableString = new SpannableString(allCountInfo);
                spannableString.setSpan(span, allCountInfo.indexOf(courseAllCount),
                        allCountInfo.indexOf(courseAllCount) + courseAllCount.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                String curCountInfo = "余" + courseRemainCount + "次";
                SpannableString spannableString2 = new SpannableString(curCountInfo);
                spannableString2.setSpan(span2, curCountInfo.indexOf(courseRemainCount),
                        curCountInfo.indexOf(courseRemainCount) + courseRemainCount.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                builder.append(spannableString);
                builder.append(spannableString2);
                mTvAdjustDifficultyOrVerisonReason.setText(builder);

                mIvAdjustDifficultyOrVerisonArrow.setVisibility(View.VISIBLE);
            } else {
                // Disabled rows show the message, grey the title and hide the arrow.
                mIvAdjustDifficultyOrVerisonImage.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mall_adjust_course_difficulty_or_verison_disable));
                mTvAdjustDifficultyOrVerisonContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_ADB4BE));
                mTvAdjustDifficultyOrVerisonReason.setText(bean.getMsg());
                mTvAdjustDifficultyOrVerisonReason.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                mIvAdjustDifficultyOrVerisonArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // All four views share this listener, and onClick tells them apart by view id.
        mIvCloseButton.setOnClickListener(this);
        //调整一节课
        mLlAdjustOneLessonContainer.setOnClickListener(this);

        //调整课程
        mRlAdjustTimeOrTeacherContainer.setOnClickListener(this);

        //跨难度
        mRlAdjustDifficultyOrVersionContainer.setOnClickListener(this);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Every branch falls through to the dismiss call below. The time-or-teacher branch casts
        // mContext to Activity, so a non-Activity context throws ClassCastException there, as it
        // does in show.
        int id = view.getId();
        // The close button needs no action of its own, because the shared dismiss call below
        // closes the popup.
        if (id == R.id.ib_change_course_close) {
            // 关闭按钮只需关闭弹窗
        } else if (id == R.id.ll_change_one_lesson_container) {
            //调整一节课
            mTvAdjustOneLessonContentEnable.setVisibility(View.VISIBLE);
            // Forwards the student course id, rule id, course id and entry flag. With the shorter
            // constructor the rule id is null.
            AdjustCoursePlanActivity.start(mContext, vStuCourseID, mRuleId, mCourseId, isFromPersonal);

            // The personal-center entry and the other entry log different click ids for the same
            // action.
            if (isFromPersonal) {
                BuryUtil.click(R.string.click_05_100_005, mCourseId);
            } else {
                BuryUtil.click(R.string.click_03_11_028, mCourseId);
            }
        } else if (id == R.id.rl_change_time_or_teacher_container) {
            //调整时间和老师
            AdjustSameOutlineCourseActivity.intentTo((Activity) mContext, mCourseId, vStuCourseID, comeType);
            if (isFromPersonal) {
                BuryUtil.click(R.string.click_05_100_003, mCourseId);
            } else {
                BuryUtil.click(R.string.click_03_11_029, mCourseId);
            }
        } else if (id == R.id.rl_cross_difficulty_or_version_change_course_container) {
            //调整跨难度/版本调课
            goToCrossDifficultyAdjustCourseActivity(vStuCourseID, mRuleId);
            // Personal-center taps on the cross-difficulty row log a separate click id from other
            // entries.
            if (isFromPersonal) {
                BuryUtil.click(R.string.click_05_100_004, mCourseId);
            } else {
                BuryUtil.click(R.string.click_03_11_030, mCourseId);
            }
        }
        // Throws NullPointerException if show was never called. This is the one place the popup
        // closes after any tap.
        mPopup.dismiss();
        // Reports the tap to the Sensors Data auto-tracker, after the screen change and dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * 跳转到跨难度/版本调课页面 2个参数：学生课程id、规则id
     */
    private void goToCrossDifficultyAdjustCourseActivity(String orderId, String ruleId) {
        // CLEAR_TOP reuses an existing instance of the target activity in the task, removing any
        // activities stacked above it.
        Intent intent = new Intent(mContext, CrossDifficultyAdjustCourseActivity.class);
        Bundle bundle = new Bundle();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The isFromPersonal extra is always false here, whatever the field holds. The orderId
        // parameter receives the student course id.
        bundle.putBoolean("isFromPersonal", false);
        bundle.putString("stuCouId", orderId);
        bundle.putString("ruleId", ruleId);
        bundle.putInt("comeType", comeType);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * 修改背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha, Context context) {

        // Sets the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque). The
        // context must be an Activity or the cast throws.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = bgAlpha;
        window.setAttributes(attributes);
    }

    public void show(View v) {
        // Each call builds a new popup anchored at v and overwrites mPopup. The dismiss in onClick
        // therefore closes only the most recent popup.
        mPopup = new BlurPopupWindow.Builder(
                (Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mRootView)
                .setOnPopupDismissListener(this)
                .show(v);

    }

    /**
     * Dismissal needs no cleanup. The popup reference stays set after it closes.
     */
    @Override
    public void onDismiss() {
    }

}
