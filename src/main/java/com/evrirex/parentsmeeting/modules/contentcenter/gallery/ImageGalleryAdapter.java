/*
 * Pages a ViewPager through an ImageGalleryEntity's image URLs, one zoomable PhotoView per page,
 * and runs the exit animation. instantiateItem loads each image and records the page in pages by
 * position, and destroyItem drops it again. onBackPressed looks up the current page there and
 * shrinks it onto that image's rect from getImgBounds. When no page or bound is available, the
 * page fades out instead. The listener hears onExitAnimStarted first and onExitAnimFinished when
 * the animation ends.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;

import java.util.List;

/**
 * 大图浏览的每一页：可缩放的图片；点图片或返回键时缩回它在列表里的位置（没有位置时淡出），然后关闭
 */
public class ImageGalleryAdapter extends PagerAdapter {
    /**
     * Length in milliseconds of both the shrink and the fade exit animations.
     */
    private static final long EXIT_DURATION = 300;
    private final ImageGalleryEntity entity;
    private final ImageGalleryListener listener;
    private final Context context;
    /**
     * Pages currently held by the pager, keyed by position, so onBackPressed can find the view for
     * a position.
     */
    private final SparseArray<PhotoView> pages = new SparseArray<>();
    /**
     * Set on the first exit and not cleared anywhere here, so each adapter instance runs its exit
     * at most once.
     */
    private boolean exiting;

    public ImageGalleryAdapter(ImageGalleryEntity entity, ImageGalleryListener listener, Context context) {
        this.entity = entity;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        return XesEmptyUtils.size(entity.getNormalImgUrls());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is the PhotoView itself, so the object returned by instantiateItem is
        // matched by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Loads the normal-size URL for this position; position must be below getCount.
        ImageLoader.with(context).load(entity.getNormalImgUrls().get(position)).into(photoView);
        // A tap on the image starts the exit for the position this page was created for.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onBackPressed(position);
            }
        });
        // Added at full size, so the width and height used for the exit scale are those of the
        // whole page.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pages.put(position, photoView);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Removing the entry means a later onBackPressed for this position finds no page and
        // finishes at once instead of animating a dropped view.
        pages.remove(position);
    }

    /**
     * 退出：当前页缩回列表里该图的位置，动画结束后通知关闭；重复调用只退出一次
     */
    public void onBackPressed(int position) {
        if (exiting) {
            return;
        }
        // Set before any callback, so a second tap or back press during the animation returns
        // early.
        exiting = true;
        if (listener != null) {
            listener.onExitAnimStarted();
        }
        PhotoView page = pages.get(position);
        List<Rect> bounds = entity.getImgBounds();
        // Falls back to the fade when the page is missing, has width 0 (not laid out, and a
        // divisor in the scale below), or when no bound exists for this position.
        if (page == null || page.getWidth() == 0 || bounds == null || position >= bounds.size() || bounds.get(position) == null) {
            finishExit(page);
            return;
        }
        Rect target = bounds.get(position);
        int[] location = new int[2];
        // Translation moves the view relative to where it is, and the code treats the target rect
        // as screen coordinates, so the page's current screen position is subtracted.
        page.getLocationOnScreen(location);
        // Pivot at the top-left corner, so scaling keeps that corner fixed and the translation
        // alone moves it onto the target's top-left.
        page.setPivotX(0);
        page.setPivotY(0);
        // Example: a 1080x1920 page at screen (0,0) with target (40,300,400,660) scales to
        // 360/1080≈0.333 wide and 360/1920=0.1875 high, and moves by (40,300).
        page.animate()
                .scaleX(target.width() * 1f / page.getWidth())
                .scaleY(target.height() * 1f / page.getHeight())
                .translationX(target.left - location[0])
                .translationY(target.top - location[1])
                .setDuration(EXIT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onExitAnimFinished();
                        }
                    }
                });
    }

    /**
     * Fade-out fallback. With no page at all, the listener is told the exit has finished straight
     * away, with no animation.
     */
    private void finishExit(View page) {
        if (page == null) {
            if (listener != null) {
                listener.onExitAnimFinished();
            }
            return;
        }
        // Finishing is reported only from onAnimationEnd, so onExitAnimFinished comes after the
        // full EXIT_DURATION fade.
        page.animate().alpha(0).setDuration(EXIT_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onExitAnimFinished();
                }
            }
        });
    }
}
