/*
 * Draws one line of text into a new ARGB_8888 bitmap of the given size, in bold, left aligned and
 * vertically centred. Null or empty text yields null instead of a bitmap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

public class CustomBitmapFactory {

    private static int bgColor = Color.RED;//文字区域的背景色

    private static int brushColor = Color.WHITE;//毛笔的颜色

    private static float brushSize = 20;//笔刷的大小

    private static int imageW = (20 + 250);//图片宽度

    private static int imageH = 15;//图片高度

    private static int imageQuality = 100;//图片质量


    public static Bitmap createMsgBitmap(int width, int height, String msg, int fontSize, int textColor) {
        Bitmap bitmap = null;
        // Width and height must be positive, otherwise Bitmap.createBitmap throws.
        if (!TextUtils.isEmpty(msg)) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Typeface typeface = Typeface.DEFAULT_BOLD;
            paint.setTypeface(typeface);
            paint.setColor(textColor);//字体颜色
            paint.setTextSize(fontSize);//字体大小
            paint.setTextAlign(Paint.Align.LEFT);//文字左对齐
            Rect rect = new Rect();
            paint.getTextBounds(msg, 0, msg.length(), rect);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The baseline centres the font's line box (descent - ascent) in the bitmap, then
            // subtracts the negative ascent. With height 40, ascent -20 and descent 6: (40 - 26) /
            // 2 + 20 = 27. Text wider than the bitmap is clipped on the right.
            canvas.drawText(msg, 0, (height - (fm.descent - fm.ascent)) / 2 - fm.ascent, paint);    // 绘制文字 (文本,x坐标,y坐标,画笔)
        }
        return bitmap;
    }

}
