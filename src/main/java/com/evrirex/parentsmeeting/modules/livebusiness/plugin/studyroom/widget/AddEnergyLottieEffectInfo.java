/*
 * Supplies the bitmaps for the add-energy Lottie animation. For the one image file named by
 * title_tip_text, it loads that asset only to learn its size. It then returns a new transparent
 * bitmap of the same size with centerText drawn in bold white and centred. Every other image comes
 * from the base class's asset loader. setCenterText must be called before Lottie asks for images.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.io.File;
import java.io.InputStream;

/**
 * <p>
 * 增加能量
 */
public class AddEnergyLottieEffectInfo extends LottieEffectInfo {

    /**
     * Opaque white in ARGB.
     */
    private static final int color_title = 0xffffffff;
    /**
     * 绘制中间变化文字的图片
     */
    protected String title_tip_text = "img_0.png";

    /**
     * Empty by default. While it stays empty, createMsgBitmap returns null for the caption image.
     */
    private String centerText = "";

    public AddEnergyLottieEffectInfo(String imgDir, String lottieFile, String... lottieFiles) {
        super(imgDir, lottieFile, lottieFiles);
    }

    public void setCenterText(String text) {
        centerText = text;
    }


    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String id, int w, int h) {
        if (title_tip_text.equals(fileName)) {
            // The path is the image folder, a separator, then the file name; for example
            // "a/images" with "img_0.png" gives "a/images/img_0.png".
            return createMsgBitmap(centerText, getImageFilePath(getImgDir(), fileName), color_title);
        }
        return getBitMapFromAssets(fileName, lottieAnimationView.getContext());
    }


    /**
     * 在指定的图片上写字
     */
    public Bitmap createMsgBitmap(String msg, String imgPath, int color) {
        Bitmap contentBitmap;
        Bitmap mBmp = null;//新建图片
        try {
            // A null or empty msg returns null without loading anything. Any exception while
            // loading or drawing is printed and also gives null.
            if (!TextUtils.isEmpty(msg)) {
                InputStream is;
                is = AssertUtil.open(imgPath);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                //创建一个新的和SRC长度宽度一样的位图
                mBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mBmp);
                Paint p = new Paint();
                //画文字
                // 新加入画笔
                p.setAntiAlias(true);
                Typeface typeface = Typeface.DEFAULT_BOLD;
                p.setTypeface(typeface);
                // 设置文本颜色
                p.setColor(color);
                // 设置文字大小
                float textSize = 0.85f * h;
                p.setTextSize(textSize);
                p.setTextAlign(Paint.Align.CENTER);
                Paint textPaint = p;
                // 居中
                Rect rect = new Rect();
                textPaint.getTextBounds(msg, 0, msg.length(), rect);
                // 控制在底图位置 = (图片高 - 文字高度) / 2
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                // With center alignment, x is the horizontal middle of the text.
                float x = w / 2f;
                int height = fontMetricsInt.descent - fontMetricsInt.ascent;
                // y is the baseline, so the text box is centred vertically. For example, h 40,
                // ascent -30 and descent 8 give height 38; integer division (40-38)/2 gives 1, and
                // y = 1 + 30 = 31.
                float y = (h - height) / 2 - fontMetricsInt.ascent;
                canvas.drawText(msg, x, y, textPaint);
                contentBitmap = mBmp;
                // The source is needed only for its size, so it is recycled once drawing is done.
                bitmap.recycle();
                bitmap = null;
                return contentBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getImageFilePath(String imgDir, String fileName) {
        return imgDir + File.separator + fileName;
    }

}
