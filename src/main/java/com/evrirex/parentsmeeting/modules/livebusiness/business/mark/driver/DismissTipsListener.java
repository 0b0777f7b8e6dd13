/*
 * Forwards a click to the playback mark driver's dismissTips, then reports the click to the
 * analytics auto-tracker.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissTipsListener implements View.OnClickListener {

    DismissTipsListener(MarkPlayBackDriver playBackDriver) {
        this.playBackDriver = playBackDriver;
    }

    final MarkPlayBackDriver playBackDriver;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        playBackDriver.dismissTips();
        // Tracking runs after the driver call, so the click is reported only once dismissTips has
        // returned.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
