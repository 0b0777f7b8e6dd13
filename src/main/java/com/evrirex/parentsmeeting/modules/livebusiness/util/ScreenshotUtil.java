/*
 * Saves a bitmap into a "parentsmeeting/save" folder on external storage under a name built from
 * the current time in milliseconds, and returns the file's absolute path. The second variant first
 * crops the bitmap to its left three quarters, then scales the crop to 320 pixels wide before
 * saving. Both variants create the folder first if it does not exist.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.evrirex.lib.frameutils.image.XesImageUtils;

import java.io.File;

/**
 * 截屏工具
 */
public class ScreenshotUtil {

    public static String saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/save");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "player_" + System.currentTimeMillis() + ".png");
        XesImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
        return file.getAbsolutePath();
    }

    //保存并剪切右边部分，缩放到宽320
    public static String saveBitmapAndCut(Bitmap bitmap) {
        Bitmap newbitmap = cutBitmap(bitmap);
        // Keeps the crop's aspect ratio: a 1280x720 source is cropped to 960x720, so newHeight =
        // 320*720/960 = 240.
        int newHeight = 320 * newbitmap.getHeight() / newbitmap.getWidth();
        Bitmap endbitmap = Bitmap.createScaledBitmap(cutBitmap(bitmap), 320, newHeight, true);
        File folder = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/save");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "player_" + System.currentTimeMillis() + ".png");
        XesImageUtils.save(endbitmap, file, Bitmap.CompressFormat.JPEG);
        return file.getAbsolutePath();
    }

    private static Bitmap cutBitmap(Bitmap bitmap) {
        // Keeps the left part, starting at x 0, and the full height, with width scaled by 0.75:
        // 1280 becomes 960 and 1000 becomes 750.
        int evenWidth = (int) (bitmap.getWidth() * 960f / 1280f);
        Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, evenWidth, bitmap.getHeight());
        return newBM;
    }
}
