/*
 * A guidance dialog that inflates its own fixed layout and ignores the layoutId it is given. It
 * closes through cancelDialog when anywhere on its root view is tapped.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 查看解析时的操作引导，点击即关闭
 */
public class HomeWorkGuidanceDialog extends BaseAlertDialog {

    public HomeWorkGuidanceDialog(Context context, Application application) {
        super(context, application, false);
    }

    @Override
    protected View initDialogLayout(int layoutId) {
        View view = mInflater.inflate(R.layout.dialog_homework_guidance, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the whole root listens for taps, the layout needs no separate close
                // button.
                cancelDialog();
            }
        });
        return view;
    }
}
