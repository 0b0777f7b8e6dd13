/*
 * Pages through a gallery's images, one ImageView filling each page, and forwards taps and long
 * presses to the listener. The constructor picks the original URLs when that list is non-empty and
 * the normal ones otherwise. Each page view is created, loaded and added in instantiateItem and
 * removed again in destroyItem.
 */
package com.evrirex.parentsmeeting.modules.studycenter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.imageloader.ImageLoader;

import java.util.List;

/**
 * 可保存的图片预览分页：每页一张图（优先原图）；长按图片把它的图交给 onFinishView（页面显示保存按钮），点图片回调 onFinishClick
 */
public class ImagePreviewAndSaveAdapter extends PagerAdapter {

    private final List<String> urls;
    private final ImagePreviewAndSaveListener listener;
    private final Context context;

    public ImagePreviewAndSaveAdapter(ImageGalleryEntity entity, ImagePreviewAndSaveListener listener, Context context) {
        // A null or empty original list falls back to the normal list, which may itself be null;
        // getCount then reports 0.
        this.urls = entity.getOriginalImgUrls() != null && !entity.getOriginalImgUrls().isEmpty()
                ? entity.getOriginalImgUrls() : entity.getNormalImgUrls();
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.with(context).load(urls.get(position)).into(imageView);
        imageView.setOnLongClickListener(v -> {
            // While the image is still loading its drawable is null, so the long press passes
            // nothing on but is still consumed.
            if (listener != null && imageView.getDrawable() != null) {
                listener.onFinishView(imageView.getDrawable());
            }
            // Returning true consumes the long press, so the click listener does not also fire for
            // the same touch.
            return true;
        });
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFinishClick();
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
