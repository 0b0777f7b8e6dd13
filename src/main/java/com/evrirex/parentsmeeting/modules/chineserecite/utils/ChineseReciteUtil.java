/*
 * Static helpers for the recite module, with no shared state. They style the status bar by API
 * level, format seconds as mm:ss, join dynasty and author, test for a CJK ideograph, and build a
 * three-layer SeekBar drawable. They also read an audio file's duration in whole seconds and
 * estimate the last on-screen child of a RecyclerView. A private generic helper rethrows any
 * Throwable without wrapping it, so getRingDuring needs no throws clause.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.modules.chineserecite.R;

public class ChineseReciteUtil {

    /**
     * 沉浸式状态栏
     * @param activity
     */
    public static void setSteep(Activity activity, boolean change) {
        // On API 21 and up, the translucent flag is cleared so that the transparent colour set
        // below takes effect. The layout flags let the content draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Dark status-bar icons are requested only when change is true and the API level is
            // strictly above 23, that is 24 and up.
            if (change && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //5.0以下
            Window window = activity.getWindow();
            // On API 19 and 20 only the translucent flag is available, so the system draws its own
            // semi-transparent bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 格式化时间
     * @param timeMS
     * @return
     */
    public static String formatTime(int timeMS) {
        StringBuilder sb = new StringBuilder();
        // The input is split as seconds: 125 gives minute 2 and second 5, so the result is
        // "02:05". 6000 gives minute 100, which the else branch writes as digits "10" and "0",
        // giving "100:00".
        int minute = timeMS / 60;
        int second = timeMS % 60;
        if(minute < 10) {
            sb.append("0");
            sb.append(minute);
            sb.append(":");
        } else {
            sb.append(minute / 10);
            sb.append(minute % 10);
            sb.append(":");
        }
        if(second < 10) {
            sb.append("0");
            sb.append(second);
        } else {
            sb.append(second / 10);
            sb.append(second % 10);
        }
        return sb.toString();
    }

    public static void logger(String str) {
        // Logs at info level under a fixed tag shared by the module.
        LoggerFactory.getLogger("chinesereciteLog").i(str);
    }

    /**
     * Returns author unchanged when dynasty is null or empty; this can itself be null.
     */
    public static String getDynastyAuthor(String dynasty, String author) {
        if(TextUtils.isEmpty(dynasty)) {
            return author;
        } else {
            return dynasty + " " + author;
        }
    }

    /**
     * 判断是否是汉字
     * @param c
     * @return
     */
    public static boolean isChenese(char c) {
        // True only for a single character in U+4E00 to U+9FA5, the core CJK Unified Ideographs
        // range. Punctuation and ideographs outside that range give false.
        return String.valueOf(c).matches("[\u4E00-\u9FA5]");
    }

    /**
     * 获取SeekBar的进度条图片
     * @param context
     * @return
     */
    public static Drawable getProgressDrawable(Context context) {
        // Layer 0 is the track, drawn whole. Layers 1 and 2 use the same image wrapped in a
        // ClipDrawable clipped from the left, so each shows a width proportional to the level
        // ProgressBar sets on it.
        int[] mImageIds = new int[]{R.drawable.voicebar_bg, R.drawable.voicebar_full_img, R.drawable.voicebar_full_img};
        Drawable[] progress = new Drawable[mImageIds.length];
        for (int i = 0; i < mImageIds.length; i++) {
            if (i == 0) {
                progress[i] = context.getResources().getDrawable(mImageIds[i]);
            } else {
                ClipDrawable clipDrawable = new ClipDrawable(
                        context.getResources().getDrawable(mImageIds[i]),
                        Gravity.LEFT,
                        ClipDrawable.HORIZONTAL);
                progress[i] = clipDrawable;
            }
        }
        LayerDrawable layerDrawable = new LayerDrawable(progress);
        // These ids are how ProgressBar finds the background, secondaryProgress and progress
        // layers to drive their levels.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // setLayerGravity exists only from API 23, so older devices keep the default layer bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable.setLayerGravity(0, Gravity.CENTER_VERTICAL);
            layerDrawable.setLayerGravity(1, Gravity.CENTER_VERTICAL);
            layerDrawable.setLayerGravity(2, Gravity.CENTER_VERTICAL);
        }
        return layerDrawable;
    }

    /**
     * 获取时长
     * @param path
     * @return
     */
    public static int getRingDuring(String path) { //调用此类的getRingDuring()方法，传入铃声文件的绝对路径就可获取该铃声时长-秒为单位
        // Any exception from setDataSource, extractMetadata or Integer.valueOf is printed and
        // leaves duration at 0; a null path skips setDataSource. The metadata is in milliseconds
        // and the integer division truncates, so 61500 ms returns 61. The retriever is released in
        // finally, and anything thrown from there is rethrown unchanged.
        try {
            int duration = 0;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                if (path != null) {
                    mmr.setDataSource(path);
                }
                duration = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mmr.release();
            }
            return duration / 1000;
        } catch (Throwable throwable) {
            // release() 可能抛出受检异常，原样抛出
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 获取RecyclerView最后显示的位置
     * @param recyclerView
     * @return
     */
    public static int getLastVisible(RecyclerView recyclerView) {
        // The result is a child index within the RecyclerView, not an adapter position, and it is
        // 0 for a null or empty view.
        int position = 0;
        if(recyclerView == null || recyclerView.getChildCount() <= 0) {
            return position;
        }
        int screenHeight = XesScreenUtils.getScreenHeight();
        int[] location = new int[2];
        // Children are scanned in order. The first one whose top in window coordinates lies below
        // the screen height makes the answer the index before it. With screen height 2000 and tops
        // 0, 800, 1600 and 2400, the result is 2. If no child lies below the screen, the result
        // stays 0; if child 0 already does, the -1 is clamped to 0.
        for(int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).getLocationInWindow(location);
            if(location[1] > screenHeight) {
                position = i - 1;
                break;
            }
        }
        if(position < 0) {
            position = 0;
        }
        return position;
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown unchanged, including
     * checked exceptions, without a throws declaration. The RuntimeException return type only lets
     * callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
