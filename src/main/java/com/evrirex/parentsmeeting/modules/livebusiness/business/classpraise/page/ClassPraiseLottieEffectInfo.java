/*
 * Supplies the class praise Lottie animation with its image assets. It intercepts requests for the
 * image named img_0.png and returns a bitmap that draws the stored class name in bold white text.
 * setClassName must be called before the animation asks for its images, and every other asset goes
 * to LottieEffectInfo.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class ClassPraiseLottieEffectInfo extends LottieEffectInfo {

    private String className;

    public ClassPraiseLottieEffectInfo(String imagePath, String jsonPath) {
        // 班级名称占位图
        super(imagePath, jsonPath, "img_0.png");
    }


    public void setClassName(String className) {
        this.className = className;
    }


    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String id, int width, int height) {
        Bitmap bitmap;
        // Only the placeholder is drawn here. Its width and height are those of the requested
        // asset.
        if ("img_0.png".equals(fileName)) {
            // 班级名称占位图
            bitmap = createMsgBitmap(width, height, className);
        } else {
            bitmap = super.fetchTargetBitMap(lottieAnimationView, fileName, id, width, height);
        }
        return bitmap;
    }

    private Bitmap createMsgBitmap(int width, int height, String content) {
        Bitmap bitmap = null;
        // A null or empty name yields a null bitmap, with nothing drawn.
        if (!TextUtils.isEmpty(content)) {
            // Names over 10 characters are cut to 9 plus "...", so a 12-character name becomes 9
            // characters and the ellipsis, 12 in all. A name of exactly 10 characters is kept
            // whole.
            if (content.length() > 10) {
                content = content.substring(0, 9) + "...";
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(Color.parseColor("#FFFFFF"));
            // Text size equals the bitmap height in pixels, so the text scales with the asset's
            // height.
            textPaint.setTextSize(height);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect tRect = new Rect();
            textPaint.getTextBounds(content, 0, content.length(), tRect);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // Align.CENTER at width/2 centres the text horizontally, and the baseline centres it
            // vertically. With height 40, ascent -37 and descent 10, integer division gives (40 -
            // 47) / 2 = -3, and -3 + 37 = 34.
            canvas.drawText(content, width / 2f, (height - (fm.descent - fm.ascent)) / 2 - fm.ascent, textPaint);
        }
        return bitmap;
    }
}
