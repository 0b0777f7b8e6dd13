/*
 * Builds each tag view from a shared layout, applies the Tag's color, text, padding, check state,
 * text size, background and drawables, and adds the view as a child. All three constructors call
 * init, which converts 8 dp to pixels.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.ui.component.R;
import com.evrirex.ui.widget.tagview.Tag;
import com.evrirex.ui.widget.tagview.TagListView;
import com.evrirex.ui.widget.tagview.TagView;

public class SearchTagListView extends TagListView {

    private int dp8 = 0;

    public SearchTagListView(Context context) {
        super(context);
        init();
    }

    public SearchTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchTagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dp8 = XesDensityUtils.dp2px(8);
    }

    @Override
    protected void inflateTagView(Tag tag, boolean showDelete) {
        TagView view = (TagView) View.inflate(getContext(), R.layout.tag, null);
        // Color and other resource ids are applied only when positive, so 0 keeps the layout's
        // value.
        if (tag.getTextColor() > 0) {
            view.setTextColor(getResources().getColor(tag.getTextColor()));
        }
        view.setText(tag.getTitle());
        view.setTag(tag);
        int left = 0;
        int right = 0;

        // 设置左边的padding
        if (tag.getLeftPadding() > 0) {
            left = tag.getLeftPadding();
        } else {
            left = 10;
        }

        // 如果设置过右边的padding
        if (tag.getRightPadding() > 0) {
            right = tag.getRightPadding();
        } else {
            right = 10;
        }

        if (tag.getBottomPadding() > 0) {
            tag.getBottomPadding();
        }
        if (tag.getTopPadding() > 0) {
            tag.getTopPadding();
        }
        // 上下padding固定为10
        view.setPadding(left, 10, right, 10);
        view.setChecked(tag.isChecked());
        // 设置字体大小
        if (tag.getTextSize() > 0) {
            // TextView.setTextSize with a single argument reads the value in sp.
            view.setTextSize(tag.getTextSize());
        }

        view.setCheckEnable(showDelete);

        if (mIsDeleteMode) {
            // In delete mode the right padding becomes 5 dp in pixels, overriding the tag's value.
            // At density 3 that is 15 px.
            float paddingRightForDeleteMode = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getContext().getResources().getDisplayMetrics());
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), (int) paddingRightForDeleteMode,
                    view.getPaddingBottom());
        }

        if (tag.getBackgroundResId() > 0) {
            view.setBackgroundResource(tag.getBackgroundResId());
        }

        if (tag.getLeftDrawableResId() > 0 || tag.getRightDrawableResId() > 0) {
            // Only the left and right drawables are set; 0 for top and bottom means no drawable
            // there.
            view.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        }

        view.setOnClickListener(this);
        addView(view);
    }
}
