/*
 * Builds a permission-setting dialog with a title, tips text, image and two buttons, sized to 0.8
 * through mDialogWidth. initDialogLayout inflates the layout and keeps references to its views.
 * setClickListener then sends button taps to a DialogClisckListener. The button fields are only
 * set once the layout has been inflated, so setClickListener must be called after that point.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class LoginPermissionSettingDialog extends BaseAlertDialog {

    private TextView title;
    private TextView tips;
    private ImageView gifImage;
    private View mLeftBtn;
    private View mRightBtn;
    /**
     * Only set by setClickListener, and only when it is given a non-null listener.
     */
    private DialogClisckListener mClickListener;

    public LoginPermissionSettingDialog(Context context, BaseApplication applicationContext, boolean cancelable) {
        super(context, applicationContext.getApplication(), cancelable);
    }

    @Override
    protected void createDialog(View dialogView, boolean cancelable) {
        // Assigned before super.createDialog runs, so any use of mDialogWidth inside that call
        // already sees 0.8.
        mDialogWidth = 0.8f;
        super.createDialog(dialogView, cancelable);
    }

    @Override
    protected View initDialogLayout(int dialogType) {
        // Inflated with a null parent, so the root's own layout parameters are not applied against
        // a container here.
        View dialogView = mInflater.inflate(R.layout.dialog_login_permission_setting, null);
        title = dialogView.findViewById(R.id.login_permission_setting_title);
        tips = dialogView.findViewById(R.id.login_permission_setting_tips);
        gifImage = dialogView.findViewById(R.id.login_permission_setting_image);
        mLeftBtn = dialogView.findViewById(R.id.login_permission_setting_cancel);
        mRightBtn = dialogView.findViewById(R.id.login_permission_setting_verify);

        return dialogView;
    }

    /**
     * If clickListener is null, nothing changes: any listener already installed stays in place. It
     * returns this so calls can be chained. mLeftBtn and mRightBtn must already be found, or the
     * calls on them throw.
     */
    public LoginPermissionSettingDialog setClickListener(DialogClisckListener clickListener) {
        if (clickListener != null) {
            mClickListener = clickListener;
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The left button maps to onLeftClick. Each tap is then recorded with the
                    // analytics helper.
                    mClickListener.onLeftClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mClickListener.onRightClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return this;
    }

    /**
     * Callbacks for the two buttons: onLeftClick for the cancel view and onRightClick for the
     * verify view.
     */
    public interface DialogClisckListener {
        void onLeftClick();

        void onRightClick();
    }
}
