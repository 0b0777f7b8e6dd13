/*
 * Draws the fixed footer row at the end of the cross-difficulty course list. No data is bound:
 * updateViews and bindListener do nothing, so the row looks the same whatever entity or position
 * it gets.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.CrossDifficultyCourseEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class CrossDifficultyCourseFooterItem implements AdapterItemInterface<CrossDifficultyCourseEntity.ListBean> {
    private Context mContext;

    public CrossDifficultyCourseFooterItem(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_mall_no_more_view;
    }

    @Override
    public void initViews(View root) {
        // The click handler does nothing but report the click to the SensorsData tracking helper.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(CrossDifficultyCourseEntity.ListBean listBean, int position, Object objects) {

    }
}
