/*
 * onTouchEvent asks getClickImgRect for the chosen image's area in view coordinates. For touches
 * inside that area it consumes the whole gesture and calls onImgClick on ACTION_UP. Touches go to
 * LottieAnimationView as usual when they fall outside the area, when no listener is set, or when
 * the composition or asset is missing. The area is built in composition units and then mapped
 * through the drawable scale, the image matrix and the view padding.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;

/**
 * 可点击其中一张图片的 Lottie 动画：setImgClickListenerV2 给出图片 id（如 "image_4"），点在这张图片的区域里
 * （按 setClickImgPaddingScale 向四边各扩出图片宽高的比例）时回调 ImgClickListener.onImgClick。
 * 图片区域取图片的宽高，放在动画画面的中央。
 */
public class XesLottieAnimView extends LottieAnimationView {
    private String clickImgId;
    private ImgClickListener imgClickListener;
    private float paddingLeftScale;
    private float paddingTopScale;
    private float paddingRightScale;
    private float paddingBottomScale;

    public XesLottieAnimView(Context context) {
        super(context);
    }

    public XesLottieAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XesLottieAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickImgPaddingScale(float left, float top, float right, float bottom) {
        paddingLeftScale = left;
        paddingTopScale = top;
        paddingRightScale = right;
        paddingBottomScale = bottom;
    }

    public void setImgClickListenerV2(String imgId, ImgClickListener listener) {
        clickImgId = imgId;
        imgClickListener = listener;
    }

    public void cancleImgClickListener() {
        clickImgId = null;
        imgClickListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imgClickListener == null) {
            return super.onTouchEvent(event);
        }
        RectF imgRect = getClickImgRect();
        if (imgRect == null || !imgRect.contains(event.getX(), event.getY())) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            imgClickListener.onImgClick();
        }
        // Every event inside the area returns true, ACTION_DOWN included; if the down were not
        // taken, the view would not receive the matching up and the click would never fire.
        return true;
    }

    /** 图片在本 View 里的区域，含点击扩出的部分；动画或图片还没有时为 null */
    private RectF getClickImgRect() {
        LottieComposition composition = getComposition();
        if (composition == null || clickImgId == null) {
            return null;
        }
        LottieImageAsset asset = composition.getImages().get(clickImgId);
        if (asset == null) {
            return null;
        }
        Rect bounds = composition.getBounds();
        float width = asset.getWidth();
        float height = asset.getHeight();
        float left = bounds.centerX() - width / 2f;
        float top = bounds.centerY() - height / 2f;
        // Worked example: composition bounds of 750x1334 have their centre at (375, 667). A
        // 200x100 asset then sits at left 275, top 617. Padding scales of 0.5 on every side turn
        // that into the rect (175, 567) to (575, 767) in composition units.
        RectF rect = new RectF(left - width * paddingLeftScale, top - height * paddingTopScale,
                left + width + width * paddingRightScale, top + height + height * paddingBottomScale);
        // 动画画面到 View 的缩放和位移
        Matrix matrix = new Matrix(getImageMatrix());
        // The image matrix is copied, so the view's own matrix stays unchanged. preScale converts
        // composition units to the drawable's intrinsic size; for example, a 375-wide drawable for
        // a 750-wide composition halves x. The scale is skipped when there is no drawable or the
        // bounds are empty, which avoids dividing by zero.
        if (getDrawable() != null && bounds.width() > 0 && bounds.height() > 0) {
            matrix.preScale(getDrawable().getIntrinsicWidth() / (float) bounds.width(),
                    getDrawable().getIntrinsicHeight() / (float) bounds.height());
        }
        // The image matrix places the drawable inside the content area, so the view's left and top
        // padding are added last to match event.getX and getY.
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(rect);
        return rect;
    }

    public interface ImgClickListener {
        void onImgClick();
    }
}
