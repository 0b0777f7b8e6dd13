/*
 * This RequestManager subclass makes its builder methods return GlideRequest instead of the base
 * builder, so callers can chain GlideRequest methods. as constructs a GlideRequest directly, and
 * the other overrides cast the superclass result, which works because Glide's builder methods
 * route through as. setRequestOptions makes sure the stored options are always GlideOptions.
 */
package com.evrirex.common.resources;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The cast holds because the superclass builds the request through the overridden as.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public GlideRequest<File> download(Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * 非 GlideOptions 时包装为 GlideOptions
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            // Plain RequestOptions are applied onto a fresh GlideOptions, so their settings carry
            // over into the GlideOptions type.
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }
}
