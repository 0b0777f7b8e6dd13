/*
 * Adds zoom, pan and tap handling to an ImageView by driving its image matrix. The shown matrix is
 * baseMatrix, which fits the drawable in the view, followed by suppMatrix, which holds the user's
 * zoom, pan and rotation. update rebuilds the first and clears the second. Detector callbacks
 * change suppMatrix and then call checkAndDisplayMatrix, which re-centers or clamps the image and
 * pushes the combined matrix to the view.
 */
package com.evrirex.lib.imageprocessor.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上手势缩放：双指缩放、双击放大/还原、拖动放大后的图片，单击回调点击位置
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Zoom limits relative to the fitted image: 1 is fit size, 2 is the double-tap step and 3 is
     * the pinch maximum.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's transform on top of baseMatrix. Its scale is what getScale reports, so 1 means
     * not zoomed.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Rebuilt by getDrawMatrix on each call; displayRect is likewise one shared object that
     * changes on every getDisplayRect call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnViewTapListener onViewTapListener;
    private OnPhotoTapListener onPhotoTapListener;
    private GestureDetector.OnDoubleTapListener doubleTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Skips the step when already at a limit and the pinch pushes further, e.g. scale
                // 3 with factor 1.1; pinching back in is still allowed.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the target, e.g. scale 2.8 with factor 1.2 wants 3.36 and is held at
                    // 3, so the matrix is scaled by 3 / 2.8.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is ignored during a pinch so the two gestures do not both move the
                // image.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }
        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A listener set through setOnDoubleTapListener replaces the built-in single-tap
                // and double-tap handling entirely.
                if (doubleTapListener != null) {
                    return doubleTapListener.onSingleTapConfirmed(e);
                }
                onSingleTap(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    return doubleTapListener.onDoubleTap(e);
                }
                // Toggles between 2 and 1: below 2 it jumps to 2, otherwise back to fit, zooming
                // around the tap point.
                float scale = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                setScale(scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(e);
            }
        });
    }

    private void onSingleTap(MotionEvent e) {
        RectF rect = getDisplayRect();
        // A tap inside the image goes only to the photo listener; a tap outside it, or with no
        // photo listener, goes to the view listener.
        if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
            // Example: with the image shown at left 100 and width 400, a tap at x 300 reports 0.5.
            onPhotoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                    (e.getY() - rect.top) / rect.height());
            return;
        }
        if (onViewTapListener != null) {
            onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
        }
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Takes the length of the first column, so the value stays the zoom factor after
        // setRotationBy; a zoom of 2 rotated 90 degrees still reads 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focusX, float focusY) {
        float current = getScale();
        // Scales by a ratio to reach the absolute value, e.g. going from 1.5 to 2 multiplies by
        // about 1.333; the MIN and MAX limits are not applied here.
        suppMatrix.postScale(scale / current, scale / current, focusX, focusY);
        checkAndDisplayMatrix();
    }

    /**
     * 绕View中心再旋转degrees度
     */
    public void setRotationBy(float degrees) {
        suppMatrix.postRotate(degrees, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        checkAndDisplayMatrix();
    }

    /**
     * 当前图片在View中的位置
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's bounds through the base and then the user matrix to get where the
        // image lands in view coordinates.
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * 图片不留白边：比View小时居中，比View大时不拖出边界
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            // Per axis: an image narrower than the view is centered. A wider one moves back only
            // if an edge has come inside, e.g. width 400 in a 300 view with left at 20 shifts by
            // -20.
            float dx = rect.width() <= width ? (width - rect.width()) / 2 - rect.left
                    : (rect.left > 0 ? -rect.left : (rect.right < width ? width - rect.right : 0));
            float dy = rect.height() <= height ? (height - rect.height()) / 2 - rect.top
                    : (rect.top > 0 ? -rect.top : (rect.bottom < height ? height - rect.bottom : 0));
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * 图片按View大小居中适配(FIT_CENTER)，缩放还原
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        baseMatrix.reset();
        // With no drawable of positive size, or before layout, baseMatrix stays identity;
        // onLayoutChange calls update again once the size is known.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && width > 0 && height > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        imageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // While zoomed in, the parent is asked not to intercept, so a drag pans the image; at
            // fit size the parent may take the swipe.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Claiming ACTION_DOWN keeps the rest of the gesture coming here even if no detector has
        // acted yet.
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Only a real change of bounds refits the image, which also clears any user zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    /**
     * 替换默认的单击、双击处理
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * x、y为点击处在图片中的相对位置(0到1)
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
