/*
 * Shows one course entry as a selectable card in an adapter list and opens the course's detail
 * page when its right side is tapped. The adapter calls initView first, which caches the holder's
 * child views in fields, then convert, which fills those same fields from the entry and attaches
 * click handlers. Because the views are held in instance fields and not per holder, each convert
 * works on whatever views the latest initView stored, so the two calls must be paired for the same
 * holder.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.listener.OnItemViewClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustAimCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class CrossDifficultySelectedCourseItem implements RItemViewInterface<AdjustAimCourseEntity.CourseListBean> {
    private Context mContext;
    View mLeftContainer;
    View mRightContainer;
    private OnItemViewClickListener mListener;

    /**
     * The context is later cast to Activity when opening the detail page, so it must be an
     * Activity.
     */
    public CrossDifficultySelectedCourseItem(Context context, OnItemViewClickListener listener, String courseId) {
        this.mContext = context;
        this.mListener = listener;
        this.courseId = courseId;
    }

    private CheckBox cbSelected;
    private CheckBox cbInvalidHint;
    private TextView tvCourseName;
    private TextView tvSchoolTime;

    private LinearLayout mLlDifficulty;
    private LinearLayout mLlDifficultyStarContainer;
    private TextView mTvDifficulty;

    private LinearLayout mTeacherInfoContainer;
    private View rlRoot;
    private TextView mTvCourseStatus;
    private String courseId;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_info_card_be_selected_mall;
    }

    @Override
    public boolean isShowView(AdjustAimCourseEntity.CourseListBean item, int position) {
        // Entries whose itemType is 1 are left to another item view; every other type is drawn by
        // this one.
        return item.itemType != 1;
    }

    @Override
    public void initView(ViewHolder holder, final int position) {
        rlRoot = holder.getView(R.id.rl_study_center_course_item_root);
        mLeftContainer = holder.getView(R.id.ll_study_center_item_course_info_left_container);
        mLeftContainer.setVisibility(View.VISIBLE);
        mRightContainer = holder.getView(R.id.ll_study_center_item_course_info_right_container);
        mTeacherInfoContainer = (LinearLayout) holder.getView(R.id.ll_teacher_info_container);

        cbSelected = (CheckBox) holder.getView(R.id.cb_study_center_adjust_dialog_group_item);
        cbInvalidHint = (CheckBox) holder.getView(R.id.cb_study_center_adjust_course_disable);

        tvCourseName = (TextView) holder.getView(R.id.tv_study_center_english_select_plan_name);
        tvSchoolTime = (TextView) holder.getView(R.id.tv_study_center_english_select_plan_time);
        mLlDifficulty = (LinearLayout) holder.getView(R.id.ll_course_info_difficult);
        mLlDifficultyStarContainer = (LinearLayout) holder.getView(R.id.ll_difficult_star_container);
        mTvDifficulty = (TextView) holder.getView(R.id.tv_course_info_difficult);
        mTvCourseStatus = (TextView) holder.getView(R.id.tv_study_center_change_course_status);
    }

    @Override
    public void convert(ViewHolder holder, AdjustAimCourseEntity.CourseListBean entity, int position) {
        int status = entity.status;
        // Any status other than 1 shows the disabled checkbox and the entry's status text in place
        // of the selectable checkbox; only status 1 shows the checkbox, checked from hasSelected,
        // so a recycled card never keeps a stale check.
        if (status != 1) {
            cbInvalidHint.setVisibility(View.VISIBLE);
            mTvCourseStatus.setVisibility(View.VISIBLE);
            mTvCourseStatus.setText(entity.statusName);
            cbSelected.setVisibility(View.GONE);
        } else {
            cbInvalidHint.setVisibility(View.GONE);
            mTvCourseStatus.setVisibility(View.GONE);
            cbSelected.setVisibility(View.VISIBLE);
            cbSelected.setChecked(entity.hasSelected);
        }


        // 课程名
        setCourseName(tvCourseName, entity);

        // 课程时间
        setCourseTime(tvSchoolTime, entity.schooltimeName, entity.planNum);
        // 难度
        if (entity.difficultyAlias > 0) {
            mLlDifficulty.setVisibility(View.VISIBLE);

            // Cleared first because recycled cards keep their old stars; without it stars would
            // pile up across binds. For difficultyAlias 3 this adds three 12dp stars, each with a
            // 2dp right margin.
            mLlDifficultyStarContainer.removeAllViews();
            for (int i = 0; i < entity.difficultyAlias; i++) {
                ImageView ivStar = new ImageView(mContext);
                ivStar.setImageResource(R.drawable.icon_mall_difficulty_star);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                params.rightMargin = XesDensityUtils.dp2px(2);
                mLlDifficultyStarContainer.addView(ivStar, params);
            }
        } else {
            mLlDifficulty.setVisibility(View.GONE);
        }

        // Cleared so teacher rows from an entry bound earlier to this card do not remain.
        mTeacherInfoContainer.removeAllViews();
        boolean noTeacher = !(entity.teacherEntities != null && entity.teacherEntities.size() > 0);
        boolean noForeign = !(entity.foreignEntities != null && entity.foreignEntities.size() > 0);
        // top margin only when something is already shown above
        int ft = 12;
        int fc = 12;
        if (noTeacher) {
            ft = 0;
        }
        if (noTeacher && noForeign) {
            fc = 0;
        }
        // The three groups are passed in order teachers, foreign teachers, counselors, each with
        // its spacing value as the third argument and the shared teacherListCount.
        TeacherInfoEntity.updateTeacherInfoView(1, mTeacherInfoContainer, 0, entity.teacherEntities, entity.teacherListCount, true);
        TeacherInfoEntity.updateTeacherInfoView(1, mTeacherInfoContainer, ft, entity.foreignEntities, entity.teacherListCount, true);
        TeacherInfoEntity.updateTeacherInfoView(2, mTeacherInfoContainer, fc, entity.counselorEntities, entity.teacherListCount, true);

        bindListener(position, entity);
    }

    private void bindListener(final int position, final AdjustAimCourseEntity.CourseListBean bean) {
        // Re-attached on every bind so the click reports this entry's current position; the
        // checkbox toggles itself, and convert resets it from hasSelected on the next bind.
        cbSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mListener.onItemViewClick(R.id.cb_study_center_adjust_dialog_group_item, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRightContainer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Opens the entry's touchCourseDetailUrl from the right-hand area; the listener
                // type is meant to ignore rapid repeat taps.
                StartPath.start((Activity) mContext, bean.touchCourseDetailUrl);
            }
        });
    }

    private void setCourseName(TextView tvCourseName, AdjustAimCourseEntity.CourseListBean entity) {
        SpannableStringBuilder mSpannable = new SpannableStringBuilder();
        // With no subject name the title is just the course name; otherwise a tag drawable is
        // placed in front of it.
        if (!TextUtils.isEmpty(entity.subjectName)) {
            Drawable drawable = BusinessUtils.createLineDrawable(entity.subjectName, Color.parseColor("#EB002A"), Color.parseColor("#EB002A"));
            RealVericalImageSpanImageSpan imageSpan = new RealVericalImageSpanImageSpan(drawable);
            SpannableString spannableString = new SpannableString("xk ");
            // The span covers the first two characters of the placeholder, so they are drawn as
            // the subject tag, and the trailing space keeps a gap before the course name.
            spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannable.append(spannableString);
        }
        mSpannable.append(entity.courseName);

        tvCourseName.setText(mSpannable);
    }

    private void setCourseTime(TextView tvSchoolTime, String time, String count) {
        // An empty time hides the line completely, even when a lesson count is present.
        if (TextUtils.isEmpty(time)) {
            tvSchoolTime.setVisibility(View.GONE);
            return;
        }
        tvSchoolTime.setVisibility(View.VISIBLE);
        // A count that is empty or only whitespace falls back to the untrimmed time alone. For
        // example, time "Sat 9:00 " and count " 12" give "Sat 9:00 · 共12讲".
        if (!TextUtils.isEmpty(count) && !TextUtils.isEmpty(count.trim())) {
            tvSchoolTime.setText(time.trim() + " · " + "共" + count.trim() + "讲");
        } else {
            tvSchoolTime.setText(time);
        }
    }
}
