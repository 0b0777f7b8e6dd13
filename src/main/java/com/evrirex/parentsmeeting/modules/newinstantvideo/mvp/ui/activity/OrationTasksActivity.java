/*
 * Shows the student's recording tasks in a pull-to-refresh list and sends each tap either to
 * playback or to recording. Loading goes through the presenter: initData fetches with a
 * loading-state entity, and a pull or an upload-success event fetches again. onRefreshSuccess then
 * fills the adapter, the title and the progress text. A finished task opens the player for result,
 * and the reply patches that task in place. An unfinished task asks the presenter for its topic,
 * which is shown in a dialog whose record button opens the recorder. Course and student-course ids
 * come from the shared oratorParams, loaded by the base activity before initView and initData run.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTaskTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTasks;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadSuccessEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.adapter.OrationRVAdapter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemTasksTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OrationTasksContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OrationTasksPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OrationTaskDialog;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 录制任务列表
 */
public class OrationTasksActivity extends OratorActivity<OrationTasksContract.View, OrationTasksPresenter>
        implements OrationTasksContract.View, ClickCallback {

    /**
     * The params go under the key the base class reads in onCreate. Without them, initData closes
     * the screen before any request is made.
     */
    public static void startActivity(Context from, OratorParams params) {
        Intent intent = new Intent(from, OrationTasksActivity.class);
        intent.putExtra("ORATOR_COMMON_ARGS_KEY", params);
        from.startActivity(intent);
    }

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_tasks;
    }

    @Override
    public OrationTasksPresenter createPresenter() {
        return new OrationTasksPresenter();
    }

    @Override
    protected void initView() {
        XesBarUtils.setTransparent(OrationTasksActivity.this);
        // Registered here and unregistered in onDestroy, so upload-success events reach
        // onUploadSuccess only while this screen exists.
        EventBus.getDefault().register(this);
        initStatusBar();
        bindView();
        intRV();
        initSRL();
    }

    private void initSRL() {
        // This assigns a static field of the footer class, so the text changes for every footer
        // that reads it, not only for this list.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多了";
        refreshLayout.setEnableRefresh(true);
        // Load more stays off until the first successful refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Sends the same request as initData but passes null where initData passes
                // dataLoadEntity. The refresh header is closed again in onRefreshSuccess or
                // onRefreshFailure.
                mPresenter.refreshData(oratorParams.getStuCouId(), oratorParams.getCourseId(),
                        UserBll.getInstance().getMyUserInfoEntity().getStuId(),
                        null);
            }
        });
    }

    private void intRV() {
        taskAdapter = new OrationRVAdapter<>(this);
        itemTasksTask = new ItemTasksTask();
        taskAdapter.addItemViewDelegate(itemTasksTask);
        rvTask.setLayoutManager(new LinearLayoutManager(this));
        rvTask.setAdapter(taskAdapter);
        // The item delegate reports row taps to this activity's onClick, with the tapped
        // OrationTask as data.
        itemTasksTask.setClickCallback(this);
    }

    private void initStatusBar() {

    }

    // param
    private OrationTasks orationTask;

    // view
    private TextView tvTitle;
    private RecyclerView rvTask;
    private SmartRefreshLayout refreshLayout;
    private TextView tvProgress;
    private OrationRVAdapter<OrationTask> taskAdapter;
    private DataLoadEntity dataLoadEntity;
    private DataLoadEntity taskLoadEntity;
    private ItemTasksTask itemTasksTask;
    private ImageView ivBack;

    private void bindView() {
        dataLoadEntity = new DataLoadEntity(R.id.orator_tasks_content_rl, 1);
        taskLoadEntity = new DataLoadEntity(R.id.orator_tasks_content_rl);
        ivBack = findViewById(R.id.orator_lecture_back);
        tvTitle = findViewById(R.id.orator_lecture_title);
        rvTask = findViewById(R.id.orator_lecture_rv);
        refreshLayout = findViewById(R.id.orator_lecture_srl);
        tvProgress = findViewById(R.id.orator_lecture_progress);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // One dialog is created up front and reused for every topic. Its record button reports to
        // onClick with the OrationTaskTopic as data.
        taskDialog = new OrationTaskDialog(OrationTasksActivity.this);
        taskDialog.setClickCallback(OrationTasksActivity.this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The base onCreate has already copied the intent params into oratorParams. getIntentData
        // only shows a toast when they are null, and the screen then closes here.
        getIntentData();
        if (oratorParams == null) {
            finish();
            return;
        }
        mPresenter.refreshData(oratorParams.getStuCouId(), oratorParams.getCourseId(),
                UserBll.getInstance().getMyUserInfoEntity().getStuId(),
                dataLoadEntity);
    }

    private void getIntentData() {
        if (oratorParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
        }
    }

    @Override
    public void onRefreshSuccess(OrationTasks task) {
        this.orationTask = task;
        refreshLayout.finishRefresh(true);
        // Load more is enabled only together with no-more-data, so the footer just shows the end
        // text set in initSRL and never asks for another page.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(true);
        taskAdapter.updateData(task.getList());
        // A null title status falls back to the fixed title.
        tvTitle.setText(task.getTitleStatus() == null ? "我的录制任务" : task.getTitleStatus());
        // For example, 3 finished tasks out of 5 give "已录制 3/5".
        tvProgress.setText(String.format("已录制 %d/%d", task.getFinishedTaskNum(), task.getTaskNum()));
    }

    @Override
    public void onRefreshFailure(String msg) {
        XesToastUtils.showToast(msg);
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void getPlanTopicSuccess(OrationTaskTopic data) {
        taskDialog.showData(data);
    }

    @Override
    public void getPlanTopicFailure(String msg) {
        // The handler and the runnable are created lazily, once, and then reused.
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        if (cancelTaskDialogRunnable == null) {
            cancelTaskDialogRunnable = new Runnable() {
                @Override
                public void run() {
                    taskDialog.cancelDialog();
                }
            };
        }
        // After a failed topic request the dialog is closed one second later. onDestroy removes
        // this pending runnable.
        handler.postDelayed(cancelTaskDialogRunnable, 1000);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.orator_tasks_item) {
            OrationTask task = (OrationTask) data;
            // Status 1 opens playback. Status 2 loads the topic first, and the dialog shown in
            // getPlanTopicSuccess then leads to recording. Any other status does nothing.
            switch (task.getRecordeStatus()) {
                case 1: { // 已完成
                    toPlay(task);
                    break;
                }
                case 2: { // 未完成
                    mPresenter.getPlanTopic(oratorParams.getCourseId(), task, taskLoadEntity);
                    break;
                }
            }
        } else if (v.getId() == R.id.orator_task_dialog_record_btn) {
            toRecord((OrationTaskTopic) data);
        }
    }

    private OrationTask currentTask;

    private void toPlay(OrationTask task) {
        // Remembers the opened item so that onActivityResult can update that same object.
        currentTask = task;
        PlayParams params = new PlayParams();
        params.setPlanId("" + task.getPlanId());
        params.setPlanSortId("" + task.getPlanSort());
        params.setPlanSortName(task.getPlanSortName());
        params.setPlanName(task.getPlanName());
        params.setTaskId("" + task.getTaskId());
        params.setId("" + task.getVideoId());
        params.setVideoUrl(task.getVideoUrl());
        params.setImgUrl(task.getImgUrl());
        params.setThumbUpNum(task.getThumbUpNum());
        params.setThumbUp(task.getThumbUp());
        // Every task in this list is played as the user's own, with setMe(1) and the logged-in
        // student id.
        params.setMe(1);
        params.setStuId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.setStuImg(task.getStuImg());
        params.setStuName(task.getStuName());

        // Request code 1004 is matched in onActivityResult. The params are passed as a JSON
        // string.
        OratorVideoPlayerActivity.startActivity4Result(
                this,
                oratorParams,
                1004,
                JsonUtil.toJson(params));
    }

    private void toRecord(OrationTaskTopic task) {
        // The unfinished-upload check comes before the null check, so the toast appears even when
        // no topic is given.
        if (OratorUploadCacheUtils.hasUnfinishedTask()) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_upload_task_unfinished));
            return;
        }

        if (task == null) {
            return;
        }

        RecordParams params = new RecordParams();
        params.setActivityName("");
        params.setActivityId("");
        params.setPlanId("" + task.getTask().getPlanId());
        params.setPlanSortId(String.valueOf(task.getTask().getPlanSort()));
        params.setPlanName(task.getTask().getPlanName());
        params.setTaskId(String.valueOf(task.getTask().getTaskId()));
        // The record comment is taken from the fetched topic.
        params.setRecordComment(task.getTopic().getRecord_comment());

        OratorVideoRecordActivity.startActivity(this, oratorParams, JsonUtil.toJson(params));

        // The dialog is closed only after the recorder has been launched.
        taskDialog.cancelDialog();
    }

    /**
     * Builds the same recorder launch from the task alone, with a randomly chosen comment string
     * in place of a topic comment.
     */
    private void toRecord(OrationTask task) {
        if (OratorUploadCacheUtils.hasUnfinishedTask()) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_upload_task_unfinished));
            return;
        }
        RecordParams params = new RecordParams();
        params.setActivityName("");
        params.setActivityId("");
        params.setPlanId("" + task.getPlanId());
        params.setPlanSortId(String.valueOf(task.getPlanSort()));
        params.setPlanName(task.getPlanName());
        params.setTaskId(String.valueOf(task.getTaskId()));

        // Math.random() is in [0,1), so times 4, truncated and plus 1 it gives 1 to 4. For
        // example, 0.6 gives 2.4, truncated to 2, plus 1 is 3, which picks comment 3.
        int random = (int) (Math.random() * 4) + 1; //生成1-4随机数
        switch (random) {
            case 1: {
                params.setRecordComment(getResources().getString(R.string.orator_record_comment_1));
                break;
            }
            case 2: {
                params.setRecordComment(getResources().getString(R.string.orator_record_comment_2));
                break;
            }
            case 3: {
                params.setRecordComment(getResources().getString(R.string.orator_record_comment_3));
                break;
            }
            case 4: {
                params.setRecordComment(getResources().getString(R.string.orator_record_comment_4));
                break;
            }
            // Not reached, since random is always between 1 and 4.
            default:
                break;
        }
        OratorVideoRecordActivity.startActivity(this, oratorParams, JsonUtil.toJson(params));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK with a non-zero result_data changes anything.
            int result = data.getIntExtra("result_data", 0);
            if (result == 0)
                return;

            if (requestCode == 1004) {
                if (currentTask == null) {
                    return;
                }
                // 2002 turns the task back into an unrecorded one: the video URL is cleared and
                // the status set to 2, so a later tap goes through the topic-and-record path. 2001
                // only sets thumbUp to 1.
                if (result == 2002) {
                    currentTask.setVideoUrl("");
                    currentTask.setRecordeStatus(2);
                } else if (result == 2001) {
                    currentTask.setThumbUp(1);
                }
                // The adapter redraws just this item, with no new fetch.
                taskAdapter.updateItem(currentTask);
            }
        }
    }

    private OrationTaskDialog taskDialog;
    private Handler handler;
    private Runnable cancelTaskDialogRunnable;

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(cancelTaskDialogRunnable);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(OratorUploadSuccessEvent event) {
        // Delivered on the main thread. autoRefresh triggers the same OnRefreshListener as a pull,
        // so a finished upload reloads the list.
        refreshLayout.autoRefresh();
    }
}
