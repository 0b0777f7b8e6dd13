/*
 * Displays a large image scaled so that its width fills the view, with panning and zooming
 * switched off, and scrolls it vertically by a fraction from 0 to 1. The centre chosen by a scroll
 * is stored in mCenterX and mCenterY so that the image listener can apply it again once the image
 * is ready. Image and tile load errors go to the onLoadResult hook for subclasses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.IdRes;

import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget.ImageSource;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget.SubsamplingScaleImageView2;

/**
 * 滚动大图需要这边添加的代码：
 * 默认滚动
 */
public class ScrollBigImageView extends SubsamplingScaleImageView2 {

    private float mCenterX;
    private float mCenterY;
    /**
     * Width-to-height ratio set by resetSizeInternal; it stays 0 until then, which turns off the
     * translation branch of cScrollTo.
     */
    private float mAspect = 0;

    public ScrollBigImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ScrollBigImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setMinimumScaleType(3);
        setPanEnabled(false);
        setZoomEnabled(false);
        setQuickScaleEnabled(false);
        setOnImageEventListener(new DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                super.onReady();
                int imageWidth = getSWidth();
                float w = getMeasuredWidth();
                // Reapplies the width-fit scale and the last stored centre once the image is
                // ready, because a scroll made before that could not use real image sizes.
                setScaleAndCenterNoInvalidate(w * 1.0f / imageWidth, new PointF(mCenterX, mCenterY));
            }

            @Override
            public void onImageLoadError(Exception e) {
                super.onImageLoadError(e);
                onLoadResult(false);
            }

            @Override
            public void onImageLoaded() {
                super.onImageLoaded();
            }

            @Override
            public void onTileLoadError(Exception e) {
                super.onTileLoadError(e);
                onLoadResult(false);
            }
        });
    }


    public void setImageResource(@IdRes int resId) {
        setImage(ImageSource.resource(resId));
    }

    public void setImageFile(String path) {
        setImage(ImageSource.uri(path));
    }


    /**
     * @param y 滚动程度：反应到y轴
     */
    public void cScrollTo(float x, float y) {
        cScrollTo(x, y, true);
    }

    /**
     * 按图片宽度铺满显示区域计算缩放，再根据 y 计算显示区域的中心位置
     */
    private void cScrollTo(float x, float y, boolean anim) {
        //图片宽
        int imageWidth = getSWidth();
        int imageHeight = getSHeight();

        int areaWidth = getMeasuredWidth();
        int areaHeight = getMeasuredHeight();

        // Example: a 1000x3000 image in a 500x800 view gives scale 0.5, 1600 visible image rows
        // and maxMoveY 1400.
        float scale = areaWidth * 1.0f / imageWidth;//匹配上宽
        int maxMoveY = (int) (imageHeight - areaHeight / scale);//最大可移动的距离
        float needMoveY = -1;
        // Tried only when the height implied by mAspect at this width, in image units, is taller
        // than the image itself.
        if (mAspect != 0 && (int) (areaWidth / mAspect / scale) > imageHeight) {
            needMoveY = needTranslationState(y, imageHeight, scale);// translation
        }
        // A positive value pins the image at its bottom and shifts the whole view up by needMoveY.
        if (needMoveY > 0) {
            mCenterX = imageWidth / 2.f;//取宽的1/2,可视区域的x位于图片中间
            //y方向的中心位置=滚动的部分+显示区域的1/2
            mCenterY = maxMoveY + (areaHeight / scale) / 2.0f;
            setScaleAndCenter(scale, new PointF(mCenterX, mCenterY));
            setTranslationY(-needMoveY);
        } else {
            if (getTranslationY() != 0) {
                setTranslationY(0);
            }
            // Simplifies to maxMoveY * y plus half the visible height; in the example above, y 0.5
            // gives a centre of 700 + 800 = 1500.
            float realMoveY = maxMoveY * y + areaHeight / scale
                    - areaHeight / scale / 2f;

            mCenterX = imageWidth / 2.f;//显示区域的x位于图片中间
            mCenterY = realMoveY;
            // Before the image is ready, and for scroll-to-top, the centre is set without the
            // invalidating call.
            if (isReady() && anim) {
                setScaleAndCenter(scale, new PointF(mCenterX, mCenterY));
            } else {
                setScaleAndCenterNoInvalidate(scale, new PointF(mCenterX, mCenterY));
            }
        }


    }

    /**
     * 需要平移的距离：按比例滚动的区域减去图片缩放后超出显示区域的部分
     */
    private float needTranslationState(float h, float startH, float scale) {
        // Takes the scroll range of the aspect-sized content times the fraction h, minus how far
        // the scaled image overruns the view. Example: width 500, aspect 0.25, height 800 and
        // image height 3000 at scale 0.5 give 1200*h - 700, which is positive only when h is above
        // about 0.58.
        return (int) (h * ((int) (getMeasuredWidth() / mAspect) - getMeasuredHeight()))
                - (startH * scale - getMeasuredHeight());
    }

    void cScrollToTopInternal() {
        cScrollTo(0, 0, false);
    }

    protected void resetCenterXAndCenterY() {
        mCenterY = 0;
        mCenterX = 0;
    }

    void resetSizeInternal(int width, int height) {
        mAspect = width * 1.0f / height;
    }

    /**
     * Empty hook; subclasses override it to react to image and tile load errors.
     */
    protected void onLoadResult(boolean result) {

    }

}
