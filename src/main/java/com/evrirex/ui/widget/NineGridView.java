/*
 * Lays out up to nine image views in a grid. A single child uses the size given to
 * setSingleImageSize, scaled to the width, when that size is set. Four children sit two per row,
 * and any other count sits three per row. setAdapter creates or reuses the children and wires
 * their clicks, onMeasure sizes every cell alike, and onLayout places the cells row by row with a
 * density-scaled gap.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：1张按setSingleImageSize的尺寸显示，4张排两列，其余排三列，最多9张
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private NineGridAdapter adapter;
    private OnImageClickListener onImageClickListener;
    private int gap;
    private int singleWidth;
    private int singleHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setSingleImageSize(int width, int height) {
        this.singleWidth = width;
        this.singleHeight = height;
        requestLayout();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(NineGridAdapter adapter) {
        this.adapter = adapter;
        // Items past nine are ignored, and surplus children from an earlier adapter are removed
        // from the end first.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = getChildCount() - 1; i >= count; i--) {
            removeViewAt(i);
        }
        for (int i = 0; i < count; i++) {
            // The existing child at this index is offered as the convertView, so the adapter can
            // return it to reuse it; the cast expects every child to be an ImageView.
            ImageView old = i < getChildCount() ? (ImageView) getChildAt(i) : null;
            View view = adapter.getView(i, old);
            if (view == null) {
                // A null view from the adapter becomes a blank ImageView so the slot still exists.
                view = new ImageView(getContext());
            }
            // A new view replaces the old one at the same index, which keeps child order equal to
            // adapter position.
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            // Each cell captures its own position, and the listener field is read at click time,
            // so a listener set later still receives clicks.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(position, v);
                    }
                }
            });
        }
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        // For example, five images give three columns, and 4 gives 2.
        return count == 1 ? 1 : (count == 4 ? 2 : 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        // With no children, the view takes the full spec width and zero height.
        if (count == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        int cellWidth;
        int cellHeight;
        if (count == 1 && singleWidth > 0 && singleHeight > 0) {
            cellWidth = Math.min(singleWidth, width);
            // Keeps the aspect ratio. For example, a 600x400 single size in a 300 px width gives a
            // 300x200 cell, using integer division.
            cellHeight = singleHeight * cellWidth / singleWidth;
        } else {
            // Cells are a third of the inner width minus two gaps, even with two columns. For
            // example, a width of 330 and a gap of 12 give 102 px square cells.
            cellWidth = (width - 2 * gap) / 3;
            cellHeight = cellWidth;
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // This is ceiling division. Five images in three columns give 2 rows, and the height adds
        // one gap between each pair of rows plus the padding.
        int rows = (count + columns() - 1) / columns();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                rows * cellHeight + (rows - 1) * gap + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The column comes from i % columns and the row from i / columns, each step being one
            // cell plus the gap.
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + gap);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * 每张图片在屏幕上的位置，供图片浏览的进出动画
     */
    public List<Rect> getBounds() {
        // Positions are read at call time, so they hold only once the children are laid out and
        // attached. A new list of new Rects is returned on every call.
        List<Rect> bounds = new ArrayList<>();
        int[] location = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(location);
            bounds.add(new Rect(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight()));
        }
        return bounds;
    }

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    /**
     * 提供每格的View，convertView为该格上次的View
     */
    public abstract static class NineGridAdapter<T extends ImageView> {

        public abstract int getCount();

        public abstract T getView(int position, T convertView);
    }
}
