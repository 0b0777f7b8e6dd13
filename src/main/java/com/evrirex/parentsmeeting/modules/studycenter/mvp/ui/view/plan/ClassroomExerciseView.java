/*
 * Shows a plan's after-class exercises as a three-column grid and passes taps on them to a
 * listener. The caller first gives a PlanDetailInfo through setPlanDetailInfo, sets the tap
 * listener, then calls init. init reads the after-task section and hides the whole view when that
 * section or its list is missing. Otherwise it fills the title and binds a fresh adapter, whose
 * exposure callback reports the plan's course, subject and grade ids along with the codes it is
 * given.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.TaskOtherAdapterV2;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;
import com.evrirex.ui.widget.GridSpacingItemDecoration;

public class ClassroomExerciseView extends RelativeLayout {

    private RecyclerView mRV;
    private TextView tvTitle;
    private PlanDetailInfo mPlanDetailInfo;
    /**
     * Item taps call this without a null check, so it has to be set before the user can tap an
     * exercise.
     */
    OnTaskClickListener onTaskClickListener;

    public ClassroomExerciseView(Context context) {
        this(context, null);
    }

    public ClassroomExerciseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomExerciseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the grid set up exactly once,
     * whichever constructor is used.
     */
    public ClassroomExerciseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_plan_detail_classroom_exercise, this);
        tvTitle = findViewById(R.id.tv_title);
        mRV = findViewById(R.id.rv_plan_detail_course_exercise_content);
        initLayoutManager();
    }

    public void setPlanDetailInfo(PlanDetailInfo mPlanDetailInfo) {
        this.mPlanDetailInfo = mPlanDetailInfo;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Must follow setPlanDetailInfo. With no plan, no tasks object or no after-task section, the
     * view is hidden and nothing is bound.
     */
    public void init() {
        if (mPlanDetailInfo == null || mPlanDetailInfo.getTasks() == null || mPlanDetailInfo.getTasks().getAfterTask() == null) {
            setVisibility(GONE);
            return;
        }
        initExerciseInfo(mPlanDetailInfo.getTasks().getAfterTask());


    }

    private void initLayoutManager() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mRV.setLayoutManager(manager);
        mRV.setNestedScrollingEnabled(false);
        // This is added once during setup rather than in init, because each addItemDecoration call
        // adds another decoration and the spacing would stack on every re-init.
        mRV.addItemDecoration(new GridSpacingItemDecoration(3, XesDensityUtils.dp2px(16), XesDensityUtils.dp2px(8), false));
    }

    private void initExerciseInfo(StudyTaskInfo studyTaskInfo) {
        if (studyTaskInfo == null || studyTaskInfo.getList() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A null or empty title falls back to the built-in default label.
        setTitle(TextUtils.isEmpty(studyTaskInfo.getTitle()) ? "课程练习" : studyTaskInfo.getTitle());
        // Captured as a final local, so this adapter's exposure callback keeps reporting the plan
        // that was current when it was built.
        final PlanDetailInfo planData = mPlanDetailInfo;
        TaskOtherAdapterV2 adapter = new TaskOtherAdapterV2(studyTaskInfo.getList(), new TaskOtherAdapterV2.IBury() {
            @Override
            public void buryShow(String codes) {
                BuryUtil.show(R.string.show_03_91_002, planData.getCourseId(), planData.getSubjectId(), planData.getGradeId(), codes);
            }
        });
        mRV.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnTaskItemClickListener(new TaskOtherAdapterV2.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Positions below 0 or at or past the list size are ignored, so the listener only
                // ever receives an existing task.
                if (position < 0 || position >= studyTaskInfo.getList().size()) {
                    return;
                }
                StudyTask task = studyTaskInfo.getList().get(position);
                onTaskClickListener.onTaskItemClick(task);
            }
        });
    }

    public void setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        this.onTaskClickListener = onTaskClickListener;
    }

}
