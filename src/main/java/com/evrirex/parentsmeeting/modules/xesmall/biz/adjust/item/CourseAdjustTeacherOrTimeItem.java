/*
 * Item delegate for a multi-type adapter that draws only entries whose item type is 0: a
 * selectable course-group card with a subject tag, group name, time and lesson count, a status
 * hint, and teacher, foreign-teacher and counselor rows. initView caches the holder's views in
 * fields and convert then fills them, so both must run for the same holder. Selection is not
 * changed here: a checkbox click reports its position to OnItemViewClickListener, and the shown
 * state comes from item.isSelected on the next bind. A tap on the right side opens the group's
 * course detail link through the router.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.listener.OnItemViewClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师和时间都有相同的调整课程列表
 */

public class CourseAdjustTeacherOrTimeItem implements RItemViewInterface<AdjustCourseEntity.AdjustGroupInfo> {
    /**
     * Cast to Activity when the detail link is opened, so it must be an Activity context.
     */
    private Context mContext;
    private OnItemViewClickListener mListener;
    View mLeftContainer;
    View mRightContainer;
    private LinearLayout mTeacherInfoContainer;
    private CheckBox cbSelected;
    private CheckBox cbInvalidHint;
    private TextView tvCourseName;
    private TextView tvSchoolTime;
    private TextView mTvAdjustCourseStatus;
    private int position;
    private View rlRoot;
    private String courseId;
    private int mPosition;

    public CourseAdjustTeacherOrTimeItem(Context context, OnItemViewClickListener listener, String cId) {
        this.mContext = context;
        this.mListener = listener;
        this.courseId = cId;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_info_card_be_selected_mall;
    }

    @Override
    public boolean isShowView(AdjustCourseEntity.AdjustGroupInfo item, int position) {
        return item.getItemType() == 0;
    }

    @Override
    public void initView(ViewHolder holder, final int position) {
        mPosition = position;
        rlRoot = holder.getView(R.id.rl_study_center_course_item_root);
        mLeftContainer = holder.getView(R.id.ll_study_center_item_course_info_left_container);
        mLeftContainer.setVisibility(View.VISIBLE);
        mRightContainer = holder.getView(R.id.ll_study_center_item_course_info_right_container);
        mTeacherInfoContainer = (LinearLayout) holder.getView(R.id.ll_teacher_info_container);
        cbSelected = (CheckBox) holder.getView(R.id.cb_study_center_adjust_dialog_group_item);
        cbInvalidHint = (CheckBox) holder.getView(R.id.cb_study_center_adjust_course_disable);
        tvCourseName = (TextView) holder.getView(R.id.tv_study_center_english_select_plan_name);
        tvSchoolTime = (TextView) holder.getView(R.id.tv_study_center_english_select_plan_time);
        mTvAdjustCourseStatus = (TextView) holder.getView(R.id.tv_study_center_change_course_status);
    }

    @Override
    public void convert(ViewHolder holder, AdjustCourseEntity.AdjustGroupInfo item, final int position) {
        setCourseName(tvCourseName, item);
        setCourseTime(tvSchoolTime, item.getCourseTime(), item.getPlanNum());
        // Set from the item on every bind so a reused checkbox does not keep the previous row's
        // tick.
        cbSelected.setChecked(item.isSelected());
        updateViews(item);
        bindListener(position, item.getGroupID(), item.touchCourseDetailUrl);
    }

    /**
     * Listeners are replaced on every convert so each click carries the position and link of the
     * item currently bound.
     */
    private void bindListener(final int position, String groupId, String touchCourseDetail) {
        //item Listener
        cbSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mListener.onItemViewClick(R.id.cb_study_center_adjust_dialog_group_item, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //点击item右侧跳转直播详情
        mRightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StartPath.start(((Activity) mContext), touchCourseDetail);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void updateViews(AdjustCourseEntity.AdjustGroupInfo item) {
        // Any status other than 1 hides the checkbox and shows the invalid hint with the item's
        // status name instead, so such groups cannot be ticked from the card.
        if (item.getStatus() != 1) {
            cbInvalidHint.setVisibility(View.VISIBLE);
            mTvAdjustCourseStatus.setVisibility(View.VISIBLE);
            mTvAdjustCourseStatus.setText(item.getStatusName());
            cbSelected.setVisibility(View.GONE);
        } else {
            cbInvalidHint.setVisibility(View.GONE);
            mTvAdjustCourseStatus.setVisibility(View.GONE);
            cbSelected.setVisibility(View.VISIBLE);
            cbSelected.setChecked(item.isSelected());
        }
        cbSelected.setChecked(item.isSelected());
        // Cleared before rows are added because the container is reused across binds.
        mTeacherInfoContainer.removeAllViews();
        int teacherEmptyFlag = 0;
        int foreignEmptyFlag = 0;
        int foreignTopMargin = 0;
        int counselorTopMargin = 0;
        int mTeacherListCount = item.getTeacherListCount();
        List<TeacherInfoEntity> teacherEntities = item.getTeacherEntities();
        List<TeacherInfoEntity> foreignEntities = item.getForeignEntities();
        ArrayList<TeacherInfoEntity> counselorEntities = item.getCounselorEntities();
        if (teacherEntities == null || teacherEntities.size() <= 0) {
            teacherEmptyFlag = 1;
        }
        if (foreignEntities == null || foreignEntities.size() <= 0) {
            foreignEmptyFlag = 1;
        }
        // Margins only separate non-empty blocks: with teachers empty and foreign teachers
        // present, foreign gets 0 and counselor gets 12; with both empty, counselor gets 0.
        if (teacherEmptyFlag == 0) {
            foreignTopMargin = 12;
        }
        if (teacherEmptyFlag == 0 || foreignEmptyFlag == 0) {
            counselorTopMargin = 12;
        }
        // Foreign teachers use the same first argument as teachers, so the two lists are drawn the
        // same way, one after the other.
        TeacherInfoEntity.updateTeacherInfoView(1, mTeacherInfoContainer, 0, teacherEntities, mTeacherListCount, true);
        TeacherInfoEntity.updateTeacherInfoView(1, mTeacherInfoContainer, foreignTopMargin, foreignEntities, mTeacherListCount, true);
        TeacherInfoEntity.updateTeacherInfoView(2, mTeacherInfoContainer, counselorTopMargin, counselorEntities, mTeacherListCount, true);

    }

    private void setCourseName(TextView courseName, AdjustCourseEntity.AdjustGroupInfo groupName) {
        if (!TextUtils.isEmpty(groupName.getGroupName())) {
            courseName.setVisibility(View.VISIBLE);
            SpannableStringBuilder msp = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(groupName.getSubjectName())) {
                Drawable drawable = BusinessUtils.createLineDrawable(groupName.getSubjectName(), Color.parseColor("#EB002A"), Color.parseColor("#EB002A"));
                RealVericalImageSpanImageSpan textSpan = new RealVericalImageSpanImageSpan(drawable);
                // The image span covers the two placeholder characters so the subject drawable
                // replaces them, and the trailing space separates the tag from the name. Without a
                // subject name the tag is left out.
                SpannableString spannableString = new SpannableString("xk ");
                spannableString.setSpan(textSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.append(spannableString);
            }
            msp.append(groupName.getGroupName());
            courseName.setText(msp);
        } else {
            courseName.setVisibility(View.GONE);
        }
    }

    /**
     * Time "周一 19:00" and 10 lessons give "周一 19:00 · 共10讲", and an empty time gives "共10讲". An
     * empty lesson count shows the time untrimmed, and both empty hides the view.
     */
    private void setCourseTime(TextView tvSchoolTime, String courseTime, String planNum) {
        boolean empty = TextUtils.isEmpty(courseTime);
        boolean empty1 = TextUtils.isEmpty(planNum);
        if (empty && empty1) {
            tvSchoolTime.setVisibility(View.GONE);
        } else {
            tvSchoolTime.setVisibility(View.VISIBLE);
            if (empty) {
                courseTime = "共" + planNum.trim() + "讲";
            } else if (!empty1) {
                courseTime = courseTime.trim() + " · " + "共" + planNum.trim() + "讲";
            }
            tvSchoolTime.setText(courseTime);
        }
    }
}
