/*
 * Alert dialog telling the student they are blocked, with a single button that dismisses it. The
 * layout is inflated from mContext whatever orientation is passed in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.banyellow;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class IllegalBlockedTipsDialog extends BaseAlertDialog {

    public IllegalBlockedTipsDialog(Context context, Application application, boolean isPortrait) {
        super(context, application, isPortrait);
    }

    @Override
    protected View initDialogLayout(int orientation) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_illegal_tips, null);
        view.findViewById(R.id.btn_study_room_know).setOnClickListener(v -> {
            // The dialog is cancelled first, and then the click is reported to the analytics
            // auto-tracker.
            cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }
}
