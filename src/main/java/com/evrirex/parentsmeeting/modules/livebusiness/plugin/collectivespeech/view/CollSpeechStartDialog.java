/*
 * Shows a start dialog for collective speech. initDialogLayout inflates its layout and finds the
 * tip text view. createDialog lets the base class build mAlertDialog and then turns off window
 * dimming.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class CollSpeechStartDialog extends BaseAlertDialog {

    private TextView tip;

    public CollSpeechStartDialog(Context context) {
        super(context, (Application) context.getApplicationContext(), false);
    }

    @Override
    protected View initDialogLayout(int orientation) {

        View rootView = mInflater.inflate(R.layout.live_business_collspeech_start_dialog, null);
        tip = (TextView) rootView.findViewById(R.id.tv_tip_detail);
        return rootView;
    }

    @Override
    protected void createDialog(View dialogView, boolean isCancelable) {
        super.createDialog(dialogView, isCancelable);
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            // A dim amount of 0 leaves the screen behind the dialog undarkened. The null check
            // covers getWindow returning no window.
            window.setDimAmount(0.0f);
        }
    }
}
