/*
 * Supplies bitmaps for the add-energy Lottie animation. For the asset named img_0.png it returns a
 * bitmap with the center text drawn on a transparent canvas of the same size; other assets load
 * from assets. AddEnergyLottieAnimationView sets the text through setCenterText before playback,
 * and Lottie calls fetchTargetBitMap through the image delegate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.lottie;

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

import java.io.File;
import java.io.InputStream;

public class AddEnergyLottieEffectInfo extends LottieEffectInfo {

    public AddEnergyLottieEffectInfo(String imgDir, String dataPath, String... txtMapping) {
        super(imgDir, dataPath, txtMapping);
    }

    /**
     * The one image asset whose pixels are replaced by rendered text.
     */
    protected String title_tip_text = "img_0.png";

    private static final int color_title = 0xFFFFFFFF;

    /**
     * The empty default makes createMsgBitmap return null.
     */
    private String centerText = "";

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String id, int width, int height) {
        if (title_tip_text.equals(fileName)) {
            return createMsgBitmap(centerText, getImageFilePath(getImgDir(), fileName), color_title);
        }
        return getBitMapFromAssets(fileName, lottieAnimationView.getContext());
    }

    /**
     * The background image is decoded only for its width and height, and the returned bitmap holds
     * just the text. Null comes back for an empty message or on any exception, such as an
     * unreadable asset.
     */
    public Bitmap createMsgBitmap(String msg, String bgPath, int textColor) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                InputStream bgStream = AssertUtil.open(bgPath);
                Bitmap bgBitmap;
                try {
                    bgBitmap = BitmapFactory.decodeStream(bgStream);
                } finally {
                    if (bgStream != null) {
                        bgStream.close();
                    }
                }
                int width = bgBitmap.getWidth();
                int height = bgBitmap.getHeight();
                Bitmap shadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shadowBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setColor(textColor);
                float ratio = 0.85f;
                // Text height is 85% of the image height, so a 100 px tall image gets 85 px text.
                paint.setTextSize(ratio * height);

                paint.setTextAlign(Paint.Align.CENTER);
                Rect bounds = new Rect();
                paint.getTextBounds(msg, 0, msg.length(), bounds);
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // The baseline centers the font's ascent-to-descent box vertically. With height
                // 100, ascent -80 and descent 20 it is (100 - 100) / 2 + 80 = 80, using integer
                // division.
                canvas.drawText(msg, width / 2f, (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent, paint);
                // Recycled right away because only its size was needed.
                bgBitmap.recycle();
                return shadowBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins folder and name with the platform separator, giving "<imgDir>/img_0.png" for the text
     * asset.
     */
    public String getImageFilePath(String imgFolder, String fileName) {
        return imgFolder + File.separator + fileName;
    }
}
