/*
 * Binds a HeadTasksState header row that holds a horizontal carousel of OrationTask items,
 * snapping one page at a time, plus a state icon and a record button for the task in view. convert
 * builds a fresh inner adapter with an ItemMainTask delegate and scrolls to the locked plan's task
 * or to the latest task. After that, the scroll listener keeps the previous/next arrows and the
 * state controls in step with the first visible task each time scrolling settles. Views, the
 * adapter and the layout manager are fields filled by initView and convert, so setPreAndNext,
 * setTaskState and updateTaskItem act on the last bound row. A single ClickCallback receives
 * clicks from the all-tasks button, inner rows, inner titles and the state controls.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.HeadTasksState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.adapter.OrationRVAdapter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 原创说任务布局
 */
public class ItemMainHeadTask implements RItemViewInterface<Object> {

    private Context context;
    private RecyclerView rvTasks;
    private Button btAllTask;
    private TextView tvTaskProgerss;
    private TextView tvTitle;
    private RelativeLayout rlRoot;
    private OrationRVAdapter<OrationTask> tasksAdapter;
    private ItemMainTask itemMainTask;
    private ClickCallback clickCallback;
    private ImageView ivTaskState;
    private Button btnRecord;
    private LinearLayoutManager layoutManager;
    private ImageView ivNext;
    private ImageView ivPre;
    private ImageView ivRecordedFlag;
    private PagerSnapHelper pagerSnapHelper;
    private RecyclerView.OnScrollListener taskScrollListener;
    /**
     * -1 means no plan is locked; any other value is passed to getPlanTaskIndex to choose the
     * starting task.
     */
    private int lockPlan = -1;

    public void setLockPlan(int lockPlan) {
        this.lockPlan = lockPlan;
    }

    public ItemMainHeadTask(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.orator_layout_main_rv_item_head_task;
    }

    @Override
    public boolean isShowView(Object item, int position) {
        if (item instanceof HeadTasksState) {
            return true;
        }
        return false;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvTitle = (TextView) holder.getView(R.id.orator_main_task_title);
        btAllTask = (Button) holder.getView(R.id.orator_main_task_all_tv);
        tvTaskProgerss = (TextView) holder.getView(R.id.orator_main_task_progress_tv);
        rlRoot = (RelativeLayout) holder.getView(R.id.orator_main_head_task_rl);
        rvTasks = (RecyclerView) holder.getView(R.id.orator_main_tasks_rv);
        // With no item animator, inner list updates are applied without change animations.
        rvTasks.setItemAnimator(null);

        //移动一页
        pagerSnapHelper = new PagerSnapHelper();
        // attachToRecyclerView throws IllegalStateException when the RecyclerView already has an
        // OnFlingListener, for example one left by an earlier snap helper, so that listener is
        // cleared first.
        rvTasks.setOnFlingListener(null);
        pagerSnapHelper.attachToRecyclerView(rvTasks);
        ivTaskState = (ImageView) holder.getView(R.id.orator_main_task_state);
        btnRecord = (Button) holder.getView(R.id.orator_main_task_record);
        ivNext = (ImageView) holder.getView(R.id.orator_main_tasks_next_iv);
        ivPre = (ImageView) holder.getView(R.id.orator_main_tasks_pre_iv);
        ivRecordedFlag = (ImageView) holder.getView(R.id.orator_main_task_recorded_flag);
        // Nested scrolling is off, so the inner horizontal list does not dispatch nested scroll
        // events to an enclosing scrolling parent.
        rvTasks.setNestedScrollingEnabled(false);
    }

    @Override
    public void convert(final ViewHolder holder, Object item, final int position) {
        // The cast has no check; an empty task list returns before anything is bound, leaving the
        // row's views, fields and listeners as they were.
        final HeadTasksState data = (HeadTasksState) item;
        if (data.getData().size() == 0) {
            return;
        }
        // Each bind creates a new layout manager, delegate and adapter over data.getData() and
        // overwrites the fields, so the arrow and scroll handlers read the newest ones.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        itemMainTask = new ItemMainTask();
        itemMainTask.setChildClickCallback(clickCallback);
        tasksAdapter = new OrationRVAdapter<>(context, data.getData());
        tasksAdapter.addItemViewDelegate(itemMainTask);
        tasksAdapter.setOnItemClickListener(onItemClickListener);
        rvTasks.setLayoutManager(layoutManager);
        rvTasks.setAdapter(tasksAdapter);

//        如果锁定计划
        if (lockPlan != -1) {
            // For a locked plan, look up its task index; when getTaskByIndex gives null for it,
            // fall back to the latest task exactly as the unlocked branch does.
            int planTaskIndex = data.getPlanTaskIndex(lockPlan);
            OrationTask splanTask = data.getTaskByIndex(planTaskIndex);

            if (splanTask == null) {
                rvTasks.scrollToPosition(data.getLatestTaskIndex());
                setTaskState(data.getLatestTask());
                setPreAndNext(data.getLatestTaskIndex());
            } else {
                rvTasks.scrollToPosition(planTaskIndex);
                setPreAndNext(planTaskIndex);
                setTaskState(splanTask);
            }

        } else {
            rvTasks.scrollToPosition(data.getLatestTaskIndex());
            setPreAndNext(data.getLatestTaskIndex());
            setTaskState(data.getLatestTask());
        }

        // Removing the previous listener before adding the new one keeps repeated binds from
        // stacking scroll listeners on the same RecyclerView.
        if (taskScrollListener != null) {
            rvTasks.removeOnScrollListener(taskScrollListener);
        }
        taskScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Loger.d("某开发者：state" + newState);
                // This true is always overridden below. Any non-idle state sets false. An idle
                // state also sets false, and then setTaskState makes both controls clickable again
                // only for status 1 or 2, because View.setOnClickListener sets clickable. Status
                // 3, any other status, or a -1 position leaves them unclickable.
                btnRecord.setClickable(true);
                ivTaskState.setClickable(true);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    btnRecord.setClickable(false);
                    ivTaskState.setClickable(false);
                    // With the pager snap helper, the settled page is the first visible item; -1
                    // means no item is laid out.
                    int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (findFirstVisibleItemPosition == -1) {
                        return;
                    }
                    OrationTask orationTask = tasksAdapter.getDatas().get(findFirstVisibleItemPosition);
                    setPreAndNext(findFirstVisibleItemPosition);
                    setTaskState(orationTask);

                }
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    btnRecord.setClickable(false);
                    ivTaskState.setClickable(false);
                }
            }
        };
        rvTasks.addOnScrollListener(taskScrollListener);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Next scrolls one page unless the first visible task is the last one. For
                // example, with 5 tasks, positions 0 to 3 move on and position 4 does nothing.
                // Arrows and state refresh later, in the scroll listener, once the scroll goes
                // idle.
                if (findFirstVisibleItemPosition < tasksAdapter.getDatas().size() - 1)
                    rvTasks.smoothScrollToPosition(findFirstVisibleItemPosition + 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivPre.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Previous only scrolls from positions above 0.
                if (findFirstVisibleItemPosition > 0)
                    rvTasks.smoothScrollToPosition(findFirstVisibleItemPosition - 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        holder.setOnClickListener(R.id.orator_main_task_all_tv, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The all-tasks button passes the whole HeadTasksState, not a single task, to the
                // callback.
                if (clickCallback != null)
                    clickCallback.onClick(view, data);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        // The card is hidden when the task count is 0. A null title falls back to a fixed label.
        // Progress shows finished over total; for example, 2 and 5 give "已录制 2/5".
        rlRoot.setVisibility(data.getTaskNum() != 0 ? View.VISIBLE : View.GONE);
        if (data.getTitle() == null) {
            tvTitle.setText("录制任务");
        } else {
            tvTitle.setText(data.getTitle());
        }
        tvTaskProgerss.setText(String.format("已录制 %d/%d", data.getFinishedTaskNum(), data.getTaskNum()));

    }

    /**
     * Hides the previous arrow at index 0 and the next arrow at the last index of the inner
     * adapter's list, so with a single task both are hidden; it needs tasksAdapter to have been
     * set by convert.
     */
    private void setPreAndNext(int find) {
        if (find == 0) {
            ivPre.setVisibility(View.GONE);
        } else {
            ivPre.setVisibility(View.VISIBLE);
        }
        if (find == tasksAdapter.getDatas().size() - 1) {
            ivNext.setVisibility(View.GONE);
        } else {
            ivNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps getRecordeStatus to the icon and controls. Status 1 shows the recorded flag and status
     * 2 hides it; both enable the record button and icon and wire them to pass this task to
     * clickCallback. Status 3 hides the flag and disables both without replacing their listeners.
     * Any other value changes nothing.
     */
    public void setTaskState(OrationTask recyclerView) {

        switch (recyclerView.getRecordeStatus()) {
            case 1:
                ivRecordedFlag.setVisibility(View.VISIBLE);
                ivTaskState.setBackgroundResource(R.drawable.xxyjj_t1);
                btnRecord.setEnabled(true);
                ivTaskState.setEnabled(true);
                btnRecord.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        // The listener captures this task, so each call replaces the previous
                        // listener with one for the task now shown.
                        if (clickCallback != null) clickCallback.onClick(v, recyclerView);
                    }
                });
                ivTaskState.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        if (clickCallback != null) clickCallback.onClick(v, recyclerView);
                    }
                });
                break;

            case 2:
                btnRecord.setEnabled(true);
                ivTaskState.setEnabled(true);
                ivRecordedFlag.setVisibility(View.GONE);
                ivTaskState.setBackgroundResource(R.drawable.xxyjj_t2);
                btnRecord.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        if (clickCallback != null) clickCallback.onClick(v, recyclerView);
                    }
                });
                ivTaskState.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        if (clickCallback != null) clickCallback.onClick(v, recyclerView);

                    }
                });

                break;
            case 3:
                ivRecordedFlag.setVisibility(View.GONE);
                ivTaskState.setBackgroundResource(R.drawable.xxyjj_t3);
                btnRecord.setEnabled(false);
                ivTaskState.setEnabled(false);
                break;
            default:

                break;

        }

    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Inner row clicks forward the task at the clicked position of the current tasksAdapter; long
     * clicks return false, so they are not consumed here.
     */
    private RCommonAdapter.OnItemClickListener onItemClickListener = new RCommonAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int postion) {
            if (clickCallback != null) {
                clickCallback.onClick(itemView, tasksAdapter.getDatas().get(postion));
            }
        }

        @Override
        public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int postion) {
            return false;
        }
    };

    /**
     * Returns false until a convert with a non-empty task list has created an adapter; otherwise
     * it returns what the adapter's updateItem reports.
     */
    public boolean updateTaskItem(OrationTask orationTask) {
        if (tasksAdapter == null) {
            return false;
        } else {
            return tasksAdapter.updateItem(orationTask);
        }
    }
}
