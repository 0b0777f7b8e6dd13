/*
 * Abstract RecyclerView decoration that draws group headers over the list; subclasses give
 * getHeaderName and isSticky per adapter position. getItemOffsets reserves mHeaderHeight above
 * each group's first item, and onDrawOver paints a header into that gap. The first visible child
 * also gets a pinned header, which the next group's start pushes upward. Colours and height come
 * from chained setters, and onDestroy resets both paints.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 按组(getHeaderName相同的相邻条目)给列表加吸顶的组头，isSticky为false的条目不属于任何组
 */
public abstract class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHeaderHeight;

    public StickyItemDecoration(Context context) {
        // Defaults are a 40dp header and 14dp text. setHeaderHeight can change the height, but the
        // text size stays fixed.
        mHeaderHeight = XesDensityUtils.dp2px(40);
        mTextPaint.setTextSize(XesDensityUtils.dp2px(14));
    }

    /**
     * 组名，相邻条目组名相同时属于同一组
     */
    public abstract String getHeaderName(int pos);

    /**
     * 条目是否有组头
     */
    public abstract boolean isSticky(int pos);

    public StickyItemDecoration setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
        return this;
    }

    public StickyItemDecoration setHeaderContentColor(int color) {
        mHeaderPaint.setColor(color);
        return this;
    }

    public StickyItemDecoration setTextColor(int color) {
        mTextPaint.setColor(color);
        return this;
    }

    private boolean isFirstInGroup(int pos) {
        // A group starts at an item with a header that is either first or differs in name from the
        // previous item. Two null names count as the same group. isSticky(pos - 1) is not checked,
        // so an item after a non-sticky one with the same name does not start a group.
        return isSticky(pos) && (pos == 0 || !TextUtils.equals(getHeaderName(pos), getHeaderName(pos - 1)));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Children with no adapter position get no offset.
        outRect.top = pos != RecyclerView.NO_POSITION && isFirstInGroup(pos) ? mHeaderHeight : 0;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            // Children that are non-sticky or have no position draw nothing.
            if (pos == RecyclerView.NO_POSITION || !isSticky(pos)) {
                continue;
            }
            int bottom;
            if (i == 0) {
                // 第一个可见条目的组头吸顶，被下一组的组头顶上去
                bottom = Math.max(mHeaderHeight, child.getTop());
                // isSticky and getHeaderName can be called for pos + 1 beyond the last item, so
                // subclasses must handle that index.
                if (isSticky(pos + 1) && !TextUtils.equals(getHeaderName(pos), getHeaderName(pos + 1))) {
                    bottom = Math.min(bottom, child.getBottom());
                }
            } else if (isFirstInGroup(pos)) {
                // Later group starts draw into the gap that getItemOffsets reserved above the
                // child.
                bottom = child.getTop();
            } else {
                continue;
            }
            drawHeader(c, getHeaderName(pos), left, bottom - mHeaderHeight, right, bottom);
        }
    }

    private void drawHeader(Canvas c, String name, int left, int top, int right, int bottom) {
        c.drawRect(left, top, right, bottom, mHeaderPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text vertically by subtracting the mean of ascent and descent. Example: top
        // 0, bottom 120, ascent -40, descent 10 give a baseline of 60 + 15 = 75.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2;
        c.drawText(name == null ? "" : name, left + XesDensityUtils.dp2px(16), baseline, mTextPaint);
    }

    /**
     * 页面销毁时调用
     */
    public void onDestroy() {
        // reset returns both paints to their defaults, so the colours and text size are lost if
        // the decoration draws again after this call.
        mHeaderPaint.reset();
        mTextPaint.reset();
    }
}
