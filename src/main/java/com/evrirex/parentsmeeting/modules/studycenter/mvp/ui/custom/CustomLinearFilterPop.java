/*
 * Plugs the one-per-row filter layout and its option container id into CustomBaseFilterPop. Both
 * constructors only delegate to the base class.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.studycenter.R;

/**
 * 筛选弹框，选项一行一个
 */
public class CustomLinearFilterPop extends CustomBaseFilterPop {

    public CustomLinearFilterPop(@NonNull Context context) {
        super(context);
    }

    public CustomLinearFilterPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getFilterPopupLayout() {
        return R.layout.view_pop_linear_filter;
    }

    @Override
    protected int getListResId() {
        // Uses the same container id as the grid popup, so view_pop_linear_filter must also hold a
        // view with that id.
        return R.id.flv_container;
    }
}
