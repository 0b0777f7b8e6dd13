/*
 * Draws a wheel picker whose scroll state is one float, offset; item k sits in the centre when
 * offset equals k * itemHeight. Dragging changes offset directly, and lifting the finger animates
 * it to the nearest multiple and then reports the index to both listeners. In loop mode indices
 * wrap modulo the item count; otherwise offset and index are clamped to the list. onDraw places
 * rows around the vertical centre from the same offset, so drawing and selection always agree.
 */
package com.evrirex.ui.widget.loopview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动，松手后停在最近的一项并回调选中位置；可循环或不循环
 */
public class LoopView extends View {

    /**
     * Number of rows shown, which also sets the default height: 5 × 40 dp = 200 dp.
     */
    private static final int VISIBLE_COUNT = 5;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private float itemHeight;
    /** 滚动距离，等于 选中位置 * itemHeight */
    private float offset;
    private float lastY;
    private ValueAnimator animator;
    private OnItemSelectedListener listener;
    private OnSelectListener onSelectListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes use scaledDensity so they follow the user's font scale, while itemHeight uses
        // plain density and does not.
        float density = getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(15 * density);
        textPaint.setColor(Color.parseColor("#FFAFAFAF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(17 * density);
        selectedPaint.setColor(Color.parseColor("#FF333333"));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#FFE5E5E5"));
        itemHeight = 40 * getResources().getDisplayMetrics().density;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // The offset goes back to the first item without notifying the listeners.
        offset = 0;
        invalidate();
    }

    /**
     * 不循环：到第一项、最后一项为止
     */
    public void setNotLoop() {
        // Takes effect on the next drag or read; an offset already outside the list is not clamped
        // here.
        loop = false;
    }

    public void setCurrentPosition(int position) {
        if (items.isEmpty()) {
            return;
        }
        // The position is clamped to the list, e.g. with 10 items, position 12 becomes 9 and
        // offset becomes 9 × itemHeight.
        offset = Math.max(0, Math.min(position, items.size() - 1)) * itemHeight;
        invalidate();
    }

    public int getSelectedItem() {
        if (items.isEmpty()) {
            return 0;
        }
        int index = Math.round(offset / itemHeight);
        // The nearest index is taken by rounding. With 5 items and offset -1.2 × itemHeight the
        // index is -1, which loop mode wraps to 4 and non-loop mode clamps to 0.
        return loop ? Math.floorMod(index, items.size()) : Math.max(0, Math.min(index, items.size() - 1));
    }

    public String getSelectText() {
        return items.isEmpty() ? "" : items.get(getSelectedItem());
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize respects an exact or at-most height spec, while the width simply takes the
        // spec's size.
        int height = resolveSize((int) (itemHeight * VISIBLE_COUNT), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // Starts one row above the visible ones so partly shown rows at the top and bottom are
        // drawn. For offset 2.3h this gives first = 2 - 2 - 1 = -1, and the loop draws 8 rows from
        // -1 to 6.
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_COUNT / 2 - 1;
        int selected = Math.round(offset / itemHeight);
        for (int i = first; i <= first + VISIBLE_COUNT + 2; i++) {
            // Without looping, indices outside the list are skipped, leaving blank rows before the
            // first item and after the last.
            int index = loop ? Math.floorMod(i, items.size()) : i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            // A row sits at the centre plus its distance from the current offset, so row i is
            // exactly centred when offset = i × itemHeight.
            float y = centerY + i * itemHeight - offset;
            // The raw i is compared with the rounded position before wrapping, so only the row
            // nearest the centre is bold, not every copy of that item.
            Paint paint = i == selected ? selectedPaint : textPaint;
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    // Cancelling a ValueAnimator also calls onAnimationEnd, so the listeners
                    // receive the index at the moment of the touch.
                    animator.cancel();
                }
                lastY = event.getY();
                // Keeps parents such as scroll containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers getY and raises offset, bringing later items to the
                // centre.
                offset += lastY - event.getY();
                lastY = event.getY();
                if (!loop) {
                    // In loop mode offset is left unbounded, negative values included, and
                    // floorMod maps it back into the list.
                    offset = Math.max(0, Math.min(offset, (items.size() - 1) * itemHeight));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture also settles on a row, so the wheel never rests between
                // items.
                smoothScrollToSelected();
                return true;
            default:
                return false;
        }
    }

    private void smoothScrollToSelected() {
        // For example offset 2.6h animates to 3h over 150 ms, and item 3 becomes selected.
        float target = Math.round(offset / itemHeight) * itemHeight;
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Listeners are only called once the wheel has settled, not on every move.
                notifySelected();
            }
        });
        animator.start();
    }

    private void notifySelected() {
        int index = getSelectedItem();
        if (listener != null) {
            listener.onItemSelected(index);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(index);
        }
    }

    public interface OnSelectListener {
        void onSelected(int index);
    }
}
