/*
 * Captures the pixels of a Tencent X5 WebView or an activity's decor view into Bitmaps, and writes
 * WebView captures to disk as JPEG files, optionally registering them with the system media store.
 * Each WebView save method follows the same steps. It draws the view at its current size through
 * captureWebViewX5ByDraw, ensures a target directory exists and names the file after the current
 * millisecond time. It then passes the bitmap either to XesImageUtils.save or to saveToGallery.
 * fromFile picks a FileProvider content URI or a plain file URI depending on the SDK level.
 */
package com.evrirex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.WorkerThread;
import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.FileConfig;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 视图截屏工具类
 */
@SuppressWarnings("deprecation")
public class ScreenShot {

    /**
     * Gravity values accepted by getScreenShot; any other value crops only the status bar area.
     */
    public static final int SHOT_GRAVITY_BOTTOM = 1;
    public static final int SHOT_GRAVITY_TOP = 2;

    /**
     * 通过 capturePicture 截获X5的WebView内容
     */
    public static Bitmap captureWebViewX5ByPicture(WebView webView) {
        // capturePicture records the page content, so the bitmap takes the picture's dimensions,
        // which may exceed the view's visible size.
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    public static Bitmap captureWebViewX5ByDraw(WebView webView) {
        // 按视图当前的宽高绘制
        int height = webView.getHeight();
        // Bitmap.createBitmap throws IllegalArgumentException when width or height is zero, as
        // happens before the view has been laid out.
        Bitmap bmp = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        webView.draw(canvas);
        return bmp;
    }

    /**
     * 通过视图缓存截获X5的WebView内容
     */
    public static Bitmap captureWebViewX5ByCache(WebView webView) {
        webView.setDrawingCacheEnabled(true);// 允许当前页面的的视图缓存
        webView.buildDrawingCache();
        // The cached drawing is copied into a bitmap of the view's size; the cache is left enabled
        // and is not destroyed here.
        return Bitmap.createBitmap(webView.getDrawingCache(), 0, 0, webView.getWidth(), webView.getHeight());
    }


    /**
     * 通过反射调用 View.createSnapshot 创建视图快照，失败返回null
     */
    public static Bitmap createSnapshot(WebView webView) {
        Bitmap bitmap = null;
        try {
            // createSnapshot is a hidden View method, so it is looked up by reflection; any lookup
            // or invocation failure is printed and null is returned.
            Class cl = Class.forName("android.view.View");
            Method method = cl.getDeclaredMethod("createSnapshot",
                    Bitmap.Config.class, int.class, boolean.class);
            method.setAccessible(true);
            bitmap = (Bitmap) method.invoke(webView,
                    Bitmap.Config.ARGB_8888, -1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 对当前页面进行截屏操作
     *
     * @param context
     * @param gravity 截屏时高度偏移修正，默认为0，可选值：{@link ScreenShot#SHOT_GRAVITY_BOTTOM}、{@link
     *                ScreenShot#SHOT_GRAVITY_TOP}
     * @param offset  高度修正的偏移量，正值
     * @return
     */
    public static Bitmap getScreenShot(Context context, int gravity, int offset) {
        // Only an Activity has a window with a decor view to capture; null or any other Context
        // yields null.
        if (null == context || !(context instanceof Activity))
            return null;

        Activity activity = (Activity) context;
        Rect rect = new Rect();
        DisplayMetrics metric = new DisplayMetrics();
        View view = activity.getWindow().getDecorView();

        // 获得状态条的高度
        view.getWindowVisibleDisplayFrame(rect);
        // 获得窗口的高度
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        // The top of the visible display frame is where the crop starts, so the status bar is
        // removed from every result.
        int top = rect.top;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap source = view.getDrawingCache();
        // Both dimensions are clamped to the smaller of the display metrics and the cache bitmap
        // so the crop rectangle stays inside the source.
        int height = Math.min(metric.heightPixels, source.getHeight());
        int width = Math.min(metric.widthPixels, source.getWidth());
        Bitmap bm = null;
        // Example with height 1920, top 60 and offset 100: BOTTOM keeps rows 60 to 1820 (1760
        // high), TOP keeps rows 160 to 1920 (1760 high), and the default keeps rows 60 to 1920
        // (1860 high).
        if (gravity == SHOT_GRAVITY_BOTTOM)
            bm = Bitmap.createBitmap(source, 0, top, width, height - top - offset);
        else if (gravity == SHOT_GRAVITY_TOP)
            bm = Bitmap.createBitmap(source, 0, top + offset, width, height - top - offset);
        else
            bm = Bitmap.createBitmap(source, 0, top, width, height - top);
        // The crop is taken before this call because source is the drawing cache that is being
        // destroyed.
        view.destroyDrawingCache();
        return bm;
    }

    /**
     * 保存webview截图到本地
     *
     * @return
     */
    public static boolean saveWebViewScreenShot(Context context, WebView webView) {
        Bitmap bitmap = captureWebViewX5ByDraw(webView);
        // The same shared image directory is used by the two-argument and int-flag
        // saveWebViewScreenShotPath methods.
        File image = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir);
        if (image == null || !image.exists()) {
            return false;
        }

        // A file name has millisecond resolution, so two saves in the same millisecond share a
        // name and the later capture replaces the earlier one after the delete below.
        String name = System.currentTimeMillis() + ".jpg";

        File savePathFile = XesFileUtils.getFileByPath(image.getPath() + File.separator + name);
        if (savePathFile == null) {
            return false;
        }
        // 每次按下都新建一个文件
        if (savePathFile.exists()) {
            savePathFile.delete();
        }
        // The result reflects only the JPEG write; the media store insert runs later on a
        // background thread.
        return saveToGallery(context, bitmap, savePathFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, name, name);
    }

    /**
     * webView截屏保存
     *
     * @param context
     * @param webView
     * @param saveGallery 是否保存到相册
     * @return 失败则返回null
     */
    public static String saveWebViewScreenShotPath(Context context, WebView webView, boolean saveGallery) {
        Bitmap bitmap = captureWebViewX5ByDraw(webView);
        // Unlike the other save methods, this one writes into a webSaveImg folder under the
        // application's external cache directory.
        File image = XesFileUtils.createOrExistsSDCardDirForFile(ContextManager.getApplication()
                .getExternalCacheDir() + "/webSaveImg");
        File savePathFile = null;
        boolean status = false;
        if (image != null && image.exists()) {
            String name = System.currentTimeMillis() + ".jpg";
            savePathFile = XesFileUtils.getFileByPath(image.getPath() + File.separator + name);
            if (savePathFile != null) {
                // 每次按下都新建一个文件
                if (savePathFile.exists()) {
                    savePathFile.delete();
                }
                if (saveGallery) {
                    status = saveToGallery(context, bitmap, savePathFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG,
                            name, name);
                } else {
                    status = XesImageUtils.save(bitmap, savePathFile, Bitmap.CompressFormat.JPEG, true);
                }
            }
        }

        // A path is returned only when a file was resolved, the save reported success and the file
        // exists on disk; otherwise null.
        return (savePathFile != null && status && savePathFile.exists()) ? savePathFile.getPath() : null;
    }

    /**
     * 保存到相册
     *
     * @param context
     * @param bitmap
     * @param fileName
     * @param format
     * @param title
     * @param description
     * @return
     */
    @WorkerThread
    public static boolean saveToGallery(final Context context, final Bitmap bitmap, final String fileName,
                                        Bitmap.CompressFormat format, final String title, final String description) {
        // The file is written synchronously on the calling thread, hence @WorkerThread, and this
        // result is returned whatever happens in the gallery step.
        boolean b = XesImageUtils.save(bitmap, fileName, format, true);
        // The media store insert and scan broadcasts run on the light thread pool and may finish
        // after this method has returned; their failures are only logged.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaStore.Images.Media.insertImage(
                            context.getContentResolver(), fileName, title, description);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // From N upward, fromFile gives a FileProvider content URI, and the block
                    // below sends a second broadcast with a plain file URI; below N, only one
                    // broadcast is sent, with a file URI.
                    intent.setData(fromFile(new File(fileName)));
                    context.sendBroadcast(intent);

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setData(Uri.fromFile(new File(fileName)));
                            context.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Loger.e("图片插入图库出错.", e);
                }
            }
        });
        return b;
    }

    /**
     * 保存到相册
     *
     * @param context
     * @param bitmap
     * @param fileName
     * @param format
     * @param title
     * @param description
     * @param isGalery    传给 XesImageUtils.save 的标志
     * @return
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format,
                                        String title, String description, boolean isGalery) {
        // This variant does everything synchronously, ignores the save's return value, and returns
        // false only if an exception escapes the outer block.
        try {
            XesImageUtils.save(bitmap, fileName, format, isGalery);
            MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), fileName, title, description);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(fromFile(new File(fileName)));
            context.sendBroadcast(intent);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setData(Uri.fromFile(new File(fileName)));
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 差异化处理获取文件Uri 方法包装
     *
     * @param pathFile
     * @return
     */
    private static Uri fromFile(File pathFile) {
        // The authority must match a FileProvider declared in the manifest; getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(ContextManager.getContext(),
                    ContextManager.getApplication().getPackageName() + ".fileprovider", pathFile);
        } else {
            return Uri.fromFile(pathFile);
        }
    }

    /**
     * 保存webview截图到本地
     *
     * @return
     */
    public static String saveWebViewScreenShotPath(Context context, WebView webView, int isGalery) {
        // A flag of exactly 1 routes through saveToGallery and any other value does a plain file
        // save; failure gives an empty string rather than null.
        Bitmap bitmap = captureWebViewX5ByDraw(webView);
        File image = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir);
        String savePath = "";
        boolean status = false;
        if (image != null && image.exists()) {
            String name = System.currentTimeMillis() + ".jpg";
            File savePathFile = XesFileUtils.getFileByPath(image.getPath() + File.separator + name);
            if (savePathFile != null) {
                // 每次按下都新建一个文件
                if (savePathFile.exists()) {
                    savePathFile.delete();
                }
                // The path is recorded before the save but returned only if status ends up true.
                savePath = savePathFile.getPath();
                if (isGalery == 1) {
                    status = saveToGallery(context, bitmap, savePathFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, name, name);
                } else {
                    status = XesImageUtils.save(bitmap, savePathFile, Bitmap.CompressFormat.JPEG, true);
                }
            }
        }
        return status ? savePath : "";
    }

    /**
     * 保存webview截图到本地
     *
     * @return
     */
    public static String saveWebViewScreenShotPath(Context context, WebView webView) {
        // Behaves like the int-flag overload with the gallery step always taken.
        Bitmap bitmap = captureWebViewX5ByDraw(webView);
        File image = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir);
        String savePath = "";
        boolean status = false;
        if (image != null && image.exists()) {
            String name = System.currentTimeMillis() + ".jpg";
            File savePathFile = XesFileUtils.getFileByPath(image.getPath() + File.separator + name);
            if (savePathFile != null) {
                // 每次按下都新建一个文件
                if (savePathFile.exists()) {
                    savePathFile.delete();
                }
                savePath = savePathFile.getPath();
                status = saveToGallery(context, bitmap, savePathFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, name, name);
            }
        }
        return status ? savePath : "";
    }
}
