/*
 * Page indicator that paints a row of gray dots and slides one darker dot across them as a pager
 * scrolls. The fixed dots are drawn in onDraw from mItemCount, while the moving dot is a child
 * MoveView that onLayout positions from mCurrentPosition plus mPositionOffset. The radius and gap
 * are shared by the parent and MoveView, and each setter requests a layout so the size and dot
 * position follow.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

public class ViewPagerIndicator extends LinearLayout {
    // 点的数量
    private int mItemCount = 0;
    private Paint mPaint;
    private Context mContext;
    private int mPadding = 20;
    private int mRadius = 6;
    /**
     * Computed from the field defaults when the object is built; init recomputes it after
     * replacing the radius and padding with dp values, and so do both setters.
     */
    private int mDistanceBtwItem = mRadius * 2 + mPadding;
    private View mMoveView;
    private int mCurrentPosition = 0;
    private float mPositionOffset;

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * The count is set after init has run, before the view is ever measured.
     */
    public ViewPagerIndicator(Context context, int itemCount) {
        this(context, null);
        mItemCount = itemCount;
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        mRadius = XesDensityUtils.dp2px(2.3F);
        mPadding = XesDensityUtils.dp2px(4F);
        mDistanceBtwItem = mRadius * 2 + mPadding;
        // LinearLayout skips onDraw by default; this turns it on so the fixed dots get painted.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        int color = mContext.getResources().getColor(R.color.COLOR_BBBBBB);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(5);
        mMoveView = new MoveView(mContext);
        addView(mMoveView);
    }

    public void setItemCount(int itemCount) {
        this.mItemCount = itemCount;
        requestLayout();
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
        mDistanceBtwItem = mRadius * 2 + mPadding;
        requestLayout();
    }

    /**
     * One-argument overload: sets the gap between dots used in the measure and layout math, not
     * the view's own padding.
     */
    public void setPadding(int padding) {
        this.mPadding = padding;
        mDistanceBtwItem = mRadius * 2 + mPadding;
        requestLayout();
    }

    /**
     * position is the page on the left and positionOffset its fraction toward the next page. A new
     * layout moves the MoveView child to the matching spot.
     */
    public void setPositionAndOffset(int position, float positionOffset) {
        this.mCurrentPosition = position;
        this.mPositionOffset = positionOffset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example with radius 6, padding 12 and 3 items: width 12 + 24*3 = 84, height 12 + 24 =
        // 36. super.onMeasure runs first so that the MoveView child is measured.
        setMeasuredDimension(mPadding + (mRadius * 2 + mPadding) * mItemCount, mRadius * 2 + 2 * mPadding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Continuing the example at position 1, offset 0.5: left 12 + 24*1.5 = 48, right 24*2.5 =
        // 60, top 12, bottom 24. That is a 12px box centered at x 54, halfway between the dots at
        // 42 and 66.
        mMoveView.layout((int) (mPadding + mDistanceBtwItem * (mCurrentPosition + mPositionOffset)), mPadding,
                (int) (mDistanceBtwItem * (mCurrentPosition + 1 + mPositionOffset)), mRadius * 2 + mPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mItemCount; i++) {
            // Centers step by 2r + padding from r + padding; with the example values x is 18, 42
            // and 66, and y is 18.
            canvas.drawCircle(mRadius + mPadding + mRadius * 2 * i + mPadding * i, mPadding + mRadius, mRadius, mPaint);
        }
    }


    /**
     * Inner class, so it reads the outer mRadius on each measure and draw; its own mPaint shadows
     * the outer gray one.
     */
    private class MoveView extends View {
        private Paint mPaint = new Paint();

        public MoveView(Context context) {
            super(context);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(5);
            mPaint.setColor(context.getColor(R.color.COLOR_666666));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(mRadius * 2, mRadius * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
        }
    }
}
