/*
 * Collects image-load options through the fluent ConfigBuilder and copies them into a SingleConfig
 * that is handed to the loader returned by GlobalConfig.getLoader(). Setter methods return the
 * builder so calls can be chained; the terminal calls into, preload, downloadOnly and asBitmap
 * each build a new SingleConfig from the builder's current values and call show. When a fallback
 * builder was given through errorConfig, the constructor also builds a second SingleConfig that
 * reuses the main settings with the fallback's url, and it is requested from the main request's
 * BitmapListener failure callback. The getters expose each value for the loader to read.
 */
package com.evrirex.lib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.DataLengthListener;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;

import java.io.File;

/**
 * Description: 单个配置类，为每次链式调用创建一个SingleConfig实例
 */
public class SingleConfig {

    /**
     * Fixed at construction; true only for configs built through ConfigBuilder.downloadOnly, which
     * also supplies downloadListener.
     */
    private final boolean downloadOnly;
    private Context context;
    /**
     * Any load source except a Bitmap, which goes to resourceBitmap instead; for a fallback config
     * it is replaced by the fallback builder's url.
     */
    private Object url;
    private ImageView target;
    private ImageView.ScaleType scaleType;
    private int placeHolderResId;
    private boolean placeHolderAnim;
    private int errorResId;
    /**
     * 0 when no shape was chosen, 1 after any rectRoundCorner variant, 2 after asCircle; whichever
     * of these the builder called last decides the value.
     */
    private int shapeType;
    /**
     * Always in pixels; the dp variants of rectRoundCorner convert before storing.
     */
    private int rectRoundRadius;
    private RoundedCornersTransformation.CornerType rectRoundCornerType;
    private DiskCacheStrategy diskCacheStrategy;
    /**
     * When a fallback exists this is the wrapper made in buildErrorRequest, not the listener the
     * caller passed.
     */
    private BitmapListener bitmapListener;
    private Bitmap resourceBitmap;
    private boolean skipMemoryCache;
    private int outWidth;
    private int outHeight;
    private boolean asBitmap;
    private String thumbnailUrl;
    private boolean isPreDownload;
    private int preWidth;
    private int preHeight;
    private RequestListener<Drawable> listener;
    /**
     * Non-null only when the builder had an errorConfig and downloadOnly was false; it never has a
     * fallback of its own, because the builder's errorConfig is cleared before it is built.
     */
    private SingleConfig errorRequest;
    private Drawable placeHolderDrawable;

    private RequestListener<File> downloadListener;
    private DataLengthListener dataLengthListener;

    public interface BitmapListener {
        void onSuccess(Drawable drawable);

        void onFail();
    }

    public RequestListener<File> getDownloadListener() {
        return downloadListener;
    }

    public boolean isDownloadOnly() {
        return downloadOnly;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Context getContext() {
        return context;
    }

    public Object getUrl() {
        return url;
    }

    public ImageView getTarget() {
        return target;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public boolean isPlaceHolderAnim() {
        return placeHolderAnim;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getRectRoundRadius() {
        return rectRoundRadius;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public RoundedCornersTransformation.CornerType getRectRoundCornerType() {
        return rectRoundCornerType;
    }

    public BitmapListener getBitmapListener() {
        return bitmapListener;
    }

    public Bitmap getResourceBitmap() {
        return resourceBitmap;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public int getOutWidth() {
        return outWidth;
    }

    public int getOutHeight() {
        return outHeight;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Copies every builder field, so setter calls made on the builder afterwards don't change this
     * config; the fallback is built last because buildErrorRequest reads the copied listener
     * fields.
     */
    public SingleConfig(ConfigBuilder builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.bitmapListener = builder.bitmapListener;
        this.placeHolderResId = builder.placeHolderResId;
        this.placeHolderAnim = builder.placeHolderAnim;
        this.errorResId = builder.errorResId;
        this.asBitmap = builder.asBitmap;
        this.target = builder.target;
        this.shapeType = builder.shapeType;
        this.rectRoundRadius = builder.rectRoundRadius;
        this.rectRoundCornerType = builder.rectRoundCornerType;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.resourceBitmap = builder.resourceBitmap;
        this.outWidth = builder.outWidth;
        this.outHeight = builder.outHeight;
        this.scaleType = builder.scaleType;
        this.thumbnailUrl = builder.thumbnailUrl;
        this.isPreDownload = builder.isPreDownload;
        this.preWidth = builder.preWidth;
        this.preHeight =builder.preHeight;
        this.listener = builder.listener;
        this.placeHolderDrawable = builder.placeHolderDrawable;
        this.downloadOnly = builder.downloadOnly;
        this.downloadListener = builder.downloadListener;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.dataLengthListener = builder.dataLengthListener;
        // A download-only request gets no fallback, even if errorConfig was set.
        if (!builder.downloadOnly && builder.errorConfig != null) {
            buildErrorRequest(builder.errorConfig, builder);
        }
    }

    private void buildErrorRequest(ConfigBuilder errorConfig, ConfigBuilder builder) {
        if (errorConfig != null && builder != null) {
            // Captured before this.bitmapListener is replaced below, so the wrapper can still
            // forward success to the caller's listener.
            final BitmapListener originalBitmapListener = bitmapListener;
            final RequestListener<File> downloadListener = this.downloadListener;
            // Cleared before the nested constructor runs so that it doesn't build a fallback of
            // its own and recurse; as a side effect the caller's builder no longer holds the
            // fallback after this call.
            builder.errorConfig = null;
            // Built from the main builder, so the fallback keeps the same target, size, shape,
            // placeholder and scale type, and it receives the caller's original bitmapListener
            // because this.bitmapListener has not been replaced yet.
            errorRequest = new SingleConfig(builder);
            // Only the url is taken from the fallback builder; a Bitmap passed to its load is not
            // carried over.
            errorRequest.url = errorConfig.url;
            if (errorConfig.diskCacheStrategy != null) {
                errorRequest.diskCacheStrategy = errorConfig.diskCacheStrategy;
            }
            // 0 counts as unset, so the main request's error image stays unless the fallback set a
            // positive resource id.
            if (errorConfig.errorResId > 0) {
                errorRequest.errorResId = errorConfig.errorResId;
            }
            if (errorConfig.listener != null) {
                errorRequest.listener = errorConfig.listener;
            }
            if (errorConfig.downloadListener != null) {
                errorRequest.downloadListener = errorConfig.downloadListener;
            }

            if (downloadOnly) {
                this.downloadListener = new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        if (errorRequest != null) {
                            errorRequest.show();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        if (downloadListener != null) {
                            downloadListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                        return false;
                    }
                };
            } else {
                // The wrapper forwards success to the caller but turns a failure into the fallback
                // request. Trace: the main url fails, onFail requests errorRequest; if that load
                // also fails, errorRequest's own listener is the caller's original one, so the
                // caller sees onFail only then.
                this.bitmapListener = new BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (originalBitmapListener != null) {
                            originalBitmapListener.onSuccess(drawable);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (errorRequest != null) {
                            errorRequest.show();
                        }
                    }
                };
            }
        }
    }

    /**
     * The single hand-off point: each terminal builder call and each fallback trigger reaches the
     * loader through here.
     */
    private void show() {
        GlobalConfig.getLoader().request(this);
    }

    public boolean isPreDownload() {
        return isPreDownload;
    }

    public int getPreWidth() {
        return preWidth;
    }

    public int getPreHeight() {
        return preHeight;
    }

    public RequestListener<Drawable> getListener() {
        return listener;
    }

    public DataLengthListener getDataLengthListener() {
        return dataLengthListener;
    }

    /**
     * 使用Builder收集配置信息，生成SingleConfig
     */
    public static class ConfigBuilder {
        private Context context;
        private Object url;
        private ImageView target;
        private ImageView.ScaleType scaleType;
        private int placeHolderResId;
        private boolean placeHolderAnim;
        private int errorResId;
        private int shapeType;
        private int rectRoundRadius;
        private RoundedCornersTransformation.CornerType rectRoundCornerType;
        private DiskCacheStrategy diskCacheStrategy;
        private BitmapListener bitmapListener;
        private boolean skipMemoryCache;
        private boolean asBitmap;
        private Bitmap resourceBitmap;
        private int outWidth;
        private int outHeight;
        private String thumbnailUrl;
        private boolean isPreDownload;
        private int preWidth;
        private int preHeight;
        private RequestListener<Drawable> listener;
        /**
         * Held only until the SingleConfig constructor consumes it, which also sets it back to
         * null.
         */
        private ConfigBuilder errorConfig;
        private Drawable placeHolderDrawable;

        private RequestListener<File> downloadListener;
        private boolean downloadOnly;
        private DataLengthListener dataLengthListener;

        /**
         * The context is read by the dp variants of rectRoundCorner for the screen density, so it
         * must be non-null before those are called.
         */
        public ConfigBuilder(Context context) {
            this.context = context;
        }

        /**
         * 图片加载失败的错误占位图
         *
         * @param resId 资源文件的资源id
         */
        public ConfigBuilder error(int resId) {
            this.errorResId = resId;
            return this;
        }

        /**
         * 图片加载失败的错误处理
         */
        public ConfigBuilder errorConfig(ConfigBuilder builder) {
            // From this builder only url, diskCacheStrategy, a positive errorResId, listener and
            // downloadListener are used; its other settings are ignored.
            errorConfig = builder;
            return this;
        }

        /**
         * 设置图片地址，Bitmap 会作为资源图片保存
         *
         * @param obj 图片数据
         */
        public ConfigBuilder load(Object obj) {
            // A Bitmap leaves url untouched, so a url set by an earlier load call stays alongside
            // resourceBitmap.
            if (obj instanceof Bitmap) {
                this.resourceBitmap = (Bitmap) obj;
            } else {
                this.url = obj;
            }
            return this;
        }

        /**
         * 加载图片到 imageView
         */
        public void into(ImageView target) {
            // Each call builds a fresh SingleConfig from the builder as it stands now; the builder
            // is not reset, so calling into again repeats the same settings.
            this.target = target;
            new SingleConfig(this).show();
        }


        /**
         * 加载图片到 imageView，并通过 bitmapListener 回调结果
         *
         * @param target         要加载的imageview
         * @param bitmapListener 图片加载结果的回调
         */
        public void into(ImageView target, BitmapListener bitmapListener) {
            // Stored before delegating so the SingleConfig built in into(ImageView) picks it up.
            this.bitmapListener = bitmapListener;
            into(target);
        }

        /**
         * 调整目标大小
         *
         * @param width  宽度
         * @param height 高度
         */
        public ConfigBuilder override(int width, int height) {
            // Stays 0 for both sizes when override is never called.
            this.outWidth = width;
            this.outHeight = height;
            return this;
        }

        /**
         * 预先下载图片
         *
         * @param width  期望的宽度
         * @param height 期望的高度
         */
        @Deprecated
        public void preload(int width, int height) {
            // Marks the request as a preload and starts it immediately; no target is required.
            this.preWidth = width;
            this.preHeight = height;
            this.isPreDownload = true;
            new SingleConfig(this).show();
        }

        /**
         * 预先下载图片
         * 无宽高参数，表示以原始大小下载图片
         */
        @Deprecated
        public void preload() {
            // Target.SIZE_ORIGINAL asks Glide for the image at its source dimensions.
            preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }

        /**
         * 只下载图片，不加载到控件
         *
         * @param listener 下载结果的回调
         */
        public void downloadOnly(RequestListener<File> listener) {
            // Starts the request at once; because downloadOnly is true here, any errorConfig on
            // this builder is ignored.
            this.downloadOnly = true;
            this.downloadListener = listener;
            new SingleConfig(this).show();
        }

        public ConfigBuilder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        /**
         * 图片加载监听
         */
        public ConfigBuilder listener(RequestListener<Drawable> listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 加载图片成功后，通过 bitmapListener 传递 Drawable
         */
        public void asBitmap(BitmapListener bitmapListener) {
            // Starts the request without needing a target view; the result arrives only through
            // bitmapListener.
            this.bitmapListener = bitmapListener;
            this.asBitmap = true;
            new SingleConfig(this).show();
        }

        /**
         * 设置图片加载中的占位图
         */
        public ConfigBuilder placeHolder(int resId) {
            this.placeHolderResId = resId;
            return this;
        }

        /**
         * 设置图片加载中的占位图，以及占位图是否需要动画
         */
        public ConfigBuilder placeHolder(int resId, boolean anim) {
            this.placeHolderResId = resId;
            this.placeHolderAnim = anim;
            return this;
        }

        /**
         * 把图片加载成圆形图片
         */
        public ConfigBuilder asCircle() {
            // Overrides any earlier rounded-rectangle choice, though the stored radius and corner
            // type remain.
            this.shapeType = 2;
            return this;
        }

        /**
         * 设置圆角矩形，dp
         *
         * @param rectRoundRadius dp
         */
        public ConfigBuilder rectRoundCorner(int rectRoundRadius) {
            // Converts dp to pixels rounded to nearest: radius 8 at density 2.0 gives 8 * 2.0 +
            // 0.5 = 16.5, cast to 16; radius 5 at density 1.5 gives 7.5 + 0.5 = 8.
            float density = this.context.getResources().getDisplayMetrics().density;
            this.rectRoundRadius = (int) (rectRoundRadius * density + 0.5f);
            // The single-argument form always rounds every corner.
            this.rectRoundCornerType = RoundedCornersTransformation.CornerType.ALL;
            this.shapeType = 1;
            return this;
        }

        /**
         * 设置圆角矩形，px
         *
         * @param rectRoundRadius px
         */
        public ConfigBuilder rectRoundCornerPx(int rectRoundRadius) {
            // Stored as given, with no density scaling.
            this.rectRoundRadius = rectRoundRadius;
            this.rectRoundCornerType = RoundedCornersTransformation.CornerType.ALL;
            this.shapeType = 1;
            return this;
        }

        /**
         * 设置带有圆角方向的矩形，dp
         *
         * @param rectRoundRadius  dp
         * @param rectRoundCorners 带有圆角的方向
         */
        public ConfigBuilder rectRoundCorner(int rectRoundRadius, RoundedCornersTransformation.CornerType rectRoundCorners) {
            // Same rounding as the single-argument dp form, but only the corners named by
            // rectRoundCorners are used.
            float density = this.context.getResources().getDisplayMetrics().density;
            this.rectRoundRadius = (int) (rectRoundRadius * density + 0.5f);
            this.rectRoundCornerType = rectRoundCorners;
            this.shapeType = 1;
            return this;
        }

        /**
         * 设置带有圆角方向的矩形，px
         *
         * @param rectRoundRadius 圆角半径 px
         * @param rectRoundCorner 带有圆角的方向
         */
        public ConfigBuilder rectRoundCornerPx(int rectRoundRadius, RoundedCornersTransformation.CornerType rectRoundCorner) {
            // Pixel value stored unchanged together with the chosen corner type.
            this.rectRoundRadius = rectRoundRadius;
            this.rectRoundCornerType = rectRoundCorner;
            this.shapeType = 1;
            return this;
        }

        /**
         * 磁盘缓存策略
         */
        public ConfigBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        /**
         * 设置图片显示效果
         */
        public ConfigBuilder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * 图片加载缩略图url
         */
        public ConfigBuilder thumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        /**
         * 占位图drawable形式，已回收的 Bitmap 不会被设置
         */
        public ConfigBuilder placeHolder(Drawable placeholderDrawable) {
            // A BitmapDrawable whose bitmap is null or recycled is dropped, keeping any earlier
            // placeholder drawable; any other drawable, null included, replaces it.
            if (placeholderDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) placeholderDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    this.placeHolderDrawable = placeholderDrawable;
                }
            } else {
                this.placeHolderDrawable = placeholderDrawable;
            }
            return this;
        }

        /**
         * Passed through unchanged to the config for the loader to read.
         */
        public ConfigBuilder setDataLengthListener(DataLengthListener listener) {
            this.dataLengthListener = listener;
            return this;
        }
    }

}
