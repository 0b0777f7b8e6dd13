/*
 * Extends LottieEffectInfo for the live class effects and changes where images and animation JSON
 * come from. Replacement images are decoded from assets by name alone, and the requested folder
 * and size are ignored. The JSON source depends on the isNewRes flag. createMsgBitmap draws a text
 * message, centred and bold, onto a new transparent bitmap, which an animation can then use as an
 * image.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic;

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

/**
 * 大课用到的实体类
 */
public class StudyRoomLottieEffectInfo extends LottieEffectInfo {

    /**
     * 是否是新命名的文件夹
     */
    private boolean isNewRes;

    /**
     * Passes all arguments to LottieEffectInfo unchanged. isNewRes starts false until setNewRes is
     * called.
     */
    public StudyRoomLottieEffectInfo(String lottiePath, String imagesAssetsFolder, String... imgNames) {
        super(lottiePath, imagesAssetsFolder, imgNames);
    }

    public boolean isNewRes() {
        return isNewRes;
    }

    public void setNewRes(boolean newRes) {
        isNewRes = newRes;
    }

    /**
     * Only assetsImgName is used. The folder, width and height arguments do not affect the decoded
     * bitmap.
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView bitmapView, String assetsImgName, String assetsFolder, int width, int height) {
        return getBitMapFromAssets(assetsImgName, bitmapView.getContext());
    }

    /**
     * Returns null when msg is null or empty, or when any step throws; the exception is only
     * printed. The image at bitmapFilePath is used only for its width and height and is never
     * drawn onto the result.
     */
    public Bitmap createMsgBitmap(String msg, String bitmapFilePath, int textColor) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                Bitmap myBitmap;
                InputStream bitmapIs = AssertUtil.open(bitmapFilePath);
                try {
                    // The finally block closes the stream even when decoding throws. If the stream
                    // cannot be decoded, myBitmap is null and the next line throws, so the method
                    // returns null.
                    myBitmap = BitmapFactory.decodeStream(bitmapIs);
                } finally {
                    if (bitmapIs != null) {
                        bitmapIs.close();
                    }
                }

                int bWidth = myBitmap.getWidth();
                int bHeight = myBitmap.getHeight();
                // A fresh ARGB_8888 bitmap starts fully transparent, so the result holds only the
                // drawn text.
                Bitmap bitmap = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                //给画笔设置一些属性
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Typeface typeface = Typeface.DEFAULT_BOLD;
                paint.setTypeface(typeface);
                //采用RGB颜色定义(透明效果）
                paint.setColor(textColor);
                //设置drawText的origin(原点)文字的大小
                paint.setTextSize(bHeight * 0.85f);
                //设置drawText的origin(原点)i对齐方式
                paint.setTextAlign(Paint.Align.CENTER);
                //Rect 用于定义文字的外边框
                Rect rect = new Rect();
                //使用画笔获取写好文字的边框
                paint.getTextBounds(msg, 0, msg.length(), rect);
                //计算文字的原点X坐标
                float originX = myBitmap.getWidth() / 2f;
                //Paint.FontMetricsInt 提供某种字体的字符行高信息
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                //根据fontMetricsInt计算baseLine
                int baseX = (bHeight - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent;
                //制作好画笔，开启绘制,起点坐标
                canvas.drawText(msg, originX, baseX, paint);
                // The template bitmap is freed here because only its dimensions were needed.
                myBitmap.recycle();
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getJsonStrFromAssets(Context ctx) {
        // With isNewRes set, the JSON comes from the parent's getJsonStr() and ctx is not used;
        // otherwise it is read from assets through ctx.
        return isNewRes ? super.getJsonStr() : super.getJsonStrFromAssets(ctx);
    }
}
