/*
 * A swipe-hint dialog that passes no Application to the base class. It inflates its fixed layout,
 * ignoring layoutId, and cancels itself on any tap.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 左右滑动切换题目的提示，点击即关闭（取消）
 */
public class HomeworkDirectionDialog extends BaseAlertDialog {

    public HomeworkDirectionDialog(Context context) {
        super(context, null, false);
    }

    @Override
    protected View initDialogLayout(int layoutId) {
        View view = mInflater.inflate(R.layout.dialog_homework_direction, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the wrapped AlertDialog directly, which also fires any OnCancelListener
                // set on it.
                mAlertDialog.cancel();
            }
        });
        return view;
    }
}
