/*
 * Shows a tall image fitted to the view's width with user pan and zoom turned off, so it moves
 * only through cScrollTo, which takes a scroll ratio. Each scroll works out a scale (measured
 * width over source width) and a center point in source pixels, stored in mCenterX and mCenterY.
 * The ready listener applies that stored center again once the image has loaded. Once
 * resetSizeInternal has set an aspect ratio, a scroll past the image's bottom keeps the image
 * bottom-aligned and moves the whole view up through translationY. Image and tile load errors
 * reach subclasses through onLoadResult(false).
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.IdRes;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.log.LongCourseWareLog;

import java.util.HashMap;

/**
 * 长课件。SubsamplingScaleImageView2实现
 */
public class ScrollBigImageView extends SubsamplingScaleImageView2 {
    private ILiveLogger mLogger;

    private float mCenterX;
    private float mCenterY;
    /**
     * Zero means resetSizeInternal has not been called, so cScrollTo skips the overflow check and
     * only scrolls within the image.
     */
    private float mAspect = 0;

    public ScrollBigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollBigImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setMinimumScaleType(3);
        // With pan, zoom and quick scale off, the image moves only when cScrollTo or onReady sets
        // a scale and center.
        setPanEnabled(false);
        setZoomEnabled(false);
        setQuickScaleEnabled(false);
        setOnImageEventListener(new DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                super.onReady();
                int sWidth = ScrollBigImageView.this.getSWidth();
                int measuredWidth = ScrollBigImageView.this.getMeasuredWidth();
                // The scale fits the source width to the view width; for example, a 1000px view
                // and a 500px image give 2.0. The center left by the last cScrollTo is then
                // applied without a redraw, so a scroll made before loading still takes effect.
                float scale = measuredWidth * 1.0f / sWidth;
                ScrollBigImageView.this.setScaleAndCenterNoInvalidate(scale, new PointF(mCenterX, mCenterY));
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

            @Override
            public void log(HashMap<String, Object> map) {
                super.log(map);
                if (mLogger != null) {
                    // The map is forwarded only after setLogger has supplied a logger.
                    LongCourseWareLog.logRectException(mLogger, map);
                }
            }
        });
    }

    /**
     * 设置图片资源
     *
     * @param resId 资源
     */
    public void setImageResource(@IdRes int resId) {
        setImage(ImageSource.resource(resId));
    }

    /**
     * 设置本地图片File。
     *
     * @param filePath 本地图片File
     */
    public void setImageFile(String filePath) {
        setImage(ImageSource.uri(filePath));
    }

    /**
     * 垂直滚动接口。
     *
     * @param offsetRatioY 偏移位置-比例。
     */
    public void cScrollTo(float offsetRatioX, float offsetRatioY) {
        cScrollTo(offsetRatioX, offsetRatioY, true);
    }

    private void cScrollTo(float offsetRatioX, float offsetRatioY, boolean needInvalidate) {
        int measuredWidth = getMeasuredWidth();
        int sWidth = getSWidth();
        int sHeight = getSHeight();
        int measuredHeight = getMeasuredHeight();
        float scale = measuredWidth * 1.0f / sWidth;
        float viewCanShowImageHeight = measuredHeight / scale;
        // This is the source y of the top edge when the image bottom meets the view bottom. A
        // 1000x2000 view over a 500x1500 image gives scale 2, 1000 visible source rows and a value
        // of 500.
        int lastImageCanSeeTop = (int) (sHeight - viewCanShowImageHeight);
        float translationState = -1;//小于0表示没有超过限制，还需要平移，大于的则用这个值平移
        // Overflow handling runs only when the height implied by mAspect, in source pixels, is
        // greater than the real image height.
        if (mAspect != 0) {
            int afterWidthResizeImageHeight = (int) (measuredWidth / mAspect / scale);
            if (afterWidthResizeImageHeight > sHeight) {
                translationState = needTranslationState(offsetRatioY, sHeight, scale);
            }
        }
        //超过限制后缩放死死的卡在屏幕底部
        if (translationState > 0) {
            // Past the limit the image stays bottom-aligned and the view itself moves up by the
            // excess. A result of exactly 0 takes the normal branch.
            mCenterX = sWidth / 2f;
            mCenterY = lastImageCanSeeTop + viewCanShowImageHeight / 2f;
            setScaleAndCenter(scale, new PointF(mCenterX, mCenterY));
            setTranslationY(-translationState);
        } else {
            // Clears any shift left by an earlier overflow scroll.
            if (getTranslationY() != 0) {
                setTranslationY(0);
            }
            // The center y is lastImageCanSeeTop times the ratio plus half the visible height.
            // With the numbers above, ratio 0 gives 500 (top) and ratio 1 gives 1000 (bottom).
            float scrollOffsetY = lastImageCanSeeTop * offsetRatioY;
            scrollOffsetY = viewCanShowImageHeight + scrollOffsetY;
            mCenterX = sWidth / 2f;
            mCenterY = scrollOffsetY - viewCanShowImageHeight / 2f;
            // Before the image is ready, or when called without invalidation, the center is set
            // without invalidating the view; onReady applies the stored center again later.
            if (isReady() && needInvalidate) {
                setScaleAndCenter(scale, new PointF(mCenterX, mCenterY));
            } else {
                setScaleAndCenterNoInvalidate(scale, new PointF(mCenterX, mCenterY));
            }
        }
    }

    /**
     * 围绕宽度做高度的缩放，超过限制后需要进行平移。超过的值为该值
     * 右到底的距离。进行超出部分计算
     *
     * @param offsetRatioY 移动距离-比例。
     * @param sHeight      图片高度
     * @param scale        缩放比例
     * @return 需要平移的值。大于0时表示超过了限定。
     */
    private float needTranslationState(float offsetRatioY, float sHeight, float scale) {
        // Returns, in view pixels, how far a ratio scroll over the mAspect height goes past the
        // image's own scroll range. Example: mAspect 0.25, view 1000x2000, image 500x1500 at scale
        // 2. The range is 4000-2000=2000, so ratio 0.8 moves 1600; the image range is
        // 3000-2000=1000, so the result is 600.
        int afterWidthResize = (int) (getMeasuredWidth() / mAspect);
        int afterWidthResizeImageHeight = afterWidthResize - getMeasuredHeight();
        int movedValue = (int) (offsetRatioY * afterWidthResizeImageHeight);
        //这个顶部已经超过了底部，差值为多少。
        float moveOutValue = sHeight * scale - getMeasuredHeight();
        return movedValue - moveOutValue;
    }

    /**
     * 内部滚动到顶部，不刷新视图。
     */
    public void cScrollToTopInternal() {
        cScrollTo(0f, 0f, false);
    }

    /**
     * 重置中心点。
     */
    protected void resetCenterXAndCenterY() {
        mCenterX = mCenterY = 0;
    }

    /**
     * 重置测量大小与图片的大小的比例。
     *
     * @param intrinsicWidth  图片宽度
     * @param intrinsicHeight 图片高度
     */
    public void resetSizeInternal(int intrinsicWidth, int intrinsicHeight) {
        mAspect = intrinsicWidth * 1.0f / intrinsicHeight;
    }

    /**
     * 日志打印对象
     *
     * @param mLogger 日志打印对象
     */
    public void setLogger(ILiveLogger mLogger) {
        this.mLogger = mLogger;
    }

    /**
     * Hook for subclasses. In this class it is called only with false, on image or tile load
     * errors.
     */
    protected void onLoadResult(boolean isSuccess) {
    }
}
