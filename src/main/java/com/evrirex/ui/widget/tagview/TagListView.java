/*
 * Turns a list of Tag objects into TagView children of the flow layout. Each view carries its Tag
 * object so that clicks can be routed to the listener with that data.
 */
package com.evrirex.ui.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evrirex.ui.component.R;

import java.util.List;

/**
 * 标签列表：每个Tag显示为一个TagView，点击回调OnTagClickListener
 */
public class TagListView extends FlowLayout implements View.OnClickListener {

    /**
     * Read only when views are built, so changing it affects the next setTags and leaves existing
     * views unchanged.
     */
    protected boolean mIsDeleteMode;
    private OnTagClickListener mOnTagClickListener;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<? extends Tag> tags) {
        // Old views are removed first, so a null list leaves the layout empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (Tag tag : tags) {
            inflateTagView(tag, mIsDeleteMode);
        }
    }

    protected void inflateTagView(Tag tag, boolean showDelete) {
        // The root of the tag layout must be a TagView, or this cast fails.
        TagView view = (TagView) View.inflate(getContext(), R.layout.tag, null);
        if (tag.getTextColor() > 0) {
            view.setTextColor(getResources().getColor(tag.getTextColor()));
        }
        view.setText(tag.getTitle());
        // The Tag object is kept on the view so that onClick can recover it.
        view.setTag(tag);
        view.setPadding(tag.getLeftPadding() > 0 ? tag.getLeftPadding() : view.getPaddingLeft(),
                tag.getTopPadding() > 0 ? tag.getTopPadding() : view.getPaddingTop(),
                tag.getRightPadding() > 0 ? tag.getRightPadding() : view.getPaddingRight(),
                tag.getBottomPadding() > 0 ? tag.getBottomPadding() : view.getPaddingBottom());
        view.setChecked(tag.isChecked());
        if (tag.getTextSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.getTextSize());
        }
        // The delete flag controls whether the delete cross is drawn.
        view.setCheckEnable(showDelete);
        if (tag.getBackgroundResId() > 0) {
            view.setBackgroundResource(tag.getBackgroundResId());
        }
        if (tag.getLeftDrawableResId() > 0 || tag.getRightDrawableResId() > 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        }
        // All tag views share this single listener, which dispatches through onClick.
        view.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        // Clicks on children that are not TagViews, or that carry no Tag, are ignored, as are
        // clicks made while no listener is set.
        if (v instanceof TagView && v.getTag() instanceof Tag && mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick((TagView) v, (Tag) v.getTag());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }
}
