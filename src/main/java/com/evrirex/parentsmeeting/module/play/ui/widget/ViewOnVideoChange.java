/*
 * Base for OnVideoChange handlers that each adjust one view, which is held for subclasses.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.view.View;

/**
 * 跟着画面宽度变化调整的一个控件
 */
public abstract class ViewOnVideoChange implements OnVideoChange {
    protected View view;

    public ViewOnVideoChange(View view) {
        this.view = view;
    }
}
