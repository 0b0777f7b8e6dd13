/*
 * Renders Android views into bitmaps and writes them out as PNG files. It also picks a cache file
 * location for such images. Two capture paths exist: one sizes the view to its content and hands
 * back an independent copy of its drawing cache, and one lays the view out at an exact size and
 * draws it onto a new canvas. Saving either runs on a new background thread with a result
 * callback, or runs inline and ignores write errors.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateViewImageUtils {

    /**
     * 生成控件图片
     *
     * @param view 生成view
     * @return 生成的图片Bitmap
     */
    public static Bitmap createViewImage(View view) {
        // Measures with UNSPECIFIED specs, so the current width and height are only hints and the
        // view takes its content size before being laid out at the origin.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap cache = view.getDrawingCache();
        // The cache is copied before the cache is disabled, because disabling the drawing cache
        // releases the cached bitmap. If no cache could be built, the method returns null.
        Bitmap bmp = cache != null ? Bitmap.createBitmap(cache) : null;
        view.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * 生成并保存View为图片
     *
     * @param view     生成的view
     * @param filePath 保存文件的完整路径
     * @param callback 保存结果回调
     */
    public static void saveViewImage(final View view, final String filePath, SaveViewImageCallback callback) {
        final SaveViewImageCallback finalCallback = callback;
        // The view is rendered on the calling (UI) thread; only the file write runs on the worker.
        final Bitmap bitmap = createViewImage(view);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    if (finalCallback != null) {
                        // Callbacks are invoked on the worker thread, not the caller's. A null
                        // capture is reported as a NullPointerException, and callback may itself
                        // be null.
                        finalCallback.onFailure(new NullPointerException());
                    }
                    return;
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(filePath);
                    // For PNG, a lossless format, the quality value 100 is ignored. A false return
                    // from compress is reported as an IOException.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                        if (finalCallback != null) {
                            finalCallback.onSuccess(filePath);
                        }
                    } else {
                        if (finalCallback != null) {
                            finalCallback.onFailure(new IOException());
                        }
                    }
                } catch (IOException e) {
                    if (finalCallback != null) {
                        finalCallback.onFailure(e);
                    }
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The bitmap is recycled on every path after a write attempt, since it is
                    // owned only by this runnable.
                    bitmap.recycle();
                }
            }
        };
        new Thread(runnable).start();
    }


    public static void viewShot(@NonNull View view, @Nullable final String imgPath, final int width, final int height, ShotListener listener) {
        if (view == null) {
            return;
        }
        // EXACTLY specs force the view to the given size. For example, width 750 and height 1334
        // give a 750×1334 ARGB_8888 bitmap with a transparent background under the drawn view.
        int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        c.drawColor(Color.TRANSPARENT);
        view.draw(c);
        try {
            XesImageUtils.save(screenshot, imgPath, Bitmap.CompressFormat.PNG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // listener is called with the bitmap even if saving failed, because the exception is only
        // printed. listener must therefore be non-null.
        listener.onSuccess(screenshot, imgPath);
    }


    public interface ShotListener {
        void onSuccess(Bitmap bitmap, String imgPath);
    }


    /**
     * 获取缓存文件路径
     *
     * @param filePath studynote 下的子目录
     * @param fileName 文件名 如 test.jpg
     * @return 文件路径，创建失败时返回空字符串
     */
    public static String getCacheFilePath(String filePath, String fileName) {
        // Tries the app's external cache dir first, for example filePath "share" and fileName
        // "a.png" give <cache>/studynote/share/a.png. If there is no cache dir, or the file can't
        // be created there, it falls back to parentsmeeting/studynote/ under external storage.
        String resultPath = "";
        File cacheDir = ContextManager.getContext().getExternalCacheDir();
        if (cacheDir != null) {
            File destDir = new File(cacheDir, "studynote/" + filePath);
            if (!destDir.exists()) {
                // The result of mkdirs is not checked; success is decided only by
                // createOrExistsFile on the full path.
                destDir.mkdirs();
            }
            resultPath = destDir + "/" + fileName;
            if (XesFileUtils.createOrExistsFile(resultPath)) {
                return resultPath;
            }
        }
        String state = Environment.getExternalStorageState();
        File destDir = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/studynote/" + filePath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        resultPath = destDir + "/" + fileName;
        if (XesFileUtils.createOrExistsFile(resultPath)) {
            return resultPath;
        }
        // An empty string signals that neither location could provide the file, so callers must
        // check for it before using the path.
        return "";
    }


}
