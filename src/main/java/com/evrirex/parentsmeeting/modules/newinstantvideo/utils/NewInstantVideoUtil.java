/*
 * Static helpers for a preview screen. They render a View offscreen into a bitmap at a fixed size,
 * optionally saving it as PNG. They also build per-student cache paths, draw one line of text
 * centred in a bitmap, send debug text to analytics, and check whether the device shows a
 * navigation bar and how tall it is. The methods share no state and can be called in any order.
 * The path, font and logging helpers read the application context from ContextManager, while the
 * navigation-bar helpers take a Context argument.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.util.FontCache;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;
import java.lang.reflect.Method;

public class NewInstantVideoUtil {

    /**
     * 截屏
     *
     * @param view 目标view
     * @param path 保存文件路径
     */
    public static void viewShot(@NonNull View view, @Nullable String path, int width, int height, ShotListener listener) {
        // A null view returns before the listener is called, so the caller gets no callback in
        // that case.
        if (view == null) {
            return;
        }
        // Measuring with EXACTLY specs and laying out at the origin forces the view to the
        // requested size even when it is not attached to a window, so draw() has valid bounds.
        int specWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int specHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(specWidth, specHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The bitmap size comes from the laid-out view, which follows width and height after the
        // EXACTLY measure.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        // The exception is only printed, so the listener still receives the bitmap and path after
        // a failed save.
        try {
            XesImageUtils.save(bmp, path, Bitmap.CompressFormat.PNG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onSuccess(bmp, path);
    }

    /**
     * 截屏
     *
     * @param view
     * @return
     */
    public static Bitmap snapshot(View view, int width, int height) {
        if (view == null) {
            return null;
        }
        Bitmap bmp = null;
        try {
            int specWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int specHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            view.measure(specWidth, specHeight);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // Zero dimensions return null after layout, because Bitmap.createBitmap rejects a zero
            // width or height.
            if (width == 0 || height == 0) {
                return null;
            }
            // Unlike viewShot, the bitmap takes the requested size directly rather than the view's
            // laid-out size.
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            view.draw(canvas);
        } catch (Exception e) {
            // On failure, any bitmap already created is recycled and null is returned.
            if (null != bmp) {
                bmp.recycle();
                bmp = null;
            }
            e.getStackTrace();
        }
        return bmp;
    }

    /**
     * 获取缓存文件路径
     *
     * @param stuId
     * @return
     */
    public static String getCacheFilePath(String stuId, String imgName) {
        // Tries the app's external cache dir first, under chipreview/<stuId>. If that dir is
        // unavailable or the file cannot be created, it falls back to
        // parentsmeeting/chipreview/<stuId> on shared external storage, and returns an empty
        // string when both fail.
        File cacheDir = ContextManager.getContext().getExternalCacheDir();
        if (null != cacheDir) {
            File dir = new File(cacheDir, "chipreview/" + stuId);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The path is returned only if createOrExistsFile reports success, so the file itself
            // is made here.
            String path = dir + "/" + imgName;
            if (XesFileUtils.createOrExistsFile(path)) {
                return path;
            }
        }
        Environment.getExternalStorageState();
        File dir = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/chipreview/" + stuId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir + "/" + imgName;
        if (XesFileUtils.createOrExistsFile(path)) {
            return path;
        }
        return "";
    }

    /**
     * 获取缓存文件目录
     *
     * @param stuId
     * @return
     */
    public static String getCacheDirPath(String stuId, String imgName) {
        // Same two-location lookup as getCacheFilePath, but imgName is created as a directory
        // rather than a file.
        File cacheDir = ContextManager.getContext().getExternalCacheDir();
        if (null != cacheDir) {
            File dir = new File(cacheDir, "chipreview/" + stuId);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String path = dir + "/" + imgName;
            if (XesFileUtils.createOrExistsDir(path)) {
                return path;
            }
        }
        Environment.getExternalStorageState();
        File dir = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/chipreview/" + stuId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir + "/" + imgName;
        if (XesFileUtils.createOrExistsDir(path)) {
            return path;
        }
        return "";
    }

    /**
     * Callback for viewShot, called on the same thread right after the save attempt, with the
     * rendered bitmap and the target path.
     */
    public interface ShotListener {
        void onSuccess(Bitmap bitmap, String path);
    }

    /**
     * 生成说明文字位图
     *
     * @return
     */
    public static Bitmap createMsgBitmap(int w, int h, String msg, int txSize, int color) {
        Bitmap bmp = null;
        // Empty or null text returns null without allocating a bitmap.
        if (!TextUtils.isEmpty(msg)) {
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setTextSize(txSize);
            paint.setTextAlign(Paint.Align.LEFT);
            Typeface typeface = FontCache.getTypeface(ContextManager.getContext(), "fangzhengcuyuan.ttf");
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            Rect rect = new Rect();
            paint.getTextBounds(msg, 0, msg.length(), rect);
            // Horizontal centring clamps at 0, so text wider than the bitmap starts at the left
            // edge. For example, w=200 and a text width of 120 give x=40.
            int x = Math.max((w - rect.width()) / 2, 0);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Baseline that centres the font's ascent-to-descent box vertically. Ascent is
            // negative, so with h=100, ascent=-30 and descent=8 this is (100-38)/2+30=61.
            int ty = (h - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent;
            canvas.drawText(msg, x, ty, paint);
        }
        return bmp;
    }

    /**
     * 陪练log收集
     *
     * @param s
     */
    public static void uploadLog(String s) {
        // Sends the text as a debug analytics event under the fixed tag ChiPreviewDebug, using the
        // application from ContextManager.
        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "ChiPreviewDebug", s);
    }

    /**
     * 判断是否有底部栏
     *
     * @param context {@link Context}
     * @return true为有底部栏，否则没有
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework resource default, then lets the system property override it. A
        // value of "1" forces no bar, "0" forces a bar, and anything else keeps the resource
        // value.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is hidden API, so it is reached by reflection; any failure is
            // swallowed and the resource-based answer stands.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 获取底部栏高度
     *
     * @param context {@link Context}
     * @return 底部栏高度
     */
    public static int getVirtualBarHeight(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // Real metrics include system decorations while getHeight() excludes them, so the
            // difference is the bar height. For example, 2340 real minus 2210 usable gives 130
            // pixels; a reflection failure leaves 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }


}
