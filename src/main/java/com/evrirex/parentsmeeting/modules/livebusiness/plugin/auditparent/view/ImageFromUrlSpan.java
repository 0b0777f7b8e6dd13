/*
 * An ImageSpan first shows the drawable passed to its constructor. It then fetches the image at
 * its URL, scaled to the TextView's text size, and swaps it in. On a successful load, reflection
 * writes the scaled drawable into ImageSpan's private mDrawable and clears DynamicDrawableSpan's
 * cached mDrawableRef. Re-setting the text then makes the TextView redraw the span with the new
 * image. After that, picShowed stops further loads, and until then each getDrawable call starts
 * another request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;

import java.lang.reflect.Field;

public class ImageFromUrlSpan extends ImageSpan {


    private String url;
    private TextView tv;
    private boolean picShowed;

    public ImageFromUrlSpan(String url, TextView textView, Drawable d) {
        super(d);
        this.url = url;
        this.tv = textView;
    }

    @Override
    public Drawable getDrawable() {
        if (!picShowed) {
            ImageLoader.with(tv.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {

                    // Scaling to the text size makes the image's height match the font size of the
                    // surrounding text.
                    Drawable drawable1 = zoom(drawable, (int) tv.getTextSize());
                    try {
                        // Swap in the loaded image and drop the cached drawable reference so it is redrawn
                        Field declaredField = ImageSpan.class.getDeclaredField("mDrawable");
                        declaredField.setAccessible(true);
                        declaredField.set(ImageFromUrlSpan.this, drawable1);

                        Field mDrawableRef = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                        mDrawableRef.setAccessible(true);
                        // Clearing the cached reference forces DynamicDrawableSpan to fetch the
                        // drawable again on the next draw instead of reusing the placeholder.
                        mDrawableRef.set(ImageFromUrlSpan.this, null);
                        picShowed = true;
                        // Re-setting the same text triggers a new layout and draw, which calls
                        // getDrawable again and now picks up the swapped drawable.
                        tv.setText(tv.getText());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
        // Returns the placeholder before a successful load and the scaled image after it.
        return super.getDrawable();
    }

    public static Drawable zoom(@NonNull Drawable drawable, int wh ) {
        Bitmap srcBit = XesImageUtils.drawableToBitmap(drawable);
        int width = srcBit.getWidth();
        int height = srcBit.getHeight();

        // Both axes use the height ratio, so the aspect ratio is kept. For example, wh=42 with a
        // 120x84 bitmap gives 0.5, which produces a 60x42 image.
        float cale = ((float) wh / height);

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(cale, cale);
        // 得到新的图片
        Bitmap newbmp = Bitmap.createBitmap(srcBit, 0, 0, width, height, matrix,
                true);
        Drawable drawableNew = XesImageUtils.bitmap2Drawable(ContextManager.getApplication().getResources(), newbmp);
        // Bounds equal to the scaled size make the span reserve exactly that width and height in
        // the line.
        drawableNew.setBounds(0, 0, newbmp.getWidth(), newbmp.getHeight());
        return drawableNew;
    }
}
