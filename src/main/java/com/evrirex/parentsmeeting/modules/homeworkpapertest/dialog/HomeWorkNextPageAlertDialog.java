/*
 * Two-button prompt asking whether to move on to the next page. initInfo attaches handlers to the
 * views located in initDialogLayout, so it must follow that call. The next-page action is
 * delegated to a listener that callers register through setOnDialogClick.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class HomeWorkNextPageAlertDialog extends BaseAlertDialog {

    private TextView tvNextPage;
    private TextView tvContinue;
    private OnDialogClickLinster onDialogClick;

    /**
     * 选择是否离开页面的提示框
     * @param context
     * @param baseApplication
     * @param isBack
     */
    public HomeWorkNextPageAlertDialog(Context context, BaseApplication baseApplication, boolean isBack) {
        super(context, null, isBack);
    }

    @Override
    protected View initDialogLayout(int layoutId) {
        View view = mInflater.inflate(R.layout.dialog_homework_nextpage_alert, null);
        tvNextPage = view.findViewById(R.id.tv_dialog_homework_nextpage_alert_exit);
        tvContinue = view.findViewById(R.id.tv_dialog_homework_nextpage_alert_continue_topic);
        return view;
    }

    public HomeWorkNextPageAlertDialog initInfo() {
        tvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing and the dialog stays open. With a
                // listener, onclick runs first and the dialog is cancelled afterwards.
                if (onDialogClick != null) {
                    onDialogClick.onclick();
                    cancelDialog();
                }
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only closes the dialog and never notifies the listener.
                cancelDialog();
            }
        });
        return this;
    }


    public void setOnDialogClick(OnDialogClickLinster onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    /**
     * Callback for the next-page button; its single method takes no arguments.
     */
    public interface OnDialogClickLinster {
        void onclick();
    }
}
