/*
 * An ImageView whose zoom, pan and tap handling lives in a PhotoViewAttacher created in the
 * constructor; the view's own setters forward to it.
 */
package com.evrirex.lib.imageprocessor.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放、双击放大的图片
 */
public class PhotoView extends AppCompatImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can call setImageDrawable before attacher is assigned, so the
        // null check guards that call. Later calls reset the fit and zoom for the new image.
        if (attacher != null) {
            attacher.update();
        }
    }

    /**
     * Adds to the current rotation, around the view's center.
     */
    public void setRotationBy(float degrees) {
        attacher.setRotationBy(degrees);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
}
