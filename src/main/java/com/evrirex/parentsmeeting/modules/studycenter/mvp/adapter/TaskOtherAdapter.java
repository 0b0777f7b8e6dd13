/*
 * Shows the non-standard tasks as a plain list of names. Each row's click handling depends on the
 * task's status string. Binding a row also reports the task name to the optional bury callback, so
 * rows that are scrolled back into view report again. Clicks on clickable rows send the bind-time
 * position to the listener set through setOnItemClickListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName TaskOtherAdapter
 * @Description (非标准任务)
 */
public class TaskOtherAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list with the caller's list reference, and setData swaps
     * it again and refreshes.
     */
    private List<StudyTask> mData = new ArrayList<>();

    public TaskOtherAdapter(List<StudyTask> studyTask, IBury iBury) {
        mData = studyTask;
        mIBury = iBury;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_task_other, viewGroup, false);
        return new TaskOtherVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TaskOtherVH taskOtherVH = (TaskOtherVH) viewHolder;
        taskOtherVH.tvSon.setText(mData.get(i).getName());
        // Stores the index in a local variable so the click handlers below read the entry at the
        // row's bind-time position.
        int position = i;
        // Status "1" shows the item's tips as a toast when they are present. "2" and "3" pass the
        // position to the item listener. Empty or other statuses are left with no click handler.
        taskOtherVH.tvParent.setOnClickListener(null);
        if (!TextUtils.isEmpty(mData.get(i).getStatus())) {
            switch (mData.get(i).getStatus()) {
                case "1":
                    //显示toast
                    taskOtherVH.tvParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Status "1" rows with empty tips do nothing visible, but the click is
                            // still recorded by the analytics helper.
                            if (TextUtils.isEmpty(mData.get(position).getTips())) {
                            } else {
                                XesToastUtils.showToast(mData.get(position).getTips());
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case "2":
                case "3":
                    //可点击
                    RxViewUtils.clicks(taskOtherVH.tvParent, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The listener is read when the click happens, so it can be set after
                            // the rows are bound.
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onClick(position);
                            }
                        }
                    });
                    break;
            }
        }
        // Runs on every bind, including rebinds after scrolling or setData, so the callback may
        // receive the same name many times.
        if (this.mIBury != null) {
            mIBury.buryShow(mData.get(i).getName());
        }
    }

    public void setData(List<StudyTask> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;
    private IBury mIBury;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    @Override
    public int getItemCount() {
        // Reads the current list's size, so it follows whatever list the constructor or setData
        // last provided.
        return mData.size();
    }

    public class TaskOtherVH extends RecyclerView.ViewHolder {
        private TextView tvSon;
        private RelativeLayout tvParent;

        public TaskOtherVH(View itemView) {
            super(itemView);
            tvSon = itemView.findViewById(R.id.tv_son);
            tvParent = itemView.findViewById(R.id.rl_parent);
        }
    }
    /**
     * Callback that receives each task name when its row is bound.
     */
    public interface IBury{
        void buryShow(String name);

    }


}
