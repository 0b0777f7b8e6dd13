/*
 * Recycles danmu views by view type: a view leaving the screen goes into its type's queue through
 * addToCacheViews, removeFromCacheViews hands back the oldest one for getView to reuse, and
 * getCacheSize and shrinkCacheSize let the caller watch and trim the total.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.adapter;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.Model;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 弹幕视图的适配器：按视图类型缓存移出屏幕的弹幕视图，供下一条弹幕复用
 */
public abstract class XAdapter<M extends Model> {

    /**
     * Keyed by view type; a list exists only for types that have been cached at least once.
     */
    private final HashMap<Integer, LinkedList<View>> cacheViews = new HashMap<>();

    /** 所有视图类型 */
    public abstract int[] getViewTypeArray();

    /** 一行弹幕的高度 */
    public abstract int getSingleLineHeight();

    /** 用数据 model 填充视图，convertView 为可复用的缓存视图(可为 null) */
    public abstract View getView(M model, View convertView);

    public void addToCacheViews(int type, View view) {
        LinkedList<View> views = cacheViews.get(type);
        if (views == null) {
            views = new LinkedList<>();
            cacheViews.put(type, views);
        }
        views.add(view);
    }

    /** 取出一个该类型的缓存视图，没有时为 null */
    public View removeFromCacheViews(int type) {
        LinkedList<View> views = cacheViews.get(type);
        // Takes from the front, so the view cached first is reused first.
        return views == null || views.isEmpty() ? null : views.removeFirst();
    }

    public int getCacheSize() {
        int size = 0;
        for (LinkedList<View> views : cacheViews.values()) {
            size += views.size();
        }
        return size;
    }

    /** 每种类型的缓存减半 */
    public void shrinkCacheSize() {
        for (LinkedList<View> views : cacheViews.values()) {
            // Integer division keeps the older half: 5 cached views become 2 and 1 becomes 0, with
            // the newest removed from the end.
            int keep = views.size() / 2;
            while (views.size() > keep) {
                views.removeLast();
            }
        }
    }
}
