/*
 * Reveals or hides a drawable through a circle that grows from, or shrinks toward, the view's
 * centre. On each frame, the drawable is drawn, scaled to cover the view, into an offscreen
 * bitmap. A black-circle mask then cuts it using DST_IN, the result is painted, and the view is
 * re-invalidated until the radius reaches its end value. startOut and startIn set the direction
 * and reset the frame counter. onDraw advances the radius over 60 frames through an optional
 * interpolator, and a listener is told when the run begins and ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
    boolean start = false;
    Paint mPaint = new Paint();
    Paint paint2 = new Paint();
    int onWidth;
    int onHeight;
    AnimationListener listener;
    private Bitmap bm;

    PorterDuffXfermode porterDuffXfermode;
    private Drawable mDrawable;
    private Rect mSrcRect;
    private Rect mDestRect;
    private WeakReference<Bitmap> mWeakBitmap;
    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    @DrawableRes
    private int mDrawableId;

    public Photo1v6BgView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private Context context;

    public Photo1v6BgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Photo1v6BgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Renders this view through a software layer; the masking itself happens on offscreen bitmap
     * canvases created in onDraw.
     */
    private void init() {
        mPaint.setColor(0xFFFF0000);
        paint2.setColor(0xFF00FFFF);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * A radius of 0 masks everything away on the first frame, so the drawable appears from the
     * second frame on.
     */
    public void startOut() {
        zeroToWidth = true;
        start = true;
        radio2 = 0;
        frameIndex = 0;
        invalidate();
    }

    /**
     * The radius starts at the full view width read here, so the view must already be laid out.
     */
    public void startIn() {
        zeroToWidth = false;
        start = true;
        frameIndex = 0;
        radio2 = getWidth();
        mStep = getWidth() / TOTAL_FRAMES;

        invalidate();
    }

    /**
     * Maps a frame number to progress in [0,1] before any interpolator is applied: frame 30 gives
     * 30/60 = 0.5, and frame 61 or later clamps to 1.
     */
    private float getInterpolation(int index) {
        float input = index * 1.0f / TOTAL_FRAMES;
        if (input < 0) {
            input = 0;
        } else if (input > 1) {
            input = 1;
        }

        if (mInterpolator != null) {
            return mInterpolator.getInterpolation(input);
        }

        return input;
    }

    private BaseInterpolator mInterpolator;

    /**
     * 设置插值器
     *
     * @param interpolator 插值器
     */
    public void setInterpolator(BaseInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Only clears the flag: the next onDraw draws nothing, does not invalidate again and fires no
     * end callback.
     */
    public void stop() {
        start = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These sizes set the dimensions of both the content bitmap and the circle mask, so the
        // two line up pixel for pixel under DST_IN.
        onWidth = w;
        onHeight = h;
    }

    private static final int TOTAL_FRAMES = 60;
    private int frameIndex = 0;
    /**
     * Mask radius in pixels; onDraw updates it after drawing, so each frame shows the radius
     * computed on the previous frame.
     */
    private float radio2 = 0;
    private int mStep = 5;
    private boolean zeroToWidth = true;

    public void setColor(int color) {
        this.color = color;
    }

    private int color = 0xFFFFCC44;

    @Override
    protected void onDraw(Canvas canvas) {
        if (!start) {
            return;
        }
        Bitmap bitmap = null;
        Drawable drawable = getDrawable();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Incremented before the callback check, so the first frame of a run sees frameIndex 1.
        frameIndex++;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bitmap);
            float sx = onWidth * 1.0f / w;
            float sy = onHeight * 1.0f / h;

            // scale to cover the whole view
            float scale = Math.max(sx, sy);

            // Compound assignment converts back to int, so fractional scaled sizes are truncated.
            w *= scale;
            h *= scale;

            drawable.setBounds(0, 0, w, h);
            drawable.draw(mCanvas);

            //设置蒙板混合模式并应用到画布上
            Bitmap bg = getBitmap();

            mPaint.reset();
            mPaint.setFilterBitmap(false);
            // DST_IN keeps the drawn drawable only where the mask bitmap is opaque, that is,
            // inside the black circle; everything outside becomes transparent.
            mPaint.setXfermode(mXfermode);
            mCanvas.drawBitmap(bg, 0, 0, mPaint);
            canvas.drawBitmap(bitmap, 0, 0, null);
            mPaint.setXfermode(null);
        }
        mPaint.setXfermode(null);

        canvas.drawBitmap(bitmap, 0, 0, mPaint);

        // Outward, the start callback fires only while the radius is still exactly 0; inward, on the first frame.
        if ((zeroToWidth ? radio2 == 0 : frameIndex == 1) && listener != null) {
            listener.onAnimationStart();
        }

        // With no interpolator, the radius grows linearly to the view width (or shrinks to 0 when
        // inward) at frame 60, where the animation stops and the end callback fires.
        if (zeroToWidth ? radio2 < getWidth() : radio2 > 0) {
            // Progress comes from the already-incremented frame index, so the update at frame 60
            // sets the exact end radius, which the following frame draws before stopping.
            float progress = getInterpolation(frameIndex);
            radio2 = getWidth() * (zeroToWidth ? progress : 1 - progress);
            invalidate();
        } else {
            // Reached once the radius has met or passed its target; nothing animates again until
            // startOut or startIn is called.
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

    private Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(onWidth, onHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        // Integer halves drop the odd pixel, so a width of 301 centres the circle at x = 150.
        canvas.drawCircle(onWidth / 2, onHeight / 2, radio2, paint);
        return bitmap;
    }

    /**
     * Returns a new bitmap of the same size holding the input clipped to a rectangle with 30-pixel
     * corner radii: the rounded rectangle is drawn first, then SRC_IN draws the input only where
     * that shape is opaque.
     */
    public Bitmap toRoundCorner(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 30;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    public void setDrawable(@DrawableRes int id) {
        mDrawableId = id;
    }

    /**
     * Null is ignored, so a Drawable set earlier stays in effect and still takes precedence over
     * any resource id.
     */
    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        mDrawable = drawable;
    }

    /**
     * Precedence: a Drawable set directly, then a resource id, then the module's default
     * background; the resource lookup runs on every call, and onDraw calls this once per frame.
     */
    public Drawable getDrawable() {
        if (mDrawable != null) {
            return mDrawable;
        } else if (mDrawableId != 0) {
            return ResourcesCompat.getDrawable(context.getResources(), mDrawableId, null);
        } else {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_group3v3_photo_bg, null);
        }
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks are made from onDraw, so they run on the UI thread during drawing.
     */
    public interface AnimationListener {
        /**
         * 动画结束
         */
        void onAnimationEnd();

        /**
         * 动画开始
         */
        void onAnimationStart();
    }
}
