package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.graphics.PointF;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.ScaleXY;

import java.lang.reflect.Method;

/**
 * Lottie动画里某张图片在动画坐标（json 的宽高单位）里的位置和大小
 */
public class LottieUtil {

    public interface OnGetInfo {
        void onGet(BitmapInfo bitmapInfo);
    }

    public static class BitmapInfo {
        /** 图片左上角 */
        public PointF pointF;
        public float width;
        public float height;
    }

    /**
     * 图层 layerId 上的图片 imageId 在第一帧的位置；动画还没解析完时等解析完再回调，找不到时不回调
     */
    public static void getBitMapLoc(final LottieAnimationView view, final String imageId, final long layerId, final OnGetInfo onGetInfo) {
        LottieComposition composition = view.getComposition();
        if (composition != null) {
            getBitMapLoc(composition, imageId, layerId, onGetInfo);
            return;
        }
        view.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                view.removeLottieOnCompositionLoadedListener(this);
                getBitMapLoc(composition, imageId, layerId, onGetInfo);
            }
        });
    }

    private static void getBitMapLoc(LottieComposition composition, String imageId, long layerId, OnGetInfo onGetInfo) {
        Layer layer = composition.layerModelForId(layerId);
        LottieImageAsset asset = composition.getImages().get(imageId);
        if (layer == null || asset == null) {
            return;
        }
        try {
            // Layer 的变换在 lottie 里不对外公开
            Method getTransform = Layer.class.getDeclaredMethod("getTransform");
            getTransform.setAccessible(true);
            AnimatableTransform transform = (AnimatableTransform) getTransform.invoke(layer);
            PointF position = transform.getPosition() == null ? new PointF() : transform.getPosition().createAnimation().getValue();
            PointF anchor = transform.getAnchorPoint() == null ? new PointF() : transform.getAnchorPoint().createAnimation().getValue();
            ScaleXY scale = transform.getScale() == null ? new ScaleXY(1, 1) : transform.getScale().createAnimation().getValue();
            // 位置和锚点解析时乘了屏幕密度，换回 json 的单位
            float dpScale = Utils.dpScale();
            BitmapInfo info = new BitmapInfo();
            info.width = asset.getWidth() * scale.getScaleX();
            info.height = asset.getHeight() * scale.getScaleY();
            info.pointF = new PointF((position.x - anchor.x * scale.getScaleX()) / dpScale, (position.y - anchor.y * scale.getScaleY()) / dpScale);
            onGetInfo.onGet(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
