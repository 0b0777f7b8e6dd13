/*
 * Builds the splash-ad views in code: a transparent full-screen RelativeLayout, the ad picture, a
 * skip button and a jump button. One shared builder holds an application context; build creates it
 * on first use and remove clears it so the next build makes a fresh one. createAdView picks a GIF
 * or bitmap view from the image URL and fills it only from a file already in the local image
 * directory, reporting an exposure through AdvertUmsManager. The skip and jump buttons pass their
 * clicks to the given IAdListener as onSkip and onViewClick.
 */
package com.evrirex.parentsmeeting.module.advertmanager.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.evrirex.common.config.FileConfig;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.advertmanager.R;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Description:闪屏广告view
 */
public class FlashAdViewBuilder {
    /**
     * Shared instance; null until build runs and again after remove.
     */
    private static FlashAdViewBuilder mBuilder;
    private final Context mContext;
    GifImageView gifImageView;

    private FlashAdViewBuilder(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked creation under the class lock; the context of whichever call creates the
     * instance is kept as its application context, and later calls ignore their argument until
     * remove is called.
     */
    public static FlashAdViewBuilder build(Context context) {
        if (mBuilder == null) {
            synchronized (FlashAdViewBuilder.class) {
                if (mBuilder == null) {
                    mBuilder = new FlashAdViewBuilder(context.getApplicationContext());
                }
            }
        }
        return mBuilder;
    }

    public static void remove() {
        mBuilder = null;
    }

    /**
     * 创建根布局
     */
    public ViewGroup createAdLayout() {
        //创建根布局
        RelativeLayout rl = new RelativeLayout(mContext);
        // Fills the parent; the skip and jump views carry RelativeLayout rules, which only take
        // effect inside a RelativeLayout such as this one.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(lp);
        rl.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        return rl;
    }

    /**
     * 从文件流创建图片
     */
    public View createAdView(final AdvertDetailEntity advertDetailEntity, AdvertUmsEntity adUmsEntity, IAdListener iAdListener) {
        // Fallback: an empty plain View is returned when there is no entity or no image URL.
        View imageView = new View(mContext);
        if (advertDetailEntity == null) {
            return imageView;
        }
        String imageUrl = advertDetailEntity.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return imageView;
        }
        // Case-sensitive suffix test without a dot: "x.gif" takes the GIF path, "x.GIF" or "x.png"
        // the bitmap path. The bitmap path returns null when adUmsEntity is null, so this method
        // can return null too.
        if (imageUrl.endsWith("gif")) {
            imageView = createAdGifView(advertDetailEntity, adUmsEntity, iAdListener);
        } else {
            imageView = createAdImageView(advertDetailEntity, adUmsEntity, iAdListener);
        }
        return imageView;
    }

    /**
     * Decodes the cached GIF synchronously on the calling thread and starts its animation before
     * it is shown.
     */
    private GifImageView createAdGifView(AdvertDetailEntity advertDetailEntity, AdvertUmsEntity adUmsEntity, IAdListener iAdListener) {
        final GifImageView imageView = new GifImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //这里将图片设置为全屏广告型的
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (advertDetailEntity != null) {
            String url = advertDetailEntity.getImageUrl();
            File fileDir = XesFileUtils.createOrExistsCacheDirForFile(FileConfig.savePathImageDir);
            final File imageFile = new File(fileDir, FlashAdUtils.getFileNameByUrl(url));
            // Only a file already on disk is used; nothing is downloaded here, so a missing file
            // leaves the view empty and reports no exposure.
            if (imageFile.exists()) {
                try {
                    GifDrawable gifDrawable = new GifDrawable(imageFile);
                    gifDrawable.start();
                    imageView.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //曝光
                AdvertUmsManager.umsAgent(mContext, "exposure", adUmsEntity);
            }
        }
        return imageView;
    }

    private ImageView createAdImageView(final AdvertDetailEntity advertDetailEntity, AdvertUmsEntity adUmsEntity, IAdListener iAdListener) {
        // Both entities are required here and null is returned otherwise, unlike the GIF path,
        // which only checks advertDetailEntity.
        if (advertDetailEntity == null || adUmsEntity == null) {
            return null;
        }
        final ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //这里将图片设置为全屏广告型的
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String url = advertDetailEntity.getImageUrl();
        File fileDir = XesFileUtils.createOrExistsCacheDirForFile(FileConfig.savePathImageDir);
        final File imageFile = new File(fileDir, FlashAdUtils.getFileNameByUrl(url));
        // The exposure below is reported whenever both entities are present, even when the file is
        // missing or later fails to decode.
        if (imageFile.exists()) {
            // Reading and decoding run on a pool thread so a large file does not block the caller;
            // the view is returned at once and the picture appears later.
            ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(imageFile);
                        // decodeStream gives null for data it cannot decode, and the view then
                        // stays blank.
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        // Views may only be changed on the main thread, so the bitmap is handed
                        // back through the view's post.
                        if (bitmap != null) {
                            // 回到主线程设置图片
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether or not decoding succeeded.
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
        //曝光
        AdvertUmsManager.umsAgent(mContext, "exposure", adUmsEntity);
        return imageView;
    }

    /**
     * Top-right button 28dp tall whose top margin adds the status bar height, e.g. dp2px(16) of
     * 48px plus a 72px bar gives 120px; no text is set here. Clicks go through
     * OnUnDoubleClickListener and reach onSkip only when a listener was given.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextView createSkipView(final IAdListener iAdListener) {
        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, XesDensityUtils.dp2px(28));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.rightMargin = XesDensityUtils.dp2px(24);
        layoutParams.leftMargin = XesDensityUtils.dp2px(24);
        textView.setPadding(XesDensityUtils.dp2px(12), 0, XesDensityUtils.dp2px(12), 0);
        layoutParams.topMargin = XesDensityUtils.dp2px(16) + XesBarUtils.getStatusBarHeight(mContext);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.shape_skip_view_bg);
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (iAdListener != null) {
                    iAdListener.onSkip();
                }
            }
        });
        return textView;
    }
    /**
     * advertDetailEntity must be non-null, since its click text is read directly.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextView createJumpView(final IAdListener iAdListener, AdvertDetailEntity advertDetailEntity) {
        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams minLayoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(44));
        minLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        minLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        minLayoutParams.rightMargin = XesDensityUtils.dp2px(20);
        // Bottom margin is 19% of screen height, truncated: 2340px gives 444 and is kept; 480px
        // gives 91 and 3200px gives 608, both outside 100..600, so dp2px(154) is used instead.
        int percentHeight = (int) (XesScreenUtils.getScreenHeight() *0.19);

        // Logs the raw value before the range check.
        Log.d("flash_advert_po",""+percentHeight);
        if (percentHeight<100||percentHeight>600) {
            percentHeight=XesDensityUtils.dp2px(154);
        }
        minLayoutParams.bottomMargin = percentHeight;
        textView.setLayoutParams(minLayoutParams);
        textView.setBackground(ContextManager.getContext().getResources().getDrawable(R.drawable.shape_advert_jump_view_bg));
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setGravity(Gravity.CENTER);
        textView.setText(advertDetailEntity.getClickText());
        Drawable drawableHot = ContextManager.getContext().getResources().getDrawable(R.drawable.icon_advert_arrow_right_white);
        textView.setPadding(XesDensityUtils.dp2px(20), 0, XesDensityUtils.dp2px(24), 0);
        // Arrow icon on the right of the text, sized by its intrinsic bounds.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableHot, null);
        // Drops the extra font padding so the text sits centred within the 44dp height.
        textView.setIncludeFontPadding(false);
        textView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (iAdListener != null) {
                    iAdListener.onViewClick();
                }
            }
        });
        return textView;
    }

}
