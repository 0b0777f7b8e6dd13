/*
 * TextView that starts limited to three lines with an ellipsis and toggles between that and
 * unlimited lines on each click of itself.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 原文：默认收起显示三行，点击展开全文，再点收起
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    /**
     * Line count used while collapsed.
     */
    private static final int COLLAPSED_LINES = 3;
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        // The view is its own click listener, so a caller's setOnClickListener replaces the
        // toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        // Changing the max lines makes the view lay itself out again.
        setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    public boolean isExpanded() {
        return mExpanded;
    }
}
