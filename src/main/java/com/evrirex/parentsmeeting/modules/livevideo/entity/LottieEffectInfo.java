/*
 * Supplies the images and JSON for a Lottie animation. The Lottie library asks for each image
 * through fetchBitmapFromAssets, which sends names in the target filter to fetchTargetBitMap and
 * every other name to the parent class's loading. Asset images are read from under imagePath
 * through AssertUtil, while getJsonStr and getBitMapFromSdcard read the same paths from the file
 * system. The static helpers scale a bitmap or cut a centered circle out of it, which replacement
 * images can be built with.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 直播间的 Lottie 动画资源：json 和图片在 assets 或下载到 sdcard 的资源目录里；
 * 目标图片（setTargetFileFilter 给出的名字）由子类在 fetchTargetBitMap 里换成自己的图
 */
public class LottieEffectInfo extends com.airbnb.lottie.utils.LottieEffectInfo {
    private final String imagePath;
    private final String jsonPath;
    /**
     * Names whose images are replaced; names are only ever added, and the set collapses
     * duplicates.
     */
    private final HashSet<String> targetFileFilter = new HashSet<>();

    /**
     * Both paths also go to the parent class; an empty varargs list leaves the filter empty, so
     * every image loads normally.
     */
    public LottieEffectInfo(String imagePath, String jsonPath, String... targetFileFilter) {
        super(imagePath, jsonPath);
        this.imagePath = imagePath;
        this.jsonPath = jsonPath;
        setTargetFileFilter(targetFileFilter);
    }

    /**
     * Adds to the names already held rather than replacing them; a null array is ignored.
     */
    public void setTargetFileFilter(String... fileNames) {
        if (fileNames != null) {
            targetFileFilter.addAll(Arrays.asList(fileNames));
        }
    }

    @Override
    public Bitmap fetchBitmapFromAssets(LottieAnimationView view, String fileName, String id, int width, int height, Context context) {
        // Matching is by the exact file name Lottie passes: with "img_1.png" in the filter, that
        // name goes to fetchTargetBitMap while "img_0.png" takes the parent's path.
        if (targetFileFilter.contains(fileName)) {
            return fetchTargetBitMap(view, fileName, id, width, height);
        }
        return super.fetchBitmapFromAssets(view, fileName, id, width, height, context);
    }

    /**
     * 目标图片：默认取 assets 里的原图
     */
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String id, int width, int height) {
        // The default returns the unchanged asset image, so a subclass that does not override this
        // shows the original picture.
        return getBitMapFromAssets(fileName, lottieAnimationView.getContext());
    }

    public String getImgDir() {
        return imagePath;
    }

    /**
     * 图片目录里的一张图（assets），读不到时返回 null
     */
    public Bitmap getBitMap(String fileName) {
        return getBitMapFromAssets(fileName, ContextManager.getContext());
    }

    /**
     * Opens imagePath + "/" + fileName through AssertUtil; an IOException gives null, and
     * decodeStream also returns null for undecodable data; the stream is closed in finally with
     * close errors ignored.
     */
    public Bitmap getBitMapFromAssets(String fileName, Context context) {
        InputStream in = null;
        try {
            in = AssertUtil.xrsAssertOpen(context, imagePath + "/" + fileName);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 读取 sdcard 上的动画 json，读不到时返回 null
     */
    public String getJsonStr() {
        try {
            // jsonPath is read as a file-system path, not an asset; the whole file is decoded as
            // UTF-8, and any IOException, such as a missing file, gives null.
            return new String(Files.readAllBytes(new File(jsonPath).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读取 sdcard 上图片目录里的图片，没有时返回 null
     */
    public Bitmap getBitMapFromSdcard(String fileName) {
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(imagePath + File.separator + fileName);
    }

    /**
     * 按比例等比缩放
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The same ratio scales both axes, e.g. 200x100 with 0.5 gives 100x50.
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
    }

    /**
     * 裁成以 radius 为半径的圆形（取图中间）
     */
    public static Bitmap circleBitmap(Bitmap origin, int radius) {
        if (origin == null) {
            return null;
        }
        int size = radius * 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The opaque circle is drawn first; the SRC_IN mode then keeps source pixels only where
        // that circle is, so swapping these steps would lose the mask.
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centers the source square: a 300x200 origin with radius 50 gives size 100, left 100, top
        // 50, so the source rect is (100,50)-(200,150).
        int left = (origin.getWidth() - size) / 2;
        int top = (origin.getHeight() - size) / 2;
        canvas.drawBitmap(origin, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
