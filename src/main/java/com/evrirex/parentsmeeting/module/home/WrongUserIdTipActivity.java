/*
 * Shows a full-screen error saying that the account trying to finish a task differs from the
 * logged-in account, with a back button that simply closes the screen.
 */
package com.evrirex.parentsmeeting.module.home;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.AppTitleBar;

public class WrongUserIdTipActivity extends XesActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wrong_user_id_tip);

        mTitleBar = new AppTitleBar(this, "");

        DataLoadView view = findViewById(R.id.dlv_activity_wrong_user_id_tip);
        view.setBtnRefreshTips("返回");
        view.setWebErrorTipResource("您尝试完成任务的帐号与当前登录帐号不一致");
        // The error state is shown at once, since nothing is loaded here.
        view.showErrorView();

        view.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The load view's retry button, relabelled as back, only finishes the activity.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
