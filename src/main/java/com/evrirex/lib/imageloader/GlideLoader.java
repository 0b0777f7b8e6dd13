/*
 * Loads images through Glide for a SingleConfig, and request picks one of three paths. A
 * download-only fetch goes into a preload target, and a supplied bitmap is shaped on the spot and
 * handed back at once. Otherwise a normal load runs: it wraps the caller's listener to report
 * failures and decoded size, and builds RequestOptions from size, cache, placeholder and shape
 * settings. The result then goes either to a plain target for the bitmap listener or to an
 * ImageView target that drives an optional placeholder animation and loads through into, which
 * adds a scale-type transform taken from the view. Both setShapeType overloads share
 * appendScaleTypeTransform.
 */
package com.evrirex.lib.imageloader;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.PreloadTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.transformation.CropCircleTransformation;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.lib.log.Loger;

import java.io.File;

/**
 * 图片加载框架
 */
public class GlideLoader implements ILoader {
    /**
     * Log tag for the failure messages sent through Loger.
     */
    private String tag = GlideLoader.class.getSimpleName();

    @Override
    public void request(SingleConfig config) {
        // Download-only requests fetch the file at its original size into a PreloadTarget, so
        // nothing is decoded or shown; the download listener receives the File result.
        if (config.isDownloadOnly()) {
            RequestManager requestManager = Glide.with(config.getContext());
            RequestBuilder<File> builder = requestManager.downloadOnly()
                    .listener(config.getDownloadListener())
                    .load(config.getUrl());
            builder.into(PreloadTarget.obtain(requestManager, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL));
        } else {
            //优先bitmap
            if (config.getResourceBitmap() != null) {
                // A supplied bitmap skips Glide loading entirely; it is only shaped here, and the
                // URL appears just in log text.
                Bitmap bitmap = setShapeType(config.getResourceBitmap(), config);
                //优先asbitmap
                if (config.isAsBitmap()) {
                    // Any exception while wrapping or delivering the bitmap is logged and turned
                    // into onFail.
                    try {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        config.getBitmapListener().onSuccess(drawable);
                    } catch (Exception e) {
                        Loger.i(ContextManager.getContext(), tag, "getResourceBitmap asbitmap true fail url=" + config.getUrl(), true);
                        config.getBitmapListener().onFail();
                    }
                } else {
                    // Without asBitmap the shaped bitmap goes straight into the target view, and
                    // the listener is optional on this path.
                    try {
                        config.getTarget().setImageBitmap(bitmap);
                        if (config.getBitmapListener() != null) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            config.getBitmapListener().onSuccess(drawable);
                        }
                    } catch (Exception e) {
                        Loger.i(ContextManager.getContext(), tag, "getResourceBitmap asbitmap false fail url=" + config.getUrl(), true);
                        if (config.getBitmapListener() != null) {
                            config.getBitmapListener().onFail();
                        }
                    }
                }
                return;
            }
            final RequestListener<Drawable> drawableRequestListener = config.getListener();
            RequestManager requestManager = Glide.with(config.getContext());
            RequestBuilder<Drawable> builder = requestManager
                    .load(config.getUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            try {
                                // The report joins the URL, then each root cause and each cause,
                                // comma separated. Any exception while building it is caught, so
                                // the caller's listener below still runs.
                                StringBuilder me = new StringBuilder(config.getUrl() == null ? "" : config.getUrl().toString());
                                if (e.getRootCauses() != null) {
                                    for (int i = 0; i < e.getRootCauses().size(); i++) {
                                        me.append(",");
                                        me.append(e.getRootCauses().get(i).toString());
                                    }
                                }
                                if (e.getCauses() != null) {
                                    for (int i = 0; i < e.getCauses().size(); i++) {
                                        me.append(",");
                                        me.append(e.getCauses().get(i).toString());
                                    }
                                }
                                UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "ImageLoader_fail", me.toString());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            if (drawableRequestListener != null) {
                                drawableRequestListener.onLoadFailed(e, model, target, isFirstResource);
                            }
                            // Returning false lets Glide go on to notify the target as usual; the
                            // same holds for the success callback below.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The served Glide has no hook for the downloaded byte count, so the
                            // size of the decoded picture is reported instead.
                            if (config.getDataLengthListener() != null) {
                                config.getDataLengthListener().onGetDataLength(byteLength(resource), dataSource);
                            }
                            if (drawableRequestListener != null) {
                                drawableRequestListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                            }
                            return false;
                        }
                    });
            RequestOptions options = new RequestOptions();
            // Override applies only when both sizes are nonzero; for example, 200 by 0 leaves
            // Glide to size from the target.
            if (config.getOutWidth() != 0 && config.getOutHeight() != 0) {
                options.override(config.getOutWidth(), config.getOutHeight());
            }
            options.skipMemoryCache(config.isSkipMemoryCache());

            // This path hands the decoded Drawable to the bitmap listener without any view, so
            // that listener must be set; no scale-type mapping from a view happens here.
            if (config.isAsBitmap()) {
                final SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        config.getBitmapListener().onSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Loger.i(ContextManager.getContext(), tag, "config asbitmap true fail url=" + config.getUrl(), true);
                        config.getBitmapListener().onFail();
                    }
                };

                //圆角圆形效果
                this.setShapeType(options, config);

                if (config.getDiskCacheStrategy() != null) {
                    options.diskCacheStrategy(config.getDiskCacheStrategy());
                }
                builder.apply(options).into(simpleTarget);

            } else {
                if (builder == null) {
                    return;
                }
                //placeholder色值优先
                if (config.getPlaceHolderResId() != 0) {
                    options.placeholder(config.getPlaceHolderResId());
                } else if (config.getPlaceHolderDrawable() != null) {
                    //支持转圈的placeholder
                    options.placeholder(config.getPlaceHolderDrawable());
                }
                if (config.getErrorResId() != 0) {
                    options.error(config.getErrorResId());
                }

                //圆角圆形效果
                this.setShapeType(options, config);

                // getTarget yields an ImageView, so this is false only when no target is set. In
                // that case no view load happens and only the pre-download below can run.
                if ((config.getTarget() instanceof ImageView)) {
                    //处理当正在加载的时候是否加载加载动画
                    final ObjectAnimator finalValueAnimator;
                    if (config.isPlaceHolderAnim()) {
                        // Cycles the image level from 0 to 5000 every 800 ms without end, so a
                        // level-driven placeholder animates. The success, failure and clear
                        // callbacks cancel it.
                        final ObjectAnimator valueAnimator = ObjectAnimator.ofInt(config.getTarget(), "ImageLevel", 0, 5000);
                        valueAnimator.setDuration(800);
                        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        valueAnimator.start();
                        // Kept final so every target callback below can cancel or restart the same
                        // animator.
                        finalValueAnimator = valueAnimator;
                    } else {
                        //placeHolder为null
                        finalValueAnimator = null;
                    }

                    ImageViewTarget<Drawable> imageViewTarget = new DrawableImageViewTarget(config.getTarget()) {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            //Android 6.0上gif只显示第一帧
                            if (isOs6() && (resource instanceof GifDrawable)) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                resource = new BitmapDrawable(gifDrawable.getFirstFrame());
                            }
                            // Both the view and the listener receive the replacement, so on
                            // Android 6 neither sees the GIF.
                            super.onResourceReady(resource, transition);
                            if (config.getBitmapListener() != null) {
                                config.getBitmapListener().onSuccess(resource);
                            }
                            // Stopping the animator here ends the level cycling once the real
                            // image is shown.
                            if (finalValueAnimator != null) {
                                finalValueAnimator.cancel();
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            Loger.i(ContextManager.getContext(), tag, "config asbitmap false fail url=" + config.getUrl(), true);
                            if (config.getBitmapListener() != null) {
                                config.getBitmapListener().onFail();
                            }
                            if (finalValueAnimator != null) {
                                finalValueAnimator.cancel();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            if (finalValueAnimator != null) {
                                finalValueAnimator.cancel();
                            }
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            // A request paused with its page is cleared, and begins again here on resume.
                            super.onLoadStarted(placeholder);
                            // A cancelled animator reports not started, so a load that resumes
                            // after a clear restarts the cycling, while a running one is left
                            // alone.
                            if (finalValueAnimator != null && !finalValueAnimator.isStarted()) {
                                finalValueAnimator.start();
                            }
                        }
                    };
                    // Disk cache strategy is set only when configured; otherwise Glide's default
                    // applies.
                    if (config.getDiskCacheStrategy() != null) {
                        options.diskCacheStrategy(config.getDiskCacheStrategy());
                    }
                    // TextUtils.isEmpty treats null and empty alike, so a thumbnail request is
                    // built only for a real string. It is a separate request from the same
                    // context, shown until the full image arrives.
                    if (!TextUtils.isEmpty(config.getThumbnailUrl())) {
                        RequestManager thumbnailRequestManager = Glide.with(config.getContext());
                        if (config.isAsBitmap()) {
                            thumbnailRequestManager.asBitmap();
                        }
                        RequestBuilder<Drawable> thumbnailRequestBuilder = thumbnailRequestManager.load(config.getThumbnailUrl());
                        builder.thumbnail(thumbnailRequestBuilder);
                    }
                    // Options are passed in rather than applied here, so into can still add a
                    // scale-type transform before applying them.
                    into(builder, options, config, imageViewTarget);
                }
                // The pre-download reuses the same builder and options at the configured pre-size,
                // whether or not a view target exists.
                if (config.isPreDownload()) {
                    PreloadTarget target = PreloadTarget.obtain(requestManager, config.getPreWidth(), config.getPreHeight());
                    builder.apply(options).into(target);
                }
            }
        }
    }

    /**
     * Returns the target it loaded into; with no target in the config, all view checks are skipped
     * and the options are applied as given.
     */
    private ImageViewTarget<Drawable> into(RequestBuilder<Drawable> requestBuilder, RequestOptions requestOptions, SingleConfig imageConfig, ImageViewTarget<Drawable> viewTarget) {
        if (imageConfig.getTarget() != null) {
            final ImageView imageView = imageConfig.getTarget();
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            //宽或高为wrap_content时自适应边界
            if (lp != null && (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                imageView.setAdjustViewBounds(true);
                //设置了最小宽高时直接加载
                if (imageView.getMinimumHeight() != 0 || imageView.getMinimumWidth() != 0) {
                    return requestBuilder
                            .apply(requestOptions)
                            .into(viewTarget);
                }
            }
            //如果ImageView设置了scaletype则使用设置的scaletype
            if (!requestOptions.isTransformationSet() && requestOptions.isTransformationAllowed()) {
                ImageView.ScaleType scaleType = imageView.getScaleType();
                if (scaleType != null) {
                    if (requestOptions.isTransformationAllowed()) {
                        // The options are cloned before the optional transforms are added, so the
                        // caller's RequestOptions object is not changed by this mapping.
                        requestOptions = requestOptions.clone();
                    }
                    // CENTER_INSIDE and FIT_XY map to centerInside. The FIT_* types map to
                    // fitCenter and CENTER_CROP to centerCrop. CENTER and MATRIX add no transform.
                    switch (scaleType) {
                        case CENTER_INSIDE:
                            requestOptions.optionalCenterInside();
                            break;
                        case FIT_CENTER:
                        case FIT_START:
                        case FIT_END:
                            requestOptions.optionalFitCenter();
                            break;
                        case CENTER_CROP:
                            requestOptions.optionalCenterCrop();
                            break;
                        case FIT_XY:
                            requestOptions.optionalCenterInside();
                        case CENTER:
                        case MATRIX:
                        default:
                    }
                }
            }
        }
        return requestBuilder
                .apply(requestOptions)
                .into(viewTarget);
    }

    /**
     * Estimates the bytes of a decoded drawable. A bitmap gives its byte count, so 100 by 100 in
     * ARGB_8888 gives 40000, and a GIF gives its reported size. Any other drawable, or a bitmap
     * drawable without a bitmap, gives 0.
     */
    private static int byteLength(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap().getByteCount();
        }
        if (drawable instanceof GifDrawable) {
            return ((GifDrawable) drawable).getSize();
        }
        return 0;
    }

    @Override
    public void clearAllMemoryCaches() {
        // Forwards a low-memory signal to the RequestManager for the shared context from
        // ContextManager.
        Glide.with(ContextManager.getContext()).onLowMemory();
    }

    /**
     * 追加一个Transform，使图片具有对应化的变现
     *
     * @param imageConfig
     * @param innerTransformation
     */
    private Transformation<Bitmap> appendScaleTypeTransform(SingleConfig imageConfig, Transformation<Bitmap> innerTransformation) {
        // A null config, scale type or inner transform returns the inner transform as given.
        if (imageConfig == null) {
            return innerTransformation;
        }
        ImageView.ScaleType scaleType = imageConfig.getScaleType();
        if (scaleType == null || innerTransformation == null) {
            return innerTransformation;
        }
        // MultiTransformation applies in order, so the scale transform runs before the shape. For
        // example, CENTER_CROP with rounded corners crops first and then rounds the cropped
        // result. Other scale types add nothing.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            return new MultiTransformation<Bitmap>(new CenterCrop(), innerTransformation);
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            return new MultiTransformation<Bitmap>(new FitCenter(), innerTransformation);
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            return new MultiTransformation<Bitmap>(new CenterInside(), innerTransformation);
        }
        return innerTransformation;
    }

    /**
     * 设置形状
     *
     * @param options
     * @param imageConfig
     */
    private void setShapeType(RequestOptions options, SingleConfig imageConfig) {
        // Shape 1 rounds corners with the configured radius, margin 0 and corner type, and shape 2
        // crops to a circle. Any other value adds no transform, which leaves into free to map the
        // view's scale type.
        switch (imageConfig.getShapeType()) {
            case 1: {
                options.transform(appendScaleTypeTransform(imageConfig, new RoundedCornersTransformation(imageConfig.getContext(), imageConfig.getRectRoundRadius(), 0, imageConfig.getRectRoundCornerType())));
                break;
            }
            case 2: {
                options.transform(appendScaleTypeTransform(imageConfig, new CropCircleTransformation(imageConfig.getContext())));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Shapes an already decoded bitmap synchronously with the same transforms as the options
     * overload, sized to the bitmap's own width and height. Shapes 3, 4 and any other value return
     * the input bitmap unchanged.
     */
    private Bitmap setShapeType(Bitmap bitmap, SingleConfig imageConfig) {
        switch (imageConfig.getShapeType()) {
            case 1: {
                // Transformation.transform takes a Resource, so the bitmap is wrapped with Glide's
                // bitmap pool before transforming.
                BitmapResource bitmapResource = new BitmapResource(bitmap, Glide.get(imageConfig.getContext()).getBitmapPool());

                Resource<Bitmap> transformedResource = appendScaleTypeTransform(imageConfig, new RoundedCornersTransformation(imageConfig.getContext(), imageConfig.getRectRoundRadius(), 0, imageConfig.getRectRoundCornerType()))
                        .transform(imageConfig.getContext(), bitmapResource, bitmapResource.get().getWidth(), bitmapResource.get().getHeight());
                return transformedResource.get();
            }
            case 2: {
                BitmapResource bitmapResource = new BitmapResource(bitmap, Glide.get(imageConfig.getContext()).getBitmapPool());

                Resource<Bitmap> transformedResource = appendScaleTypeTransform(imageConfig, new CropCircleTransformation(imageConfig.getContext()))
                        .transform(imageConfig.getContext(), bitmapResource, bitmapResource.get().getWidth(), bitmapResource.get().getHeight());
                return transformedResource.get();
            }
            case 3: {
                return bitmap;
            }
            case 4: {
                return bitmap;
            }
            default: {
                return bitmap;
            }
        }
    }

    /**
     * True only from API 23 up to but not including 24, the Android 6.0 range.
     */
    public static boolean isOs6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
}
