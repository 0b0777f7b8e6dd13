/*
 * Binds one OrationTask row: the sort name and plan name joined by a space, plus a status label.
 * Taps on the whole row are forwarded to ClickCallback with the task as data.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 录制任务列表的一行：讲次名与录制状态，点整行交给页面（已录制去播放，未录制看话题）
 */
public class ItemTasksTask implements RItemViewInterface<OrationTask> {

    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.orator_layout_tasks_rv_item_task;
    }

    @Override
    public boolean isShowView(OrationTask orationTask, int position) {
        // Matches every item. In a multi-type adapter this type would claim all rows, so it fits a
        // list that holds tasks only.
        return true;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    /**
     * Only a recorde status of exactly 1 shows the recorded label. Any other value, including 0,
     * shows the to-record label.
     */
    @Override
    public void convert(ViewHolder holder, final OrationTask orationTask, int position) {
        ((TextView) holder.getView(R.id.orator_tasks_item_title)).setText(orationTask.getPlanSortName() + " " + orationTask.getPlanName());
        ((TextView) holder.getView(R.id.orator_tasks_item_status)).setText(orationTask.getRecordeStatus() == 1 ? "已录制" : "去录制");
        // Replaced on every bind, so the captured task follows holder recycling. clickCallback is
        // read at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallback != null) {
                    clickCallback.onClick(view, orationTask);
                }
            }
        });
    }
}
