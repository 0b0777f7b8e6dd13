/*
 * Shows a bottom-anchored dialog with a download and a cancel button; each reports its choice
 * through ActionCallback and then closes the dialog. initDialogLayout inflates the content and
 * binds the buttons. createDialog sets mDialogWidth to 1.0f before delegating to the base, then
 * moves the window to the bottom and applies the slide animation style.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class TeacherNoteDownloadDIalog extends BaseAlertDialog {
    private Button download;
    private Button cancel;
    /**
     * May be null; both click handlers check it, so the dialog still closes with no callback set.
     */
    private ActionCallback actionCallback;

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public TeacherNoteDownloadDIalog(Context context, Application application) {
        super(context, application, false);
    }

    public TeacherNoteDownloadDIalog(Activity activity) {
        this(activity, activity.getApplication());
    }

    @Override
    protected View initDialogLayout(int i) {
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_teacher_note_download, null);
        bindView(dialogView);
        return dialogView;
    }

    private void bindView(View dialogView) {
        download = dialogView.findViewById(R.id.dialog_teacher_note_download);
        cancel = dialogView.findViewById(R.id.dialog_teacher_note_cancel);
        // The timing fields live in this listener instance; lastTime starts at 0, so the first tap
        // always passes.
        download.setOnClickListener(new View.OnClickListener() {
            //三秒之内不可重复点击
            final long DELAY_TIME = 3000;
            long currentTime = 0;
            long lastTime = 0;

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                currentTime = System.currentTimeMillis();
                // Example: an accepted tap at t and another at t+1200 gives 1200 < 3000, so a
                // toast is shown and nothing else happens; lastTime moves only on accepted taps,
                // so rejected taps do not extend the wait.
                if (currentTime - lastTime < DELAY_TIME) {
                    XesToastUtils.showToast("点的太快了，歇一会");
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                lastTime = currentTime;
                if(actionCallback != null){
                    actionCallback.onAction(ActionCallback.DOWNLOAD);
                }
                // The callback runs before cancelDialog, while the dialog is still showing.
                cancelDialog();
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Cancel uses the library's OnUnDoubleClickListener for repeat protection instead of the
        // manual timing used for download.
        cancel.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (actionCallback != null) {
                    actionCallback.onAction(ActionCallback.CANCEL);
                }
                cancelDialog();
            }
        });
    }

    @Override
    protected void createDialog(View view, boolean canelable) {
        mDialogWidth = 1.0f;
        super.createDialog(view, canelable);
        // mAlertDialog is read only after super.createDialog has run.
        final Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.TeacherNoteImageDownload);
    }

    /**
     * Codes passed to onAction: DOWNLOAD is 1, CANCEL is 2.
     */
    public interface ActionCallback {
        int DOWNLOAD = 1;
        int CANCEL = 2;

        void onAction(int action);
    }
}
