/*
 * Shows the collective-speech start alert from its own layout, keeping the tip text view found in
 * it. The base dialog gets the application context and false. Once the base class has built the
 * dialog, the window's dim amount is set to zero so content behind stays undarkened.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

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
    protected View initDialogLayout(int theme) {
        View view = mInflater.inflate(R.layout.live_business_collspeech_start_dialog, null);
        tip = view.findViewById(R.id.tv_tip_detail);

        return view;
    }
    @Override
    protected void createDialog(View layout, boolean fullScreen) {
        super.createDialog(layout, fullScreen);

        Window window = mAlertDialog.getWindow();
        // The window can be null, and the dim change is skipped in that case.
        if (window != null){
            window.setDimAmount(0f);
        }
    }
}
