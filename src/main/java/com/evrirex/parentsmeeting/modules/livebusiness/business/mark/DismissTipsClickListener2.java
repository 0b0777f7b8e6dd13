/*
 * Same as DismissTipsClickListener: each click calls dismissTips() on the held LiveMarkBll and is
 * then reported to the Sensors Data auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissTipsClickListener2 implements View.OnClickListener {
    final LiveMarkBll liveMarkBll;

    DismissTipsClickListener2(LiveMarkBll liveMarkBll) {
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
