/*
 * A tip dialog that inflates its own layout, keeps a reference to the detail text view, and clears
 * the window's dim amount after the base class creates the dialog, so the screen behind it is not
 * darkened.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class NoProgressTipDialog extends BaseAlertDialog {
    private TextView tip;

    public NoProgressTipDialog(Context context) {
        super(context, (Application) context.getApplicationContext(), false);
    }

    @Override
    protected View initDialogLayout(int resId) {
        // A null parent means the root's layout params come from the dialog, not from a container.
        View view = mInflater.inflate(R.layout.live_business_no_progress_tip_dialog, null);
        tip = view.findViewById(R.id.tv_tip_detail);
        return view;
    }

    @Override
    protected void createDialog(View contentView, boolean cancelable) {
        super.createDialog(contentView, cancelable);
        // The window exists only after super.createDialog has built mAlertDialog, so this must
        // follow that call.
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.0F);
        }
    }

}
