/*
 * Lottie effect description for the study room that takes its images straight from assets by key
 * and can draw a text line into a bitmap the size of an asset image. A flag set through setNewRes
 * picks where the animation JSON comes from: the inherited getJsonStr when true, or the inherited
 * asset reader when false. Set the flag before the JSON is requested.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.io.InputStream;

public class StudyRoomLottieEffectInfo extends LottieEffectInfo {
    //是否使用新版本资源
    private boolean isNewRes;

    public StudyRoomLottieEffectInfo(String lottieResouceSubfodler, String dynamicsResourceFolderName, String... imgFolderNames) {
        super(lottieResouceSubfodler, dynamicsResourceFolderName, imgFolderNames);
    }

    public boolean isNewRes() {
        return isNewRes;
    }

    public void setNewRes(boolean newRes) {
        isNewRes = newRes;
    }

    /**
     * 获取图片，直接从assets读取
     *
     * @param view
     * @param key
     * @param name
     * @param width
     * @param height
     * @return
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView view, String key, String name, int width, int height) {
        // The key is used as the asset path. Name, width and height are ignored, and the view only
        // supplies its context.
        return getBitMapFromAssets(key, view.getContext());
    }

    /**
     * 自定义绘制txt bitmap
     *
     * @param txt   需要绘制的文字
     * @param name  图片路径
     * @param color 文字颜色
     * @return
     */
    public Bitmap createMsgBitmap(String txt, String name, int color) {
        try {
            // Null or empty text skips all work and falls through to the null return.
            if (!TextUtils.isEmpty(txt)) {
                //从assets读取bitmap 不依赖context参数
                InputStream stream = AssertUtil.open(name);
                Bitmap srcBitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                int width = srcBitmap.getWidth();
                int height = srcBitmap.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                //创建画布
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setColor(color);
                // Text size follows the image height, so a 40 px tall image gives a 34 px text
                // size. Centre alignment makes the x coordinate below the middle of the text.
                paint.setTextSize(0.85F * height);
                paint.setTextAlign(Paint.Align.CENTER);//居中显示
                Rect rect = new Rect();
                paint.getTextBounds(txt, 0, txt.length(), rect);
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                //文字垂直居中的基线
                int baseline = (height - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent;
                canvas.drawText(txt, width / 2.0f, baseline, paint);
                // The decoded asset only supplies the size of the result, so it is recycled once
                // drawing ends.
                srcBitmap.recycle();
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for empty text or when any step above throws, such as an unreadable asset.
        return null;
    }

    @Override
    public String getJsonStrFromAssets(Context context) {
        if (isNewRes) {
            return super.getJsonStr();
        } else {
            return super.getJsonStrFromAssets(context);
        }
    }
}
