/*
 * Draws one selectable lesson row in the adjust list, with its time, its first teacher and a
 * checkbox. The selection is single choice and lives in CoursePlanAdjustFragment. Checking a row
 * clears the fragment's previous selection flag, marks this entity and stores it in the fragment,
 * then notifyDataSetChanged rebinds every row so each checkbox matches its entity's flag. The
 * listener reads the entity saved by updateViews, so a row must be bound before it can be toggled.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.SCUtils;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.CoursePlanAdjustFragment;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.widget.CircleImageView;

/**
 * 调班相关可选择讲次的item
 */
public class CourseSelectedPlanItem implements AdapterItemInterface<StudyChapterTaskEntity> {
    private static final int TEACHER_LIST_COUNT = 1;

    private Context context;
    private View root;

    private CheckBox cbEnglishSelectPlan;
    private TextView mTvTitle;
    private TextView tvEnglishSelectPlanNameTeacher;
    private TextView tvEnglishSelectPlanTime;
    private CircleImageView mIvTeacherImage;
    CoursePlanAdjustFragment planFragment;
    /**
     * Set on each updateViews and read by the checkbox listener; it always points at the entity
     * this reused row shows at that moment.
     */
    private StudyChapterTaskEntity entity;
    private CommonAdapter adapter;

    public CourseSelectedPlanItem(Context context, CoursePlanAdjustFragment planFragment, CommonAdapter adapter) {
        this.context = context;
        this.planFragment = planFragment;
        this.adapter = adapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_english_course_been_selected_plan_mall;
    }

    @Override
    public void initViews(final View root) {
        this.root = root;

        cbEnglishSelectPlan = root.findViewById(R.id.cb_study_center_english_select_plan);
        tvEnglishSelectPlanTime = root.findViewById(R.id.tv_study_center_english_select_plan_time);
        this.mTvTitle = root.findViewById(R.id.tv_study_center_teacher_title);
        tvEnglishSelectPlanNameTeacher = root.findViewById(R.id.tv_study_center_english_select_plan_teacher);
        mIvTeacherImage = root.findViewById(R.id.civ_teacher_portrait);
    }

    @Override
    public void bindListener() {
        cbEnglishSelectPlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // updateViews calls setChecked, which fires this listener. When the flag already
                // matches, returning early keeps a rebind from running the selection logic again
                // and from starting another notifyDataSetChanged.
                if (entity.isSelect() == isChecked) {
                    return;
                }
                // The old selection is cleared before this one is marked, so at most one entity
                // carries the flag when the fragment tracks the selection; a null previous
                // selection is skipped.
                if (isChecked) {
                    StudyChapterTaskEntity selectEntity = planFragment.getSelectEntity();
                    if (selectEntity != null) {
                        selectEntity.setSelect(false);
                    }
                    entity.setSelect(true);
                    planFragment.setSelectEntity(entity);
                } else {
                    // Unchecking only clears the flag when this row is the fragment's current
                    // selection; for any other row the listener just rebinds.
                    StudyChapterTaskEntity selectEntity = planFragment.getSelectEntity();
                    if (selectEntity == entity) {
                        selectEntity.setSelect(false);
                        planFragment.setSelectEntity(entity);
                    }
                }
                // A full rebind is needed because the previously selected row is a different view
                // whose checkbox must now show unchecked.
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    public void updateViews(StudyChapterTaskEntity entity, int position, Object objects) {
        this.entity = entity;
        tvEnglishSelectPlanTime.setText(entity.getvLiveVideoTime());
        boolean equals = entity.isSelect();
        // Runs after entity is updated, so when this fires the listener, its early-return check
        // compares against the new entity.
        cbEnglishSelectPlan.setChecked(equals);
        // Only the first teacher is shown. When there are no teachers, the title, name and
        // portrait are cleared.
        if (entity.getTeacherEntities() != null && !entity.getTeacherEntities().isEmpty()) {
            StudyCourseTaskEntity.TeacherEntity teacherEntity = entity.getTeacherEntities().get(0);
            // Type 1 and the teacher's identity pick the title text.
            mTvTitle.setText(TeacherInfoEntity.getTeacherTitleByType(1, teacherEntity.getIdentity()));
            if (!TextUtils.isEmpty(teacherEntity.getName())) {
                tvEnglishSelectPlanNameTeacher.setText(SCUtils.subName(teacherEntity.getName(), 1));
            } else {
                // An empty name falls back to a fixed default label instead of leaving the view
                // blank.
                tvEnglishSelectPlanNameTeacher.setText("网校老师");
            }
            // The placeholder and the error image both come from the teacher's identity, so a
            // missing or failed URL still shows a matching default portrait.
            ImageLoader.with(BaseApplication.getContext()).load(teacherEntity.getImgUrl()).placeHolder(TeacherInfoEntity.getDefaultTeacherHeadImg(teacherEntity.getIdentity()))
                    .error(TeacherInfoEntity.getDefaultTeacherHeadImg(teacherEntity.getIdentity())).into(mIvTeacherImage);
        } else {
            // Clearing is needed because the row is reused; otherwise the previous lesson's
            // teacher would still show.
            mTvTitle.setText("");
            tvEnglishSelectPlanNameTeacher.setText("");
            mIvTeacherImage.setImageDrawable(null);
        }
    }

}
