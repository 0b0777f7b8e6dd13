/*
 * Forwards each click to the LiveMarkBll passed in at construction, calling its dismissTips()
 * first and then reporting the click to the Sensors Data auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 隐藏引导提示框
 */
class DismissTipsClickListener implements View.OnClickListener {
    final LiveMarkBll liveMarkBll;

    DismissTipsClickListener(LiveMarkBll liveMarkBll) {
        this.liveMarkBll = liveMarkBll;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // 隐藏引导提示框
        liveMarkBll.dismissTips();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
