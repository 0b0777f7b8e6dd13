/*
 * Lays out and draws a detached view into a bitmap on the calling thread, then writes it as a PNG
 * file on a new background thread and reports the result through the callback.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把一个未显示的视图（如奖状）按屏幕宽度排版、画成位图并存为 PNG
 */
public class CreateViewImageUtils {

    public static void saveViewImage(View view, String filePath, SaveViewImageCallback callback) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        // Width is fixed to the screen width and height is UNSPECIFIED, so the view takes its
        // natural content height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, …) keeps the bitmap at least 1×1, since Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // compress reports failure by returning false, so that case is turned into an
                    // IOException to reach onFailure. PNG is lossless and ignores the quality
                    // value.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new IOException("Bitmap compress failed: " + filePath);
                    }
                    // Both onSuccess and onFailure run on this background thread, not the main
                    // thread.
                    callback.onSuccess(filePath);
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }
        }).start();
    }
}
