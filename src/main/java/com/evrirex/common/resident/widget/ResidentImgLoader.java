/*
 * Downloads the icons of a task list as Bitmaps through Glide and keeps them by URL until the next
 * load. loadPic counts the items that have an image and starts one request for each. Every request
 * ends in onLoaded, which stores the bitmap or records a failure, then counts down; when the count
 * reaches zero the listener fires once. A generation number tags each batch so that late results
 * from an earlier call are dropped. Read get and getAllComplete after the callback.
 */
package com.evrirex.common.resident.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.common.resident.entity.NotificationTaskItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常驻通知栏任务图标的加载（通知栏的 RemoteViews 只能放 Bitmap）。全部加载完（成功或失败）后回调一次
 */
public class ResidentImgLoader {
    private final Context mContext;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private OnImageLoadListener onImageLoadListener;
    /**
     * Number of requests in the current batch that have not finished yet.
     */
    private int pending;
    /**
     * Incremented by every loadPic; each request carries the value that was current when it
     * started.
     */
    private int generation;
    private boolean allComplete;

    public interface OnImageLoadListener {
        void onDownComplete();
    }

    public ResidentImgLoader(Context context) {
        // Keeps the application context so Glide requests follow the app's lifetime rather than a
        // screen's.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnImageLoadListener(OnImageLoadListener listener) {
        onImageLoadListener = listener;
    }

    /**
     * 每张图都成功加载了才为 true
     */
    public synchronized boolean getAllComplete() {
        return allComplete;
    }

    public synchronized Bitmap get(String url) {
        return bitmaps.get(url);
    }

    public synchronized void loadPic(List<NotificationTaskItem> items) {
        bitmaps.clear();
        allComplete = true;
        pending = 0;
        // The increment happens before any request starts, so callbacks from a previous batch see
        // a different value and onLoaded discards them.
        final int gen = ++generation;
        if (items != null) {
            for (NotificationTaskItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.img)) {
                    pending++;
                }
            }
        }
        // A null list, an empty list, or no item with an image fires the callback at once, and
        // allComplete stays true.
        if (pending == 0) {
            notifyComplete();
            return;
        }
        // items is non-null here because pending could only be above 0 if it was counted from
        // them. The skip rule must match the counting loop exactly, or pending would never reach
        // zero.
        for (final NotificationTaskItem item : items) {
            if (item == null || TextUtils.isEmpty(item.img)) {
                continue;
            }
            Glide.with(mContext).asBitmap().load(item.img).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    onLoaded(gen, item.img, resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    onLoaded(gen, item.img, null);
                }
            });
        }
    }

    private void onLoaded(int gen, String url, Bitmap bitmap) {
        boolean done;
        synchronized (this) {
            // A stale result whose batch has been replaced neither fills the map nor touches the
            // new count.
            if (gen != generation) {
                return;
            }
            if (bitmap != null) {
                bitmaps.put(url, bitmap);
            } else {
                // A failed icon still counts down, so one failure cannot block the callback; it
                // only clears allComplete.
                allComplete = false;
            }
            // Example: three icons where one fails. pending goes 3, 2, 1, 0, the callback fires
            // once, allComplete is false and two bitmaps are stored. Duplicate URLs count twice
            // but share one map entry.
            pending--;
            done = pending == 0;
        }
        // The listener is called outside the lock.
        if (done) {
            notifyComplete();
        }
    }

    private void notifyComplete() {
        if (onImageLoadListener != null) {
            onImageLoadListener.onDownComplete();
        }
    }
}
