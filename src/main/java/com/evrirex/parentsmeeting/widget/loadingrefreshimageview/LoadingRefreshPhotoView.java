/*
 * Zoomable image view whose showImage waits 200 ms, sets the default drawable, then loads the path
 * through ImageLoader with that drawable as placeholder and error image. On success the loaded
 * drawable goes to the callback; on failure a toast is shown and failed is called. The callback
 * may be null.
 */
package com.evrirex.parentsmeeting.widget.loadingrefreshimageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.parentsmeeting.base.R;

/**
 * 可缩放的大图控件:先显示默认图,再加载图片,结果回调给页面(同 LoadingRefreshImageView)
 */
public class LoadingRefreshPhotoView extends PhotoView {

    public LoadingRefreshPhotoView(Context context) {
        super(context);
    }

    public LoadingRefreshPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingRefreshPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 200ms 后在调用线程的 Looper 上开始加载
     */
    public void showImage(final String imgPath, final ILoadImageCallback callback) {
        // The no-argument Handler needs a Looper on the calling thread and throws without one; the
        // posted Runnable keeps this view referenced until it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The default image is set before loading so any earlier picture is replaced while
                // the new one loads.
                setImageResource(R.drawable.bg_image_default);
                ImageLoader.with(getContext().getApplicationContext()).load(imgPath)
                        .placeHolder(R.drawable.bg_image_default)
                        .error(R.drawable.bg_image_default)
                        .into(LoadingRefreshPhotoView.this, new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                if (null != callback) {
                                    callback.success(drawable);
                                }
                            }

                            @Override
                            public void onFail() {
                                // The toast comes before the null check, so it shows even when no
                                // callback was given.
                                XesToastUtils.showToast(getContext(), "图片加载失败");
                                if (null != callback) {
                                    callback.failed();
                                }
                            }
                        });
            }
        }, 200);
    }

    public interface ILoadImageCallback {
        /**
         * 图片加载成功回调
         */
        void success(Drawable drawable);

        /**
         * 图片加载失败回调
         */
        void failed();
    }
}
