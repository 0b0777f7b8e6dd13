/*
 * Plugs the grid filter layout and its option container id into CustomBaseFilterPop. Both
 * constructors only delegate to the base class.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.studycenter.R;

/**
 * 筛选弹框，选项每行三个
 */
public class CustomGridFilterPop extends CustomBaseFilterPop {

    public CustomGridFilterPop(@NonNull Context context) {
        super(context);
    }

    public CustomGridFilterPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getFilterPopupLayout() {
        return R.layout.view_pop_filter_course_v2;
    }

    @Override
    protected int getListResId() {
        // The container id must exist in view_pop_filter_course_v2.
        return R.id.flv_container;
    }
}
