/*
 * Adapter item that shows one plain hint string per row under the foreign-teacher video list; each
 * update simply puts the given string into the row's text view.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 外教视频下的一条提示
 */
public class CourseDetailForeignVideoListItem implements AdapterItemInterface<String> {
    private final Context mContext;
    private TextView tvHint;

    public CourseDetailForeignVideoListItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_xesmall_text_row;
    }

    @Override
    public void initViews(View root) {
        // The row layout's root must itself be a TextView, since the root is cast directly and no
        // child view is looked up.
        tvHint = (TextView) root;
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(String entity, int position, Object objTag) {
        tvHint.setText(entity);
    }
}
