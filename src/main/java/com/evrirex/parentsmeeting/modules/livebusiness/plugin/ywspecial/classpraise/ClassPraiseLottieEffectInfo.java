/*
 * Lottie effect info that swaps one image in the praise animation for a bitmap of the class name,
 * drawn in bold white text. Every other image falls through to the base lookup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

public class ClassPraiseLottieEffectInfo extends LottieEffectInfo {
    private String className;

    public ClassPraiseLottieEffectInfo(String folderName, String jsonFileName) {
        // img_0.png is registered here and matched again in fetchTargetBitMap, so both must name
        // the same asset.
        super(folderName, jsonFileName, "img_0.png");
    }

    public void setClassName(String className) {
        this.className = className;
    }


    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String ppId, int defaultWidth, int defaultHeight) {
        // 将指定图片替换为班级名文字图
        if ("img_0.png".equals(fileName)){
            // An empty or unset className makes createMsgBitmap return null for this asset.
            return createMsgBitmap(defaultWidth, defaultHeight, className);
        }

        return super.fetchTargetBitMap(view, fileName, ppId, defaultWidth, defaultHeight);
    }


    /**
     * 画文字
     */
    private Bitmap createMsgBitmap(int defaultWidth, int defaultHeight, String content) {
        Bitmap myBitmap = null;
        if (!TextUtils.isEmpty(content)) {
            // Names over 10 characters keep the first 9 plus "...", so an 11-character name
            // becomes 9 characters plus "..." (12 in all).
            if (content.length() > 10) {
                content = content.substring(0, 9) + "...";
            }
            // 这里先生成一个跟图片资源size一样的bitmap
            myBitmap = Bitmap.createBitmap(defaultWidth, defaultHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);  // 设置是否抗锯齿
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(Color.parseColor("#FFFFFF")); // 白色
            // The text size equals the asset height, so the line fills the slot vertically.
            textPaint.setTextSize(defaultHeight); // 设置字体大小

            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            // 返回包围整个字符串的最小的一个 Rect 区域
            textPaint.getTextBounds(content, 0, content.length(), bounds);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centers the line vertically. With height 100, ascent -90 and descent 20, (100-110)/2
            // = -5 in int math, and subtracting -90 puts the baseline at 85; x is the center
            // because of Align.CENTER.
            canvas.drawText(content, defaultWidth / 2.0f, (defaultHeight - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent, textPaint);
        }
        return myBitmap;
    }
}
