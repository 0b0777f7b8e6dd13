/*
 * Draws a background image through a circle centred in the view that grows or shrinks over about
 * 60 frames. startOut or startIn picks the direction and resets the frame counter. Each onDraw
 * then renders the cover-scaled drawable offscreen, cuts it with a DST_IN circle mask of the
 * current radius, and invalidates itself until the radius reaches its target. An optional
 * interpolator shapes the radius over time, and the listener hears when the animation starts and
 * ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BaseInterpolator;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.lang.ref.WeakReference;

public class Photo1v6BgView extends View {
    private Bitmap bitmap;
    private float radio2 = 0f;

    boolean start = false;
    Paint mPaint = new Paint();
    Paint paint2 = new Paint();
    private Context context;

    public Photo1v6BgView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Photo1v6BgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Photo1v6BgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        mPaint.setColor(Color.RED);
        paint2.setColor(Color.CYAN);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private int frameIndex = 0;

    /**
     * onAnimationStart fires on the first animated draw, and onAnimationEnd fires on the draw
     * after the radius reaches its target, when start is cleared.
     */
    public interface AnimationListener {
        void onAnimationEnd();

        void onAnimationStart();
    }

    AnimationListener listener;

    /**
     * Reveal: the radius grows from 0 toward the view width, so the first frame shows nothing and
     * the image is fully uncovered by frame 60.
     */
    public void startOut() {
        zeroToWidth = true;
        start = true;
        radio2 = 0;
        frameIndex = 0;
        invalidate();
    }

    /**
     * Cover: the radius starts at the view width and shrinks to 0. Because this reads getWidth(),
     * the view must already be laid out.
     */
    public void startIn() {
        zeroToWidth = false;
        start = true;
        frameIndex = 0;
        radio2 = getWidth();
        mStep = getWidth() / 60;
        invalidate();
    }

    /**
     * Maps a frame to progress: time is frame/60 clamped to 0..1, then passed through the
     * interpolator if one is set. For example, frame 15 gives 0.25 when linear, and every frame
     * past 60 stays at 1.
     */
    private float getInterpolation(int frame) {
        float time = frame * 1.0f / 60f;
        if (time < 0.0f) {
            time = 0.0f;
        } else if (time > 1.0f) {
            time = 1.0f;
        }

        if (mInterpolator != null) {
            return mInterpolator.getInterpolation(time);
        } else {
            return time;
        }
    }

    private static final int TOTAL_FRAMES = 60;

    public void setInterpolator(BaseInterpolator Interpolator) {
        mInterpolator = Interpolator;
    }

    PorterDuffXfermode porterDuffXfermode;
    private BaseInterpolator mInterpolator;

    private Rect mSrcRect, mDestRect;

    /**
     * Only clears the flag: the next onDraw returns before drawing any content, no more frames are
     * scheduled, and onAnimationEnd is not called.
     */
    public void stop() {
        start = false;
    }

    int onWidth;
    int onHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The offscreen image and the mask bitmaps are sized from these values, so drawing needs a
        // layout pass to have run first.
        onWidth = w;
        onHeight = h;
    }

    /**
     * 是否是从0~width 逐渐放大
     */
    private boolean zeroToWidth = true;

    /**
     * 步进值
     */
    private int mStep = 5;

    public void setColor(int color) {
        this.color = color;
    }

    private int color = 0xFFFFCC44;

    @Override
    protected void onDraw(Canvas canvas) {
        if (!start) {
            return;
        }

        Drawable drawable = getDrawable();

        final int intrinsicWidth = drawable.getIntrinsicWidth();
        final int intrinsicHeight = drawable.getIntrinsicHeight();
        frameIndex++;
        Bitmap newb;
        if (drawable != null) {
            newb = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(newb);
            // Cover scaling: the larger ratio fills both dimensions. For example, a 200x200
            // drawable in a 400x300 view scales by max(2, 1.5) = 2 to 400x400, and the 100 px that
            // overflow the bottom are clipped.
            float scale = Math.max(onWidth * 1f / intrinsicWidth, onHeight * 1f / intrinsicHeight);
            drawable.setBounds(0, 0, (int) (intrinsicWidth * scale), (int) (scale * intrinsicHeight));
            drawable.draw(canvas2);

            // 用圆形遮罩裁剪背景
            Bitmap maskBitmap = getBitmap();
            mPaint.reset();
            mPaint.setFilterBitmap(false);
            // DST_IN keeps the image only where the mask is opaque, that is, inside the black
            // circle of radius radio2.
            mPaint.setXfermode(mXfermode);
            canvas2.drawBitmap(maskBitmap, 0, 0, mPaint);
            canvas.drawBitmap(newb, 0, 0, null);
            mPaint.setXfermode(null);
        } else {
            newb = null;
        }
        mPaint.setXfermode(null);
        canvas.drawBitmap(newb, 0, 0, mPaint);

        // Outward, a radius of 0 means this is the first frame after startOut; inward, frameIndex
        // is 1 on the first frame after startIn.
        if (zeroToWidth ? radio2 == 0 : frameIndex == 1) {
            if (listener != null) {
                listener.onAnimationStart();
            }
        }
        // Each frame recomputes the radius from frameIndex and schedules another draw until the
        // radius reaches the width (or 0 when inward). For example, linear frame 30 of 60 on a
        // 400 px view gives radius 200. After that it stops and reports the end.
        if (zeroToWidth ? radio2 < getWidth() : radio2 > 0) {
            float progress = getInterpolation(frameIndex);
            radio2 = getWidth() * (zeroToWidth ? progress : 1 - progress);
            invalidate();
        } else {
            start = false;
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }

    }

    private WeakReference<Bitmap> mWeakBitmap;


    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Builds a fresh view-sized mask on each frame: transparent except for an anti-aliased opaque
     * circle at the centre with radius radio2.
     */
    private Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        canvas.drawCircle(onWidth / 2, onHeight / 2, radio2, paint);
        return bitmap;
    }


    /**
     * Returns a new bitmap of the same size with 30 px rounded corners. The rounded rectangle is
     * drawn first, then SRC_IN paints the source only where it overlaps. The input bitmap is only
     * read.
     */
    public Bitmap toRoundCorner(Bitmap bitmap) {
        //创建与原图同尺寸的bitmap
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = 30;
        paint.setAntiAlias(true);//抗锯齿
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//SRC_IN只显示交集部分
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @DrawableRes
    private int mDrawableId;

    public void setDrawable(@DrawableRes int mDrawableId) {
        this.mDrawableId = mDrawableId;
    }

    private Drawable mDrawable;

    /**
     * A null argument is ignored, so once a Drawable is set, the resource-id path is not used
     * again.
     */
    public void setDrawable(Drawable mDrawable) {
        if (mDrawable != null) {
            this.mDrawable = mDrawable;
        }
    }

    /**
     * Precedence: an explicitly set Drawable, then a non-zero resource id, then the default
     * group-photo background. onDraw calls this on every frame, so the resource paths are looked
     * up each time.
     */
    public Drawable getDrawable() {
        if (mDrawable != null) {
            return mDrawable;
        }
        if (mDrawableId != 0) {
            return ResourcesCompat.getDrawable(context.getResources(), mDrawableId, null);
        }
        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_group3v3_photo_bg, null);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }
}
