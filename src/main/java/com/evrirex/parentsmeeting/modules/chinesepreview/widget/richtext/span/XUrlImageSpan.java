/*
 * Builds the span for an image entry in rich text, sizes it, and swaps the real bitmap in once it
 * has loaded. The constructor takes a maximum width from the window and picks a target size from
 * the entity, from a WxH suffix in the URL, or as a 30 dp square. It clamps the width and wraps a
 * placeholder of that size in the span, whose getDrawable returns the loaded drawable once one is
 * set. Loading scales the result to the target size, records the size on the entity and redraws
 * the text view, retrying on failure. Clicks open a photo viewer or go to the text view's parent.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.span;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class XUrlImageSpan {

    private MyImageSpan imageSpan;
    private MutuallyTextEntity mEntity;
    private MTextView tv;
    private BitmapDrawable newDrawable;
    private int maxWidth;
    private DisplayMetrics displayMetrics;
    private String imageUrl;
    private Bitmap placeHolder;
    private Context mContext;
    private int reLoadCount = 0;
    private boolean isPlaying;
    private int imgWidth;
    private int imgHeight;


    /**
     * Order matters: maxWidth must be known before initData clamps against it, and imgWidth,
     * imgHeight and the span must exist before loading. The context is cast to Activity, so any
     * other kind of context throws there.
     */
    XUrlImageSpan(Context applicationContext, MutuallyTextEntity entity, MTextView textView, int type) {
        mEntity = entity;
        this.imageUrl = entity.getText();
        tv = textView;
        mContext = applicationContext;
        displayMetrics = new DisplayMetrics();
        getScaleMaxScreenWidth();
        initData();
        loadUrl();
    }

    private void initImageSpan() {
        // placeHolder is null here when the URL is empty; getDrawable falls back to the span's own
        // drawable until onSuccess sets newDrawable.
        imageSpan = new MyImageSpan(mContext, placeHolder, 0, mEntity, imageClick) {
            @Override
            public Drawable getDrawable() {
                return newDrawable != null ? newDrawable : super.getDrawable();
            }
        };
    }

    private void loadUrl() {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Entities of type 10 are never loaded and keep the placeholder.
        if (mEntity.getType() != 10) {
            setImageData();
        }
    }



    /**
     * 初始化公共数据
     */
    private void initData() {
        // The entity's size is used only when both sides are non-zero; otherwise a URL like
        // pic_111x111.png gives 111x111, and anything that cannot be parsed gives a 30 dp square.
        if (0 != mEntity.getHeight() && 0 != mEntity.getWidth()) {
            imgWidth = mEntity.getWidth();
            imgHeight = mEntity.getHeight();
        } else {
            int[] size = getImageSize(imageUrl);
            if (null != size) {
                imgWidth = size[0];
                imgHeight = size[1];
            } else {
                imgHeight = XesDensityUtils.dp2px(30);
                imgWidth = XesDensityUtils.dp2px(30);
            }
        }
        // Only the width is clamped and the height is kept, so a 1200x600 image with maxWidth 872
        // targets 872x600.
        getScaleWidth(imgWidth);
        setPlaceHolder();
        initImageSpan();
    }

    //尽量保证图片的缩放比例safe
    private void getScaleMaxScreenWidth() {
        if (mContext == null) {
            return;
        }
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080 px window at density 3 gives 1080 - 100 - 108 = 872.
        maxWidth = displayMetrics.widthPixels - 100;
        maxWidth = maxWidth - XesDensityUtils.dp2px(36);
        if (mContext instanceof XesActivity) {
            // On supported pads the content area width replaces the value above entirely.
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((XesActivity) mContext)) {
                maxWidth = ((XesActivity) mContext).getContentAreaWidth();
            }
        }
    }

    /**
     * 此处假定url的规则为http://img.example/ShortImage/2017/10/25/0/pic_111x111.png
     *
     * @param urlString
     * @return
     */
    public int[] getImageSize(String urlString) {
        int[] size = null;
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        // Reads the text between the last underscore and the last dot; without a dot, end is -1
        // and null is returned.
        int begin = urlString.lastIndexOf("_") + 1;
        int end = urlString.lastIndexOf(".");
        if (begin <= end) {
            String pic = urlString.substring(begin, end);
            String[] sizeArr = pic.split("x");
            size = new int[2];
            // A missing 'x' or an empty or non-numeric part throws, and the result is turned into
            // null.
            try {
                size[0] = Integer.valueOf(sizeArr[0]);
                size[1] = Integer.valueOf(sizeArr[1]);
            } catch (Exception e) {
                size = null;
            }
        }
        return size;
    }

    private void setPlaceHolder() {
        // No placeholder is made for an empty URL, and no image is loaded either.
        if (!TextUtils.isEmpty(imageUrl)) {
            placeHolder = getPlaceHolder();
        }
    }


    private Bitmap getPlaceHolder() {
        Bitmap placeHolderBitmap_old = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_latex_default);
        return getRealPlaceHolder(placeHolderBitmap_old);
    }

    private Bitmap getRealPlaceHolder(Bitmap placeHolderBitmap_old) {
        int width = placeHolderBitmap_old.getWidth();
        int height = placeHolderBitmap_old.getHeight();
        int w = imgWidth;
        int h = imgHeight;
        // The icon is drawn at half size, centred in a transparent imgWidth x imgHeight bitmap;
        // e.g. a 100x80 icon in a 300x200 bitmap lands at (125, 80).
        float scaleWidth = 0.5f;
        float scaleHeight = 0.5f;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap tempBmp = Bitmap.createBitmap(placeHolderBitmap_old, 0, 0, width, height, matrix, true);
        Bitmap WordBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(WordBitmap);
        Paint paint = null;
        canvas.drawBitmap(tempBmp, (w - width / 2) / 2, (h - height / 2) / 2, paint);
        canvas.save();
        canvas.restore();
        // Both intermediate bitmaps are recycled; only the composed one is returned.
        placeHolderBitmap_old.recycle();
        tempBmp.recycle();
        return WordBitmap;
    }

    private void getScaleWidth(int scaleWidth) {
        if (scaleWidth > maxWidth) {
            imgWidth = maxWidth;
        }
    }

    /**
     * 对图片进行缩放
     *
     * @param bitmap
     * @return
     */
    private Bitmap zoom(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int w = imgWidth;
        int h = imgHeight;
        // Each axis is scaled on its own to hit the target exactly, e.g. 400x200 to 872x600 uses
        // factors of 2.18 and 3.0.
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 根据字体大小获得当前字体像素高度（估算的）
     *
     * @param fontSize
     * @return
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height is the ascent-to-descent distance rounded up, plus 2 px of margin.
        return (int) Math.ceil(fm.descent - fm.ascent) + 2;
    }

    private int Sp2Px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // The result is truncated, e.g. 14 sp at a scaled density of 3 gives 42 px.
        return (int) (spValue * fontScale);
    }

    /**
     * 根据字体大小获得当前字体像素宽度（估算的）
     *
     * @param fontSize
     * @return
     */
    private int getFontWidth(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The width of one CJK character serves as the estimate.
        return (int) paint.measureText("我");
    }

    public MyImageSpan getImageSpan() {
        return imageSpan;
    }

    private XUrlImageSpan.OnImageClick imageClick = new XUrlImageSpan.OnImageClick() {
        @Override
        public void onclick(int type) {
            // imgClick does not look at the type argument; the branch depends on the entity's own
            // type.
            imgClick(type);
        }
    };

    public interface OnImageClick {
        void onclick(int type);
    }

    private void imgClick(int type) {
        // With text present, type 9 with zoom enabled opens the photo viewer, type 10 does
        // nothing, and other types pass the click to the parent; with no text the click always
        // goes to the parent.
        if (!TextUtils.isEmpty(mEntity.getText())) {
            if (mEntity.getType() == 9 && mEntity.isEnableZoom()) {
                PhotoDetailActivity.openPhotoDetailActivity(mContext, mEntity.getText());
            } else if (mEntity.getType() != 10) {
                // A missing parent or one that is not a View throws, which is caught and printed.
                try {
                    ((View) tv.getParent()).callOnClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                ((View) tv.getParent()).callOnClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void setImageData() {
        // For the listed hosts with a positive entity size, a _WxH suffix is inserted before the
        // first .jpg or .png using the possibly clamped target size; e.g. .../b.png?v=1 at 300x200
        // becomes .../b_300x200.png?v=1.
        if (supportSpcial(imageUrl)) {
            final int wid = mEntity.getWidth();
            final int hei = mEntity.getHeight();
            if (wid > 0 && hei > 0) {
                if (imageUrl.contains(".jpg")) {
                    String[] urls = imageUrl.split(Pattern.quote(".jpg"), 2);
                    if (urls.length > 1) {
                        imageUrl = String.format("%s_%sx%s.jpg%s", urls[0], imgWidth, imgHeight, urls[1]);
                    } else {
                        imageUrl = String.format("%s_%sx%s.jpg", urls[0], imgWidth, imgHeight);
                    }
                } else if (imageUrl.contains(".png")) {
                    String[] urls = imageUrl.split(Pattern.quote(".png"), 2);
                    if (urls.length > 1) {
                        imageUrl = String.format("%s_%sx%s.png%s", urls[0], imgWidth, imgHeight, urls[1]);
                    } else {
                        imageUrl = String.format("%s_%sx%s.png", urls[0], imgWidth, imgHeight);
                    }
                }
            }
        }
        ImageLoader.with(mContext)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.bg_latex_default)
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // Non-bitmap drawables are ignored, and the placeholder stays.
                            if (drawable instanceof BitmapDrawable) {
                                BitmapDrawable bd = (BitmapDrawable) drawable;
                                Resources mResources = tv.getContext().getResources();
                                Bitmap bitmap = zoom(bd.getBitmap());
                                newDrawable = new BitmapDrawable(mResources, bitmap);
                                // The entity stores the loaded size, not the scaled one, so a
                                // later initData from this entity starts from it.
                                mEntity.setWidth(drawable.getIntrinsicWidth());
                                mEntity.setHeight(drawable.getIntrinsicHeight());
                                // The bounds match the scaled bitmap; invalidate makes the text
                                // view draw it in place of the placeholder.
                                newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
                                tv.invalidate();
                                // From here on getDrawable returns newDrawable, and the
                                // placeholder bitmap is recycled.
                                if (placeHolder != null) {
                                    placeHolder.recycle();
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            // The count is checked before it is incremented, so retries run at
                            // counts 0 to 3: up to four retries, five attempts in all.
                            if (reLoadCount <= 3) {
                                reLoadCount++;
                                // Resetting to the entity text lets setImageData apply the suffix
                                // afresh rather than on top of the earlier rewrite.
                                imageUrl = mEntity.getText();
                                loadUrl();
                            }
                        }
                    });
    }

    String[] Support_Special_Pic_Domain = {"hw.img.example", "oo.img.example", "mr.img.example", "ek.img.example",
            "hwt.img.example", "oot.img.example", "mrt.img.example", "ekt.img.example"};

    private boolean supportSpcial(String url) {
        for (String string : Support_Special_Pic_Domain) {
            // Matches anywhere in the URL, not only in the host.
            if (url.contains(string)) {
                return true;
            }

        }
        return false;
    }

    /**
     * 图片透明化处理 alpha 0-100
     *
     * @param bitmap
     * @param alpha
     * @return
     */
    public static Bitmap getTransparentBitmap(Bitmap bitmap, int alpha) {
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        // Maps 0-100 to 0-255 with integer division, e.g. 50 gives 127.
        alpha = alpha * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            // Every pixel gets the same alpha, replacing its old one, so fully transparent pixels
            // also become visible.
            argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);
        }
        // A new bitmap is returned, and the input is left as it was.
        bitmap = Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    public boolean isPlaying() {
        return isPlaying;
    }


    /**
     * 写文件
     *
     * @param path
     * @param data
     */
    public void writeFile(String path, String data) {

        File file = new File(path);
        FileOutputStream fos = null;
        try {
            // If the file cannot be opened, the method returns without writing.
            fos = new FileOutputStream(file);

        } catch (FileNotFoundException e) {
            return;
        }
        try {
            // The bytes use the platform default charset; write errors are swallowed, and the
            // stream is still closed.
            fos.write(data.getBytes());
        } catch (Exception e) {
            // 写入失败时只关闭流
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
