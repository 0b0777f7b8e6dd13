/*
 * Live-room plugin view that inflates the same badge layout as BadgeDialog but takes no caller
 * listeners. Both buttons remove this view through the room provider given at construction and
 * then report the click to Sensors analytics.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class BadgePerseveranceView extends BaseLivePluginView {

    private TextView tvExit;
    private TextView tvConfirm;

    ILiveRoomProvider mILiveRoomProvider;

    public BadgePerseveranceView(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_business_badge;
    }


    @Override
    public void initViews() {
        super.initViews();
        tvExit = findViewById(R.id.tvExit);
        tvConfirm = findViewById(R.id.tvConfirm);

        // Exit and confirm do the same thing; when the provider is null, a click is only tracked
        // and the view stays on screen.
        tvExit.setOnClickListener((view) -> {
            if (mILiveRoomProvider != null) {
                mILiveRoomProvider.removeView(BadgePerseveranceView.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tvConfirm.setOnClickListener((view) -> {
            if (mILiveRoomProvider != null) {
                mILiveRoomProvider.removeView(BadgePerseveranceView.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


}
