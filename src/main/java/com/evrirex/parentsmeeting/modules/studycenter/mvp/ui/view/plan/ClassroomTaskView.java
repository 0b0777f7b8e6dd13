/*
 * Builds a plan's in-class task section as a vertical stack of rows, one per task in the live-task
 * list, and queues live video preloading for tasks that qualify. init must run after
 * setPlanDetailInfo; it hides the view when the plan, its tasks or the live-task list is missing,
 * and otherwise rebuilds every row from scratch. Tasks whose code equals the card subject constant
 * get an encouragement card view, every other task gets an item view wired to the tap listener,
 * and each row reports its own exposure event. Preload entries are gathered in one entity during
 * the loop and handed to the preload service once at the end.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskCardEncourageView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskItemView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.OtherMoudleUtil;
import com.evrirex.parentsmeeting.share.business.biglive.entity.NoticePreLoadLiveVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassroomTaskView extends RelativeLayout {

    private LinearLayout llPlanDetailLiveTask;
    private TextView tvTitle;
    private PlanDetailInfo mPlanDetailInfo;

    public ClassroomTaskView(Context context) {
        this(context, null);
    }

    public ClassroomTaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomTaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClassroomTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setPlanDetailInfo(PlanDetailInfo mPlanDetailInfo) {
        this.mPlanDetailInfo = mPlanDetailInfo;
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_plan_detail_classroom_task, this);
        llPlanDetailLiveTask = findViewById(R.id.ll_plan_detail_live_task);
        tvTitle = findViewById(R.id.tv_plan_detail_live_task_title);

    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void init() {
        if (mPlanDetailInfo == null || mPlanDetailInfo.getTasks() == null || mPlanDetailInfo.getTasks().getLiveTask() == null) {
            setVisibility(GONE);
            return;
        }
        StudyTaskInfo liveTask = mPlanDetailInfo.getTasks().getLiveTask();
        if (liveTask == null || liveTask.getList() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        tvTitle.setText(TextUtils.isEmpty(liveTask.getTitle()) ? "课堂任务" : liveTask.getTitle());
        List<StudyTask> list = liveTask.getList();
        // Holds every task except card-subject ones. Each item view receives this filtered list,
        // while its index argument still counts positions in the full list, cards included.
        List<StudyTask> otherTasks = new ArrayList<>();

        // Clears rows from an earlier init, so calling init again does not duplicate them.
        llPlanDetailLiveTask.removeAllViews();
        for (StudyTask task : list) {
            if (!StudyCenterConfig.CARD_SUBJECT.equals(task.getCode())) {
                otherTasks.add(task);
            }
        }
        NoticePreLoadLiveVideoEntity entity = new NoticePreLoadLiveVideoEntity();
        // Example: a list of [card, A, B] gives one card row and two item rows, and the item rows
        // get indices 1 and 2.
        for (int i = 0; i < list.size(); i++) {
            StudyTask studyTask = list.get(i);
            // A live task is queued for preload only when the plan has a non-zero plan version or
            // the task's live room type is 1, 5 or 6.
            if (StudyTaskItemView.isLiveType(mPlanDetailInfo, studyTask)) {
                if (isPlanVersion() || isLiveRoomType(studyTask)) {
                    // For plan type "3", rstatus "1" goes to addLecture and "2" to
                    // addlectureliveback, both keyed by plan id. For other plans, "2" goes to
                    // addLiveCourse and "4" or "5" to addLivebackcourse, keyed by plan id and
                    // student course id. Any other rstatus adds nothing.
                    if ("3".equals(mPlanDetailInfo.getType())) {
                        if ("1".equals(studyTask.getRstatus())) {
                            entity.addLecture(mPlanDetailInfo.getPlanId());
                        } else if ("2".equals(studyTask.getRstatus())) {
                            entity.addlectureliveback(mPlanDetailInfo.getPlanId());
                        }
                    } else {
                        if ("2".equals(studyTask.getRstatus())) {
                            entity.addLiveCourse(mPlanDetailInfo.getPlanId(), mPlanDetailInfo.getStuCouId());
                        } else if ("4".equals(studyTask.getRstatus()) || "5".equals(studyTask.getRstatus())) {
                            entity.addLivebackcourse(mPlanDetailInfo.getPlanId(), mPlanDetailInfo.getStuCouId());
                        }
                    }
                }
            }
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (StudyCenterConfig.CARD_SUBJECT.equals(studyTask.getCode())) {
                StudyTaskCardEncourageView cardView = new StudyTaskCardEncourageView(getContext());
                final PlanDetailInfo planInfo = mPlanDetailInfo;
                cardView.initViewData(planInfo, studyTask);
                llPlanDetailLiveTask.addView(cardView, params);

                Map<String, String> map = new HashMap<>();
                map.put("class_id", planInfo.getClassId());
                map.put("course_id", planInfo.getCourseId());
                map.put("grade_id", planInfo.getGradeId());
                map.put("plan_id", planInfo.getPlanId());
                map.put("subject_id", planInfo.getSubjectId());
                map.put("type", studyTask.getStatus());
                // Card rows report exposure with a field map whose type value is the task status.
                XrsBury.showBury4id("show_03_140_003", map);
            } else {
                StudyTaskItemView itemView = new StudyTaskItemView(getContext());
                final PlanDetailInfo planInfo = mPlanDetailInfo;
                // The listener is null-checked when the tap happens, so it may be set after init
                // has run.
                itemView.initViewData(planInfo, studyTask, i, otherTasks, new StudyTaskItemView.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (onTaskClickListener != null) {
                            onTaskClickListener.onTaskItemClick(studyTask);
                        }
                    }
                });
                llPlanDetailLiveTask.addView(itemView, params);

                // Item rows report exposure with the task's button text.
                BuryUtil.show(R.string.show_03_91_001, planInfo.getCourseId(), planInfo.getSubjectId(), planInfo.getGradeId(), studyTask.getButtonText());
            }
        }
        // Called once per init, even when no task qualified and the entity is still empty.
        OtherMoudleUtil.startLiveVideoService(entity);
    }

    OnTaskClickListener onTaskClickListener;

    public void setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        this.onTaskClickListener = onTaskClickListener;
    }

    private boolean isPlanVersion() {
        // True for any plan version other than null, empty or "0".
        return !TextUtils.isEmpty(mPlanDetailInfo.getPlanVersion()) && !"0".equals(mPlanDetailInfo.getPlanVersion());
    }

    private boolean isLiveRoomType(StudyTask task) {
        return task.getAction().getLiveRoomType() == 1 ||
                task.getAction().getLiveRoomType() == 5 || task.getAction().getLiveRoomType() == 6;
    }

}
