/*
 * Shows a remote picture inline in an MTextView. The span starts with a placeholder bitmap, and
 * each getDrawable call asks ImageLoader for the url. When a load succeeds, the bitmap is scaled
 * to a target height set in the constructor from the 16sp line height. The result is then swapped
 * into the fields that ImageSpan and DynamicDrawableSpan draw from, and the text view is given its
 * own text again so it lays out with the new picture. A failed load leaves the placeholder in
 * place.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;

import java.lang.reflect.Field;

public class HolderSpan extends ImageSpan {
    /**
     * Target picture height in pixels: the height of one 16sp line, or twice that when the
     * constructor's height argument is more than two lines.
     */
    int fontHeight;
    private boolean picShowed;
    private String url;
    private MTextView tv;
    Context mContext;
    int imgWidth;

    public HolderSpan(Context context, String url, MTextView tv, Bitmap b, int height, int width) {
        super(context, b);
        this.mContext = context;
        // Must run after mContext is set, because Sp2Px reads the display metrics from it.
        getScaleHeight(height);
        imgWidth = width;
        this.url = url;
        this.tv = tv;

    }


    @Override
    public Drawable getDrawable() {
        // Every call starts a new load. The value returned is whatever drawable the parent holds
        // at that moment, which is the placeholder until a load has replaced it.
        ImageLoader.with(tv.getContext())
                .load(url)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // Drawables that are not bitmaps are ignored, so the placeholder stays.
                        if (drawable instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            Resources res = tv.getContext().getResources();

                            Bitmap out = zoom(bitmapDrawable.getBitmap(),fontHeight);

                            BitmapDrawable bd = new BitmapDrawable(res, out);

                            // The bounds match the scaled bitmap, because ImageSpan sizes and
                            // draws from the drawable's bounds.
                            bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd
                                    .getIntrinsicHeight());
                            try {
                                // 通过反射替换父类缓存的图片，使新加载的图片得以显示
                                Field field;
                                field = ImageSpan.class.getDeclaredField("mDrawable");
                                field.setAccessible(true);
                                field.set(HolderSpan.this, bd);

                                // Clearing the cached reference makes DynamicDrawableSpan call
                                // getDrawable again at the next measure or draw, instead of
                                // reusing the placeholder.
                                field = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                                field.setAccessible(true);
                                field.set(HolderSpan.this, null);
                                picShowed = true;
                                // Setting the same text again makes the view rebuild its layout
                                // with the new size and picture.
                                tv.setMText(tv.text);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });

        return super.getDrawable();
    }

    /**
     * Scales evenly so the height becomes scale. For example, h 120 and scale 60 give a factor of
     * 0.5. The source width taken is the bitmap's own width.
     */
    public Bitmap zoom(Bitmap b, int scale) {
        int w = b.getWidth();
        int h = b.getHeight();
        // 设置想要的大小
        int newHeight = scale;
        // 计算缩放比例
        float scaleHeight = ((float) newHeight) / h;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The same factor is used on both axes, so the aspect ratio is kept: a 200×50 bitmap with
        // scale 40 uses 0.8 and becomes 160×40.
        matrix.postScale(scaleHeight, scaleHeight);
        // 得到新的图片
        Bitmap newb = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
        return newb;
    }

    /**
     * Starts from the height of a 16sp line. If height110 is more than twice that, the target is
     * doubled; for example, 100 against a 40 pixel line gives 80.
     */
    private void getScaleHeight(int height110) {

        fontHeight = getFontHeight(Sp2Px(16));
        if(height110 > fontHeight*2){
            fontHeight = fontHeight * 2;
        }

    }

    public int Sp2Px(int spValue) {
        float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // The cast truncates: 16sp at a scaled density of 2.75 gives 44 pixels.
        return (int) (spValue * fontScale);
    }

    public int getFontHeight(int dialogFontSize) {
        Paint paint = new Paint();
        paint.setTextSize(dialogFontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height. Two pixels are
        // added after rounding up; for example, ascent -30.2 and descent 7.9 give 39 + 2 = 41.
        return (int) (Math.ceil(fm.descent - fm.ascent) + 2);
    }

}
