/*
 * Renders the header card of the lesson-adjust list, showing the lesson currently chosen with its
 * name, time and teacher and counselor rows, plus an optional title hint and an empty-state view.
 * initViews looks up the views once and applies the title hint given to the constructor.
 * updateViews then refills them from each StudyChapterTaskEntity. The shared adapter is only read
 * there: its item count decides whether the empty-state hint shows.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

/**
 * 调班相关显示当前班级的item
 */
public class CourseSelectedPlanHeadItem implements AdapterItemInterface<StudyChapterTaskEntity> {
    private Context context;
    private View root;
    private TextView mTvTitleHint;
    /**
     * May be null, and then the empty-state view stays hidden on every bind.
     */
    private CommonAdapter mAdapter;
    private TextView mTvNoCourseHint;
    private TextView mTvOldCourseName;
    private TextView mTvOldCourseTime;
    private LinearLayout mLlOldCourseTeacherContainer;
    private View mNoCourseView;
    /**
     * Fixed at construction; a null or empty value hides the hint view in initViews instead of
     * showing blank text.
     */
    private String titleHint;

    public CourseSelectedPlanHeadItem(Context context, CommonAdapter mAdapter, String titleHint) {
        this.context = context;
        this.mAdapter = mAdapter;
        this.titleHint = titleHint;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_mall_english_select_step2_head_view;
    }

    @Override
    public void initViews(final View root) {
        this.root = root;
        mTvTitleHint = root.findViewById(R.id.tv_allocate_assistant_teacher_hint);
        // The background is set in code, so it replaces whatever the layout declares for the inner
        // card.
        root.findViewById(R.id.ll_course_info_card_inner).setBackground(context.getResources().getDrawable(R.drawable.shape_corners_4dp_solid_f5f6fa));
        mTvOldCourseName = root.findViewById(R.id.tv_study_center_english_select_plan_name);
        mTvOldCourseTime = root.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlOldCourseTeacherContainer = root.findViewById(R.id.ll_teacher_info_container);

        mNoCourseView = root.findViewById(R.id.no_course_view);

        // The hint text is looked up inside the no-course view rather than the root, so that view
        // must contain it.
        mTvNoCourseHint = mNoCourseView.findViewById(R.id.tv_study_center_no_course_hint);
        if (!TextUtils.isEmpty(titleHint)) {
            mTvTitleHint.setVisibility(View.VISIBLE);
            mTvTitleHint.setText(titleHint);
        } else {
            mTvTitleHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(final StudyChapterTaskEntity entity, int position, Object objects) {
        setCourseName(mTvOldCourseName, entity);
        mTvOldCourseTime.setText(entity.getvLiveVideoTime());
        // Bound views are reused across binds, so the old teacher rows must go before new ones are
        // added, or rows would pile up.
        mLlOldCourseTeacherContainer.removeAllViews();
        // The counselor rows get a 12 margin only when teacher rows come before them; with no
        // teachers they start at 0.
        int margin = 0;
        if (entity.getTeacherEntities() != null && !entity.getTeacherEntities().isEmpty()) {
            margin = 12;
        }
        // The teacher list is passed even when null or empty; how that case is drawn is left to
        // updateTeacherInfoView.
        TeacherInfoEntity.updateTeacherInfoView(1, entity.getTeacherEntities(), 0, mLlOldCourseTeacherContainer, 2);
        TeacherInfoEntity.updateTeacherInfoView(2, entity.getCounselorEntities(), margin, mLlOldCourseTeacherContainer, 2);

        // An item count of exactly one shows the fixed no-lesson hint; any other count, including
        // zero, hides the empty-state view.
        if (mAdapter != null && mAdapter.getCount() == 1) {
            mNoCourseView.setVisibility(View.VISIBLE);
            mTvNoCourseHint.setText("暂时没有可调入的讲次");
        } else {
            mNoCourseView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the plan order and chapter name with a space: plan order " 3 " and chapter "Intro "
     * give "3 Intro". An empty plan order leaves a leading space (" Intro"), and an empty chapter
     * name hides the view even when a plan order exists.
     */
    private void setCourseName(TextView tvCourseName, StudyChapterTaskEntity entity) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(entity.getPlanOrder())) {
            builder.append(entity.getPlanOrder().trim());
        }
        if (!TextUtils.isEmpty(entity.getChapterName())) {
            tvCourseName.setVisibility(View.VISIBLE);
            tvCourseName.setText(builder.append(" " + entity.getChapterName().trim()));
        } else {
            tvCourseName.setVisibility(View.GONE);
        }
    }

}
