/*
 * Renders a view into a bitmap and saves it as a PNG, builds cache file and directory paths, draws
 * a line of text centred in a new bitmap, and sends debug messages. The cache-path methods try the
 * app's external cache directory first and then a folder under external storage, and return an
 * empty string when neither path can be created. viewShot saves the bitmap and then hands it and
 * the path to the ShotListener on the calling thread.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.util.FontCache;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

/**
 * chiPreview 工具类
 */
public class ChiPreviewUtil {

    /**
     * 指定区域截图，并保存到本地
     *
     * @param saveAs  保存的图片路径 如：getCacheFilePath(saveAs.md5()+"_"+System.currentTimeMillis(),"preview.png");
     * @param width   指定宽度
     */
    public static void viewShot(@NonNull View view, @Nullable String saveAs, int width,
            int offsetY, ShotListener shotListener) {
        // Final height of the bitmap and layout, chosen below as the larger of the view's current
        // measured height and the scroll child's height.
        int contentHeight = 0;
        // Returns without calling shotListener, so a null view produces no callback.
        if (view == null) {
            return;
        }

        int scrollHeight = 0;
        // A ScrollView shows only part of its child. Its parent is measured at the suggested width
        // and full screen height, then laid out, so that the first child gets a real height to
        // read. The parent must be a ViewGroup.
        if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            ViewGroup vgContentMain = (ViewGroup) scrollView.getParent();
            if (scrollView.getChildCount() > 0) {
                View v = scrollView.getChildAt(0);
                vgContentMain.measure(
                        View.MeasureSpec.makeMeasureSpec(XesScreenUtils.getSuggestWidth(vgContentMain.getContext()),
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(XesScreenUtils.getScreenHeight(), View.MeasureSpec.EXACTLY));
                vgContentMain.layout(0, 0, vgContentMain.getMeasuredWidth(), vgContentMain.getMeasuredHeight());
                scrollHeight = v.getHeight();
                // A negative height is floored to 0, so Math.max below falls back to the view's
                // own measured height.
                if (scrollHeight <= 0) {
                    scrollHeight = 0;
                }
            }
        }
        // For a ScrollView with measured height 1920 and a child of 3000, the result is 3000. For
        // any other view it is the height from the last measure pass. If the view was never
        // measured, 0 reaches createBitmap, which rejects zero sizes.
        contentHeight = Math.max(view.getMeasuredHeight(), scrollHeight);
        // This width is read after the measure call below, so the bitmap and layout use the
        // width argument.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY));
        int measuredWidth = view.getMeasuredWidth();
        view.layout(0, 0, measuredWidth, contentHeight);

        // ARGB_8888 keeps an alpha channel, so the saved PNG stays transparent wherever the view
        // draws nothing.
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, contentHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        //将view绘制到bitmap上，再保存为png
        view.draw(canvas);
        // A failed save is only printed. onSuccess still runs, so the listener cannot tell from
        // this call whether the file exists.
        try {
            XesImageUtils.save(bitmap, saveAs, Bitmap.CompressFormat.PNG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // shotListener must be non-null. It gets the same bitmap that was drawn, and the path
        // exactly as passed in.
        shotListener.onSuccess(bitmap, saveAs);
    }

    /**
     * Returns a path to an existing file. For dirName "abc" and file "preview.png" it first tries
     * <externalCache>/chipreview/abc/preview.png, then
     * <externalStorage>/parentsmeeting/chipreview/abc/preview.png, and returns "" if both fail.
     */
    public static String getCacheFilePath(String dirName, String file) {
        Context context = ContextManager.getContext();
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            File tempDirFile = new File(externalCacheDir, "chipreview/" + dirName);
            if (!tempDirFile.exists()) {
                // The result of mkdirs is ignored; createOrExistsFile decides whether this
                // location is used.
                tempDirFile.mkdirs();
            }
            String filePath = tempDirFile + "/" + file;
            if (XesFileUtils.createOrExistsFile(filePath)) {
                return filePath;
            }
        }
        Environment.getExternalStorageState();
        File tempDirFile = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/chipreview/" + dirName);
        if (!tempDirFile.exists()) {
            tempDirFile.mkdirs();
        }
        String filePath = tempDirFile + "/" + file;
        if (XesFileUtils.createOrExistsFile(filePath)) {
            return filePath;
        }
        // Callers get an empty string, not null, when no location works, so they must test for
        // emptiness.
        return "";
    }

    /**
     * Same two-location search as getCacheFilePath, except that the last segment is created as a
     * directory and its path is returned.
     */
    public static String getCacheDirPath(String dirName, String file) {
        Context context = ContextManager.getContext();
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            File tempDirFile = new File(externalCacheDir, "chipreview/" + dirName);
            if (!tempDirFile.exists()) {
                tempDirFile.mkdirs();
            }
            String filePath = tempDirFile + "/" + file;
            if (XesFileUtils.createOrExistsDir(filePath)) {
                return filePath;
            }
        }
        Environment.getExternalStorageState();
        File tempDirFile = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/chipreview/" + dirName);
        if (!tempDirFile.exists()) {
            tempDirFile.mkdirs();
        }
        String filePath = tempDirFile + "/" + file;
        if (XesFileUtils.createOrExistsDir(filePath)) {
            return filePath;
        }
        return "";
    }

    /**
     * Callback for viewShot, invoked synchronously once drawing is done.
     */
    public interface ShotListener {
        void onSuccess(Bitmap bitmap, String saveAs);
    }

    //创建文字bitmap
    public static Bitmap createMsgBitmap(int wight, int hetiht, String text, int textSize, int color) {
        // Stays null when text is null or empty; callers must handle a null bitmap.
        Bitmap msgBitmap;
        if (!TextUtils.isEmpty(text)) {
            Paint bitPaint = new Paint();
            bitPaint.setAntiAlias(true);
            bitPaint.setColor(color);
            bitPaint.setTextSize(textSize);
            bitPaint.setTextAlign(Paint.Align.LEFT);
            // If the font cannot be loaded, the paint keeps its default typeface.
            Typeface xingkai = FontCache
                    .getTypeface(ContextManager.getContext(), "fangzhengcuyuan.ttf");
            if (xingkai != null) {
                bitPaint.setTypeface(xingkai);
            }

            Rect rect = new Rect();
            bitPaint.getTextBounds(text, 0, text.length(), rect);
            //使用getTextBounds测不准
            int width = (int) bitPaint.measureText(text) + 1;
            msgBitmap = Bitmap.createBitmap(Math.max(width, wight), hetiht, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(msgBitmap);
            // Centring uses the requested width and the tight text bounds. With wight 200 and
            // bounds width 120, left is 40. When the text is wider than wight, left clamps to 0.
            int left = Math.max((wight - rect.width()) / 2, 0);

            // The baseline puts the text's ascent-to-descent box in the vertical middle. With
            // hetiht 60, ascent -30 and descent 8, the baseline is (60 - 38) / 2 + 30 = 41. hetiht
            // must be positive for createBitmap.
            Paint.FontMetricsInt fontMetrics = bitPaint.getFontMetricsInt();
            //基线到顶部的距离 负数， descent-ascent 内容的高度 height - ( descent - ascent )    fontMetrics.ascent是负数
            canvas.drawText(text, left, (hetiht - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent,
                    bitPaint);
        } else {
            msgBitmap = null;
        }
        return msgBitmap;
    }

    public static void uploadLog(String msg) {
        // Sends msg to the analytics agent's debug channel under the tag ChiPreviewDebug, using
        // the application context.
        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "ChiPreviewDebug", msg);
    }
}
