/*
 * Binds the header video row, chosen only for HeadVTitleState items; each bind wires the sample
 * view's click to pass the bound item to the ClickCallback given through setClickCallback.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.HeadVTitleState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class ItemMainVideoTitle implements RItemViewInterface<Object> {

    /**
     * Checked when a click happens; when it is null, the click only reaches the analytics tracking
     * call.
     */
    private ClickCallback childClickCallback;

    public void setClickCallback(ClickCallback childClickCallback) {
        this.childClickCallback = childClickCallback;
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.orator_layout_main_rv_item_head_video;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, final Object item, int position) {
        // The listener is set again on every bind, so it carries the item now bound to this
        // holder.
        holder.setOnClickListener(R.id.orator_main_head_rv_item_sample, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (childClickCallback != null) {
                    childClickCallback.onClick(view, item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public boolean isShowView(Object item, int position) {
        // Null and every other type fail instanceof, so this delegate does not claim them.
        if (item instanceof HeadVTitleState) {
            return true;
        }
        return false;
    }
}
