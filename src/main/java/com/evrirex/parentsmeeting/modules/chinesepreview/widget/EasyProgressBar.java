/*
 * A static progress bar view drawn from three optional drawables read from XML attributes: a
 * track, a fill and a thumb. Measuring and drawing are delegated to a SizeInterface and a
 * DrawInterface. Both default to one DefaultImpl per view and fall back to it when set to null.
 * Progress is kept within 0 to maxProgress, and maxProgress is at least 10, so getFloatProgress
 * stays between 0 and 1. The default drawer lays the track and fill between the start and end
 * offsets, and moves the thumb across the full padded width.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.chinesepreview.R;

/**
 * 静态自定义progress    目前暂定 高度 外部完全控制，宽度最小240，外部可控制 自带场景偏移
 */
public class EasyProgressBar extends View {
    /**
     * The fallback for both interfaces. Passing null to either setter restores it.
     */
    private DefaultImpl defaultImpl = new DefaultImpl();
    private SizeInterface sizeInterface = defaultImpl;
    private DrawInterface drawInterface = defaultImpl;
    /**
     * Always kept within 0..maxProgress by the constructor and by setProgress.
     */
    private int nowProgress;
    /**
     * Raised to at least 10 in the constructor and never changed later, so dividing by it in
     * getFloatProgress cannot hit zero.
     */
    private int maxProgress;

    public EasyProgressBar(Context context) {
        this(context, null);
    }

    public EasyProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Drawable thumbImage;
    private Drawable mainProgress;
    private Drawable moveProgress;
    /**
     * Inset from the left padding where the track and fill begin. The thumb ignores it.
     */
    private int offsetStart;
    /**
     * Inset from the right padding where the track ends; the fill's full length also stops here.
     */
    private int offsetRight;//end
    /**
     * 进度条相对拖动点的纵向偏移
     */
    private int offsetImage;

    public EasyProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All attributes are read before recycle; the drawables and sizes are kept in fields.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EasyProgressBar);
        nowProgress = typedArray.getInt(R.styleable.EasyProgressBar_nowProgress, 0);
        maxProgress = typedArray.getInt(R.styleable.EasyProgressBar_maxProgress, 100);
        thumbImage = typedArray.getDrawable(R.styleable.EasyProgressBar_thumbImage);
        mainProgress = typedArray.getDrawable(R.styleable.EasyProgressBar_mainProgress);
        moveProgress = typedArray.getDrawable(R.styleable.EasyProgressBar_moveProgress);
        offsetStart = typedArray.getDimensionPixelSize(R.styleable.EasyProgressBar_offsetStart, 0);
        offsetRight = typedArray.getDimensionPixelSize(R.styleable.EasyProgressBar_offsetRight, 0);
        offsetImage = typedArray.getDimensionPixelSize(R.styleable.EasyProgressBar_offsetImage, 0);
        typedArray.recycle();
        // An attribute max of 5 becomes 10. The current value is then clamped against this
        // corrected max, so a start value of 50 becomes 10.
        if (maxProgress < 10) {
            maxProgress = 10;
        }
        if (nowProgress < 0) {
            nowProgress = 0;
        }
        if (nowProgress > maxProgress) {
            nowProgress = maxProgress;
        }
    }

    /**
     * null restores the default. requestLayout is needed because only onMeasure consults this
     * interface.
     */
    public EasyProgressBar setSizeInterface(SizeInterface sizeInterface) {
        if (this.sizeInterface != sizeInterface) {
            this.sizeInterface = sizeInterface;
        }
        if (this.sizeInterface == null) {
            this.sizeInterface = defaultImpl;
        }
        requestLayout();
        return this;
    }

    /**
     * invalidate is enough here, because the draw interface affects only drawing.
     */
    public EasyProgressBar setDrawInterface(DrawInterface drawInterface) {
        if (this.drawInterface != drawInterface) {
            this.drawInterface = drawInterface;
        }
        if (this.drawInterface == null) {
            this.drawInterface = defaultImpl;
        }
        invalidate();
        return this;
    }

    /**
     * With max 100, a value of 150 becomes 100 and -5 becomes 0. Only a redraw is requested, since
     * the default size does not depend on progress.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        nowProgress = progress > maxProgress ? maxProgress : progress;
        invalidate();
    }

    public int getProgress() {
        return nowProgress;
    }

    /**
     * A fraction from 0 to 1, for example 25 / 100 = 0.25. It is used to place the fill end and
     * the thumb.
     */
    public float getFloatProgress() {
        return (float) nowProgress / maxProgress;
    }

    public int getOffsetStart() {
        return offsetStart;
    }

    public int getOffsetRight() {
        return offsetRight;
    }

    public int getOffsetImage() {
        return offsetImage;
    }

    public Drawable getThumbImage() {
        return thumbImage;
    }

    public Drawable getMainProgress() {
        return mainProgress;
    }

    public Drawable getMoveProgress() {
        return moveProgress;
    }

    /**
     * Reused on every measure pass: index 0 holds the width and index 1 the height. A
     * SizeInterface must write both.
     */
    private int[] sizeValues = new int[2];

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The interface fills sizeValues, and setMeasuredDimension must follow within onMeasure.
        sizeInterface.onSize(this, widthMeasureSpec, heightMeasureSpec, sizeValues);
        setMeasuredDimension(sizeValues[0], sizeValues[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInterface.onDraw(this, canvas);
    }

    /**
     * Default sizing and drawing. It is public so that subclasses such as a tip drawer can extend
     * it and call super.
     */
    public static class DefaultImpl implements SizeInterface, DrawInterface {
        /**
         * Minimum width used only when the parent gives no width constraint.
         */
        static final int UNSPECIFIED_WIDTH = 240;
        /**
         * A scratch rectangle that is overwritten for each drawable drawn and reused by
         * subclasses. It holds no state between calls.
         */
        protected Rect bounds = new Rect();

        /**
         * Null drawables are skipped, and the result is 0 when all are null. A drawable with no
         * intrinsic width reports -1, which Math.max also turns into 0.
         */
        public int maxDrawableWidth(Drawable... drawables) {
            int maxWidth = 0;
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    maxWidth = Math.max(drawable.getIntrinsicWidth(), maxWidth);
                }
            }
            return maxWidth;
        }

        public int maxDrawableHeight(Drawable... drawables) {
            int height = 0;
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    height = Math.max(drawable.getIntrinsicHeight(), height);
                }
            }
            return height;
        }

        @Override
        public void onSize(EasyProgressBar easyProgressBar, int widthMeasureSpec, int heightMeasureSpec, int[] sizeValues) {
            Drawable mainProgress = easyProgressBar.getMainProgress();
            Drawable moveProgress = easyProgressBar.getMoveProgress();
            Drawable thumbImage = easyProgressBar.getThumbImage();
            int maxWidth = maxDrawableWidth(thumbImage, mainProgress, moveProgress);
            int maxHeight = maxDrawableHeight(thumbImage, mainProgress, moveProgress);
            int start = easyProgressBar.getOffsetStart();
            int end = easyProgressBar.getOffsetRight();
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // EXACTLY and AT_MOST widths take the given size as-is. For UNSPECIFIED, a widest
            // drawable of 40 with start 10, end 10 and no padding gives 60, and max with 240 gives
            // 240.
            sizeValues[0] = widthSize;
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                sizeValues[0] = Math.max(UNSPECIFIED_WIDTH, maxWidth + start + end + easyProgressBar.getPaddingLeft() + easyProgressBar.getPaddingRight());
            }
            // EXACTLY uses the given height. AT_MOST caps the content height: tallest drawable 30
            // plus padding 4 + 4 is 38, and a limit of 100 keeps 38. UNSPECIFIED uses 38 directly.
            sizeValues[1] = heightSize;
            if (heightMode == MeasureSpec.AT_MOST) {
                sizeValues[1] = Math.min(maxHeight + easyProgressBar.getPaddingTop() + easyProgressBar.getPaddingBottom(), heightSize);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                sizeValues[1] = maxHeight + easyProgressBar.getPaddingTop() + easyProgressBar.getPaddingBottom();
            }
        }

        @Override
        public void onDraw(EasyProgressBar easyProgressBar, Canvas canvas) {
            Drawable mainProgress = easyProgressBar.getMainProgress();
            Drawable moveProgress = easyProgressBar.getMoveProgress();
            Drawable thumbImage = easyProgressBar.getThumbImage();
            int maxWidth = maxDrawableWidth(thumbImage, mainProgress, moveProgress);
            int maxHeight = maxDrawableHeight(thumbImage, mainProgress, moveProgress);
            //虚拟进度条，最小240 宽度为 start 开始，end 结束点
            int start = easyProgressBar.getOffsetStart();
            int end = easyProgressBar.getOffsetRight();
            int image = easyProgressBar.getOffsetImage();
            // Despite the name, this is the vertical centre line of the tallest drawable, measured
            // up from the bottom padding: 38 - 4 - 30 / 2 = 19. Anchoring to the bottom leaves any
            // extra height above the bar.
            int top = easyProgressBar.getMeasuredHeight() - easyProgressBar.getPaddingBottom() - maxHeight / 2;
            if (mainProgress != null) {//主进度条
                // The track spans from left padding + start to width - right padding - end. It is
                // centred on top + offsetImage.
                this.bounds.left = easyProgressBar.getPaddingLeft() + start;
                this.bounds.right = easyProgressBar.getMeasuredWidth() - easyProgressBar.getPaddingRight() - end;

                this.bounds.top = top + image - mainProgress.getIntrinsicHeight() / 2;
                this.bounds.bottom = top + image + mainProgress.getIntrinsicHeight() / 2;
                mainProgress.setBounds(this.bounds);
                mainProgress.draw(canvas);
            }
            if (moveProgress != null) {//移动进度条
                // The fill length is the track length times the progress fraction. With width 300,
                // no padding and start = end = 20, the track is 260 long, and at 0.5 the fill runs
                // from 20 to 150.
                int needDraw = (easyProgressBar.getMeasuredWidth() - easyProgressBar.getPaddingLeft()
                        - easyProgressBar.getPaddingRight() - start - end);
                this.bounds.left = easyProgressBar.getPaddingLeft() + start;
                this.bounds.right = (int) (this.bounds.left + needDraw * easyProgressBar.getFloatProgress());

                this.bounds.top = top + image - moveProgress.getIntrinsicHeight() / 2;
                this.bounds.bottom = top + image + moveProgress.getIntrinsicHeight() / 2;
                moveProgress.setBounds(this.bounds);
                moveProgress.draw(canvas);
            }
            if (thumbImage != null) {//点
                // The thumb travels over the full padded width minus its own width, so at 100% its
                // right edge meets the right padding. With width 300 and a 30-wide thumb at 0.5,
                // its left edge is at 135.
                int needDraw = (easyProgressBar.getMeasuredWidth() - easyProgressBar.getPaddingLeft()
                        - easyProgressBar.getPaddingRight() - thumbImage.getIntrinsicWidth());
                this.bounds.left = (int) (easyProgressBar.getPaddingLeft() + needDraw * easyProgressBar.getFloatProgress());
                this.bounds.right = this.bounds.left + thumbImage.getIntrinsicWidth();

                // The thumb is centred on top itself and is not shifted by offsetImage as the bars
                // are.
                this.bounds.top = top - thumbImage.getIntrinsicHeight() / 2;
                this.bounds.bottom = top + thumbImage.getIntrinsicHeight() / 2;
                thumbImage.setBounds(this.bounds);
                thumbImage.draw(canvas);
            }
        }
    }

    /**
     * Implementations write the measured width to sizes[0] and the height to sizes[1].
     */
    public interface SizeInterface {
        void onSize(EasyProgressBar easyProgressBar, int widthMeasureSpec, int heightMeasureSpec, int[] sizes);
    }

    /**
     * Called from the view's onDraw after the base View drawing.
     */
    public interface DrawInterface {
        void onDraw(EasyProgressBar easyProgressBar, Canvas canvas);
    }

}
