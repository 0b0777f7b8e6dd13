/*
 * Captures views and surfaces as bitmaps, layers one bitmap over another, scales to a fixed height
 * and saves JPEG files, and formats prompt, title and time strings. Several helpers recycle
 * bitmaps passed to them, so a caller must stop using a bitmap once it has been handed over.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.evrirex.lib.frameutils.image.XesImageUtils;

import java.io.File;

public class YwMarkUtils {

    /**
     * PixelCopy on a SurfaceView needs API 24, and the view must already have a nonzero size
     * because Bitmap.createBitmap rejects zero dimensions.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void usePixelCopyScreenShot(SurfaceView surfaceView, OnScreeShotCallBack callBack) {
        // 创建与视图宽高相同的位图
        Bitmap originBitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_4444);
        // The copy is asynchronous; the listener runs through new Handler() on the calling
        // thread's Looper, so that thread must have one.
        PixelCopy.request(surfaceView, originBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                if (copyResult == PixelCopy.SUCCESS) {
                    if (callBack != null) {
                        callBack.success(originBitmap);
                    }
                } else {
                    if (callBack != null) {
                        callBack.failure("on pixel copy finished copy result = " + copyResult);
                    }
                }
            }
        }, new Handler());
    }

    /**
     * bBlow is required and sets the output size; bAll is drawn over it at the origin, so any part
     * beyond bBlow's bounds is cut off. With canBeRecycle both inputs are freed.
     */
    public static Bitmap combineAndScaleBitmap(Bitmap bAll, Bitmap bBlow, boolean canBeRecycle) {
        int width = -1;
        int height = -1;
        if (isEmptyBitmap(bBlow)) {
            return null;
        }
        if (!isEmptyBitmap(bAll)) {
            width = bAll.getWidth();
            height = bAll.getHeight();
        }
        if (!isEmptyBitmap(bBlow)) {
            width = bBlow.getWidth();
            height = bBlow.getHeight();
        }
        if (width == -1 || height == -1) {
            return null;
        }

        Bitmap bitmapRet = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmapRet);
        // DENSITY_NONE stops drawBitmap from rescaling bitmaps whose density differs from the
        // canvas.
        cv.setDensity(Bitmap.DENSITY_NONE);
        cv.drawBitmap(bBlow, 0, 0, null);
        if (!isEmptyBitmap(bAll)) {
            cv.drawBitmap(bAll, 0, 0, null);
            if (canBeRecycle) {
                bAll.recycle();
            }
        }
        if (canBeRecycle) {
            if (!isEmptyBitmap(bBlow) && !bBlow.isRecycled()) {
                bBlow.recycle();
            }
        }

        return createScaleBitmap(bitmapRet, canBeRecycle);
    }

    /**
     * Copies the drawing cache into a new mutable bitmap before turning the cache off, so the
     * result stays valid. Returns null for a null view or when no cache was built.
     */
    public static Bitmap buildBitmapCache(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            Bitmap newbitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
            view.setDrawingCacheEnabled(false);
            return newbitmap;
        } else {
            return null;
        }
    }

    /**
     * Scales to a height of 240 keeping the aspect ratio: 1920x1080 gives 1920*240/1080 = 426.67,
     * truncated to width 426.
     */
    public static Bitmap createScaleBitmap(Bitmap sour, boolean canBeRecycle) {
        if (isEmptyBitmap(sour)) {
            return null;
        }
        // 目标高度固定为240，宽度按比例缩放
        int bitmapWidth = 240;
        Bitmap bitmapResized = Bitmap.createScaledBitmap(sour, (int) (sour.getWidth() * (float) bitmapWidth / sour.getHeight()), bitmapWidth, true);
        // The source is recycled whenever a different bitmap came back, so callers must treat it
        // as consumed.
        if (sour != null && !sour.isRecycled() && bitmapResized != sour) {
            sour.recycle();
        }
        return bitmapResized;
    }

    /**
     * Saves under parentsmeeting/save in external storage, named by the current millisecond time,
     * then recycles the bitmap; callers keep only the file.
     */
    public static File createLocalFiled(Bitmap bitmap) {
        if (isEmptyBitmap(bitmap)) {
            return null;
        }
        File fileDir = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/save");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(fileDir, System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return file;
    }

    /**
     * 剪切图片
     *
     * @param origin    原图
     * @param x         X轴开始的位置(单位：像素)
     * @param y         Y轴开始的位置(单位：像素)
     * @param w         截图的宽度(单位：像素)
     * @param h         截图的高度(单位：像素)
     * @param recycling 是否回收原图
     * @return 新的图片
     */
    public static Bitmap clip(final Bitmap origin, int x, int y, int w, int h, final boolean recycling) {
        if (isEmptyBitmap(origin)) {
            return null;
        }
        // createBitmap throws IllegalArgumentException if the rectangle exceeds origin, and can
        // return origin itself, hence the identity check before recycling.
        Bitmap ret = Bitmap.createBitmap(origin, x, y, w, h);
        if (recycling && !origin.isRecycled() && ret != origin) {
            origin.recycle();
        }
        return ret;
    }

    /**
     * Null, zero-sized or recycled bitmaps count as empty; most helpers here return null for them.
     */
    public static boolean isEmptyBitmap(Bitmap src) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0 || src.isRecycled()) {
            return true;
        } else {
            return false;
        }
    }

    public interface OnScreeShotCallBack {
        void success(Bitmap bitmap);

        void failure(String msg);
    }

    /**
     * Titles over 13 characters are cut to 13 plus "...", so 20 characters become 16. The
     * bracketed label appears only in new-version mode with a non-empty label.
     */
    public static String getStartWatchText(String label, String title, boolean isNewVersionMode) {
        if (!TextUtils.isEmpty(title) && title.length() > 13) {
            title = title.substring(0, 13) + "...";
        }
        String startStudyContent;
        if (isNewVersionMode && !TextUtils.isEmpty(label)) {
            startStudyContent = "开始学习“【%s】%s”知识点！";
            startStudyContent = String.format(startStudyContent, label, title);
        } else {
            startStudyContent = "开始学习“%s”知识点！";
            startStudyContent = String.format(startStudyContent, title);
        }
        return startStudyContent;
    }

    public static String getCompleteText(String label, String title, boolean isNewVersionMode) {
        if (!TextUtils.isEmpty(title) && title.length() > 13) {
            title = title.substring(0, 13) + "...";
        }
        String completeContent;
        if (isNewVersionMode && !TextUtils.isEmpty(label)) {
            completeContent = "恭喜你完成了“【%s】%s”知识点的学习！";
            completeContent = String.format(completeContent, label, title);
        } else {
            completeContent = "恭喜你完成了“%s”知识点的学习！";
            completeContent = String.format(completeContent, title);
        }
        return completeContent;
    }


    /**
     * Unlike the prompt builders, the title is not truncated.
     */
    public static String getTitle(String label, String title, boolean isNewVersionMode) {
        if (isNewVersionMode && !TextUtils.isEmpty(label)) {
            return String.format("【%s】%s", label, title);
        } else {
            return String.format("%s", title);
        }
    }

    /**
     * time is in seconds; hours appear only when nonzero. Example: 3725 gives 1:02:05, and 65
     * gives 1:05.
     */
    public static String getTimeText(long time) {
        String time_text;
        int min = (int) Math.floor(time / 60d);
        int hour = (int) Math.floor(min / 60d);
        min %= 60;
        int sec = (int) (time % 60);
        time_text = String.valueOf(sec);
        if (sec < 10) {
            time_text = "0" + time_text;
        }
        if (hour > 0) {
            time_text = hour + ":" + (min < 10 ? ("0" + min) : (min + "")) + ":" + (sec < 10 ? ("0" + sec) : (sec + ""));
        } else {
            time_text = min + ":" + (sec < 10 ? ("0" + sec) : (sec + ""));
        }
        return time_text;
    }
}
