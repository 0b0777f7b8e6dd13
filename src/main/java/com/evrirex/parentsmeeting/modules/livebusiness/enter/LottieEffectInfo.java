/*
 * Lottie resource description for the live room. The animation's image loads go through
 * fetchBitmapFromAssets. Names listed in targetFileFilter go to fetchTargetBitMap, which a
 * subclass can override to draw on the image. All other names go to the parent's asset loading.
 * The helpers read images from imgDir in assets and delegate scaling and circle cropping to the
 * livevideo LottieEffectInfo.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 直播间的Lottie动画资源：图片目录 imgDir 和动画 json；targetFileFilter 里的图片交给
 * fetchTargetBitMap（子类在图片上画金币、文字等），其余图片照常从 assets 读取
 */
public class LottieEffectInfo extends com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo {
    /**
     * imgDir is kept here because it is the prefix of every asset path that getBitMapFromAssets
     * builds.
     */
    private final String imgDir;
    /**
     * This is a set, so the lookup per image is quick and repeated names collapse; names must
     * match the file name exactly.
     */
    private final Set<String> targetFileFilter = new HashSet<>();

    public LottieEffectInfo(String imgDir, String jsonPath, String... targetFileFilter) {
        super(imgDir, jsonPath);
        this.imgDir = imgDir;
        // Called with no names, or with a null array, the filter is empty and every image takes
        // the parent's path.
        setTargetFileFilter(targetFileFilter);
    }

    public String getImgDir() {
        return imgDir;
    }

    public void setTargetFileFilter(String... fileNames) {
        // Each call replaces the whole filter rather than adding to it.
        targetFileFilter.clear();
        if (fileNames != null) {
            targetFileFilter.addAll(Arrays.asList(fileNames));
        }
    }

    @Override
    public Bitmap fetchBitmapFromAssets(LottieAnimationView view, String fileName, String id, int width, int height, Context context) {
        // For a filtered file the given context is ignored, and the target method uses the view's
        // own context instead.
        if (targetFileFilter.contains(fileName)) {
            return fetchTargetBitMap(view, fileName, id, width, height);
        }
        return super.fetchBitmapFromAssets(view, fileName, id, width, height, context);
    }

    /**
     * targetFileFilter 里的图片，默认从 assets 读取
     */
    public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String id, int width, int height) {
        // By default this ignores id, width and height and reads the plain image, so a filtered
        // file looks the same as any other until a subclass overrides this method.
        return getBitMapFromAssets(fileName, view.getContext());
    }

    /**
     * 图片目录里的一张图（assets），读不到时返回 null
     */
    public Bitmap getBitMap(String fileName) {
        // Uses the application context, so it can be called without a view.
        return getBitMapFromAssets(fileName, ContextManager.getContext());
    }

    /**
     * 按比例等比缩放
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        return com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo.scaleBitmap(origin, ratio);
    }

    /**
     * 裁成以 radius 为半径的圆形（取图中间）
     */
    public static Bitmap circleBitmap(Bitmap origin, int radius) {
        return com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo.circleBitmap(origin, radius);
    }

    /**
     * 读取 imgDir 下的图片，读不到时返回null
     */
    public Bitmap getBitMapFromAssets(String fileName, Context context) {
        InputStream in = null;
        try {
            in = AssertUtil.xrsAssertOpen(context, imgDir + "/" + fileName);
            // decodeStream returns null when the data cannot be decoded, so callers must handle
            // null even without an exception.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is always closed, and a failure while closing is ignored so that it does
            // not replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
