/*
 * Base adapter for danmaku views. Subclasses supply view creation, the set of view types and a
 * line height, while this class keeps a per-type pool of finished views. Views are added at the
 * tail of a type's list and taken from the head, and every pool method is synchronized on the
 * adapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter;

import android.util.SparseArray;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model;

import java.util.LinkedList;

/**
 * 弹幕适配器：按视图类型缓存飘完的弹幕视图，下一条同类型弹幕复用
 */
public abstract class XAdapter<M extends Model> {
    private final SparseArray<LinkedList<View>> mCacheViews = new SparseArray<>();

    public abstract View getView(M model, View convertView);

    public abstract int[] getViewTypeArray();

    /**
     * 一行弹幕的高度
     */
    public abstract int getSingleLineHeight();

    /**
     * Creates the list for a type on first use; the same view can be added more than once.
     */
    public synchronized void addToCacheViews(int type, View view) {
        LinkedList<View> views = mCacheViews.get(type);
        if (views == null) {
            views = new LinkedList<>();
            mCacheViews.put(type, views);
        }
        views.add(view);
    }

    /**
     * 取出一个这种类型的缓存视图，没有时为 null
     */
    public synchronized View removeFromCacheViews(int type) {
        LinkedList<View> views = mCacheViews.get(type);
        if (views == null || views.isEmpty()) {
            return null;
        }
        // Takes from the head, so the oldest cached view is reused first.
        return views.removeFirst();
    }

    /**
     * Sums list sizes over all types, and lists emptied by removal count as zero.
     */
    public synchronized int getCacheSize() {
        int size = 0;
        for (int i = 0; i < mCacheViews.size(); i++) {
            size += mCacheViews.valueAt(i).size();
        }
        return size;
    }

    /**
     * 缓存减半
     */
    public synchronized void shrinkCacheSize() {
        for (int i = 0; i < mCacheViews.size(); i++) {
            LinkedList<View> views = mCacheViews.valueAt(i);
            // Integer division keeps floor(n/2) and drops the newest views from the tail. For
            // example, 5 views keep 2, and a single view is dropped.
            int keep = views.size() / 2;
            while (views.size() > keep) {
                views.removeLast();
            }
        }
    }
}
