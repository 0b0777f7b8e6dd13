/*
 * Animates a circular reveal of a background drawable. Each frame draws the drawable, scaled to
 * cover the view, into an offscreen bitmap, then masks it with a centred filled circle using
 * DST_IN so only the part inside the circle stays, and draws the result. startOut grows the circle
 * radius from 0 to the view width and startIn shrinks it from the width to 0, over 60 frames whose
 * progress an optional interpolator can reshape. onDraw advances one frame per pass and calls
 * invalidate to schedule the next, while the AnimationListener hears of the first frame and of the
 * end.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;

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

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.lang.ref.WeakReference;

public class Photo1v6BgView extends View {

    AnimationListener listener;
    int onWidth, onHeight;
    private Drawable mDrawable;
    @DrawableRes
    private int mDrawableId;
    /**
     * Gate for onDraw: while it is false the view draws nothing at all, not even the last frame.
     */
    boolean start = false;
    Paint mPaint = new Paint();
    Paint paint2 = new Paint();
    private Bitmap bm;
    PorterDuffXfermode porterDuffXfermode;
    private Rect mSrcRect;
    private Rect mDestRect;
    private BaseInterpolator mInterpolator;    //插值器
    private static final int TOTAL_FRAMES = 60; //总帧数
    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Frame counter and current circle radius in pixels; onDraw increments frameIndex before using
     * it and recomputes radio2 from it.
     */
    private int frameIndex = 0;
    private float radio2 = 0;
    private int mStep = 5;
    private boolean zeroToWidth = true;
    private int color = 0xffffcc44;

    public Photo1v6BgView(Context context) {
        super(context);
        init();
        this.context = context;
    }

    public Photo1v6BgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        this.context = context;
    }

    public Photo1v6BgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        this.context = context;
    }

    private WeakReference<Bitmap> mWeakBitmap;

    private void init() {
        mPaint.setColor(Color.RED);
        paint2.setColor(Color.CYAN);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        setLayerType(LAYER_TYPE_SOFTWARE, null);//使用软件绘制，保证混合模式生效
    }

    /**
     * Resets the counter and radius to 0, so the next onDraw counts frame 1, fires
     * onAnimationStart and grows the circle toward the width.
     */
    public void startOut() {
        zeroToWidth = true;
        start = true;
        radio2 = 0f;
        frameIndex = 0;
        invalidate();
    }

    /**
     * Starts from a full-width radius, so the first frame shows the circle at that size before it
     * begins to shrink. If this is called before layout, the width is 0 and the run ends on its
     * first frame.
     */
    public void startIn() {
        zeroToWidth = false;
        start = true;
        frameIndex = 0;
        radio2 = getWidth();
        mStep = getWidth() / TOTAL_FRAMES;
        invalidate();
    }

    private float getInterpolation(int currentFrame) {
        // Maps a frame to linear progress clamped to 0..1 (for example, frame 15 of 60 gives
        // 0.25), then passes it through the interpolator when one is set. Frames past 60 stay at
        // 1.
        float input = (float) currentFrame * 1.0f / (float) TOTAL_FRAMES;
        if (input < 0.0f)
            input = 0.0f;
        if (input > 1.0f)
            input = 1.0f;

        float offset = input;
        if (mInterpolator != null) {
            offset = mInterpolator.getInterpolation(input); //进行插值计算
        }
        return offset;
    }

    public void setInterpolator(BaseInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Only clears the flag: the next onDraw returns early, so the view goes blank and
     * onAnimationEnd is not called.
     */
    public void stop() {
        start = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for sizing the offscreen and mask bitmaps in onDraw and getBitmap.
        onWidth = w;
        onHeight = h;
    }

    private Context context;

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!start) {
            return;
        }
        // Resolved on each draw, so a drawable or resource id set during a run shows from the next
        // frame.
        Drawable drawable = getDrawable();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bgbitmap = null;
        frameIndex++;
        if (drawable != null) {
            Bitmap tagBitmap = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
            bgbitmap = tagBitmap;
            Canvas tagCanvas = new Canvas(tagBitmap);
            float zoomScaleWidth = onWidth * 1.0f / w;
            float zoomScaleHeight = onHeight * 1.0f / h;
            // Picks the larger ratio so the drawable covers the whole view; it is drawn from the
            // top-left and cropped at the bitmap edge. For example, a 600x400 view with a 300x300
            // drawable gives ratios 2.0 and 1.33 and bounds of 600x600, so the bottom 200 px fall
            // outside.
            float finalZoomScale = Math.max(zoomScaleWidth, zoomScaleHeight);
            drawable.setBounds(0, 0, (int) (w * finalZoomScale), (int) (h * finalZoomScale));
            drawable.draw(tagCanvas);

            Bitmap desBitmap = getBitmap();
            mPaint.reset();
            mPaint.setFilterBitmap(false);
            // The drawable is already in the bitmap as the destination, so DST_IN keeps its pixels
            // only where the mask circle is opaque and clears the rest.
            mPaint.setXfermode(mXfermode);
            tagCanvas.drawBitmap(desBitmap, 0, 0, mPaint);
            canvas.drawBitmap(tagBitmap, 0, 0, null);
            mPaint.setXfermode(null);
        }

        mPaint.setXfermode(null);
        canvas.drawBitmap(bgbitmap, 0, 0, mPaint);

        // frameIndex is 1 on the first frame after startOut or startIn, so onAnimationStart fires
        // once at the beginning of that run.
        if (frameIndex == 1) {
            if (listener != null) {
                listener.onAnimationStart();
            }
        }
        // The radius follows width times progress (or width times remaining progress after
        // startIn). For example, a 600 px width at frame 30 gives 300 with linear progress. At
        // frame 60 radio2 reaches the width (or 0), so the following frame ends the run and fires
        // onAnimationEnd.
        if (zeroToWidth ? radio2 < getWidth() : radio2 > 0) {
            radio2 = zeroToWidth ? getWidth() * getInterpolation(frameIndex)
                    : getWidth() * (1f - getInterpolation(frameIndex));
            invalidate();
        } else {
            start = false;
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Builds a view-sized transparent bitmap with an opaque black circle centred in it at the
     * current radio2; only its alpha matters when it is used as the mask.
     */
    private Bitmap getBitmap() {
        Bitmap bm1 = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bm1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        canvas2.drawCircle(onWidth / 2, onHeight / 2, radio2, paint);

        return bm1;
    }


    /**
     * 绘制圆角
     *
     * @param bitmap 要绘制的图片
     */
    public Bitmap toRoundCorner(Bitmap bitmap) {
        // Draws an opaque rounded rectangle with 30 px corner radii, then draws the bitmap with
        // SRC_IN, so the new bitmap keeps the source pixels only inside the rounded shape and its
        // corners stay transparent. The passed bitmap is only read.
        Bitmap roundPhotoBitmap = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundPhotoBitmap);
        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, 30, 30, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundPhotoBitmap;
    }

    public void setDrawable(@DrawableRes int drawable) {
        this.mDrawableId = drawable;
    }

    /**
     * A null argument is ignored, keeping any drawable set before.
     */
    public void setDrawable(Drawable drawable) {
        if (drawable != null) {
            this.mDrawable = drawable;
        }
    }

    /**
     * Lookup order is the Drawable set directly, then a non-zero resource id, then the default
     * background resource. The resource paths use the context field, which every constructor
     * assigns.
     */
    public Drawable getDrawable() {
        if (mDrawable != null) {
            return mDrawable;
        }
        if (mDrawableId != 0) {
            return ResourcesCompat.getDrawable(context.getResources(), mDrawableId, null);
        } else {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_group3v3_photo_bg, null);
        }
    }


    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }
}
