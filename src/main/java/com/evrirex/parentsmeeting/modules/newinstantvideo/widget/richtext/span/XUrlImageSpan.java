/*
 * Builds an image span for a rich-text entity whose text is an image URL. The constructor picks a
 * display size: the entity's own size first, then a width-x-height suffix in the URL, and 30 dp
 * square if both fail. That size is limited to maxWidth, a placeholder bitmap is scaled to it, and
 * the result is wrapped in a MyImageSpan. ImageLoader then fetches the URL. On success it scales
 * the bitmap to the same size, hands it to the span through newDrawable, invalidates the text view
 * and recycles the placeholder. Taps on the span come to imgClick, which opens a photo viewer or
 * clicks the parent view.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XUrlImageSpan {

    private int imgWidth;
    private int imgHeight;
    private BitmapDrawable newDrawable;

    private Bitmap placeHolder;

    private MyImageSpan imageSpan;


    private boolean isPlaying;

    private MutuallyTextEntity mEntity;
    private String imageUrl;

    private MTextView tv;
    private DisplayMetrics dm;//设备分辨率
    private int maxWidth;

    //加载失败的重试次数
    private int reLoadCount = 0;
    private Context mContext;

    /**
     * Handed to MyImageSpan, so taps on the image are sent to imgClick.
     */
    private OnImageClick imageClick = new OnImageClick() {
        @Override
        public void onclick(int position) {
            imgClick(position);
        }
    };

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. initData
     * must run before loadUrl, because the success callback's zoom uses imgWidth and imgHeight.
     */
    XUrlImageSpan(Context context, MutuallyTextEntity entity, MTextView tv, int width) {
        mEntity = entity;
        this.imageUrl = entity.getText();
        this.tv = tv;
        mContext = context;
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The default limit is the screen width minus 100 px and minus 36 dp; a positive
        // getMaxImageWidthPx on the view replaces it.
        maxWidth = dm.widthPixels - 100 - XesDensityUtils.dp2px(36);
        if (tv.getMaxImageWidthPx() > 0) {
            maxWidth = tv.getMaxImageWidthPx();
        }
        initData();
        loadUrl();
    }

    private void initImageSpan() {
        // getDrawable reads newDrawable on every call, so once loading succeeds the same span
        // shows the loaded image and no new span is needed.
        imageSpan = new MyImageSpan(mContext, placeHolder, 0, mEntity, imageClick) {
            @Override
            public Drawable getDrawable() {
                if (newDrawable != null) {
                    return newDrawable;
                }
                return super.getDrawable();
            }
        };
    }

    /**
     * onFail also calls this for each retry, so the empty-URL and type-10 checks run again every
     * time.
     */
    private void loadUrl() {
        if (TextUtils.isEmpty(imageUrl)) return;
        //类型10的图片不加载
        if (mEntity.getType() != 10) {
            setImageData();
        }
    }

    private void initData() {
        // Both values must be nonzero; if either is 0, the size is taken from the URL instead.
        if (mEntity.getHeight() != 0 && mEntity.getWidth() != 0) {
            imgWidth = mEntity.getWidth();
            imgHeight = mEntity.getHeight();
        } else {
            //获取图片尺寸 若无法取到就置默认
            int[] sizes = getImageSize(imageUrl);
            if (sizes != null) {
                imgWidth = sizes[0];
                imgHeight = sizes[1];
            } else {
                imgHeight = XesDensityUtils.dp2px(30);
                imgWidth = XesDensityUtils.dp2px(30);
            }
        }
        getScaleWidth(imgWidth);
        setPlaceHolder();
        initImageSpan();
    }

    public int[] getImageSize(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return null;
        // Example: "pic_640x480.png" gives start after the last '_' and end at the last '.', so
        // spec is "640x480", which becomes [640, 480]. A URL with no '.' gives end -1 and returns
        // null. A missing 'x' or a part that is not a number throws inside the try and also
        // returns null.
        int start = imageUrl.lastIndexOf("_") + 1;
        int end = imageUrl.lastIndexOf(".");
        if (start > end) {
            return null;
        }
        String spec = imageUrl.substring(start, end);
        String[] temp = spec.split("x");
        int[] sizes = new int[2];
        try {
            sizes[0] = Integer.valueOf(temp[0]);
            sizes[1] = Integer.valueOf(temp[1]);
        } catch (Exception e) {
            return null;
        }

        return sizes;
    }

    private void setPlaceHolder() {
        // With an empty URL, placeHolder stays null and MyImageSpan gets null.
        if (!TextUtils.isEmpty(imageUrl)) {//地址为空时不设置占位图
            placeHolder = getPlaceHolder();
        }
    }

    private Bitmap getPlaceHolder() {
        Bitmap holder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_image_default);
        return zoom(holder);
    }

    /**
     * 根据图片宽高设置图片最大宽度
     */
    private void getScaleWidth(int bitmapWidth) {
        // Example: maxWidth 900 and an 1800x1200 image give imgWidth 900 and imgHeight
        // (900/1800)*1200 = 600. Narrower images keep their size; they are never scaled up.
        if (bitmapWidth > maxWidth) {
            imgWidth = maxWidth;
            imgHeight = (int) ((imgWidth * 1f / bitmapWidth) * imgHeight);
        }

    }

    /**
     * 调整bitmap大小
     */
    private Bitmap zoom(Bitmap bitmap) {
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        int toWidth = imgWidth;
        int toHeight = imgHeight;

        // Each axis is scaled on its own to hit imgWidth by imgHeight exactly, so the source's
        // shape is not kept. For example, a 200x200 bitmap made 900x600 scales by 4.5 and 3.
        float scaleWidth = ((float) toWidth) / bmWidth;
        float scaleHeight = ((float) toHeight) / bmHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bmWidth, bmHeight, matrix, true);
    }

    //获取字体高度
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full glyph height; it is rounded up
        // and 2 px are added.
        return (int) Math.ceil(fm.descent - fm.ascent) + 2;
    }

    //获取字体宽度
    private int getFontWidth(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.getFontMetrics();
        // Measures the width of the single character "我" at this size.
        return (int) paint.measureText("我");
    }

    //sp转px
    private int Sp2Px(Context context, float spVal) {
        // scaledDensity includes the user's font-size setting; the result is cut, not rounded.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spVal * scale);
    }

    public MyImageSpan getImageSpan() {
        return imageSpan;
    }

    public interface OnImageClick {
        void onclick(int position);
    }

    /**
     * position is not used. If the entity has text, type 9 with zoom on opens the photo viewer on
     * an opaque black background. Other types except 10 pass the tap to the parent, and type 10
     * does nothing. If the text is empty, the tap always goes to the parent.
     */
    private void imgClick(int position) {
        //点击需响应到父容器
        if (!TextUtils.isEmpty(mEntity.getText())) {//预览
            if (mEntity.getType() == 9 && mEntity.isEnableZoom()) {
                PhotoDetailActivity.openPhotoDetailActivity(mContext, mEntity.getText(), 0xFF000000);
            } else if (mEntity.getType() != 10) {//类型10不需要此响应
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
        // All loaded data is cached on disk; bg_image_default is shown if the load fails.
        ImageLoader.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.bg_image_default).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable resource) {
                // Results that are not BitmapDrawable are ignored, and the placeholder stays.
                if (resource instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) resource;
                    Resources res = tv.getContext().getResources();
                    Bitmap bitmap = drawable.getBitmap();
                    bitmap = zoom(bitmap);
                    newDrawable = new BitmapDrawable(res, bitmap);
                    // The entity keeps the full, unscaled size, so a later span built from this
                    // entity uses it in initData and skips the URL parsing.
                    mEntity.setWidth(resource.getIntrinsicWidth());
                    mEntity.setHeight(resource.getIntrinsicHeight());
                    // The bounds match the scaled bitmap, so the span draws at imgWidth by
                    // imgHeight.
                    newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
                    tv.invalidate();
                    if (placeHolder != null) {
                        // From here on getDrawable returns newDrawable, so this span no longer
                        // draws the placeholder.
                        placeHolder.recycle();
                    }
                }
            }

            @Override
            public void onFail() {
                // The count may be 0 to 3 when a failure arrives, which allows four retries and
                // five tries in all.
                if (reLoadCount <= 3) {
                    ++reLoadCount;
                    loadUrl();
                }
            }
        });
    }


    String[] Support_Special_Pic_Domain = new String[]{
            "hw.images.example",//视听上课素材
            "oo.images.example",
            "mr.images.example",
            "ek.images.example",

            "hwt.images.example",//测试环境图片
            "oot.images.example",
            "mrt.images.example",
            "ekt.images.example"};

    /**
     * Returns true on the first domain found anywhere in the URL as a substring, and false if none
     * is found.
     */
    private boolean supportSpcial(String imageUrl) {
        boolean result = false;
        for (String domain : Support_Special_Pic_Domain) {
            if (imageUrl.contains(domain)) {
                return true;
            }
        }
        return result;
    }

    public static Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());
        // number is a percentage turned into an alpha byte; for example, 50 becomes 127. Each
        // pixel's old alpha is replaced by it and its RGB is kept, and the result is a new
        // ARGB_8888 bitmap.
        number = number * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);
        }
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        return sourceImg;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 将内容写到文件中
     *
     * @param filePath 待写入的文件路径
     * @param content  待写入的内容
     */
    public void writeFile(String filePath, String content) {
        // Any existing file is overwritten. The text is encoded with the platform's default
        // charset, and a failure to open or write is ignored without notice.
        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
        } catch (FileNotFoundException e) {
            //文件无法打开时直接返回
        } catch (Exception e) {
            //写入失败时忽略
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



}
