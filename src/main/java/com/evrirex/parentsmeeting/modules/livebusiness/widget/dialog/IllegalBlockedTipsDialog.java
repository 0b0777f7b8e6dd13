/*
 * Shows a fixed tips dialog whose content comes from dialog_user_illegal_tips and whose single
 * button closes it. The base alert dialog supplies the window; this class only provides the
 * content view and the button handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class IllegalBlockedTipsDialog extends BaseAlertDialog {

    public IllegalBlockedTipsDialog(Context context, Application application, boolean shouldUseOldTheme) {
        super(context, application, shouldUseOldTheme);
    }

    @Override
    protected View initDialogLayout(int gravity) {
        // Inflated without a parent, so no layout params from a root are applied here; the dialog
        // container decides the sizing.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_illegal_tips, null);
        view.findViewById(R.id.btn_study_room_know).setOnClickListener(v -> cancelDialog());
        return view;
    }
}
