/*
 * Dialog base whose subclasses choose between a corner-styled layout and a plain one. The
 * four-argument constructor gets that layout from initDialogLayout and passes it to createDialog.
 */
package com.evrirex.ui.dialog;

import android.app.Application;
import android.content.Context;
import android.view.View;

/**
 * 可选圆角样式的对话框：圆角时由子类给出圆角布局
 */
public abstract class MallCornerBaseAlertDialog extends BaseAlertDialog {

    public MallCornerBaseAlertDialog(Context context, Application baseApplication, boolean isSystem) {
        super(context, baseApplication, isSystem);
    }

    public MallCornerBaseAlertDialog(Context context, Application baseApplication, boolean isSystem,
                                     boolean isCornerDialog) {
        // initDialogLayout is called while this constructor runs, so the subclass's own field
        // initializers have not run yet when it executes.
        super(context, baseApplication, isSystem, 0, false);
        createDialog(initDialogLayout(isCornerDialog), isSystem);
    }

    /**
     * @param isCornerDialog 是否圆角样式
     */
    protected abstract View initDialogLayout(boolean isCornerDialog);
}
