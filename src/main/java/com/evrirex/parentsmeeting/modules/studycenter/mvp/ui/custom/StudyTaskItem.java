/*
 * A vertical LinearLayout with two code-built rows of task TextViews. setData fills both rows.
 * Standard tasks share a given width equally, and other tasks wrap their text. Clicking a label
 * parses the shared jsonParams and overlays that task's fields plus the stored referPage and
 * fromType. It then starts the task's action through MoudleActionMgr and reports the adapter
 * position to the optional listener. The click handler reads the listener and source fields at
 * click time, so they may be set before or after setData.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;

import java.util.List;

/**
 * 学习任务条目(标准任务、非标准任务两行)，放在计划列表和任务列表的条目里
 */
public class StudyTaskItem extends LinearLayout {

    /** 第 1 行标准任务，第 2 行非标准任务 */
    private LinearLayout mStandardRow;
    private LinearLayout mOtherRow;
    private OnTaskClickListener mOnTaskClickListener;
    /**
     * Read when a label is clicked, not when it is built, so the latest setFromType call applies.
     */
    private String mFromType;
    private String mReferPage;

    public StudyTaskItem(Context context) {
        this(context, null);
    }

    public StudyTaskItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Both rows are created once and kept; setData only replaces their children.
        mStandardRow = new LinearLayout(context);
        mOtherRow = new LinearLayout(context);
        addView(mStandardRow);
        addView(mOtherRow);
    }

    /**
     * 来源页面，随任务的参数带给任务页
     */
    public void setFromType(String fromType, String referPage) {
        mFromType = fromType;
        mReferPage = referPage;
    }

    /**
     * 标准任务均分 standardWidth，非标准任务各占一格；点击任务按其 action 打开，并通知条目位置
     */
    public void setData(String jsonParams, Activity activity, List<StudyTask> standard, List<StudyTask> other,
                        int standardWidth, int adapterPosition) {
        // Each standard task gets an integer share of standardWidth. Example: 1000 and 3 tasks
        // give 333 each, and the remainder is dropped. A null or empty list passes 0 and never
        // divides.
        fillRow(mStandardRow, jsonParams, activity, standard, standard == null || standard.isEmpty() ? 0 : standardWidth / standard.size(), adapterPosition);
        // WRAP_CONTENT is passed as the width, so each other task is as wide as its text.
        fillRow(mOtherRow, jsonParams, activity, other, LayoutParams.WRAP_CONTENT, adapterPosition);
    }

    private void fillRow(LinearLayout row, final String jsonParams, final Activity activity, List<StudyTask> tasks,
                         int width, final int adapterPosition) {
        // Old labels are removed first, so a rebound row never keeps earlier tasks. A null list
        // leaves the row empty.
        row.removeAllViews();
        if (tasks == null) {
            return;
        }
        for (final StudyTask task : tasks) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(task.getName());
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string is parsed anew on each click, so each launch gets its own
                    // JsonParamAction and jsonParams itself never changes.
                    JsonParamAction jsonParamAction = GsonUtil.getGson().fromJson(jsonParams, JsonParamAction.class);
                    jsonParamAction.setCode(task.getCode());
                    jsonParamAction.setStatus(task.getStatus());
                    jsonParamAction.setRstatus(task.getRstatus());
                    jsonParamAction.setDataInfo(task.getDataInfo());
                    jsonParamAction.setMid(task.getMid());
                    jsonParamAction.setReferPage(mReferPage);
                    jsonParamAction.setType(mFromType);
                    // The task's action starts before the listener is told the position.
                    MoudleActionMgr.start(task.getAction(), activity, GsonUtil.getGson().toJson(jsonParamAction));
                    if (mOnTaskClickListener != null) {
                        mOnTaskClickListener.onTaskClick(adapterPosition);
                    }
                }
            });
            // LayoutParams here resolves to LinearLayout.LayoutParams through the superclass.
            row.addView(tv, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * row 1 标准任务，2 非标准任务
     */
    public void setTaskVisibility(int row, boolean gone) {
        // true hides the row with GONE, which frees its space; false makes it VISIBLE.
        setTaskVisibility(row, gone ? View.GONE : View.VISIBLE);
    }

    /**
     * Any row other than 1 targets the other-tasks row; for example, 0 or 3 act like 2.
     */
    public void setTaskVisibility(int row, int visibility) {
        (row == 1 ? mStandardRow : mOtherRow).setVisibility(visibility);
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        mOnTaskClickListener = listener;
    }

    public interface OnTaskClickListener {
        void onTaskClick(int adapterPos);
    }
}
