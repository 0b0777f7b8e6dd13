/*
 * Alert dialog with a fixed body inflated from dialog_live_vote_wait. It keeps no view references,
 * so its content cannot be changed afterwards.
 */
package com.evrirex.parentsmeeting.modules.livevideo.dialog;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class VoteWaitDialog extends BaseAlertDialog {

    public VoteWaitDialog(Context context, Application application, boolean touch_finish) {
        super(context, application,touch_finish);
    }

    @Override
    protected View initDialogLayout(int layout) {
        // The layout argument is unused. Inflating with a null parent means the root's layout
        // params are not applied here.
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_live_vote_wait, null);
    }
}
