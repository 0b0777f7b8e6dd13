/*
 * Binds one task row of the header carousel. It shows an OrationTask's plan sort name and plan
 * name, joined by a space, as the title, and forwards title clicks with that task to the child
 * ClickCallback that ItemMainHeadTask sets.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class ItemMainTask implements RItemViewInterface<OrationTask> {


    /**
     * Read when a click happens, so a callback set after binding still receives clicks.
     */
    private ClickCallback childClickCallback;

    public void setChildClickCallback(ClickCallback childClickCallback) {
        this.childClickCallback = childClickCallback;
    }


    /**
     * Set by initView; convert looks the view up in holder, so each convert writes to the row
     * being bound.
     */
    private TextView title;

    @Override
    public int getItemLayoutId() {
        return R.layout.orator_layout_main_rv_item_task;
    }

    @Override
    public boolean isShowView(OrationTask orationTask, int position) {
        return true;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        title = (TextView) holder.getView(R.id.orator_task_item_title_tv);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void convert(ViewHolder holder, final OrationTask orationTask, int position) {
        TextView title = (TextView) holder.getView(R.id.orator_task_item_title_tv);
        // The listener is replaced on every bind, so it carries the task bound to this row now
        // rather than an earlier one.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (childClickCallback != null) {
                    childClickCallback.onClick(view, orationTask);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        title.setText(getSpannableString(orationTask.getPlanSortName(), orationTask.getPlanName()));
    }

    /**
     * Null parts become empty strings; for example "1" and null give "1 ", and two nulls give a
     * single space. The result carries plain text with no spans.
     */
    private static SpannableString getSpannableString(String leve0, String leve1) {
        if (leve0 == null)
            leve0 = "";
        if (leve1 == null)
            leve1 = "";
        return new SpannableString(leve0 + " " + leve1);
    }
}
