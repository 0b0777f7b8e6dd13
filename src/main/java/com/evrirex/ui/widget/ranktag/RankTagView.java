/*
 * Draws a small single-line rank badge in white text on a rounded, rank-dependent background. It
 * also reports the laid-out width to a listener each time that width changes. The constructor
 * applies fixed styling and a default background. Callers then use setRank to recolor the badge
 * and setOnDrawCopletedListener to get the width.
 */
package com.evrirex.ui.widget.ranktag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 排行标签：前三名金、银、铜底色，其余灰色；布局完成后回调宽度
 */
public class RankTagView extends AppCompatTextView {

    /**
     * Indexed by rank minus one, so only ranks 1 to 3 get a colour from this table.
     */
    private static final int[] RANK_COLORS = {Color.parseColor("#FFFFB400"), Color.parseColor("#FFB4BCC8"),
            Color.parseColor("#FFD8925A")};
    private OnDrawCopletedListener onDrawCopletedListener;
    /**
     * -1 means no width has been reported yet, so the first layout with a listener always fires.
     */
    private int lastWidth = -1;

    public RankTagView(Context context) {
        this(context, null);
    }

    public RankTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setSingleLine();
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // Rank 0 is out of range, so the badge starts with the fallback background.
        setRank(0);
    }

    /**
     * @param rank 名次，从1开始
     */
    public void setRank(int rank) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        // For example, rank 2 picks RANK_COLORS[1], while rank 0 or rank 4 uses the fallback
        // colour.
        background.setColor(rank >= 1 && rank <= RANK_COLORS.length ? RANK_COLORS[rank - 1]
                : Color.parseColor("#FF9AA2AD"));
        setBackground(background);
    }

    public void setOnDrawCopletedListener(OnDrawCopletedListener listener) {
        this.onDrawCopletedListener = listener;
        // The reset makes the new listener receive the current width on the next layout, even if
        // the width has not changed.
        lastWidth = -1;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listener is only called when the width differs from the last reported width, so
        // repeated layouts at the same size stay silent.
        if (onDrawCopletedListener != null && getWidth() != lastWidth) {
            lastWidth = getWidth();
            onDrawCopletedListener.onDrawCompleted(getWidth());
        }
    }

    public interface OnDrawCopletedListener {
        void onDrawCompleted(int viewWidth);
    }
}
