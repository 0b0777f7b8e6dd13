/*
 * Supplies PictureSelector's ImageEngine by loading images through ImageLoader. The one exception
 * is the overload given a visible SubsamplingScaleImageView, which loads the URI straight into
 * that view for long images.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * 相册（PictureSelector）里图片和视频封面的加载：都交给 ImageLoader。
 * 所用的 PictureSelector v2.7.3 打开相册前要求设好 ImageEngine。
 */
public class OratorImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // The long-image view is used only when it is non-null and visible. Otherwise the plain
        // ImageView gets the image and the callback is never called.
        if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
            if (callback != null) {
                callback.onShowLoading();
            }
            // Loading is shown before setImage and hidden on either onReady or onImageLoadError,
            // so the indicator clears whether loading succeeds or fails. callback may be null and
            // is checked each time.
            longImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onReady() {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void onImageLoadError(Exception e) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }
            });
            longImageView.setImage(ImageSource.uri(url));
        } else {
            ImageLoader.with(context).load(url).into(imageView);
        }
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        ImageLoader.with(context).load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        ImageLoader.with(context).load(url).into(imageView);
    }
}
