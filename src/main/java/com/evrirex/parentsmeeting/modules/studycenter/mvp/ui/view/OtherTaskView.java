/*
 * Builds a vertical list of task rows from a list of StudyTask objects, one inflated row per task,
 * each showing the task name and status label. setPlanData must be called before setData, because
 * every row reads the plan's course and subject IDs for its exposure event. The status string
 * picks both the row's styling and its click behaviour: status "1" and "4" rows get the disabled
 * icon and only show a toast, while any other status forwards the click to the registered
 * listener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

/**
 * Des: 其他任务
 */
public class OtherTaskView extends LinearLayout {
    /**
     * Read once per row in addOtherView, so it must be set before setData runs.
     */
    private PlanDetailInfo planData;

    public OtherTaskView(Context context) {
        this(context, null);
    }

    public OtherTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OtherTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {

    }

    /**
     * A null or empty list hides the view but leaves any earlier rows in place; a non-empty list
     * discards the old rows and rebuilds them all.
     */
    public void setData(List<StudyTask> tasks) {
        if (XesEmptyUtils.isEmpty(tasks)) {
            setVisibility(View.GONE);
            return;
        }
        removeAllViews();
        setVisibility(View.VISIBLE);
        addOtherView(tasks);
    }

    private void addOtherView(List<StudyTask> tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            StudyTask task = tasks.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a 25dp top margin, so three tasks get margins of 0, 25
            // and 25 dp.
            if (i != 0) {
                params.topMargin = XesDensityUtils.dp2px(25);
            }
            RelativeLayout inflate = (RelativeLayout) View.inflate(getContext(), R.layout.view_others_task_item, null);
            addView(inflate, params);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_others_task_item_title);
            tvTitle.setText(task.getName());
            TextView tvStatus = (TextView) inflate.findViewById(R.id.tv_others_task_item_right);
            tvStatus.setText(task.getStatusName());
            // One exposure event per row on every rebuild, so calling setData again reports the
            // same tasks again.
            BuryUtil.show(R.string.show_03_91_008, task.getCode(), planData.getCourseId(), planData.getSubjectId(), task.getName());
            // Captured at bind time, so the click handler and updateViewByStatus both use this
            // value even if the task's status changes later.
            String status = task.getStatus();
            inflate.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // Status "4" shows the task's toast message and status "1" its tips, each only
                    // when non-empty, and neither reaches the listener; any other status goes to
                    // the listener if one is set.
                    switch (status) {
                        case "4":
                            if (!TextUtils.isEmpty(task.getToastMsg())) {
                                XesToastUtils.showToast(task.getToastMsg());
                            }
                            break;
                        case "1":
                            if (!TextUtils.isEmpty(task.getTips())) {
                                XesToastUtils.showToast(task.getTips());
                            }
                            break;
                        default:
                            if (onOtherTaskItemClickListener != null) {
                                onOtherTaskItemClickListener.onTaskItemClick(view, task);
                            }
                            break;
                    }
                }
            });
            updateViewByStatus(tvStatus, status);
        }
    }

    /**
     * Statuses "1" and "4" share the disabled arrow and the dadde3 colour; every other status gets
     * the normal arrow and the 858c96 colour.
     */
    private void updateViewByStatus(TextView tvStatus, String status) {
        switch (status) {
            case "1":
                initViewByStatus(tvStatus, R.drawable.xiangqing_card_more_icon_disable, R.color.studycenter_color_dadde3);
                break;
            case "4":
                initViewByStatus(tvStatus, R.drawable.xiangqing_card_more_icon_disable, R.color.studycenter_color_dadde3);
                break;
            default:
                initViewByStatus(tvStatus, R.drawable.xiangqing_card_more_icon, R.color.studycenter_color_858c96);
                break;
        }
    }

    private void initViewByStatus(TextView tvStatus, int resId, int colorId) {
        // Places the arrow on the right of the status text; the zeros clear any left, top or
        // bottom drawable.
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        tvStatus.setTextColor(UIUtil.getColor(colorId));
    }

    /**
     * May be null, in which case clicks on rows with other statuses do nothing.
     */
    OnOtherTaskItemClickListener onOtherTaskItemClickListener;

    public void setOnOtherTaskItemClickListener(OnOtherTaskItemClickListener onOtherTaskItemClickListener) {
        this.onOtherTaskItemClickListener = onOtherTaskItemClickListener;
    }

    public void setPlanData(PlanDetailInfo planData) {
        this.planData = planData;
    }

    public interface OnOtherTaskItemClickListener {
        /**
         * 点击回调
         *
         * @param view
         * @param task
         */
        void onTaskItemClick(View view, StudyTask task);
    }
}
