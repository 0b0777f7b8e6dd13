/*
 * Applies a scale and rotation received from elsewhere to the photo, clamping the scale to a
 * settable range (1 to 3 by default) and scaling around the view's centre.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.lib.imageprocessor.photoview.PhotoView;

/**
 * 拍照上讲的照片：按老师端的缩放和旋转显示，缩放限在最小、最大之间
 */
public class PhotoUpStagePhotoView extends PhotoView {
    private float mMinimumScale = 1f;
    private float mMaximumScale = 3f;

    public PhotoUpStagePhotoView(Context context) {
        super(context);
    }

    public PhotoUpStagePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinimumScale(float minimumScale) {
        mMinimumScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        mMaximumScale = maximumScale;
    }

    /**
     * 从原始大小起按 scale 缩放，再绕中心旋转 rotation 度
     */
    public void setRotateAndScale(float scale, float rotation) {
        // Clamps into the range: with the defaults 0.5 becomes 1, 2 stays 2 and 5 becomes 3; if
        // the minimum is set above the maximum, the minimum is returned.
        float value = Math.max(mMinimumScale, Math.min(mMaximumScale, scale));
        // The attacher is updated before scaling so the scale starts from the photo's base size,
        // as the method comment describes, not from the previous zoom.
        getAttacher().update();
        getAttacher().setScale(value, getWidth() / 2f, getHeight() / 2f);
        setRotationBy(rotation);
    }
}
