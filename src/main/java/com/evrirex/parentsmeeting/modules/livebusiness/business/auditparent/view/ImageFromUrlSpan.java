/*
 * Provides an image span that starts out showing a placeholder drawable and swaps in an image
 * loaded from a URL. When the load succeeds, the image is scaled to the TextView's text size and
 * placed into the private drawable fields of the framework span by reflection. The text is then
 * set again so the view re-measures and redraws. Until a swap succeeds, each getDrawable call
 * starts a new load request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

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
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;

import java.lang.reflect.Field;

public class ImageFromUrlSpan extends AlignImageSpan {

    private String url;
    private TextView tv;
    /**
     * Becomes true only after a successful swap, which stops any further load requests.
     */
    private boolean picShowed;

    public ImageFromUrlSpan(String url, TextView tv, Drawable d) {
        super(d);
        this.url = url;
        this.tv = tv;
    }

    @Override
    public Drawable getDrawable() {
        if (!picShowed) {
            ImageLoader.with(tv.getContext())
                    .load(url)
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // The target height is the text size in pixels, so the image's height
                            // matches the font size.
                            Drawable zoom = zoom(drawable, (int) tv.getTextSize());
                            if (zoom == null) {
                                return;
                            }
                            try {
                                // Writes the new drawable into ImageSpan and clears
                                // DynamicDrawableSpan's cached reference, so the next measure or
                                // draw fetches the new drawable instead of the cached placeholder.
                                Field mDrawableF = ImageSpan.class.getDeclaredField("mDrawable");
                                mDrawableF.setAccessible(true);
                                mDrawableF.set(ImageFromUrlSpan.this, zoom);
                                Field mDrawableRefF = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                                mDrawableRefF.setAccessible(true);
                                mDrawableRefF.set(ImageFromUrlSpan.this, null);
                                picShowed = true;
                                // Setting the same text again forces the TextView to lay out
                                // again, so the span's new size is measured.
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
        // Returns the placeholder until a swap succeeds, and the scaled image after that.
        return super.getDrawable();
    }

    /**
     * 保留图片原始宽高，缩放图像至指定高度
     *
     * @param drawable 原始图片
     * @param height   要缩放至的高度
     */
    public static Drawable zoom(@NonNull Drawable drawable, int height) {

        // A null drawable or a non-positive intrinsic size returns null, and the caller keeps the
        // placeholder.
        if (drawable == null || drawable.getIntrinsicHeight() <= 0 || drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        Bitmap bitmap = XesImageUtils.drawableToBitmap(drawable);
        // 图片宽

        int width = bitmap.getWidth();

        //图片高
        int imgHeight = bitmap.getHeight();

        // 缩放比
        float sca = (float) height / imgHeight;

        // 缩放图片动作

        Matrix matrix = new Matrix();
        // The same factor is used on both axes to keep the aspect ratio; for example, a 200×100
        // image at height 40 gives a factor of 0.4 and a 80×40 result.
        matrix.postScale(sca, sca);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, imgHeight, matrix, true);
        Drawable drawable1 = XesImageUtils.bitmap2Drawable(ContextManager.getApplication().getResources(), resizeBitmap);


        // ImageSpan measures itself from these bounds, so they must match the scaled bitmap.
        drawable1.setBounds(0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight());
        return drawable1;
    }
}
